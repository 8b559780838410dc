// Stand-in for the Android-PickerView library: a small working replacement written for this
// project; only the members the app calls. Year/month/day wheels in a bottom dialog.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final OnTimeSelectListener listener;
    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private Calendar date = Calendar.getInstance();

    /**
     * The listener and the two button colours come straight in here, unlike the library, where
     * this view is built from a TimePickerOptions object filled by TimePickerBuilder.
     */
    public TimePickerView(Context context, OnTimeSelectListener listener, int cancelColor,
                          int submitColor) {
        super(context, cancelColor, submitColor, 0xFFD5D5D5, 0xFF2A2A2A, 18);
        this.listener = listener;
        yearWheel = addWheel();
        monthWheel = addWheel();
        dayWheel = addWheel();
        String[] years = new String[END_YEAR - START_YEAR + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = (START_YEAR + i) + "年";
        }
        setLabels(yearWheel, years, 0);
        String[] months = new String[12];
        for (int i = 0; i < months.length; i++) {
            months[i] = (i + 1) + "月";
        }
        setLabels(monthWheel, months, 0);
        NumberPicker.OnValueChangeListener refillDays =
                (picker, oldVal, newVal) -> fillDays(dayWheel.getValue());
        yearWheel.setOnValueChangedListener(refillDays);
        monthWheel.setOnValueChangedListener(refillDays);
        setDate(date);
    }

    public void setDate(Calendar date) {
        this.date = date == null ? Calendar.getInstance() : (Calendar) date.clone();
        int year = Math.max(START_YEAR, Math.min(END_YEAR, this.date.get(Calendar.YEAR)));
        yearWheel.setValue(year - START_YEAR);
        monthWheel.setValue(this.date.get(Calendar.MONTH));
        fillDays(this.date.get(Calendar.DAY_OF_MONTH) - 1);
    }

    private void fillDays(int index) {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(START_YEAR + yearWheel.getValue(), monthWheel.getValue(), 1);
        String[] days = new String[month.getActualMaximum(Calendar.DAY_OF_MONTH)];
        for (int i = 0; i < days.length; i++) {
            days[i] = (i + 1) + "日";
        }
        setLabels(dayWheel, days, index);
    }

    @Override
    protected void onSubmit(View v) {
        dismiss();
        Calendar result = (Calendar) date.clone();
        result.set(START_YEAR + yearWheel.getValue(), monthWheel.getValue(), 1);
        result.set(Calendar.DAY_OF_MONTH, dayWheel.getValue() + 1);
        if (listener != null) {
            listener.onTimeSelect(result.getTime(), v);
        }
    }
}
