/*
 * Builds a home screen with a header, an auto-playing image banner, a four-column button grid and
 * a tab strip whose pages are category fragments. initData decides whether the back button shows,
 * sets up the grid and the view-model observer, and only then asks for the home data. Each answer
 * with code 200 refills the banner, button and category lists and rebuilds the tabs from them.
 */
package com.dalrano.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.base.bean.LayoutBean
import com.base.fragment.BaseFragment
import com.dalrano.activity.DouYinSearchActivity
import com.dalrano.adapter.DouYinBtnAdapter
import com.dalrano.bean.DouYinHomeBean
import com.dalrano.viewmodel.DouYinViewModel
import com.ixbevan.bindViewPager
import com.ixbevan.goneViews
import com.ixbevan.initBanner
import com.ixbevan.initMagicIndicator
import com.ixbevan.initMyViewPager
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.obrovex.helper.HeightHelper
import com.utils.ColorHelper
import com.utils.CommonClickHelper
import kotlinx.android.synthetic.main.activity_dou_yin.*

class DouYinRootFragment: BaseFragment() {

    companion object {
        /**
         * Any value other than "show" hides the back button and makes its click do nothing; the
         * value travels in the arguments bundle, so it is still there when the fragment is
         * recreated.
         */
        fun newInstance(showBack: String = "hide"): DouYinRootFragment {
            val fragment = DouYinRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Read once on first use; a missing argument falls back to "hide".
    private val getShowBack by lazy { arguments().getString("showBack") ?: "hide" }

    private var douYinViewModel: DouYinViewModel? = null

    // The observer clears and refills these lists in place instead of replacing them, so the list
    // handed to the button adapter at construction is the one whose contents change.
    internal val bannerDataList = ArrayList<LayoutBean>()
    internal var btnAdapter: DouYinBtnAdapter? = null
    internal val btnDataList = ArrayList<LayoutBean>()

    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null
    internal var titleDataList = ArrayList<CommonTabLayoutTitleBean>()
    private val fragmentsList = ArrayList<Fragment>()

    override fun getLayout(): Int {
        return R.layout.activity_dou_yin
    }

    override fun initView() {
        HeightHelper.setViewHeightInLinearLayout(bannerView, 355, 120)
    }

    override fun setListener() {
        backRootLayout?.setOnClickListener {
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
        searchRootLayout?.setOnClickListener {
            DouYinSearchActivity.startActivity(mBaseActivity())
        }
    }

    override fun initData() {
        if ("show" == getShowBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.douYinTopColor))
            backRootLayout.showViews()
        } else {
            backRootLayout.goneViews()
        }
        //init btnAdapter
        initBtnAdapter()
        //init viewModel
        initViewModel()
        // Sent after initViewModel so the observer is already attached when the result is posted.
        douYinViewModel?.requestHome(mBaseActivity())
    }

    private fun initBtnAdapter() {
        btnRecyclerView?.initRecyclerView(mBaseActivity(), spanCount = 4)
        btnAdapter = DouYinBtnAdapter(btnDataList)
        btnRecyclerView?.adapter = btnAdapter

        // Each tap hands the helper the fixed key "point_shop", the position and that position's
        // item from btnDataList.
        btnAdapter?.setOnItemClickListener { adapter, view, position ->
            CommonClickHelper.commonClickListener(mBaseActivity(), "point_shop", position, btnDataList[position])
        }
    }

    override fun onResume() {
        super.onResume()
        // Auto-play runs only between onResume and onPause, so the banner stops while the fragment
        // is not in the foreground.
        bannerView?.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        bannerView?.stopAutoPlay()
    }

    internal fun initTabLayout() {
        // Rebuilt from scratch on each call: one DouYinFragment per title, created with that
        // title's id and in the same order, so tab i and page i show the same category; three
        // categories give three pages.
        fragmentsList.clear()
        for (index in 0 until titleDataList.size) {
            fragmentsList.add(DouYinFragment.newInstance(titleDataList[index].id))
        }
        commonTabLayoutAdapter = CommonTabLayoutAdapter(childFragmentManager, titleDataList, fragmentsList)
        magicIndicator?.initMagicIndicator(mBaseActivity(), titleDataList, viewPager, R.color.gray_6, R.color.black_3,
                lineColor = R.color.main_color) { }
        magicIndicator.bindViewPager(viewPager) { }
        viewPager?.initMyViewPager(commonTabLayoutAdapter)
        commonTabLayoutAdapter?.notifyDataSetChanged()
    }

    private fun initViewModel() {
        douYinViewModel = ViewModelProvider(this).get(DouYinViewModel::class.java)
        douYinViewModel?.requestHomeResult()?.observe(this, Observer {
            if (it?.errcode == 200) {
                // Code 200 with null data leaves the old lists as they are, but the grid is still
                // refreshed and the tabs rebuilt from them; any other code changes nothing.
                if (it.data != null) {
                    val bean = it.data as DouYinHomeBean
                    bannerDataList.clear()
                    bannerDataList.addAll(bean.banner)
                    btnDataList.clear()
                    btnDataList.addAll(bean.btn)
                    titleDataList.clear()
                    titleDataList.addAll(bean.cate)
                    // The banner gets only the image field of each entry, in list order.
                    bannerView?.initBanner(bannerDataList.map { banner -> banner.img })
                }
                btnAdapter?.notifyDataSetChanged()
                initTabLayout()
            }
        })
    }
}
