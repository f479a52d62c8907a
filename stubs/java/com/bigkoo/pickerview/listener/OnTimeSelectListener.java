/*
 * Stand-in for OnTimeSelectListener of Android-PickerView (com.bigkoo.pickerview.listener): gets
 * the date the picker shows when it returns its data.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
