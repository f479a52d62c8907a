/*
 * Shows a tabbed shop page whose tabs come from an item-class request for the "cid" argument.
 * initData sets the back button from "showBack", then creates the view model and sends the
 * request. The observer copies the returned classes into dataList, rebuilds titleDataList from
 * them and calls initTabLayout, which pairs each title with a child fragment and wires the
 * indicator to the pager. dataList and titleDataList are shared by the observer and initTabLayout
 * and are read by the same index. The cart entry appears only when a stored flag equals "1".
 */
package com.ralvevio.fragment

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.base.fragment.BaseFragment
import com.ixbevan.bindViewPager
import com.ixbevan.goneViews
import com.ixbevan.initMagicIndicator
import com.ixbevan.initMyViewPager
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.ralvevio.activity.RalveVioSearchActivity
import com.ralvevio.activity.RalveVioShoppingCartActivity
import com.ralvevio.bean.RalveVioItemClassBean
import com.ralvevio.viewmodel.RalveVioViewModel
import com.utils.ColorHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_point_shop_two.*

class RalveVioTwoRootFragment : BaseFragment() {

    // With no argument this is "hide", so the back layout is gone and its click does nothing.
    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }
    // Falls back to "0" when no cid argument is passed.
    private val cid by lazy { arguments().getString("cid") ?: "0" }
    private var commonTabLayoutAdapter: CommonTabLayoutAdapter?=null
    private var titleDataList = ArrayList<CommonTabLayoutTitleBean>()
    private val fragmentsList = ArrayList<Fragment>()
    private val dataList = ArrayList<RalveVioItemClassBean>()

    companion object{
        // "title" is stored in the arguments, but this class never reads it.
        fun newInstance(showBack:String,title:String,cid:String):RalveVioTwoRootFragment{
            val fragment = RalveVioTwoRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            bundle.putString("cid", cid)
            fragment.arguments = bundle
            return fragment
        }
    }
    private var ralveVioViewModel:RalveVioViewModel?=null
    override fun getLayout(): Int {
        return R.layout.activity_point_shop_two
    }
    override fun initView(){
        if ("1"== StringHelper.getRalveVioCartOpen(mBaseActivity())){
            shoppingCartView.showViews()
        }else{
            shoppingCartView.goneViews()
        }
    }


    override fun setListener() {
        backRootLayout?.setOnClickListener{
            // Only "show" mode finishes the host activity; in other modes the click is ignored.
            if ("show"==showBack){
                mBaseActivity().finish()
            }
        }
        searchRootLayout?.setOnClickListener{
            val i = Intent(mBaseActivity(),RalveVioSearchActivity::class.java)
            startActivity(i)
        }
        shoppingCartView?.setOnClickListener{
            RalveVioShoppingCartActivity.startActivity(mBaseActivity())
        }
    }

    override fun initData() {
        if ("show"==showBack){
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            backRootLayout.showViews()
        }else{
            backRootLayout.goneViews()
        }
        // initViewModel must run first, because ralveVioViewModel is null until then and the safe
        // call would quietly skip the request.
        initViewModel()
        ralveVioViewModel?.requestItemClass(mBaseActivity(),cid)
    }

    private fun initViewModel() {
        ralveVioViewModel = ViewModelProvider(this).get(RalveVioViewModel::class.java)
        ralveVioViewModel?.requestItemClassResult()?.observe(this, Observer { result->
            if (result!=null&&result.errcode==200){
                if (result.data!=null){
                    val data = result.data as ArrayList<RalveVioItemClassBean>
                    // An empty response keeps the previous dataList, so the tabs are rebuilt from
                    // the old classes.
                    if (data.isNotEmpty()){
                        dataList.clear()
                        dataList.addAll(data)
                    }
                    // titleDataList is rebuilt only when there is data; otherwise initTabLayout
                    // reuses the titles it already has.
                    if (dataList.size>0){
                        titleDataList.clear()
                        for (i in dataList.indices){
                            try {
                                val bean = CommonTabLayoutTitleBean()
                                bean.id = dataList[i].id.toString()
                                bean.titleName = dataList[i].class_name
                                titleDataList.add(bean)
                            }catch (e:Exception){
                                e.printStackTrace()
                            }
                        }
                    }
                    initTabLayout()
                }
            }else{
                // This also runs when result is null, and the toast then gets a null message.
                ToastHelper.shortToast(mBaseActivity(),result?.errmsg)
            }
        })
    }
    private fun initTabLayout() {
        fragmentsList.clear()
        // Index 0 becomes the "all" tab built from its id. Every later index i passes dataList[i],
        // so that entry must match titleDataList[i]. For example, with three classes, tab 2 gets
        // dataList[2].
        for (i in titleDataList.indices) {
            if (i == 0) {
                //全部
                fragmentsList.add(RalveVioAllTwoFragment.newInstance(titleDataList[i].id))
            } else {
                //分类
                fragmentsList.add(RalveVioOtherTwoFragment.newInstance(dataList[i]))
            }
        }
        // The adapter uses childFragmentManager, so the tab fragments belong to this fragment and
        // not to the activity.
        commonTabLayoutAdapter = CommonTabLayoutAdapter(childFragmentManager,titleDataList,fragmentsList)
        magicIndicator?.initMagicIndicator(mBaseActivity(), titleDataList, viewPager, R.color.black_3, R.color.main_color,
            bgColor = R.color.white, lineColor = R.color.main_color) { }
        magicIndicator.bindViewPager(viewPager) { }
        viewPager?.initMyViewPager(commonTabLayoutAdapter)
        commonTabLayoutAdapter?.notifyDataSetChanged()
    }
}
