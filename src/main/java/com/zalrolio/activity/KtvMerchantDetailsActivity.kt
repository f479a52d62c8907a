/*
 * Shows one KTV merchant's detail screen: it reads a back-button flag, a title and a shop id from
 * the launching intent, shows a list of selectable dates and categories, and loads the commodity
 * list for the chosen shop, category and date through KtvViewModel. Shop details are requested
 * through AroundShopViewModel once the location check returns longitude and latitude, and the
 * collect request's result drives the collection icon. Click handlers write the selection into
 * shared fields (getCategoryId, getDate and the others), and every commodity request reads them
 * back. initTabLayout builds the tab pager from a NearShopBean, and banner autoplay follows
 * onResume and onPause.
 */
package com.zalrolio.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.base.activity.BaseActivity
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.gyf.immersionbar.ImmersionBar
import com.cyvenia.oem.R
import com.zalrolio.adapter.KtvCommodityAdapter
import com.zalrolio.adapter.KtvConditionAdapter
import com.zalrolio.adapter.KtvTimeAdapter
import com.zalrolio.bean.KtvClassBean
import com.zalrolio.bean.KtvCommodityListBean
import com.zalrolio.bean.KtvTimeBean
import com.zalrolio.utils.KtvTimeHelper
import com.zalrolio.viewmodel.KtvViewModel
import com.draderia.activity.NearShopMerchantNewsActivity
import com.draderia.activity.StorePayActivity
import com.draderia.bean.NearShopBean
import com.draderia.bean.NearShopCollectBean
import com.draderia.fragment.NearShopCommodityCommentFragment
import com.draderia.fragment.NearShopMerchantDetailsCouponFragment
import com.draderia.fragment.NearShopMerchantDetailsNewsFragment
import com.draderia.fragment.NearShopMerchantMessageFragment
import com.draderia.fragment.NearShopRecommendMerchantFragment
import com.draderia.viewmodel.AroundShopViewModel
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.obrovex.helper.HeightHelper
import com.utils.ColorHelper
import com.utils.GaoDeLocationTwoHelper
import com.utils.ToastHelper
import com.youth.banner.Banner

/**
 * Most fields are internal, so other code in the same module can read and update the screen's
 * state and adapters.
 */
class KtvMerchantDetailsActivity : BaseActivity() {

    /**
     * Both view models stay null until initViewModel runs, so listeners that call them through ?.
     * do nothing before then.
     */
    internal var aroundShopViewModel: AroundShopViewModel? = null
    internal var ktvViewModel: KtvViewModel? = null

    internal var nearShopBean: NearShopBean? = null
    /**
     * Set from the collect result (is_collect equal to "1"), and read by refreshCollectionState to
     * pick the icon.
     */
    internal var isCollection: Boolean = false

    override fun getLayoutResource(): Int {
        return R.layout.activity_ktv_merchant_details
    }

    override fun initView() {
        // The collection button is shown whatever the back flag is.
        showViews(findViewById<LinearLayout>(cn.rongcloud.im.R.id.collectionLayout))

        //设置banner图片的高度
        HeightHelper.setViewHeightInLinearLayout(findViewById<Banner>(cn.rongcloud.im.R.id.bannerView), 750, 320)
    }

    override fun setListener() {
        //点击返回
        findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout)?.setOnClickListener {
            // Finishes only when the launch flag was "show"; with any other flag initData hides
            // this layout anyway.
            if (INT_SHOW == getShowBack) {
                mBaseActivity().finish()
            }
        }

        //收藏
        findViewById<LinearLayout>(cn.rongcloud.im.R.id.collectionLayout)?.setOnClickListener {
            // The new collect state comes back through requestShopCollectResult, whose observer
            // updates isCollection and the icon.
            aroundShopViewModel?.requestShopCollect(mBaseActivity(), getShopId)
        }

        //优惠买单
        findViewById<TextView>(cn.rongcloud.im.R.id.storePayView)?.setOnClickListener {
            // getShopId is "" when the intent carried no shop id.
            StorePayActivity.startActivity(mBaseActivity(), getShopId = getShopId)
        }

        //商家动态
        findViewById<TextView>(cn.rongcloud.im.R.id.businessDetailsLayout)?.setOnClickListener {
            val intent = Intent(mBaseActivity(), NearShopMerchantNewsActivity::class.java)
            // Passes the shop id under the same "shopId" key that this activity reads.
            intent.putExtra(INT_SHOP_ID, getShopId)
            startActivity(intent)
        }

        //空页面返回
        findViewById<TextView>(cn.rongcloud.im.R.id.emptyBackView)?.setOnClickListener {
            // Same rule as the top back button: the empty page only closes the screen when the
            // back flag is "show".
            if (INT_SHOW == getShowBack) {
                mBaseActivity().finish()
            }
        }
    }

    override fun initData() {
        // The field is overwritten only by a non-empty extra; otherwise it keeps "". startActivity
        // defaults the flag to "show".
        if (!TextUtils.isEmpty(intent.getStringExtra(INT_SHOW_BACK))) {
            getShowBack = intent.getStringExtra(INT_SHOW_BACK) ?: ""
        }
        // The immersive title bar is set up only in the back-button mode; the other mode just
        // hides the back layout.
        if (INT_SHOW == getShowBack) {
            ImmersionBar.with(mBaseActivity())
                    .titleBar(findViewById<Toolbar>(cn.rongcloud.im.R.id.toolbar))
                    .init()

            showViews(findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout))
        } else {
            goneViews(findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout))
        }

        if (!TextUtils.isEmpty(intent.getStringExtra(INT_TITLE))) {
            getTitle = intent.getStringExtra(INT_TITLE) ?: ""
        }
        // With no title extra this sets an empty title; startActivity supplies a default title
        // when none is given.
        findViewById<TextView>(cn.rongcloud.im.R.id.centerTextView)?.text = getTitle

        if (!TextUtils.isEmpty(intent.getStringExtra(INT_SHOP_ID))) {
            getShopId = intent.getStringExtra(INT_SHOP_ID) ?: ""
        }

        // The time adapter goes first so getDate already holds the first date before any commodity
        // request. All three adapters exist before initViewModel registers observers that fill
        // their lists.
        initTimeAdapter()

        initConditionAdapter()

        initCommodityAdapter()

        // View models are created before the location check, because its callback calls
        // aroundShopViewModel; the callback then requests the shop with longitude, latitude and
        // the shop id as strings.
        initViewModel()

        //检查位置信息是否已经获取
        GaoDeLocationTwoHelper.getInstance()?.checkLocationPermission(mBaseActivity()) { _, lng, lat ->
            aroundShopViewModel?.requestShop(mBaseActivity(), lng.toString(), lat.toString(),
                    getShopId)
        }
    }

    /**
     * Intent-derived values, all "" until initData copies non-empty extras into them.
     */
    internal var getShowBack: String = ""
    private var getTitle: String = ""
    internal var getShopId: String = ""

    /*
    * 初始化日期和时间
    * */
    internal var timeDataList = ArrayList<KtvTimeBean>()
    /**
     * Wraps timeDataList directly, so changes to the list show after notifyDataSetChanged.
     */
    internal var timeAdapter: KtvTimeAdapter? = null

    //初始化时间适配器
    private fun initTimeAdapter() {
        findViewById<RecyclerView>(cn.rongcloud.im.R.id.timeRecyclerView)?.initRecyclerView(mBaseActivity(), RecyclerView.VERTICAL)

        timeAdapter = KtvTimeAdapter(timeDataList)
        findViewById<RecyclerView>(cn.rongcloud.im.R.id.timeRecyclerView)?.adapter = timeAdapter

        timeAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Single choice: only the clicked row is flagged. For example, with 3 rows and
                // position 1 the flags become false, true, false, and week, time and date are
                // copied from row 1.
                val size = timeDataList.size
                for (index in 0 until size) {
                    if (index == position) {
                        timeDataList[index].choiceState = true

                        //赋值
                        getWeek = timeDataList[index].week
                        getTime = timeDataList[index].time
                        getDate = timeDataList[index].date
                    } else {
                        timeDataList[index].choiceState = false
                    }
                }
                // After redrawing, the list is reloaded for the new date with the current
                // category, which is "" if none has been picked.
                timeAdapter?.notifyDataSetChanged()

                //根据选择的时间重新开始刷新数据
                ktvViewModel?.requestCommodityList(mBaseActivity(), getShopId, getCategoryId, getDate)
            }
        })

        //初始化时间数据
        timeDataList.clear()
        // The list is cleared and then refilled from KtvTimeHelper.getTime(); if that is empty,
        // week, time and date stay "".
        timeDataList.addAll(KtvTimeHelper.getTime())
        if (timeDataList.isNotEmpty()) {
            // The first entry becomes the default date used by the first commodity request.
            getWeek = timeDataList[0].week
            getTime = timeDataList[0].time
            getDate = timeDataList[0].date
        }
        timeAdapter?.notifyDataSetChanged()
    }

    /*
    * 初始化分类
    * */
    internal var conditionAdapter: KtvConditionAdapter? = null
    /**
     * The adapter wraps this same list, so its contents and choiceState flags drive what the rows
     * show.
     */
    internal var conditionDataList = ArrayList<KtvClassBean>()
    private fun initConditionAdapter() {
        findViewById<RecyclerView>(cn.rongcloud.im.R.id.conditionRecyclerView)?.initRecyclerView(mBaseActivity(), RecyclerView.VERTICAL)

        conditionAdapter = KtvConditionAdapter(conditionDataList)
        findViewById<RecyclerView>(cn.rongcloud.im.R.id.conditionRecyclerView)?.adapter = conditionAdapter

        conditionAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Same single-choice pass as the time list; the clicked row sets the category id
                // and title.
                val size = conditionDataList.size
                for (index in 0 until size) {
                    if (index == position) {
                        conditionDataList[index].choiceState = true

                        //赋值
                        getCategoryId = conditionDataList[index].id
                        getCategoryTitle = conditionDataList[index].title
                    } else {
                        conditionDataList[index].choiceState = false
                    }
                }
                // Redraws the flags, then reloads the commodity list with the new category and the
                // selected date.
                conditionAdapter?.notifyDataSetChanged()

                //根据选择的分类重新开始刷新数据
                ktvViewModel?.requestCommodityList(mBaseActivity(), getShopId, getCategoryId, getDate)
            }
        })
    }

    /*
    * 初始化商品列表
    * */
    internal var commodityAdapter: KtvCommodityAdapter? = null
    internal var commodityDataList = ArrayList<KtvCommodityListBean>()
    private fun initCommodityAdapter() {
        // Uses a span count of 1, so commodities are laid out one per row.
        findViewById<RecyclerView>(cn.rongcloud.im.R.id.commodityRecyclerView)?.initRecyclerView(mBaseActivity(), spanCount = 1)

        commodityAdapter = KtvCommodityAdapter(commodityDataList)
        findViewById<RecyclerView>(cn.rongcloud.im.R.id.commodityRecyclerView)?.adapter = commodityAdapter

        // Child-view clicks in commodity rows go to a separate listener object that holds this
        // activity.
        commodityAdapter?.setOnItemChildClickListener(KtvMerchantDetailsActivityInitCommodityAdapterClosure(this))
    }

    /**
     * Selection state shared by both click handlers; each commodity request reads getShopId,
     * getCategoryId and getDate.
     */
    internal var getCategoryId: String = ""
    internal var getCategoryTitle: String = ""
    internal var getWeek: String = ""
    internal var getTime: String = ""
    internal var getDate: String = ""

    //选中状态的切换
    internal fun refreshCollectionState() {
        // Swaps between the checked and unchecked collection images; call it after isCollection
        // changes.
        if (isCollection) {
            findViewById<ImageView>(cn.rongcloud.im.R.id.collectionImage)?.setImageResource(R.mipmap.near_shop_merchant_details_collection_image_checked)
        } else {
            findViewById<ImageView>(cn.rongcloud.im.R.id.collectionImage)?.setImageResource(R.mipmap.near_shop_merchant_details_collection_image)
        }
    }

    /*
    * 以下处理onResume与onPause中去开启和关闭无限轮播
    * */
    override fun onResume() {
        super.onResume()
        // Autoplay runs only while the screen is in the foreground and stops again in onPause.
        findViewById<Banner>(cn.rongcloud.im.R.id.bannerView)?.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        findViewById<Banner>(cn.rongcloud.im.R.id.bannerView)?.stopAutoPlay()
    }

    /*
    * 初始化顶部导航栏
    * */
    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null
    private var titleDataList = ArrayList<CommonTabLayoutTitleBean>()
    private val fragmentsList: ArrayList<Fragment> = arrayListOf()
    private val titlesList: ArrayList<String> = arrayListOf()
    /**
     * Titles and fragments are added in the same order, so tab index i shows fragment i. When
     * ashop_recom_other is "1" there are 5 tabs ending with recommended merchants; otherwise there
     * are 4.
     */
    internal fun initTabLayout(nearShopBean: NearShopBean) {
        titlesList.clear()
        titlesList.add("评论")
        titlesList.add("优惠券")
        titlesList.add("动态")
        titlesList.add("商家信息")
        if (nearShopBean.ashop_recom_other != null && "1" == nearShopBean.ashop_recom_other) {
            titlesList.add("推荐商家")
        }

        //刷新界面
        findViewById<QMUITabSegment>(cn.rongcloud.im.R.id.tabLayout)?.reset()

        //获取遍历titlesList的大小
        val size = titlesList.size
        // Each title is wrapped in a CommonTabLayoutTitleBean, which is the form the pager adapter
        // takes.
        for (index in 0 until size) {
            val commonTabLayoutTitleBean = CommonTabLayoutTitleBean()
            commonTabLayoutTitleBean.titleName = titlesList[index]
            titleDataList.add(commonTabLayoutTitleBean)
        }
        fragmentsList.clear()
        // The comment, coupon and merchant-info fragments get the whole bean under "data"; the
        // news fragment gets only the shop id under "shopId".
        fragmentsList.add(NearShopCommodityCommentFragment().apply {
            transmitData(hashMapOf(
                    "data" to nearShopBean
            ))
        })
        fragmentsList.add(NearShopMerchantDetailsCouponFragment().apply {
            transmitData(hashMapOf(
                    "data" to nearShopBean
            ))
        })
        fragmentsList.add(NearShopMerchantDetailsNewsFragment().apply {
            transmitData(hashMapOf(
                    INT_SHOP_ID to getShopId
            ))
        })
        fragmentsList.add(NearShopMerchantMessageFragment().apply {
            transmitData(hashMapOf(
                    "data" to nearShopBean
            ))
        })
        if (nearShopBean.ashop_recom_other != null && "1" == nearShopBean.ashop_recom_other) {
            // The recommendation page is created from the bean's id, and the same condition as the
            // fifth title keeps titles and pages equal in number.
            fragmentsList.add(NearShopRecommendMerchantFragment.newInstance(nearShopBean.id))
        }

        //初始化数据
        findViewById<QMUITabSegment>(cn.rongcloud.im.R.id.tabLayout)?.setMode(QMUITabSegment.MODE_FIXED)
        findViewById<QMUITabSegment>(cn.rongcloud.im.R.id.tabLayout)?.setHasIndicator(true)
        findViewById<QMUITabSegment>(cn.rongcloud.im.R.id.tabLayout)?.setIndicatorWidthAdjustContent(true)
        findViewById<QMUITabSegment>(cn.rongcloud.im.R.id.tabLayout)?.setDefaultNormalColor(ColorHelper.getColor(mBaseActivity(), R.color.gray_6))
        findViewById<QMUITabSegment>(cn.rongcloud.im.R.id.tabLayout)?.setDefaultSelectedColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))

        commonTabLayoutAdapter = CommonTabLayoutAdapter(supportFragmentManager, titleDataList, fragmentsList)
        // Keeps up to 2 pages on each side of the current one alive, so switching between nearby
        // tabs does not rebuild them.
        findViewById<ViewPager>(cn.rongcloud.im.R.id.viewPager)?.offscreenPageLimit = 2
        findViewById<ViewPager>(cn.rongcloud.im.R.id.viewPager)?.adapter = commonTabLayoutAdapter
        // Linked after the adapter is set, so the tab segment builds its tabs from the adapter's
        // titles.
        findViewById<QMUITabSegment>(cn.rongcloud.im.R.id.tabLayout)?.setupWithViewPager(findViewById<ViewPager>(cn.rongcloud.im.R.id.viewPager))

        commonTabLayoutAdapter?.notifyDataSetChanged()
    }

    /*
    * viewModel
    * */
    private fun initViewModel() {
        // Scoped to this activity, so the same view model instance survives configuration changes.
        aroundShopViewModel = ViewModelProvider(this).get(AroundShopViewModel::class.java)
        aroundShopViewModel?.requestShopResult()
                ?.observe(this, KtvMerchantDetailsActivityInitViewModelClosure(this))
        aroundShopViewModel?.requestShopCollectResult()?.observe(this, Observer {
            // errcode 200 counts as success; any other code shows errmsg as a toast and leaves the
            // icon as it is.
            if (it?.errcode == 200) {
                if (it?.data != null) {
                    val nearShopCollectBean = it.data as NearShopCollectBean
                    // Only the string "1" means collected; any other value, null included, clears
                    // the state.
                    isCollection = nearShopCollectBean.is_collect == "1"

                    refreshCollectionState()
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })

        ktvViewModel = ViewModelProvider(this).get(KtvViewModel::class.java)
        ktvViewModel?.requestCommodityListResult()
                ?.observe(this, Observer {
                    if (it?.errcode == 200) {
                        if (it?.data != null) {
                            // The payload is cast to a commodity list without a check; a payload
                            // of another type would make the cast fail.
                            val dataList = it.data as ArrayList<KtvCommodityListBean>
                            // The old list is cleared and redrawn before new items are added, so a
                            // failed or empty result does not leave stale rows.
                            commodityDataList.clear()
                            commodityAdapter?.notifyDataSetChanged()

                            if (!dataList.isNullOrEmpty()) {
                                commodityDataList.addAll(dataList)
                            }
                            commodityAdapter?.notifyDataSetChanged()

                            // Shows either the list or the empty layout, never both; an empty or
                            // null payload list leads to the empty layout.
                            if (commodityDataList.isNotEmpty()) {
                                showViews(findViewById<RecyclerView>(cn.rongcloud.im.R.id.commodityRecyclerView))
                                goneViews(findViewById<LinearLayout>(cn.rongcloud.im.R.id.emptyRootLayout))
                            } else {
                                showViews(findViewById<LinearLayout>(cn.rongcloud.im.R.id.emptyRootLayout))
                                goneViews(findViewById<RecyclerView>(cn.rongcloud.im.R.id.commodityRecyclerView))
                            }
                        }
                    } else {
                        ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
                    }
                })
    }

    companion object {
        /**
         * Intent extra keys shared by the launcher and initData; INT_SHOW is the flag value that
         * turns on the back button.
         */
        private const val INT_SHOW_BACK = "showBack"
        private const val INT_SHOW = "show"
        private const val INT_TITLE = "title"
        private const val INT_SHOP_ID = "shopId"
        /**
         * Does nothing for a null context. By default it shows the back button, uses the
         * merchant-details title and passes an empty shop id.
         */
        fun startActivity(context: Context?, showBack: String = INT_SHOW,
                          title: String = "商家详情", shopId: String = "") {
            if (context == null) return
            val intent = Intent(context, KtvMerchantDetailsActivity::class.java)
            intent.putExtra(INT_SHOW_BACK, showBack)
            intent.putExtra(INT_TITLE, title)
            intent.putExtra(INT_SHOP_ID, shopId)
            context?.startActivity(intent)
        }
    }
}
