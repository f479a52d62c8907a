/*
 * Observes the result of a commodity detail request and copies its fields into the views of the
 * owning fragment. On errcode 200 with non-null data, it casts the payload to
 * DouYinCommodityDetailBean and fills the banner, the rolling notices, the agent and member
 * panels, the share-earn prices, the price, sales and title, the shop info, three score ratings,
 * the detail web view and the recommendation list. It then wires the bottom buttons to the
 * DouYinCommodityDetailRootFragmentInitViewModelClosure1x* handlers, which receive this observer
 * or the bean. Every findViewById goes through owner.view!!, so delivery must happen while the
 * fragment's view exists. Any other response shows its errmsg as a short toast.
 */
package com.dalrano.fragment

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.lifecycle.Observer
import cn.rongcloud.im.R
import com.dalrano.bean.DouYinCommodityDetailBean
import com.ixbevan.goneViews
import com.ixbevan.initBanner
import com.ixbevan.showViews
import com.http.HttpResult
import com.utils.CommodityImageHelper
import com.utils.GlideHelper
import com.utils.ToastHelper
import com.webview.view.X5WebView
import com.youth.banner.Banner

/**
 * Holds the fragment whose views, fields and helpers each emission writes into.
 */
internal class DouYinCommodityDetailRootFragmentInitViewModelClosure constructor(internal val owner: DouYinCommodityDetailRootFragment) : Observer<HttpResult<*>> {

    override fun onChanged(responseBody: HttpResult<*>?) {
        // A null response or any code other than 200 goes to the toast branch, while a 200 with
        // null data changes nothing and shows no toast.
        if (responseBody != null && responseBody.errcode == 200) {
            if (responseBody.data != null) {
                // Unchecked cast: a payload of another type throws ClassCastException here.
                val dataEntry = responseBody.data as DouYinCommodityDetailBean
                //商品封面图
                owner.getCommodityImage = dataEntry.item_pic
                //banner轮播
                if (dataEntry.douyin_images.isNotEmpty()) {
                    // Runs only when there are images, so an empty list leaves the banner as it
                    // was.
                    val banner = owner.view!!.findViewById<Banner>(R.id.bannerView)
                    banner?.initBanner(dataEntry.douyin_images, DouYinCommodityDetailRootFragmentInitViewModelClosure1x1)
                }
                //初始化公告
                if (dataEntry.roll_msg.isNotEmpty()) {
                    // Inflates one row per notice and appends it to whatever children the flipper
                    // already holds.
                    for (index in 0 until dataEntry.roll_msg.size) {
                        // Inflated with no parent and attached afterwards by addView on the
                        // flipper.
                        val itemView = View.inflate(owner.mBaseActivity(), com.cyvenia.oem.R.layout.item_view_flipper, null)
                        val currentView = itemView.findViewById<TextView>(com.cyvenia.oem.R.id.contentTextView)
                        currentView?.text = dataEntry.roll_msg[index]
                        owner.view!!.findViewById<ViewFlipper>(R.id.viewFlipper).addView(itemView)
                    }
                    showViews(owner.view!!.findViewById<ViewFlipper>(R.id.viewFlipper))
                } else {
                    goneViews(owner.view!!.findViewById<ViewFlipper>(R.id.viewFlipper))
                }
                //代理商信息
                if ("1" == dataEntry.agent_info.is_show) {
                    owner.view!!.findViewById<TextView>(R.id.agentMsgView)?.text = dataEntry.agent_info.msg
                    // Passes this observer so the handler can reach the fragment through owner.
                    owner.view!!.findViewById<LinearLayout>(R.id.openAgentView)?.setOnClickListener(DouYinCommodityDetailRootFragmentInitViewModelClosure1x2(this))
                    // The click listener goes on openAgentView, but the visibility toggled here is
                    // that of openLevelLayout.
                    showViews(owner.view!!.findViewById<LinearLayout>(R.id.openLevelLayout))
                } else {
                    goneViews(owner.view!!.findViewById<LinearLayout>(R.id.openLevelLayout))
                }
                //会员信息
                if ("1" == dataEntry.privilege_info.is_show) {
                    owner.view!!.findViewById<LinearLayout>(R.id.openMemberBtn)?.setOnClickListener(DouYinCommodityDetailRootFragmentInitViewModelClosure1x3(this))
                    showViews(owner.view!!.findViewById<LinearLayout>(R.id.openMemberLayout))
                } else {
                    goneViews(owner.view!!.findViewById<LinearLayout>(R.id.openMemberLayout))
                }
                //共享赚
                if ("1" == dataEntry.is_open_dycommission) {
                    // Both views show the same commission balance with a ¥ prefix, e.g. "12.5"
                    // becomes "¥12.5".
                    owner.view!!.findViewById<TextView>(R.id.shareEarnView)?.text = "¥" + dataEntry.commission_balance
                    owner.view!!.findViewById<TextView>(R.id.sharePriceView)?.text = "¥" + dataEntry.commission_balance
                    showViews(
                        owner.view!!.findViewById<LinearLayout>(R.id.shareEarnLayout),
                        owner.view!!.findViewById<TextView>(R.id.sharePriceView)
                    )
                } else {
                    goneViews(
                        owner.view!!.findViewById<LinearLayout>(R.id.shareEarnLayout),
                        owner.view!!.findViewById<TextView>(R.id.sharePriceView)
                    )
                }
                //商品价格、销量、标题
                owner.view!!.findViewById<TextView>(R.id.commodityPriceView)?.text = dataEntry.end_price
                owner.view!!.findViewById<TextView>(R.id.saleNumberView)?.text = "销量" + dataEntry.sales
                // The title text is built by CommodityImageHelper from the "douYin" key and the
                // raw title.
                owner.view!!.findViewById<TextView>(R.id.commodityTitleView)?.text = CommodityImageHelper.setCommodityLeftImage(owner.mBaseActivity(), "douYin", dataEntry.product_title)
                // The long-click handler gets the whole bean rather than this view's text.
                owner.view!!.findViewById<TextView>(R.id.commodityTitleView)?.setOnLongClickListener(DouYinCommodityDetailRootFragmentInitViewModelClosure1x4(this, dataEntry))
                //详情描述
                owner.view!!.findViewById<TextView>(R.id.describeTextView)?.text = dataEntry.logistics_info
                GlideHelper.setRoundPicture(owner.mBaseActivity(), owner.view!!.findViewById<ImageView>(R.id.shopImageView), dataEntry.shop_ico)
                owner.view!!.findViewById<TextView>(R.id.shopNameView)?.text = dataEntry.shop_name
                //商品评分
                owner.view!!.findViewById<TextView>(R.id.commodityScoreView)?.text = dataEntry.shop_total_score.product_score.score
                when {
                    dataEntry.shop_total_score.product_score.score.toDouble() >= 4.5 -> {
                        owner.view!!.findViewById<TextView>(R.id.commodityScoreLevel)?.text = "高"
                    }
                    dataEntry.shop_total_score.product_score.score.toDouble() < 4.5 && dataEntry.shop_total_score.product_score.score.toDouble() >= 4 -> {
                        owner.view!!.findViewById<TextView>(R.id.commodityScoreLevel)?.text = "中"
                    }
                    else -> {
                        owner.view!!.findViewById<TextView>(R.id.commodityScoreLevel)?.text = "低"
                    }
                }

                //服务评分
                owner.view!!.findViewById<TextView>(R.id.serviceScoreView)?.text = dataEntry.shop_total_score.service_score.score
                // Service score uses the same 4.5 and 4 thresholds as the product score.
                when {
                    dataEntry.shop_total_score.service_score.score.toDouble() >= 4.5 -> {
                        owner.view!!.findViewById<TextView>(R.id.serviceScoreLevel)?.text = "高"
                    }
                    dataEntry.shop_total_score.service_score.score.toDouble() < 4.5 && dataEntry.shop_total_score.service_score.score.toDouble() >= 4 -> {
                        owner.view!!.findViewById<TextView>(R.id.serviceScoreLevel)?.text = "中"
                    }
                    else -> {
                        owner.view!!.findViewById<TextView>(R.id.serviceScoreLevel)?.text = "低"
                    }
                }

                //物流评分
                owner.view!!.findViewById<TextView>(R.id.logisticsScoreView)?.text = dataEntry.shop_total_score.logistics_score.score
                // Logistics score follows the same three bands, so 4.5 exactly rates 高 and 4.0
                // exactly rates 中.
                when {
                    dataEntry.shop_total_score.logistics_score.score.toDouble() >= 4.5 -> {
                        owner.view!!.findViewById<TextView>(R.id.logisticsScoreLevel)?.text = "高"
                    }
                    dataEntry.shop_total_score.logistics_score.score.toDouble() < 4.5 && dataEntry.shop_total_score.logistics_score.score.toDouble() >= 4 -> {
                        owner.view!!.findViewById<TextView>(R.id.logisticsScoreLevel)?.text = "中"
                    }
                    else -> {
                        owner.view!!.findViewById<TextView>(R.id.logisticsScoreLevel)?.text = "低"
                    }
                }
                //商品详情
                if (!TextUtils.isEmpty(dataEntry.detail_url)) {
                    // The page is loaded only for a non-empty URL, yet the web view below is shown
                    // in every successful case.
                    owner.initWeb(dataEntry.detail_url)
                }
                showViews(owner.view!!.findViewById<X5WebView>(R.id.webView))
                //推荐商品
                if (dataEntry.recom_list.isNotEmpty()) {
                    // Replaced only when new recommendations exist, so an empty list keeps the
                    // previous entries, which the refresh below still redraws.
                    owner.dataList.clear()
                    owner.dataList.addAll(dataEntry.recom_list)
                }
                owner.mAdapter?.notifyDataSetChanged()

                //底部选择分享赚按钮点击事件
                owner.view!!.findViewById<LinearLayout>(R.id.sharePriceLayout)?.setOnClickListener(DouYinCommodityDetailRootFragmentInitViewModelClosure1x5(this))
                //底部直接购买按钮点击事件
                owner.view!!.findViewById<LinearLayout>(R.id.buyCommodityLayout)?.setOnClickListener(DouYinCommodityDetailRootFragmentInitViewModelClosure1x6(this))

            }
        } else {
            // When the response itself is null, the safe call passes a null message to the toast
            // helper.
            ToastHelper.shortToast(owner.mBaseActivity(), responseBody?.errmsg)
        }
    }

}
