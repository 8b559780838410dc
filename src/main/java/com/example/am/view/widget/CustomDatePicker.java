/*
 * Keeps one selected Calendar inside the range startCalendar to endCalendar and mirrors it on five
 * NumberPicker wheels. The constructor settles the range and selects its end, and show() selects a
 * parsed time, clamped. Any wheel change goes through onPickerChanged, which rebuilds a Calendar
 * from all wheels, clamps it and calls refreshPickers to narrow each wheel to what the range
 * allows for the chosen higher units. Confirm formats the selection and hands it to the
 * ResultHandler after dismissing.
 */
package com.example.am.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.example.am.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Bottom dialog with year/month/day (and optionally hour/minute) wheels, limited to the range
 * [startDate, endDate]. Dates are accepted as "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or
 * "yyyy-MM-dd". The choice is handed back as "yyyy-MM-dd HH:mm".
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * Longest pattern first: DateFormat.parse(String) need not consume the whole text, so the
     * date-only pattern would also accept a string with a time and drop the time.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
    private static final String RESULT_PATTERN = "yyyy-MM-dd HH:mm";

    private final ResultHandler handler;
    private final Calendar startCalendar;
    private final Calendar endCalendar;
    private Calendar selectedCalendar;
    private boolean loop = true;

    private final Dialog dialog;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.handler = resultHandler;
        Calendar end = parse(endDate);
        if (end == null) {
            // A null or unreadable end becomes now, with seconds dropped.
            end = truncate(Calendar.getInstance());
        }
        Calendar start = parse(startDate);
        if (start == null) {
            // A null or unreadable start becomes ten years before the end.
            start = (Calendar) end.clone();
            start.add(Calendar.YEAR, -10);
        }
        // A reversed range is swapped rather than rejected.
        if (start.after(end)) {
            Calendar tmp = start;
            start = end;
            end = tmp;
        }
        startCalendar = start;
        endCalendar = end;
        // A clone, so moving the selection never moves the range end.
        selectedCalendar = (Calendar) end.clone();

        View view = LayoutInflater.from(context).inflate(R.layout.view_custom_date_picker, null);
        yearPicker = view.findViewById(R.id.date_picker_year);
        monthPicker = view.findViewById(R.id.date_picker_month);
        dayPicker = view.findViewById(R.id.date_picker_day);
        hourPicker = view.findViewById(R.id.date_picker_hour);
        minutePicker = view.findViewById(R.id.date_picker_minute);
        NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> onPickerChanged();
        yearPicker.setOnValueChangedListener(listener);
        monthPicker.setOnValueChangedListener(listener);
        dayPicker.setOnValueChangedListener(listener);
        hourPicker.setOnValueChangedListener(listener);
        minutePicker.setOnValueChangedListener(listener);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        view.findViewById(R.id.date_picker_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.date_picker_confirm).setOnClickListener(v -> {
            // Formatted before dismissing; the hour and minute are always included, even when
            // showSpecificTime hid their wheels, because hidden wheels keep their values.
            String result = new SimpleDateFormat(RESULT_PATTERN, Locale.getDefault()).format(selectedCalendar.getTime());
            dialog.dismiss();
            if (handler != null) {
                handler.handle(result);
            }
        });
        // Fills the wheels at construction, so they hold valid ranges before any show.
        refreshPickers();
    }

    /**
     * Shows or hides the hour and minute wheels (shown by default).
     */
    public void showSpecificTime(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        hourPicker.setVisibility(visibility);
        minutePicker.setVisibility(visibility);
    }

    /**
     * Whether the wheels wrap around at their ends.
     */
    public void setIsLoop(boolean isLoop) {
        this.loop = isLoop;
        // Re-applies the ranges so the new wrap setting reaches every wheel.
        refreshPickers();
    }

    /**
     * Opens the dialog on time (clamped to the range); an unreadable time selects the end date.
     */
    public void show(String time) {
        Calendar calendar = parse(time);
        selectedCalendar = clamp(calendar == null ? (Calendar) endCalendar.clone() : calendar);
        refreshPickers();
        dialog.show();
    }

    private void onPickerChanged() {
        Calendar calendar = Calendar.getInstance();
        // clear() empties every field, so seconds and milliseconds from getInstance() do not carry
        // over.
        calendar.clear();
        // The day starts at 1 so the month's length can be read first; setting 31 directly in a
        // 30-day month would roll over into the next month.
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1,
                hourPicker.getValue(), minutePicker.getValue());
        // Example: year 2024, month 2 and day wheel 31 give a maximum of 29, so the day becomes
        // 29.
        int day = Math.min(dayPicker.getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, day);
        selectedCalendar = clamp(calendar);
        refreshPickers();
    }

    /** Sets every wheel's range from the range ends and the current selection. */
    private void refreshPickers() {
        Calendar s = startCalendar;
        Calendar e = endCalendar;
        Calendar c = selectedCalendar;
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        setRange(yearPicker, s.get(Calendar.YEAR), e.get(Calendar.YEAR), year, "年");

        // Each lower wheel is bounded by a range end only while every higher unit equals that end.
        // Example: start 2020-03-15 08:30 and selection 2020-03-15 09:10 give months 3..12, days
        // 15..31, hours 8..23 and minutes 0..59, because the hour no longer matches the start.
        boolean startYear = year == s.get(Calendar.YEAR);
        boolean endYear = year == e.get(Calendar.YEAR);
        setRange(monthPicker, startYear ? s.get(Calendar.MONTH) + 1 : 1,
                endYear ? e.get(Calendar.MONTH) + 1 : 12, month, "月");

        boolean startMonth = startYear && month == s.get(Calendar.MONTH) + 1;
        boolean endMonth = endYear && month == e.get(Calendar.MONTH) + 1;
        setRange(dayPicker, startMonth ? s.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? e.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH), day, "日");

        boolean startDay = startMonth && day == s.get(Calendar.DAY_OF_MONTH);
        boolean endDay = endMonth && day == e.get(Calendar.DAY_OF_MONTH);
        setRange(hourPicker, startDay ? s.get(Calendar.HOUR_OF_DAY) : 0,
                endDay ? e.get(Calendar.HOUR_OF_DAY) : 23, hour, "时");

        boolean startHour = startDay && hour == s.get(Calendar.HOUR_OF_DAY);
        boolean endHour = endDay && hour == e.get(Calendar.HOUR_OF_DAY);
        setRange(minutePicker, startHour ? s.get(Calendar.MINUTE) : 0,
                endHour ? e.get(Calendar.MINUTE) : 59, minute, "分");
    }

    private void setRange(NumberPicker picker, int min, int max, int value, String suffix) {
        // One label per value, zero-padded below 10: min 5 gives "05" plus the suffix.
        String[] labels = new String[max - min + 1];
        for (int i = 0; i < labels.length; i++) {
            int v = min + i;
            labels[i] = (v < 10 ? "0" + v : String.valueOf(v)) + suffix;
        }
        // Labels are cleared before the bounds move and set again after, so the label array never
        // disagrees with the range while it changes.
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(labels);
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setWrapSelectorWheel(loop);
    }

    private Calendar clamp(Calendar calendar) {
        // Compared after truncation, so differences below a minute are ignored.
        Calendar c = truncate(calendar);
        if (c.before(startCalendar)) {
            // Returns clones, so callers never hold the range-end objects themselves.
            return (Calendar) startCalendar.clone();
        }
        if (c.after(endCalendar)) {
            return (Calendar) endCalendar.clone();
        }
        return c;
    }

    /** Reads a date in one of the accepted forms, seconds dropped; null if none matches. */
    private static Calendar parse(String time) {
        if (time == null) {
            return null;
        }
        String value = time.trim();
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // over.
            format.setLenient(false);
            try {
                Date date = format.parse(value);
                if (date != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // Seconds are dropped even when the first pattern read them.
                    return truncate(calendar);
                }
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    private static Calendar truncate(Calendar calendar) {
        // Works on a clone and leaves the argument unchanged.
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
