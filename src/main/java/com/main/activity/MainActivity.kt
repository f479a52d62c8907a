/*
 * Hosts the app's main screen: a bottom tab bar whose tabs, fragments and header colors are built
 * from a server layout, or offline from the last layout cached in preferences. initData registers
 * the AppViewModel observers first, then requests the tab layout, a version check and a pop-up
 * message. The tab observer both caches the layout and feeds setBottomTabView. That method fills
 * three lists indexed by tab position (tab beans, fragments, header colors), which setCurrentItem,
 * setTopColor and onActivityResult read through getCurrentPosition. Tab clicks go through
 * commonClickListener, which either runs an action for the tab's type or switches the pager, and a
 * successful login result re-enters it through onActivityResult.
 */
package com.main.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ad.gdt.GdtAdActivity
import com.base.activity.BaseActivity
import com.base.bean.LayoutBean
import com.ixbevan.initRecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenia.oem.R
import com.http.HttpResult
import com.main.adapter.BottomTabAdapter
import com.main.adapter.FragmentViewPagerAdapter
import com.main.bean.BottomTabBean
import com.main.bean.BottomTabLayoutBean
import com.main.bean.VersionBean
import com.main.utils.MainTabViewCallBack
import com.main.utils.MainTabViewHelper
import com.main.utils.PopMsgDialogHelper
import com.main.utils.RequestCodeHelper
import com.main.utils.TestPromptDialogHelper
import com.altato.activity.ScanCodeActivity
import com.daldavel.viewmodel.AppViewModel
import com.telrozo.fragment.TelroZoRootFragment
import com.torrilio.utils.TorriLioHelper
import com.utils.CommonShareDialogHelper
import com.utils.NetWorkHelper
import com.utils.PreferenceHelper
import com.utils.SaveImageHelper
import com.utils.SoftHelper
import com.utils.StatusBarHelper
import com.utils.StatusBarUtil
import com.utils.StringHelper
import com.utils.TelroZoHelper
import com.utils.ToastHelper
import com.utils.WeChatHelper
import com.utils.YMIntentHelper
import kotlin.system.exitProcess

class MainActivity : BaseActivity() {

    companion object {

        /**
         * 启动MainActivity
         */
        fun startActivity(context: Context?) {
            if (context == null) return
            val intent = Intent(context, MainActivity::class.java)
            // A null context makes this a no-op; with FLAG_ACTIVITY_CLEAR_TOP, a MainActivity
            // already in the task has the activities above it cleared.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            context?.startActivity(intent)
        }

        /**
         * Set in initView to the latest instance; reading it before any MainActivity has reached
         * initView throws UninitializedPropertyAccessException.
         */
        lateinit var mActivity: MainActivity
    }

    private var appViewModel: AppViewModel? = null
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
     * the first press can never exit.
     */
    private var exitTime: Long = 0
    /**
     * Index of the selected tab, used into bottomTabDataList, fragmentDataList and
     * topColorDataList alike.
     */
    private var getCurrentPosition = 0
    private var mAdapter: BottomTabAdapter? = null
    private var fragmentDataList = ArrayList<Fragment>()//内容数据集合
    private var bottomTabDataList = ArrayList<BottomTabLayoutBean>()//底部Tab数据集合
    /**
     * Tab index from the launching intent's position extra; -1 when the extra is absent.
     */
    private var getPosition = -1
    /**
     * Header color per tab, in tab order; -1 marks a tab with no fixed color, handled in
     * setCurrentTopColor.
     */
    private var topColorDataList = ArrayList<Int>()//内容框头部背景数据集合

    override fun setListener() {

    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_main_test
    }

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        getPosition = intent.getIntExtra("position", -1)
        // Assigns appViewModel and registers the observers; the requests below go through
        // appViewModel?., so before this call they would be skipped.
        initViewModel()
        if ("yes" == getString(R.string.isTest)) {//测试帐号弹窗提示
            TestPromptDialogHelper.promptCommonDialog(mBaseActivity())
        }
        if (NetWorkHelper.hasNet(mBaseActivity())) {//有网络时,从接口获取数据
            appViewModel?.requestBottomTab(mBaseActivity())//底部tab状态
            appViewModel?.requestVersion(mBaseActivity(), SoftHelper.getVersionCode(mBaseActivity()))//获取已安装的versionCode
            appViewModel?.requestPopMsg(mBaseActivity())
        } else {//无网时直接从缓存获取底部Tab数据
            val localBottomTabDataList = ArrayList<BottomTabBean>()
            // The cache is the JSON array written by the bottom tab observer, which always holds
            // one BottomTabBean, so only element 0 is used.
            val bottomTabJson = PreferenceHelper.getInstance(mBaseActivity()).getString("bottomTabData", "")
            if (!TextUtils.isEmpty(bottomTabJson)) {
                localBottomTabDataList.clear()
                localBottomTabDataList.addAll(Gson().fromJson(bottomTabJson, object : TypeToken<ArrayList<BottomTabBean>>() {}.type))
            }
            if (localBottomTabDataList.isNotEmpty()) {
                setBottomTabView(localBottomTabDataList[0])
            } else {
                ToastHelper.shortToast(mBaseActivity(), "请打开网络后重新进入再使用")
            }
        }

        // In the offline path setBottomTabView has already filled bottomTabDataList; the adapter
        // wraps that same list instance, so later clear and addAll calls show after
        // notifyDataSetChanged.
        initAdapter()
    }

    /**
     * 初始化ViewPager
     */
    private fun initViewPager() {
        // Swiping is disabled, so pages change only through setCurrentItem; offscreenPageLimit 3
        // keeps up to three pages on each side of the current one alive.
        findViewById<ViewPager2>(R.id.viewPager)?.adapter = FragmentViewPagerAdapter(this@MainActivity, fragmentDataList)
        findViewById<ViewPager2>(R.id.viewPager)?.isUserInputEnabled = false
        findViewById<ViewPager2>(R.id.viewPager)?.offscreenPageLimit = 3
        findViewById<ViewPager2>(R.id.viewPager)?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // One column per tab, so bottomTabDataList must already be filled when this runs.
        findViewById<RecyclerView>(R.id.tabRecyclerView)?.initRecyclerView(mBaseActivity(), spanCount = bottomTabDataList.size)//底部Tab
    }

    /**
     * 初始化Adapter
     */
    private fun initAdapter() {
        mAdapter = BottomTabAdapter(bottomTabDataList)
        findViewById<RecyclerView>(R.id.tabRecyclerView)?.adapter = mAdapter
        // The click index is used directly into bottomTabDataList, so the adapter and that list
        // must stay in step.
        mAdapter?.setOnItemClickListener { _, _, i ->
            commonClickListener(i, bottomTabDataList[i])
        }
    }

    /**
     * 公用的底部Tab点击事件
     */
    private fun commonClickListener(position: Int, bean: BottomTabLayoutBean?) {
        try {
            // A null bean or null need_login makes the click do nothing. Any value but "0" needs a
            // token; without one the user goes to login with the tab position, the action is
            // skipped, and onActivityResult can replay it afterwards.
            if (bean?.need_login != null) {
                if ("0" != bean.need_login) {//如果需要登录
                    if (TextUtils.isEmpty(PreferenceHelper.getInstance(mBaseActivity()).token)) {//没有登录就去登录
                        YMIntentHelper.toLogin(mBaseActivity(), "main", position)
                        return
                    }
                }

                // Each branch matches bean.type against one fixed string; a null or unknown type
                // reaches the final else and just switches to that tab.
                if (bean.type != null && "sysurl" == bean.type) {//系统浏览器打开链接
                    YMIntentHelper.openSystemWebView(mBaseActivity(), bean.func_arg?.url ?: "")
                } else if (bean.type != null && "wx_app_view" == bean.type) {//打开微信小程序
                    // A missing appid or path becomes an empty string; the app's own WeChat app id
                    // from resources is passed alongside.
                    val appId = if (bean.func_arg.appid != null) bean.func_arg?.appid.toString() else ""
                    val path = if (bean.func_arg?.path != null) bean.func_arg?.path.toString() else ""
                    WeChatHelper.openWeChatApplets(mBaseActivity(), getString(R.string.wx_appid), appId, path)
                } else if (bean.type != null && "wx_share" == bean.type) {//分享
                    bean.func_arg?.apply {
                        CommonShareDialogHelper.commonShareDialog(mBaseActivity(), getString(R.string.wx_appid), title, ico, url, sub_title) { }
                    }
                } else if (bean.type != null && "remote_loadwgt" == bean.type) {//uniapp-wgt更新
                    bean.func_arg?.apply {
                        TorriLioHelper.upDateWgt(mBaseActivity(), wgt_url, wgt_name, wgt_proname)
                    }
                } else if (bean.type != null && "showad" == bean.type) {//广告:gdt
                    bean.func_arg?.apply {
                        GdtAdActivity.startActivity(mBaseActivity(), adchannel, adtype, adid)
                    }
                } else if (bean.type != null && "openapp" == bean.type) {//调取淘宝组件
                    bean.func_arg?.apply {
                        TelroZoHelper.openApp(mBaseActivity(), package_name, url, arg, downurl)
                    }
                } else if (bean.type != null && "tb_orderlist_view" == bean.type) {//跳转到我的淘宝订单
                    TelroZoHelper.openTaoBaoApp(mBaseActivity(), "", "tbopen://h5.m.taobao.com/mlapp/olist.html")
                } else if (bean.type != null && "sys_save_image" == bean.type) {//保存图片
                    bean.func_arg?.apply {
                        SaveImageHelper.save(mBaseActivity(), this.file, this.msg)
                    }
                } else if ((bean.type != null && "im_chat_view" == bean.type) || (bean.type != null && "im_contact_view" == bean.type) || (bean.type != null && "im_myinfo_view" == bean.type)) {//IM:
                    // IM tabs switch pages only when the IM flag is "1" and a token exists. Flag
                    // "1" without a token prompts and goes to login; flag "0", with or without a
                    // token, or any other value only shows the same toast.
                    if ("1" == StringHelper.getImOpen(mBaseActivity()) && !TextUtils.isEmpty(StringHelper.getToken(mBaseActivity()))) {//IM开关打开,有登录用户信息正常使用
                        setCurrentItem(position)
                    } else if ("1" == StringHelper.getImOpen(mBaseActivity()) && TextUtils.isEmpty(StringHelper.getToken(mBaseActivity()))) {//IM开关打开,没有登录用户信息,需要先登录
                        ToastHelper.shortToast(mBaseActivity(), "请先登录")
                        YMIntentHelper.toLogin(mBaseActivity(), "main", position)
                    } else if ("0" == StringHelper.getImOpen(mBaseActivity())) {//IM开关关闭
                        if (!TextUtils.isEmpty(StringHelper.getToken(mBaseActivity()))) {//已经登录未能正常使用
                            ToastHelper.shortToast(mBaseActivity(), "后台未打开IM功能")
                        } else {
                            ToastHelper.shortToast(mBaseActivity(), "后台未打开IM功能")
                        }
                    } else {//其他IM状态位置,默认是关闭状态
                        ToastHelper.shortToast(mBaseActivity(), "后台未打开IM功能")
                    }
                } else if (bean.type != null && "sys_scan_qr_callback" == bean.type) {//扫码功能,跳转到扫码页
                    startActivity(Intent(mBaseActivity(), ScanCodeActivity::class.java).apply {
                        // optype.toString() on a null value yields the text "null", which the scan
                        // page then receives.
                        putExtra("opType", bean.func_arg?.optype.toString())
                    })
                } else if (bean.type != null && "open_wx_servicechat" == bean.type) {//微信客服
                    bean.func_arg?.apply {
                        WeChatHelper.openCustomerServiceChat(mBaseActivity(), corp_id, url)
                    }
                } else {
                    setCurrentItem(position)
                }
            }
        } catch (e: Exception) {
            // Any exception from the dispatch is caught and discarded here, so the click just
            // ends.
            e.toString()
        }
    }

    /**
     * 设置当前位置
     */
    private fun setCurrentItem(item: Int, smoothScroll: Boolean = false) {
        // The pager jumps without animation by default. Exactly one tab is marked checked, the
        // whole tab list is redrawn and the tab's header color applied; item must index into
        // topColorDataList or the lookup throws.
        getCurrentPosition = item
        findViewById<RecyclerView>(R.id.tabRecyclerView)?.scrollToPosition(item)
        findViewById<ViewPager2>(R.id.viewPager)?.setCurrentItem(item, smoothScroll)
        for (i in bottomTabDataList.indices) {//更新底部Tab状态
            bottomTabDataList[i].isChecked = i == item
        }
        mAdapter?.notifyDataSetChanged()
        setCurrentTopColor(topColorDataList[getCurrentPosition])
    }

    /**
     * 初始化viewModel,并接收返回数据
     */
    private fun initViewModel() {
        appViewModel = ViewModelProvider(this).get(AppViewModel::class.java)

        //底部Tab数据获取
        appViewModel?.requestBottomTabResult()?.observe(this, Observer {
            if (null == it) {
                return@Observer
            }
            when (it.errcode) {
                // Only errcode 200 is handled; other codes leave the current tabs as they are. The
                // layout is stored wrapped in a one-element list, the form the offline branch of
                // initData reads back.
                200 -> {
                    val bean = it.data as BottomTabBean
                    val bottomTabData = ArrayList<BottomTabBean>()
                    bottomTabData.add(bean)
                    PreferenceHelper.getInstance(mBaseActivity()).put("bottomTabData", Gson().toJson(bottomTabData))
                    setBottomTabView(bean)
                }
            }
        })

        appViewModel?.requestVersionResult()?.observe(this, InitViewModel2(this)) //版本

        appViewModel?.requestPopMsgResult()?.observe(this, Observer {//APP消息弹窗
            if (null == it) {
                return@Observer
            }
            when (it.errcode) {
                200 -> {
                    // The message arrives in it.text as a JSON string, parsed into a LayoutBean
                    // for the dialog.
                    val bean = Gson().fromJson(it.text, LayoutBean::class.java)
                    PopMsgDialogHelper.popMsgDialog(mBaseActivity(), bean)
                }
            }
        })
    }

    /**
     * Handles the version check: nothing happens for a null result, when isLogin() is true, for
     * errcodes other than 200, or for an empty entity list.
     */
    class InitViewModel2(private val activity: MainActivity) : Observer<HttpResult<VersionBean>> {//版本
        override fun onChanged(value: HttpResult<VersionBean>?) {
            if (null == value || value.isLogin()) {
                return
            }
            when (value.errcode) {
                200 -> {
                    value.data.apply {
                        if (entities.isNotEmpty()) {
                            // Entities are read by position: index 2 equal to "1" makes the update
                            // forced, indices 0 and 1 go to softUpdate, and the callback reads 0
                            // and 3, so a non-empty list still needs four entries.
                            if ("1" == entities[2].value) {//需要强制更新
                                SoftHelper.softUpdate(activity, entities[0].value, entities[1].value, true, InitViewModelCallBack(activity, entities))

                            } else {//可以跳过的更新
                                SoftHelper.softUpdate(activity, entities[0].value, entities[1].value, false, InitViewModelCallBack(activity, entities))

                            }
                        }
                    }
                }
            }
        }

        /**
         * Reacts to the update dialog: "yesCallBack" starts downloading from entities[0].value,
         * "noCallBack" closes the activity unless entities[3].value is "0", and any other state is
         * ignored.
         */
        class InitViewModelCallBack(private val activity: MainActivity, private val entities: java.util.ArrayList<VersionBean.EntitiesBean>) : SoftHelper.VersionCallBack {//版本更新回调
            override fun callBackListener(state: String) {
                when (state) {
                    "yesCallBack" -> {
                        SoftHelper.initFileDownLoad(null, activity, entities[0].value)
                    }
                    "noCallBack" -> {
                        if ("0" != entities[3].value) {
                            activity.finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置底部Tab状态
     */
    private fun setBottomTabView(data: BottomTabBean?) {
        bottomTabDataList.clear()
        // A null data or layout throws NullPointerException here, after bottomTabDataList has
        // already been cleared.
        bottomTabDataList.addAll(data?.layout!!)
        fragmentDataList.clear()
        topColorDataList.clear()
        if (bottomTabDataList.isNotEmpty()) {
            for (i in bottomTabDataList.indices) {
                // The callback appends one fragment and one color per tab; initViewPager and
                // setCurrentItem below read these lists, so it has to have run for every tab
                // first, and a null fragment throws.
                MainTabViewHelper.getMainTabView(mBaseActivity(), i, bottomTabDataList[i], object : MainTabViewCallBack {
                    override fun back(fragment: Fragment?, color: Int) {
                        fragmentDataList.add(fragment!!)
                        topColorDataList.add(color)
                    }
                })
            }
            if (getPosition >= 0 && getPosition < bottomTabDataList.size) {
                getCurrentPosition = getPosition
            } else {//focus_index 默认进入首页的位置
                // A "position" extra within the tab count overrides the server's focus_index; -1
                // means none was passed. focus_index must parse as an Int and index into the tabs,
                // since setCurrentItem reads topColorDataList at that index.
                getCurrentPosition = data?.focus_index!!.toInt()
            }
            // A layout without tabs builds neither the pager nor the tab grid, which needs at
            // least one column, and selects no tab.
            initViewPager()
            setCurrentItem(getCurrentPosition)
        }
    }

    private fun setCurrentTopColor(topColor: Int) {
        // A color of -1 leaves the status bar alone and asks the TelroZoRootFragment instance, if
        // one is set, to refresh; setTopColor can then apply a color string. Exceptions from the
        // refresh are only printed.
        if (topColor == -1) {
            try {
                if (TelroZoRootFragment.mFragment != null) {
                    TelroZoRootFragment.mFragment?.myRefreshData()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            StatusBarHelper.setTopColor(mBaseActivity(), topColor)
        }
    }

    /**
     * Applies a color string such as #FF0000 only while the current tab's stored color is -1;
     * other tabs or an empty string change nothing. Color.parseColor throws
     * IllegalArgumentException on text it cannot parse.
     */
    fun setTopColor(topColor: String) {
        val currentTopColor = topColorDataList[getCurrentPosition]
        if (-1 == currentTopColor) {
            if (!TextUtils.isEmpty(topColor)) {
                StatusBarUtil.setColor(this, Color.parseColor(topColor), 0);
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes 0 to 4 with RESULT_OK and data count as tab indices and replay that tab's
        // click; code 2, for example, runs only with at least 3 tabs. Every other result goes to
        // the current tab's fragment through RequestCodeHelper.
        if (requestCode >= 0 && requestCode <= 4 && null != data && RESULT_OK == resultCode) {
            if (bottomTabDataList.size >= requestCode + 1) {
                commonClickListener(requestCode, bottomTabDataList[requestCode])
            }
        } else {
            RequestCodeHelper.onActivityResult(fragmentDataList[getCurrentPosition], requestCode, resultCode, data)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the first ACTION_DOWN of the back key counts; repeats and key-up get default
        // handling. Presses at 1000 and 2500 ms exit, since 1500 is within 2000; at 1000 and 3500
        // ms the toast shows again and the window restarts. exitProcess never returns, so the
        // exiting press shows no toast.
        when (event.keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                    if (System.currentTimeMillis() - exitTime <= 2000) {
                        finish()
                        exitProcess(0)
                    }
                    ToastHelper.shortToast(mBaseActivity(), "再按一次退出")
                    exitTime = System.currentTimeMillis()
                    return true
                } else {
                    return super.onKeyDown(keyCode, event)
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
