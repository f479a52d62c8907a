package com.telrozo.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.base.fragment.BaseFragment
import com.ixbevan.initMyViewPager
import com.ixbevan.showViews
import com.ixbevan.goneViews
import com.ixbevan.bindViewPager
import com.ixbevan.initMagicIndicator
import com.cyvenia.oem.R
import com.telrozo.bean.SpiderClassBean
import com.utils.ColorHelper
import com.utils.ToastHelper
import com.viewmodel.TelroZoViewModel
import kotlinx.android.synthetic.main.activity_wire_report.*

class WireReportRootFragment : BaseFragment() {

    // Any value other than "show", including a missing one, hides the back button and makes its
    // click do nothing.
    private val showBack: String by lazy { arguments().getString("showBack") ?: "hide" }
    // Falls back to the default title when no "title" argument is given.
    private val title: String by lazy { arguments().getString("title") ?: "线报中心" }

    private var telroZoViewModel: TelroZoViewModel? = null

    private var dataList = ArrayList<SpiderClassBean>()
    private var titleDataList = ArrayList<CommonTabLayoutTitleBean>()
    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null
    private val fragmentsList = ArrayList<Fragment>()

    override fun getLayout(): Int {
        return R.layout.activity_wire_report
    }

    override fun initView() {

    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            // The click only closes the host activity in "show" mode, even though the view is gone
            // otherwise.
            if ("show"==showBack){
                mBaseActivity().finish()
            }
        }
    }

    override fun initData() {
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            backLayout.showViews()
        } else {
            backLayout.goneViews()

        }
        centerText?.text=title
        initViewModel()
        //获取线报分类列表
        telroZoViewModel?.requestSpiderClass(mBaseActivity())
    }

    private fun initViewModel() {
        telroZoViewModel = ViewModelProvider(this).get(TelroZoViewModel::class.java)
        telroZoViewModel?.requestSpiderClassResult()?.observe(this, Observer {
            // On a failed or null result the toast shows and any tabs already built stay
            // unchanged.
            if (null == it || it.errcode != 200) {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
                return@Observer
            }
            if (it.data != null) {
                val data = it.data as ArrayList<SpiderClassBean>
                // Categories replace the old list instead of being appended, so a repeated result
                // does not duplicate tabs.
                dataList.clear()
                if (!data.isNullOrEmpty()) dataList.addAll(data)
                // An empty category list leaves titleDataList and the tabs as they were.
                if (dataList.isNotEmpty()){//加载线报分类
                    titleDataList.clear()
                    for (i in dataList.indices) {
                        val commonTabLayoutTitleBean = CommonTabLayoutTitleBean().apply {
                            id = dataList[i].id
                            titleName = dataList[i].title
                        }
                        titleDataList.add(commonTabLayoutTitleBean)
                    }
                    initTabLayout()

                }
            }
        })
    }

    private fun initTabLayout() {
        fragmentsList.clear()
        for (i in titleDataList.indices) {
            // titleDataList was built one to one from dataList, so index i gives the matching
            // category id; each tab gets its own WireReportFragment for that id.
            val id=dataList[i].id
            fragmentsList.add(WireReportFragment.newInstance(id))
        }
        // A fresh adapter over the rebuilt lists is created on every result rather than updating
        // the old one.
        commonTabLayoutAdapter = CommonTabLayoutAdapter(childFragmentManager, titleDataList, fragmentsList)
        magicIndicator?.initMagicIndicator(mBaseActivity(), titleDataList, viewPager, normalColor = R.color.gray_9, selectColor = R.color.main_color, bgColor = R.color.white, lineColor = R.color.main_color, pageListener = { })
        //两者绑定起来
        magicIndicator.bindViewPager(viewPager) { }
        // The pager gets its adapter after the indicator is set up and bound to it.
        viewPager?.initMyViewPager(commonTabLayoutAdapter)

    }

    companion object {
        fun newInstance(showBack:String,title:String)= WireReportRootFragment().apply {
            arguments=Bundle().apply {
                putString("showBack",showBack)
                putString("title",title)
            }
        }
    }


}
