/*
 * Turns a list of commodities into a tab strip over a ViewPager. Each item's id and name become
 * one CommonTabLayoutTitleBean, and each title gets one EmptyFragment page. The titles and
 * fragments are wrapped in a CommonTabLayoutAdapter. The MagicIndicator and the QMUITabSegment are
 * both bound to the same ViewPager, and each reports the chosen index to the caller's callBack.
 * All lists and the adapter live in this singleton object, so each call to initTabLayout replaces
 * what the previous call built.
 */
package com.draderia.utils

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.base.bean.DiyCommodityBean
import com.base.fragment.EmptyFragment
import com.ixbevan.bindViewPager
import com.ixbevan.initMagicIndicator
import com.ixbevan.initMyViewPager
import com.ixbevan.initTabLayout as initQMUITabLayout
import com.cyvenia.oem.R
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.utils.ColorHelper
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * Des: 周边商店品项2
 */
object AroundShopItemsTwoHelper {

    //所有Tab列表
    private var titleDataList = ArrayList<CommonTabLayoutTitleBean>()
    // 所有商品 （包含子类商品）
    private val allCommodityDataList = ArrayList<DiyCommodityBean>()
    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null
    private val fragmentsList = ArrayList<Fragment>()

    fun initTabLayout(
        context: Context?,
        list: List<DiyCommodityBean>,
        tabLayout: QMUITabSegment?,
        fragmentManager: FragmentManager?,
        viewPager: ViewPager?,
        magicIndicator: MagicIndicator?,
        callBack: (Int) -> Unit
    ) {
        // Clearing all three lists first keeps titles and fragments index-aligned with the new
        // input. With an empty list, the lists end empty, no view is touched and
        // commonTabLayoutAdapter keeps its previous instance.
        allCommodityDataList.clear()
        titleDataList.clear()
        fragmentsList.clear()
        allCommodityDataList.addAll(list)
        if (allCommodityDataList.isNotEmpty()) {
            // 添加标题
            for (i in 0 until allCommodityDataList.size) {
                val tabLayoutTitleBean = CommonTabLayoutTitleBean()
                tabLayoutTitleBean.id = allCommodityDataList[i].id
                tabLayoutTitleBean.titleName = allCommodityDataList[i].name
                titleDataList.add(tabLayoutTitleBean)
            }
            // 添加fragment
            for (i in 0 until titleDataList.size) {
                // 分类商品列表
                val commodityListFragment = EmptyFragment()
                fragmentsList.add(commodityListFragment)
            }
            // 给tabLayout添加数据
            commonTabLayoutAdapter =
                CommonTabLayoutAdapter(fragmentManager, titleDataList, fragmentsList)
            // Indicator titles are centred only for three or fewer tabs: 3 tabs are centred, 4 are
            // not. viewPager is forced non-null here whenever magicIndicator is given.
            magicIndicator?.initMagicIndicator(
                context,
                titleDataList,
                viewPager!!,
                R.color.gray_6,
                R.color.main_color,
                lineColor = R.color.main_color,
                isCenter = titleDataList.size <= 3,
                pageListener = { }
            )
            magicIndicator.bindViewPager(viewPager) { callBack(it) }
            // context is forced non-null here whenever tabLayout is given, because both tab
            // colours are resolved from it.
            tabLayout?.initQMUITabLayout(
                viewPager,
                titleDataList.size,
                normalColor = ColorHelper.getColor(context!!, R.color.gray_6),
                selectColor = ColorHelper.getColor(context, R.color.main_color),
                listener = object : QMUITabSegment.OnTabSelectedListener {
                    // Only selection is forwarded; unselect, reselect and double tap are ignored.
                    override fun onTabSelected(index: Int) {
                        callBack(index)
                    }

                    override fun onTabUnselected(index: Int) {
                    }

                    override fun onTabReselected(index: Int) {
                    }

                    override fun onDoubleTap(index: Int) {
                    }
                }
            )
            // 初始化viewpager
            viewPager?.initMyViewPager(commonTabLayoutAdapter)
            commonTabLayoutAdapter?.notifyDataSetChanged()
        }
    }
}
