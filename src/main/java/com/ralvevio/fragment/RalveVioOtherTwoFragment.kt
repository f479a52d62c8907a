/*
 * Shows one category in two parts: a five-column grid of its sub-categories and a two-column
 * product grid that pages through the items endpoint ten items at a time. initData reads the
 * category passed in by newInstance, fills the sub-category list, then sets up the product adapter
 * and the refresh layout. The adapter for the product grid holds dataList. Refresh and load-more
 * both go through requestItems, and the callback appends the returned page to dataList. The
 * pageIndex and isLoadMore fields are shared by the listeners and the callback, so that only one
 * load-more request runs at a time and a failed page is asked for again.
 */
package com.ralvevio.fragment

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.ralvevio.adapter.RalveVioAllClassTwoAdapter
import com.ralvevio.adapter.RalveVioCommodityGridTwoAdapter
import com.ralvevio.bean.RalveVioChildrenBean
import com.ralvevio.bean.RalveVioCommodityListTwoBean
import com.ralvevio.bean.RalveVioItemBean
import com.ralvevio.bean.RalveVioItemClassBean
import com.ralvevio.bean.RalveVioItemsBean
import com.ralvevio.utils.RalveVioCommodityDetailHelper
import com.ralvevio.utils.RalveVioHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.StringHelper
import com.utils.ToastHelper

/**
 * @Description:其他情况;两行排版
 */
class RalveVioOtherTwoFragment:BaseFragment(){

    //适配器--二级分类名称列表
    private var classAdapter: RalveVioAllClassTwoAdapter?=null

    //适配器--商品列表
    private var gridAdapter: RalveVioCommodityGridTwoAdapter?=null

    //获取分类信息--数据
    private val bean by lazy {
        // The cast has no null check, so arguments must hold a serializable "data" entry, as
        // newInstance always puts there. The value is read once, on first access in initData.
        arguments?.getSerializable("data") as RalveVioItemClassBean
    }

    //获取商品分类id
    private var getCid=""

    //获取价格排序值
    private var getSort=""

    //指定分类--二级分类数据
    private val classDataList= ArrayList<RalveVioChildrenBean>()

    //初始化--适配器--arrayList--商品列表--后续需要设置
    private var dataList= arrayListOf<RalveVioItemBean>()

    //绑定当前页数操作
    private var pageIndex=1

    //是否允许加载更多--请求进行中为false
    private var isLoadMore=true


    override fun getLayout(): Int {
        return R.layout.fragment_point_shop_orther_two
    }

    override fun initView() {

    }

    override fun initData() {
        //绑定分类id
        getCid= bean.id.toString()
        //二级数据初始化
        classDataList.clear()
        // If children is null, the !! throws here. The list is cleared first so that running
        // initData again does not double the entries.
        classDataList.addAll(bean.children!!)
        //设置二级分类名称列表
        if (classDataList.isNotEmpty()){
            initClassAdapter()
            classAdapter?.notifyDataSetChanged()
            // The sub-category grid is made visible only when the category has children. Otherwise
            // it keeps the visibility set in the layout.
            requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.classRecyclerView).showViews()
        }
        //初始化--适配器--商品列表
        initGridAdapter()
        //初始化--刷新--加载更多--库绑定
        initRefresh()
    }

    override fun setListener() {

    }

    companion object {
        /**
         * The arguments Bundle keeps the bean when the fragment is recreated, where a constructor
         * parameter would be lost.
         */
        fun newInstance(data: RalveVioItemClassBean = RalveVioItemClassBean(), ): RalveVioOtherTwoFragment {
            val args = Bundle()
            args.putSerializable("data",data)
            val fragment = RalveVioOtherTwoFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 初始化--适配器--二级列表数据
     */
    private fun initClassAdapter(){
        // The grid uses five columns. It is set not to take focus.
        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.classRecyclerView)?.initRecyclerView(mBaseActivity() as Context, spanCount = 5).apply {
            this?.isFocusable=false
        }
        classAdapter= RalveVioAllClassTwoAdapter(classDataList)
        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.classRecyclerView)?.adapter=classAdapter
        // The clicked child's id is passed as classId. The position and the whole child list are
        // also passed, so the list screen can show the siblings.
        classAdapter?.setOnItemClickListener { adapter, view, position ->
            RalveVioHelper.toRalveVioCommodityList(mBaseActivity() as Context, classId = classDataList[position].id, bean = RalveVioCommodityListTwoBean(position,classDataList))
        }
    }

    /**
     * 初始化--刷新--加载更多--库绑定
     */
    private fun initRefresh(){
        requireView().findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.initSmartRefreshLayout(autoRefresh = true, onRefreshListener = OnRefreshListener {
            //刷新操作
            pageIndex=1
            // A refresh empties the list before the request, so page 1 replaces the old items
            // instead of being added to them. Refresh skips the isLoadMore guard.
            dataList.clear()
            gridAdapter?.notifyDataSetChanged()
            requestItems(getSort,getCid)
        }, onLoadMoreListener = OnLoadMoreListener {
            //加载更多接口
            if (isLoadMore){
                // The page advances before the request and is rolled back on failure, so a failed
                // page is asked for again on the next load-more.
                pageIndex++
                isLoadMore=false
                requestItems(getSort,getCid)
            }
        })
    }

    /**
     * 初始化--适配器--商品列表
     */
    private fun initGridAdapter(){
        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.initRecyclerView(mBaseActivity() as Context, spanCount = 2)
        gridAdapter= RalveVioCommodityGridTwoAdapter(dataList)
        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.adapter=gridAdapter
        gridAdapter?.setOnItemClickListener { adapter, view, position ->
            RalveVioCommodityDetailHelper.toRalveVioCommodityDetail(mBaseActivity() as Context,from = "home",itemId = dataList[position].id)
        }
    }

    /**
     * 请求--具体分类及分类中商品
     */
    private fun requestItems(sort:String,classId:String){
        // The page comes from pageIndex. After a refresh and two successful load-mores, for
        // example, page=3 is sent with pagesize=10.
        val param= HashMap<String,String>()
        //关键字--未输入--默认传空
        param["q"]=""
        //商品分页
        param["page"]="$pageIndex"
        //分页大小
        param["pagesize"]="10"
        //商品排序--默认传空
        param["sort"]=sort
        //商品分类id
        param["class_id"]=classId
        HttpHelper.post(mContext(),"${StringHelper.getHomeUrl(mBaseActivity() as Context)}api/ralvevio/items",param,RalveVioItemsBean::class.java,object :INetListenner<IBaseModel>{
            override fun onResult(model: IBaseModel?) {
                // Every response is treated as an HttpResult, whether or not it succeeded.
                val httpResult=model as HttpResult<*>
                //(刷新)收起--加载更多
                view?.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.finishLoadMore()
                // The guard is cleared on success and on failure, so load-more works again after
                // any response.
                isLoadMore=true
                if (httpResult.errcode==200){
                    val bean=httpResult.data as RalveVioItemsBean
                    //当前页存在数据
                    if (bean.items.isNotEmpty()){
                        // If a page comes back empty, the list is unchanged but pageIndex stays
                        // advanced. The next load-more then asks for the page after it.
                        dataList.addAll(bean.items)
                    }
                    //通知数据更新--刷新操作
                    gridAdapter?.notifyDataSetChanged()
                }else{
                    if (pageIndex>1){
                        // A failed refresh leaves pageIndex at 1. A failed load-more steps back,
                        // so a failed page 3 is retried as page 3.
                        pageIndex--
                    }
                    ToastHelper.shortToast(mContext(),httpResult.errmsg)
                }
            }
        })
    }


}
