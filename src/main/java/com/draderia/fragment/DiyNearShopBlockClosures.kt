/*
 * Provides the listeners that the near-shop home blocks put on their views. Control and banner
 * taps go through CommonClickHelper, and commodity and view taps start screens. The oil classes
 * share DiyOilBlock, which finds the row's oilHelperBean by the holder's current position and
 * posts through one helper. DiyOilTypesLoaded comes first and stores the default oil;
 * DiyOilChoiceClick and DiyOilStationClick later act on what it stored.
 */
package com.draderia.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draderia.activity.NearShopMerchantNewsActivity
import com.draderia.bean.NearShopBean
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.landalix.bean.GasListBean
import com.landalix.bean.GasOilBean
import com.landalix.bean.GasPayBean
import com.landalix.utils.OilHelper
import com.landalix.utils.OilSortDialogHelper
import com.landalix.utils.OilTypeHelper
import com.telrozo.activity.TelroZoCommodityDetailActivity
import com.telrozo.bean.AllFragmentMultipleItem
import com.utils.CommonClickHelper
import com.utils.GaoDeLocationCallBack
import com.utils.GaoDeLocationHelper
import com.utils.ProgressDialogHelper
import com.utils.StringHelper
import com.utils.TelroZoHelper
import com.utils.ToastHelper
import com.webview.activity.CommonWebViewActivity
import com.youth.banner.listener.OnBannerListener

/*
 * What the blocks of the near-shop home do when tapped. DiyNearShopOneFragment and
 * DiyNearShopTwoFragment lay out the same blocks; each of their closures is one of these.
 */

/** A control of [item]'s block (a button, a banner picture, a video) opens what its func_key names; [from] is how CommonClickHelper reads the block. */
internal open class DiyBlockControlClick(private val fragment: BaseFragment, private val item: AllFragmentMultipleItem, private val from: String) :
    BaseQuickAdapter.OnItemClickListener, OnBannerListener {
    /**
     * A list control and a banner route the same way: the tapped position goes to OnBannerClick,
     * so both reach CommonClickHelper alike.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) = OnBannerClick(position)

    /**
     * The activity is taken from the fragment at tap time, and the block's bean and position
     * decide which screen opens.
     */
    override fun OnBannerClick(position: Int) = CommonClickHelper.commonClickListener(fragment.mBaseActivity(), from, position, item.bean)
}

/** A commodity of a block opens: [open] gets the id [itemId] reads at the tapped position. */
internal open class DiyBlockCommodityClick(private val itemId: (Int) -> String?, private val open: (String) -> Unit) : BaseQuickAdapter.OnItemClickListener {
    /**
     * A null id from itemId becomes empty text, so open still runs, for example toCommodityDetail
     * with an empty item_id.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) = open(itemId(position) ?: "")
}

/** The mall's commodity detail (extra item_id). */
internal fun toCommodityDetail(context: Context, itemId: String) =
    context.startActivity(Intent(context, TelroZoCommodityDetailActivity::class.java).putExtra("item_id", itemId))

/** A tap on a view of a block ("more", the shop's news, address or phone): [open] gets the screen's context. */
internal open class DiyBlockTap(private val open: (Context) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) = open(v.context)
}

/** The shop's news (extra shopId). */
internal fun toShopNews(context: Context, shopId: String) =
    context.startActivity(Intent(context, NearShopMerchantNewsActivity::class.java).putExtra("shopId", shopId))

/** The dialler with the shop's number; a page without a shop has none to call. */
internal fun callShop(context: Context, shop: NearShopBean?) {
    // Nothing starts when the shop is null. With a shop, ACTION_DIAL only fills in the dialler,
    // and the user still places the call.
    shop?.let { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${it.tel}"))) }
}

/**
 * The oil-station block of the row [helper] holds; what was chosen in it (oil, sort, stations)
 * is that row's oilHelperBean, so it outlives rebinding.
 */
internal abstract class DiyOilBlock(private val fragment: BaseFragment, private val dataList: List<AllFragmentMultipleItem>,
                                    private val adapter: RecyclerView.Adapter<*>, private val helper: BaseViewHolder) {
    /**
     * Read from the fragment on each use rather than stored, so it is whatever activity the
     * fragment has at that moment.
     */
    protected val context: Context get() = fragment.mBaseActivity()
    /**
     * Looked up through the holder's current layoutPosition on every read, so it must be used
     * while the row is laid out.
     */
    protected val oil: AllFragmentMultipleItem.OilHelperBean get() = dataList[helper.layoutPosition].oilHelperBean

    /** The stations near the device for the chosen oil, in the chosen order; the row then shows them. */
    protected fun loadStations() {
        // The state and the position are captured before the location callback, so the answer
        // updates the row that asked for it.
        val oil = oil
        val position = helper.layoutPosition
        GaoDeLocationHelper.checkLocationPermission(fragment.mBaseActivity(), callBack = object : GaoDeLocationCallBack {
            override fun back(mAllGranted: Boolean, longitude: Double, latitude: Double) {
                // Always asks for page 1 with an empty keyword; the chosen oil, the sort (for
                // example "dis") and the device coordinates shape the list.
                val map = mapOf("page" to "1", "oil_no" to oil.oilNo, "sort" to oil.currentSort, "lng" to "$longitude", "lat" to "$latitude", "keyword" to "")
                // On success the old stations are cleared first; data that is not a list, or holds
                // items of another type, leaves the list empty.
                post("api/gas/list", map, GasListBean::class.java) { data ->
                    oil.oilDataList.clear()
                    (data as? List<*>)?.filterIsInstance<GasListBean>()?.let { oil.oilDataList.addAll(it) }
                    adapter.notifyItemChanged(position)
                }
            }
        })
    }

    /** The server's answer to [action]: its data on success, its message otherwise. */
    protected fun post(action: String, map: Map<String, String>, clazz: Class<*>, onData: (Any?) -> Unit) {
        // action is a path under the home URL, for example "api/gas/list"; unlike the activities'
        // helpers, this one adds no prefix.
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + action, map, clazz, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                // Cancels any progress dialog on every answer, including the one
                // DiyOilStationClick shows before paying.
                ProgressDialogHelper.cancelProgressDialog()
                val result = model as HttpResult<*>
                if (result.errcode == 200) onData(result.data) else ToastHelper.shortToast(context, result.errmsg)
            }
        })
    }
}

/** The oils came: the default one is chosen and its stations are loaded (once per row). */
internal open class DiyOilTypesLoaded(fragment: BaseFragment, dataList: List<AllFragmentMultipleItem>, adapter: RecyclerView.Adapter<*>, helper: BaseViewHolder) :
    DiyOilBlock(fragment, dataList, adapter, helper), INetListenner<IBaseModel> {
    /**
     * Serves as the listener for the oil list request: a 200 answer carrying a GasOilBean stores
     * the default oil and the oil list, then loads stations.
     */
    override fun onResult(model: IBaseModel) {
        val result = model as HttpResult<*>
        val bean = result.data as? GasOilBean
        if (result.errcode == 200 && bean != null) {
            oil.oilNo = bean.def_oil_no
            oil.oilName = bean.def_oil_name
            oil.oilOnList = bean.oil_on_list
            // Every successful answer adds one to the row's requestNumber, so 0 becomes 1 after
            // the first.
            oil.requestNumber++
            loadStations()
        } else {
            // A failed answer, or data of another type, leaves the oil unchanged and shows the
            // server's message.
            ToastHelper.shortToast(context, result.errmsg)
        }
    }
}

/** Choosing the oil (type) or the order (sort) of the stations; the chosen one is marked and the stations load again. */
internal open class DiyOilChoiceClick(fragment: BaseFragment, dataList: List<AllFragmentMultipleItem>, adapter: RecyclerView.Adapter<*>, helper: BaseViewHolder,
                                      private val sort: Boolean, private val textView: TextView?, private val imageView: ImageView?,
                                      private val otherTextView: TextView?, private val otherImageView: ImageView?) :
    DiyOilBlock(fragment, dataList, adapter, helper), View.OnClickListener {
    override fun onClick(v: View?) {
        // currentType records which choice was tapped last: 1 for sort and 0 for oil.
        oil.currentType = if (sort) 1 else 0
        // The tapped choice is marked and the other one unmarked before the dialog opens, so the
        // marking changes whatever the dialog then does.
        OilHelper.setChoiceLayoutState(context, true, textView, imageView)
        OilHelper.setChoiceLayoutState(context, false, otherTextView, otherImageView)
        if (sort) {
            OilSortDialogHelper.oilSort(context, oil.currentSort) { _, chosen ->
                oil.currentSort = chosen
                // Only "dis" reads 距离优先; every other sort key shows 价格优先.
                textView?.text = if ("dis" == chosen) "距离优先" else "价格优先"
                loadStations()
            }
        } else {
            // The dialog opens on the current oil and on the oils DiyOilTypesLoaded stored; a
            // choice replaces both the oil number and the oil name.
            OilTypeHelper.oilType(context, oil.oilNo, oil.oilOnList) { oilNo, oilName ->
                oil.oilNo = oilNo
                oil.oilName = oilName
                textView?.text = oilName
                loadStations()
            }
        }
    }
}

/** A station: its pay page for the chosen oil, in the app ("webview") or the browser. */
internal open class DiyOilStationClick(fragment: BaseFragment, dataList: List<AllFragmentMultipleItem>, adapter: RecyclerView.Adapter<*>, helper: BaseViewHolder) :
    DiyOilBlock(fragment, dataList, adapter, helper), BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        ProgressDialogHelper.showProgressDialog(context, "")
        // gas_id is read from the row's stored stations at the tapped position, so that list must
        // match what the station adapter shows.
        post("api/gas/pay", mapOf("gas_id" to oil.oilDataList[position].gas_id, "oil_no" to oil.oilNo), GasPayBean::class.java) { data ->
            val bean = data as GasPayBean
            // Only open_type "webview" stays in the app and passes the server's referer; any other
            // value opens pay_url in the system browser.
            if ("webview" == bean.open_type) {
                CommonWebViewActivity.startActivity(context, title = "", url = bean.pay_url, referer = bean.web_referer)
            } else {
                TelroZoHelper.openSystemWebView(context, bean.pay_url)
            }
        }
    }
}
