/*
 * Hosts a single chat screen with the ChatGpt assistant. On start it asks ChatGptViewModel to
 * create a chat, then keeps the chat id and user avatar from the result. Sends and replies are
 * appended to dataList, which also backs ChatGptChatAdapter, and the list always ends in a type 3
 * item that each step removes and re-adds. The item types are 1 for the user's message, 2 for an
 * assistant or error bubble, and 3 for the trailing item. LiveData observers, registered once in
 * initViewModel, apply every server result to that list.
 */
package com.belnelio.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context.CLIPBOARD_SERVICE
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.rongcloud.im.R as ImR
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belnelio.activity.ChatGptChatMemberActivity
import com.belnelio.bean.ChatGptChatMessageBean
import com.belnelio.bean.ChatGptChatMultipleItem
import com.belnelio.bean.ChatGptCreateChatBean
import com.belnelio.bean.ChatGptSendMessageBean
import com.belnelio.utils.ChatGptChatDataHelper
import com.belnelio.viewmodel.ChatGptViewModel
import com.ixbevan.goneViews
import com.ixbevan.inVisibleViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.http.HttpResult
import com.utils.ColorHelper
import com.utils.GlideHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import com.view.FadeInTextView

class ChatGptChatRootFragment : BaseFragment() {

    /**
     * Only the exact value "show" enables the back button and the white title bar; any other
     * value, or a missing argument, hides the button.
     */
    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }
    private val title by lazy { arguments().getString("title") ?: "ChatGpt AI" }

    private var chatGptViewModel : ChatGptViewModel? = null
    private var mAdapter : ChatGptChatAdapter? = null
    private var dataList: ArrayList<ChatGptChatMultipleItem> = arrayListOf()

    /**
     * This stays empty until a create-chat call returns code 200, and onReStart uses that
     * emptiness to retry creating the chat.
     */
    private var getChatId : String = ""
    private var getAvatar : String = ""

    override fun getLayout(): Int = R.layout.activity_chat_gpt_chat


    companion object {
        /**
         * Holds whichever instance last ran initView, so it points at the newest fragment and
         * cannot be read before one has been set up.
         */
        lateinit var mFragment: ChatGptChatRootFragment

        fun newInstance(showBack: String = "hide", title: String = "ChatGpt AI") : ChatGptChatRootFragment {
            val fragment = ChatGptChatRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun initView() {
        mFragment = this
    }

    /**
     * The listeners on the back and send views read showBack, getChatId and getAvatar when
     * clicked, not when attached, so they pick up the chat created later by initData.
     */
    override fun setListener() {
        requireView().findViewById<LinearLayout>(ImR.id.backRootLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if ("show" == showBack){
                    mBaseActivity().finish()
                }
            }
        })

        requireView().findViewById<LinearLayout>(ImR.id.rightRootLayout)?.setOnClickListener { }

        // Starting a new chat reuses the create flow, so its observer clears the list and replaces
        // it with a fresh greeting.
        requireView().findViewById<ImageView>(ImR.id.newChatView)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                chatGptViewModel?.requestCreateChat(mBaseActivity())
            }

        })

        requireView().findViewById<ImageView>(ImR.id.sendContentView)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Blank input sends nothing and shows the field's hint as a toast instead.
                if (TextUtils.isEmpty(requireView().findViewById<EditText>(ImR.id.inputContentView)?.text)){
                    ToastHelper.shortToast(mBaseActivity(), requireView().findViewById<EditText>(ImR.id.inputContentView)?.hint)
                    return
                }

                // drop the trailing placeholder item before appending the message
                if (dataList.isNotEmpty()) {
                    dataList.removeAt(dataList.size-1)
                }
                // The user's text is added as type 1 with the avatar from the last successful
                // create-chat result.
                dataList.add(ChatGptChatMultipleItem(1, ChatGptChatMessageBean(content = requireView().findViewById<EditText>(ImR.id.inputContentView)?.text.toString(), avatar  = getAvatar)))
                // The trailing type 3 item goes back at the end, and the send observer removes it
                // again when the reply arrives.
                dataList.add(ChatGptChatMultipleItem(3))
                mAdapter?.notifyDataSetChanged()
                requireView().findViewById<RecyclerView>(ImR.id.recyclerView)?.smoothScrollToPosition(dataList.size - 1)

                // The input is read a second time here, so the field must only be cleared after
                // this call.
                chatGptViewModel?.requestSendMessage(mBaseActivity(), getChatId, requireView().findViewById<EditText>(ImR.id.inputContentView)?.text.toString())

                requireView().findViewById<EditText>(ImR.id.inputContentView)?.setText("")
            }

        })
    }

    /**
     * Order matters: the adapter must exist before the observers in initViewModel call
     * notifyDataSetChanged, and both are in place before the first create-chat request.
     */
    override fun initData() {
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            requireView().findViewById<LinearLayout>(ImR.id.backRootLayout)?.showViews()
        } else {
            requireView().findViewById<LinearLayout>(ImR.id.backRootLayout)?.goneViews()
        }
        requireView().findViewById<TextView>(ImR.id.centerTextView)?.text = title

        initAdapter()
        initViewModel()

        chatGptViewModel?.requestCreateChat(mBaseActivity())
    }

    override fun onReStart() {
        super.onReStart()
        // The chat is retried only when a token exists and no chat id has been stored yet; an
        // existing chat is never replaced here.
        if (!TextUtils.isEmpty(StringHelper.getToken(mBaseActivity())) && TextUtils.isEmpty(getChatId)){
            chatGptViewModel?.requestCreateChat(mBaseActivity())
        }
    }

    private fun initAdapter(){
        mAdapter = ChatGptChatAdapter(dataList)
        val layoutManager = LinearLayoutManager(mBaseActivity(),LinearLayoutManager.VERTICAL,false)
        requireView().findViewById<RecyclerView>(ImR.id.recyclerView)?.layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(ImR.id.recyclerView)?.adapter = mAdapter
    }

    private fun initViewModel(){
        chatGptViewModel = ViewModelProvider(this).get(ChatGptViewModel::class.java)

        // The observers are tied to viewLifecycleOwner, so results that arrive after the view is
        // destroyed are not delivered to them.
        chatGptViewModel?.requestCreateChatResult()?.observe(viewLifecycleOwner, object : Observer<HttpResult<Any?>> {
            override fun onChanged(t: HttpResult<Any?>?) {
                // Code 200 means the chat exists, 206 opens ChatGptChatMemberActivity, and any
                // other code only shows errmsg as a toast.
                if (t?.errcode == 200) {
                    t.data?.let {
                        // On success the data is cast to ChatGptCreateChatBean; any other type
                        // would throw a ClassCastException here.
                        val bean = it as ChatGptCreateChatBean
                        getChatId = bean.chat_id
                        getAvatar = bean.avatar
                        // The list is emptied and the adapter notified before the greeting (type
                        // 2) and the trailing type 3 item are added, so a new chat never shows
                        // older messages.
                        dataList.clear()
                        mAdapter?.notifyDataSetChanged()
                        dataList.add(ChatGptChatMultipleItem(2, ChatGptChatMessageBean(content = "您好，我是人工智能ChatGpt，我能回答您所有问题，快来和我提问吧！")))
                        dataList.add(ChatGptChatMultipleItem(3))
                        mAdapter?.notifyDataSetChanged()
                        requireView().findViewById<EditText>(ImR.id.inputContentView)?.setText("")
                    }
                } else if (t?.errcode == 206) {
                    ChatGptChatMemberActivity.startActivity(mBaseActivity())
                } else {
                    ToastHelper.shortToast(mBaseActivity(), t?.errmsg)
                }
            }
        })

        chatGptViewModel?.requestSendMessageResult()?.observe(viewLifecycleOwner,object : Observer<HttpResult<Any?>> {
            override fun onChanged(t: HttpResult<Any?>?) {

                // This removes the trailing type 3 item added by the send click, so the reply
                // lands right after the user's message.
                dataList.removeAt(dataList.size-1)
                var showErrorMessage = false
                var showStateView = false
                var sendMessage = ""
                // Three cases: code 200 with data shows the reply with the animated state icon;
                // code 200 without data and any other code show errmsg flagged as an error.
                if (t?.errcode == 200) {
                    t.data?.let {
                        val bean = it as ChatGptSendMessageBean
                        showStateView = true
                        sendMessage = bean.content
                    }?: apply {
                        showErrorMessage = true
                        sendMessage = t.errmsg.toString()
                    }
                } else {
                    showErrorMessage = true
                    // If the whole result is null, toString on the null errmsg gives the literal
                    // text "null" as the bubble content.
                    sendMessage = t?.errmsg.toString()
                }

                // Each reply, error or not, becomes one type 2 bubble followed by a new trailing
                // type 3 item, and the list then scrolls to the end.
                dataList.add(ChatGptChatMultipleItem(2, ChatGptChatMessageBean(content = sendMessage, showError = showErrorMessage, showStateView = showStateView)))
                dataList.add(ChatGptChatMultipleItem(3))
                mAdapter?.notifyDataSetChanged()
                requireView().findViewById<RecyclerView>(ImR.id.recyclerView)?.smoothScrollToPosition(dataList.size - 1)

            }
        })

    }

    /**
     * Reads the same dataList the fragment changes, and uses fragment members such as
     * mBaseActivity through the inner class.
     */
    inner class ChatGptChatAdapter(data: List<ChatGptChatMultipleItem>) :
        BaseMultiItemQuickAdapter<ChatGptChatMultipleItem, BaseViewHolder>(data) {

        /**
         * Registers one layout for each type listed in ChatGptChatDataHelper.itemType; a type
         * missing from that list has no layout.
         */
        init {
            val itemType = ChatGptChatDataHelper.itemType
            for (i in itemType.indices) {
                addItemType(itemType[i].type,itemType[i].layoutResId)
            }
        }

        /**
         * Only types 1 and 2 are bound here; type 3 items keep their layout as it is, with no data
         * set.
         */
        override fun convert(helper: BaseViewHolder, item: ChatGptChatMultipleItem) {
            when (helper.itemViewType) {
                1 -> {
                    // The copy button always copies this message's own content to the clipboard
                    // under the label "copy".
                    helper.getView<ImageView>(R.id.copyContentView).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val clipboard: ClipboardManager = mBaseActivity().getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            val clip: ClipData = ClipData.newPlainText("copy", item.bean.content)
                            clipboard.setPrimaryClip(clip)
                            ToastHelper.shortToast(mBaseActivity(), getString(R.string.app_copy_text_success))
                        }
                    })

                    val headerImageView : ImageView = helper.getView<ImageView>(R.id.headerImageView)
                    GlideHelper.setRoundPicture(mBaseActivity(), headerImageView, item.bean.avatar)

                    val sentContentView = helper.getView<TextView>(R.id.sentContentView)
                    sentContentView.text = item.bean.content
                }

                2 -> {
                    val sentContentView = helper.getView<TextView>(R.id.sentContentView)
                    val fadeInTextView = helper.getView<FadeInTextView>(R.id.fadeInTextView)

                    // The plain text view is filled on every bind, so it is ready when the print
                    // animation is off.
                    sentContentView.setText(item.bean.content)

                    //根据是否需要打印样式进行展示
                    if (item.bean.showPrint) {
                        fadeInTextView.setTextString(item.bean.content).startFadeInAnimation().setTextAnimationListener(
                            FadeInTextView.TextAnimationListener { })
                        //不需要再展示动画
                        dataList[helper.layoutPosition].bean.showPrint = false
                        // While the fade-in plays, the animated view is shown and the plain view
                        // made invisible; the else branch reverses this.
                        fadeInTextView.showViews()
                        sentContentView.inVisibleViews()
                    } else {
                        sentContentView.showViews()
                        fadeInTextView.inVisibleViews()
                    }

                    val stateViewLayout = helper.getView<ImageView>(R.id.stateViewLayout)
                    if (item.bean.showStateView){
                        stateViewLayout.setImageResource(R.drawable.chat_gpt_state_image)
                        // The cast assumes the state image is an AnimationDrawable, and the
                        // animation is restarted on each bind while showStateView stays true.
                        val bgAnimation: AnimationDrawable = stateViewLayout.drawable as AnimationDrawable
                        bgAnimation.start()
                        stateViewLayout.showViews()
                    }else{
                        stateViewLayout.goneViews()
                    }

                    val copyContentView = helper.getView<ImageView>(R.id.copyContentView)
                    // The copy button works only when showCopyView is set; otherwise it is made
                    // invisible and keeps any listener from an earlier bind.
                    if (item.bean.showCopyView){
                        copyContentView.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val clipboard: ClipboardManager = mBaseActivity().getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                                val clip: ClipData = ClipData.newPlainText("copy", item.bean.content)
                                clipboard.setPrimaryClip(clip)
                                ToastHelper.shortToast(mBaseActivity(), getString(R.string.app_copy_text_success))
                            }
                        })
                        copyContentView.showViews()
                    }else{
                        copyContentView.inVisibleViews()
                    }

                }
            }

        }

    }

}
