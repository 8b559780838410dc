// Stand-in for the Android-PickerView (contrarywind) library: a small working replacement
// written for this project; the app only declares fields of this type, so it is a plain View.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
