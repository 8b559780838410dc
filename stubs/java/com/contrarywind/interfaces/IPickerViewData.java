// Stand-in for the Android-PickerView (contrarywind) library: a small working replacement
// written for this project; only the members the app calls.
package com.contrarywind.interfaces;

/** An item that supplies its own label for a picker wheel. */
public interface IPickerViewData {
    String getPickerViewText();
}
