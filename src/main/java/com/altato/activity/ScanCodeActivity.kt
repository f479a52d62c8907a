/*
 * Runs a QR code scanning screen that reads codes from the live camera or from a photo picked from
 * the album. Intent extras set whether the back button shows, the title, the operation type and
 * the back type. A decoded code makes the phone vibrate, and then one of two things happens: the
 * code is posted with the operation type to the server, whose message appears in a dialog that
 * closes the screen, or the text is returned to the caller. onStart starts the camera, onStop
 * stops it and onDestroy releases the view, while startSpot resumes recognition five seconds after
 * a failed parse or a server reply.
 */
package com.altato.activity

import android.content.Context
import android.content.Intent
import android.os.Vibrator
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import cn.rongcloud.im.R

import com.base.activity.BaseActivity
import com.base.bean.CommonEmptyBean
import com.bga.BGAPhotoPickerHelper
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.utils.CommonMsgPromptDialogHelper
import com.utils.LogHelper
import com.utils.ProgressDialogHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import com.view.CustomDialog

import unnamed.cameraPermission
import unnamed.hasPermissionX
import unnamed.requestPermissionsXWithDialog

/**
 * 二维码扫描界面
 */
class ScanCodeActivity : BaseActivity() {
    /**
     * 提示弹窗
     */
    private var promptCommonDialog: CustomDialog? = null

    /**
     * 是否显示返回按钮 show显示，其他值隐藏，默认显示
     */
    private var getShowBack = "show"
    /**
     * 标题栏名字
     */
    private var getTitle = "扫一扫"
    /**
     * 操作类型
     */
    private var getOpType = ""
    /**
     * 返回类型:0 提交扫码结果到服务器，其他 返回扫码结果给上一界面
     */
    private var getBackType = "0"

    /**
     * Holds the most recent instance, assigned in initView; reading it before any initView has run
     * throws UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var mActivity: ScanCodeActivity
    }

    override fun getLayoutResource(): Int {
        return com.cyvenia.oem.R.layout.activity_scan_code
    }

    override fun initView() {
        // Each new instance overwrites the shared reference, so it always points at the latest
        // screen created.
        mActivity=this
        findViewById<TextView>(R.id.rightText).showViews()//显示右侧文字
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.rightLayout)?.setOnClickListener {
            // The chosen photo comes back through onActivityResult, which decodes it only when the
            // request code is 1.
            BGAPhotoPickerHelper.photoPicker(mBaseActivity())

        }
    }

    override fun initData() {
        // Each extra replaces its default only when it is present and non-empty; a missing key or
        // "" keeps the default, so "showBack" absent still shows the back button.
        if(!TextUtils.isEmpty(intent.getStringExtra("showBack"))){
            getShowBack = intent.getStringExtra("showBack").toString()
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("title"))){
            getTitle = intent.getStringExtra("title").toString()
        }
        // Only the exact value "show" keeps the button; any other value, e.g. "hide", removes it
        // with goneViews.
        if ("show" == getShowBack) {
            findViewById<LinearLayout>(R.id.backLayout).showViews()//显示返回
        } else {
            findViewById<LinearLayout>(R.id.backLayout).goneViews()//隐藏返回
        }
        findViewById<TextView>(R.id.centerText)?.text = getTitle
        findViewById<TextView>(R.id.rightText)?.text ="相册"

        if(!TextUtils.isEmpty(intent.getStringExtra("opType"))){
            getOpType = intent.getStringExtra("opType").toString()
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("backType"))){
            getBackType = intent.getStringExtra("backType").toString()
        }
        findViewById<ZXingView>(R.id.mZXingView)?.setDelegate(object : QRCodeView.Delegate {
            override fun onScanQRCodeSuccess(result: String?) {
                try {
                    LogHelper.i("data===","result:"+result)
                    vibrate()
                    // TextUtils.isEmpty is true for null as well, so the !! below is reached only
                    // with a non-empty string.
                    if (!TextUtils.isEmpty(result)) {
                        // With the default "0" the code goes to the server; any other value, e.g.
                        // "1", returns it to the caller under the key "result" with RESULT_OK.
                        if ("0" == getBackType) {
                            requestScanQr(getOpType, result!!)
                        } else {
                            val intent = Intent()
                            intent.putExtra("result", result)
                            setResult(RESULT_OK, intent)
                            finish()
                        }
                    } else {
                        ToastHelper.shortToast(mBaseActivity(), "解析二维码失败")
                        // Recognition is resumed after a five second delay rather than at once.
                        startSpot()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Appends the dark-environment hint once and removes it when light returns by cutting
            // the tip at the hint's index, e.g. "tip" becomes "tip\n环境过暗，请打开闪光灯" and then "tip"
            // again.
            override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
                val tipText = findViewById<ZXingView>(R.id.mZXingView)?.scanBoxView?.tipText
                if (isDark) {
                    if (!tipText!!.contains("\n环境过暗，请打开闪光灯")) {
                        findViewById<ZXingView>(R.id.mZXingView)?.scanBoxView?.tipText = tipText + "\n环境过暗，请打开闪光灯"
                    }
                } else {
                    if (tipText!!.contains("\n环境过暗，请打开闪光灯")) {
                        val tips= tipText!!.substring(0, tipText.indexOf("\n环境过暗，请打开闪光灯"))
                        findViewById<ZXingView>(R.id.mZXingView)?.scanBoxView?.tipText = tips
                    }
                }
            }

            override fun onScanQRCodeOpenCameraError() {
                LogHelper.i("data===", "打开相机出错")
            }
        })

        // Scanning starts immediately only when camera permission is already granted. Otherwise
        // "同意" in the prompt requests it, and scanning starts once it is granted.
        if (mBaseActivity().hasPermissionX(cameraPermission)) {
            findViewById<ZXingView>(R.id.mZXingView)?.startSpot()
        } else {
            // Only isAgree == 1 leads to the system permission request; any other value leaves the
            // scanner without recognition running.
            CommonMsgPromptDialogHelper.commonMsgPromptDialog(
                mBaseActivity(),
                "权限申请",
                "该功能需要使用相机，是否同意申请权限",
                "不同意",
                "同意"
            ) { isAgree, _ ->
                if (isAgree == 1) {
                    mBaseActivity().requestPermissionsXWithDialog(cameraPermission) { granted, _, _ ->
                        if (granted) {
                            findViewById<ZXingView>(R.id.mZXingView)?.startSpot()
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs each time the screen becomes visible again, for example after returning from the album
     * picker, so the camera and scan box come back.
     */
    override fun onStart() {
        super.onStart()
        findViewById<ZXingView>(R.id.mZXingView)?.startCamera()
        findViewById<ZXingView>(R.id.mZXingView)?.startSpotAndShowRect()
    }

    override fun onStop() {
        // The camera is stopped before super.onStop, so it is released whenever the screen is no
        // longer visible.
        findViewById<ZXingView>(R.id.mZXingView)?.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        findViewById<ZXingView>(R.id.mZXingView)?.onDestroy()
        super.onDestroy()
    }

    /**
     * 手机震动 需要手机可以允许该权限
     */
    private fun vibrate() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        // Vibrates for 200 milliseconds as feedback for a successful decode.
        vibrator.vibrate(200)
    }

    /**
     * 提交扫码结果
     * @param optype String
     * @param qrcode String
     */
    private fun requestScanQr(optype: String, qrcode: String) {
        // The progress dialog opened here is closed in onResult.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params = HashMap<String, String>()
        params["optype"] = optype
        params["qrcode"] = qrcode
        // Posts optype and qrcode to the home URL plus "api/app/scanqr" and parses the reply as
        // CommonEmptyBean; the listener casts the model to HttpResult to read errcode and errmsg.
        HttpHelper.post(
            mBaseActivity(),
            StringHelper.getHomeUrl(mBaseActivity()) + "api/app/scanqr",
            params,
            CommonEmptyBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel) {
                    val result: HttpResult<*> = model as HttpResult<*>
                    //请求结束，隐藏加载框
                    ProgressDialogHelper.cancelProgressDialog()
                    // Every reply schedules recognition to resume, even while the message dialog
                    // is still open.
                    startSpot()
                    // Code 200 and every code other than 30100 show errmsg; 30100 shows nothing
                    // and only the delayed restart happens.
                    when (result.errcode) {
                        200 -> {
                            promptCommonDialog(mBaseActivity(), result.errmsg)
                        }
                        30100 -> {
                        }
                        else -> {
                            promptCommonDialog(mBaseActivity(), result.errmsg)
                        }
                    }
                }
            }
        )
    }

    /**
     * 提示公共dialog
     * @param context Context
     * @param msg String
     */
    private fun promptCommonDialog(context: Context, msg:String) {
        // Each call builds a new dialog and replaces the field. Because it cannot be cancelled and
        // the cancel button and divider lines are hidden, confirm is the only way out, and it
        // dismisses the dialog and finishes the screen.
        promptCommonDialog = CustomDialog(context, com.cyvenia.oem.R.layout.dialog_prompt_common)
        promptCommonDialog?.setGravity(Gravity.CENTER)
        promptCommonDialog?.setCancelable(false)
        promptCommonDialog?.show()
        val topLine = promptCommonDialog?.getView<View>(com.cyvenia.oem.R.id.topLine) as View
        val cancelBtn = promptCommonDialog?.getView<TextView>(com.cyvenia.oem.R.id.cancelBtn) as TextView
        val centerLine = promptCommonDialog?.getView<View>(com.cyvenia.oem.R.id.centerLine) as View
        topLine.visibility = View.GONE
        cancelBtn.visibility = View.GONE
        centerLine.visibility = View.GONE
        val confirmBtn = promptCommonDialog?.getView<TextView>(com.cyvenia.oem.R.id.confirmBtn) as TextView
        confirmBtn.text = "确定"
        promptCommonDialog?.setText(com.cyvenia.oem.R.id.contentText, msg)
        promptCommonDialog?.setOnItemClickListener(com.cyvenia.oem.R.id.cancelBtn) {
            promptCommonDialog?.dismiss()
        }
        promptCommonDialog?.setOnItemClickListener(com.cyvenia.oem.R.id.confirmBtn) {
            promptCommonDialog?.dismiss()
            finish()
        }
    }

    //扫描二维码 相册
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for every result, including a cancelled pick, so the scan box is always shown
        // again.
        findViewById<ZXingView>(R.id.mZXingView)?.startSpotAndShowRect() // 显示扫描框，并开始识别

        try {
            // Only a successful pick with request code 1 is decoded, using the first selected
            // photo. The decoded text arrives through the delegate set in initData, so it follows
            // the same path as a camera scan.
            if (resultCode == RESULT_OK && requestCode == 1) {
                // Indexing an empty selection throws, and the catch below absorbs that.
                val picPath = BGAPhotoPickerActivity.getSelectedPhotos(data)[0]
                if (picPath != null) {
                    findViewById<ZXingView>(R.id.mZXingView).decodeQRCode(picPath) // 解析带有二维码的图片
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Waits 5000 ms on a new background thread, then resumes recognition on the UI thread only if
     * the lifecycle is at least STARTED, so a stopped or destroyed screen is not restarted. Each
     * call starts its own thread.
     */
    private fun startSpot() {
        Thread {
            try {
                Thread.sleep(5000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            runOnUiThread {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    findViewById<ZXingView>(R.id.mZXingView)?.startSpot()
                }
            }
        }.start()
    }
}
