/*
 * Handles taps on the select, plus and minus controls inside a shopping-cart row, using the
 * fragment's dataList, adapter and view model. Select flips the row's choiceState and redraws the
 * list. Plus and minus work out the new quantity, store the row position and the new number on the
 * fragment, and send a cart edit. A minus tap on a quantity of 1 shows a delete prompt instead.
 */
package com.ralvevio.fragment

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.utils.CommonMsgPromptDialogHelper

/**
 * 列表项子项点击监听器
 */
internal class RalveVioShoppingCartRootFragmentInitAdapterClosure2(internal val fragment:RalveVioShoppingCartRootFragment) : BaseQuickAdapter.OnItemChildClickListener {
    /**
     * The three id checks are independent. Each tapped view matches at most one of them.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // 如果点击的是选择图像视图
        if (view.id == R.id.choiceImageView) {
            // 切换当前项目的选择状态
            fragment.dataList[position].choiceState = !fragment.dataList[position].choiceState
            // 通知适配器数据集已更改
            fragment.mAdapter?.notifyDataSetChanged()
            // 获取当前状态列表
            fragment.getListState()
        }

        // 如果点击的是添加图像视图
        if (view.id == R.id.addImageView) {
            // 获取当前数量，如果为空则默认为0，并增加1
            val currentCount = if (TextUtils.isEmpty(fragment.dataList[position].number)) {
                // An empty number counts as 0, so the first plus tap asks for 1.
                0
            } else {
                // toInt throws NumberFormatException if number is not a plain integer. For
                // example, "3" becomes 4.
                fragment.dataList[position].number.toInt()
            }
            val currentNumber = currentCount + 1

            // 记录当前操作的位置和数量
            fragment.getCurrentPosition = position
            // The position and the target number are stored on the fragment before the request
            // goes out. The list is not changed here.
            fragment.getCurrentNumber = currentNumber

            // 请求购物车修改操作
            fragment.ralveVioViewModel?.requestCartEdit(
                fragment.mBaseActivity() as Context,
                id = fragment.dataList[position].id,
                number = currentNumber.toString()
            )
        }

        // 如果点击的是减少图像视图
        if (view.id == R.id.reduceImageView) {
            // 获取当前数量，如果为空则默认为1
            val currentNumber = if (TextUtils.isEmpty(fragment.dataList[position].number)) {
                // An empty number is treated as 1, so a minus tap on it leads to the delete prompt
                // rather than to 0.
                1
            } else {
                // For example, "5" is sent as 4. Only values above 1 reach the decrement.
                fragment.dataList[position].number.toInt()
            }

            // 如果数量为1，提示用户是否删除商品
            if (currentNumber == 1) {
                // No edit request is sent from this branch. The callback receives this listener
                // and the row position.
                CommonMsgPromptDialogHelper.commonMsgPromptDialog(
                    context = fragment.mBaseActivity() as Context,
                    content = "是否删除此商品",
                    callBack = RalveVioShoppingCartRootFragmentInitAdapterClosure2x1(this, position)
                )
            } else {
                // 减少数量
                val newNumber = currentNumber - 1

                // 记录当前操作的位置和数量
                fragment.getCurrentPosition = position
                // This is recorded the same way as for the plus tap, so both paths leave the same
                // state behind.
                fragment.getCurrentNumber = newNumber

                // 请求购物车修改操作
                fragment.ralveVioViewModel?.requestCartEdit(
                    fragment.mBaseActivity() as Context,
                    id = fragment.dataList[position].id,
                    number = newNumber.toString()
                )
            }
        }
    }
}
