/*
 * Shows the points mall's home page from one index request with cid "0". The answer fills four
 * lists: the category grid, the limited-time session tabs, the chosen session's items and the
 * hot-exchange grid. initView binds each RecyclerView to an adapter over its list once, so later
 * updates only clear, refill and notify those same lists. initData observes the index LiveData
 * before calling requestIndex, so every answer reaches showIndex or becomes a toast. A session tab
 * tap refills the item list through showLimit, and a category or item tap opens its list or detail
 * screen with the tapped row's id.
 */
package com.ralvevio.fragment

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.fragment.BaseFragment
import com.cyvenia.oem.R
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.ralvevio.activity.RalveVioSearchActivity
import com.ralvevio.activity.RalveVioShoppingCartActivity
import com.ralvevio.adapter.RalveVioAllClassAdapter
import com.ralvevio.adapter.RalveVioCommodityGridAdapter
import com.ralvevio.adapter.RalveVioLimitListAdapter
import com.ralvevio.adapter.RalveVioLimitTitleAdapter
import com.ralvevio.bean.RalveVioChildrenBean
import com.ralvevio.bean.RalveVioIndexBean
import com.ralvevio.bean.RalveVioItemBean
import com.ralvevio.bean.RalveVioLimitTimeBean
import com.ralvevio.bean.RalveVioLimitTimeListBean
import com.ralvevio.utils.RalveVioCommodityDetailHelper
import com.ralvevio.utils.RalveVioHelper
import com.ralvevio.viewmodel.RalveVioViewModel
import com.utils.ColorHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.fragment_point_shop_home.*

/**
 * 积分商城首页(主题 "0"):分类、限时抢购(按场次)、热门兑换,来自 api/ralvevio/index
 */
class RalveVioRootFragment : BaseFragment() {

    companion object {
        /**
         * The defaults give a page with the back button hidden, titled 商城. Passing "show" turns on
         * the back button and the white title bar in initData.
         */
        fun newInstance(showBack: String = "hide", title: String = "商城") = RalveVioRootFragment().apply {
            arguments = Bundle().apply {
                putString("showBack", showBack)
                putString("title", title)
            }
        }
    }

    // Anything other than "show" (a tab of the main page) hides the back button.
    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }
    // A missing argument becomes empty, so centerText shows nothing rather than null.
    private val title by lazy { arguments().getString("title") ?: "" }
    private var ralveVioViewModel: RalveVioViewModel? = null
    // The adapters hold these lists by reference from initView on, so they are always cleared and
    // refilled in place and never replaced.
    private val classDataList = ArrayList<RalveVioChildrenBean>()
    private val limitDataList = ArrayList<RalveVioLimitTimeBean>()
    // Holds only the items of the currently chosen session and is replaced whenever showLimit
    // runs.
    private val limitItemDataList = ArrayList<RalveVioLimitTimeListBean>()
    private val hotDataList = ArrayList<RalveVioItemBean>()

    override fun getLayout(): Int = R.layout.fragment_point_shop_home

    override fun initView() {
        // The cart shortcut shows only when the stored cart switch is "1"; any other value, empty
        // included, hides it.
        if ("1" == StringHelper.getRalveVioCartOpen(mBaseActivity())) shoppingCartView.showViews() else shoppingCartView.goneViews()
        // Five categories per row. A click reads the tapped row's name and id straight from
        // classDataList, so its order must match the adapter's positions.
        classRecyclerView.initRecyclerView(mBaseActivity(), spanCount = 5).adapter = RalveVioAllClassAdapter(classDataList).apply {
            setOnItemClickListener { _, _, i -> RalveVioHelper.toRalveVioCommodityList(mBaseActivity(), title = classDataList[i].class_name, classId = classDataList[i].id) }
        }
        // Four session tabs per row; a tap swaps the item list below to that session's items.
        limitTitleRecyclerView.initRecyclerView(mBaseActivity(), spanCount = 4).adapter = RalveVioLimitTitleAdapter(limitDataList).apply {
            setOnItemClickListener { _, _, i -> showLimit(i) }
        }
        limitListRecyclerView.initRecyclerView(mBaseActivity()).adapter = RalveVioLimitListAdapter(limitItemDataList).apply {
            // Session items open their detail page with from "home" and the tapped row's id.
            setOnItemClickListener { _, _, i -> RalveVioCommodityDetailHelper.toRalveVioCommodityDetail(mBaseActivity(), from = "home", itemId = limitItemDataList[i].id) }
        }
        hotRecyclerView.initRecyclerView(mBaseActivity(), spanCount = 2).adapter = RalveVioCommodityGridAdapter(hotDataList).apply {
            setOnItemClickListener { _, _, i -> RalveVioCommodityDetailHelper.toRalveVioCommodityDetail(mBaseActivity(), from = "home", itemId = hotDataList[i].id) }
        }
    }

    override fun setListener() {
        backLayout.setOnClickListener {
            // When showBack is not "show" the click does nothing, so this page never finishes its
            // host activity then.
            if ("show" == showBack) mBaseActivity().finish()
        }
        searchRootLayout.setOnClickListener { startActivity(Intent(mBaseActivity(), RalveVioSearchActivity::class.java)) }
        shoppingCartView.setOnClickListener { RalveVioShoppingCartActivity.startActivity(mBaseActivity()) }
    }

    override fun initData() {
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            backLayout.showViews()
        } else {
            backLayout.goneViews()
        }
        centerText.text = title
        // The view model is scoped to this fragment, so the index LiveData and its last answer
        // last as long as the fragment's ViewModelStore.
        ralveVioViewModel = ViewModelProvider(this).get(RalveVioViewModel::class.java)
        // Registered before requestIndex so the answer is not missed. A null result or null data
        // counts as failure and toasts errmsg, which may itself be null.
        ralveVioViewModel?.requestIndexResult()?.observe(this, Observer { result ->
            if (result?.errcode == 200 && result.data != null) {
                showIndex(result.data as RalveVioIndexBean)
            } else {
                ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
            }
        })
        // The progress dialog shows by default and closes when the answer arrives.
        ralveVioViewModel?.requestIndex(mBaseActivity(), "0")
    }

    // Refills the three sections in place and hides any section whose list came back empty, so a
    // section shown by an earlier answer disappears too.
    private fun showIndex(data: RalveVioIndexBean) {
        classDataList.clear()
        classDataList.addAll(data.class_list)
        classRecyclerView.adapter?.notifyDataSetChanged()
        if (classDataList.isEmpty()) classRecyclerView.goneViews() else classRecyclerView.showViews()

        limitDataList.clear()
        limitDataList.addAll(data.limit_time)
        limitTitleRecyclerView.adapter?.notifyDataSetChanged()
        if (limitDataList.isEmpty()) limitRootLayout.goneViews() else limitRootLayout.showViews()
        // Always selects the first session. For example, three sessions show session 0's items,
        // and no sessions make getOrNull(0) null, which leaves the item list cleared and empty.
        showLimit(0)

        hotDataList.clear()
        hotDataList.addAll(data.hot_exchange)
        hotRecyclerView.adapter?.notifyDataSetChanged()
        if (hotDataList.isEmpty()) hotRootLayout.goneViews() else hotRootLayout.showViews()
    }

    /** Lists the commodities of the limited-time session at [position]. */
    private fun showLimit(position: Int) {
        limitItemDataList.clear()
        // getOrNull keeps an out-of-range position from throwing; the item list simply stays
        // empty.
        limitDataList.getOrNull(position)?.let { limitItemDataList.addAll(it.list) }
        limitListRecyclerView.adapter?.notifyDataSetChanged()
    }
}
