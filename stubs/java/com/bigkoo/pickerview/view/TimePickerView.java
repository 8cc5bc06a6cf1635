/*
 * Local replacement of Android-PickerView's TimePickerView (com.bigkoo.pickerview), written from its
 * caller BabyInfoActivity: year, month and day columns kept within the range date; submit reports
 * the chosen day at midnight.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        start = pickerOptions.startDate != null ? pickerOptions.startDate : yearStart(1900);
        end = pickerOptions.endDate != null ? pickerOptions.endDate : yearStart(2100);
        Calendar date = pickerOptions.date != null ? pickerOptions.date : Calendar.getInstance();
        if (date.before(start)) {
            date = start;
        } else if (date.after(end)) {
            date = end;
        }
        // Only year, month and day columns are built here; the library's picker can also show
        // hours, minutes and seconds, chosen through its type setting.
        yearPicker = addColumn(pickerOptions.isCenterLabel ? "年" : null);
        monthPicker = addColumn(pickerOptions.isCenterLabel ? "月" : null);
        dayPicker = addColumn(pickerOptions.isCenterLabel ? "日" : null);
        setRange(yearPicker, start.get(Calendar.YEAR), end.get(Calendar.YEAR), "年");
        yearPicker.setValue(date.get(Calendar.YEAR));
        updateMonths();
        monthPicker.setValue(date.get(Calendar.MONTH) + 1);
        updateDays();
        dayPicker.setValue(date.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker == yearPicker) {
                    updateMonths();
                }
                updateDays();
            }
        };
        yearPicker.setOnValueChangedListener(listener);
        monthPicker.setOnValueChangedListener(listener);
    }

    private static Calendar yearStart(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, Calendar.JANUARY, 1);
        return calendar;
    }

    private void updateMonths() {
        int year = yearPicker.getValue();
        int min = year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int max = year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        setRange(monthPicker, min, max, "月");
    }

    private void updateDays() {
        int year = yearPicker.getValue();
        int month = monthPicker.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int min = year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH) + 1
                ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int max = year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH) + 1
                ? end.get(Calendar.DAY_OF_MONTH) : calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(dayPicker, min, max, "日");
    }

    /**
     * Sets the column's values min..max, each followed by the label unless the label is drawn
     * beside the selected row only; the value is kept within them.
     */
    private void setRange(NumberPicker picker, int min, int max, String label) {
        int value = Math.max(min, Math.min(max, picker.getValue()));
        String[] values = new String[max - min + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = (min + i) + (mPickerOptions.isCenterLabel ? "" : label);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(values);
        picker.setValue(value);
        picker.setWrapSelectorWheel(false);
    }

    @Override
    protected void returnData(View submitView) {
        if (mPickerOptions.timeSelectListener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
            mPickerOptions.timeSelectListener.onTimeSelect(calendar.getTime(), submitView);
        }
    }
}
