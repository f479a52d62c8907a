/*
 * Shows a titled screen and asks AroundShopViewModel to run requestFriendPay for an order id.
 * newInstance packs the back-button mode, title and order id into arguments, and each is read
 * lazily with a fallback default. initView stores the instance in a companion field. initData sets
 * up the header, then creates the view model and attaches the result observer before sending the
 * request.
 */
package com.draderia.fragment

import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.draderia.viewmodel.AroundShopViewModel
import com.utils.StatusBarHelper

class NearShopFriendPayRootFragment : BaseFragment() {

    /**
     * Only the exact value "show" enables the back button, its click and the header background.
     * Any other value, including a missing argument, acts as "hide".
     */
    internal val getShowBack: String by lazy {
        arguments().getString("showBack")?:"hide"
    }
    private val getTitle: String by lazy {
        arguments().getString("title")?:"发起代付请求"
    }
    private val getOrderId: String by lazy {
        arguments().getString("orderId")?:""
    }
    private var aroundShopViewModel: AroundShopViewModel? = null
    companion object {
        /**
         * Holds the most recently initialized instance. Reading it before any initView has run
         * throws UninitializedPropertyAccessException.
         */
        lateinit var mFragment: NearShopFriendPayRootFragment
        fun newInstance(showBack: String = "hide", title: String = "发起代付请求", orderId: String = ""): NearShopFriendPayRootFragment {
            val fragment = NearShopFriendPayRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            bundle.putString("orderId", orderId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayout(): Int {
       return R.layout.activity_near_shop_friend_pay
    }

    override fun initView() {
       mFragment = this
    }

    override fun setListener() {
        requireView().findViewById<LinearLayout?>(cn.rongcloud.im.R.id.backLayout)?.setOnClickListener {
            if("show" == getShowBack) mBaseActivity().finish()
        }
    }

    override fun initData() {
        if("show" == getShowBack){
            StatusBarHelper.setTopBbackGround(mBaseActivity() as Activity, requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.rootTopLayout), R.mipmap.top_title_bg)
            requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout).showViews()

        }else{
            requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout).goneViews()
        }
        requireView().findViewById<TextView?>(cn.rongcloud.im.R.id.centerText)?.text = getTitle
        // initViewModel runs first so the observer is already attached when requestFriendPay is
        // called.
        initViewModel()
        aroundShopViewModel?.requestFriendPay(mBaseActivity(),getOrderId)
    }

    private fun initViewModel() {
        aroundShopViewModel = ViewModelProvider(this).get(AroundShopViewModel::class.java)
        aroundShopViewModel?.requestFriendPayResult()?.observe(this,NearShopFriendPayRootFragmentInitViewModelClosure(
            this@NearShopFriendPayRootFragment
        ))
    }


}
