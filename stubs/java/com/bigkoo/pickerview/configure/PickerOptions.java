/*
 * Local replacement of Android-PickerView's PickerOptions (com.bigkoo.pickerview), written from the
 * builders' callers: the settings a builder collects and hands to the picker it builds.
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    public String textContentTitle = "";
    public int textColorTitle = 0xFF000000;
    public int textColorConfirm = 0xFF057DFF;
    public int textColorCancel = 0xFF057DFF;
    /** Colour of the selected row, applied where the platform's NumberPicker allows it (API 29+). */
    public int textColorCenter = 0xFF2A2A2A;
    /** Colour of the other rows; NumberPicker draws all rows in one colour, so this is not drawn. */
    public int textColorOut = 0xFFA8A8A8;

    public boolean cyclic1;
    public boolean cyclic2;
    public boolean cyclic3;

    /** The date columns' labels ("年", "月", "日") are drawn beside the selected row only, not on every row. */
    public boolean isCenterLabel = true;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
}
