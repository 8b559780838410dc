// Stand-in for the Android-PickerView library: a small working replacement written for this
// project; only the members the app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Called when the user confirms a date picker. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
