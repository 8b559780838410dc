// Stand-in for the Android-PickerView library: a small working replacement written for this
// project; only the members the app calls. Up to three linked wheels in a bottom dialog.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener listener;
    private final int[] selected;
    private List<T> items1 = Collections.emptyList();
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int dividerColor,
                             int cancelColor, int submitColor, int textColorCenter,
                             int contentTextSize, int option1, int option2, int option3) {
        super(context, cancelColor, submitColor, dividerColor, textColorCenter, contentTextSize);
        this.listener = listener;
        this.selected = new int[]{option1, option2, option3};
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items,
                          List<List<List<T>>> options3Items) {
        items1 = options1Items == null ? Collections.<T>emptyList() : options1Items;
        items2 = options2Items;
        items3 = options2Items == null ? null : options3Items;

        clearWheels();
        wheel1 = addWheel();
        wheel2 = items2 != null ? addWheel() : null;
        wheel3 = items3 != null ? addWheel() : null;

        setLabels(wheel1, labels(items1), selected[0]);
        fillLevel2(selected[1]);
        fillLevel3(selected[2]);
        // Changing an upper level refills the levels under it.
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> {
            fillLevel2(0);
            fillLevel3(0);
        });
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener((picker, oldVal, newVal) -> fillLevel3(0));
        }
    }

    private void fillLevel2(int index) {
        if (wheel2 != null) {
            setLabels(wheel2, labels(level2()), index);
        }
    }

    private void fillLevel3(int index) {
        if (wheel3 != null) {
            setLabels(wheel3, labels(level3()), index);
        }
    }

    private List<T> level2() {
        int i1 = wheel1.getValue();
        if (items2 == null || i1 >= items2.size() || items2.get(i1) == null) {
            return Collections.emptyList();
        }
        return items2.get(i1);
    }

    private List<T> level3() {
        int i1 = wheel1.getValue();
        if (items3 == null || i1 >= items3.size() || items3.get(i1) == null) {
            return Collections.emptyList();
        }
        List<List<T>> byCity = items3.get(i1);
        int i2 = wheel2.getValue();
        if (i2 >= byCity.size() || byCity.get(i2) == null) {
            return Collections.emptyList();
        }
        return byCity.get(i2);
    }

    @Override
    protected void onSubmit(View v) {
        dismiss();
        if (wheel1 == null || items1.isEmpty()) {
            return;
        }
        // Indices are clamped to the lists shown, in case a wheel was set without a refill.
        int i1 = clamp(wheel1.getValue(), items1.size());
        int i2 = wheel2 == null ? 0 : clamp(wheel2.getValue(), level2().size());
        int i3 = wheel3 == null ? 0 : clamp(wheel3.getValue(), level3().size());
        if (listener != null) {
            listener.onOptionsSelect(i1, i2, i3, v);
        }
    }

    private static int clamp(int value, int size) {
        return Math.max(0, Math.min(value, size - 1));
    }

    private static String[] labels(List<?> items) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            Object item = items.get(i);
            if (item instanceof IPickerViewData) {
                labels[i] = ((IPickerViewData) item).getPickerViewText();
            } else {
                labels[i] = String.valueOf(item);
            }
            if (labels[i] == null) {
                labels[i] = "";
            }
        }
        return labels;
    }
}
