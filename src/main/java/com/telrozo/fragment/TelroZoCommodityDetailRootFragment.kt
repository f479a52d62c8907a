/*
 * Shows one commodity's picture, title, price and description. initData first watches the detail
 * answer, then sends the request with item_id, id and itemIds taken from the arguments. A failed
 * answer only toasts errmsg and leaves the fields as they were.
 */
package com.telrozo.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cyvenia.oem.R
import com.telrozo.bean.TelroZoCommodityDetailBean
import com.utils.GlideHelper
import com.utils.ToastHelper
import com.viewmodel.TelroZoViewModel
import kotlinx.android.synthetic.main.fragment_telro_zo_commodity_detail.*
import kotlinx.android.synthetic.main.layout_telro_zo_title.*

/**
 * 商品详情:图片、标题、价格与介绍。商品由item_id(或朋友圈文案的id、线报的itemIds)指明
 */
class TelroZoCommodityDetailRootFragment : TelroZoBackFragment() {

    companion object {
        /**
         * id and itemIds default to "", so a caller that has only an item_id can leave them out.
         */
        fun newInstance(showBack: String, itemId: String, id: String = "", itemIds: String = "") = TelroZoCommodityDetailRootFragment().apply {
            arguments = Bundle().apply {
                putString("showBack", showBack)
                putString("item_id", itemId)
                putString("id", id)
                putString("itemIds", itemIds)
            }
        }
    }

    override fun getLayout(): Int = R.layout.fragment_telro_zo_commodity_detail

    override fun initData() {
        centerText?.text = "商品详情"
        // The model is scoped to this fragment, so each detail screen has its own request and
        // answer.
        val telroZoViewModel = ViewModelProvider(this).get(TelroZoViewModel::class.java)
        telroZoViewModel.requestDetailResult().observe(this, Observer {
            val bean = it.data as? TelroZoCommodityDetailBean
            // An answer fails when errcode is not 200 or when its data is not a
            // TelroZoCommodityDetailBean. In both cases the toast shows errmsg.
            if (it.errcode != 200 || bean == null) {
                ToastHelper.shortToast(mBaseActivity(), it.errmsg)
                return@Observer
            }
            GlideHelper.loadImage(mBaseActivity(), imageView, bean.pic)
            titleTextView?.text = bean.title
            // A yuan sign is put in front of the price, so "9.9" shows as "¥9.9".
            priceTextView?.text = "¥${bean.price}"
            describeTextView?.text = bean.desc
        })
        // Any missing argument is sent as "".
        telroZoViewModel.requestDetail(mBaseActivity(), arguments().getString("item_id") ?: "",
            arguments().getString("id") ?: "", arguments().getString("itemIds") ?: "")
    }
}
