/*
 * Binds each saved account row as either an info entry, showing the phone and tips, or an add
 * entry, chosen by viewType. The info form here registers no child ids, so only the add button
 * reaches the child click listener.
 */
package com.lanrovik.adapter

import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.lanrovik.bean.MyAccountListBean

class MyAccountListAdapter(data: List<MyAccountListBean>) : BaseQuickAdapter<MyAccountListBean, BaseViewHolder>(R.layout.item_my_account_list, data) {
    override fun convert(helper: BaseViewHolder, bean: MyAccountListBean) {

        val infoRootLayout = helper.getView(R.id.infoRootLayout) as LinearLayout
        val addTextView = helper.getView(R.id.addTextView) as TextView

        // Only the exact string "view" shows the info form, and null or any other value shows the
        // add form.
        if (bean.viewType == "view") {
            helper.setText(R.id.titleTextView, bean.phone)
            helper.setText(R.id.typeTextView, bean.tips)

            // Both views are set in each branch, so a recycled holder always matches its current
            // row.
            infoRootLayout.showViews()
            addTextView.goneViews()
        } else {
            helper.addOnClickListener(R.id.addTextView)

            addTextView.showViews()
            infoRootLayout.goneViews()
        }
    }

}
