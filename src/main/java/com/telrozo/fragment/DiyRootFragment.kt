/*
 * Shows the buttons of one configured page as a four-column grid with no paging. A single request
 * by page id returns layouts, and those layouts are flattened into buttons. A tap hands the button
 * and its position to CommonClickHelper.
 */
package com.telrozo.fragment

import android.os.Bundle
import com.base.bean.ControlBean
import com.base.bean.LayoutBean
import com.obrovex.adapter.BtnGridListAdapter
import com.utils.CommonClickHelper

/** 自定义页面:页面各层的按钮 */
class DiyRootFragment : TelroZoListFragment<ControlBean>() {

    companion object {
        /**
         * title becomes the heading, and id is the only value that goes with the request.
         */
        fun newInstance(showBack: String, title: String, id: String) = DiyRootFragment().apply {
            arguments = Bundle().apply {
                putString("showBack", showBack)
                putString("title", title)
                putString("id", id)
            }
        }
    }

    override val spanCount = 4
    override val loadMore = false
    override fun pageTitle() = arguments().getString("title") ?: ""
    override fun createAdapter() = BtnGridListAdapter(dataList)
    /**
     * The page number is ignored: every pull-down asks for the whole page by id, or by "" when no
     * id was given.
     */
    override fun request(page: String) = telroZoViewModel.requestDiy(mBaseActivity(), arguments().getString("id") ?: "")
    override fun result() = telroZoViewModel.requestDiyResult()
    /**
     * The position is the button's index in the flattened list, counted across all layouts.
     */
    override fun onItemClick(bean: ControlBean) = CommonClickHelper.commonClickListenerTwo(mBaseActivity(), "btn_group", dataList.indexOf(bean), bean)

    /**
     * Each layout's type_arg.control buttons are joined in order, and a layout with no type_arg or
     * no control adds nothing. Layouts with 3 and 5 buttons give 8 rows.
     */
    @Suppress("UNCHECKED_CAST")
    override fun rows(data: Any) = (data as List<LayoutBean>).flatMap { it.type_arg?.control ?: emptyList() }
}
