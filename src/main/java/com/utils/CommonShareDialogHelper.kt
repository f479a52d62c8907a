/*
 * Shows a bottom-anchored share dialog with three rows. The WeChat and friends rows get listeners
 * built from the app id, the share content and the callback. The cancel row gets a fixed listener.
 * mDialog is replaced on every call.
 */
package com.utils

import android.content.Context
import android.view.Gravity
import com.cyvenia.oem.R
import com.view.CustomDialog

/**
 * 分享弹窗类
 */
object CommonShareDialogHelper {

    //声明变量
    internal var mDialog: CustomDialog? = null

    /**
     * 弹出选择
     * @param context
     * @param appId
     * @param shareTitle 分享标题
     * @param shareImage 分享图片
     * @param shareUrl 分享链接
     * @param shareDescribe 分享描述
     * @param callBack 回调
     */
    fun commonShareDialog(context: Context?, appId: String, shareTitle: String, shareImage: String, shareUrl: String, shareDescribe: String, callBack: (Int) -> Unit) {
        mDialog = CustomDialog(context, R.layout.dialog_common_share)
        mDialog?.setGravity(Gravity.BOTTOM)
        mDialog?.show()
        // Each of the two share listeners receives its own copy of every argument, so the values
        // are captured when the dialog opens.
        mDialog?.setOnItemClickListener(
                R.id.shareWeChatLayout,
                CommonShareDialogHelperCommonShareDialogClosure(context, appId, shareTitle, shareImage, shareUrl, shareDescribe, callBack)
        )
        mDialog?.setOnItemClickListener(
                R.id.shareFriendsLayout,
                CommonShareDialogHelperCommonShareDialogClosure2(context, appId, shareTitle, shareImage, shareUrl, shareDescribe, callBack)
        )
        mDialog?.setOnItemClickListener(R.id.shareCancelLayout, CommonShareDialogHelperCommonShareDialogClosure3)
    }
}
