/*
 * Shows a paged two-column list of BelraVikListBean items for one cid, loaded through
 * BelraVikViewModel and driven by pull-to-refresh and load-more. The arguments set by newInstance
 * decide the title text and whether the back button is shown and works. A refresh resets to page 1
 * and empties the list, and a load-more requests the next page. A single observer appends each
 * successful page, ends both the refresh and load-more indicators, and steps the page back on
 * failure. Tapping an item opens BelraVikDetailActivity with its id.
 */
package com.belravik.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cyvenia.oem.R
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.http.HttpResult
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ColorHelper
import com.utils.ToastHelper
import com.belravik.activity.BelraVikDetailActivity
import com.belravik.adapter.BelraVikListGridAdapter
import com.belravik.bean.BelraVikListBean
import com.viewmodel.BelraVikViewModel
import android.content.Intent
import kotlinx.android.synthetic.main.activity_video_recharge_list.*

class BelraVikListRootFragment : BaseFragment() {

    companion object{
        fun newInstance(showBack: String, title: String, cid: String): BelraVikListRootFragment{
            val fragment = BelraVikListRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            bundle.putString("cid", cid)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Only the exact value "show" enables the back button and the white title bar; a missing
    // argument falls back to "hide".
    private val showBack: String by lazy {
        arguments().getString("showBack")?:"hide"
    }

    private val title: String by lazy {
        arguments().getString("title")?:"分类列表"
    }

    // A missing cid becomes an empty string, which is still sent with each request.
    private val cid: String by lazy {
        arguments().getString("cid")?:""
    }

    private var mAdapter: BelraVikListGridAdapter? = null
    private var belraVikViewModel: BelraVikViewModel? = null

    private var dataList: ArrayList<BelraVikListBean> = java.util.ArrayList()
    // pageIndex holds the page last requested, and isLoadMore stays false while a load-more
    // request is pending, so repeated load-more events send only one request.
    private var pageIndex = 1
    private var isLoadMore = true

    override fun getLayout(): Int {
        return R.layout.activity_video_recharge_list
    }

    override fun initView() {
        if ("show" == showBack){
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
        }
        recyclerView?.initRecyclerView(mBaseActivity(), spanCount = 2)
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            if ("show" == showBack){
                mBaseActivity().finish()
            }
        }

    }

    override fun initData() {
        if ("show" == showBack){
            showViews(backLayout)
        }else{
            goneViews(backLayout)
        }
        centerText?.text = title

        // The view model is created before initRefresh because both listeners call requestItems
        // through belraVikViewModel?. and would send nothing while it is still null.
        initViewModel()
        initVideoAdapter()
        initRefresh()
    }

    private fun initRefresh(){
        refreshLayout?.initSmartRefreshLayout(autoRefresh = true, onRefreshListener = object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex = 1
                // The list is emptied before the page-1 request because the observer only appends
                // results.
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                belraVikViewModel?.requestItems(mBaseActivity(), cid, pageIndex.toString())
            }
        }, onLoadMoreListener = object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (isLoadMore) {
                    // The page number is advanced before the request is sent and is moved back if
                    // the request fails, so the next load-more asks for the same page again.
                    pageIndex++
                    isLoadMore = false
                    belraVikViewModel?.requestItems(mBaseActivity(), cid, pageIndex.toString())
                }
            }

        })
    }

    

    /**
     * 视频列表
     */
    private fun initVideoAdapter() {
        mAdapter = BelraVikListGridAdapter(dataList)
        recyclerView?.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                val intent = Intent(mBaseActivity(), BelraVikDetailActivity::class.java)
                intent.putExtra("id", dataList[position].id)
                startActivity(intent)
            }

        })
    }

    private fun initViewModel(){
        belraVikViewModel = ViewModelProvider(this).get(BelraVikViewModel::class.java)
        belraVikViewModel?.requestItemsResult()?.observe(this, object: Observer<HttpResult<*>>{
            override fun onChanged(result: HttpResult<*>?) {
                // Both indicators are finished on every result, whether it came from a refresh or
                // a load-more, and isLoadMore is reopened even when the request fails.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                isLoadMore = true
                // Only errcode 200 counts as success; an empty page appends nothing but still
                // refreshes the grid.
                if (result != null && result.errcode == 200) {
                    val list = result.data as ArrayList<BelraVikListBean>
                    if (list.isNotEmpty()){
                        dataList.addAll(list)
                    }
                    mAdapter?.notifyDataSetChanged()
                } else {
                    // For example, a failed request for page 3 sets pageIndex back to 2, while a
                    // failed refresh leaves it at 1. If result is null, a null errmsg is passed to
                    // the toast.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                    ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                }
            }
        })
    }
    

}
