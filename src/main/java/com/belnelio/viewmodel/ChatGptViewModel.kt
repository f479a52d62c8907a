/*
 * Every request goes through the private post helper, which joins the home URL with the action,
 * can show a progress dialog, and posts the model into that request's own LiveData. A page calls a
 * request method, then observes the matching Result getter. Each LiveData holds only its latest
 * answer, and a late observer receives that answer at once.
 */
package com.belnelio.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.base.bean.CommonEmptyBean
import com.belnelio.bean.ChatGptChatInfoDataBean
import com.belnelio.bean.ChatGptChatListDataBean
import com.belnelio.bean.ChatGptCommodityListDataBean
import com.belnelio.bean.ChatGptCreateChatBean
import com.belnelio.bean.ChatGptSendMessageBean
import com.belnelio.bean.ChatGptUserDataBean
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.pay.bean.CommonPayBean
import com.utils.ProgressDialogHelper
import com.utils.StringHelper

/**
 * The ChatGpt pages' calls to the app's own server (api/chatgpt): chats, their messages and
 * answers, the user, the chat memberships and their orders, activation codes. Each request has a
 * ...Result() getter; the results are HttpResult<Any?>, as the chat pages observe them.
 */
class ChatGptViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * One LiveData per endpoint keeps the results of different calls apart. MediatorLiveData is
     * used as a plain mutable LiveData, since no sources are added.
     */
    private val createChatLiveData = MediatorLiveData<HttpResult<Any?>>()
    private val sendMessageLiveData = MediatorLiveData<HttpResult<Any?>>()
    private val chatListLiveData = MediatorLiveData<HttpResult<Any?>>()
    private val deleteChatLiveData = MediatorLiveData<HttpResult<Any?>>()
    private val chatInfoLiveData = MediatorLiveData<HttpResult<Any?>>()
    private val userInfoLiveData = MediatorLiveData<HttpResult<Any?>>()
    private val commodityListLiveData = MediatorLiveData<HttpResult<Any?>>()
    private val useCodeLiveData = MediatorLiveData<HttpResult<Any?>>()
    private val createOrderLiveData = MediatorLiveData<HttpResult<Any?>>()

    /** Posts to api/chatgpt/[action]; the dialog shows while the call runs when asked for. */
    @Suppress("UNCHECKED_CAST")
    private fun post(context: Context?, action: String, map: Map<String, String>, clazz: Class<*>,
                     liveData: MediatorLiveData<HttpResult<Any?>>, showProgressDialog: Boolean) {
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        // The action is appended as is; for example, "chat/send" gives getHomeUrl(context) +
        // "api/chatgpt/chat/send". clazz is handed to HttpHelper unchanged.
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/chatgpt/" + action, map, clazz, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                // The dialog is closed inside the callback, so it stays up until onResult runs.
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                // Uses postValue rather than setValue, so the callback may arrive on any thread.
                // If two answers are posted before the main thread runs, observers see only the
                // last one.
                liveData.postValue(model as HttpResult<Any?>)
            }
        })
    }

    //新建会话
    fun requestCreateChat(context: Context?, showProgressDialog: Boolean = true) =
        post(context, "chat/create", hashMapOf(), ChatGptCreateChatBean::class.java, createChatLiveData, showProgressDialog)

    /**
     * Holds a ChatGptCreateChatBean, whose chat_id is the id that requestSendMessage and
     * requestChatInfo take.
     */
    fun requestCreateChatResult(): LiveData<HttpResult<Any?>> = createChatLiveData

    //发送消息，返回回答
    fun requestSendMessage(context: Context?, chatId: String, content: String, showProgressDialog: Boolean = true) =
        post(context, "chat/send", hashMapOf("chat_id" to chatId, "content" to content), ChatGptSendMessageBean::class.java, sendMessageLiveData, showProgressDialog)

    /**
     * Holds a ChatGptSendMessageBean, which carries only the answer text and not its chat id.
     */
    fun requestSendMessageResult(): LiveData<HttpResult<Any?>> = sendMessageLiveData

    //历史会话
    fun requestChatList(context: Context?, page: String, showProgressDialog: Boolean = true) =
        post(context, "chat/list", hashMapOf("page" to page), ChatGptChatListDataBean::class.java, chatListLiveData, showProgressDialog)

    /**
     * page travels as a string, so callers convert the page number before the call.
     */
    fun requestChatListResult(): LiveData<HttpResult<Any?>> = chatListLiveData

    //删除会话，chatId为逗号分隔的会话id
    fun requestDeleteChat(context: Context?, chatId: String, showProgressDialog: Boolean = true) =
        post(context, "chat/delete", hashMapOf("chat_id" to chatId), CommonEmptyBean::class.java, deleteChatLiveData, showProgressDialog)

    /**
     * Holds a CommonEmptyBean, so only errcode and errmsg matter. For example, chatId "3,7"
     * deletes both chats in one call.
     */
    fun requestDeleteChatResult(): LiveData<HttpResult<Any?>> = deleteChatLiveData

    //会话详情
    fun requestChatInfo(context: Context?, chatId: String, showProgressDialog: Boolean = true) =
        post(context, "chat/info", hashMapOf("chat_id" to chatId), ChatGptChatInfoDataBean::class.java, chatInfoLiveData, showProgressDialog)

    /**
     * Holds a ChatGptChatInfoDataBean listing the chat's messages, each marked with is_self when
     * it is the user's own.
     */
    fun requestChatInfoResult(): LiveData<HttpResult<Any?>> = chatInfoLiveData

    //用户信息
    fun requestUserInfo(context: Context?, showProgressDialog: Boolean = true) =
        post(context, "user/info", hashMapOf(), ChatGptUserDataBean::class.java, userInfoLiveData, showProgressDialog)

    /**
     * Holds a ChatGptUserDataBean, whose user carries chat_exptime.
     */
    fun requestUserInfoResult(): LiveData<HttpResult<Any?>> = userInfoLiveData

    //畅聊会员商品
    fun requestCommodityList(context: Context?, showProgressDialog: Boolean = true) =
        post(context, "product/list", hashMapOf(), ChatGptCommodityListDataBean::class.java, commodityListLiveData, showProgressDialog)

    /**
     * Holds a ChatGptCommodityListDataBean: the products and the cdkeys_tip text.
     */
    fun requestCommodityListResult(): LiveData<HttpResult<Any?>> = commodityListLiveData

    //使用激活码
    fun requestUseCode(context: Context?, code: String, showProgressDialog: Boolean = true) =
        post(context, "cdkeys/use", hashMapOf("code" to code), CommonEmptyBean::class.java, useCodeLiveData, showProgressDialog)

    /**
     * Holds a CommonEmptyBean; errcode alone tells whether the code was accepted.
     */
    fun requestUseCodeResult(): LiveData<HttpResult<Any?>> = useCodeLiveData

    //购买畅聊会员下单
    fun requestCreateOrder(context: Context?, productId: String, payType: String, showProgressDialog: Boolean = true) =
        post(context, "order/create", hashMapOf("product_id" to productId, "pay_type" to payType), CommonPayBean::class.java, createOrderLiveData, showProgressDialog)

    /**
     * Holds a CommonPayBean for the ordered product and pay_type; the member page's observer goes
     * on to pay with it.
     */
    fun requestCreateOrderResult(): LiveData<HttpResult<Any?>> = createOrderLiveData
}
