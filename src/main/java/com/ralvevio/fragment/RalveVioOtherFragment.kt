/*
 * Shows one category of a points shop: a grid of its subcategories taken from the passed-in bean,
 * a four-tab sort bar, and a paged product list loaded from the server. newInstance stores the
 * bean in the arguments, initView sizes both RecyclerViews, and initData fills the subcategories,
 * picks the list or grid adapter and selects the first tab. initRefresh then registers the
 * pull-to-refresh and load-more listeners. Refresh and load-more both call requestItems with the
 * current getSort and getCid. Each result appends to dataList, the one list shared by both product
 * adapters, their click handlers and the paging state.
 */
package com.ralvevio.fragment

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.ralvevio.adapter.RalveVioClassAdapter
import com.ralvevio.adapter.RalveVioCommodityGridAdapter
import com.ralvevio.adapter.RalveVioCommodityHorizontalAdapter
import com.ralvevio.bean.RalveVioChildrenBean
import com.ralvevio.bean.RalveVioItemBean
import com.ralvevio.bean.RalveVioItemClassBean
import com.ralvevio.bean.RalveVioItemsBean
import com.ralvevio.utils.RalveVioCommodityDetailHelper
import com.ralvevio.utils.RalveVioHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ColorHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import com.view.CustomDialog

import java.util.ArrayList
import java.util.HashMap

/**
 * 积分商城-商品分类-item页面
 */
class RalveVioOtherFragment : BaseFragment() {
    //传递过来的数据
    private val bean by lazy { arguments().getSerializable("data") as RalveVioItemClassBean }
    //获取数据的方式[0列表模式,1表格模式]
    private var getCommodityShowType = 0
    /**
     * Category id as text, copied from bean.id in initData and sent as class_id on every item
     * request.
     */
    private var getCid = ""
    //分类数据
    private val classDataList = ArrayList<RalveVioChildrenBean>()
    /**
     * Created only when the bean has at least one child category; otherwise it stays null.
     */
    private var classAdapter : RalveVioClassAdapter ?= null
    //列表数据
    private var dataList = ArrayList<RalveVioItemBean>()
    /**
     * Only one of these two adapters is ever created, chosen by getCommodityShowType. The other
     * stays null, so the safe-call notify on it does nothing.
     */
    private var horizontalAdapter : RalveVioCommodityHorizontalAdapter ?= null
    private var gridAdapter : RalveVioCommodityGridAdapter ?= null

    //分页
    private var pageIndex = 1
    /**
     * Set to false while a load-more request is in flight and back to true in onResult on both
     * success and error, so only one load-more runs at a time.
     */
    private var isLoadMore = true
    //排序方式：0默认，1、3降序，2、4升序，5-7按兑换方式
    private var getSort = "0"

    /**
     * Ascending flags for tabs two and three, flipped on each tap before setChoiceState reads
     * them. The first tap on tab two turns false into true and gives sort "2" with the up arrow;
     * the second tap gives "1" with the down arrow.
     */
    private var getIsUpTwo = false
    private var getIsUpThree = false
    //兑换方式选择
    private var exchangeTypeChoiceDialog : CustomDialog ?= null

    /**
     * Layout inflated for this fragment.
     */
    override fun getLayout(): Int {
        return R.layout.fragment_point_shop_orther
    }

    /**
     * The bean is saved under "data" and read back by the lazy bean property, so a fragment made
     * without this factory has no category to show.
     */
    companion object {
        fun newInstance(data : RalveVioItemClassBean) : RalveVioOtherFragment {
            val fragment = RalveVioOtherFragment()
            val bundle = Bundle()
            bundle.putSerializable("data",data)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The subcategory grid uses five columns. The product list uses one column in list mode (0)
     * and two otherwise. The show type read here also decides in initData which adapter is
     * attached, so this must run first.
     */
    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.classRecyclerView)?.initRecyclerView(mBaseActivity(),
            spanCount = 5)?.isFocusable = false

        getCommodityShowType = StringHelper.getRalveVioCommodityShowType(mBaseActivity())
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.initRecyclerView(mBaseActivity(),
            spanCount = if (getCommodityShowType == 0) 1 else 2)
    }

    /**
     * Tabs one to three change the sort and refresh straight away. Tab four only highlights itself
     * and opens the exchange-type dialog; the sort changes only when an option there is picked.
     */
    override fun setListener() {
        view!!.findViewById<LinearLayout>(R.id.layoutOne)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setChoiceState(0)
            }
        })
        view!!.findViewById<LinearLayout>(R.id.layoutTwo)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getIsUpTwo = !getIsUpTwo
                setChoiceState(1)
            }
        })
        view!!.findViewById<LinearLayout>(R.id.layoutThree)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getIsUpThree = !getIsUpThree
                setChoiceState(2)
            }
        })
        view!!.findViewById<LinearLayout>(R.id.layoutFour)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setChoiceState(3)
                exchangeTypeChoiceDialog(mContext())
            }
        })
    }

    /**
     * Order matters: the category id and the adapter must be set before setChoiceState(0) asks for
     * a refresh, because the refresh uses getCid and notifies the adapter.
     */
    override fun initData() {
        getCid = bean.id.toString()

        //分类
        classDataList.clear()
        // The subcategory grid is made visible only when the bean has children; with none, it
        // keeps whatever visibility the layout gives it.
        classDataList.addAll(bean.children)
        if (classDataList.isNotEmpty()){
            initClassAdapter()
            classAdapter?.notifyDataSetChanged()
            showViews(view!!.findViewById(R.id.classRecyclerView))
        }

        if (getCommodityShowType == 0){
            initHorizontalAdapter()
        } else {
            initGridAdapter()
        }

        // Starts on the default tab, resets getSort to "0" and requests an automatic refresh
        // before initRefresh registers the refresh listener.
        setChoiceState(0)
        initRefresh()
    }

    /**
     * The adapter wraps the same dataList instance that requestItems appends to, so appending and
     * then notifying is enough to update the grid.
     */
    private fun initGridAdapter() {
        gridAdapter = RalveVioCommodityGridAdapter(dataList)
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = gridAdapter

        gridAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                // The tapped position indexes dataList directly, which holds because the adapter
                // was built on that same list.
                val getId = dataList[position].id
                RalveVioCommodityDetailHelper.toRalveVioCommodityDetail(
                    mBaseActivity(),
                itemId = getId)
            }
        })
    }

    /**
     * List-mode twin of initGridAdapter, sharing dataList in the same way and opening the same
     * detail screen on tap.
     */
    private fun initHorizontalAdapter() {
        horizontalAdapter = RalveVioCommodityHorizontalAdapter(dataList)
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = horizontalAdapter

        horizontalAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                val getId = dataList[position].id
                RalveVioCommodityDetailHelper.toRalveVioCommodityDetail(
                    mBaseActivity(),
                    itemId = getId)
            }
        })
    }

    /**
     * 选中状态
     */
    private fun setChoiceState(position : Int){
        // Position 0 gives sort "0", 1 gives "1" or "2", and 2 gives "3" or "4", each followed by
        // a refresh. Any other value, used for tab four, only repaints the tabs and leaves both
        // getSort and the list as they are.
        when(position){
            0 -> {
                view!!.findViewById<TextView>(R.id.textViewOne)?.setTextColor(ColorHelper.getColor(mContext(),R.color.main_color))
                view!!.findViewById<TextView>(R.id.textViewTwo)?.setTextColor(ColorHelper.getColor(mContext(),R.color.black_3))
                view!!.findViewById<TextView>(R.id.textViewThree)?.setTextColor(ColorHelper.getColor(mContext(),R.color.black_3))
                view!!.findViewById<TextView>(R.id.textViewFour)?.setTextColor(ColorHelper.getColor(mContext(),R.color.black_3))

                view!!.findViewById<ImageView>(R.id.imageViewOne)?.setBackgroundResource(R.mipmap.shop_choice_checked)
                view!!.findViewById<ImageView>(R.id.imageViewTwo)?.setBackgroundResource(R.mipmap.shop_choice_normal)
                view!!.findViewById<ImageView>(R.id.imageViewThree)?.setBackgroundResource(R.mipmap.shop_choice_normal)
                view!!.findViewById<ImageView>(R.id.imageViewFour)?.setBackgroundResource(R.mipmap.shop_choice_normal)

                // The default order has no direction, so the up/down flags of tabs two and three
                // are left as they were.
                getSort = "0"
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
            }
            1 -> {
                view!!.findViewById<TextView>(R.id.textViewOne)?.setTextColor(ColorHelper.getColor(mContext(),R.color.black_3))
                view!!.findViewById<TextView>(R.id.textViewTwo)?.setTextColor(ColorHelper.getColor(mContext(),R.color.main_color))
                view!!.findViewById<TextView>(R.id.textViewThree)?.setTextColor(ColorHelper.getColor(mContext(),R.color.black_3))
                view!!.findViewById<TextView>(R.id.textViewFour)?.setTextColor(ColorHelper.getColor(mContext(),R.color.black_3))

                view!!.findViewById<ImageView>(R.id.imageViewOne)?.setBackgroundResource(R.mipmap.shop_choice_normal)
                if (getIsUpTwo){
                    view!!.findViewById<ImageView>(R.id.imageViewTwo)?.setBackgroundResource(R.mipmap.shop_choice_checked_up)
                    getSort = "2"
                } else {
                    view!!.findViewById<ImageView>(R.id.imageViewTwo)?.setBackgroundResource(R.mipmap.shop_choice_checked_down)
                    getSort = "1"
                }

                view!!.findViewById<ImageView>(R.id.imageViewThree)?.setBackgroundResource(R.mipmap.shop_choice_normal)
                view!!.findViewById<ImageView>(R.id.imageViewFour)?.setBackgroundResource(R.mipmap.shop_choice_normal)

                // autoRefresh ends in onRefresh, which resets to page 1 with the new getSort.
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
            }
            2 -> {
                view!!.findViewById<TextView>(R.id.textViewOne)?.setTextColor(ColorHelper.getColor(mContext(),R.color.black_3))
                view!!.findViewById<TextView>(R.id.textViewTwo)?.setTextColor(ColorHelper.getColor(mContext(),R.color.black_3))
                view!!.findViewById<TextView>(R.id.textViewThree)?.setTextColor(ColorHelper.getColor(mContext(),R.color.main_color))
                view!!.findViewById<TextView>(R.id.textViewFour)?.setTextColor(ColorHelper.getColor(mContext(),R.color.black_3))

                view!!.findViewById<ImageView>(R.id.imageViewOne)?.setBackgroundResource(R.mipmap.shop_choice_normal)
                view!!.findViewById<ImageView>(R.id.imageViewTwo)?.setBackgroundResource(R.mipmap.shop_choice_normal)

                if (getIsUpThree){
                    view!!.findViewById<ImageView>(R.id.imageViewThree)?.setBackgroundResource(R.mipmap.shop_choice_checked_up)
                    getSort = "4"
                } else {
                    view!!.findViewById<ImageView>(R.id.imageViewThree)?.setBackgroundResource(R.mipmap.shop_choice_checked_down)
                    getSort = "3"
                }
                view!!.findViewById<ImageView>(R.id.imageViewFour)?.setBackgroundResource(R.mipmap.shop_choice_normal)

                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
            }
            else -> {
                view!!.findViewById<TextView>(R.id.textViewOne)?.setTextColor(ColorHelper.getColor(mContext(),R.color.black_3))
                view!!.findViewById<TextView>(R.id.textViewTwo)?.setTextColor(ColorHelper.getColor(mContext(),R.color.black_3))
                view!!.findViewById<TextView>(R.id.textViewThree)?.setTextColor(ColorHelper.getColor(mContext(),R.color.black_3))
                view!!.findViewById<TextView>(R.id.textViewFour)?.setTextColor(ColorHelper.getColor(mContext(),R.color.main_color))

                view!!.findViewById<ImageView>(R.id.imageViewOne)?.setBackgroundResource(R.mipmap.shop_choice_normal)
                view!!.findViewById<ImageView>(R.id.imageViewTwo)?.setBackgroundResource(R.mipmap.shop_choice_normal)
                view!!.findViewById<ImageView>(R.id.imageViewThree)?.setBackgroundResource(R.mipmap.shop_choice_normal)
                view!!.findViewById<ImageView>(R.id.imageViewFour)?.setBackgroundResource(R.mipmap.shop_choice_checked)
            }
        }
    }

    /**
     * 兑换类型选择
     */
    private fun exchangeTypeChoiceDialog(context: Context) {
        // A new dialog is built on every tap of tab four, and the field holds only the latest one
        // for the click handlers below.
        exchangeTypeChoiceDialog = CustomDialog(context, R.layout.dialog_exchange_type_choice)
        exchangeTypeChoiceDialog?.setGravity(Gravity.BOTTOM)
        exchangeTypeChoiceDialog?.show()

        (exchangeTypeChoiceDialog?.getView(R.id.textViewOne) as TextView).text =
            StringHelper.getBalanceName(context, "1")
        (exchangeTypeChoiceDialog?.getView(R.id.textViewThree) as TextView).text =
            "折扣价+" + StringHelper.getBalanceName(context, "1")

        // The three options set getSort to "5", "6" and "7" in order; each one closes the dialog
        // and reloads from page 1.
        exchangeTypeChoiceDialog?.setOnItemClickListener(R.id.textViewOne, object : View.OnClickListener {
            override fun onClick(v: View?) {
                exchangeTypeChoiceDialog?.dismiss()
                getSort = "5"
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
            }
        })
        exchangeTypeChoiceDialog?.setOnItemClickListener(R.id.textViewTwo, object : View.OnClickListener {
            override fun onClick(v: View?) {
                exchangeTypeChoiceDialog?.dismiss()
                getSort = "6"
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
            }
        })
        exchangeTypeChoiceDialog?.setOnItemClickListener(R.id.textViewThree, object : View.OnClickListener {
            override fun onClick(v: View?) {
                exchangeTypeChoiceDialog?.dismiss()
                getSort = "7"
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
            }
        })
        // Cancelling keeps the previous sort and list, though tab four stays highlighted.
        exchangeTypeChoiceDialog?.setOnItemClickListener(R.id.cancelBtn, object : View.OnClickListener {
            override fun onClick(v: View?) {
                exchangeTypeChoiceDialog?.dismiss()
            }
        })
    }

    /**
     * 分类
     */
    private fun initClassAdapter() {
        // Tapping a subcategory does not filter this page; it opens a separate commodity list with
        // that child's name and id.
        classAdapter = RalveVioClassAdapter(classDataList)
        view!!.findViewById<RecyclerView>(R.id.classRecyclerView)?.adapter = classAdapter

        classAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                val getClassName = classDataList[position].class_name
                val getId = classDataList[position].id
                RalveVioHelper.toRalveVioCommodityList(mBaseActivity(),
                    title = getClassName,
                    classId = getId)
            }
        })
    }

    /**
     * 下拉刷新
     */
    private fun initRefresh() {
        // Load-more is turned on here, and the refresh and load-more listeners are registered
        // here.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Page 1 is reset and the list cleared before the request, so the new first page
                // replaces the old rows instead of being appended to them.
                pageIndex = 1
                dataList.clear()

                if (getCommodityShowType == 0){
                    // Notifying right after clearing keeps the adapter from showing rows that are
                    // no longer in dataList while the request runs.
                    horizontalAdapter?.notifyDataSetChanged()
                } else {
                    gridAdapter?.notifyDataSetChanged()
                }
                requestItems(getSort,getCid)
            }
        })

        //加载更多
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // A load-more that arrives while another is still pending is dropped and does not
                // advance pageIndex.
                if (isLoadMore){
                    // The page is advanced before the request and is rolled back when the
                    // server answers with an error, so the next load-more asks for the failed
                    // page again.
                    pageIndex += 1
                    isLoadMore = false
                    requestItems(getSort,getCid)
                }
            }
        })
    }

    /**
     * 获取商品数据
     */
    private fun requestItems(getSort: String, getCid: String) {
        // Every request asks for ten items, sends an empty search term, and sends the current
        // page, sort code and category id.
        val params = HashMap<String, String>()
        params["q"] = ""
        params["page"] = pageIndex.toString()
        params["pagesize"] = "10"
        params["sort"] = getSort
        params["class_id"] = getCid

        // The endpoint path is appended to the configured home URL, and the response is parsed as
        // RalveVioItemsBean.
        HttpHelper.post(mContext(),
            StringHelper.getHomeUrl(mBaseActivity()) + "api/ralvevio/items",
            params, RalveVioItemsBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel) {
                    val result = model as HttpResult<*>
                    // Both indicators are stopped on every reply, since this one callback serves
                    // both refresh and load-more.
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    isLoadMore = true

                    // Any errcode other than 200 is handled as a failure.
                    if (result.errcode == 200) {
                        // data is cast to RalveVioItemsBean, the class passed to HttpHelper.post
                        // above; the two must stay in step.
                        val getData = result.data as RalveVioItemsBean
                        // An empty page adds nothing, but the adapter is still notified below.
                        if (getData.items.isNotEmpty()) {
                            dataList.addAll(getData.items)
                        }

                        if (getCommodityShowType == 0){
                            horizontalAdapter?.notifyDataSetChanged()
                        } else {
                            gridAdapter?.notifyDataSetChanged()
                        }
                    } else {
                        // Takes back the page advanced in onLoadMore. For example, page 3 failing
                        // leaves pageIndex at 2, so the next load-more asks for 3 again; a failed
                        // refresh stays at 1.
                        if (pageIndex > 1) {
                            pageIndex -= 1
                        }
                        // The server's errmsg is shown as a short toast.
                        ToastHelper.shortToast(mContext(), result.errmsg)
                    }
                }
            })
    }
}
