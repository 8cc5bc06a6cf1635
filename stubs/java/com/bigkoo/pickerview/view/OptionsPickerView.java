/*
 * Local replacement of Android-PickerView's OptionsPickerView (com.bigkoo.pickerview), written from
 * its caller UserInfoActivity: one column of options; submit reports the chosen index.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker picker;
    private int option1;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        picker = addColumn(null);
    }

    public void setPicker(List<T> optionsItems) {
        String[] values = new String[optionsItems == null || optionsItems.isEmpty() ? 1 : optionsItems.size()];
        values[0] = "";
        for (int i = 0; optionsItems != null && i < optionsItems.size(); i++) {
            values[i] = String.valueOf(optionsItems.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(mPickerOptions.cyclic1);
        picker.setValue(Math.min(option1, values.length - 1));
    }

    public void setSelectOptions(int option1) {
        this.option1 = option1;
        picker.setValue(Math.min(option1, picker.getMaxValue()));
    }

    @Override
    protected void returnData(View submitView) {
        if (mPickerOptions.optionsSelectListener != null) {
            // Only one column exists here, so the second and third indices are always 0, whereas
            // the library's picker can show up to three linked columns.
            mPickerOptions.optionsSelectListener.onOptionsSelect(picker.getValue(), 0, 0, submitView);
        }
    }
}
