/*
 * Hosts a two-page screen, chat and personal center, in a ViewPager2 with swiping turned off,
 * switched from a bottom tab RecyclerView. initData fills the tab list and the page list, hands
 * them to the tab grid and the pager, then selects the page given by the currentPosition argument.
 * Every selection, whether from the arguments or a tab tap, goes through setCurrentItem. That
 * method writes a fixed title, moves the tab list and the pager, and marks only the chosen tab in
 * bottomTabDataList before notifying the adapter. The two lists share indices, so tab i shows page
 * i.
 */
package com.belnelio.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belnelio.adapter.ChatGptBottomTabAdapter
import com.belnelio.bean.ChatGptBottomTabLayoutBean
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.main.adapter.FragmentViewPagerAdapter
import com.utils.ColorHelper

class ChatGptRootFragment: BaseFragment(){

    companion object {

        // 提供给外部调用的实例
        lateinit var mFragment: ChatGptRootFragment

        /**
         * 提供给外部调用的构造方法
         *
         * showBack = hide 表示隐藏返回按钮 show表示显示返回按钮
         * title是顶部标题栏的文字
         */
        fun newInstance(showBack: String = "hide",
                        title: String = "ChatGpt AI",
                        currentPosition: Int = 0): ChatGptRootFragment {
            val fragment = ChatGptRootFragment()
            // Fragment通过bundle传参
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            // Stored as an Int under "currentPosition" and read back by initialPosition, which
            // falls back to 0 when the key is absent.
            bundle.putInt("currentPosition", currentPosition)
            fragment.arguments = bundle
            return fragment
        }
    }

    // by lazy是kotlin中的委托属性，作为委护属性的值，只在第一次访问的时候计算，然后结果记录下来，并且后续访问使用的是记录下来的结果，因此也叫懒加载
    // 是否显示左侧返回按钮：show显示，hide隐藏
    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }
    // 界面的标题
    private val title by lazy { arguments().getString("title") ?: "ChatGpt AI" }
    // 点击进入时，需要展示的fragment的位置，即当前处于哪个位置：ChatGptChatRootFragment或者ChatGptMineRootFragment
    private val initialPosition by lazy { arguments().getInt("currentPosition", 0) }
    // 当前选中的位置
    private var currentPosition: Int = 0
    /**
     * Adapter for the bottom tabs; setCurrentItem notifies it after changing each tab's
     * choiceState.
     */
    private var mAdapter: ChatGptBottomTabAdapter? = null
    /**
     * Pager pages, in the same index order as bottomTabDataList: 0 is ChatGptChatRootFragment, 1
     * is ChatGptMineRootFragment.
     */
    private var fragmentDataList: ArrayList<Fragment> = arrayListOf()
    private var bottomTabDataList: ArrayList<ChatGptBottomTabLayoutBean> = arrayListOf()

    override fun getLayout(): Int = R.layout.activity_chat_gpt

    override fun initView() {
        // mFragment is overwritten by every instance whose initView runs, so it refers to the most
        // recently initialized host.
        mFragment = this
    }

    // 对页面上的呀控件进行操作的监听器设置
    override fun setListener() {
        // A tap finishes the hosting activity only when showBack is "show"; with "hide" the tap
        // does nothing, and initData also hides this layout.
        requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backRootLayout)?.setOnClickListener {
            if ("show"==showBack){
                // 默认是先获取activity！
                mBaseActivity().finish()
            }
        }
        requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.rightRootLayout)?.setOnClickListener { }
    }

    override fun initData() {
        // 对进入的fragment页面，设置view层面的显示控件，该页面是隐藏不使用，还是显示使用
        if ("show"==showBack){
            setTitleLayoutColor(mBaseActivity(),ColorHelper.getColor(mBaseActivity(),R.color.white))
            // 显示左侧返回受监听的widget
            requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backRootLayout).showViews()
        }else{
            // 隐藏左侧返回受监听的widget
            requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backRootLayout).goneViews()
        }
        // 设置bar上的标题名
        requireView().findViewById<TextView>(cn.rongcloud.im.R.id.centerTextView)?.text = title

        // 初始化
        initAdapter()

        // 底部的tab数据源，是写死的
        bottomTabDataList.clear()
        bottomTabDataList.add(ChatGptBottomTabLayoutBean("聊天", R.mipmap.chat_gpt_chat_checked, R.mipmap.chat_gpt_chat_normal,false))
        bottomTabDataList.add(ChatGptBottomTabLayoutBean("我的", R.mipmap.chat_gpt_mine_checked, R.mipmap.chat_gpt_mine_normal,false))
        // 前面的界面的数据源
        fragmentDataList.clear()
        // Each initData creates a fresh pair of page fragments; the clear beforehand keeps the
        // pager at exactly two pages.
        fragmentDataList.add(ChatGptChatRootFragment())
        fragmentDataList.add(ChatGptMineRootFragment())
        // Must run after both lists are filled, because it gives fragmentDataList to the pager
        // adapter and passes bottomTabDataList.size, here 2, to the tab grid setup.
        initViewPager()

        // The title set from the arguments a few lines above is replaced here, because
        // setCurrentItem writes its own fixed title: "ChatGpt AI" for item 0 and "个人中心" for any
        // other item.
        currentPosition = initialPosition
        setCurrentItem(currentPosition,false)
    }


    /**
     * 初始化viewPager2
     */
    private fun initViewPager() {
        requireView().findViewById<ViewPager2>(cn.rongcloud.im.R.id.viewPager)?.adapter = FragmentViewPagerAdapter(mBaseActivity(), fragmentDataList)
        // 因为是tab的界面的切换，所有不需要左右滑动，设置不生效
        requireView().findViewById<ViewPager2>(cn.rongcloud.im.R.id.viewPager)?.isUserInputEnabled = false
        // 对添加驻留在内存在的limit
        requireView().findViewById<ViewPager2>(cn.rongcloud.im.R.id.viewPager)?.offscreenPageLimit = 3
        // 页面切换的回调
        requireView().findViewById<ViewPager2>(cn.rongcloud.im.R.id.viewPager)?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {})
        // 初始化recyclerView
        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.tabRecyclerView)?.initRecyclerView(mBaseActivity(),
            0,bottomTabDataList.size)
    }


    /**
     * 初始化底部tab的recyclerView适配器
     */
    private fun initAdapter() {
        // The adapter is created while the tab list is still empty; initData fills the list
        // afterwards, and setCurrentItem ends with notifyDataSetChanged.
        mAdapter = ChatGptBottomTabAdapter(bottomTabDataList)
        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.tabRecyclerView)?.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // A tap selects the page with the same index, with no scroll animation.
                setCurrentItem(position, false)
            }
        })
    }

    /**
     *
     * 作用：
     *       1：根据位置设置标题，聊天界面或者我的界面
     *       2：底部recyclerview滚动到对应位置
     *       3：viewPager切换到对应界面
     *       4：刷新底部tab的选中状态
     */
    private fun setCurrentItem(item: Int, smoothScroll: Boolean = false) {
        // 设置标题栏的内容
        requireView().findViewById<TextView>(cn.rongcloud.im.R.id.centerTextView)?.text = if (0 ==item)"ChatGpt AI" else "个人中心"
        // 让底部按钮recyclerView滚动到对应索引
        currentPosition = item
        // currentPosition is updated before the views move, so it always holds the last requested
        // item, even one outside the two pages.
        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.tabRecyclerView)?.scrollToPosition(item)
        // 切换到对应的界面
        requireView().findViewById<ViewPager2>(cn.rongcloud.im.R.id.viewPager)?.setCurrentItem(item, smoothScroll)
        // 修改底部tab的选中状态
        for (i in bottomTabDataList.indices) {
            // For example, item 1 sets tab 0 to false and tab 1 to true; an item outside 0 and 1
            // leaves every tab unselected.
            bottomTabDataList[i].choiceState = i == item
        }
        // A full notify redraws every tab so that all the changed choiceState values show at once.
        mAdapter?.notifyDataSetChanged()
    }
}
