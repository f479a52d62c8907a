/*
 * Shows a list of stores handed in through the launching intent, under a header with a title and
 * an optional back button. The companion's startActivity packs the showBack flag, the title and
 * the store list into extras. initData reads them back and sets up the header, then builds the
 * adapter and fills dataList, the list the adapter shares. Tapping a row's contact-merchant view
 * dials that store's phone number.
 */
package com.travel.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.rongcloud.im.R
import com.base.activity.BaseActivity
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.travel.adapter.AvailableStoresAdapter
import com.travel.bean.TravelShopListBean
import com.utils.ColorHelper
import com.utils.YMIntentHelper

/**
 * 可用门店
 */
class AvailableStoresActivity : BaseActivity() {

    companion object{
        /**
         * A null context returns without launching, and the list must be Serializable because
         * initData reads it back with getSerializableExtra.
         */
        fun startActivity(context: Context?, showBack:String = "show", title:String = "可用门店",list: ArrayList<TravelShopListBean> = ArrayList()) {
            if (context == null) return
            val intent = Intent(context, AvailableStoresActivity::class.java)
            intent.putExtra("showBack",showBack)
            intent.putExtra("title",title)
            intent.putExtra("list",list)
            context?.apply { startActivity(intent) }
        }
    }

    /**
     * Only the exact value "show" enables the back button; any other value, including empty, hides
     * it.
     */
    private var showBack = ""
    private var title = ""
    private var dataList = ArrayList<TravelShopListBean>()
    private var mAdapter:AvailableStoresAdapter? = null
    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            // When showBack is not "show" the back layout is hidden, and this check also stops a
            // tap from finishing the screen.
            if ("show" == showBack){
                mBaseActivity().finish()
            }
        }
    }

    override fun initView() {
    }

    override fun initData() {
        // A missing or empty extra leaves the empty default, which hides the back layout.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))){
            showBack = intent.getStringExtra("showBack")!!
        }
        if ("show" == showBack){
            setTitleLayoutColor(mBaseActivity(),ColorHelper.getColor(mBaseActivity(),com.cyvenia.oem.R.color.white))
            findViewById<LinearLayout>(R.id.backLayout).showViews()
        }else{
            findViewById<LinearLayout>(R.id.backLayout).goneViews()
        }
        // Without a title extra the header text stays empty, because the startActivity default
        // applies only to callers of that method.
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))){
            title = intent.getStringExtra("title")!!
        }
        findViewById<TextView>(R.id.centerText)?.text = title
        // The adapter is built first over this same dataList instance, so clearing and refilling
        // it changes what the adapter shows, and notifyDataSetChanged redraws it.
        initAdapter()
        dataList.clear()
        dataList.addAll(intent.getSerializableExtra("list") as ArrayList<TravelShopListBean>)
        mAdapter?.notifyDataSetChanged()
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerView)?.initRecyclerView(mBaseActivity(), orientation = RecyclerView.VERTICAL)
        mAdapter = AvailableStoresAdapter(dataList).apply {
            findViewById<RecyclerView>(R.id.recyclerView)?.adapter = this
            setOnItemClickListener { _, _, _ -> }
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    com.cyvenia.oem.R.id.contactMerchantLayout -> {
                        // position indexes dataList directly, which holds because the adapter was
                        // created over that same list.
                        YMIntentHelper.systemCall(mBaseActivity(), dataList[position].phone)
                    }
                }
            }
        }
    }

    override fun getLayoutResource(): Int = com.cyvenia.oem.R.layout.activity_available_stores
}
