/*
 * Shows a paged product list under a horizontal category strip, loaded from the "api/tbk/items"
 * and "api/tbk/classlist" endpoints with filters passed in through transmitData. Taps on the sort
 * tabs and on the layout toggle all go through setChoiceState, which updates the header, sets the
 * sort fields or layout mode and calls autoRefresh. The refresh handler resets to page 1, empties
 * dataList, rebuilds the grid or single-column adapter and sends both requests. Load-more sends
 * only the items request for the next page and appends to dataList. The two lists are changed in
 * place, and then their adapters are notified.
 */
package com.telrozo.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyvenia.oem.R
import com.base.bean.TypeArgBean
import com.base.fragment.BaseFragment
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.telrozo.activity.TelroZoCommodityDetailActivity
import com.telrozo.activity.TelroZoSearchResultActivity
import com.telrozo.adapter.TelroZoClassAdapter
import com.telrozo.adapter.TelroZoCommodityGridAdapter
import com.telrozo.adapter.TelroZoCommodityHorizontalAdapter
import com.telrozo.bean.TelroZoClassListBean
import com.utils.ColorHelper
import com.utils.PreferenceHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.fragment_tao_shop_orther.*

class TelroZoOtherFragment : BaseFragment() {

    // Flipped on each tap of the second tab before setChoiceState(1) reads it, where true means
    // "asc". It starts false, so the first tap sorts ascending and the second sorts descending.
    private var getIsUpTwo: Boolean = false
    // Same toggle for the third (price) tab, kept apart so each tab remembers its own direction.
    private var getIsUpThree: Boolean = false
    private var classAdapter: TelroZoClassAdapter? = null
    private var gridAdapter: TelroZoCommodityGridAdapter? = null
    private var horizontalAdapter: TelroZoCommodityHorizontalAdapter? = null
    // Empty field and direction come from position 0 and are sent unchanged as the default order.
    private var getSortField: String = ""
    private var getSortDirection: String = ""
    // Filters set only by transmitData and sent with every request.
    private var getCid: String = ""
    private var getTag: String = ""
    private var getKeyWord: String = ""
    private var getItemType: String = ""
    private var classDataList: ArrayList<TelroZoClassListBean> = ArrayList()
    private var dataList: ArrayList<TypeArgBean> = ArrayList()
    // 1-based page number sent as "page". It is set back to 1 on each refresh.
    private var pageIndex: Int = 1
    // Set to false while a load-more request is pending. Any items result, whether from a refresh
    // or a load-more, and whether it succeeded or failed, sets it back to true.
    private var isLoadMore: Boolean = true
    // True selects the two-column grid adapter and false the one-column adapter. initData
    // overwrites it from preferences.
    private var getIsGrid: Boolean = true

    override fun transmitData(map: Map<*, *>?) {
        // If reading the map throws, the trace is printed and fields not yet assigned keep their
        // earlier values.
        try {
            if (map != null) {
                getCid = map["cid"].toString()
                // A missing key or a null value becomes an empty string here and on the next two
                // lines.
                getKeyWord = map["keyWord"]?.toString() ?: ""
                getTag = map["tag"]?.toString() ?: ""
                getItemType = map["item_type"]?.toString() ?: ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initView() {
    }

    override fun setListener() {
        // The first and fourth tabs pass no direction state. Only the sales and price tabs toggle
        // one.
        layoutOne?.setOnClickListener {
            setChoiceState(0)
        }

        layoutTwo?.setOnClickListener {
            // Because it flips on every tap, tapping the same tab again reverses the order.
            // Leaving the tab and coming back also flips it.
            getIsUpTwo = !getIsUpTwo
            setChoiceState(1)
        }

        layoutThree?.setOnClickListener {
            getIsUpThree = !getIsUpThree
            setChoiceState(2)
        }

        layoutFour?.setOnClickListener {
            setChoiceState(3)
        }
    }

    override fun initData() {
        // Sets the default sort state and header look before the refresh listener and adapters
        // exist.
        setChoiceState(0)
        // The layout mode persists across sessions under "telroZoIsGrid", defaulting to grid.
        getIsGrid = PreferenceHelper.getInstance(mBaseActivity()).getBoolean("telroZoIsGrid", true)
        if (getIsGrid) {
            imageViewFour?.setBackgroundResource(R.mipmap.commodity_show_grid)
        } else {
            imageViewFour?.setBackgroundResource(R.mipmap.commodity_show_horizontal)
        }
        initClassAdapter()
        initRefresh()
    }

    // Positions 0 to 2 select a sort tab, and any other value toggles the layout. Every branch
    // ends in autoRefresh, so the new state takes effect through a reload from page 1.
    private fun setChoiceState(position: Int) {
        when (position) {
            0 -> {
                //综合
                textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
                textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                imageViewOne?.setBackgroundResource(R.mipmap.shop_choice_checked)
                imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_normal)
                imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_normal)
                getSortField = ""
                getSortDirection = ""
                refreshLayout?.autoRefresh()
            }
            1 -> {
                //销量
                textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
                textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                imageViewOne?.setBackgroundResource(R.mipmap.shop_choice_normal)
                if (getIsUpTwo) {
                    imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_checked_up)
                    getSortDirection = "asc"
                } else {
                    imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_checked_down)
                    getSortDirection = "desc"
                }
                imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_normal)
                getSortField = "sales"
                refreshLayout?.autoRefresh()
            }
            2 -> {
                //价格
                textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
                imageViewOne?.setBackgroundResource(R.mipmap.shop_choice_normal)
                imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_normal)
                if (getIsUpThree) {
                    imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_checked_up)
                    getSortDirection = "asc"
                } else {
                    imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_checked_down)
                    getSortDirection = "desc"
                }
                getSortField = "price"
                refreshLayout?.autoRefresh()
            }
            else -> {
                //显示状态
                getIsGrid = !getIsGrid
                // Saving here is what lets initData restore the choice. Only the icon changes in
                // this branch; the refresh handler swaps the adapter.
                PreferenceHelper.getInstance(mBaseActivity()).put("telroZoIsGrid", getIsGrid)
                if (getIsGrid) {
                    imageViewFour?.setBackgroundResource(R.mipmap.commodity_show_grid)
                } else {
                    imageViewFour?.setBackgroundResource(R.mipmap.commodity_show_horizontal)
                }
                refreshLayout?.autoRefresh()
            }
        }
    }

    // Enables load-more and installs the refresh and load-more handlers that drive every request.
    private fun initRefresh() {
        refreshLayout?.autoRefresh()
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setOnRefreshListener{
            pageIndex = 1
            // Cleared before the adapter is rebuilt, so the new adapter starts empty and page 1
            // results are not appended after old items.
            dataList.clear()
            // A new adapter and layout manager are made on every refresh, not only after a toggle,
            // so the recycler always matches getIsGrid.
            if (getIsGrid) {
                initGridAdapter()
                gridAdapter?.notifyDataSetChanged()
            } else {
                initHorizontalAdapter()
                horizontalAdapter?.notifyDataSetChanged()
            }
            // Both requests read the current field values. The category strip is reloaded on each
            // refresh but not on load-more.
            requestItems(getKeyWord, getSortField, getSortDirection, getCid, getTag, getItemType)
            requestClassList(getCid, getItemType)
        }

        refreshLayout?.setOnLoadMoreListener{
            // Drops load-more events while an earlier one has not returned, so pageIndex cannot
            // skip pages.
            if (isLoadMore) {
                // The page number is advanced before the request and rolled back on failure, so
                // a failed page is asked for again on the next load-more.
                pageIndex++
                isLoadMore = false
                requestItems(getKeyWord, getSortField, getSortDirection, getCid, getTag, getItemType)
            }
        }
    }

    // Horizontal category strip. Tapping an entry opens the search result screen with that entry's
    // cid.
    private fun initClassAdapter() {
        classAdapter = TelroZoClassAdapter(classDataList)
        classRecyclerView?.layoutManager = LinearLayoutManager(mBaseActivity(), LinearLayoutManager.HORIZONTAL, false)
        classRecyclerView?.adapter = classAdapter
        classAdapter?.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(mBaseActivity(), TelroZoSearchResultActivity::class.java)
            intent.putExtra("cid", classDataList[position].cid)
            startActivity(intent)
        }
    }

    private fun initGridAdapter() {
        gridAdapter = TelroZoCommodityGridAdapter(dataList)
        // Span count 2 gives two items per row.
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 2)
        recyclerView?.adapter = gridAdapter
        gridAdapter?.setOnItemClickListener{ adapter, view, position ->
            val intent = Intent(mBaseActivity(), TelroZoCommodityDetailActivity::class.java)
            // The position indexes dataList, the same list this adapter was built from.
            intent.putExtra("item_id", dataList[position].item_id)
            startActivity(intent)
        }
    }

    private fun initHorizontalAdapter() {
        horizontalAdapter = TelroZoCommodityHorizontalAdapter(dataList)
        // One span gives a single full-width column for the horizontal item layout.
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
        recyclerView?.adapter = horizontalAdapter
        horizontalAdapter?.setOnItemClickListener{ adapter, view, position ->
            val intent = Intent(mBaseActivity(), TelroZoCommodityDetailActivity::class.java)
            intent.putExtra("item_id", dataList[position].item_id)
            startActivity(intent)
        }
    }

    // The page comes from the pageIndex field, not from a parameter, and the page size is fixed at
    // 10.
    private fun requestItems(keyWord: String, sortField: String, sortDirection: String, cid: String, tag: String, itemType: String) {
        val map = HashMap<String, Any>()
        map["q"] = keyWord
        map["sort_field"] = sortField
        map["sort_direction"] = sortDirection
        map["cid"] = cid
        map["tag"] = tag
        map["page"] = pageIndex.toString()
        map["pagesize"] = "10"
        map["item_type"] = itemType
        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "api/tbk/items", map, TypeArgBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                val result = model as HttpResult<*>
                // Both finish calls run whatever triggered the request, so neither indicator stays
                // spinning.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                isLoadMore = true
                // An errcode of 200 counts as success, and data is cast to a list of TypeArgBean.
                if (200 == result.getErrcode()) {
                    val list = result.data as ArrayList<TypeArgBean>
                    // An empty page adds nothing and leaves pageIndex where it is. For example, if
                    // page 3 comes back empty, the next load-more asks for page 4.
                    if (list.isNotEmpty()) {
                        dataList.addAll(list)
                    }
                    // Only the adapter for the current mode is notified, since the other one may
                    // be null or no longer attached.
                    if (getIsGrid) {
                        gridAdapter?.notifyDataSetChanged()
                    } else {
                        horizontalAdapter?.notifyDataSetChanged()
                    }
                } else {
                    // Rolls back only past page 1. A failed load-more of page 3 returns to 2,
                    // while a failed refresh stays at 1.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                    ToastHelper.shortToast(mBaseActivity(), result.getErrmsg())
                }
            }
        })
    }

    // Loads the category strip for the current cid and item type.
    private fun requestClassList(cid: String, itemType: String) {
        val map = HashMap<String, Any>()
        map["cid"] = cid
        map["item_type"] = itemType
        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "api/tbk/classlist", map, TelroZoClassListBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                val result = model as HttpResult<*>
                if (200 == result.getErrcode()) {
                    val list = result.data as ArrayList<TelroZoClassListBean>
                    // A non-empty result replaces the entries. An empty one only hides the strip
                    // and keeps the old entries. On an error the entries and visibility are left
                    // unchanged.
                    if (list.isNotEmpty()) {
                        classDataList.clear()
                        classDataList.addAll(list)
                        classRecyclerView?.visibility = View.VISIBLE
                    } else {
                        classRecyclerView?.visibility = View.GONE
                    }
                    classAdapter?.notifyDataSetChanged()
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.getErrmsg())
                }
            }
        })
    }

    // The layout whose views the synthetic accessors imported above refer to.
    override fun getLayout(): Int {
        return R.layout.fragment_tao_shop_orther
    }

}
