/*
 * Shows a personal-center page: a two-entry button list you can pull to refresh, under a title bar
 * whose back button the showBack argument shows or hides. Each refresh asks ChatGptViewModel for
 * user info and rebuilds the list. A refresh starts on pull, on restart, or after a code is
 * redeemed, and its indicator stops when the user-info result arrives through LiveData. Tapping
 * the first entry opens a code-input dialog whose text goes to requestUseCode; the result is
 * toasted and, on errcode 200, starts another refresh. initData sets up the adapter, then the
 * refresh layout, then the view model; a refresh fired before initViewModel finds the view model
 * field null and sends no request.
 */
package com.belnelio.fragment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belnelio.activity.ChatGptChatRecordListActivity
import com.belnelio.adapter.ChatGptMineBtnAdapter
import com.belnelio.bean.ChatGptMineBtnBean
import com.belnelio.utils.UseCodeInputHelper
import com.belnelio.viewmodel.ChatGptViewModel
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ColorHelper
import com.utils.ToastHelper

class ChatGptMineRootFragment: BaseFragment(){

    companion object {

        // 提供给外部调用的实例
        lateinit var mFragment: ChatGptMineRootFragment

        /**
         * 提供给外部调用的构造方法
         *
         * showBack = hide 表示隐藏返回按钮 show表示显示返回按钮
         * title是顶部标题栏的文字
         */
        fun newInstance(showBack: String = "hide", title: String = "个人中心"): ChatGptMineRootFragment {
            val fragment = ChatGptMineRootFragment()
            // Fragment通过bundle传参
            val bundle = Bundle()
            // These keys are read back by the lazy showBack and title properties, so the strings
            // must match in both places.
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    // by lazy是kotlin中的委托属性，作为委护属性的值，只在第一次访问的时候计算，然后结果记录下来，并且后续访问使用的是记录下来的结果，因此也叫懒加载
    // 是否显示左侧返回按钮：show显示，hide隐藏
    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }
    // 界面的标题
    private val title by lazy { arguments().getString("title") ?: "个人中心" }
    // 初始化嵌套的recyclerView的适配与使用
    private var mAdapter: ChatGptMineBtnAdapter?=null
    // 数据源
    private var dataList= arrayListOf<ChatGptMineBtnBean>()
    // 提前拿到viewModel
    private var chatGptViewModel: ChatGptViewModel? = null

    override fun getLayout(): Int = R.layout.activity_chat_gpt_mine

    /**
     * mFragment is overwritten by every instance whose initView runs, so it refers to the most
     * recently initialized page.
     */
    override fun initView() {
        // 初始化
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

        // 初始化嵌套的recyclerView的适配与使用
        initAdapter()

        // 初始化控制刷新的控件
        initRefresh()

        // 初始化viewModel
        initViewModel()
    }

    override fun onReStart() {
        super.onReStart()
        // Coming back to the page runs the whole refresh path again, reloading user info and
        // rebuilding the button list.
        requireView().findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.autoRefresh()
    }

    /**
     * 初始化嵌套的recyclerView的适配与使用
     */
    private fun initAdapter() {
        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.initRecyclerView(
            mBaseActivity(),0,1
        )
        // dataList is empty at this point; entries are added only by loadBtnData during a refresh.
        mAdapter = ChatGptMineBtnAdapter(dataList)
        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.adapter = mAdapter
        // Clicks are handled by position, so these cases must match the order in which loadBtnData
        // adds entries: 0 is code redemption, 1 is chat history.
        mAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            when (position) {
                // 激活码兑换VIP: the code typed in the dialog is sent; its result is observed below
                0 -> UseCodeInputHelper.useCodeInput(mBaseActivity()) { chatGptViewModel?.requestUseCode(mBaseActivity(), it) }
                // 历史会话
                1 -> ChatGptChatRecordListActivity.startActivity(mBaseActivity())
            }
        })
    }

    /**
     * 初始化刷新
     */
    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.initSmartRefreshLayout(
            true,false,object: OnRefreshListener {
                // The indicator is not stopped here; the user-info observer in initViewModel calls
                // finishRefresh when the answer comes back.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // 刷新用户信息
                    chatGptViewModel?.requestUserInfo(mBaseActivity())
					loadBtnData()
                }
            }
        )
    }

    private fun loadBtnData() {
		// Clearing before adding stops repeated refreshes from stacking duplicates, so after any
		// refresh the list holds exactly two entries.
		dataList.clear()
		mAdapter?.notifyDataSetChanged()
        dataList.add(ChatGptMineBtnBean("激活码兑换VIP", R.mipmap.chat_gpt_use_code_image))
		dataList.add(ChatGptMineBtnBean("历史会话", R.mipmap.chat_gpt_chat_record_image))		
        mAdapter?.notifyDataSetChanged()
    }

    // 初始化viewModel
    private fun initViewModel(){
        // Scoped to this fragment, so the view model and its LiveData results live as long as this
        // page.
        chatGptViewModel = ViewModelProvider(this).get(ChatGptViewModel::class.java)
        // the refresh ends with the user info's answer (else the page stays refreshing and refreshes no more)
        chatGptViewModel?.requestUserInfoResult()?.observe(this, Observer { requireView().findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.finishRefresh() })
        // 使用激活码的结果：提示返回信息，成功后刷新页面
        chatGptViewModel?.requestUseCodeResult()?.observe(this,{
            // The server message is shown whatever the outcome; for a null result, errmsg is
            // passed on as null.
            ToastHelper.shortToast(mBaseActivity(),it?.errmsg)
            // Only a non-null result with errcode 200 starts a refresh; any other code leaves the
            // page as it is.
            if (null!=it && 200==it.errcode){
                requireView().findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.autoRefresh()
            }
        })
    }
}
