/*
 * Handles the date button on the order form by showing the shared date picker; it keeps no state
 * of its own.
 */
package com.travel.activity

import android.view.View
import com.utils.TimePickerHelper

/** 选择日期: opens the date picker built in initData. */
internal object TravelConfirmOrderActivitySetListenerClosure4 : View.OnClickListener {
    override fun onClick(v: View?) {
        TimePickerHelper.show()
    }
}
