/*
 * Sends requests to WeChat through its open SDK: a shared web page whose thumbnail Glide loads
 * first, a mini program launch, or a customer service chat. Each call builds an API object for an
 * app id and hands one request to sendReq.
 */
package com.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cyvenia.oem.R
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信：分享网页、打开小程序、打开微信客服
 */
object WeChatHelper {

    /**
     * 分享网页到微信，scene 为好友（WXSceneSession）或朋友圈（WXSceneTimeline）。分享图加载后作为缩略图，
     * 加载失败时不带缩略图分享；分享结果由 WXEntryActivity 提示。
     */
    fun shareWebPage(context: Context?, appId: String, title: String, image: String, url: String, describe: String, scene: Int) {
        // The application context outlives the calling screen while the image loads; a null
        // context shares nothing.
        val appContext = context?.applicationContext ?: return
        // The 150 by 150 target asks Glide for a small bitmap sized for the thumbnail.
        Glide.with(appContext).asBitmap().load(image).into(object : CustomTarget<Bitmap>(150, 150) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                send(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                send(null)
            }

            // Nothing is kept after sending, so there is nothing to release here.
            override fun onLoadCleared(placeholder: Drawable?) {
            }

            private fun send(thumb: Bitmap?) {
                // The true argument turns on signature checking, and registerApp registers the app
                // id with WeChat before the request is sent.
                val api = WXAPIFactory.createWXAPI(appContext, appId, true)
                api.registerApp(appId)
                val message = WXMediaMessage(WXWebpageObject(url))
                message.title = title
                message.description = describe
                thumb?.let { message.setThumbImage(it) }
                val req = SendMessageToWX.Req()
                // The timestamp gives each share its own transaction id, so the response can be
                // matched to it.
                req.transaction = "webpage" + System.currentTimeMillis()
                req.message = message
                req.scene = scene
                api.sendReq(req)
            }
        })
    }

    /**
     * 打开微信小程序
     * @param appId 本应用的微信 appid
     * @param userName 小程序原始id
     * @param path 小程序页面路径，空则打开首页
     */
    fun openWeChatApplets(context: Context?, appId: String?, userName: String, path: String) {
        val api = WXAPIFactory.createWXAPI(context, appId)
        val req = WXLaunchMiniProgram.Req()
        req.userName = userName
        req.path = path
        // Opens the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        api.sendReq(req)
    }

    /**
     * 打开微信客服会话
     * @param corpId 企业ID
     * @param url 客服链接
     */
    fun openCustomerServiceChat(context: Context?, corpId: String, url: String) {
        // The app id comes from resources here, not from a parameter; a null context leaves it
        // null.
        val api = WXAPIFactory.createWXAPI(context, context?.getString(R.string.wx_appid))
        val req = WXOpenCustomerServiceChat.Req()
        req.corpId = corpId
        req.url = url
        api.sendReq(req)
    }
}
