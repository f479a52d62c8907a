/*
 * Shows a centred dialog with the searched text and a list of fixed search platforms. Tapping a
 * platform passes its type code to callBack and closes the dialog. The list and its adapter are
 * shared object state, rebuilt on every call.
 */
package com.search.utils

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixbevan.initRecyclerView
import com.cyvenia.oem.R
import com.search.adapter.SearchTypeAdapter
import com.search.bean.SearchTypeBean
import com.view.CustomDialog

//搜索内容的统一弹框
object SearchContentHelper {
    /**
     * Replaced on every call, so it only ever refers to the latest dialog's adapter.
     */
    private var mAdapter: SearchTypeAdapter? = null
    /**
     * A single list shared by all calls. Each call clears and refills it, which also changes what
     * an earlier dialog still open would show.
     */
    private var dataList = ArrayList<SearchTypeBean>()

    fun searchContent(context:Context?, searchContent:String = "",callBack: (type: String) -> Unit){
        val dialog = CustomDialog(context, R.layout.dialog_search_content)
        dialog.setGravity(Gravity.CENTER)
        dialog.show()
        val contentTextView = dialog.getView(R.id.contentTextView) as TextView
        val recyclerView = dialog.getView(R.id.recyclerView) as RecyclerView
        val cancelImageLayout = dialog.getView(R.id.cancelImageLayout) as LinearLayout
        contentTextView.text = searchContent
        //recycleView设置
        recyclerView.initRecyclerView(context, 0, 4, 0)
        mAdapter = SearchTypeAdapter(dataList)
        recyclerView.adapter = mAdapter
        // The position indexes dataList, which is filled below before any tap can happen. callBack
        // runs before the dialog is dismissed.
        mAdapter?.setOnItemClickListener { _, _, position ->
            callBack(dataList[position].type)
            dialog.dismiss()
        }
        //可选的搜索平台
        dataList.clear()
        // The third argument is the type code handed to callBack.
        dataList.add(SearchTypeBean(R.mipmap.search_tao_bao_icon, "淘宝/天猫","9"))
        dataList.add(SearchTypeBean(R.mipmap.search_jing_dong_icon, "京东","2"))
        dataList.add(SearchTypeBean(R.mipmap.search_pin_duo_duo_icon, "拼多多","3"))
        dataList.add(SearchTypeBean(R.mipmap.search_su_ning_icon, "苏宁易购","4"))
        // Needed because the items are added after the adapter has been attached.
        mAdapter?.notifyDataSetChanged()
        //右上角的叉线按钮事件
        cancelImageLayout.setOnClickListener { dialog.dismiss() }
    }

}
