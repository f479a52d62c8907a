/*
 * Shows the user's collected goods as a paged list, loading ten items per page from the
 * collectionlist endpoint through a SmartRefreshLayout. Pull-to-refresh goes back to page 1 and
 * clears the list, while load-more advances pageIndex. isLoadMore blocks a second load-more until
 * the previous response arrives. Tapping an item opens a bottom dialog that either opens the
 * item's detail screen or posts the item's id to the collection endpoint. A success there triggers
 * an automatic refresh, so the list is reloaded from page 1. A failed page request shows the
 * server message and steps pageIndex back.
 */
package com.ralvevio.fragment

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.rongcloud.im.R
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.ralvevio.adapter.RalveVioCollectionAdapter
import com.ralvevio.bean.RalveVioCollectionListsBean
import com.ralvevio.bean.RalveVioCommodityCollectionBean
import com.ralvevio.bean.RalveVioItemBean
import com.ralvevio.utils.RalveVioCommodityDetailHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ProgressDialogHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import com.view.CustomDialog

/**
 * 商品收藏页面
 */
class RalveVioCollectionFragment : BaseFragment() {

    private var mAdapter: RalveVioCollectionAdapter? = null
    /**
     * Pages are appended here one after another; the adapter holds this same list, so
     * notifyDataSetChanged is enough to show new rows.
     */
    private var dataList = ArrayList<RalveVioItemBean>()
    /**
     * 1-based page number sent with each list request.
     */
    private var pageIndex = 1
    /**
     * Set to false when a load-more request is sent, and back to true on any response, so
     * load-more requests cannot overlap.
     */
    private var isLoadMore = true
    /**
     * A new dialog is created and stored here on each item tap.
     */
    private var collectionChoiceDialog: CustomDialog? = null

    override fun initView() {}

    override fun setListener() {}

    /**
     * The adapter is created before the refresh listeners that notify it; no request is sent here
     * directly, and pages are requested only from the refresh layout's callbacks.
     */
    override fun initData() {
        initAdapter()
        initRefresh()
    }

    /**
     * 初始化下拉刷新
     */
    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.initSmartRefreshLayout(
            onRefreshListener = OnRefreshListener {
                pageIndex = 1
                // Clearing before the request means the page 1 response fills an empty list
                // instead of being added after the old rows.
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                requestCollectionList()
            },
            onLoadMoreListener = OnLoadMoreListener {
                // A load-more gesture made while a request is pending is ignored and leaves
                // pageIndex unchanged.
                if (isLoadMore) {
                    pageIndex++
                    isLoadMore = false
                    requestCollectionList()
                }
            })
    }

    /**
     * 初始化adapter
     */
    private fun initAdapter() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.initRecyclerView(mBaseActivity(), spanCount = 1)
        mAdapter = RalveVioCollectionAdapter(dataList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        mAdapter?.setOnItemClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int ->
            collectionChoiceDialog(mBaseActivity(), dataList[i].id)
        }
    }

    /**
     * 请求收藏列表
     */
    private fun requestCollectionList() {
        val params = HashMap<String, Any>().apply {
            put("page", pageIndex.toString())
            // The page size is sent as the string "10", like the page number.
            put("pagesize", "10")
        }

        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "api/ralvevio/collectionlist", params,
            RalveVioCollectionListsBean::class.java, object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel) {
                    model as HttpResult<*>
                    // Reset before the view check, so loading is unblocked even when the view is
                    // already gone.
                    isLoadMore = true
                    // The response can arrive after the view is destroyed; in that case no UI is
                    // touched.
                    if (view == null) return
                    // Both finish calls are made because either gesture may have started this
                    // request.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    if (model.errcode == 200) {
                        val data = model.data as RalveVioCollectionListsBean
                        // An empty page adds nothing, and earlier pages are kept; e.g. with 20
                        // rows from pages 1 and 2, an empty page 3 leaves 20 rows.
                        if (data.items.isNotEmpty()) {
                            dataList.addAll(data.items)
                        }
                        // Visibility follows the whole accumulated list, not only the latest page.
                        if (dataList.isNullOrEmpty()) {
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).goneViews()
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).showViews()
                        }
                        mAdapter?.notifyDataSetChanged()
                    } else {
                        // Undoes the load-more increment so the next load-more asks for the same
                        // page again; e.g. a failed page 3 sets pageIndex back to 2, and the next
                        // load-more requests 3 again; page 1 never goes below 1.
                        if (pageIndex > 1) {
                            pageIndex--
                        }
                        ToastHelper.shortToast(mBaseActivity(), model.errmsg)
                    }
                }
            })

    }

    /**
     * 请求取消收藏
     */
    private fun requestCollection(id: String) {
        // Stays up until the response arrives and is closed for both outcomes before the message
        // is shown.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params =  HashMap<String, Any>().apply {
            put("item_id", id)
        }

        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "api/ralvevio/collection", params,
            RalveVioCommodityCollectionBean::class.java, object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel) {
                    model as HttpResult<*>
                    ProgressDialogHelper.cancelProgressDialog()
                    ToastHelper.shortToast(mBaseActivity(), model.errmsg)
                    if (model.errcode == 200) {
                        // autoRefresh runs the refresh listener, which resets to page 1 and
                        // reloads the list; if the view is already gone, nothing happens.
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
                    }
                }
            })
    }

    /**
     * 弹框
     */
    private fun collectionChoiceDialog(context: Context, id: String) {
        // A new dialog anchored to the bottom is created for each tap; its texts and click
        // handlers are set after it is shown.
        collectionChoiceDialog = CustomDialog(context, com.cyvenia.oem.R.layout.dialog_collection_choice).apply {
            setGravity(Gravity.BOTTOM)
        }
        collectionChoiceDialog?.show()
        collectionChoiceDialog?.setText(com.cyvenia.oem.R.id.typeTextOne, "查看该商品详情")
        collectionChoiceDialog?.setText(com.cyvenia.oem.R.id.typeTextTwo, "删除该商品收藏")
        collectionChoiceDialog?.setOnItemClickListener(com.cyvenia.oem.R.id.typeTextOne) {
            collectionChoiceDialog?.dismiss()
            // Opens the detail screen for the item id captured when the row was tapped.
            RalveVioCommodityDetailHelper.toRalveVioCommodityDetail(
                mBaseActivity(),
                itemId = id)
        }
        collectionChoiceDialog?.setOnItemClickListener(com.cyvenia.oem.R.id.typeTextTwo) {
            collectionChoiceDialog?.dismiss()
            // Dismisses the dialog first, then posts that id to the collection endpoint.
            requestCollection(id)
        }
        collectionChoiceDialog?.setOnItemClickListener(com.cyvenia.oem.R.id.cancelBtn) {
            collectionChoiceDialog?.dismiss()
        }
    }

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.fragment_point_shop_collection
    }
}
