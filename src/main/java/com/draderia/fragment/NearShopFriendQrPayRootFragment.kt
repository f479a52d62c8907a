/*
 * Shows a QR code that lets another person pay an order. The arguments from newInstance set the
 * title, the order id and whether a back button appears. initData asks AroundShopViewModel for the
 * friend-pay data of that order. The observer set up in initViewModel turns the returned qr_code
 * into a 400 by 400 bitmap and fills in the amount, title and explanation, or shows the error
 * message as a toast.
 */
package com.draderia.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.draderia.bean.NearShopFriendPayBean
import com.draderia.viewmodel.AroundShopViewModel
import com.utils.LogHelper
import com.utils.StatusBarHelper
import com.utils.ToastHelper
import com.uuzuche.lib_zxing.activity.CodeUtils
import kotlinx.android.synthetic.main.activity_near_shop_friend_qr_pay.*

class NearShopFriendQrPayRootFragment : BaseFragment() {

    companion object {
        /**
         * Holds only the most recent instance that ran initView; reading it before any initView
         * has run throws, because it is lateinit.
         */
        lateinit var mFragment: NearShopFriendQrPayRootFragment
        /**
         * The defaults are a hidden back button, the default title and an empty order id. Each
         * value goes into the arguments bundle, and the lazy properties below read it back,
         * falling back to the same defaults if a key is missing.
         */
        fun newInstance(showBack: String = "hide", title: String = "他人代付", orderId: String = ""): NearShopFriendQrPayRootFragment {
            val fragment = NearShopFriendQrPayRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            bundle.putString("orderId", orderId)
            fragment.arguments = bundle
            return fragment
        }
    }
    private val showBack: String by lazy {
        arguments().getString("showBack") ?: "hide"
    }
    private val title: String by lazy {
        arguments().getString("title") ?: "他人代付"
    }
    private val orderId: String by lazy {
        arguments().getString("orderId") ?: ""
    }

    override fun getLayout() = R.layout.activity_near_shop_friend_qr_pay;
    override fun initView() {
        mFragment = this
    }

    private var aroundShopViewModel: AroundShopViewModel? = null
    override fun initData() {
        // Only the exact string "show" shows the back layout and applies the status bar
        // background; any other value, including the default "hide", hides it.
        if ("show" == showBack) {
            StatusBarHelper.setTopBbackGround(mBaseActivity(), rootTopLayout, R.mipmap.near_shop_friend_pay_code_bg)
            backLayout.showViews()
        } else {
            backLayout.goneViews()
        }
        centerText?.text = title
        // The view model must be created first: aroundShopViewModel stays null until initViewModel
        // runs, and the ?. call would then skip the request.
        initViewModel()
        aroundShopViewModel?.requestFriendPay(mBaseActivity(), orderId)
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            // Finishes the host activity only in "show" mode; in any other mode a click does
            // nothing.
            if ("show" == showBack) {
                mBaseActivity().finish()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        myActivityResult(requestCode, resultCode, data)
    }

    // Reacts only to request code 1 with RESULT_OK and a non-null intent, and then only logs the
    // "result" extra; every other result is ignored.
    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //处理扫描结果
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            val result = data.getStringExtra("result")
            LogHelper.i("data===", "===result===$result")
        }
    }

    /**
     *联网返回的监听事件
     */
    private fun initViewModel() {
        aroundShopViewModel = ViewModelProvider(this).get(AroundShopViewModel::class.java)
        //他人代付返回结果
        aroundShopViewModel?.requestFriendPayResult()?.observe(this, Observer {
            // A 200 code with null data changes nothing on screen; any other code, or a null
            // result, goes to the toast, which gets a null message when the result itself is null.
            if (null != it && it.errcode == 200) {
                if (null != it.data) {
                    val bean: NearShopFriendPayBean = it.data as NearShopFriendPayBean
                    // The bitmap is always 400 by 400, whatever the size of the image view.
                    val bitmap = CodeUtils.createImage(bean.qr_code, 400, 400, null)
                    codeImageView.setImageBitmap(bitmap)

                    // For a balance of 12.50 this shows 金额¥12.50; the balance is joined as
                    // returned, with no number formatting.
                    commodityPriceView?.text = "金额" + "¥" + bean.balance
                    commodityTitleView?.text = bean.title
                    explainTextView?.text = bean.explain

                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })
    }

}
