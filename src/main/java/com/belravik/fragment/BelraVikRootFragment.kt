/*
 * Builds the tabbed membership home screen. It requests the home data, turns its class list into
 * tab titles, and gives each tab a fragment in a ViewPager tied to a MagicIndicator strip. The
 * first tab gets the whole home bean through BelraVikAllFragment. Every later tab gets a
 * BelraVikOtherFragment keyed by that class's id. The back button and white title bar appear only
 * when the showBack argument is "show", which newInstance can set. The header links open the order
 * history and the full class list.
 */
package com.belravik.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import cn.rongcloud.im.R
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.base.fragment.BaseFragment
import com.ixbevan.bindViewPager
import com.ixbevan.goneViews
import com.ixbevan.initMagicIndicator
import com.ixbevan.initMyViewPager
import com.ixbevan.showViews
import com.utils.ColorHelper
import com.utils.ToastHelper
import com.belravik.activity.BelraVikAllClassificationActivity
import com.belravik.activity.BelraVikOrderActivity
import com.belravik.bean.BelraVikClassListBean
import com.belravik.bean.BelraVikHomeBean
import com.viewmodel.BelraVikViewModel
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 影视会员充值首页根布局
 * */
class BelraVikRootFragment: BaseFragment() {

    /**
     * Read once from the arguments and defaults to "hide". Any value other than "show" hides the
     * back button.
     */
    private val getShowBack by lazy {
        arguments().getString("showBack") ?: "hide"
    }

    private val getTitle by lazy {
        arguments().getString("title") ?: "影视会员"
    }

    private var belraVikViewModel: BelraVikViewModel? = null

    /**
     * Keeps the last non-empty class list. A response with an empty class_list leaves the earlier
     * classes in place.
     */
    private val dataList = arrayListOf<BelraVikClassListBean>()

    /**
     * Kept in step with dataList by index: title i comes from class i.
     */
    private var titleDataList = arrayListOf<CommonTabLayoutTitleBean>()

    /**
     * Cleared and rebuilt each time the tabs are set up, so it never holds fragments from an
     * earlier response.
     */
    private val fragmentsList=arrayListOf<Fragment>()

    private var commonTabLayoutAdapter: CommonTabLayoutAdapter?=null

    /**
     * Held so that the first tab can be handed the whole response.
     */
    private var homeBean: BelraVikHomeBean?=null

    companion object {
        /**
         * Both values go into the arguments, where the lazy getters read them on first use.
         */
        fun newInstance(showBack:String,title: String): BelraVikRootFragment {
            val fragment = BelraVikRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack",showBack)
            bundle.putString("title",title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.activity_video_recharge
    }

    override fun initView() {
        if ("show" == getShowBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
        }
    }

    override fun setListener() {
        view!!.findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener is always attached, but it closes the activity only in "show" mode.
                if ("show" == getShowBack) {
                    mBaseActivity().finish()
                }
            }
        })
        view!!.findViewById<LinearLayout>(R.id.rightLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(mBaseActivity(),BelraVikOrderActivity::class.java))
            }
        })
        view!!.findViewById<LinearLayout>(R.id.allClassificationLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(mBaseActivity(),BelraVikAllClassificationActivity::class.java))
            }
        })
    }

    override fun initData() {
        if ("show" == getShowBack) {
            showViews(view!!.findViewById<LinearLayout>(R.id.backLayout))
        }else{
            goneViews(view!!.findViewById<LinearLayout>(R.id.backLayout))
        }
        view!!.findViewById<TextView>(R.id.centerText)?.text = getTitle
        view!!.findViewById<TextView>(R.id.rightText)?.text = "订单记录"
        showViews(view!!.findViewById<TextView>(R.id.rightText))
        initViewModel()
        // The result is handled by the observer that initViewModel has just registered.
        belraVikViewModel?.requestHome(mBaseActivity())
    }

    private fun initViewModel() {
        belraVikViewModel = ViewModelProvider(this)[BelraVikViewModel::class.java]
        belraVikViewModel?.requestHomeResult()?.observe(this, Observer {
            if (it != null && it.errcode == 200) {
                it.data?.let {
                    homeBean = (it as BelraVikHomeBean)
                    if(it.class_list.isNotEmpty()){
                        dataList.clear()
                        dataList.addAll(it.class_list)
                    }
                    // The titles are rebuilt only when classes exist. Otherwise the earlier titles
                    // are kept.
                    if(dataList.size>0){
                        titleDataList.clear()
                        for (i in 0 until dataList.size){
                            try {
                                titleDataList.add(CommonTabLayoutTitleBean().apply {
                                    id = dataList[i].id
                                    titleName = dataList[i].class_name
                                })
                            }catch (e:Exception){
                                e.printStackTrace()
                            }
                        }
                    }
                    // This runs even when there are no classes, and then builds tabs from whatever
                    // titles are left.
                    initTabLayout()
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(),it?.errmsg)
            }
        })
    }

    /**
     * For example, with three classes, tab 0 gets BelraVikAllFragment with homeBean and the title
     * of class 0. Tabs 1 and 2 get BelraVikOtherFragment with the ids of classes 1 and 2.
     */
    private fun initTabLayout(){
        fragmentsList.clear()
        for (i in 0 until titleDataList.size) {
            if (i == 0) {
                fragmentsList.add(BelraVikAllFragment().apply {
                    transmitDatas(homeBean)
                })
            } else {
                fragmentsList.add(BelraVikOtherFragment().apply {
                    // transmitData keeps the id in the fragment's arguments, which a recreated
                    // tab gets back.
                    transmitData(hashMapOf<String,String>().apply {
                        put("id",titleDataList[i].id)
                    })
                })
            }
        }
        // Uses childFragmentManager because the tab fragments are nested inside this fragment.
        commonTabLayoutAdapter = CommonTabLayoutAdapter(childFragmentManager, titleDataList, fragmentsList)
        view!!.findViewById<MagicIndicator>(R.id.magicIndicator)?.run {
            initMagicIndicator(
                mBaseActivity(),
                titleDataList,
                view!!.findViewById<ViewPager>(R.id.viewPager)!!,
                com.cyvenia.oem.R.color.gray_6,
                com.cyvenia.oem.R.color.videoMemberTableSelectedColor,
                bgColor = com.cyvenia.oem.R.color.white,
                lineColor = com.cyvenia.oem.R.color.videoMemberTableSelectedColor,
                pageListener = { })
        }
        view!!.findViewById<MagicIndicator>(R.id.magicIndicator).bindViewPager(view!!.findViewById<ViewPager>(R.id.viewPager)) { }
        // The pager gets its adapter after the indicator is tied to it. The notify call makes a
        // rebuilt fragment list show when the tabs are set up again.
        view!!.findViewById<ViewPager>(R.id.viewPager)?.initMyViewPager(commonTabLayoutAdapter)
        commonTabLayoutAdapter?.notifyDataSetChanged()
    }
}
