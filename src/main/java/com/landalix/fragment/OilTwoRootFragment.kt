/*
 * Builds a two-tab screen that pairs the native OilTwoFragment with a web view page, and builds
 * the tabs only after the device location is known. The arguments set by newInstance decide three
 * things: whether the back button shows and closes the host activity, the header title, and which
 * page comes first. initData fills in the header and asks for location. Only when the location
 * callback runs is the web page address built from the home URL, token and coordinates, and
 * initTabLayout called. initTabLayout builds the titles and pages and connects a
 * CommonTabLayoutAdapter to the view pager and tab segment.
 */
package com.landalix.fragment

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.initMyViewPager
import com.ixbevan.initTabLayout
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.landalix.activity.OilOrderActivity
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.utils.ColorHelper
import com.utils.GaoDeLocationTwoHelper
import com.utils.StringHelper
import com.webview.fragment.CommonWebViewRootFragment
import cn.rongcloud.im.R as ImR

class OilTwoRootFragment : BaseFragment() {


	private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null
	private var titleDataList = arrayListOf<CommonTabLayoutTitleBean>()
	private val fragmentsList = arrayListOf<Fragment>()
	private val titles = arrayOf("通道一", "通道二")
	/**
	 * The code only ever compares this to "show". Any other value, including the default, hides
	 * the back button and makes a tap on it do nothing.
	 */
	private val showBack by lazy {
		arguments().getString("showBack") ?: "hide"
	}
	private val title by lazy {
		arguments().getString("title") ?: "优惠加油"
	}

	/**
	 * Only "0" puts OilTwoFragment first. Any other value puts the web view page first.
	 */
	private val type by lazy {
		arguments().getString("type") ?: "0"
	}
	/**
	 * Stays empty until the location callback fills it, so the web view page is only created after
	 * it is set.
	 */
	private var url = ""

	override fun getLayout(): Int {
		return R.layout.activity_oil_two
	}

	companion object {
		fun newInstance(showBack: String, title: String, type: String): OilTwoRootFragment {
			val fragment = OilTwoRootFragment()
			val bundle = Bundle()
			bundle.putString("showBack", showBack)
			bundle.putString("title", title)
			bundle.putString("type", type)
			fragment.arguments = bundle
			return fragment
		}
	}

	override fun initView() {
		if ("show" == showBack) {
			setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
		}
		requireView().findViewById<TextView>(ImR.id.rightText).showViews()
	}

	override fun setListener() {
		requireView().findViewById<LinearLayout>(ImR.id.backLayout)?.setOnClickListener {
			if ("show" == showBack) {
				mBaseActivity().finish()
			}
		}
		requireView().findViewById<LinearLayout>(ImR.id.rightLayout)?.setOnClickListener {
			val intent = Intent(mBaseActivity(), OilOrderActivity::class.java)
			startActivity(intent)
		}
	}

	override fun initData() {
		if ("show" == showBack)
			requireView().findViewById<LinearLayout>(ImR.id.backLayout).showViews()
		else
			requireView().findViewById<LinearLayout>(ImR.id.backLayout).goneViews()
		requireView().findViewById<TextView>(ImR.id.centerText)?.text = title

		requireView().findViewById<TextView>(ImR.id.rightText)?.text = "加油订单"
		//获取位置
		GaoDeLocationTwoHelper.instance?.checkLocationPermission(mBaseActivity()) { _, longitude, latitude ->
			url = StringHelper.getHomeUrl(mBaseActivity()) + "/index/view/czbh5?token=" + StringHelper.getToken(mBaseActivity()) + "&lat=" + latitude + "&lng=" + longitude
			initTabLayout()
		}
	}

	private fun initTabLayout() {
		// Clearing first keeps a repeated call from adding duplicate tabs.
		titleDataList.clear()
		titles.indices.forEach {
			val bean = CommonTabLayoutTitleBean()
			bean.titleName = titles[it]
			titleDataList.add(bean)
		}
		fragmentsList.clear()
		// For example, type "0" gives the pages [OilTwoFragment, web view] and type "1" gives [web
		// view, OilTwoFragment]. The tab labels always follow the order of the titles array,
		// whichever page comes first.
		if ("0" == type) {
			fragmentsList.add(OilTwoFragment())
			fragmentsList.add(
				CommonWebViewRootFragment.newInstance(
					"hide",
					"通道二",
					url,
					"https://msdev.czb365.com",
					"",
					"0",
				)
			)
		} else {
			fragmentsList.add(
				CommonWebViewRootFragment.newInstance(
					"hide",
					"通道一",
					url,
					"https://msdev.czb365.com",
					"",
					"0",
				)
			)
			fragmentsList.add(OilTwoFragment())
		}

		// Using childFragmentManager makes this fragment the owner of the page fragments, not the
		// host activity.
		commonTabLayoutAdapter = CommonTabLayoutAdapter(
			childFragmentManager,
			titleDataList,
			fragmentsList
		)
		// Tab count comes from titleDataList, which matches fragmentsList's two entries.
		requireView().findViewById<QMUITabSegment>(ImR.id.tabLayout)?.initTabLayout(
			requireView().findViewById(ImR.id.viewPager),
			titleDataList.size,
			normalColor = ColorHelper.getColor(mBaseActivity(), R.color.gray_6),
			selectColor = ColorHelper.getColor(mBaseActivity(), R.color.main_color),
			listener = object : QMUITabSegment.OnTabSelectedListener {
				// Tab events are not handled, so switching tabs only changes the page.
				override fun onTabSelected(index: Int) {}

				override fun onTabUnselected(index: Int) {}

				override fun onTabReselected(index: Int) {}

				override fun onDoubleTap(index: Int) {}
			}
		)
		requireView().findViewById<ViewPager>(ImR.id.viewPager)?.initMyViewPager(
			commonTabLayoutAdapter
		)
		// Refreshes the pager after the adapter is attached so that a rebuild shows the new lists.
		commonTabLayoutAdapter?.notifyDataSetChanged()
	}
}
