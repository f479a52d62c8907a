/*
 * Builds and holds a single date picker that lets the user choose a year, month and day from now
 * up to a hundred years ahead, then hands the choice to a callback as a yyyy-MM-dd string.
 * initTimePickerView must run before show, because show acts only on the picker stored in the
 * shared timePickerView field and does nothing while that field is null. Each new init replaces
 * the stored picker, so the most recent callback is the one that receives later selections.
 */
package com.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.cyvenia.oem.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object TimePickerHelper {
    private var timePickerView: TimePickerView? = null

    fun initTimePickerView(context: Context?,callBack:(String)->Unit) {
        val selectedDate = Calendar.getInstance()
        LogHelper.i("initTimePickerView===","===YEAR===${selectedDate.get(Calendar.YEAR)}")
        LogHelper.i("initTimePickerView===","===MONTH===${selectedDate.get(Calendar.MONTH)+1}")
        LogHelper.i("initTimePickerView===","===DATE===${selectedDate.get(Calendar.DATE)}")
        // Re-sets year, month and day to their current values and leaves the time of day
        // unchanged, so the picker's start bound is the current moment.
        selectedDate.set(
            selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH),
            selectedDate.get(Calendar.DATE)
        )
        val endDate = Calendar.getInstance()
        // The upper bound is the same month and day a hundred years later; for example, a current
        // year Y gives an end in year Y+100.
        endDate.set(
            selectedDate.get(Calendar.YEAR) + 100, selectedDate.get(Calendar.MONTH),
            selectedDate.get(Calendar.DATE)
        )
        // The listener formats the chosen Date with getTime before handing it to callBack.
        timePickerView = TimePickerBuilder(context,
            OnTimeSelectListener { date, _ ->
                callBack(getTime(date))
            })
            .setDate(selectedDate)
            .setRangDate(selectedDate, endDate)
            .setLayoutRes(R.layout.layout_time_picker) { v ->
                    val confirmTextView = v.findViewById<TextView>(R.id.confirmTextView)
                    val titleTextView = v.findViewById<TextView>(R.id.titleTextView)
                    val cancelTextView = v.findViewById<TextView>(R.id.cancelTextView)
                    titleTextView.text = "开始时间选择"
                    // timePickerView is read when the button is clicked, after build has returned
                    // and the field has been assigned. returnData passes the wheel selection to
                    // the listener above, and dismiss then closes the picker.
                    confirmTextView.setOnClickListener {
                        timePickerView?.returnData()
                        timePickerView?.dismiss()
                    }

                    // Cancel only closes the picker, so callBack is not invoked.
                    cancelTextView.setOnClickListener {
                        timePickerView?.dismiss()
                    }
            }
            .setContentTextSize(18)
            .setType(booleanArrayOf(true, true, true, false, false, false)) //年月日时分秒
            .setLabel("年", "月", "日", "时", "分", "秒")
            .setTextXOffset(0, 0, 0, 40, 0, -40)
            .isCenterLabel(false)
            .setLineSpacingMultiplier(1.6f)
            .setDividerColor(Color.GRAY)
            .build()
    }


    @SuppressLint("SimpleDateFormat")
    private fun getTime(date: Date): String { //可根据需要自行截取数据显示
        // Creates a new formatter on each call using the default locale and time zone, and drops
        // the time of day.
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    /**
     * Does nothing until initTimePickerView has stored a picker.
     */
    fun show(){
        timePickerView?.show()
    }
}
