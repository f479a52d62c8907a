/*
 * Shows the user's recharge logs as a paged, pull-to-refresh list. initData reads the extras,
 * shows or hides the back button, then builds the adapter, the view model observer and the refresh
 * layout in that order. dataList, pageIndex and isLoadMore are shared by the refresh callbacks,
 * which request a page, and the observer, which appends results or rolls back the page. The
 * adapter and observer must exist before initRefresh, because the refresh callback requests the
 * first page right away.
 */
package com.telnofen.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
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
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.telnofen.adapter.UserRechargeRecordAdapter
import com.telnofen.bean.UserRechargeLogsBean
import com.telnofen.viewmodel.UserRechargeViewModel
import com.utils.ColorHelper
import com.utils.ToastHelper
import java.util.ArrayList

class UserRechargeRecordActivity : BaseActivity() {

    companion object {
        lateinit var mActivity: UserRechargeRecordActivity
        fun startActivity(context: Context?, showBack: String = "show", title: String = "充值记录") {
            if (context == null) return
            val intent = Intent(context, UserRechargeRecordActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutResource(): Int {
        return com.cyvenia.oem.R.layout.activity_user_recharge_record
    }

    override fun initView() {
        mActivity = this
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            // The back layout is hidden unless showBack is "show", so this check matches what
            // initData displays.
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
    }

    private var getShowBack = ""
    private var getTitle = ""

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        // Any value other than "show" hides the back layout, including the empty default left when
        // the intent carries no showBack extra.
        if ("show" == getShowBack) {
            setTitleLayoutColor(
                mBaseActivity(),
                ColorHelper.getColor(
                    mBaseActivity(),
                    com.cyvenia.oem.R.color.white
                )
            )
            showViews(findViewById<LinearLayout>(R.id.backLayout))
        } else {
            goneViews(findViewById<LinearLayout>(R.id.backLayout))
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        findViewById<TextView>(R.id.centerText)?.text = getTitle
        // Order matters: the adapter must hold dataList and the observer must be registered before
        // initRefresh fires the first request.
        initAdapter()
        initViewModel()
        initRefresh()
    }

    private var mAdapter: UserRechargeRecordAdapter? = null//适配器

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerView)?.initRecyclerView(
            mBaseActivity(),
            RecyclerView.VERTICAL,
            1
        )
        // The adapter is given this list object itself, so the code changes dataList in place with
        // clear and addAll rather than assigning a new list.
        mAdapter = UserRechargeRecordAdapter(dataList)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
    }

    private fun initRefresh() {
        // The first page loads at once through the refresh callback; later ones when the user
        // pulls.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.initSmartRefreshLayout(true, false,
            object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // A refresh restarts at page 1 and empties the list before requesting, so the
                    // new first page is not appended after old rows.
                    pageIndex = 1
                    dataList.clear()
                    mAdapter?.notifyDataSetChanged()
                    //请求数据
                    userRechargeViewModel?.requestLogs(
                        mBaseActivity(),
                        pageIndex.toString()
                    )
                }
            }, object : OnLoadMoreListener {// 监听加载事件
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // isLoadMore blocks a second page request while one is pending, and the
                    // observer sets it back to true when a result arrives.
                    if (isLoadMore) {
                        pageIndex += 1
                        isLoadMore = false
                        //请求数据
                        userRechargeViewModel?.requestLogs(
                            mBaseActivity(),
                            pageIndex.toString()
                        )
                    }
                }
            })
    }

    /**
     * These three fields are the paging state shared between the refresh listeners and the result
     * observer.
     */
    private var dataList = arrayListOf<UserRechargeLogsBean>()
    private var pageIndex = 1
    private var isLoadMore = true

    private var userRechargeViewModel: UserRechargeViewModel? = null

    private fun initViewModel() {
        userRechargeViewModel =
            ViewModelProvider(this).get(UserRechargeViewModel::class.java)
        // The observer is bound to this activity's lifecycle, and it first ends any running
        // refresh or load-more animation.
        userRechargeViewModel?.requestLogsResult()?.observe(this,
            Observer<HttpResult<*>> { result ->
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                // The flag is reset on both success and failure, so a failed page can be requested
                // again. pageIndex is moved back after a failure.
                isLoadMore = true
                // Only errcode 200 counts as success, and a null data field on success leaves the
                // list unchanged.
                if (result != null && result.errcode == 200) {
                    if (result.data != null) {
                        val list = result.data as ArrayList<UserRechargeLogsBean>
                        // An empty page adds nothing, but pageIndex keeps its advanced value.
                        if (list.isNotEmpty()) dataList.addAll(list)
                        mAdapter?.notifyDataSetChanged()//保险起见 刷新
                    }

                } else {
                    // Example: after pages 1 and 2 have loaded, a pull asks for page 3; if it
                    // fails, pageIndex returns to 2, so the next pull asks for 3 again. A failed
                    // first page stays at 1.
                    if (pageIndex > 1) {
                        pageIndex -= 1
                    }
                    // When result itself is null, the message passed to the toast is null.
                    ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                }
            })
    }

}
