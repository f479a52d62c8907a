/*
 * Shows a paged list of transfer logs. initData reads the showBack, title and transferType extras,
 * shows or hides the back button, sets the title, then builds the adapter, the view model observer
 * and the refresh layout, in that order. Pull-to-refresh and load-more both call requestLogs with
 * transferType and pageIndex. A single observer appends every successful page to dataList, which
 * the adapter shares.
 */
package com.talvalor.activity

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
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.talvalor.adapter.UserTransferRecordAdapter
import com.talvalor.bean.UserTransferLogsBean
import com.talvalor.viewmodel.UserTransferViewModel
import com.utils.ColorHelper
import com.utils.ToastHelper

class UserTransferRecordActivity : BaseActivity() {

    private var mAdapter: UserTransferRecordAdapter? = null
    private var userTransferViewModel: UserTransferViewModel? = null

    private var getShowBack = ""
    private var getTitle = ""
    private var getTransferType = ""

    /**
     * The adapter holds this same list object, so it is only changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private var dataList: ArrayList<UserTransferLogsBean> = ArrayList()
    private var pageIndex = 1
    /**
     * Cleared while a load-more request is pending, so a second pull cannot skip a page; the
     * observer sets it back.
     */
    private var isLoadMore = true

    companion object{
        lateinit var mActivity: UserTransferRecordActivity

        fun startActivity(context: Context?, showBack: String = "show", title: String = "转账记录", type: String = "money") {
            if (context == null) return
            val intent = Intent(context, UserTransferRecordActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("transferType", type)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutResource(): Int {
        return com.cyvenia.oem.R.layout.activity_user_transfer_record
    }

    override fun initView() {
        mActivity=this
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            // The back row only closes the screen when showBack is "show", the same case in which
            // initData makes it visible.
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
    }

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        if ("show" == getShowBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
            findViewById<LinearLayout>(R.id.backLayout).showViews()
        } else {
            findViewById<LinearLayout>(R.id.backLayout).goneViews()
        }


        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        findViewById<TextView>(R.id.centerText)?.text = getTitle


        if (!TextUtils.isEmpty(intent.getStringExtra("transferType"))) {
            getTransferType = intent.getStringExtra("transferType")
        }


        // initViewModel runs before initRefresh so userTransferViewModel is set when a refresh
        // listener calls requestLogs; while it is null, the safe call would skip the request.
        initAdapter()
        initViewModel()
        initRefresh()
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerView)?.initRecyclerView(mBaseActivity(), spanCount = 1)
        mAdapter = UserTransferRecordAdapter(dataList)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
    }

    /**
     * A refresh starts over at page 1 and empties the list before asking, so the observer's addAll
     * rebuilds the list instead of appending to old rows.
     */
    private fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.initSmartRefreshLayout(autoRefresh = true, onRefreshListener = { it ->
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            userTransferViewModel?.requestLogs(mBaseActivity(), getTransferType, pageIndex.toString())
        }, onLoadMoreListener = { it ->
            if (isLoadMore) {
                // For example, after page 2 has loaded, this asks for page 3 and ignores further
                // pulls until a result comes back.
                pageIndex++
                isLoadMore = false
                userTransferViewModel?.requestLogs(mBaseActivity(), getTransferType, pageIndex.toString())
            }
        })
    }

    private fun initViewModel() {
        userTransferViewModel = ViewModelProvider(this).get(UserTransferViewModel::class.java)
        userTransferViewModel?.requestLogsResult()?.observe(this, Observer {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            // Reset on every result, success or error, so a failed page does not block further
            // paging. The page number is rolled back, so a retry asks for the same page.
            isLoadMore = true
            // On success, an empty or null page leaves dataList unchanged; only a non-empty page
            // is appended.
            if (it?.errcode == 200) {
                if (it.data != null) {
                    val list = it.data as ArrayList<UserTransferLogsBean>
                    if(list.isNotEmpty()){
                        dataList.addAll(list)
                    }
                    mAdapter?.notifyDataSetChanged()
                }
            } else {
                // For example, a failed request for page 3 sets pageIndex back to 2, so the next
                // load-more asks for page 3 again; a failed page 1 stays at 1.
                if (pageIndex > 1) {
                    pageIndex--
                }
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })
    }

}
