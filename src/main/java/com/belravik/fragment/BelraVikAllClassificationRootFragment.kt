/*
 * Shows the class list in a RecyclerView. initData applies the arguments to the header, attaches
 * the adapter over dataList, and observes the view model before sending the request. The adapter
 * and the observer share dataList, which is refilled after each successful answer.
 */
package com.belravik.fragment

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.belravik.activity.BelraVikListActivity
import com.belravik.adapter.BelraVikAllClassificationListAdapter
import com.belravik.bean.BelraVikAllClassBean
import com.cyvenia.oem.R
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.utils.ColorHelper
import com.utils.ToastHelper
import com.viewmodel.BelraVikViewModel

/**
 * 全部分类：the shop's classes from the server; a tapped class opens its item list.
 */
class BelraVikAllClassificationRootFragment : BaseFragment() {

    /**
     * Only the exact string "show" shows the back button and lets it finish the activity; a
     * missing argument reads as "hide".
     */
    private val showBack: String by lazy { arguments().getString("showBack") ?: "hide" }
    /**
     * Lazy, so the arguments are read on first use in initData, after newInstance has set them.
     */
    private val title: String by lazy { arguments().getString("title") ?: "全部分类" }

    private var belraVikViewModel: BelraVikViewModel? = null
    /**
     * One list for the fragment's life, changed in place and never replaced, so the adapter keeps
     * reading the same list.
     */
    private val dataList = arrayListOf<BelraVikAllClassBean>()
    private var mAdapter: BelraVikAllClassificationListAdapter? = null

    companion object {
        fun newInstance(showBack: String, title: String) = BelraVikAllClassificationRootFragment().apply {
            arguments = Bundle().apply {
                putString("showBack", showBack)
                putString("title", title)
            }
        }
    }

    override fun getLayout(): Int = R.layout.activity_video_recharge_list

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.initRecyclerView(mBaseActivity())
    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            // The listener is set either way; with any other showBack value, a tap does nothing.
            if ("show" == showBack) mBaseActivity().finish()
        }
    }

    override fun initData() {
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            showViews(requireView().findViewById<LinearLayout>(R.id.backLayout))
        } else {
            goneViews(requireView().findViewById<LinearLayout>(R.id.backLayout))
        }
        requireView().findViewById<TextView>(R.id.centerText)?.text = title

        mAdapter = BelraVikAllClassificationListAdapter(dataList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        // position indexes dataList directly, which matches the rows because the adapter and the
        // fragment hold the same list.
        mAdapter?.setOnItemClickListener { _, _, position ->
            startActivity(Intent(mBaseActivity(), BelraVikListActivity::class.java)
                .putExtra("title", dataList[position].class_name)
                .putExtra("cid", dataList[position].id))
        }

        belraVikViewModel = ViewModelProvider(this)[BelraVikViewModel::class.java]
        // Observed before the request goes out, so the answer reaches this observer.
        belraVikViewModel?.requestAllClassResult()?.observe(this, Observer {
            // Only errcode 200 counts as success. Anything else, or a null result, shows errmsg as
            // a toast and leaves the list unchanged.
            if (it?.errcode == 200) {
                // Cleared first so a repeated answer does not double the rows. Elements of other
                // types are dropped, and data that is not an ArrayList leaves the list empty.
                dataList.clear()
                (it.data as? ArrayList<*>)?.filterIsInstance<BelraVikAllClassBean>()?.let { list -> dataList.addAll(list) }
                mAdapter?.notifyDataSetChanged()
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })
        belraVikViewModel?.requestAllClass(mBaseActivity())
    }
}
