/*
 * Turns one ControlBean's child controls into a paged grid of buttons. initData reads the rows
 * (line) and columns (line_btn) from type_arg, sizes the pager and sets the page size to rows
 * times columns. setGridViewPager then puts one GridView per page into the ViewPager. When there
 * is more than one page it sets up the indicator, whose page-change callback keeps gridCurIndex
 * current so that a tap can be mapped back to its index in the whole list. initData builds nothing
 * unless transmitDatas has already stored a bean.
 */
package com.obrovex

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.LinearLayout
import com.base.bean.ControlBean
import com.base.fragment.BaseFragment
import com.ixbevan.bindViewPager
import com.ixbevan.goneViews
import com.ixbevan.initMagicIndicatorNoTab
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.obrovex.helper.HeightHelper
import com.telrozo.adapter.AllBtnGroupGridViewAdapter
import com.telrozo.adapter.ViewPagerAdapter
import com.utils.CommonClickHelper
import com.utils.LogHelper
import kotlinx.android.synthetic.main.fragment_btn_tab_group_slide.*
import net.lucode.hackware.magicindicator.buildins.UIUtil

/**
 * 自定义组件 TabGroupSlide
 */
class BtnTabGroupSlideFragment : BaseFragment() {

    /**
     * Set only by transmitDatas. While it is null, initData builds nothing.
     */
    private var controlBean: ControlBean? = null

    override fun transmitDatas(data: Any?) {
        super.transmitDatas(data)
        // Null data leaves any earlier bean in place.
        if (data != null) {
            controlBean = data as ControlBean
        }
    }

    override fun initData() {
        try {
            // Only line is null-checked. A missing line_btn or control, or a non-numeric string,
            // throws inside this try, so the catch skips the build and the pager stays empty.
            if (controlBean?.type_arg?.line != null) {
                val line = controlBean?.type_arg?.line!!.toInt()
                val line_btn = controlBean?.type_arg?.line_btn!!.toInt()
                LogHelper.i("data===", "===BtnTabGroupSlideFragment===" + controlBean?.type_arg?.line)
                HeightHelper.setHeight(viewPager, line)
                // For example, 2 rows of 5 buttons gives 10 buttons per page.
                gridPageSize = line * line_btn
                setGridViewPager(mBaseActivity(), controlBean?.type_arg?.control!!, line_btn)

            }
        } catch (e:Exception){
            e.printStackTrace()
        }
    }

    //*************viewpager显示******************控制类型：  TabGroup（按钮组）
    private val titleDataList = ArrayList<String>()
    private var gridLayoutInflater: LayoutInflater? = null
    private var gridPagerList: ArrayList<View>? = null
    private var gridPageCount: Int = 0// 总页数
    /**
     * The default is replaced by initData before setGridViewPager runs.
     */
    private var gridPageSize: Int = 10//每页显示的最大的数量
    /**
     * Written by the indicator's page callback and read by the item click listener.
     */
    private var gridCurIndex: Int = 0// 当前页, 从0开始计数
    private fun setGridViewPager(
        context: Context,
        list: MutableList<ControlBean>,
        lineNumber: Int
    ) {
        gridLayoutInflater = LayoutInflater.from(context)
        // 初始化viewpager
        gridPageCount = Math.ceil(list.size * 1.0 / gridPageSize).toInt()
        // The page count is the list size divided by the page size, rounded up. For example, 23
        // items at 10 per page gives 3 pages, and an empty list gives 0 pages and no grids.
        gridPagerList = ArrayList()
        for (i in 0 until gridPageCount) {
            // 每个页面都是inflate出一个新实例
            val gridView: GridView = gridLayoutInflater!!.inflate(
                R.layout.item_all_btn_group_slide_grid_view,
                viewPager, false
            ) as GridView
            gridView.numColumns = lineNumber
            // Each page's adapter gets the full list together with its own page index and the page
            // size.
            gridView.adapter = AllBtnGroupGridViewAdapter(context, list, i, gridPageSize)
            gridPagerList?.add(gridView)
            gridView.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, itemPosition: Int, id: Long) {
                    // Turns the tapped position within the page into a list index. For example,
                    // item 3 on the second page (gridCurIndex 1) at 10 per page gives 13. With one
                    // page gridCurIndex stays 0.
                    val position = itemPosition + gridCurIndex * gridPageSize
                    CommonClickHelper.commonClickListenerTwo(context, "btn_group", position, list[position])
                }
            }
        }
        viewPager?.adapter = ViewPagerAdapter(gridPagerList)

        //判断是否显示指示器（一页的时候不显示）
        if (gridPageCount > 1) {
            titleDataList.clear()
            // The labels are simply the page indices 0 to n-1.
            for (i in 0 until gridPageCount) {
                titleDataList.add(i.toString())
            }
            magicIndicator.showViews()
        } else {
            magicIndicator.goneViews()
        }

        // On a first build with one page this list is still empty, so the indicator is not set up.
        if (titleDataList.isNotEmpty()) {
            magicIndicator?.initMagicIndicatorNoTab(
                mBaseActivity(), titleDataList, 0.0, 0.0,
                R.color.gray_F5, R.color.main_color
            )
            magicIndicator.bindViewPager(viewPager) {
                // Keeps gridCurIndex in step with the visible page, because the click listener
                // above depends on it.
                gridCurIndex = it
            }
            //根据多少页，动态设置MagicIndicator的宽度，
            val layoutParams =
                LinearLayout.LayoutParams(magicIndicator?.layoutParams)
            // The width is 12 dp per page, so 3 pages give 36 dp, converted to pixels and centred.
            layoutParams.width = UIUtil.dip2px(context, gridPageCount * 12.0).toInt()
            layoutParams.gravity = Gravity.CENTER
            magicIndicator?.layoutParams = layoutParams
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_btn_tab_group_slide
    }

    override fun initView() {
    }

    override fun setListener() {
    }

}
