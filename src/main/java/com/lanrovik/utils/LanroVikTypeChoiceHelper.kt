/*
 * Opens a bottom dialog with a single-choice list and hands the confirmed choice to callBack. A
 * type of "resType" fills the list with property kinds, and any other value fills it with
 * verification methods. In both cases the first entry starts selected. Item taps move the
 * selection flag and update the captured mBean. Confirm passes mBean to the callback and then
 * closes the dialog, while cancel only closes it.
 */
package com.lanrovik.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.initRecyclerView
import com.cyvenia.oem.R
import com.lanrovik.adapter.LanroVikTypeChoiceListAdapter
import com.lanrovik.bean.LanroVikTypeChoiceListBean
import com.view.CustomDialog

object LanroVikTypeChoiceHelper {

    fun typeChoice(context: Context?, type:String = "resType", callBack: (mBean: LanroVikTypeChoiceListBean) -> Unit) {

        // Holds the current selection and is captured by the click listeners. It starts as the
        // first entry, so confirming without a tap returns that entry.
        var mBean: LanroVikTypeChoiceListBean
        val list = arrayListOf<LanroVikTypeChoiceListBean>()
        val dialog = CustomDialog(context, R.layout.dialog_new_recharge_type_choice)
        dialog.setGravity(Gravity.BOTTOM)
        dialog.show()
        val cancelTextView = dialog.getView(R.id.cancelTextView) as TextView
        val titleTextView = dialog.getView(R.id.titleTextView) as TextView
        val confirmTextView = dialog.getView(R.id.confirmTextView) as TextView
        val recyclerView = dialog.getView(R.id.recyclerView) as RecyclerView

        list.clear()
        // Only the exact string "resType" picks the property list, and every other string falls to
        // the verification list. Each bean holds a label, a code and a selected flag.
        if ("resType" == type){
            titleTextView.text = "性质类型"
            mBean = LanroVikTypeChoiceListBean("住宅","zz",true)
            list.add(mBean)
            list.add(LanroVikTypeChoiceListBean("商铺","sp",false))
            list.add(LanroVikTypeChoiceListBean("企事业","qsy",false))
        }else{
            titleTextView.text = "校验方式"
            mBean = LanroVikTypeChoiceListBean("身份证后6位","idcard",true)
            list.add(mBean)
            list.add(LanroVikTypeChoiceListBean("代扣银行卡后6位","blankcard",false))
            list.add(LanroVikTypeChoiceListBean("营业执照/机构代码后6位","bi",false))
        }

        recyclerView.initRecyclerView(context, orientation = RecyclerView.VERTICAL)
        val choiceAdapter = LanroVikTypeChoiceListAdapter(list)
        recyclerView.adapter = choiceAdapter
        choiceAdapter.setOnItemClickListener(
            object : BaseQuickAdapter.OnItemClickListener {

                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                    view: View?,
                    position: Int
                ) {

                    // Keeps the selection exclusive. For example, tapping position 2 sets entry 2
                    // to true and entries 0 and 1 to false, and makes mBean list[2].
                    // notifyDataSetChanged then redraws every row so the old mark clears.
                    for (j in 0 until list.size) {
                        if (j == position) {
                            mBean = list[position]
                            list[j].choiceState = true
                        } else {
                            list[j].choiceState = false
                        }
                    }
                    choiceAdapter.notifyDataSetChanged()
                }

            })

        cancelTextView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.dismiss()
            }

        })

        confirmTextView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The callback runs before dismiss, with the last tapped or default entry. Cancel
                // never invokes it.
                callBack(mBean)
                dialog.dismiss()
            }

        })

    }

}
