/*
 * Shows a paged two-column grid of commodities for one category id, with three sort tabs that
 * reload the list. initData sets up the adapter, the view model observer and the refresh layout,
 * then selects the default tab, whose autoRefresh sends the first page request. Refresh clears the
 * shared dataList and requests page 1. Load-more advances pageIndex and requests the next page.
 * The observer appends each successful page to dataList and rolls pageIndex back on failure, while
 * getSort is written as a side effect of restyling the tabs.
 */
package com.dalrano.fragment

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.dalrano.activity.DouYinCommodityDetailActivity
import com.dalrano.adapter.DouYinCommodityGridAdapter
import com.dalrano.bean.DouYinCommodityListBean
import com.dalrano.viewmodel.DouYinViewModel
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.cyvenia.oem.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.ColorHelper
import com.utils.ToastHelper

class DouYinFragment : BaseFragment() {

    /**
     * Read lazily from the arguments written by newInstance; a missing key yields an empty string.
     */
    private val getCid: String by lazy { arguments().getString("cid") ?: "" }

    private var douYinViewModel: DouYinViewModel? = null
    /**
     * The adapter is built with this same instance, so the list is only cleared and appended in
     * place, never reassigned.
     */
    private var dataList = ArrayList<DouYinCommodityListBean>()
    private var mAdapter: DouYinCommodityGridAdapter? = null
    private var pageIndex = 1
    /**
     * Guards against overlapping load-more requests: cleared when a page is requested and set
     * again when any result arrives.
     */
    private var isLoadMore = true
    private var getSort = "0" //0:默认　1:销量下序 2:销量上序 3:价格降序 4:价格升序
    /**
     * Direction flags that flip on every tap and persist across tab switches: true gives ascending
     * ("2" or "4") and false gives descending ("1" or "3").
     */
    private var saleSortStatus = false
    private var priceSortStatus = false

    override fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.allSortLayout)?.let { view ->
            view.setOnClickListener {
                setSortState(0)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.saleSortLayout)?.let { view ->
            view.setOnClickListener {
                // Toggled before restyling so the new direction is applied; the first tap turns
                // false into true, giving getSort "2" with the up arrow.
                saleSortStatus = !saleSortStatus
                setSortState(1)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.priceSortLayout)?.let { view ->
            view.setOnClickListener {
                priceSortStatus = !priceSortStatus
                setSortState(2)
            }
        }
    }

    /**
     * Expects position 0, 1 or 2 and restyles all three tabs. The selected tab's branch writes
     * getSort, and the final autoRefresh then fires onRefresh, which sends getSort as the sort
     * code.
     */
    private fun setSortState(position: Int) {
        requireView().findViewById<LinearLayout>(R.id.allSortLayout)?.setBackgroundResource(if (position == 0) R.drawable.dou_yin_sort_bg_checked else R.drawable.dou_yin_sort_bg_normal)
        requireView().findViewById<TextView>(R.id.allSortView)
                ?.setTextColor(
                    ColorHelper.getColor(
                        mBaseActivity(),
                        if (position == 0) {
                            // Because the assignment sits inside an argument of a ?. call, a
                            // missing view skips evaluating the argument and leaves getSort
                            // unchanged.
                            getSort = "0"
                            R.color.douYinTopColor
                        } else R.color.gray_6
                    )
                )

        requireView().findViewById<LinearLayout>(R.id.saleSortLayout)?.setBackgroundResource(if (1 == position) R.drawable.dou_yin_sort_bg_checked else R.drawable.dou_yin_sort_bg_normal)
        requireView().findViewById<TextView>(R.id.saleSortView)
            ?.setTextColor(
                ColorHelper.getColor(
                    mBaseActivity(),
                    if (1 == position)
                        R.color.douYinTopColor
                    else
                        R.color.gray_6
                )
            )
        requireView().findViewById<ImageView>(R.id.saleSortImage)
            ?.setImageResource(
                if (1 == position) {
                    if (saleSortStatus) {
                        getSort = "2"
                        R.mipmap.shop_choice_checked_up
                    } else {
                        getSort = "1"
                        R.mipmap.shop_choice_checked_down
                    }
                } else R.mipmap.shop_choice_normal
            )

        requireView().findViewById<LinearLayout>(R.id.priceSortLayout)?.setBackgroundResource(if (2 == position) R.drawable.dou_yin_sort_bg_checked else R.drawable.dou_yin_sort_bg_normal)
        requireView().findViewById<TextView>(R.id.priceSortView)
            ?.setTextColor(
                ColorHelper.getColor(
                    mBaseActivity(),
                    if (2 == position)
                        R.color.douYinTopColor
                    else
                        R.color.gray_6
                )
            )
        requireView().findViewById<ImageView>(R.id.priceSortImage)
            ?.setImageResource(
                if (2 == position) {
                    if (priceSortStatus) {
                        getSort = "4"
                        R.mipmap.shop_choice_checked_up
                    } else {
                        getSort = "3"
                        R.mipmap.shop_choice_checked_down
                    }
                } else R.mipmap.shop_choice_normal
            )

        // Runs last so the refresh reads the getSort value just written above.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            ?.autoRefresh()
    }

    /**
     * The adapter and observer must exist before the first request, so setSortState comes last,
     * because its autoRefresh triggers that request.
     */
    override fun initData() {
        initAdapter()
        initViewModel()
        initRefresh()
        setSortState(0)
    }

    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            ?.initSmartRefreshLayout(false,
                onRefresh = {
                    pageIndex = 1
                    dataList.clear()
                    mAdapter?.notifyDataSetChanged()
                    douYinViewModel?.requestCommodityList(mBaseActivity(), sort = getSort, cid = getCid, page = pageIndex.toString())
                },
                onLoadMore = {
                    if (isLoadMore) {
                        // Advanced before the request is sent and decremented by the observer on
                        // failure: if page 3 fails, pageIndex returns to 2 and the next load-more
                        // asks for 3 again.
                        pageIndex++
                        isLoadMore = false
                        douYinViewModel?.requestCommodityList(mBaseActivity(), sort = getSort, cid = getCid, page = pageIndex.toString())
                    }
                })
    }

    private fun initAdapter() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.initRecyclerView(
            mBaseActivity(),
            spanCount = 2
        )

        mAdapter = DouYinCommodityGridAdapter(dataList);
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        // position indexes dataList directly, which works because it is the list the adapter
        // displays.
        mAdapter?.setOnItemClickListener { _, _, position ->
            DouYinCommodityDetailActivity.startActivity(
                mBaseActivity(),
                itemId = dataList[position].itemid
            )
        }
    }

    override fun initView() {

    }

    private fun initViewModel() {
        douYinViewModel = ViewModelProvider(this)[DouYinViewModel::class.java]
        // Owned by this fragment, so results are delivered only while it is active; one observer
        // serves both refresh and load-more.
        douYinViewModel?.requestCommodityListResult()?.observe(this, { result ->
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            // Reset on every result, success or failure, so a failed page never blocks later
            // load-more attempts; pageIndex is rolled back after a failure.
            isLoadMore = true

            // Only errcode 200 counts as success; a success with null data leaves the list and the
            // adapter untouched.
            if (null != result && 200 == result.errcode) {
                result.data?.let {
                    val dataArr = it as ArrayList<DouYinCommodityListBean>
                    // An empty page appends nothing but still notifies the adapter.
                    if (!dataArr.isNullOrEmpty()) {
                        dataList.addAll(dataArr)
                    }
                    mAdapter?.notifyDataSetChanged()
                }
            } else {
                // Keeps pageIndex at or above 1; a failed first page stays at 1.
                if (pageIndex > 1) {
                    pageIndex--
                }
                // When result is null, the message passed is null.
                ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
            }
        })
    }

    override fun getLayout(): Int {
        return R.layout.fragment_dou_yin
    }

    companion object {
        /**
         * Stores cid under the "cid" key that getCid reads.
         */
        fun newInstance(cid: String): DouYinFragment {
            val fragment = DouYinFragment()
            val bundle = Bundle()
            bundle.putString("cid", cid)
            fragment.arguments = bundle
            return fragment
        }
    }
}
