// Stand-in for the Android-PickerView library: a small working replacement written for this
// project; only the members the app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Called when the user confirms an options picker; the indices are per level (0 if unused). */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
