/*
 * Builds the mall home from the category list. initData observes the category answer and then asks
 * for it; each answer rebuilds the tab titles and one TelroZoOtherFragment per category, filtered
 * by that category's cid. myRefreshData can be called again from outside through mFragment to
 * rebuild the tabs. A tap on the search box opens the search activity.
 */
package com.telrozo.fragment

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.cyvenia.oem.R
import com.ixbevan.bindViewPager
import com.ixbevan.initMagicIndicator
import com.ixbevan.initMyViewPager
import com.telrozo.activity.TelroZoSearchActivity
import com.telrozo.bean.TelroZoClassListBean
import com.utils.ToastHelper
import com.viewmodel.TelroZoViewModel
import kotlinx.android.synthetic.main.fragment_telro_zo.*

/**
 * 商城首页:搜索框与商品分类,每个分类一页商品(TelroZoOtherFragment)
 */
class TelroZoRootFragment : TelroZoBackFragment() {

    companion object {
        /** The mall home last made, so the main screen can refresh it when its tab is chosen again. */
        var mFragment: TelroZoRootFragment? = null
    }

    // Null until initData runs, so a call to myRefreshData before then sends nothing.
    private var telroZoViewModel: TelroZoViewModel? = null
    // Kept in step with fragmentsList, index for index: tab i shows fragment i.
    private val titleDataList = ArrayList<CommonTabLayoutTitleBean>()
    private val fragmentsList = ArrayList<Fragment>()

    override fun getLayout(): Int = R.layout.fragment_telro_zo

    override fun initView() {
        super.initView()
        // Set in initView, so it points at the most recently built home even while an older one
        // still exists.
        mFragment = this
    }

    override fun setListener() {
        searchLayout?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), TelroZoSearchActivity::class.java))
        }
    }

    override fun initData() {
        telroZoViewModel = ViewModelProvider(this).get(TelroZoViewModel::class.java)
        telroZoViewModel?.requestClassListResult()?.observe(this, Observer {
            // A failed answer only toasts, and the tabs already built stay as they are.
            if (it.errcode != 200) {
                ToastHelper.shortToast(mBaseActivity(), it.errmsg)
                return@Observer
            }
            // Data that is missing or not a list counts as no categories, so no tabs are built.
            @Suppress("UNCHECKED_CAST")
            initTabLayout(it.data as? List<TelroZoClassListBean> ?: emptyList())
        })
        myRefreshData()
    }

    /** Asks for the categories again; the pages are built anew from the answer. */
    fun myRefreshData() {
        // Sends two empty arguments. The answer arrives through the observer set up in initData.
        telroZoViewModel?.requestClassList(mBaseActivity(), "", "")
    }

    private fun initTabLayout(classList: List<TelroZoClassListBean>) {
        // Both lists are cleared first, so a refresh replaces the tabs instead of adding to them.
        titleDataList.clear()
        fragmentsList.clear()
        for (bean in classList) {
            titleDataList.add(CommonTabLayoutTitleBean().apply {
                id = bean.cid
                titleName = bean.name
            })
            fragmentsList.add(TelroZoOtherFragment().apply {
                // Only cid filters a category page; tag, item_type and keyWord are all "".
                transmitData(mapOf("cid" to bean.cid, "keyWord" to "", "tag" to "", "item_type" to ""))
            })
        }
        magicIndicator?.initMagicIndicator(mBaseActivity(), titleDataList, viewPager)
        magicIndicator.bindViewPager(viewPager) { }
        // A new adapter over childFragmentManager is made on every rebuild.
        viewPager?.initMyViewPager(CommonTabLayoutAdapter(childFragmentManager, titleDataList, fragmentsList))
    }
}
