/*
 * The same fragment serves as a tab and inside MemberCenterActivity, and its showBack argument
 * decides whether backLayout is shown. initData observes MemberViewModel's level list before
 * requesting it. On success it refills dataList, the list the adapter was built on, and notifies
 * the adapter.
 */
package com.member.fragment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.member.bean.MemberLevelBean
import com.member.viewmodel.MemberViewModel
import com.utils.ToastHelper

/**
 * 会员中心：会员等级及其说明（底部标签或 MemberCenterActivity）
 */
class MemberCenterFragment : BaseFragment() {

    /**
     * A missing argument means "hide"; only the exact text "show" shows backLayout.
     */
    private val getShowBack by lazy { arguments().getString("showBack") ?: "hide" }
    private val dataList = ArrayList<MemberLevelBean>()
    /**
     * The adapter holds dataList itself, so the list is changed in place and never replaced.
     */
    private val mAdapter = object : BaseQuickAdapter<MemberLevelBean, BaseViewHolder>(R.layout.item_title_summary, dataList) {
        override fun convert(helper: BaseViewHolder, bean: MemberLevelBean) {
            helper.setText(R.id.titleTextView, bean.title)
            helper.setText(R.id.summaryTextView, bean.summary)
        }
    }

    companion object {
        fun newInstance(showBack: String = "hide") = MemberCenterFragment().apply {
            arguments = Bundle().apply { putString("showBack", showBack) }
        }
    }

    override fun getLayout(): Int = R.layout.fragment_title_list

    override fun initView() {
        requireView().findViewById<TextView>(R.id.centerText).text = "会员中心"
        requireView().findViewById<RecyclerView>(R.id.recyclerView).initRecyclerView(mBaseActivity(), dp5 = 1).adapter = mAdapter
    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.backLayout).setOnClickListener { mBaseActivity().finish() }
    }

    override fun initData() {
        if ("show" == getShowBack) showViews(requireView().findViewById(R.id.backLayout)) else goneViews(requireView().findViewById(R.id.backLayout))
        val viewModel = ViewModelProvider(this)[MemberViewModel::class.java]
        viewModel.requestMemberLevelListResult().observe(this) {
            // A null value or any code other than 200 only shows errmsg and leaves the old rows in
            // place.
            if (it != null && it.errcode == 200) {
                dataList.clear()
                (it.data as? ArrayList<*>)?.filterIsInstance<MemberLevelBean>()?.let { list -> dataList.addAll(list) }
                mAdapter.notifyDataSetChanged()
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        }
        // The request is sent after the observer is attached, so its answer is not missed.
        viewModel.requestMemberLevelList(mBaseActivity())
    }
}
