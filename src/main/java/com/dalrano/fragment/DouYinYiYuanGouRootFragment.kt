/*
 * Shows a paged list of one-yuan purchase commodities. Pull-to-refresh reloads page 1 and
 * load-more fetches the next page, both through DouYinViewModel. One LiveData observer handles the
 * results for both: it appends each returned page to dataList, which the adapter shares, and
 * tapping an item opens its detail activity. When the "showBack" argument is "show", a background
 * image and a back button that closes the host activity are also shown.
 */
package com.dalrano.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.dalrano.activity.DouYinCommodityDetailActivity
import com.dalrano.adapter.DouYinCommodityHorizontal1Adapter
import com.dalrano.bean.DouYinCommodityListBean
import com.dalrano.viewmodel.DouYinViewModel
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_dou_yin_yi_yuan_gou.*

class DouYinYiYuanGouRootFragment : BaseFragment() {
    override fun getLayout() = R.layout.activity_dou_yin_yi_yuan_gou

    override fun initView() {}

    // Read lazily from the fragment arguments. A missing value falls back to "hide", and only the
    // exact string "show" turns on the back button and header image.
    private val showBack: String by lazy { arguments().getString("showBack") ?: "hide" }

    override fun setListener() {
        // The listener is attached in both modes, but it finishes the activity only when showBack
        // is "show".
        backLayout?.setOnClickListener {
            if ("show" == showBack) {
                mBaseActivity().finish()
            }
        }
    }

    override fun initData() {
        if ("show" == showBack) {
            setTitleLayoutImage(rootTopLayout, mBaseActivity(), R.mipmap.dou_yin_yi_yuan_gou_bg)
            backLayout.showViews()
        } else {
            backLayout.goneViews()
        }
        // The adapter and ViewModel must exist before autoRefresh fires the refresh listener,
        // because that listener clears the adapter's list and calls the ViewModel through safe
        // calls that would otherwise do nothing.
        initAdapter()
        initViewModel()
        initRefresh()
        refreshLayout?.autoRefresh()
    }

    /**
     * 初始化刷新
     */
    private fun initRefresh() {
        refreshLayout?.initSmartRefreshLayout(refreshListener = OnRefreshListener {
            // Resetting to page 1 and clearing the list first means the observer's append rebuilds
            // the list from scratch.
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            douYinViewModel?.requestOneBuy(mBaseActivity(), pageIndex.toString())
        }, loadMoreListener = OnLoadMoreListener {
            // This flag stays false until the observer receives a result. Load-more gestures made
            // while a request is still pending are therefore ignored rather than skipping pages.
            if (isLoadMore) {
                pageIndex++
                isLoadMore = false
                douYinViewModel?.requestOneBuy(mBaseActivity(), pageIndex.toString())
            }
        })
    }

    /**
     * 初始化适配器
     */
    private fun initAdapter() {
        recyclerView?.initRecyclerView(mBaseActivity(), orientation = RecyclerView.VERTICAL)
        mAdapter = DouYinCommodityHorizontal1Adapter(dataList)
        recyclerView?.adapter = mAdapter
        // The position indexes dataList directly, which works because the adapter was built on
        // that same list instance.
        mAdapter?.setOnItemClickListener { _, _, position ->
            DouYinCommodityDetailActivity.startActivity(mBaseActivity(), itemId = dataList[position].product_id)
        }
    }

    /**viewModel*/
    private var douYinViewModel: DouYinViewModel? = null

    /**初始化ViewModel*/
    private fun initViewModel() {
        douYinViewModel = ViewModelProvider(this).get(DouYinViewModel::class.java)
        // This one observer serves both refresh and load-more. It stops both indicators and
        // reopens the load-more gate on every result, whether it succeeded or failed.
        douYinViewModel?.requestOneBuyResult()?.observe(this) {
            refreshLayout?.finishRefresh()
            refreshLayout?.finishLoadMore()
            isLoadMore = true
            if (it?.errcode == 200) {
                if (it.data != null) {
                    // An empty page adds nothing, but the adapter is still notified.
                    val mList = it.data as ArrayList<DouYinCommodityListBean>
                    if (mList.isNotEmpty()) {
                        dataList.addAll(mList)
                    }
                    mAdapter?.notifyDataSetChanged()
                }
            } else {
                // Undoes the load-more increment so the same page is requested again. For example,
                // if page 3 fails, pageIndex goes back to 2 and the next load-more asks for 3. It
                // never drops below 1.
                if (pageIndex > 1) {
                    pageIndex--
                }
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        }
    }

    /**商品列表*/
    private var mAdapter: DouYinCommodityHorizontal1Adapter? = null

    // 列表数据
    private var dataList = ArrayList<DouYinCommodityListBean>()
    // 当前页
    private var pageIndex = 1
    // 上一次加载完成前不再加载更多
    private var isLoadMore = true

    companion object {
        /**
         * The flag is passed through the arguments Bundle so that the lazy showBack can read it
         * later.
         */
        fun newInstance(showBack: String = "hide"): DouYinYiYuanGouRootFragment {
            val bundle = Bundle().apply {
                putString("showBack", showBack)
            }
            val fragment = DouYinYiYuanGouRootFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
