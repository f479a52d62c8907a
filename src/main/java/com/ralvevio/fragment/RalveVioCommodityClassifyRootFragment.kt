/*
 * Shows a list of categories beside a paged list of commodities, with a keyword search that
 * filters the commodities. initData creates the ViewModel and its two observers, sets up both
 * adapters and the refresh layout, and then requests the categories. When the category result
 * arrives, it checks the first category and calls autoRefresh. The refresh listener then asks for
 * page 1 of commodities using the current getClassId and getKeyWord, and the commodity observer
 * appends the returned items. Category clicks and every search path only update getClassId or
 * getKeyWord before calling autoRefresh, so all reloads pass through onRefresh, which shares
 * pageIndex and isLoadMore with the load-more listener and the commodity observer.
 */
package com.ralvevio.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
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
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.http.HttpResult
import com.ralvevio.adapter.RalveVioCommodityClassifyListAdapter
import com.ralvevio.adapter.RalveVioCommodityClassifyTitleAdapter
import com.ralvevio.bean.RalveVioCategoryListBean
import com.ralvevio.bean.RalveVioItemBean
import com.ralvevio.bean.RalveVioItemsBean
import com.ralvevio.utils.RalveVioCommodityDetailHelper
import com.ralvevio.viewmodel.RalveVioViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ColorHelper
import com.utils.ToastHelper

class RalveVioCommodityClassifyRootFragment : BaseFragment() {

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.activity_point_shop_commodity_classify
    }

    /**
     * If the arguments have no "showBack" string, this falls back to "hide", while newInstance
     * defaults to "show", so the two defaults differ.
     */
    private val getShowBack: String by lazy {
        arguments().getString("showBack") ?: "hide"
    }

    companion object {
        /**
         * showBack:show，hide
         */
        fun newInstance(showBack: String = "show"): RalveVioCommodityClassifyRootFragment {
            // The bundle carries only the showBack flag; elsewhere only the exact string "show" is
            // tested, so any other value behaves like "hide".
            val fragment = RalveVioCommodityClassifyRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var ralveVioViewModel: RalveVioViewModel? = null
    //<editor-fold desc="初始化">
    override fun initView() {
    }

    override fun initData() {
        // Only an exact, case-sensitive "show" sets the white title colour and makes the back bar
        // visible; every other value hides the bar.
        if ("show" == getShowBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white));
            showViews(requireView().findViewById<LinearLayout>(R.id.backRootLayout))
        } else {
            goneViews(requireView().findViewById<LinearLayout>(R.id.backRootLayout))
        }
        // initViewModel must run before the request on the last line, because that call goes
        // through ralveVioViewModel?. and would be skipped silently while the field is still null.
        initViewModel()
        initTitleAdapter()
        initCommodityAdapter()
        initRefresh()
        // The category request starts the first commodity load, because its observer ends with
        // autoRefresh.
        ralveVioViewModel?.requestCategoryList(mBaseActivity())
    }

    override fun setListener() {
        // Finishing the host activity is limited to "show" mode; in any other mode the bar was
        // made gone in initData.
        requireView().findViewById<LinearLayout?>(R.id.backRootLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if ("show" == getShowBack) {
                    mBaseActivity().finish()
                }
            }
        })

        requireView().findViewById<EditText>(R.id.inputContentView)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The elvis operator binds tighter than the comparison, so a null Editable counts
                // as length 0 and takes the empty branch.
                if (s?.length ?: 0 > 0) {
                    showViews(requireView().findViewById<LinearLayout>(R.id.searchClearLayout), requireView().findViewById<LinearLayout>(R.id.searchTextView))
                } else {
                    // Emptying the box clears the keyword and reloads the current category
                    // unfiltered; the clear button at searchClearLayout reaches this branch
                    // through setText("").
                    getKeyWord = ""
                    requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.autoRefresh()
                    goneViews(requireView().findViewById<LinearLayout>(R.id.searchClearLayout), requireView().findViewById<LinearLayout>(R.id.searchTextView))
                }
            }
        })

        requireView().findViewById<EditText>(R.id.inputContentView)?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME search action is consumed, returning true; any other action returns
                // false and is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val imm = (requireView().findViewById(R.id.inputContentView) as EditText).context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(mBaseActivity().currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    // An empty field does not search: the field's hint is shown as a toast, and
                    // getKeyWord keeps its previous value.
                    if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.inputContentView).text)) {
                        ToastHelper.shortToast(mBaseActivity(), requireView().findViewById<EditText>(R.id.inputContentView)?.hint)
                    } else {
                        // The text is stored exactly as typed, without trimming, and onRefresh
                        // sends it as the keyword.
                        getKeyWord = requireView().findViewById<EditText>(R.id.inputContentView).text.toString()
                        requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.autoRefresh()
                    }
                    return true
                }
                return false
            }
        })

        requireView().findViewById<LinearLayout?>(R.id.searchClearLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<EditText>(R.id.inputContentView).setText("")
            }
        })

        requireView().findViewById<LinearLayout?>(R.id.searchTextView)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Works like the IME search path, but an empty field shows a fixed prompt instead
                // of the hint, and the keyboard is hidden only when a search actually happens.
                if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.inputContentView).text)) {
                    ToastHelper.shortToast(mBaseActivity(), "请输入关键字")
                } else {
                    val imm = (requireView().findViewById(R.id.inputContentView) as EditText).context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(mBaseActivity().currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    getKeyWord = requireView().findViewById<EditText>(R.id.inputContentView).text.toString()
                    requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.autoRefresh()
                }
            }
        })
    }
    //</editor-fold>

    //<editor-fold desc="标题适配器">
    private var getClassId: String = ""
    /**
     * Backs titleAdapter by reference, so the category observer and the click handler change this
     * list in place and then notify the adapter.
     */
    private val titleDataList by lazy {
        ArrayList<RalveVioCategoryListBean>()
    }

    private var titleAdapter: RalveVioCommodityClassifyTitleAdapter? = null

    private fun initTitleAdapter() {
        requireView().findViewById<RecyclerView>(R.id.titleRecyclerView)?.initRecyclerView(mBaseActivity(), orientation = RecyclerView.VERTICAL)
        titleAdapter = RalveVioCommodityClassifyTitleAdapter(titleDataList)
        requireView().findViewById<RecyclerView>(R.id.titleRecyclerView)?.adapter = titleAdapter
        // Keeps single selection: only the tapped row is checked and its id becomes getClassId,
        // then the whole list is redrawn and the commodities reload from page 1.
        titleAdapter?.setOnItemClickListener { adapter, view, position ->
            for (index in titleDataList.indices) {
                if (index == position) {
                    getClassId = titleDataList[index].id
                    titleDataList[index].isChecked = true
                } else {
                    titleDataList[index].isChecked = false
                }
            }
            titleAdapter?.notifyDataSetChanged()
            requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.autoRefresh()
        }
    }
    //</editor-fold>

    //<editor-fold desc="商品适配器">
    private var getKeyWord: String = ""

    /**
     * Shared by reference with listAdapter; onRefresh clears it and the commodity observer appends
     * to it.
     */
    private val listDataList by lazy {
        ArrayList<RalveVioItemBean>()
    }

    private var listAdapter: RalveVioCommodityClassifyListAdapter? = null

    private fun initCommodityAdapter() {
        requireView().findViewById<RecyclerView>(R.id.listRecyclerView)?.initRecyclerView(mBaseActivity(), orientation = RecyclerView.VERTICAL)
        listAdapter = RalveVioCommodityClassifyListAdapter(listDataList)
        requireView().findViewById<RecyclerView>(R.id.listRecyclerView)?.adapter = listAdapter
        // The click position indexes listDataList directly, so the detail screen receives the id
        // of the item shown in that row.
        listAdapter?.setOnItemClickListener { adapter, view, position ->
            RalveVioCommodityDetailHelper.toRalveVioCommodityDetail(mBaseActivity(), itemId = listDataList[position].id)
        }
    }
    //</editor-fold>

    //<editor-fold  desc="刷新">
    private var pageIndex: Int = 1
    /**
     * Blocks overlapping load-more requests: it becomes false when a page is requested and true
     * again when any commodity result arrives, success or error.
     */
    private var isLoadMore = true

    private fun initRefresh() {
        // Every autoRefresh call in this fragment ends up in this onRefresh; isEnableRefresh is
        // passed as false here.
        requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.initSmartRefreshLayout(isEnableRefresh = false, refreshListener = object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The page is reset and the list cleared before the request, so page 1 replaces
                // the old items instead of being appended to them; isLoadMore is not touched here.
                pageIndex = 1
                listDataList.clear()
                listAdapter?.notifyDataSetChanged()
                ralveVioViewModel?.requestCommodityList(mBaseActivity(), classifyId = getClassId, keyword = getKeyWord, pageIndex = pageIndex.toString())
            }
        }, loadMoreListener = object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (isLoadMore) {
                    // pageIndex is bumped before the request and is rolled back on an error
                    // response, so a failed page is asked for again by the next load-more.
                    pageIndex ++
                    isLoadMore = false
                    // Example: after page 1, load-more sets pageIndex to 2 and isLoadMore to
                    // false; an error result restores true and puts pageIndex back to 1, so the
                    // next load-more asks for page 2 again.
                    ralveVioViewModel?.requestCommodityList(mBaseActivity(), classifyId = getClassId, keyword = getKeyWord, pageIndex = pageIndex.toString())
                }
            }
        })
    }
    //</editor-fold>

    //<editor-fold  desc="viewModel">
    private fun initViewModel() {
        ralveVioViewModel = ViewModelProvider(this).get(RalveVioViewModel::class.java)
        ralveVioViewModel?.requestCategoryListResult()?.observe(this, object : Observer<HttpResult<*>> {
            override fun onChanged(result: HttpResult<*>?) {
                // Only errcode 200 counts as success; any other code, or a null result, shows
                // errmsg as a toast and leaves the lists unchanged.
                if (result?.errcode == 200) {
                    // Null data on a success code changes nothing: the list is not cleared and no
                    // refresh starts.
                    result.data?.let {
                        // Unchecked cast: data is assumed to be a list of
                        // RalveVioCategoryListBean; any other type throws ClassCastException.
                        val list = it as ArrayList<RalveVioCategoryListBean>
                        titleDataList.clear()
                        if (list.isNotEmpty()) {
                            titleDataList.addAll(list)
                        }
                        // The first category becomes checked and supplies getClassId; with an
                        // empty list getClassId keeps its earlier value, and autoRefresh below
                        // still runs.
                        for (index in titleDataList.indices) {
                            if (index == 0) {
                                getClassId = titleDataList[index].id
                                titleDataList[index].isChecked = true
                            } else {
                                titleDataList[index].isChecked = false
                            }
                        }
                        titleAdapter?.notifyDataSetChanged()
                        // This autoRefresh triggers the first commodity load for the newly
                        // selected first category.
                        requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.autoRefresh()
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                }
            }
        })
        ralveVioViewModel?.requestCommodityListResult()?.observe(this, object : Observer<HttpResult<*>> {
            override fun onChanged(result: HttpResult<*>?) {
                // Both finish calls run whatever started the request, so a refresh and a load-more
                // share this single path to stop the indicator.
                requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishRefresh()
                requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishLoadMore()
                isLoadMore = true
                if (result?.errcode == 200) {
                    result.data?.let {
                        // Same assumption for the commodity response: data must be a
                        // RalveVioItemsBean.
                        val ralveVioItemsBean = it as RalveVioItemsBean
                        // An empty page adds nothing, and pageIndex keeps the page it asked for,
                        // so the next load-more requests the page after it.
                        if (ralveVioItemsBean.items.isNotEmpty()) {
                            listDataList.addAll(ralveVioItemsBean.items)
                        }
                        listAdapter?.notifyDataSetChanged()
                    }
                } else {
                    // The rollback is guarded at 1, so a failed first page leaves pageIndex at 1
                    // instead of dropping to 0.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                    ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                }
            }
        })
    }
    //</editor-fold>
}
