/*
 * Shows a column of category titles next to a list of category items, and both adapters wrap the
 * same dataList, so an index in one list is used as the index in the other. initData sets up the
 * view model, takes the list's layout manager, builds both adapters and then asks the view model
 * for the categories. The observed result refills dataList and redraws both adapters. Tapping a
 * title checks it and scrolls the list to that position. Scrolling the list moves the title column
 * and checks the title at the list's first visible position. The showBack argument decides whether
 * the back layout is shown and whether it closes the activity.
 */
package com.ralvevio.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.rongcloud.im.R
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.ralvevio.activity.RalveVioSearchActivity
import com.ralvevio.adapter.RalveVioClassifyListItemAdapter
import com.ralvevio.adapter.RalveVioClassifyListTitleAdapter
import com.ralvevio.bean.RalveVioCategoryListBean
import com.ralvevio.viewmodel.RalveVioViewModel
import com.utils.ColorHelper

/**
 * 积分商城商品分类根布局
 */
class RalveVioClassifyListRootFragment : BaseFragment() {

    companion object {
        /**
         * Stores showBack in the arguments; only the exact value "show" makes the back layout
         * visible and lets it finish the activity, and any other value hides it.
         */
        fun newInstance(showBack: String) =
            RalveVioClassifyListRootFragment().apply {
                arguments = Bundle().apply {
                    putString("showBack", showBack)
                }
            }
    }

    private val showBack: String by lazy {
        // Read once, on first use; a missing argument falls back to "hide", which acts like any
        // other value that is not "show".
        arguments().getString("showBack") ?: "hide"
    }

    private var titleAdapter: RalveVioClassifyListTitleAdapter? = null
    private var listAdapter: RalveVioClassifyListItemAdapter? = null

    /**
     * Both adapters are built on this one instance, and the observer clears and refills it in
     * place, so both adapters keep seeing the current categories.
     */
    private val dataList = ArrayList<RalveVioCategoryListBean>()

    //分类列表viewmodel
    private var ralveVioViewModel: RalveVioViewModel? = null

    /**
     * Assigned in initData; until then the scroll and click handlers reach it only through safe
     * calls.
     */
    private var manager: GridLayoutManager? = null

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.activity_point_shop_classify_list
    }

    override fun initView() {
        requireView().apply {
            findViewById<RecyclerView>(R.id.titleRecyclerView)?.initRecyclerView(
                mBaseActivity(), spanCount = 1
            )?.isFocusable = false
            findViewById<RecyclerView>(R.id.listRecyclerView)?.initRecyclerView(
                mBaseActivity(), spanCount = 1
            )?.isFocusable = false
        }
    }

    override fun setListener() {
        requireView().apply {
            findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
                if ("show" == showBack) {
                    mBaseActivity().finish()
                }
            }
            //搜索
            findViewById<LinearLayout>(R.id.searchRootLayout)?.setOnClickListener {
                startActivity(
                    Intent(mBaseActivity(),
                        RalveVioSearchActivity::class.java)
                )
            }
            findViewById<RecyclerView>(R.id.listRecyclerView).addOnScrollListener(object :
                RecyclerView.OnScrollListener() {

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Index of the top visible row of the list, or -1 when no row is visible, in
                    // which case the titles are left as they are.
                    var findFirstVisibleItemPosition = manager?.findFirstVisibleItemPosition()
                    if (findFirstVisibleItemPosition == null || findFirstVisibleItemPosition != -1) {
                        requireView().findViewById<RecyclerView>(R.id.titleRecyclerView).smoothScrollToPosition(
                            findFirstVisibleItemPosition!!
                        )
                            // Only the title whose index equals the top list row is checked; e.g.
                            // with row 3 at the top, title 3 is checked and all others are
                            // cleared.
                            dataList.apply {
                                (0 until size).forEach {
                                    get(it).isChecked =
                                        findFirstVisibleItemPosition != null && it == findFirstVisibleItemPosition
                                }
                        }
                        // A full redraw is used because the previously checked title, wherever it
                        // is, must also be redrawn as unchecked.
                        titleAdapter?.notifyDataSetChanged()
                    }
                }
            })
        }
    }

    override fun initData() {
        if ("show" == showBack) {
            // Tints the title bar white only when the screen is shown with a back button.
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
            requireView().findViewById<LinearLayout>(R.id.backLayout).showViews()
        } else {
            requireView().findViewById<LinearLayout>(R.id.backLayout).goneViews()
        }

        // The observer is registered before the request below is sent, so the result cannot arrive
        // with nothing listening.
        initViewModel()
        // Reads the layout manager that initView installed on the list; the cast throws if it is
        // not a GridLayoutManager.
        manager = requireView().findViewById<RecyclerView>(R.id.listRecyclerView).layoutManager as GridLayoutManager
        initTitleAdapter()
        initListAdapter()
        ralveVioViewModel?.requestCategoryList(mBaseActivity())
    }

    private fun initTitleAdapter() {
        titleAdapter = RalveVioClassifyListTitleAdapter(dataList)
        requireView().apply {
            findViewById<RecyclerView>(R.id.titleRecyclerView)?.adapter = titleAdapter
            // Checks only the tapped index i, redraws the titles, and pins list item i to the top
            // with zero offset.
            titleAdapter?.setOnItemClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int ->
                dataList.apply {
                    (0 until size).forEach {
                        get(it).isChecked = it == i
                    }
                }
                titleAdapter?.notifyDataSetChanged()
                manager?.scrollToPositionWithOffset(i, 0)
            }
        }
    }

    private fun initListAdapter() {
        listAdapter = RalveVioClassifyListItemAdapter(dataList)
        requireView().run {
            findViewById<RecyclerView>(R.id.listRecyclerView)?.adapter = listAdapter
        }
    }

    private fun initViewModel() {
        ralveVioViewModel = ViewModelProvider(this).get(RalveVioViewModel::class.java)
        // The observer is tied to the fragment's lifecycle; a null result or non-list data leaves
        // dataList empty, and filterIsInstance drops any entry that is not a category bean.
        ralveVioViewModel?.requestCategoryListResult()?.observe(this, Observer {
            // 分类数据返回后刷新标题和列表
            dataList.clear()
            (it?.data as? List<*>)?.let { list -> dataList.addAll(list.filterIsInstance<RalveVioCategoryListBean>()) }
            titleAdapter?.notifyDataSetChanged()
            listAdapter?.notifyDataSetChanged()
        })
    }
}
