/*
 * Shows a read-only transcript of one chat. newInstance packs showBack, title and chatId into the
 * arguments, and the lazy getters read them back. initData sets up the title bar, then the
 * adapter, then the view-model observer, and only then requests the chat info for chatId. The
 * observer turns each returned message into a typed item, with 1 for the user's own messages and 2
 * for the others. It blanks repeated timestamps, appends the items to dataList, which the adapter
 * shares, and notifies the adapter.
 */
package com.belnelio.fragment

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belnelio.bean.ChatGptChatInfoDataBean
import com.belnelio.bean.ChatGptChatMessageBean
import com.belnelio.bean.ChatGptChatMultipleItem
import com.belnelio.utils.ChatGptChatDataHelper
import com.belnelio.viewmodel.ChatGptViewModel
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.utils.ColorHelper
import com.utils.GlideHelper
import com.utils.ToastHelper

class ChatGptChatRecordDetailsRootFragment: BaseFragment() {

    private var chatGptViewModel: ChatGptViewModel? = null
    /**
     * Built over dataList itself, so items the observer appends show up after notifyDataSetChanged
     * without handing the adapter a new list.
     */
    private var mAdapter: ChatGptChatAdapter? = null

    /**
     * Only the exact string "show" shows the back layout and lets it finish the activity. A
     * missing argument falls back to "hide".
     */
    private val getShowBack: String by lazy {
        arguments().getString("showBack") ?: "hide"
    }
    private val getTitle: String by lazy {
        arguments().getString("title") ?: "会话详情"
    }
    /**
     * Stays empty when no chatId argument was given, and is still passed to requestChatInfo as is.
     */
    private val getChatId: String by lazy {
        arguments().getString("chatId") ?: ""
    }

    /**
     * Each successful response appends to this list, and nothing in this class clears it.
     */
    private var dataList: ArrayList<ChatGptChatMultipleItem> = ArrayList<ChatGptChatMultipleItem>()

    override fun initView() {
        // Stores this instance in the companion's shared mFragment, replacing whatever instance
        // was stored before.
        mFragment = this
    }

    override fun setListener() {
        // When getShowBack isn't "show" the click does nothing, and initData also hides this
        // layout.
        view!!.findViewById<LinearLayout>(cn.rongcloud.im.R.id.backRootLayout)?.setOnClickListener {
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }

        view!!.findViewById<LinearLayout>(cn.rongcloud.im.R.id.rightRootLayout)?.setOnClickListener(
            ChatGptChatRecordDetailsRootFragmentSetListenerClosure2
        )
    }

    override fun initData() {
        if ("show" == getShowBack) {
            // The title bar is only recoloured white in show mode.
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            view!!.findViewById<LinearLayout>(cn.rongcloud.im.R.id.backRootLayout).showViews()
        } else {
            view!!.findViewById<LinearLayout>(cn.rongcloud.im.R.id.backRootLayout).goneViews()
        }
        view!!.findViewById<TextView>(cn.rongcloud.im.R.id.centerTextView)?.text = getTitle

        // The adapter and observer are set up before the request goes out, so the response always
        // finds a list and an adapter to fill.
        initAdapter()
        initViewModel()

        chatGptViewModel?.requestChatInfo(mBaseActivity(), getChatId)
    }

    private fun initAdapter() {
        mAdapter = ChatGptChatAdapter(dataList)
        val manager = LinearLayoutManager(mBaseActivity(), RecyclerView.VERTICAL, false)
        view!!.findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.layoutManager = manager
        view!!.findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.adapter = mAdapter
    }

    private fun initViewModel() {
        // The view model is scoped to this fragment, and observe(this) ties delivery to the
        // fragment's lifecycle.
        chatGptViewModel = ViewModelProvider(this)[ChatGptViewModel::class.java]
        chatGptViewModel?.requestChatInfoResult()?.observe(this) { result ->
            if (result?.errcode == 200) {
                if (result.data != null) {
                    val dataBean: ChatGptChatInfoDataBean = result.data as ChatGptChatInfoDataBean
                    if (dataBean.list.isNotEmpty()) {
                        // only the first of consecutive messages with the same time shows it
                        var time = ""
                        // time holds the last createtime shown, which is always the previous
                        // message's createtime. So "10:00", "10:00", "10:05" become "10:00", "",
                        // "10:05", while "10:00", "10:05", "10:00" keep all three.
                        for (i in 0 until dataBean.list.size) {
                            // Own messages become type 1 and carry the sender's avatar. Other
                            // messages become type 2 with no avatar.
                            if (dataBean.list[i].is_self) {//是自己发送的
                                dataList.add(
                                    ChatGptChatMultipleItem(1, ChatGptChatMessageBean(dataBean.list[i].id, dataBean.list[i].content, avatar = dataBean.list[i].user.avatar,
                                        time = if (time == dataBean.list[i].createtime) {
                                            ""
                                        } else {
                                            time = dataBean.list[i].createtime
                                            dataBean.list[i].createtime
                                        })))
                            } else {//不是自己发送的
                                dataList.add(
                                    ChatGptChatMultipleItem(2, ChatGptChatMessageBean(dataBean.list[i].id, dataBean.list[i].content,
                                        time = if (time == dataBean.list[i].createtime) {
                                            ""
                                        } else {
                                            time = dataBean.list[i].createtime
                                            dataBean.list[i].createtime
                                        })))
                            }
                        }
                    }
                    // Runs whenever data is non-null, even when the list was empty and nothing was
                    // added.
                    mAdapter?.notifyDataSetChanged()
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_chat_gpt_chat_record_details
    }

    inner class ChatGptChatAdapter(data: List<ChatGptChatMultipleItem>): BaseMultiItemQuickAdapter<ChatGptChatMultipleItem, BaseViewHolder>(data) {
        init {
            // Registers a layout for each view type that ChatGptChatDataHelper.itemType lists.
            // convert binds only types 1 and 2, so any other type is left unbound.
            val itemType = ChatGptChatDataHelper.itemType
            for (i in itemType.indices) {
                addItemType(
                    itemType[i].type,
                    itemType[i].layoutResId
                )
            }
        }

        override fun convert(holder: BaseViewHolder, item: ChatGptChatMultipleItem) {
            when(holder.itemViewType) {
                1 -> {//自己发送的
                    // A time blanked by the observer hides the row. Both branches set the
                    // visibility because view holders are recycled between items.
                    if (TextUtils.isEmpty(item.bean.time)) {
                        holder.getView<TextView>(R.id.timeTextView).goneViews()
                    } else {
                        holder.getView<TextView>(R.id.timeTextView).text = item.bean.time
                        holder.getView<TextView>(R.id.timeTextView).showViews()
                    }
                    // The listener is set again on every bind, so a recycled row's listener refers
                    // to its current item.
                    holder.getView<ImageView>(R.id.copyContentView)
                        .setOnClickListener(ChatGptChatRecordDetailsRootFragmentChatGptChatAdapterConvertClosure(this, item))

                    GlideHelper.setRoundPicture(mBaseActivity(), holder.getView(R.id.headerImageView), item.bean.avatar)

                    holder.getView<TextView>(R.id.sentContentView).text = item.bean.content
                }
                2 -> {//不是自己发送的
                    // Same timestamp rule as for type 1.
                    if (TextUtils.isEmpty(item.bean.time)) {
                        holder.getView<TextView>(R.id.timeTextView).goneViews()
                    } else {
                        holder.getView<TextView>(R.id.timeTextView).text = item.bean.time
                        holder.getView<TextView>(R.id.timeTextView).showViews()
                    }
                    holder.getView<TextView>(R.id.sentContentView).text = item.bean.content
                    // Shown explicitly, since a recycled holder may carry whatever visibility it
                    // was left with.
                    holder.getView<TextView>(R.id.sentContentView).showViews()
                    // Starts the state image's animation only when showStateView is set. The cast
                    // requires chat_gpt_state_image to be an AnimationDrawable.
                    if (item.bean.showStateView) {
                        holder.getView<ImageView>(R.id.stateViewLayout).setImageResource(R.drawable.chat_gpt_state_image)
                        (holder.getView<ImageView>(R.id.stateViewLayout).drawable as AnimationDrawable).start()
                        holder.getView<ImageView>(R.id.stateViewLayout).showViews()
                    } else {
                        holder.getView<ImageView>(R.id.stateViewLayout).goneViews()
                    }
                    holder.getView<ImageView>(R.id.copyContentView).setOnClickListener(ChatGptChatRecordDetailsRootFragmentChatGptChatAdapterConvertClosure2(this, item))
                }
                 else -> {}
            }
        }
    }

    companion object {

        /**
         * Set in initView. Reading it before any instance has run initView throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mFragment: ChatGptChatRecordDetailsRootFragment

        /**
         * The defaults match the fallbacks in the lazy getters, so calling with no arguments
         * behaves like passing no bundle values.
         */
        fun newInstance(showBack: String = "hide", title: String = "会话详情", chatId: String = ""): ChatGptChatRecordDetailsRootFragment {
            val args = Bundle()
            args.putString("showBack", showBack)
            args.putString("title", title)
            args.putString("chatId", chatId)
            val fragment = ChatGptChatRecordDetailsRootFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
