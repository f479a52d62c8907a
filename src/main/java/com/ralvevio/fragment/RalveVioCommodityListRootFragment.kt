/*
 * Shows a paged list of commodities for one class id and a keyword. Pull-to-refresh resets to page
 * 1 and clears the rows before requesting. Load-more increments pageIndex and asks for the next
 * page. The single observer appends whatever page arrives. The search button replaces keyWord and
 * triggers a refresh, so the class id stays fixed while the keyword changes. Tapping a row opens
 * that commodity's detail through RalveVioCommodityDetailHelper.
 */
package com.ralvevio.fragment

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.fragment.BaseFragment
import com.cyvenia.oem.R
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.ralvevio.adapter.RalveVioCommodityGridAdapter
import com.ralvevio.adapter.RalveVioCommodityHorizontalAdapter
import com.ralvevio.bean.RalveVioItemBean
import com.ralvevio.bean.RalveVioItemsBean
import com.ralvevio.utils.RalveVioCommodityDetailHelper
import com.ralvevio.viewmodel.RalveVioViewModel
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ColorHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.fragment_point_shop_commodity_list.*

/**
 * 商品列表(主题 "0"):分类 classId 与搜索框关键字下的商品,分页;一行一件或两件由配置决定
 */
class RalveVioCommodityListRootFragment : BaseFragment() {

    companion object {
        /**
         * showBack defaults to "hide" here, unlike the activity launcher's "show", and the class
         * id is stored under the key "classId".
         */
        fun newInstance(showBack: String = "hide", title: String = "", keyWord: String = "", classId: String = "") = RalveVioCommodityListRootFragment().apply {
            arguments = Bundle().apply {
                putString("showBack", showBack)
                putString("title", title)
                putString("keyWord", keyWord)
                putString("classId", classId)
            }
        }
    }

    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }
    private val classId by lazy { arguments().getString("classId") ?: "" }
    // keyWord is a var rather than lazy because it starts from the arguments and the search button
    // later replaces it.
    private var keyWord = ""
    // Pages start at 1; a failed load-more rolls this value back.
    private var pageIndex = 1
    private val dataList = ArrayList<RalveVioItemBean>()
    private var ralveVioViewModel: RalveVioViewModel? = null

    override fun getLayout(): Int = R.layout.fragment_point_shop_commodity_list

    override fun initView() {
        // Any show type other than 0 selects the two-column grid.
        val grid = StringHelper.getRalveVioCommodityShowType(mBaseActivity()) != 0
        recyclerView.initRecyclerView(mBaseActivity(), spanCount = if (grid) 2 else 1).adapter =
            (if (grid) RalveVioCommodityGridAdapter(dataList) else RalveVioCommodityHorizontalAdapter(dataList)).apply {
                // The index is looked up in dataList, the same list the adapter binds, so it
                // matches the tapped row.
                setOnItemClickListener { _, _, i -> RalveVioCommodityDetailHelper.toRalveVioCommodityDetail(mBaseActivity(), from = "commodityList", itemId = dataList[i].id) }
            }
    }

    override fun setListener() {
        backLayout.setOnClickListener {
            // When the back button is hidden, taps do nothing.
            if ("show" == showBack) mBaseActivity().finish()
        }
        searchBtn.setOnClickListener {
            keyWord = searchInput.text.toString()
            // autoRefresh goes through the refresh listener, which clears the rows and starts
            // again from page 1 with the new keyword.
            refreshLayout.autoRefresh()
        }
    }

    override fun initData() {
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            backLayout.showViews()
        } else {
            backLayout.goneViews()
        }
        centerText.text = arguments().getString("title") ?: ""
        keyWord = arguments().getString("keyWord") ?: ""
        if (!TextUtils.isEmpty(keyWord)) searchInput.setText(keyWord)
        ralveVioViewModel = ViewModelProvider(this).get(RalveVioViewModel::class.java)
        // The observer is registered here, before the first automatic refresh sends its request.
        ralveVioViewModel?.requestCommodityListResult()?.observe(this, Observer { result ->
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            // Refresh and load-more results both arrive here, so rows are always appended; a
            // refresh has already cleared them.
            if (result?.errcode == 200) {
                (result.data as RalveVioItemsBean?)?.let { dataList.addAll(it.items) }
                recyclerView.adapter?.notifyDataSetChanged()
            } else {
                // Undoes the load-more increment so the next attempt asks for the same page; for
                // example, if page 3 fails, pageIndex drops back to 2 and load-more asks for 3
                // again.
                if (pageIndex > 1) pageIndex--
                ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
            }
        })
        // autoRefresh = true starts the first load as soon as the layout is set up, so no separate
        // initial request is made.
        refreshLayout.initSmartRefreshLayout(autoRefresh = true, onRefreshListener = OnRefreshListener {
            pageIndex = 1
            dataList.clear()
            recyclerView.adapter?.notifyDataSetChanged()
            ralveVioViewModel?.requestCommodityList(mBaseActivity(), classId, keyWord, pageIndex.toString())
        }, onLoadMoreListener = OnLoadMoreListener {
            pageIndex++
            ralveVioViewModel?.requestCommodityList(mBaseActivity(), classId, keyWord, pageIndex.toString())
        })
    }
}
