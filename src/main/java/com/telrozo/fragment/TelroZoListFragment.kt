/*
 * Runs a paged list for its subclasses. initData builds the adapter, observes result(), wires
 * pull-down and push-up to request(), and ends with autoRefresh, so the first page comes from the
 * refresh listener. pageIndex and isLoadMore are shared by the listeners and the observer.
 * dataList is the adapter's own list, so rows are changed in place and then notified.
 */
package com.telrozo.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.http.HttpResult
import com.ixbevan.initRecyclerView
import com.utils.ToastHelper
import com.viewmodel.TelroZoViewModel
import kotlinx.android.synthetic.main.fragment_telro_zo_list.*
import kotlinx.android.synthetic.main.layout_telro_zo_title.*

/**
 * A titled list from one call of TelroZoViewModel: pulling down asks for page 1 again, pushing past
 * the end for the next page; an answer other than errcode 200 shows its errmsg. The mall's list
 * screens say what they ask for, how a row looks and what a tap opens.
 */
abstract class TelroZoListFragment<T> : TelroZoBackFragment() {

    // Made lazily and scoped to this fragment, so a subclass's request() and result() reach the
    // same model.
    protected val telroZoViewModel: TelroZoViewModel by lazy { ViewModelProvider(this).get(TelroZoViewModel::class.java) }
    // Handed to the adapter by createAdapter and declared as a val, so rows are cleared and
    // appended in place and the list itself is never swapped.
    protected val dataList = ArrayList<T>()
    private var mAdapter: BaseQuickAdapter<T, BaseViewHolder>? = null
    private var pageIndex = 1
    // Blocks a second load-more until an answer has come back.
    private var isLoadMore = true

    protected abstract fun pageTitle(): String
    protected abstract fun createAdapter(): BaseQuickAdapter<T, BaseViewHolder>
    protected abstract fun request(page: String)
    protected abstract fun result(): LiveData<HttpResult<*>>
    // Number of grid columns. A value of 1 also makes TelroZoCommodityFragment use its one-per-row
    // adapter.
    protected open val spanCount = 1
    // false turns push-up loading off, for screens that have a single page.
    protected open val loadMore = true
    protected open fun onItemClick(bean: T) {}

    /** The rows of an answer's data (the data itself, a list of T, unless a screen says otherwise). */
    @Suppress("UNCHECKED_CAST")
    protected open fun rows(data: Any): List<T> = data as List<T>

    override fun getLayout(): Int = R.layout.fragment_telro_zo_list

    override fun initView() {
        super.initView()
        recyclerView?.initRecyclerView(mBaseActivity(), spanCount = spanCount)
    }

    override fun initData() {
        centerText?.text = pageTitle()
        mAdapter = createAdapter()
        recyclerView?.adapter = mAdapter
        // position indexes dataList directly, which matches the adapter because both share one
        // list.
        mAdapter?.setOnItemClickListener { _, _, position -> onItemClick(dataList[position]) }
        result().observe(this, Observer {
            refreshLayout?.finishRefresh()
            refreshLayout?.finishLoadMore()
            // Reset on every answer, failed or not, so a failed page does not lock further
            // loading.
            isLoadMore = true
            if (it.errcode != 200) {
                // A failed later page steps pageIndex back. If page 3 fails, pageIndex returns to
                // 2 and the next push asks for 3 again; a failed page 1 stays at 1.
                if (pageIndex > 1) pageIndex--
                ToastHelper.shortToast(mBaseActivity(), it.errmsg)
                return@Observer
            }
            // Rows are appended, so a refresh must clear the list first. A null data adds nothing
            // but the adapter is still notified.
            it.data?.let { data -> dataList.addAll(rows(data)) }
            mAdapter?.notifyDataSetChanged()
        })
        refreshLayout?.setEnableLoadMore(loadMore)
        refreshLayout?.setOnRefreshListener {
            // Resetting and clearing before the request keeps page 1 from being added after the
            // old rows.
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            request(pageIndex.toString())
        }
        refreshLayout?.setOnLoadMoreListener {
            if (isLoadMore) {
                // pageIndex is incremented before asking, so after page 1 the first push asks for
                // "2".
                pageIndex++
                isLoadMore = false
                request(pageIndex.toString())
            }
        }
        // Triggers the refresh listener, which sends the first request.
        refreshLayout?.autoRefresh()
    }
}
