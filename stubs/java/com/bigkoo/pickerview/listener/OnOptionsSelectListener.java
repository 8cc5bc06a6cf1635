/*
 * Local replacement of Android-PickerView's OnOptionsSelectListener (com.bigkoo.pickerview), written
 * from its caller UserInfoActivity: receives the chosen index of each option column on submit.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
