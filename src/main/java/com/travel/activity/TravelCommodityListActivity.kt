/*
 * Shows a travel commodity list that the user filters with four tabs and a keyword search, and
 * opens a detail screen when an item is tapped. initData reads the launch extras, builds the
 * adapter over commodityDataList, subscribes to the view model's result, wires the refresh layout,
 * then selects the default tab. Tabs and search only set getType or getKeyWord and call
 * autoRefresh, so any request happens through the RefreshListener and LoadMoreListener given this
 * activity. The observer appends each successful result into commodityDataList, which is the same
 * list the adapter shows and item clicks index into; pageIndex and isLoadMore are public state
 * shared with those listeners.
 */
package com.travel.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.rongcloud.im.R
import com.base.activity.BaseActivity
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.http.HttpResult
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.travel.adapter.TravelCommodityHorizontalAdapter
import com.travel.bean.TravelCommodityListBean
import com.travel.viewmodel.TravelViewModel
import com.utils.ColorHelper
import com.utils.ToastHelper

class TravelCommodityListActivity : BaseActivity() {
    companion object{
        /**
         * Does nothing when context is null; every argument is stored as a string extra that
         * initData reads back, and any empty value leaves that field at its empty default.
         */
        fun startActivity(context: Context?,showBack: String = "show",title: String = "商品详情"
                          ,locationId: String = "",  cId: String = ""){
            context?.let {
                val intent = Intent(it, TravelCommodityListActivity::class.java)
                intent.putExtra("showBack",showBack)
                intent.putExtra("title",title)
                intent.putExtra("locationId",locationId)
                intent.putExtra("cId",cId)
                it.startActivity(intent)
            }
        }
    }

    /**
     * Only the exact value "show" shows the back button and lets it close the screen.
     */
    private var getShowBack = ""
    private var getTitle = ""
    var getLocationId = ""
    var getCId = ""
    /**
     * Filter key written only by setChoiceTitleSate: "nobooking", "nearby", "fromsale" or "daynew"
     * for tabs 0 to 3.
     */
    var getType = ""
    /**
     * Updated only by a search with non-empty text; clearing the input box leaves the last keyword
     * in place.
     */
    var getKeyWord = ""

    var commodityAdapter: TravelCommodityHorizontalAdapter? = null
    /**
     * The adapter is built on this same instance, so appending here and calling
     * notifyDataSetChanged is enough to update the list, and click positions match its indices.
     */
    var commodityDataList = ArrayList<TravelCommodityListBean>()
    var travelViewModel: TravelViewModel? = null

    /**
     * Starts at 1; the observer steps it back by one after a failed result, but never below 1.
     */
    var pageIndex: Int = 1
    /**
     * Reset to true after every result, whether it succeeded or failed.
     */
    var isLoadMore: Boolean = true

    override fun initView() {

    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            // When back is hidden, taps do nothing, even though the layout may still receive them.
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
        findViewById<EditText>(R.id.searchInputView)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Clear button shows only while there is text; clearing the box through
                // searchClearLayout triggers this again and hides it.
                if (s.isNotEmpty()) {
                    findViewById<LinearLayout>(R.id.searchClearLayout)?.visibility = View.VISIBLE
                }else {
                    findViewById<LinearLayout>(R.id.searchClearLayout)?.visibility = View.GONE
                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        findViewById<EditText>(R.id.searchInputView)?.setOnEditorActionListener { v, actionId, event ->
            return@setOnEditorActionListener when (actionId) {
                // Only the keyboard's search action is handled; returning false for other actions
                // lets the system handle them.
                EditorInfo.IME_ACTION_SEARCH -> {
                    val imm = findViewById<EditText>(R.id.searchInputView).context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(mBaseActivity().getCurrentFocus()?.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
                    // An empty query shows the field's hint as a toast and does not refresh, so
                    // the previous getKeyWord stays in use.
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.searchInputView).text)) {
                        ToastHelper.shortToast(mBaseActivity(), findViewById<EditText>(R.id.searchInputView)?.hint)
                    }else{
                        getKeyWord = findViewById<EditText>(R.id.searchInputView).text.toString()
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
                    }
                    true
                }
                else -> false
            }
        }
        findViewById<LinearLayout>(R.id.searchClearLayout)?.setOnClickListener {
            // Only empties the box; it does not reset getKeyWord or start a new request.
            findViewById<EditText>(R.id.searchInputView).setText("")
        }
        findViewById<LinearLayout>(R.id.searchTextView)?.setOnClickListener {
            // Unlike the keyboard path, this shows a fixed message for empty input and hides the
            // keyboard only when there is text.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.searchInputView).text)) {
                ToastHelper.shortToast(mBaseActivity(), "请输入关键字")
            }else{
                val imm = findViewById<EditText>(R.id.searchInputView).context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(mBaseActivity().getCurrentFocus()?.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
                getKeyWord = findViewById<EditText>(R.id.searchInputView).text.toString()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
            }
        }

        findViewById<TextView?>(R.id.noAppointmentView)?.setOnClickListener {
            setChoiceTitleSate(0)
        }
        findViewById<TextView?>(R.id.nearbyTextView)?.setOnClickListener {
            setChoiceTitleSate(1)
        }
        findViewById<TextView?>(R.id.offShelfView)?.setOnClickListener {
            setChoiceTitleSate(2)
        }
        findViewById<TextView?>(R.id.todayTextView)?.setOnClickListener {
            setChoiceTitleSate(3)
        }
    }

    override fun initData() {
        // A missing or empty extra keeps the empty default, so the !! below only runs on a
        // non-null value.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }
        if ("show" == getShowBack) {
            setTitleLayoutColor(mBaseActivity(),ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
            findViewById<LinearLayout?>(R.id.backLayout).showViews()
        }else{
            findViewById<LinearLayout?>(R.id.backLayout).goneViews()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("locationId"))) {
            getLocationId = intent.getStringExtra("locationId")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("cId"))) {
            getCId = intent.getStringExtra("cId")!!
        }

        // Order matters: the adapter, the observer and the refresh listeners must all exist before
        // setChoiceTitleSate(1) calls autoRefresh, or the first load would have nothing to receive
        // or show it.
        initCommodityAdapter()
        initViewModel()
        initRefresh()
        // The default tab is 1, so the first load uses getType "nearby".
        setChoiceTitleSate(1)
    }

    private fun initCommodityAdapter(){
        findViewById<RecyclerView?>(R.id.commodityRecyclerView)?.initRecyclerView(mBaseActivity(), 0,1,0,false)
        commodityAdapter = TravelCommodityHorizontalAdapter(commodityDataList)
        findViewById<RecyclerView?>(R.id.commodityRecyclerView)?.adapter = commodityAdapter
        // Looks up the item in commodityDataList by position, so it depends on that list and the
        // adapter's data staying the same instance.
        commodityAdapter?.setOnItemClickListener { adapter, view, position ->
            TravelCommodityDetailActivity.startActivity(mBaseActivity(), itemId = commodityDataList[position].item_id)
        }
    }

    private fun initRefresh(){
        // The listeners receive this activity, which is how they can read getType, getKeyWord and
        // pageIndex.
        findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.initSmartRefreshLayout(false,false, RefreshListener(this),LoadMoreListener(this))
    }

    /**
     * Highlights the tab at position and sets getType inside the chosen if-branch; for example,
     * position 2 colours offShelfView white and sets "fromsale". A value outside 0 to 3
     * un-highlights every tab and leaves getType unchanged. A tab whose view is missing can never
     * set its type.
     */
    private fun setChoiceTitleSate(position: Int) {
        findViewById<TextView>(R.id.noAppointmentView)?.let {
            it.setTextColor(ColorHelper.getColor(mBaseActivity(), if(position == 0) {
                getType = "nobooking"
                com.cyvenia.oem.R.color.white
            } else com.cyvenia.oem.R.color.black_3))
            it.setBackgroundResource(if(position == 0) com.cyvenia.oem.R.mipmap.travel_choice_title_image else com.cyvenia.oem.R.drawable.rectangle_white_bg)
        }
        findViewById<TextView>(R.id.nearbyTextView)?.let {
            it.setTextColor(ColorHelper.getColor(mBaseActivity(), if(1 == position) {
                getType = "nearby"
                com.cyvenia.oem.R.color.white
            } else com.cyvenia.oem.R.color.black_3))
            it.setBackgroundResource(if(1 == position) com.cyvenia.oem.R.mipmap.travel_choice_title_image else com.cyvenia.oem.R.drawable.rectangle_white_bg)
        }
        findViewById<TextView>(R.id.offShelfView)?.let {
            it.setTextColor(ColorHelper.getColor(mBaseActivity(),if(2 == position){
                getType = "fromsale"
                com.cyvenia.oem.R.color.white
            } else com.cyvenia.oem.R.color.black_3))
            it.setBackgroundResource(if(2 == position) com.cyvenia.oem.R.mipmap.travel_choice_title_image else com.cyvenia.oem.R.drawable.rectangle_white_bg)
        }
        findViewById<TextView>(R.id.todayTextView)?.let {
            it.setTextColor(ColorHelper.getColor(mBaseActivity(),if(3 == position){
                getType = "daynew"
                com.cyvenia.oem.R.color.white
            } else com.cyvenia.oem.R.color.black_3))
            it.setBackgroundResource(if(3 == position) com.cyvenia.oem.R.mipmap.travel_choice_title_image else com.cyvenia.oem.R.drawable.rectangle_white_bg)
        }
        // Every tab tap refreshes, even if that tab is already selected.
        findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.autoRefresh()
    }

    private fun initViewModel(){
        travelViewModel = ViewModelProvider(this).get(TravelViewModel::class.java)
        travelViewModel?.requestCommodityListResult()?.observe(this, Observer { httpResult: HttpResult<ArrayList<TravelCommodityListBean>?>? ->
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            isLoadMore = true
            // Success requires a non-null result with errcode 200; a null result falls into the
            // error branch and shows its null message.
            if(null != httpResult && 200 == httpResult.errcode) {
                // Results are appended, never replaced here, and an empty page adds nothing but
                // still notifies the adapter.
                if(null != httpResult.data){
                    (httpResult.data as ArrayList<TravelCommodityListBean>).let {if (it.isNotEmpty()) commodityDataList.addAll(it) }
                    commodityAdapter?.notifyDataSetChanged()
                }
            } else {
                // Rolls the page back so the next load-more asks for the same page again; for
                // example, a failed page 3 leaves pageIndex at 2.
                if (pageIndex > 1) pageIndex--
                ToastHelper.shortToast(mBaseActivity(),httpResult?.getErrmsg())
            }
        })
    }

    override fun getLayoutResource(): Int {
        return com.cyvenia.oem.R.layout.activity_travel_commodity_list
    }
}
