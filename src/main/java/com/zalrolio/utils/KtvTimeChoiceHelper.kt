/*
 * Shows a bottom dialog for picking a start slot and an end slot from time slots that
 * KtvTimeHelper builds for a product's hours, then hands the chosen slots' dates to a callback.
 * ktvTimeChoice builds the dialog and wires two tabs that switch between a start grid and an end
 * grid. It fills both grids from the same slot list and keeps the current choice in the object's
 * fields. That state lives in a singleton, so each call overwrites the previous dialog, adapters
 * and lists, and only the latest dialog is tracked.
 */
package com.zalrolio.utils

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixbevan.goneViews
import com.ixbevan.inVisibleViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.zalrolio.adapter.KtvTimeChoiceAdapter
import com.zalrolio.bean.KtvCommodityListBean
import com.zalrolio.bean.KtvTimeChoiceBean
import com.utils.ColorHelper
import com.view.CustomDialog

object KtvTimeChoiceHelper {

    private var mCustomDialog: CustomDialog? = null
    /**
     * Both lists are reused across calls and cleared before refilling. They hold separate bean
     * instances for the same slots, so start and end selection flags stay independent.
     */
    private var startDataList = arrayListOf<KtvTimeChoiceBean>()
    private var endDataList = arrayListOf<KtvTimeChoiceBean>()
    private var startAdapter: KtvTimeChoiceAdapter? = null
    private var endAdapter: KtvTimeChoiceAdapter? = null
    /**
     * Chosen slot titles and dates: the titles feed the summary text, and the dates are what the
     * confirm button returns.
     */
    private var getStartTime: String = ""
    private var getEndTime: String = ""
    private var getStartDate: String = ""
    private var getEndDate: String = ""

    /**
     * 时间选择
     */
    fun ktvTimeChoice(context: Context?, week: String = "", time: String = "", date: String = "", bean: KtvCommodityListBean = KtvCommodityListBean(), callBack: (startDate: String, endDate: String) -> Unit) {
        mCustomDialog = CustomDialog(context, R.layout.dialog_ktv_time_choice)
        mCustomDialog?.setGravity(Gravity.BOTTOM)
        mCustomDialog?.show()
        // Only the titles are reset here; the date fields keep their last values until the slot
        // loop or a tap replaces them.
        getStartTime = ""
        getEndTime = ""

        //根据商品时间段限制
        val minuteDataList = KtvTimeHelper.minuteList(
            date + " " + bean.starttime,
            "${if ("0" != bean.endtime_type) KtvTimeHelper.stringToDate("$date 01:00:00") else date} ${bean.endtime}"
        )

        // The slot list above runs from the product start time on date to its end time. When
        // endtime_type is not "0", the end's date part comes from KtvTimeHelper.stringToDate on
        // date at 01:00:00 instead of from date itself.
        val txCommodityTitle = mCustomDialog?.getView(R.id.commodityTitleView) as TextView
        val txCommodityPrice = mCustomDialog?.getView(R.id.commodityPriceView) as TextView
        val txContent = mCustomDialog?.getView(R.id.contentTextView) as TextView
        val txTime = mCustomDialog?.getView(R.id.timeTextView) as TextView
        val linStartTime = mCustomDialog?.getView(R.id.startTimeLayout) as LinearLayout
        val txStartTime = mCustomDialog?.getView(R.id.startTimeView) as TextView
        val vStartTimeLine = mCustomDialog?.getView(R.id.startTimeLine) as View
        val linEndTime = mCustomDialog?.getView(R.id.endTimeLayout) as LinearLayout
        val txEndTime = mCustomDialog?.getView(R.id.endTimeView) as TextView
        val vEndTimeLine = mCustomDialog?.getView(R.id.endTimeLine) as View
        val recyclerViewStartTime = mCustomDialog?.getView(R.id.startRecyclerView) as RecyclerView
        val recyclerViewEndTime = mCustomDialog?.getView(R.id.endRecyclerView) as RecyclerView
        val txTips = mCustomDialog?.getView(R.id.tipsTextView) as TextView
        val txSelect = mCustomDialog?.getView(R.id.noticeTextView) as TextView
        val txConfirm = mCustomDialog?.getView(R.id.confirmTextView) as TextView
        val linCancel = mCustomDialog?.getView(R.id.cancelImageLayout) as LinearLayout

        //商品信息
        txCommodityTitle.text = bean.category_name
        txCommodityPrice.text = "¥" + bean.price
        txContent.text = "$week($time)" + bean.starttime + "-" + bean.endtime + " " + bean.hours + "小时"
        txTips.text = bean.tips

        // The start tab highlights its own label, underline and grid. The end underline is made
        // invisible, so it keeps its space, while the end grid is removed from layout; the end tab
        // below mirrors this.
        linStartTime.setOnClickListener {
            txStartTime.setTextColor(ColorHelper.getColor(context!!, R.color.main_color))
            showViews(vStartTimeLine, recyclerViewStartTime)
            txEndTime.setTextColor(ColorHelper.getColor(context, R.color.black_3))
            inVisibleViews(vEndTimeLine)
            goneViews(recyclerViewEndTime)
        }

        linEndTime.setOnClickListener {
            txStartTime.setTextColor(ColorHelper.getColor(context!!, R.color.black_3))
            inVisibleViews(vStartTimeLine)
            txEndTime.setTextColor(ColorHelper.getColor(context, R.color.main_color))
            showViews(vEndTimeLine, recyclerViewEndTime)
            goneViews(recyclerViewStartTime)
        }

        recyclerViewStartTime.initRecyclerView(context, spanCount = 4)
        startAdapter = KtvTimeChoiceAdapter(startDataList)
        recyclerViewStartTime.adapter = startAdapter
        // Picking a start discards any end choice, clears every end flag and leaves exactly one
        // start flag set, so the summary shows the end placeholder until an end is tapped.
        startAdapter?.setOnItemClickListener { adapter, _, position ->
            getStartTime = ""
            getEndTime = ""
            getEndDate = ""
            endDataList.forEach { it.isSelect = false }
            endAdapter?.notifyDataSetChanged()
            adapter.data.forEach {
                val data = it as KtvTimeChoiceBean
                data.isSelect = false
            }
            getStartTime = (adapter.data[position] as KtvTimeChoiceBean).title
            getStartDate = (adapter.data[position] as KtvTimeChoiceBean).date
            (adapter.data[position] as KtvTimeChoiceBean).isSelect = true
            adapter.notifyDataSetChanged()
            txTime.text = (if (TextUtils.isEmpty(getStartTime)) "开始时间" else getStartTime) + "-" + (if (TextUtils.isEmpty(getEndTime)) "结束时间" else getEndTime)
        }

        recyclerViewEndTime.initRecyclerView(context, spanCount = 4)
        endAdapter = KtvTimeChoiceAdapter(endDataList)
        recyclerViewEndTime.adapter = endAdapter
        endAdapter?.setOnItemClickListener { adapter, _, position ->
            getEndTime = ""
            // Marks every slot from index 0 up to the tapped one, so the end grid shows a range.
            // For slots A, B, C, tapping index 2 flags all three, while tapping index 0 flags only
            // A. The start choice is left as it was.
            adapter.data.forEachIndexed { index, data ->
                data as KtvTimeChoiceBean
                data.isSelect = position >= index
            }
            getEndTime = (adapter.data[position] as KtvTimeChoiceBean).title
            getEndDate = (adapter.data[position] as KtvTimeChoiceBean).date
            adapter.notifyDataSetChanged()
            txTime.text = (if (TextUtils.isEmpty(getStartTime)) "开始时间" else getStartTime) + "-" + (if (TextUtils.isEmpty(getEndTime)) "结束时间" else getEndTime)
        }

        // The lists are filled after the adapters are bound, so the notify calls below are what
        // make both grids show the new slots.
        startDataList.clear()
        endDataList.clear()
        for (number in minuteDataList.indices) {
            // The first slot is preselected in both grids, so a new dialog opens with start and
            // end both equal to the first slot. With an empty slot list nothing is selected, and
            // the summary shows both placeholders.
            if (number == 0) {
                getStartTime = minuteDataList[number].title
                getStartDate = minuteDataList[number].date
                startDataList.add(KtvTimeChoiceBean(minuteDataList[number].title, minuteDataList[number].date, true))
                getEndTime = minuteDataList[number].title
                getEndDate = minuteDataList[number].date
                endDataList.add(KtvTimeChoiceBean(minuteDataList[number].title, minuteDataList[number].date, true))
            } else {
                startDataList.add(KtvTimeChoiceBean(minuteDataList[number].title, minuteDataList[number].date, false))
                endDataList.add(KtvTimeChoiceBean(minuteDataList[number].title, minuteDataList[number].date, false))
            }
        }

        startAdapter?.notifyDataSetChanged()
        endAdapter?.notifyDataSetChanged()

        // Any empty title is replaced by its placeholder; for example, start 18:00 with no end
        // gives 18:00-结束时间.
        txTime.text = (if (TextUtils.isEmpty(getStartTime)) "开始时间" else getStartTime) + "-" + (if (TextUtils.isEmpty(getEndTime)) "结束时间" else getEndTime)
        txSelect.text = Html.fromHtml("开唱前<font color='#FE1B46'>0.5</font>小时可随时退，逾期不可退")
        // Confirm returns the stored dates rather than the titles and then closes the dialog.
        // Cancel closes it without calling back.
        txConfirm.setOnClickListener {
            callBack(getStartDate, getEndDate)
            mCustomDialog?.dismiss()
        }
        linCancel.setOnClickListener {
            mCustomDialog?.dismiss()
        }
    }

}
