/*
 * Shows a paged, pull-to-refresh list of electric account numbers that always ends in an "add"
 * row. A tap either returns the chosen account to the host activity or opens it for editing.
 * initData reads the arguments, then sets up the adapter, the view model observers and the refresh
 * layout in that order. Refresh clears dataList and asks for page 1, while load-more asks for the
 * next page. Each successful response appends a page and re-adds the add row. A returned edit or a
 * successful delete triggers autoRefresh.
 */
package com.lanrovik.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.http.HttpResult
import com.lanrovik.activity.EditElectricAccountActivity
import com.lanrovik.adapter.ElectricAccountListAdapter
import com.lanrovik.bean.ElectricAccountListBean
import com.lanrovik.bean.ElectricAccountListDataBean
import com.lanrovik.viewmodel.LanroVikViewModel
import com.main.utils.RequestCodeHelper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ColorHelper
import com.utils.CommonMsgPromptDialogHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_electric_account_list.view.*

class ElectricAccountListRootFragment : BaseFragment() {

    // The value "show" makes the back layout visible and lets the back button and a confirmed
    // selection finish the host activity. Any other value hides the back layout.
    private val getShowBack by lazy { arguments().getString("showBack") ?: "hide" }

    private val getTitle by lazy { arguments().getString("title") ?: "我的户号" }

    // "choice" makes an item tap ask for confirmation and return the account. Any other value
    // opens the tapped account for editing.
    private val getType by lazy { arguments().getString("type") ?: "choice" }

    // The adapter is built on this same list, so changes here appear after notifyDataSetChanged.
    // After each successful load, its last element is the "add" placeholder.
    private var dataList: ArrayList<ElectricAccountListBean> = arrayListOf()

    companion object {
        // Assigned in initView, so it refers to the fragment whose view was initialised last.
        lateinit var mFragment: ElectricAccountListRootFragment
        fun newInstance(showBack: String = "hide", title: String = "我的户号", type: String = "choice") = ElectricAccountListRootFragment().apply {
            arguments = Bundle().apply {
                putString("showBack", showBack)
                putString("title", title)
                putString("type", type)
            }
        }
    }

    private var mAdapter: ElectricAccountListAdapter? = null

    private var lanroVikViewModel: LanroVikViewModel? = null

    // A 1-based page number, sent as a string. It is stepped back when a later page fails.
    private var pageIndex: Int = 1

    // Cleared while a load-more request is pending and set again by any list response, so a second
    // swipe before the reply is ignored.
    private var isLoadMore: Boolean = true

    override fun getLayout(): Int {
        return R.layout.activity_electric_account_list
    }

    override fun initView() {
        mFragment = this
    }

    override fun initData() {
        if ("show" == getShowBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            showViews(view!!.backLayout)
        } else {
            goneViews(view!!.backLayout)
        }
        view!!.centerText?.text = getTitle
        initAdapter()
        // The view model must exist before initRefresh, because autoRefresh can fire onRefresh,
        // and with a null lanroVikViewModel the ?. call would skip the first request.
        initViewModel()
        initRefresh()
    }

    override fun setListener() {
        view!!.backLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When the back layout is hidden, a click does nothing.
                if ("show" == getShowBack) mBaseActivity().finish()
            }
        })
    }

    private fun initAdapter() {
        view!!.recyclerView?.apply { initRecyclerView(mBaseActivity(), orientation = RecyclerView.VERTICAL) }
        mAdapter = ElectricAccountListAdapter(dataList)
        view!!.recyclerView?.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object: BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                if ("choice" == getType) {
                    // Only the confirming button (which == 1) returns a result. Any other choice
                    // leaves the screen as it is.
                    CommonMsgPromptDialogHelper.commonMsgPromptDialog(mBaseActivity(), content = "请确认是否选择账号", confirmName = "确认",
                        callBack = { which, _ ->
                            if (1 == which) {
                                val intent = Intent()
                                // position indexes dataList, the list the adapter renders, so it
                                // picks the bean that was tapped.
                                intent.putExtra("electricAccountListBean", dataList[position]);
                                mBaseActivity().setResult(Activity.RESULT_OK, intent)
                                if ("show" == getShowBack) mBaseActivity().finish()
                            }
                        })
                } else {
                    EditElectricAccountActivity.startActivity(mBaseActivity(), type = "edit", id = dataList[position].id)
                }
            }
        })
        mAdapter?.setOnItemChildClickListener(object: BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Each child id is checked on its own, so a click can match at most one branch.
                if (view.id == R.id.editRootLayout) {
                    //编辑户号
                    EditElectricAccountActivity.startActivity(mBaseActivity(), type = "edit", id = dataList[position].id)
                }
                if (view.id == R.id.deleteRootLayout) {
                    //删除户号
                    lanroVikViewModel?.requestDeleteElectricAccount(mBaseActivity(), dataList[position].id)
                }
                if (view.id == R.id.addTextView) {
                    //添加户号
                    EditElectricAccountActivity.startActivity(mBaseActivity(), type = "add")
                }
            }
        })
    }

    private fun initRefresh() {
        view!!.refreshLayout?.apply {
            initSmartRefreshLayout(autoRefresh = true, onRefreshListener = object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // The list is emptied and redrawn before the request, so page 1 arrives into
                    // an empty list and is not appended to old rows.
                    pageIndex = 1
                    dataList.clear()
                    mAdapter?.notifyDataSetChanged()
                    lanroVikViewModel?.requestElectricAccountList(mBaseActivity(), pageIndex.toString())
                }
            }, onLoadMoreListener = object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    if (!isLoadMore) return
                    // For example, while on page 2 a swipe sends "3". If that request fails, the
                    // list observer puts pageIndex back to 2.
                    pageIndex++
                    isLoadMore = false
                    lanroVikViewModel?.requestElectricAccountList(mBaseActivity(), pageIndex.toString())
                }
            })
        }
    }

    private fun setAddItem() {
        // Called after every successful page, so the "add" entry is always the last element.
        val electricAccountListBean = ElectricAccountListBean()
        electricAccountListBean.viewType = "add"
        dataList.add(electricAccountListBean)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        myActivityResult(requestCode, resultCode, data)
    }

    // Reloads from page 1 only when the edit screen's request code comes back with RESULT_OK. All
    // other results are ignored.
    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (RequestCodeHelper.editElectricAccountCode == requestCode && Activity.RESULT_OK == resultCode) {
            view!!.refreshLayout?.autoRefresh()
        }
    }

    private fun initViewModel() {
        lanroVikViewModel = ViewModelProvider(this).get(LanroVikViewModel::class.java)
        lanroVikViewModel?.requestElectricAccountListResult()?.observe(this, object : Observer<HttpResult<*>> {
            override fun onChanged(httpResult: HttpResult<*>?) {
                // Both calls run on every response, so whichever spinner is active stops, even on
                // failure.
                view!!.refreshLayout?.finishRefresh()
                view!!.refreshLayout?.finishLoadMore()
                isLoadMore = true
                // Success means errcode 200. A success with null data leaves the list and the view
                // unchanged.
                if (httpResult != null && 200 == httpResult.errcode) {
                    if (httpResult.data != null) {
                        val electricAccountListDataBean = httpResult.data as ElectricAccountListDataBean
                        // The old add row is dropped before appending, so it does not end up
                        // mid-list. For example, [A, B, add] plus page [C] becomes [A, B, C, add].
                        if (dataList.isNotEmpty() && dataList[dataList.size - 1].viewType == "add") {
                            dataList.removeAt(dataList.size - 1)
                        }
                        var electricAccountList: ArrayList<ElectricAccountListBean> = arrayListOf()
                        electricAccountList.clear()
                        if (electricAccountListDataBean.list.isNotEmpty()) {
                            electricAccountList.addAll(electricAccountListDataBean.list)
                            // Every new row is marked "view" so it is told apart from the add
                            // placeholder.
                            for (i in 0..electricAccountList.size - 1) {
                                electricAccountList[i].viewType = "view"
                            }
                            dataList.addAll(electricAccountList)
                        }
                        // The add row is appended even when the page is empty, so an empty account
                        // list still shows it.
                        setAddItem()
                        mAdapter?.notifyDataSetChanged()
                    }
                } else {
                    // Undoes the increment made by onLoadMore, so the next swipe retries the same
                    // page. Page 1 is never decremented.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                    ToastHelper.shortToast(mBaseActivity(), httpResult?.errmsg)
                }
            }

        })
        lanroVikViewModel?.requestDeleteElectricAccountResult()?.observe(this, object : Observer<HttpResult<*>> {
            override fun onChanged(httpResult: HttpResult<*>?) {
                // The server message is shown for both success and failure.
                ToastHelper.shortToast(mBaseActivity(), httpResult?.errmsg)
                if (httpResult != null && 200 == httpResult.errcode) {
                    //刷新界面数据
                    view!!.refreshLayout?.autoRefresh()
                }
            }

        })
    }
}
