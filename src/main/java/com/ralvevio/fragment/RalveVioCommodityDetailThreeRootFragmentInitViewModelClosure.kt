/*
 * Fills the owning fragment's commodity detail screen from a detail request result, acting as an
 * androidx Observer. A result with errcode 200 and non-null data is stored as the fragment's bean.
 * Its pricing, stock, freight, full-reduction, share and service fields are copied into the
 * fragment's fields, and views are updated through requireView(). A non-empty specification list
 * fills specificationDataList and the SKU image strip and opens the choice dialog on tap. A
 * missing or empty one instead leaves commodityList holding a single default item built from the
 * bean. Any other result only shows a toast with the error message.
 */
package com.ralvevio.fragment

import android.content.Context
import android.text.TextUtils
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import cn.rongcloud.im.R

import com.ixbevan.goneViews
import com.ixbevan.initBanner
import com.ixbevan.setUnderLine
import com.ixbevan.showViews
import com.http.HttpResult
import com.ralvevio.bean.RalveVioCommodityDetailBean
import com.ralvevio.bean.RalveVioItemBean
import com.ralvevio.utils.RalveVioHelper
import com.utils.GlobalData
import com.utils.TelroZoHelper
import com.utils.ToastHelper
import com.utils.getDouble
import com.utils.reservedDecimal
import com.webview.utils.WebViewHelper
import com.youth.banner.Banner

import xyz.doikki.videoplayer.player.VideoView

/**
 * Holds only the fragment reference; every piece of state written here lives in that fragment.
 */
class RalveVioCommodityDetailThreeRootFragmentInitViewModelClosure(
    private val owner: RalveVioCommodityDetailThreeRootFragment
) : Observer<HttpResult<*>?> {
    /**
     * Every requireView() call below needs the fragment's view to exist, since requireView()
     * throws IllegalStateException when it is null.
     */
    override fun onChanged(result: HttpResult<*>?) {
        if (null != result && result.errcode == 200) {
            // A payload of another type fails this cast with ClassCastException, and a null
            // payload ends the method silently without any toast.
            val dataBean =result.data as RalveVioCommodityDetailBean?
            if (null != dataBean) {
                owner.detailBean=dataBean
                // Only the exact value "video" selects the player; any other type, including null,
                // shows the image banner instead.
                if ("video" == dataBean.master_image_type) {
                    showViews(owner.requireView().findViewById(R.id.videoView))
                    // New params copy the current ones and then take the screen width as height,
                    // so the media area is square, for example 1080 x 1080 on a 1080 px wide
                    // screen; assigning them back makes the view lay out again.
                    val videoLayoutParams = LinearLayout.LayoutParams(owner.requireView().findViewById<VideoView?>(R.id.videoView)?.layoutParams)
                    videoLayoutParams.height = GlobalData.getInstance().screenData.screenWidth
                    owner.requireView().findViewById<VideoView?>(R.id.videoView)?.layoutParams = videoLayoutParams
                    //设置视频尺寸，有16:9、4:3等
                    owner.requireView().findViewById<VideoView?>(R.id.videoView)?.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT)
                    owner.initVideoView(
                        dataBean.title,
                        dataBean.master_image_video,
                        dataBean.master_image
                    )
                } else {
                    showViews(owner.requireView().findViewById(R.id.bannerView))
                    val layoutParams = LinearLayout.LayoutParams(owner.requireView().findViewById<Banner?>(R.id.bannerView)?.layoutParams)
                    layoutParams.height = GlobalData.getInstance().screenData.screenWidth
                    owner.requireView().findViewById<Banner?>(R.id.bannerView)?.layoutParams=layoutParams
                    // bannerImageList is cleared before refilling, so a repeated result does not
                    // duplicate banner pages, and the banner is only initialised when there is at
                    // least one image.
                    if (dataBean.images!!.isNotEmpty()){
                        owner.bannerImageList.clear()
                        owner.bannerImageList.addAll(dataBean.images!!)
                        if (owner.bannerImageList.isNotEmpty()) {
                            owner.requireView().findViewById<Banner?>(R.id.bannerView)?.initBanner(owner.bannerImageList)
                        }
                    }
                }

                owner.requireView().findViewById<TextView?>(R.id.commodityPriceView)?.text = RalveVioHelper.getCommodityPriceDiy1(
                        owner.mBaseActivity() as Context,
                        dataBean.price,
                        dataBean.score,
                        dataBean.exchange_balance,
                        dataBean.balance, "0.00", 0, true
                    )
                //原价
                if (dataBean.old_price.getDouble() > 0.0) {
                    // The old price is shown underlined only when its getDouble() value is above
                    // zero, for example "99" shown through reservedDecimal(); otherwise the view
                    // is gone.
                    owner.requireView().findViewById<TextView?>(R.id.commodityOldPrice)?.let {
                        it.text =
                            dataBean.old_price.getDouble().reservedDecimal()
                        setUnderLine(it)
                    }
                    showViews(owner.requireView().findViewById<TextView>(R.id.commodityOldPrice))
                } else {
                    goneViews(owner.requireView().findViewById<TextView>(R.id.commodityOldPrice))
                }
                // Stock is stored on the fragment first and the label is built from that field, so
                // stock 12 gives "库存：12件".
                owner.getStockNumber = dataBean.stock
                //销量
                owner.requireView().findViewById<TextView?>(R.id.saleNumberView)?.let {
                    it.text = "销量：" + dataBean.sales + "件"
                }
                //库存
                owner.requireView().findViewById<TextView?>(R.id.stockNumberView)?.let {
                    it.text = "库存：" + owner.getStockNumber + "件"
                }
                //满额标签
                owner.getFullPrice = dataBean.full_price
                // These fields, plus freight type and share string set below, must be assigned
                // before the default item is built, because that item copies them from the
                // fragment rather than from the bean.
                owner.getFullLabel = dataBean.full_reduce_text
                owner.getFullReduceFiled = dataBean.full_reduce_filed
                owner.getFullReduceType = dataBean.full_reduce_type
                owner.getFullReducePrice = dataBean.reduce_price
                owner.getCommodityTitle = dataBean.title
                owner.requireView().findViewById<TextView?>(R.id.commodityTitleView)?.let {
                    it.text = owner.getCommodityTitle
                }
                // The description is loaded into the WebView only when the content is non-empty;
                // otherwise no call is made on it.
                if (!TextUtils.isEmpty(dataBean.content)) {
                    WebViewHelper.initWebView(
                        owner.mBaseActivity() as Context,
                        owner.requireView().findViewById<WebView>(R.id.webView),
                        dataBean.content
                    )
                }
                owner.getShareString = dataBean.share_string
                // Both lists are emptied on each successful result, so the branches below rebuild
                // them from this bean alone.
                owner.commodityList.clear()
                owner.specificationDataList.clear()
                //运费类型
                owner.getFreightType = dataBean.freight_type
                // A null specification, or one with an empty list, hides the specification row and
                // puts one default item into commodityList; only a non-empty list enables the
                // choice dialog.
                if (null != dataBean.specification) {
                    //主规格名称
                    owner.getOneTitle = dataBean.specification!!.name
                    //主规格子数据数量
                    var number = 0
                    if (dataBean.specification!!.list.isNotEmpty()) {
                        //商品规格初始化适配器
                        owner.initCommoditySkuImageAdapter()
                        //商品规格数据添加
                        owner.specificationDataList.addAll(dataBean.specification!!.list!!)
                        if (owner.specificationDataList.isNotEmpty()) {
                            // number totals the second-level options across all main
                            // specifications, and entries whose second or its list is null add
                            // nothing; sizes 3 and 2 give "共5种规格可选".
                            for (i in owner.specificationDataList.indices) {
                                if (null != owner.specificationDataList[i].second && null != owner.specificationDataList[i].second!!.list) {
                                    number += owner.specificationDataList[i].second!!.list!!.size
                                }
                            }
                        }
                        //清空展示规格数据
                        owner.skuImageDataList.clear()
                        //遍历规格数据保存图片地址
                        for (i in 0 until owner.specificationDataList.size) {
                            owner.skuImageDataList.add(owner.specificationDataList[i].image_url)
                        }
                        //刷新商品规格图片数据
                        owner.skuImageAdapter?.notifyDataSetChanged()
                        //规格数量
                        owner.requireView().findViewById<TextView?>(R.id.skuNumberView)?.let {
                            it.text = "共" + number + "种规格可选"
                        }
                        //打开选择框
                        owner.requireView().findViewById<LinearLayout?>(R.id.specificationRootLayout)?.let {
                            // The listener reads specificationDataList at click time, so it sees
                            // the list as it is then.
                            it.setOnClickListener {
                                owner.commodityChoiceDialog(
                                    owner.mBaseActivity() as Context,
                                    owner.specificationDataList
                                )
                            }
                        }
                        showViews(owner.requireView().findViewById<LinearLayout>(R.id.specificationRootLayout))
                    } else {
                        // commodityList holds exactly one entry, labelled "默认", when the
                        // specification list is empty; its price and freight fields mirror the
                        // bean.
                        val commodityDataBean = RalveVioItemBean()
                        commodityDataBean.id = dataBean.id
                        commodityDataBean.title = dataBean.title
                        commodityDataBean.master_image = dataBean.master_image
                        commodityDataBean.price = dataBean.price
                        commodityDataBean.score = dataBean.score
                        commodityDataBean.exchange_balance = dataBean.exchange_balance
                        commodityDataBean.balance = dataBean.balance
                        commodityDataBean.freight = dataBean.freight
                        commodityDataBean.freight_type = owner.getFreightType
                        commodityDataBean.share_string = owner.getShareString
                        commodityDataBean.full_price = owner.getFullPrice
                        commodityDataBean.full_reduce_text = owner.getFullLabel
                        commodityDataBean.full_reduce_filed = owner.getFullReduceFiled
                        commodityDataBean.full_reduce_type = owner.getFullReduceType
                        commodityDataBean.reduce_price = owner.getFullReducePrice
                        commodityDataBean.specificationName="默认"
                        owner.commodityList.add(commodityDataBean)
                        goneViews(owner.requireView().findViewById<LinearLayout>(R.id.specificationRootLayout))
                    }
                } else {
                    goneViews(owner.requireView().findViewById<LinearLayout>(R.id.specificationRootLayout))
                    //运费
                    owner.getFreight = dataBean.freight
                    val commodityDataBean = RalveVioItemBean()
                    commodityDataBean.id = dataBean.id
                    commodityDataBean.title = dataBean.title
                    commodityDataBean.master_image = dataBean.master_image
                    commodityDataBean.price = dataBean.price
                    commodityDataBean.score = dataBean.score
                    commodityDataBean.exchange_balance = dataBean.exchange_balance
                    commodityDataBean.balance = dataBean.balance
                    commodityDataBean.freight = dataBean.freight
                    commodityDataBean.freight_type = owner.getFreightType
                    commodityDataBean.share_string = owner.getShareString
                    commodityDataBean.full_price = owner.getFullPrice
                    commodityDataBean.full_reduce_text = owner.getFullLabel
                    commodityDataBean.full_reduce_filed = owner.getFullReduceFiled
                    commodityDataBean.full_reduce_type = owner.getFullReduceType
                    commodityDataBean.reduce_price = owner.getFullReducePrice
                    commodityDataBean.specificationName="默认"
                    owner.commodityList.add(commodityDataBean)
                }
                //运费
                val freight = dataBean.freight.getDouble()
                // For "normal" the free-shipping icon appears only when freight is zero or below,
                // so 8.00 hides it and 0.00 shows it. For "free" it is always shown, and "payment"
                // or any other type hides it.
                if ("normal" == owner.getFreightType) {
                    if (freight > 0.0) {
                        goneViews(owner.requireView().findViewById<ImageView>(R.id.freeFreightImage))
                    } else {
                        showViews(owner.requireView().findViewById<ImageView>(R.id.freeFreightImage))
                    }
                } else if ("free" == owner.getFreightType) {
                    showViews(owner.requireView().findViewById<ImageView>(R.id.freeFreightImage))
                } else if ("payment" == owner.getFreightType) {
                    goneViews(owner.requireView().findViewById<ImageView>(R.id.freeFreightImage))
                } else {
                    goneViews(owner.requireView().findViewById<ImageView>(R.id.freeFreightImage))
                }
                // Related items are replaced, not appended, and a null or empty relation_item
                // leaves the list empty.
                owner.relationCommodityList.clear()
                if (null != dataBean.relation_item && !dataBean.relation_item.isNullOrEmpty()) {
                    owner.relationCommodityList.addAll(dataBean.relation_item!!)
                }
                owner.getOpenConfirmMsg = dataBean.open_confirm_msg
                owner.getConfirmMsg = dataBean.confirm_msg
                // isCollection is set before refreshCollectionState() runs, so any read of it
                // there sees this result; only collection == 1 counts as collected.
                owner.isCollection = dataBean.collection == 1
                owner.refreshCollectionState()
                //客服请求链接
                owner.getServiceLink = dataBean.service_link
                //客服
                if (!TextUtils.isEmpty(owner.getServiceLink)) {
                    // The click handler reads getServiceLink when tapped, and the layout is shown
                    // only for a non-empty link.
                    owner.requireView().findViewById<LinearLayout?>(R.id.customerServiceLayout)?.let {
                        it.setOnClickListener {
                            TelroZoHelper.openWebView(owner.mBaseActivity() as Context, "", owner.getServiceLink)
                        }
                    }
                    showViews(owner.requireView().findViewById<LinearLayout>(R.id.customerServiceLayout))
                } else {
                    goneViews(owner.requireView().findViewById<LinearLayout>(R.id.customerServiceLayout))
                }

                if (dataBean.marker_arr.isNotEmpty()) {
                    // Labels are appended to labelDataList and its adapter is notified, while an
                    // empty marker_arr only hides the label list.
                    owner.labelDataList.addAll(dataBean.marker_arr)
                    owner.labelAdapter?.notifyDataSetChanged()
                    showViews(owner.requireView().findViewById(R.id.labelRecyclerView))
                } else {
                    goneViews(owner.requireView().findViewById(R.id.labelRecyclerView))
                }
            }
        } else {
            // Runs for a null result or any errcode other than 200; with a null result, a null
            // message is passed to the toast helper.
            ToastHelper.shortToast(owner.mBaseActivity(), result?.errmsg)
        }
    }
}
