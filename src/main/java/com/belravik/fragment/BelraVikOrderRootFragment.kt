/*
 * Hosts the order screen: a title bar, an optional back button and a tab strip over a ViewPager
 * whose pages are BelraVikOrderFragment instances, one per title. newInstance stores the
 * back-button flag, the title text and the starting tab index as argument strings, read lazily
 * with defaults. initData sets the bar up, then initTabLayout builds one child per title, hands
 * each its title through transmitData, and connects indicator, pager and adapter.
 */
package com.belravik.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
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
import net.lucode.hackware.magicindicator.MagicIndicator

class BelraVikOrderRootFragment : BaseFragment() {
    /**
     * Any value other than "show", including the default, hides the back button and leaves the
     * back click doing nothing.
     */
    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }
    private val title by lazy { arguments().getString("title") ?: "我的订单" }
    /**
     * Later parsed with toInt, so it must be a numeric string; "1" opens the second title's tab.
     */
    private val firstPosition by lazy { arguments().getString("position") ?: "0" }

    private var titleDataList = arrayListOf<CommonTabLayoutTitleBean>()
    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null
    private val fragmentsList = arrayListOf<Fragment>()

    /**
     * The order here fixes both the tab positions and the title each child fragment turns into its
     * filter.
     */
    private val titles = arrayOf("全部", "待支付", "充值中", "充值成功", "充值失败")

    companion object {
        // All three values go into the arguments, so a recreated fragment reads the same settings
        // back.
        fun newInstance(
            showBack: String,
            title: String,
            position: String
        ): BelraVikOrderRootFragment {
            val fragment = BelraVikOrderRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            bundle.putString("position", position)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        if ("show" == showBack) {
            // The title layout is coloured white only when the back button is shown.
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
        }
    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if ("show" == showBack) {
                    mBaseActivity().finish()
                }
            }
        })
    }

    override fun initData() {
        if ("show" == showBack) {
            showViews(requireView().findViewById<LinearLayout>(R.id.backLayout))
        } else {
            goneViews(requireView().findViewById<LinearLayout>(R.id.backLayout))
        }
        requireView().findViewById<TextView>(R.id.centerText)?.run {
            text = title
        }
        initTabLayout()
    }

    private fun initTabLayout() {
        // Both lists are cleared first, so a second call rebuilds the tabs instead of appending
        // duplicates.
        titleDataList.clear()
        for (titleName in titles) {
            val bean = CommonTabLayoutTitleBean()
            bean.titleName = titleName
            titleDataList.add(bean)
        }

        fragmentsList.clear()
        for (i in 0 until titleDataList.size) {
            val fragment = BelraVikOrderFragment()
            val data: MutableMap<String, String> = HashMap()
            data["name"] = titleDataList[i].titleName
            // The child stores its filter in its own arguments here, before the pager adds it.
            fragment.transmitData(data)
            fragmentsList.add(fragment)
        }

        commonTabLayoutAdapter =
            CommonTabLayoutAdapter(childFragmentManager, titleDataList, fragmentsList)


        requireView().findViewById<MagicIndicator>(R.id.magicIndicator)?.run {
            initMagicIndicator(
                mBaseActivity(),
                titleDataList,
                requireView().findViewById(R.id.viewPager),
                com.cyvenia.oem.R.color.gray_9,
                com.cyvenia.oem.R.color.videoMemberTableSelectedColor,
                bgColor = com.cyvenia.oem.R.color.white,
                lineColor = com.cyvenia.oem.R.color.videoMemberTableSelectedColor
            ) { }
        }

        bindViewPager(
            requireView().findViewById(R.id.magicIndicator),
            requireView().findViewById(R.id.viewPager)
        ) { }

        requireView().findViewById<ViewPager>(R.id.viewPager)?.run {
            // The pager opens on the tab given by firstPosition.
            initMyViewPager(commonTabLayoutAdapter, firstPosition.toInt())
        }
        commonTabLayoutAdapter?.notifyDataSetChanged()
    }

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.activity_video_recharge_order
    }

}
