/*
 * Local replacement of Android-PickerView's OnTimeSelectListener (com.bigkoo.pickerview), written
 * from its caller BabyInfoActivity: receives the chosen date on submit.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
