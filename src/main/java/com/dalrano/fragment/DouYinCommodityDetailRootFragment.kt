/*
 * Shows a product detail screen with a banner whose height is set to the screen width, a
 * collapsible web view of details and a two-column grid of recommended items. initData reads the
 * fragment arguments to set up the title bar, then builds the grid adapter, creates both view
 * models and sends the config and detail requests for the item id. Results come back through
 * LiveData observers. The detail observer is a separate class that receives this fragment, so the
 * fields it may touch are internal. The exchange observer picks its action from getExchangeType.
 */
package com.dalrano.fragment

import android.os.Bundle
import android.widget.FrameLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.base.fragment.BaseFragment
import com.dalrano.activity.DouYinCommodityDetailActivity
import com.dalrano.adapter.DouYinCommodityGridAdapter
import com.dalrano.bean.DouYinCommodityListBean
import com.dalrano.bean.DouYinExchangeBean
import com.dalrano.utils.DouYinCopyPwdHelper
import com.dalrano.viewmodel.DouYinViewModel
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.http.HttpResult
import com.daldavel.viewmodel.AppViewModel
import com.tencent.smtt.sdk.WebSettings
import com.utils.ColorHelper
import com.utils.GlobalData
import com.utils.ToastHelper
import com.utils.YMIntentHelper
import kotlinx.android.synthetic.main.activity_dou_yin_commodity_detail.*

class DouYinCommodityDetailRootFragment : BaseFragment() {
    companion object {
        /**
         * The defaults match the fallbacks in the lazy getters below, so an omitted argument and a
         * missing bundle key behave the same.
         */
        fun newInstance(
            showBack: String = "hide",
            title: String = "商品详情",
            itemId: String = ""
        ): DouYinCommodityDetailRootFragment {
            val fragment = DouYinCommodityDetailRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            bundle.putString("itemId", itemId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var appViewModel: AppViewModel? = null
    internal var douYinViewModel: DouYinViewModel? = null
    internal var mAdapter: DouYinCommodityGridAdapter? = null
    // Only the exact value "show" enables the back button and title colour; any other value
    // behaves as "hide".
    private val getShowBack: String by lazy { arguments().getString("showBack") ?: "hide" }
    private val getTitle: String by lazy { arguments().getString("title") ?: "商品详情" }
    internal val getItemId: String by lazy { arguments().getString("itemId") ?: "" }
    // The adapter gets this same list instance and the click handler indexes it by adapter
    // position, so both rely on this list holding the grid's contents.
    internal var dataList: ArrayList<DouYinCommodityListBean> = ArrayList()
    // On a successful exchange response, "exchange" opens the deeplink and "share" copies the
    // password; any other value, including the empty default, does nothing.
    internal var getExchangeType: String = ""
    internal var getCommodityImage: String = ""

    // Whether the detail web view is expanded
    private var isOpen: Boolean = true

    override fun getLayout(): Int {
        return R.layout.activity_dou_yin_commodity_detail
    }

    override fun initView() {
        // The existing params are copied so only the height changes.
        val layoutParams = FrameLayout.LayoutParams(bannerView.layoutParams)
        layoutParams.height = GlobalData.getInstance().screenData.screenWidth
        bannerView?.layoutParams = layoutParams
        val drawable = viewFlipper.background
        // Drawable alpha runs from 0 to 255, so 100 leaves the background about 39% opaque.
        drawable.alpha = 100
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            // The layout is hidden unless back is shown, and this check keeps taps from finishing
            // the activity otherwise.
            if ("show" == getShowBack) mBaseActivity().finish()
        }
        lookDetailLayout?.setOnClickListener {
            isOpen = !isOpen
            setLookDetailState()
        }
        backHomeLayout?.setOnClickListener { mBaseActivity().finish() }
    }

    override fun initData() {
        if ("show" == getShowBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            showViews(backLayout)
        } else {
            goneViews(backLayout)
        }
        centerText?.text = getTitle
        // Applies the starting state, isOpen = true, so the web view is visible with the up arrow.
        setLookDetailState()
        initAdapter()
        // The view models are created here, so this call must come before the requests; otherwise
        // the safe calls below would skip them silently.
        initViewModel()
        appViewModel?.requestConfig(mBaseActivity())
        douYinViewModel?.requestCommodityDetail(mBaseActivity(), getItemId)
    }

    override fun onResume() {
        super.onResume()
        // Banner auto-play follows the fragment lifecycle: it starts on resume and stops on pause.
        bannerView?.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        bannerView?.stopAutoPlay()
    }

    private fun initAdapter() {
        mAdapter = DouYinCommodityGridAdapter(dataList)
        recommendRecyclerView?.initRecyclerView(mBaseActivity(), spanCount = 2)
        recommendRecyclerView?.adapter = mAdapter
        // Each tap starts a new detail activity for the tapped item, stacking detail screens.
        mAdapter?.setOnItemClickListener { _, _, position ->
            DouYinCommodityDetailActivity.startActivity(mBaseActivity(), itemId = dataList[position].itemid)
        }
    }

    private fun setLookDetailState() {
        if (isOpen) {
            lookDetailImage?.setImageResource(R.mipmap.commodity_detail_arrow_up_gray)
            showViews(webView)
        } else {
            lookDetailImage?.setImageResource(R.mipmap.commodity_detail_arrow_down_gray)
            goneViews(webView)
        }
    }

    internal fun initWeb(url: String) {
        // The page is loaded before the settings below are applied, so the first render may run
        // with the web view's previous settings.
        webView?.loadUrl(url)
        val settings = webView?.settings
        settings?.javaScriptEnabled = true
        settings?.defaultTextEncodingName = "UTF-8"
        settings?.useWideViewPort = true
        settings?.loadWithOverviewMode = true
        settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        settings?.javaScriptCanOpenWindowsAutomatically = true
        // LOAD_NO_CACHE loads the page from the network instead of the cache.
        settings?.cacheMode = WebSettings.LOAD_NO_CACHE
        webView?.setWebViewClient(DouYinCommodityDetailRootFragmentInitWebClosure())
        webView?.setWebChromeClient(DouYinCommodityDetailRootFragmentInitWebClosure2())
    }

    private fun initViewModel() {
        appViewModel = ViewModelProvider(this).get(AppViewModel::class.java)
        douYinViewModel = ViewModelProvider(this).get(DouYinViewModel::class.java)
        // Both view models are scoped to this fragment, and the observers use it as lifecycle
        // owner, so updates stop once it is destroyed.
        douYinViewModel?.requestCommodityDetailResult()?.observe(this, DouYinCommodityDetailRootFragmentInitViewModelClosure(this))
        douYinViewModel?.requestExchangeResult()?.observe(this, object : Observer<HttpResult<*>> {
            override fun onChanged(result: HttpResult<*>?) {
                // Only errcode 200 counts as success. A null result goes to the toast branch with
                // a null message. A success with null data does nothing.
                if (result != null && result.errcode == 200) {
                    if (result.data != null) {
                        val bean: DouYinExchangeBean = result.data as DouYinExchangeBean
                        when (getExchangeType) {
                            "exchange" -> YMIntentHelper.openSystemWebView(mBaseActivity(), bean.dy_deeplink)
                            "share" -> DouYinCopyPwdHelper.douYinCopyPwd(mBaseActivity(), getCommodityImage, bean.dy_password)
                        }
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                }
            }
        })
    }
}
