/*
 * Moments share listener; it differs from the friend variant only in the WXSceneTimeline scene and
 * the view id it reports.
 */
package com.utils

import android.content.Context
import android.view.View
import com.cyvenia.oem.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

// 分享到朋友圈：关闭弹窗，分享网页，回调点击的控件 id
internal class CommonShareDialogHelperCommonShareDialogClosure2(
    private val context: Context?,
    private val appId: String,
    private val shareTitle: String,
    private val shareImage: String,
    private val shareUrl: String,
    private val shareDescribe: String,
    private val callBack: (Int) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View?) {
        CommonShareDialogHelper.mDialog?.dismiss()
        WeChatHelper.shareWebPage(context, appId, shareTitle, shareImage, shareUrl, shareDescribe, SendMessageToWX.Req.WXSceneTimeline)
        // The callback gets shareFriendsLayout's id, so the caller can tell this target apart from
        // the friend share.
        callBack(R.id.shareFriendsLayout)
    }
}
