/*
 * Shows a pull-to-refresh, paged list of gas stations under an ad banner, filtered by the chosen
 * oil number and sorted by distance or price. initData registers the LiveData observers, sets up
 * the adapter and refresh layout, and then requests the banner and the oil types. When the
 * oil-type result arrives, it sets the default oil number and starts a refresh. That refresh is
 * handled by GasListPaging, which is given requestGasList, and requestGasList sends the page, oil
 * number, sort and location to GasViewModel. Picking an oil type, picking a sort, or restarting
 * with a saved token all trigger that same refresh, and tapping a station requests its pay page.
 */
package com.landalix.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.base.bean.LayoutBean
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.initBanner
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.http.HttpResult
import com.landalix.activity.OilSearchActivity
import com.landalix.adapter.OilItemAdapter
import com.landalix.bean.GasListBean
import com.landalix.bean.GasOilBean
import com.landalix.bean.GasPayBean
import com.landalix.bean.OilListItemBean
import com.landalix.bean.OilOnListBean
import com.landalix.utils.OilSortDialogHelper
import com.landalix.viewmodel.GasViewModel
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ColorHelper
import com.utils.DistancePromptDialogHelper
import com.utils.GaoDeLocationTwoHelper
import com.utils.GlobalData
import com.utils.StringHelper
import com.utils.TelroZoHelper
import com.utils.ToastHelper
import com.view.CustomDialog
import com.webview.activity.CommonWebViewActivity
import kotlinx.android.synthetic.main.fragment_oil_two.*

class OilTwoFragment : BaseFragment() {

    companion object {
        /**
         * 开启Fragment
         */
        fun newInstance(showBack : String,title : String): OilTwoFragment {
            // Stores showBack and title in the fragment arguments under exactly these keys, so
            // they survive the fragment being recreated.
            val args = Bundle()
            args.putString("showBack",showBack)
            args.putString("title",title)
            val fragment = OilTwoFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * ViewModel对象
     */
    var gasViewModel: GasViewModel? = null

    /**
     * 加油站列表适配器
     */
    var mAdapter: OilItemAdapter? = null

    /**
     * 类型一级列表适配器
     */
    private var mTypeAdapter: TypeAdapter? = null

    /**
     * 类型二级列表适配器
     */
    private var mTypeItemAdapter: TypeItemAdapter? = null

    /**
     * 类型弹出框
     */
    var typeDialog: CustomDialog? = null

    /**
     * RecyclerView对象
     */
    private var typeRecyclerView: RecyclerView? = null

    /**
     * 广告列表
     */
    val bannerDataList = ArrayList<LayoutBean>()

    /**
     * 列表
     */
    var dataList: ArrayList<GasListBean> = arrayListOf()

    /**
     * 当前是第几页
     */
    var pageIndex = 1

    /**
     * 是否加载更多
     */
    var isLoadMore = true

    /**
     * 类型集合
     */
    private var typeDataList: ArrayList<OilOnListBean> = arrayListOf()

    /**
     * 当前选择的油号
     */
    var getOilNo: String = ""

    /**
     * 当前选择的油品名称
     */
    var getOilName: String = ""

    /**
     * 排序默认距离排序
     */
    var getCurrentSort :String = "dis"

    override fun initView() {
        //自动适配广告高度
        val params: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(bannerView?.layoutParams)
        // Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives 1080
        // * 17 = 18360, and 18360 / 50 = 367.
        params.height = GlobalData.getInstance().screenData.screenWidth * 17 / 50
        bannerView?.layoutParams = params
    }

    override fun setListener() {
        searchLayout?.setOnClickListener {
            //搜索
            startActivity(Intent(mBaseActivity(), OilSearchActivity::class.java))
        }
        // The type label is switched to the highlighted color just before the bottom dialog opens.
        typeRootLayout?.setOnClickListener {
            //类型弹出框
            setChoiceLayoutState(true, typeTextView, typeImageView)
            typeDialog(mBaseActivity())
        }
        sortRootLayout?.setOnClickListener(SortRootClickListener(this))
    }

    // Observers and the adapter must exist before any request goes out, so that results are shown
    // when they arrive. The gas list is not requested here; it is loaded only after the oil-type
    // result has set getOilNo and called autoRefresh.
    override fun initData() {
        initViewModel()
        initAdapter()
        initRefresh()
        gasViewModel?.requestBanner(mBaseActivity())
        gasViewModel?.requestGasOil(mBaseActivity())
    }

    /**
     * 给ViewModel赋值并且设置观察者
     */
    private fun initViewModel() {
        // ViewModelProvider(this) scopes GasViewModel to this fragment, and passing this as the
        // owner ties each observer to the fragment's lifecycle.
        gasViewModel = ViewModelProvider(this).get(GasViewModel::class.java)
        gasViewModel?.requestBannerResult()?.observe(this, BannerResultObserver(this))
        gasViewModel?.requestGasOilResult()?.observe(this, object : Observer<HttpResult<Any?>?> {
            override fun onChanged(result: HttpResult<Any?>?) {
                if (result != null && result.errcode == 200) {
                    val mBean = result.data as GasOilBean
                    // Only the bean's field reads are guarded; if one throws, the previous oil
                    // number and name stay in place.
                    try {
                        getOilNo = mBean.def_oil_no
                        getOilName = mBean.def_oil_name
                        // The list is cleared and refilled in place. An empty oil_on_list leaves
                        // it empty, and the type dialog then shows no rows.
                        typeDataList.clear()
                        if (mBean.oil_on_list.isNotEmpty()) {
                            typeDataList.addAll(mBean.oil_on_list)
                        }
                        typeTextView?.text = getOilName
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    // This call sits outside the try, so the list still loads even if reading the
                    // bean failed.
                    refreshLayout?.autoRefresh()
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                }
            }
        })
        gasViewModel?.requestGasListResult()?.observe(this, object : Observer<HttpResult<Any?>?> {
            override fun onChanged(result: HttpResult<Any?>?) {
                // Both finish calls run no matter which gesture started the request, so the
                // spinner stops on success and on failure.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                // Set back to true on every result, success or error, so another load-more is
                // allowed after any answer.
                isLoadMore = true
                if (result != null && result.errcode == 200) {
                    if (null != result.data) {
                        val mList: ArrayList<GasListBean> =
                            result.data as ArrayList<GasListBean>
                        if (mList.isNotEmpty()) {
                            // Results are only appended here, never cleared. An empty page changes
                            // nothing, and null data skips the notify.
                            dataList.addAll(mList)
                        }
                        mAdapter?.notifyDataSetChanged()
                    }
                } else {
                    // On failure the page number is rolled back: if pageIndex was 3 when the
                    // request failed, it drops to 2. Page 1 is never decremented, so pageIndex
                    // stays at least 1.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                    ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                }
            }
        })
        gasViewModel?.requestGasPayResult()?.observe(this, object : Observer<HttpResult<Any?>?> {
            override fun onChanged(result: HttpResult<Any?>?) {
                if (result != null && result.errcode == 200) {
                    val mBean = result.data as GasPayBean
                    // With open_type "webview", the pay page opens in CommonWebViewActivity with
                    // an empty title and the given referer. Any other value hands pay_url to
                    // TelroZoHelper.openSystemWebView.
                    if ("webview" == mBean.open_type) {
                        val mIntent =
                            Intent(mBaseActivity(), CommonWebViewActivity::class.java)
                        mIntent.putExtra("title", "")
                        mIntent.putExtra("url", mBean.pay_url)
                        mIntent.putExtra("referer", mBean.web_referer)
                        startActivity(mIntent)
                    } else {
                        TelroZoHelper.openSystemWebView(mBaseActivity(), mBean.pay_url)
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                }
            }
        })
    }

    /**
     * 初始化列表适配器
     */
    private fun initAdapter() {
        // The adapter is built on dataList itself, so appending to dataList and then calling
        // notifyDataSetChanged is how rows appear.
        mAdapter = OilItemAdapter(dataList)
        recyclerView?.initRecyclerView(mBaseActivity(), spanCount = 1)
        mAdapter?.setEmptyView(R.layout.layout_oil_empty, recyclerView)
        recyclerView?.adapter = mAdapter
        mAdapter?.onItemClickListener = ItemClickListener(this)
        mAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Only taps on navigationLayout are handled. The station's longitude, latitude and
                // address at that position go to the distance prompt dialog.
                if (view.id == R.id.navigationLayout) {
                    DistancePromptDialogHelper.distancePromptDialog(
                        mBaseActivity(),
                        dataList[position].gas_address_longitude,
                        dataList[position].gas_address_latitude,
                        dataList[position].gas_address
                    )
                }
            }
        })
    }

    private fun initRefresh() {
        refreshLayout?.initSmartRefreshLayout(
            false,
            onRefreshListener = RefreshListener(this),
            onLoadMoreListener = LoadMoreListener(this)
        )
    }

    /**
     * 类型弹出框
     */
    private fun typeDialog(context: Context?) {
        // A new dialog and a new TypeAdapter are built on every tap, so each opening shows the
        // current typeDataList and the current selection.
        typeDialog = CustomDialog(context, R.layout.dialog_type_add_oil)
        typeDialog?.setGravity(Gravity.BOTTOM)
        typeDialog?.show()
        typeRecyclerView = typeDialog?.getView(R.id.typeRecyclerView) as RecyclerView?
        typeRecyclerView?.initRecyclerView(mBaseActivity(), spanCount = 1)
        mTypeAdapter = TypeAdapter(typeDataList)
        typeRecyclerView?.adapter = mTypeAdapter
    }

    /**
     * 选中状态
     */
    fun setChoiceLayoutState(isChecked: Boolean, textView: TextView?, imageView: ImageView?) {
        // true paints the label and arrow in main_color; false paints them black.
        if (isChecked) {
            textView?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
            imageView?.setColorFilter(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
        } else {
            textView?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black))
            imageView?.setColorFilter(ColorHelper.getColor(mBaseActivity(), R.color.black))
        }
    }

    override fun onResume() {
        super.onResume()
        // The banner auto-plays only while the fragment is resumed; onPause stops it.
        bannerView?.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        bannerView?.stopAutoPlay()
    }

    override fun onReStart() {
        super.onReStart()
        // Refreshes on restart only when a token is stored. TextUtils.isEmpty treats both null and
        // "" as no token.
        if (!TextUtils.isEmpty(StringHelper.getToken(mBaseActivity()))){
            refreshLayout?.autoRefresh()
        }
    }

    inner class TypeAdapter constructor(data: List<OilOnListBean>) :
        BaseQuickAdapter<OilOnListBean, BaseViewHolder>(R.layout.item_rv_oil_type_level_one, data) {
        override fun convert(helper: BaseViewHolder, item: OilOnListBean?) {
            helper.setText(R.id.typeTextView, item?.oil_type_name)
            // Each level-one row has its own nested four-column grid of oil numbers.
            val typeRecyclerView = helper.getView<RecyclerView>(R.id.typeRecyclerView)
            typeRecyclerView?.initRecyclerView(mBaseActivity(), spanCount = 4)
            // Overwritten for each bound row, so the field always holds the adapter of the row
            // bound last.
            mTypeItemAdapter = TypeItemAdapter(item?.oil_list)
            typeRecyclerView?.adapter = mTypeItemAdapter
        }
    }

    inner class TypeItemAdapter constructor(data: List<OilListItemBean>?) :
        BaseQuickAdapter<OilListItemBean, BaseViewHolder>(R.layout.item_rv_oil_type_level_two, data) {
        override fun convert(helper: BaseViewHolder, item: OilListItemBean?) {
            val view = helper.getView<TextView>(R.id.titleTextView)
            view?.text = item?.oil_name
            // The entry whose oil_no equals getOilNo is drawn white on the filled background, and
            // every other entry is black on the stroked background.
            if (getOilNo == item?.oil_no) {
                view?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.white))
                view?.setBackgroundResource(R.drawable.bg_item_oil_station_detail)
            } else {
                view?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black))
                view?.setBackgroundResource(R.drawable.bg_item_oil_station_stroke)
            }
            // The listener gets this row's adapter, so a click redraws only the row that was
            // tapped.
            view?.setOnClickListener(TypeItemClickListener(this, item))
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_oil_two
    }

    /**
     * 定位后请求第 pageIndex 页：所选油号，按 getCurrentSort 排序
     */
    internal fun requestGasList() {
        // The request is sent only from inside the location callback, after the permission check.
        // Coordinates are passed as strings, and the callback's first value is ignored.
        GaoDeLocationTwoHelper.instance?.checkLocationPermission(mBaseActivity()) { _, longitude, latitude ->
            gasViewModel?.requestGasList(mBaseActivity(), pageIndex.toString(), getOilNo, getCurrentSort, longitude.toString(), latitude.toString(), "")
        }
    }

    /** 广告：轮播它们的图片；没有广告时隐藏 */
    class BannerResultObserver(private val fragment: OilTwoFragment) : Observer<HttpResult<Any?>?> {
        @Suppress("UNCHECKED_CAST")
        override fun onChanged(result: HttpResult<Any?>?) {
            // Only a successful, non-null result replaces the list. An error keeps the previous
            // ads.
            if (result != null && result.errcode == 200 && result.data != null) {
                fragment.bannerDataList.clear()
                fragment.bannerDataList.addAll(result.data as ArrayList<LayoutBean>)
            }
            // The banner is hidden when no ads are held. Otherwise it is shown and fed one img per
            // ad, in list order.
            if (fragment.bannerDataList.isEmpty()) {
                fragment.bannerView.goneViews()
            } else {
                fragment.bannerView.showViews()
                fragment.bannerView?.initBanner(fragment.bannerDataList.map { it.img })
            }
        }
    }

    /** 排序：距离优先或价格优先，选后从第一页重新加载 */
    class SortRootClickListener(private val fragment: OilTwoFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The dialog receives the current sort. Its callback stores the chosen value, then
            // relabels and refreshes.
            OilSortDialogHelper.oilSort(fragment.mBaseActivity(), fragment.getCurrentSort) { _, sort ->
                fragment.getCurrentSort = sort
                // Only "dis" shows the distance label; any other value shows the price label.
                fragment.sortTextView?.text = if ("dis" == sort) "距离优先" else "价格优先"
                fragment.refreshLayout?.autoRefresh()
            }
        }
    }

    // Each call builds a new GasListPaging, but all of them read and write the fragment's own
    // dataList, pageIndex and isLoadMore through property references. The adapter lambda reads
    // mAdapter at call time rather than when the paging object is created.
    internal fun paging() = GasListPaging(dataList, { mAdapter }, ::pageIndex, ::isLoadMore, ::requestGasList)

    /** 下拉刷新（GasListPaging）：从第一页重新加载 */
    class RefreshListener(fragment: OilTwoFragment) : OnRefreshListener by fragment.paging()

    /** 上拉加载（GasListPaging）：上一页回来后才请求下一页 */
    class LoadMoreListener(fragment: OilTwoFragment) : OnLoadMoreListener by fragment.paging()

    /** 点一个加油站：请求它（所选油号）的支付页 */
    class ItemClickListener(private val fragment: OilTwoFragment) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            // Sends the tapped station's gas_id with the currently selected oil number. The answer
            // arrives in the pay-result observer.
            fragment.gasViewModel?.requestGasPay(fragment.mBaseActivity(), fragment.dataList[position].gas_id, fragment.getOilNo)
        }
    }

    /** 选一个油号：记下并显示它，关闭弹框，从第一页重新加载 */
    inner class TypeItemClickListener(private val adapter: TypeItemAdapter, private val item: OilListItemBean?) : View.OnClickListener {
        override fun onClick(v: View?) {
            // A null item stores empty strings for both the number and the name.
            getOilNo = item?.oil_no ?: ""
            getOilName = item?.oil_name ?: ""
            typeTextView?.text = getOilName
            // Redraws only this row's grid so the new selection is highlighted before the dialog
            // closes.
            adapter.notifyDataSetChanged()
            typeDialog?.dismiss()
            // The refresh reloads the list with the new getOilNo.
            refreshLayout?.autoRefresh()
        }
    }
}
