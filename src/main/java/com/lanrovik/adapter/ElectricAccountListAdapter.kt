/*
 * Binds each electric account row in one of two forms, chosen by the bean's viewType. The first
 * form shows the nickname, account and tips, with edit and delete buttons; the other form is an
 * add entry. Taps on the child ids registered here go to the adapter's item-child click listener.
 */
package com.lanrovik.adapter

import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.lanrovik.bean.ElectricAccountListBean

class ElectricAccountListAdapter(data: List<ElectricAccountListBean>)
    : BaseQuickAdapter<ElectricAccountListBean, BaseViewHolder>(R.layout.item_electric_account_list, data) {

    override fun convert(helper: BaseViewHolder, bean: ElectricAccountListBean) {
        val infoRootLayout = helper.getView(R.id.infoRootLayout) as LinearLayout
        val addTextView = helper.getView(R.id.addTextView) as TextView

        // Only the exact string "view" gives the info form, and any other value, null included,
        // gives the add form.
        if (bean.viewType == "view") {
            // The nickname and account are joined by a bar, so nickname "Home" and account "1001"
            // show as "Home | 1001".
            helper.setText(R.id.titleTextView, bean.nickname + " | " + bean.account)
            helper.setText(R.id.addressTextView, bean.tips)
            helper.addOnClickListener(R.id.editRootLayout, R.id.deleteRootLayout)

            // Each branch calls showViews on one view and goneViews on the other, so a recycled
            // holder never keeps the form of the row it showed before.
            infoRootLayout.showViews()
            addTextView.goneViews()
        } else {
            helper.addOnClickListener(R.id.addTextView)

            addTextView.showViews()
            infoRootLayout.goneViews()
        }
    }
}
