/*
 * Shows a two-column grid of commodities that can be searched by keyword, sorted by all, sales or
 * price, refreshed and paged, and opens a detail screen for a tapped item. Search actions and sort
 * clicks set currentKeyWord or sort and then call autoRefresh. The refresh listener resets page
 * and dataList and asks DouYinViewModel for page 1, while load-more asks for the next page. A
 * single LiveData observer handles every reply: it ends the refresh or load-more animation, then
 * either appends results and notifies the adapter, or rolls page back and toasts the error.
 * initData must create the adapter, observer and refresh listeners before the first
 * setSortState(0), because that call starts the first request.
 */
package com.dalrano.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.fragment.BaseFragment
import com.dalrano.activity.DouYinCommodityDetailActivity
import com.dalrano.adapter.DouYinCommodityGridAdapter
import com.dalrano.bean.DouYinCommodityListBean
import com.dalrano.viewmodel.DouYinViewModel
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ColorHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_dou_yin_commodity_list.*

/**
 * 商品列表fragment
 */
class DouYinCommodityListRootFragment : BaseFragment() {


    private var douYinViewModel: DouYinViewModel? = null
    private var mAdapter: DouYinCommodityGridAdapter? = null
    // Direction flags flipped on each click of the sales or price tab; true selects the up icon
    // and the even sort code.
    private var priceSortStatus = false
    private var saleSortStatus = false

    // Only the exact value "show" reveals the back button and lets it close the host activity; a
    // missing argument falls back to "hide".
    private val showBack: String by lazy {
        arguments().getString("showBack") ?: "hide"
    }

    //搜索关键词
    private val keyWord: String by lazy {
        arguments().getString("keyWord") ?: ""
    }

    // Keyword actually sent with each request; it is seeded from keyWord in initData and replaced
    // only by a non-empty search, so clearing the box alone keeps the old filter.
    private var currentKeyWord = ""

    // Rows shown by the grid; cleared on refresh and appended to on each successful reply.
    private var dataList = ArrayList<DouYinCommodityListBean>()
    // 1-based page number, sent as a string; it is raised before a load-more and lowered again if
    // that request fails.
    private var page = 1


    companion object {
        fun newInstance(
            showBack: String = "hide",
            keyWord: String = ""
        ): DouYinCommodityListRootFragment {
            return DouYinCommodityListRootFragment().apply {
                arguments = Bundle().apply {
                    putString("showBack", showBack)
                    putString("keyWord", keyWord)
                }
            }
        }
    }


    override fun getLayout(): Int {
        return R.layout.activity_dou_yin_commodity_list
    }

    // Blocks overlapping load-more requests: cleared when a page request starts and set again when
    // any reply arrives, success or failure.
    private var isLoadMore = true //是否可以加载更多

    override fun initView() {

    }


    override fun setListener() {


        backLayout?.setOnClickListener {
            if ("show" == showBack) {
                mBaseActivity().finish();
            }
        }

        //监听输入框内是否有内容
        searchInput?.apply {

            addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                // Toggles the clear button with the box contents; the clear button's setText("")
                // passes back through here and hides it.
                override fun afterTextChanged(s: Editable) {
                    if (s.isNotEmpty()) {
                        searchClearLayout.showViews()
                    } else {
                        searchClearLayout.goneViews()
                    }
                }
            })
        }

        searchInput?.setOnEditorActionListener { v, actionId, event ->

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                (searchInput.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(mBaseActivity().currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

                // Empty box: the hint text is toasted instead of running a search.
                if (TextUtils.isEmpty(searchInput.text)) {

                    ToastHelper.shortToast(mBaseActivity(), searchInput?.hint)

                } else {

                    currentKeyWord = searchInput.text.toString()
                    // autoRefresh triggers the refresh listener from initRefresh, which sends the
                    // request with the new keyword.
                    refreshLayout?.autoRefresh()

                }

                // Consumes the search action; any other IME action returns false so default
                // handling still runs.
                return@setOnEditorActionListener true

            }

            false

        }

        //点击清楚图标后，清楚搜索框内容
        searchClearLayout?.setOnClickListener { searchInput.setText("") }

        searchBtn?.setOnClickListener {

            if (TextUtils.isEmpty(searchInput.text)) {

                ToastHelper.shortToast(mBaseActivity(), "请输入关键字")

            } else {

                (searchInput.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(mBaseActivity().currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

                currentKeyWord = searchInput.text.toString()
                refreshLayout?.autoRefresh()

            }

        }

        //点击排序
        allSortLayout?.setOnClickListener {
            setSortState(0)
        }
        saleSortLayout?.setOnClickListener {
            // The flag flips before setSortState reads it, so starting from false the first sales
            // click gives sort "2" with the up icon and a second click gives "1". The flag keeps
            // its value while another tab is selected, so returning to a tab continues from where
            // it was left.
            saleSortStatus = !saleSortStatus
            setSortState(1)
        }
        priceSortLayout?.setOnClickListener {
            priceSortStatus = !priceSortStatus
            setSortState(2)
        }

    }

    //排序状态 0\全部 1、2\销量 3、4\价格
    private var sort = "0"

    override fun initData() {

        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            backLayout.showViews()
        } else {
            backLayout.goneViews()
        }

        if (!TextUtils.isEmpty(keyWord)) {

            currentKeyWord = keyWord

        }


        // Order matters: setSortState(0) ends in autoRefresh, so the adapter, observer and refresh
        // listeners must already exist for the first page to be fetched and shown.
        initAdapter()
        initViewModel()
        initRefresh()
        setSortState(0)


    }

    // Highlights the tab at position (0 all, 1 sales, 2 price) and greys the others. It derives
    // sort from the position and that tab's direction flag, then reloads from page 1. sort is
    // written only inside the ?.run blocks, so it changes only when the matching view exists.
    private fun setSortState(position: Int) {


        allSortLayout?.run {
            setBackgroundResource(if (position == 0) R.drawable.dou_yin_sort_bg_checked else R.drawable.dou_yin_sort_bg_normal)
        }
        allSortView?.run {
            if (position == 0) {
                sort = "0"
            }
            setTextColor(ColorHelper.getColor(mBaseActivity(), if (position == 0) R.color.douYinTopColor else R.color.gray_6))
        }

        saleSortLayout?.run {
            setBackgroundResource(if (1 == position) R.drawable.dou_yin_sort_bg_checked else R.drawable.dou_yin_sort_bg_normal)
        }
        saleSortView?.run {
            setTextColor(ColorHelper.getColor(mBaseActivity(), if (1 == position) R.color.douYinTopColor else R.color.gray_6))
        }
        saleSortImage?.run {
            setImageResource(if (1 == position) {
                if(saleSortStatus){
                    sort = "2"
                    R.mipmap.shop_choice_checked_up
                }else{
                    sort = "1"
                    R.mipmap.shop_choice_checked_down
                }
            } else R.mipmap.shop_choice_normal)
        }


        priceSortLayout?.run {
            setBackgroundResource(if (2 == position) R.drawable.dou_yin_sort_bg_checked else R.drawable.dou_yin_sort_bg_normal)
        }
        priceSortView?.run {
            setTextColor(ColorHelper.getColor(mBaseActivity(), if (2 == position) R.color.douYinTopColor else R.color.gray_6))
        }
        priceSortImage?.run {
            setImageResource(if (2 == position) {
                if (priceSortStatus) {
                    sort = "4"
                    R.mipmap.shop_choice_checked_up
                }else{
                    sort = "3"
                    R.mipmap.shop_choice_checked_down
                }

            } else R.mipmap.shop_choice_normal)
        }

        refreshLayout?.autoRefresh()

    }

    private fun initRefresh() {

        refreshLayout?.initSmartRefreshLayout(hasGestureAction = false, refreshListener = OnRefreshListener {

            // A refresh starts over: page returns to 1 and the list is emptied and redrawn before
            // the request, so old rows never mix with a new sort or keyword.
            page = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()

            douYinViewModel?.requestCommodityList(mBaseActivity(), sort = sort, page = page.toString(), keyWord = currentKeyWord)


        }, loadMoreListener = OnLoadMoreListener {

            // Ignored while a previous page is still pending. page is advanced before the request,
            // e.g. from 1 to 2, and the observer restores it if the request fails.
            if (isLoadMore) {
                page += 1
                isLoadMore = false
                douYinViewModel?.requestCommodityList(mBaseActivity(), sort = sort, page = page.toString(), keyWord = currentKeyWord)


            }

        })

    }

    private fun initAdapter() {

        //初始化列表
        recyclerView?.apply {

            initRecyclerView(mBaseActivity(), spanCount = 2)


        }

        mAdapter = DouYinCommodityGridAdapter(dataList)
        recyclerView?.adapter = mAdapter
        mAdapter?.apply {
            // The tapped position indexes dataList to pick the itemid to open.
            setOnItemClickListener { adapter, view, position ->
                DouYinCommodityDetailActivity.startActivity(mBaseActivity(), itemId = dataList[position].itemid)
            }


        }

    }

    private fun initViewModel() {
        douYinViewModel = ViewModelProvider(this).get(DouYinViewModel::class.java)

        douYinViewModel?.requestCommodityListResult()?.observe(this, Observer {
            // Both finish calls run on every reply because the observer cannot tell whether it is
            // answering a refresh or a load-more.
            refreshLayout?.finishRefresh()
            refreshLayout?.finishLoadMore()
            isLoadMore = true
            // Only errcode 200 counts as success; a null reply or any other code goes to the error
            // branch.
            if (it != null && it.errcode == 200) {

                if (it.data != null) {
                    val data = it.data as ArrayList<DouYinCommodityListBean>
                    // An empty successful page leaves dataList unchanged, but page stays advanced
                    // and loading more stays enabled.
                    if (data.isNotEmpty()) {
                        dataList.addAll(data)
                    }
                    mAdapter?.notifyDataSetChanged()
                }
            } else {
                // Undoes the load-more increment so the same page is requested again, e.g. a
                // failure on page 3 sets page to 2 and the next load-more asks for 3 again. page 1
                // is never lowered, so a failed refresh retries page 1.
                if (page > 1) {
                    page -= 1
                }
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })

    }

}
