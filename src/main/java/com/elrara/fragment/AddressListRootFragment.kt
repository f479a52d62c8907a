/*
 * Lists the user's saved delivery addresses and, in "choice" mode, returns the tapped one to
 * whatever opened its activity. initData observes AddressViewModel's LiveData and then asks it for
 * the list. Each answer refills dataList, which the inline adapter shares, and the adapter
 * redraws.
 */
package com.elrara.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.elrara.bean.AddressListBean
import com.elrara.viewmodel.AddressViewModel
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.utils.ToastHelper

/**
 * 收货地址列表（底部标签或 AddressListActivity）；from 为 "choice" 时点选的地址交回打开它的界面
 */
class AddressListRootFragment : BaseFragment() {

    /**
     * Each lazy value reads its argument once, on first use. A missing key falls back to these
     * defaults, so a fragment built without newInstance hides the back button, shows "收货地址" and
     * never returns a choice.
     */
    private val getShowBack by lazy { arguments().getString("showBack") ?: "hide" }
    private val getTitle by lazy { arguments().getString("title") ?: "收货地址" }
    private val getFrom by lazy { arguments().getString("from") ?: "" }
    /**
     * The adapter below holds this same list object, so the list is changed in place and never
     * reassigned.
     */
    private val dataList = ArrayList<AddressListBean>()
    private val mAdapter = object : BaseQuickAdapter<AddressListBean, BaseViewHolder>(R.layout.item_title_summary, dataList) {
        override fun convert(helper: BaseViewHolder, bean: AddressListBean) {
            helper.setText(R.id.titleTextView, bean.uname + "  " + bean.mobile)
            helper.setText(R.id.summaryTextView, bean.address_des)
        }
    }

    companion object {
        fun newInstance(showBack: String = "hide", title: String = "收货地址", from: String = "") = AddressListRootFragment().apply {
            arguments = Bundle().apply {
                putString("showBack", showBack)
                putString("title", title)
                putString("from", from)
            }
        }
    }

    override fun getLayout(): Int = R.layout.fragment_title_list

    override fun initView() {
        requireView().findViewById<TextView>(R.id.centerText).text = getTitle
        requireView().findViewById<RecyclerView>(R.id.recyclerView).initRecyclerView(mBaseActivity(), dp5 = 1).adapter = mAdapter
    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.backLayout).setOnClickListener { mBaseActivity().finish() }
        mAdapter.setOnItemClickListener { _, _, position ->
            if ("choice" == getFrom) {
                // setResult and then finish hand four extras (id, receiver, phone, full address)
                // to the opener's onActivityResult.
                val bean = dataList[position]
                mBaseActivity().setResult(Activity.RESULT_OK, Intent().putExtra("addressId", bean.id)
                    .putExtra("addressUserName", bean.uname).putExtra("addressUserTel", bean.mobile)
                    .putExtra("addressName", bean.address_des))
                mBaseActivity().finish()
            }
        }
    }

    override fun initData() {
        if ("show" == getShowBack) showViews(requireView().findViewById(R.id.backLayout)) else goneViews(requireView().findViewById(R.id.backLayout))
        val viewModel = ViewModelProvider(this)[AddressViewModel::class.java]
        // The observer is bound to this fragment's lifecycle, so an answer that arrives while the
        // fragment is stopped is delivered when it starts again.
        viewModel.requestAddressListResult().observe(this) {
            if (it != null && it.errcode == 200) {
                // A list answer arrives as an ArrayList of AddressListBean. Any other data, null
                // included, leaves the list empty after this clear.
                dataList.clear()
                (it.data as? ArrayList<*>)?.filterIsInstance<AddressListBean>()?.let { list -> dataList.addAll(list) }
                mAdapter.notifyDataSetChanged()
            } else {
                // Network failures land here too, with errcode -1 and the reason as errmsg.
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        }
        viewModel.requestAddressList(mBaseActivity())
    }
}
