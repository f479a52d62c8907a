/*
 * Shows one nearby-shop item: it posts the item id to fetch its details, renders an HTML body in a
 * WebView that can play video full screen, and lets the user toggle whether the shop is collected.
 * Cart rows live in `cartDataList` on the page and in a list handed to a bottom cart dialog; both
 * sides are edited in place, re-totalled and sent to the server as an "id^num|id^num" string.
 * `getShopId`, `getDedTitle`, `getCurrentPosition` and `cartDataList` are public and are read here
 * to build uploads and labels. The dialog's summary views stay null until `carShopDialog` runs, so
 * `setDialogData` updates nothing before then.
 */
package com.draderia.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.CookieSyncManager
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.draderia.activity.NearShopConfirmOrderActivity
import com.draderia.adapter.NearShopCartAdapter
import com.draderia.bean.NearShopCollectBean
import com.draderia.bean.NearShopItemDesBean
import com.draderia.bean.NearShopShopCartBean
import com.draderia.bean.UpShopCartBean
import com.utils.ColorHelper
import com.utils.DataHelper
import com.utils.GlobalData
import com.utils.LogHelper
import com.utils.ProgressDialogHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import com.view.CustomDialog

import kotlinx.android.synthetic.main.activity_near_shop_commodity_detail.*

class NearShopCommodityDetailRootFragment : BaseFragment() {
    companion object {
        /**
         * Packs `showBack` and `item_id` into the arguments bundle. An omitted `showBack` is
         * stored as "", not null, so the "hide" fallback below is not used; the back button is
         * still hidden because only "show" is ever compared.
         */
        fun newInstance(showBack: String = "", itemId: String = ""): NearShopCommodityDetailRootFragment {
            val args = Bundle()
            val fragment = NearShopCommodityDetailRootFragment()
            args.putString("showBack", showBack)
            args.putString("item_id", itemId)
            fragment.arguments = args
            return fragment
        }

        /**
         * Holds the instance that most recently ran `initView`. Reading it before any `initView`
         * throws `UninitializedPropertyAccessException`.
         */
        lateinit var mFragment: NearShopCommodityDetailRootFragment
    }
    // Read lazily on first use. Only the exact value "show" turns on the back button, the white
    // title bar and finishing on back click.
    private val getShowBack:String by lazy { arguments().getString("showBack") ?: "hide" } /*show ||  hide*/

    // Sent as `item_id` on every detail request. It is also compared with cart rows so that edits
    // in the dialog reach the page's own counter.
    internal val getItemId:String by lazy{arguments().getString("item_id") ?: ""}
    // Sent as `shop_id` with every cart upload. It stays empty until a caller assigns it.
    var getShopId = ""/*商家ID*/

    // Views inside the cart dialog, looked up in `carShopDialog`; `setDialogData` writes to them
    // through safe calls.
    private var mConfirmBtn: TextView? = null
    private var mDiscountPriceText: TextView? = null
    private var mAllMoneyText: TextView? = null
    private var mShopNumberText: TextView? = null
    private var mCarImageView: ImageView? = null
    // Prefix placed before the deduction amount in both bottom bars.
    var getDedTitle = ""

    var dataList = ArrayList<NearShopShopCartBean>()
    // Cart rows for the page. `setCurrentNumber` writes the shown item's count into index
    // `getCurrentPosition`, and `setBottomData` totals the list.
    var cartDataList = ArrayList<NearShopShopCartBean>()

    // Passed unchanged to the confirm-order screen.
    var getOpenFriendPay = "0"

    override fun getLayout(): Int {
        LogHelper.i("data===","===NearShopCommodityDetailRootFragment===")
        return R.layout.activity_near_shop_commodity_detail
    }

    override fun initView() {
        mFragment = this

        // The title bar is recoloured white only when the fragment shows its own back button.
        if ("show" == getShowBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
        }

        // Makes the product image square: the existing width and height are copied into new
        // `FrameLayout` params and the height is replaced with the screen width, e.g. 1080 px on a
        // 1080-px-wide screen.
        val shopImageParams = commodityImageView.layoutParams
        val linearParams =  FrameLayout.LayoutParams(shopImageParams)
        linearParams.height = GlobalData.getInstance().screenData.screenWidth
        commodityImageView?.layoutParams = linearParams
    }

    override fun setListener() {
        // A tap does nothing unless `showBack` is "show", in which case it closes the host
        // activity.
        backLayout?.setOnClickListener{
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
    }

    override fun initData() {
        if ("show" == getShowBack) {
            backLayout.showViews()
        } else {
            backLayout.goneViews()
        }
        // Loading starts only after the back button visibility is set, and the rest of the page is
        // filled from the response.
        requestItemDes(getItemId)
    }


    override fun onReStart() {
        super.onReStart()
        // Fetches the item again on every restart, so the page is rebuilt from the server response
        // instead of from the previous state.
        requestItemDes(getItemId)
    }


    private fun requestItemDes(itemId:String){
        // The progress dialog opened here is not closed in this method; closing it is left to
        // whoever handles the response.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(),"")
        val params = HashMap<String,String>()
        params["item_id"] = itemId
        // The response is parsed into `NearShopItemDesBean` and passed to `RequestItemDesListener`
        // together with this fragment.
        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "api/aroundshop/itemdesv2",
                params, NearShopItemDesBean::class.java, RequestItemDesListener(this))
    }


    // Installs the clients and settings, then loads `body` as UTF-8 HTML. With a null base URL the
    // page has no origin to resolve relative links against.
    internal fun initWebView(mWebView: WebView?, body: String,) {
        LogHelper.i("NearShopCommodityDetailRootFragment===","===initWebView======$body===")
        mWebView?.webViewClient = WebViewClientImpl()
        mWebView?.webChromeClient = object : WebChromeClient() {
            // Keeps the video callback between `onShowCustomView` and `onHideCustomView` so the
            // WebView can be told when full-screen playback ends.
            var callback: CustomViewCallback? = null

            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback?) {
                // Shows the requesting origin in a dialog; OK grants location access and Cancel or
                // dismissing denies it. The retain flag is always false, so the user is asked
                // again next time.
                AlertDialog.Builder(mBaseActivity())
                        .setMessage(origin)
                        .setPositiveButton(android.R.string.ok) { _, _ -> callback?.invoke(origin, true, false) }
                        .setNegativeButton(android.R.string.cancel) { _, _ -> callback?.invoke(origin, false, false) }
                        .setOnCancelListener { callback?.invoke(origin, false, false) }
                        .show()
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            override fun onProgressChanged(webView: WebView, newProgress :Int){
                super.onProgressChanged(webView,newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
            }

            // Flips orientation, hides the normal page and hosts the player view in
            // `webVideoLayout`.
            override fun onShowCustomView(view: View, customViewCallback: CustomViewCallback) {
                fullScreen()
                contentRootLayout.goneViews()
                webVideoLayout.showViews()
                webVideoLayout?.addView(view)
                callback = customViewCallback
            }

            override fun onHideCustomView() {
                // `fullScreen` reads the current orientation again, so leaving video from
                // landscape sets the requested orientation back to unspecified.
                fullScreen()
                webVideoLayout.goneViews()
                contentRootLayout.showViews()
                webVideoLayout.removeAllViews()
                // Tells the WebView that playback has left full screen exactly once, then drops
                // the callback.
                if (callback != null) {
                    callback!!.onCustomViewHidden()
                    callback = null
                }
            }

            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
                return true
            }

            override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
                return super.onJsConfirm(view, url, message, result)
            }

            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                return super.onJsAlert(null, url, message, result)
            }
        }
        // Every call goes through a safe call, so a null `mWebView` leaves all settings untouched.
        val mWebSettings = mWebView?.settings
        mWebSettings?.setGeolocationEnabled(true)
        mWebSettings?.domStorageEnabled = true
        mWebSettings?.setAllowFileAccess(true)//设置可以访问文件
        mWebSettings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS//支持内容重新布局
        mWebSettings?.setSupportZoom(false)//不支持缩放
        mWebSettings?.builtInZoomControls = true//设置内置的缩放控件
        mWebSettings?.useWideViewPort = true
        mWebSettings?.setSupportMultipleWindows(false)//多窗口
        mWebSettings?.loadWithOverviewMode = true//缩放至屏幕的大小
        mWebSettings?.javaScriptCanOpenWindowsAutomatically = true//支持通过JS打开新窗口
        mWebSettings?.setAllowContentAccess(true) // 是否可访问Content Provider的资源，默认值 true
        mWebSettings?.setDatabaseEnabled(true)// 应用可以有数据库
        mWebSettings?.setAllowFileAccessFromFileURLs(false) // 不允许从文件中载入JS 默认禁止
        mWebSettings?.setSavePassword(false)//不保存输入框的密码
        mWebSettings?.setSaveFormData(false)//不保存提交的表单数据
        mWebSettings?.setAppCacheEnabled(true)//启用应用缓存

        // The mixed content setting exists only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//SDK >= 5.0
            mWebSettings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        mWebSettings?.blockNetworkImage = false
        mWebSettings?.javaScriptEnabled = true
        mWebSettings?.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)


        // `getDir` creates each private directory if it is missing, so the app cache, database and
        // geolocation stores always have a path.
        mWebSettings?.setAppCachePath(mBaseActivity().getDir("appcache", Context.MODE_PRIVATE).path)//设置缓存

        mWebSettings?.databasePath = mBaseActivity().getDir("databases", Context.MODE_PRIVATE).path

        mWebSettings?.setGeolocationDatabasePath(mBaseActivity().getDir("geolocation", Context.MODE_PRIVATE).path)

        mWebSettings?.pluginState = WebSettings.PluginState.ON_DEMAND

        // The cookie sync manager must be created before `getInstance` can return it.
        CookieSyncManager.createInstance(mBaseActivity())
        CookieSyncManager.getInstance().sync()

        mWebView?.loadDataWithBaseURL(null, body, "text/html", "utf-8", null)
    }

    // Posts `shop_id` to the shop-collect endpoint and closes the progress dialog before checking
    // the result. On errcode 200, `is_collect` equal to "1" marks the shop as collected. Any other
    // value, or data that is not a `NearShopCollectBean`, marks it as not collected. Other error
    // codes only show `errmsg` as a toast.
    internal fun requestShopCollect(shopId: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(),"")
        val headParams = HashMap<String, String>()
        headParams["shop_id"] = shopId
        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "api/aroundshop/shopcollect", headParams, NearShopCollectBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(mIBaseModel: IBaseModel?) {
                val mData = mIBaseModel as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                if (200 == (mData.errcode)) {
                    val mShopCollectData: NearShopCollectBean? = mData.data as? NearShopCollectBean
                    isCollection = "1" == mShopCollectData?.is_collect
                    refreshCollectionState()
                } else {
                    ToastHelper.shortToast(mBaseActivity(), mData.errmsg)
                }
            }
        })
    }

    // Picks the checked or plain collect icon from `isCollection`.
    internal fun refreshCollectionState() {
        if (isCollection) {
            collectionImage?.setImageResource(R.mipmap.near_shop_merchant_details_collection_image_checked)
        } else {
            collectionImage?.setImageResource(R.mipmap.near_shop_merchant_details_collection_image)
        }
    }

    var isCollection = false

    // Uploads the whole cart for a shop without a progress dialog; only a non-200 errcode is
    // shown, as a toast. An empty `cartData` uploads an empty cart.
    private fun requestUpShopCart(shopId: String, cartData: String) {
        val params = HashMap<String,String>()
        params["shop_id"] = shopId
        params["cart_data"] = cartData
        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "api/aroundshop/upshopcart",
                params, UpShopCartBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(mIBaseModel: IBaseModel?) {
                val mUpUpShopCartData = mIBaseModel as HttpResult<*>
                if (200 != (mUpUpShopCartData.errcode)) {
                    ToastHelper.shortToast(mBaseActivity(), mUpUpShopCartData.errmsg)
                }
            }
        })
    }

    // Index into `cartDataList` of the row for the item on this page.
    var getCurrentPosition = 0
    var getCurrentNumber = 0
    // Sends the page cart to the server, then redraws the bottom bar. Example: rows A (price 2.5,
    // ded_price 0.5, num 2) and B (price 10, num 0) upload "A^2" and show a total of 5.00,
    // deduction 1.0 and count 2. Non-numeric `num` or `price` values throw
    // `NumberFormatException`.
    fun setBottomData(list:ArrayList<NearShopShopCartBean>){
        var cartData=""
        if(list.isNotEmpty()){
            val size =list.size
            for(i in 0 until size){
                if(list[i].num.toInt()>0){
                    cartData+="|"+list[i].item_id+"^"+list[i].num
                }
            }
        }
        // Rows are appended as "|id^num", so only the first separator is removed to turn
        // "|A^2|C^1" into "A^2|C^1".
        requestUpShopCart(getShopId,cartData.replaceFirst("|",""))
        var totalMoney = 0.00
        var totalDis = 0.00
        var number=0
        if(list.isNotEmpty()){
            val size=list.size
            for(i in 0 until size){
                totalMoney += list[i].price.toDouble()*list[i].num.toInt()
                totalDis += list[i].ded_price.toDouble()*list[i].num.toInt()
                if(list[i].num.toInt()>0){
                    number+=list[i].num.toInt()
                }
            }
        }
        // The empty state depends on the money total, not on the count, so a cart holding only
        // zero-priced items is shown as empty.
        if(totalMoney<=0.0){
            carImageView?.setBackgroundResource(R.mipmap.near_shop_car_normal)
            shopNumberText?.text = ""
            shopNumberText?.visibility = View.GONE
            allMoneyText?.text = "¥0.00"
            discountPriceText?.text = "${getDedTitle}可抵扣0元"
        }else{
            carImageView?.setBackgroundResource(R.mipmap.near_shop_car_checked)
            shopNumberText?.text = "${number}"
            shopNumberText?.visibility = View.VISIBLE
            // The money goes through `DataHelper.reservedDecimal`, but the deduction is printed
            // with Double's `toString`, e.g. 1.0.
            allMoneyText?.text = "¥${DataHelper.reservedDecimal(totalMoney)}"
            discountPriceText?.text = "${getDedTitle}可抵扣${totalDis}元"
        }
    }

    var carShopDialog: CustomDialog? =null
    var cartAdapter: NearShopCartAdapter? =null
    private var numberText: TextView?=null
    private var mRecyclerView: RecyclerView? = null
    private var clearCarLayout: LinearLayout?=null
    // Builds a bottom dialog over `dialogDataList` that the back key cannot close. The adapter
    // shares that same list, so the in-place edits below appear after `notifyDataSetChanged`. Each
    // call creates a new dialog and replaces the stored dialog, adapter and view fields.
    internal fun carShopDialog(context: Context,dialogDataList:ArrayList<NearShopShopCartBean>) {
        carShopDialog = CustomDialog(context, R.layout.dialog_car_shop)
        carShopDialog?.setGravity(Gravity.BOTTOM)
        carShopDialog?.setCancelable(false)
        carShopDialog?.show()
        numberText=carShopDialog?.getView<TextView>(R.id.numberText) as TextView
        clearCarLayout = carShopDialog?.getView<LinearLayout>(R.id.clearCarLayout) as LinearLayout
        mRecyclerView = carShopDialog?.getView<RecyclerView>(R.id.recyclerView) as RecyclerView
        mRecyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
        mRecyclerView?.isFocusable = false
        cartAdapter =NearShopCartAdapter(dialogDataList)
        mRecyclerView?.adapter = cartAdapter
        cartAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                // Increments the row by one. If the row is the item on this page,
                // `setCurrentNumber` also updates the page counter, and through `setBottomData`
                // that uploads `cartDataList` as well.
                R.id.addImage->{
                    var getListNumber =dialogDataList[position].num.toInt()
                    LogHelper.i("data===","===getListNumber1===$getListNumber")
                    getListNumber = getListNumber.plus(1)
                    dialogDataList[position].num = getListNumber.toString()
                    LogHelper.i("data===","===getListNumber2===$getListNumber")
                    cartAdapter?.notifyDataSetChanged()
                    // `item_id` is turned into a string before the comparison, so rows match the
                    // page's id by text.
                    if (dialogDataList[position].item_id.toString() == getItemId) {
                        setCurrentNumber(dialogDataList[position].num.toInt())
                    }
                    var getTotalPrice = 0.0
                    if (dialogDataList.isNotEmpty()) {
                        val listSize = dialogDataList.size
                        for (i in 0 until listSize) {
                            if (dialogDataList[i].num.toInt() > 0) {
                                dialogDataList[i].num.toInt()
                                getTotalPrice += dialogDataList[i].price.toDouble() * dialogDataList[i].num.toInt()
                                dialogDataList[i].ded_price.toDouble() *dialogDataList[i].num.toInt()

                            }
                        }
                    }
                    setDialogData(dialogDataList)


                    // Only rows with a count above zero are sent, e.g. counts A=3, B=0 send "A^3".
                    var cartData = ""
                    if (dialogDataList.isNotEmpty()) {
                        val listSize = dialogDataList.size
                        for (i in 0 until listSize) {
                            if (dialogDataList[i].num.toInt() > 0) {
                                cartData += "|" + dialogDataList[i].item_id + "^" + dialogDataList[i].num
                            }
                        }
                    }
                    requestUpShopCart(getShopId, cartData.replaceFirst("|", ""))
                }

                // A row already at 0 only shows a toast and is not changed or uploaded; otherwise
                // it drops by one and syncs the same way as adding.
                R.id.reduceImage->{
                    var getListNumber =dialogDataList[position].num.toInt()
                    LogHelper.i("data===","===getListNumber1===$getListNumber")
                    if(getListNumber ==0){
                        ToastHelper.shortToast(mBaseActivity(),"数量不能为0！")
                    }else{
                        getListNumber = getListNumber.minus(1)
                        LogHelper.i("data===","===getListNumber1===$getListNumber")
                        dialogDataList[position].num = getListNumber.toString()
                        cartAdapter?.notifyDataSetChanged()
                        if (dialogDataList[position].item_id.toString() == getItemId) {
                            setCurrentNumber(dialogDataList[position].num.toInt())
                        }
                        setDialogData(dialogDataList)
                        var cartData = ""
                        if(dialogDataList.isNotEmpty()){
                            val listSize=dialogDataList.size
                            for(i in 0 until listSize){
                                if(dialogDataList[i].num.toInt()>0){
                                    cartData+="|"+ dialogDataList[i].item_id+"^"+ dialogDataList[i].num
                                }
                            }
                        }
                        requestUpShopCart(getShopId,cartData.replaceFirst("|",""))
                    }
                }
            }


        }
        // These lookups run after the click handler is set and before the first `setDialogData`,
        // so the summary is filled as soon as the dialog opens.
        mCarImageView = carShopDialog?.getView<ImageView>(R.id.carImageView) as ImageView
        mShopNumberText = carShopDialog?.getView<TextView>(R.id.shopNumberText) as TextView
        mAllMoneyText = carShopDialog?.getView<TextView>(R.id.allMoneyText) as TextView
        mDiscountPriceText = carShopDialog?.getView<TextView>(R.id.discountPriceText) as TextView
        mConfirmBtn = carShopDialog?.getView<TextView>(R.id.confirmBtn) as TextView
        setDialogData(dialogDataList)
        // Empties both lists in place, uploads an empty cart and sets the page counter to 0.
        // Because `cartDataList` is empty by then, `setCurrentNumber` skips the row write and
        // `setBottomData` uploads "" a second time.
        clearCarLayout?.setOnClickListener {
            dialogDataList.clear()
            cartAdapter?.notifyDataSetChanged()
            setDialogData(dialogDataList)
            requestUpShopCart(getShopId,"")
            cartDataList.clear()
            getCurrentNumber =0
            setCurrentNumber(getCurrentNumber)
        }

        // The check is on list size only, so a list whose rows are all at 0 still goes on with an
        // empty goods string.
        mConfirmBtn?.setOnClickListener {
            if (dialogDataList.isNotEmpty()) {
                toPayMoney(dialogDataList)
                carShopDialog?.dismiss()
            }else{
                ToastHelper.shortToast(mBaseActivity(), "请选择商品")
            }

        }
        carShopDialog?.setOnItemClickListener(R.id.cancelBtn, View.OnClickListener {
            carShopDialog?.dismiss()
        })
    }

    // Counts, sums and deductions include only rows with a count above zero. Example: A (price 3,
    // num 2) and B (num 0) give "2 items", ¥6.00. The empty state is chosen by count 0, unlike
    // `setBottomData`, which uses the money total.
    private fun setDialogData(list:ArrayList<NearShopShopCartBean>){
        var numberAll = 0
        var money=0.00
        var dis = 0.00
        if(list.isNotEmpty()){
            val size=list.size
            for(i in 0 until size){
                if(list[i].num.toInt() > 0){
                    numberAll+=list[i].num.toInt()
                    money+=list[i].price.toDouble()*list[i].num.toInt()
                    dis += list[i].ded_price.toDouble() *list[i].num.toInt()
                }
            }
        }
        numberText?.text="已选择：${numberAll}件"
        if(numberAll==0){
            mCarImageView?.setBackgroundResource(R.mipmap.near_shop_car_normal)
            mShopNumberText?.text = ""
            mShopNumberText?.visibility = View.GONE
            mAllMoneyText?.text = "¥0.00"
            mDiscountPriceText?.text = "${getDedTitle}可抵扣0元"
        }else{
            mCarImageView?.setBackgroundResource(R.mipmap.near_shop_car_checked)
            mShopNumberText?.text = "${numberAll}"
            mShopNumberText?.visibility = View.VISIBLE
            mAllMoneyText?.text = "¥${DataHelper.reservedDecimal(money)}"
            mDiscountPriceText?.text = "${getDedTitle}可抵扣${dis}元"
        }
    }

    // Shows the page counter and minus button only for counts above 0 and stores the count in the
    // page cart row. An out-of-range `getCurrentPosition` or a parse error is caught and printed,
    // and the remaining steps, including `setBottomData`, are skipped.
    internal fun setCurrentNumber(number:Int) {
        try {
            if(number >0){
                commodityNumberText?.visibility = View.VISIBLE
                reduceImage?.visibility = View.VISIBLE
            }else{
                commodityNumberText?.visibility = View.GONE
                reduceImage?.visibility = View.GONE
            }
            if(cartDataList.isNotEmpty()){
                cartDataList[getCurrentPosition].num = number.toString()
            }
            commodityNumberText?.text = number.toString()
            setBottomData(cartDataList)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }




    // Builds the same "id^num|id^num" goods string from rows with a count above zero and opens the
    // confirm-order screen with it and `getOpenFriendPay`.
    internal fun toPayMoney(list:ArrayList<NearShopShopCartBean>) {
        if (list.isNotEmpty()) {
            var goodsData = ""
            val size = list.size
            for (i in 0 until size) {
                if (list[i].num.toInt() > 0) {
                    goodsData += "|" + list[i].item_id + "^" + list[i].num
                }
            }
            NearShopConfirmOrderActivity.startActivity(mBaseActivity(),null,null,goodsData.replaceFirst("|", ""),getOpenFriendPay)

        } else {
            ToastHelper.shortToast(mBaseActivity(),"请选择商品")
        }
    }

    // Android delivers this callback only when the host handles configuration changes itself. When
    // it does, landscape makes the window full screen and portrait forces it out of full screen.
    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
        when(config.orientation){
            Configuration.ORIENTATION_PORTRAIT-> {
                mBaseActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                mBaseActivity().window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
            Configuration.ORIENTATION_LANDSCAPE-> {
                mBaseActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                mBaseActivity().window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }

    // Toggles orientation for video: from portrait it forces landscape; otherwise it sets the
    // requested orientation to unspecified so the system chooses again. The resulting rotation
    // then reaches `onConfigurationChanged`, which sets the window flags.
    private fun fullScreen() {
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mBaseActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            LogHelper.i("CommonWebViewRootFragment===","横屏")
        } else {
            mBaseActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            LogHelper.i("CommonWebViewRootFragment===","竖屏")
        }
    }



}
