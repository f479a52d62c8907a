/*
 * Shows the user's chat history as a paged, pull-to-refresh list that can switch into an edit mode
 * for selecting and deleting several records. Pull-to-refresh restarts at page 1 and clears the
 * rows, while load-more asks for the next page; both requests go through ChatGptViewModel. Its
 * list-result observer appends the returned rows, or on failure steps the page counter back. In
 * edit mode a tap toggles a row's choiceState instead of opening its details, and the delete
 * button sends the selected ids joined by commas. A successful delete triggers a fresh refresh,
 * and the arguments from newInstance decide the back button and the title.
 */
package com.belnelio.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import cn.rongcloud.im.R
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belnelio.activity.ChatGptChatRecordDetailsActivity
import com.belnelio.adapter.ChatGptChatRecordListAdapter
import com.belnelio.bean.ChatGptChatListBean
import com.belnelio.bean.ChatGptChatListDataBean
import com.belnelio.viewmodel.ChatGptViewModel
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.http.HttpResult
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ColorHelper
import com.utils.ToastHelper

/**
 * @ClassName ChatGptChatRecordListRootFragment
 * 聊天记录列表界面
 */
class ChatGptChatRecordListRootFragment : BaseFragment() {

    /**
     * Null until initViewModel runs, so every call goes through ?. and a request made before then
     * does nothing.
     */
    private var chatGptViewModel: ChatGptViewModel? = null

    private var mAdapter: ChatGptChatRecordListAdapter? = null

    /**
     * 是否显示关闭页面的关闭图标 show=显示、hide=隐藏
     */
    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }

    /**
     * 界面标题
     */
    private val title by lazy { arguments().getString("title") ?: "历史会话" }

    /**
     * 是否正常状态
     */
    private var isNormalState = true

    /**
     * Rows from every loaded page, in order, and cleared on refresh. Selection (choiceState) and
     * choice-image visibility (showChoiceImage) live on each bean, so they are lost when the list
     * is reloaded.
     */
    private var dataList: ArrayList<ChatGptChatListBean> = arrayListOf()

    /**
     * Page number starting at 1 and sent as a string. It is set to 1 on refresh, incremented on
     * load-more, and decremented after a failed page when it is above 1.
     */
    private var pageIndex = 1
    /**
     * Cleared while a load-more request is pending, so repeated load-more callbacks cannot skip
     * pages; the list observer sets it back to true.
     */
    private var isLoadMore = true

    override fun getLayout(): Int = com.cyvenia.oem.R.layout.activity_chat_gpt_chat_record_list

    override fun initView() {
        // Stores this instance in the companion's mFragment, replacing any instance stored before.
        mFragment = this
    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.backRootLayout)?.let {
            it.setOnClickListener {
                // The back area only closes the activity when the fragment was created with
                // showBack = "show"; otherwise initData hides it.
                if ("show" == showBack) {
                    mBaseActivity().finish()
                }
            }
        }
        requireView().findViewById<LinearLayout>(R.id.rightRootLayout)?.let {
            it.setOnClickListener { }
        }
        requireView().findViewById<TextView>(R.id.editTextView)?.let {
            it.setOnClickListener {
                // Switches between browsing and edit mode; setEditState then updates the button
                // text, the delete button, the choice images and load-more.
                isNormalState = !isNormalState
                setEditState()
            }
        }
        requireView().findViewById<TextView>(R.id.deleteTextView)?.let {
            it.setOnClickListener {
                chatGptViewModel?.let {
                    // Sends the selected ids, e.g. "3,7"; the outcome arrives through
                    // requestDeleteChatResult.
                    it.requestDeleteChat(
                        mBaseActivity(),
                        getChatId()
                    )
                }
            }
        }
    }

    override fun initData() {
        if ("show" == showBack) {
            // The title layout is tinted white only in this branch.
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
            requireView().findViewById<LinearLayout>(R.id.backRootLayout).showViews()
        } else {
            requireView().findViewById<LinearLayout>(R.id.backRootLayout).goneViews()
        }
        requireView().findViewById<TextView>(R.id.centerTextView)?.let {
            it.text = title
        }
        initAdapter()
        initRefresh()
        initViewModel()
    }

    private fun initAdapter() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.let {
            it.initRecyclerView(mBaseActivity(), orientation = RecyclerView.VERTICAL)
        }
        mAdapter = ChatGptChatRecordListAdapter(dataList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.let {
            it.adapter = mAdapter
        }
        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any?, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // In the normal browsing state a tap opens the record's details.
                if (isNormalState) {
                    ChatGptChatRecordDetailsActivity.startActivity(
                        mBaseActivity(),
                        chatId = dataList[position].id
                    )
                } else {
                    // In edit mode a tap flips this row's selection, which getChatId reads when
                    // deleting.
                    dataList[position].choiceState = !dataList[position].choiceState
                    mAdapter?.notifyDataSetChanged()
                }
            }
        })
    }

    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.let {
            it.initSmartRefreshLayout(
                autoRefresh = true,
                onRefreshListener = object : OnRefreshListener {
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        // Refresh restarts from page 1 and leaves edit mode, so old selections and
                        // choice images don't carry over into the new list.
                        pageIndex = 1
                        dataList.clear()
                        mAdapter?.notifyDataSetChanged()
                        isNormalState = true
                        setEditState()
                        mAdapter?.notifyDataSetChanged()
                        chatGptViewModel?.requestChatList(mBaseActivity(), pageIndex.toString())
                    }
                },
                onLoadMoreListener = object : OnLoadMoreListener {
                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        // Ignores load-more while the previous page request has not yet answered.
                        if (isLoadMore) {
                            pageIndex++
                            isLoadMore = false
                            chatGptViewModel?.requestChatList(mBaseActivity(), pageIndex.toString())
                        }
                    }
                }
            )
        }
    }

    /**
     * 设置编辑状态
     */
    private fun setEditState() {
        // Load-more is enabled only in normal mode; edit mode turns it off so no new rows appear
        // while the user is selecting.
        if (isNormalState) {
            requireView().findViewById<TextView>(R.id.editTextView)?.let {
                it.text = "编辑"
            }
            requireView().findViewById<TextView>(R.id.deleteTextView).goneViews()
            showChoiceImage(false)
            //是否启用上拉加载功能
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.let {
                it.setEnableLoadMore(true)
            }
        } else {
            requireView().findViewById<TextView>(R.id.editTextView)?.let {
                it.text = "完成"
            }
            requireView().findViewById<TextView>(R.id.deleteTextView).showViews()
            showChoiceImage(true)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.let {
                it.setEnableLoadMore(false)
            }
        }
    }

    /**
     * 显示或隐藏选中项图片
     */
    private fun showChoiceImage(showChoiceImage: Boolean) {
        // Applies the flag to every row currently in the list.
        for (i in 0 until dataList.size) {
            dataList[i].showChoiceImage = showChoiceImage
        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * 拼接选中的历史会话id
     */
    private fun getChatId(): String {
        // Builds a string with a leading comma, then drops the first comma: selected ids 3 and 7
        // give ",3,7" and then "3,7". With no selection the result stays empty.
        var chatId = ""
        for (i in 0 until dataList.size) {
            if (dataList[i].choiceState) {
                chatId += ",${dataList[i].id}"
            }
        }
        return chatId.replaceFirst(",", "")
    }

    private fun initViewModel() {
        // The ViewModel is scoped to this fragment, and the observers below use observe(this,
        // ...), so they follow the fragment's lifecycle.
        chatGptViewModel = ViewModelProvider(this).get(ChatGptViewModel::class.java)
        chatGptViewModel?.requestChatListResult()?.observe(this, object : Observer<HttpResult<Any?>> {
            override fun onChanged(t: HttpResult<Any?>?) {
                // This re-arms load-more for any response, success or failure, so a failed page
                // can be requested again. A failed page is rolled back, so the next load-more
                // asks for the same page again.
                isLoadMore = true
                // Both finish calls run on every response, so neither the refresh spinner nor the
                // load-more spinner is left running.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                if (t != null && 200 == t.errcode) {
                    t.data?.let {
                        // Expects the payload of a successful list response to be a
                        // ChatGptChatListDataBean; its rows are appended after earlier pages.
                        val dataBean = it as ChatGptChatListDataBean
                        dataList.addAll(dataBean.list)
                        mAdapter?.notifyDataSetChanged()
                    }
                } else {
                    // Page 1 is never decremented, so pageIndex stays at least 1.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                    ToastHelper.shortToast(mBaseActivity(), t?.errmsg)
                }
            }
        })
        chatGptViewModel?.requestDeleteChatResult()?.observe(this, object : Observer<HttpResult<Any?>> {
            override fun onChanged(t: HttpResult<Any?>?) {
                // The server message is shown for both success and failure.
                ToastHelper.shortToast(mBaseActivity(), t?.errmsg)
                if (t != null && 200 == t.errcode) {
                    // Reloads through the refresh listener, which resets to page 1, clears the
                    // rows and exits edit mode.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
                }
            }
        })
    }

    companion object {

        lateinit var mFragment: ChatGptChatRecordListRootFragment

        /**
         *
         * @showBack       是否显示关闭页面的关闭图标 show=显示、hide=隐藏，默认值为hide
         * @title          界面标题，默认值为"历史会话"
         *
         */
        fun newInstance(
            showBack: String = "hide",
            title: String = "历史会话"
        ): ChatGptChatRecordListRootFragment {
            // The arguments go into a Bundle and are read lazily by showBack and title, which
            // repeat these defaults for when a key is missing.
            val fragment = ChatGptChatRecordListRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }
}
