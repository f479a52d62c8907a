/*
 * Builds a tabbed pager from a ControlBean list, with one tab title and one
 * BtnTabGroupSlideFragment per item. It links a MagicIndicator to the ViewPager and sizes the
 * pager through HeightHelper from the selected item's line count. The input is copied first, so
 * the page-change lambda keeps its own list. The list must be non-empty, because the first item
 * sets the starting height.
 */
package com.obrovex.helper

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.base.bean.ControlBean
import com.ixbevan.bindViewPager
import com.ixbevan.initMagicIndicatorTwo
import com.ixbevan.initMyViewPager
import com.cyvenia.oem.R
import com.obrovex.BtnTabGroupSlideFragment
import net.lucode.hackware.magicindicator.MagicIndicator

object TabGroupSlideHelper {
    fun setViewPagerData(context: Context?, fragmentManager: FragmentManager, magicIndicator: MagicIndicator?, viewPager: ViewPager?, list: List<ControlBean>, position: Int) {
        val controlList = ArrayList<ControlBean>()
        controlList.clear()
        controlList.addAll(list)
        val titleList = ArrayList<CommonTabLayoutTitleBean>()
        val fragments = ArrayList<Fragment>()

        // Fragment pager adapters tag their fragments with the container's view ID, so each pager
        // on one screen needs its own ID. Adding 1 keeps the ID positive for position 0.
        viewPager?.id = position + 1
        for (element in controlList) {
            val bean = CommonTabLayoutTitleBean()
            bean.id = ""
            bean.titleName = element.name
            titleList.add(bean)
        }

        // Titles and controls have the same size, so index i refers to the same item in both. An
        // item with no controls still gets an empty fragment, which keeps pages aligned with tabs.
        for (i in titleList.indices) {
            val fragment = BtnTabGroupSlideFragment()
            if (controlList[i].type_arg != null && controlList[i].type_arg.control != null && controlList[i].type_arg.control.isNotEmpty()) {
                fragment.transmitDatas(controlList[i])
            }
            fragments.add(fragment)
        }
        val tabLayoutAdapter = CommonTabLayoutAdapter(fragmentManager, titleList, fragments)
        viewPager?.initMyViewPager(tabLayoutAdapter)
        // The non-null assertion throws if viewPager is null, even though the calls before it were
        // null-safe.
        magicIndicator?.initMagicIndicatorTwo(context, titleList, viewPager!!, R.color.black_3, R.color.white, R.color.white, false, R.drawable.fillet_bg_main_color, 0, 0) { }

        // On each tab change the height is first reset to 0 and the params are reassigned to
        // request a new layout. HeightHelper then applies the selected item's line count, which
        // defaults to 1 when missing.
        bindViewPager(magicIndicator, viewPager) { index ->
            viewPager?.layoutParams?.height = 0
            viewPager?.layoutParams = viewPager?.layoutParams

            var line = 1
            if (controlList[index].type_arg?.line != null) {
                line = controlList[index].type_arg.line.toInt()
            }
            HeightHelper.setHeight(viewPager, line)
        }
        tabLayoutAdapter.notifyDataSetChanged()

        // Sets the starting height from the first item. An empty list throws
        // IndexOutOfBoundsException here.
        var line = 1
        if (controlList[0].type_arg?.line != null) {
            line = controlList[0].type_arg.line.toInt()
        }
        HeightHelper.setHeight(viewPager, line)
    }
}
