/*
 * Lets the user pick either a single month or a start-to-end day range, and hands the choice back
 * to the calling activity as a result extra. getIntentData fills the year and month label arrays
 * first. initView then feeds them to two NumberPickers and wires the mode switch, and onClick
 * builds the result. In the current year the month mode never offers a month after the current
 * one. The day mode uses two wheel date pickers whose text is later parsed back into dates for an
 * order check.
 */
package com.example.am.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.WheelView;
import com.example.am.R;
import com.example.am.base.MyBaseActivity;
import com.example.am.util.DateUtils;
import com.example.am.util.ToastUtils;
import com.example.am.util.UIUtil;

import java.util.Calendar;

/**
 * 选择日期
 */
public class SelectDateActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * 格式化后的年份数组
     */
    private String[] yearArray = new String[3];
    /**
     * 格式化后的月份数组
     */
    private String[] monthArray = new String[12];
    private NumberPicker numberPickerYear;
    private NumberPicker numberPickerMonth;
    /**
     * 选择的月
     */
    private TextView tvMonthDate;
    private TextView tvComplete;
    private TextView tvCancel;
    private LinearLayout llStartDate;
    private LinearLayout llEndDate;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private RadioGroup rgSelectDate;
    /**
     * 格式化后的年
     */
    private String singleYear;
    /**
     * 格式化后的月
     */
    private String singleMonth;
    private LinearLayout llYearmonth;
    private WheelView wheelViewSingleYear;
    private WheelView wheelViewSingleMonth;

    @Override
    protected int getContentView() {
        return R.layout.activity_selectdate;
    }

    @Override
    protected void afterInitContentView() {
        UIUtil.setStatusBarColor(this, R.color.color_primary_white);
        UIUtil.setLightStatusBar(this);
    }

    /**
     * Builds the picker labels: three years ending with the current one, oldest first, each
     * suffixed with 年, and twelve two-digit month labels from 01月 to 12月.
     */
    @Override
    protected void getIntentData(Intent intent) {
        Calendar calendar = Calendar.getInstance();
        // Starting two years back and stepping forward one year per pass gives indices 0, 1 and 2
        // for two years ago, last year and this year, so the last index is always the current
        // year.
        calendar.add(Calendar.YEAR, -2);
        for (int i = 0; i < 3; i++) {
            String year = calendar.get(Calendar.YEAR) + "年";
            yearArray[i] = year;
            calendar.add(Calendar.YEAR, 1);
        }

        for (int i = 0; i < 12; i++) {
            // Months below ten get a leading zero so every label has two digits, e.g. i = 0 gives
            // 01月 and i = 11 gives 12月.
            if (i + 1 < 10) {
                String month = "0" + (i + 1) + "月";
                monthArray[i] = month;
            } else {
                String month = (i + 1) + "月";
                monthArray[i] = month;
            }

        }
    }

    @Override
    protected void initView() {
        tvMonthDate = findViewById(R.id.tv_month_date);
        numberPickerYear = findViewById(R.id.num_year);
        // Picker values are indices into yearArray and the labels replace the raw numbers, so min
        // 0 and max length - 1 must match the array.
        numberPickerYear.setDisplayedValues(yearArray);
        numberPickerYear.setMinValue(0);
        numberPickerYear.setMaxValue(yearArray.length - 1);
        numberPickerYear.setWrapSelectorWheel(false);
        // Starts on the last index, which is the current year.
        numberPickerYear.setValue(yearArray.length - 1);
        // Runs only on user scrolls after initView has returned, so numberPickerMonth, assigned
        // further down, is set by then.
        numberPickerYear.setOnValueChangedListener((picker, oldVal, newVal) -> {
            singleYear = yearArray[newVal];
            //设置当前月显示的最大月份
            int currentYearIndex = newVal;
            // For the current year the month range is cut at Calendar.MONTH, which is zero-based:
            // in June it is 5, so only 01月 to 06月 can be chosen, while earlier years get all
            // twelve; lowering the max pulls a later selected month down to the new max.
            if (currentYearIndex == yearArray.length - 1) {
                Calendar calendar = Calendar.getInstance();
                int currentMonth = calendar.get(Calendar.MONTH);
                numberPickerMonth.setMaxValue(currentMonth);
            } else {
                numberPickerMonth.setMaxValue(monthArray.length - 1);
            }
            // Reads both pickers after the range change so the label shows the possibly lowered
            // month.
            tvMonthDate.setText(yearArray[numberPickerYear.getValue()] +
                    monthArray[numberPickerMonth.getValue()]);
        });

        numberPickerMonth = findViewById(R.id.num_month);
        numberPickerMonth.setDisplayedValues(monthArray);
        numberPickerMonth.setMinValue(0);
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH);
        // The initial year is the current one, so the month range starts limited to months up to
        // now.
        numberPickerMonth.setMaxValue(currentMonth);
        numberPickerMonth.setWrapSelectorWheel(false);
        // Asks for the last month, but with wrapping off the picker keeps its value within 0..max,
        // so the current month ends up selected.
        numberPickerMonth.setValue(monthArray.length - 1);
        numberPickerMonth.setOnValueChangedListener((picker, oldVal, newVal) -> {
            singleMonth = monthArray[newVal];
            tvMonthDate.setText(yearArray[numberPickerYear.getValue()] +
                    monthArray[numberPickerMonth.getValue()]);
        });
        llYearmonth = findViewById(R.id.ll_year_month);
        // Shows the starting selection before any scroll event fires.
        tvMonthDate.setText(yearArray[numberPickerYear.getValue()] +
                monthArray[numberPickerMonth.getValue()]);

        tvComplete = findViewById(R.id.tv_complete);
        tvComplete.setOnClickListener(this);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);

        llStartDate = findViewById(R.id.ll_start_date);
        llStartDate.setOnClickListener(this);
        llEndDate = findViewById(R.id.ll_end_date);
        llEndDate.setOnClickListener(this);
        tvStartDate = findViewById(R.id.tv_start_date);
        tvEndDate = findViewById(R.id.tv_end_date);

        rgSelectDate = findViewById(R.id.rg_select_date);
        rgSelectDate.setOnCheckedChangeListener((group, checkedId) -> {
            // Checking the month button shows the year-month pickers and hides the day range rows;
            // any other checked id does the reverse, and the two button text colors swap to mark
            // the active mode.
            if (checkedId == R.id.rb_month) {
                ((RadioButton) findViewById(R.id.rb_month)).setTextColor(getResources().getColor(R.color.color_button_primary_default));
                ((RadioButton) findViewById(R.id.rb_day)).setTextColor(getResources().getColor(R.color.color_text_primary));
                findViewById(R.id.ll_day).setVisibility(View.GONE);
                findViewById(R.id.ll_year_month).setVisibility(View.VISIBLE);
            } else {
                ((RadioButton) findViewById(R.id.rb_month)).setTextColor(getResources().getColor(R.color.color_text_primary));
                ((RadioButton) findViewById(R.id.rb_day)).setTextColor(getResources().getColor(R.color.color_button_primary_default));
                findViewById(R.id.ll_day).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_year_month).setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_complete:
                // Month mode returns the visible year and month labels joined, e.g. the current
                // year label followed by 06月, under the key month.
                if (((RadioButton) findViewById(R.id.rb_month)).isChecked()) {
                    Intent intent = new Intent();
                    intent.putExtra("month", yearArray[numberPickerYear.getValue()] +
                            monthArray[numberPickerMonth.getValue()]);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // Day mode needs both ends filled in before anything is parsed.
                    if (tvStartDate.getText().toString().trim().isEmpty() ||
                            tvEndDate.getText().toString().trim().isEmpty()) {
                        ToastUtils.showShort("请选择日期");
                        return;
                    }
                    // Both texts are parsed with the same yyyy年M月d日 pattern the date pickers
                    // write; only an end strictly before the start is refused, so a one-day range
                    // with equal dates passes.
                    if (DateUtils.stringToDate2(tvEndDate.getText().toString(), "yyyy年M月d日")
                            .before(DateUtils.stringToDate2(tvStartDate.getText().toString(), "yyyy年M月d日"))) {
                        ToastUtils.showShort("结束日期不能早于开始日期");
                        return;
                    }
                    Intent intent = new Intent();
                    // The range goes back under the key day as start text, then 至, then end text.
                    intent.putExtra("day", tvStartDate.getText().toString() + "至" +
                            tvEndDate.getText().toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.ll_start_date:
                TimePickerView pvStart = new TimePickerBuilder(SelectDateActivity.this, (date, view) -> {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // Calendar months are zero-based, hence the +1; no zero padding is added,
                    // which the single-letter M and d in the parse pattern accept.
                    tvStartDate.setText(
                            calendar.get(Calendar.YEAR) + "年" +
                                    (calendar.get(Calendar.MONTH) + 1) + "月" +
                                    calendar.get(Calendar.DAY_OF_MONTH) + "日");
                })
                        .setSubmitColor(getResources().getColor(R.color.color_button_primary_default))
                        .setCancelColor(getResources().getColor(R.color.color_button_primary_default))
                        .build();
                // The wheel opens on today each time rather than on the previously chosen start
                // date.
                pvStart.setDate(Calendar.getInstance());
                pvStart.show();
                break;
            case R.id.ll_end_date:
                // Same as the start picker but writes the end field; the order of the two dates is
                // checked only on completion.
                TimePickerView pvEnd = new TimePickerBuilder(SelectDateActivity.this, (date, view) -> {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    tvEndDate.setText(calendar.get(Calendar.YEAR) + "年" +
                            (calendar.get(Calendar.MONTH) + 1) + "月" +
                            calendar.get(Calendar.DAY_OF_MONTH) + "日");
                })
                        .setSubmitColor(getResources().getColor(R.color.color_button_primary_default))
                        .setCancelColor(getResources().getColor(R.color.color_button_primary_default))
                        .build();
                pvEnd.setDate(Calendar.getInstance());
                pvEnd.show();
                break;
        }
    }
}
