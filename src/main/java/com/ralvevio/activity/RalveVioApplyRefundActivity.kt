/*
 * Runs a refund-request screen that sends an order id, a chosen reason code, an amount, a text and
 * proof pictures through RalveVioViewModel. The amount is prefilled from the launching intent.
 * Reasons are fetched on demand, and the reason observer shows them in a choice dialog. Each
 * picked photo is uploaded on its own with a signed multipart xUtils post, and the returned URL is
 * added to the picker view. On confirm, the picker's URLs are joined into one string. The
 * view-model calls use safe calls, so taps before initViewModel has run do nothing.
 */
package com.ralvevio.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity
import cn.rongcloud.im.R
import com.base.activity.BaseActivity
import com.base.bean.CommonUploadBean
import com.bga.BGAPhotoPickerHelper
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.google.gson.Gson
import com.http.HttpResult
import com.http.MD5Helper
import com.imagepicker.ImageShowPickerBean
import com.imagepicker.ImageShowPickerListener
import com.imagepicker.ImageShowPickerView
import com.beltara.bean.ImagePickerBean
import com.beltara.utils.Loader
import com.ralvevio.bean.RalveVioRefundMsgBean
import com.ralvevio.utils.RalveVioRefundMsgHelper
import com.ralvevio.viewmodel.RalveVioViewModel
import com.utils.ConfigureHelper
import com.utils.DeviceHelper
import com.utils.LogHelper
import com.utils.NetWorkHelper
import com.utils.PhoneScreenHelper
import com.utils.PreferenceHelper
import com.utils.ProgressDialogHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class RalveVioApplyRefundActivity : BaseActivity() {
    private var ralveVioViewModel: RalveVioViewModel? = null
    /**
     * Only the value "show" counts: it reveals the back layout, lets the back tap finish the page,
     * and lets a successful refund close it.
     */
    private var getShowBack = ""//是否显示back按键
    private var getTitle = ""//标题
    private var getOrderId = ""//订单ID
    private var getMoney = ""//返回金额
    //退款原因ID
    var getRefundMsg = ""
    //凭证图片
    private var getImages = ""
    //图片集合
    private var imageDataList: List<ImagePickerBean> = ArrayList()

    /**
     * Configures the picture picker for three pictures per row, with delete icons and animation,
     * and sets the add-tap to open the photo picker.
     */
    override fun initView() {
        //设置图片加载器
        findViewById<ImageShowPickerView>(R.id.imageShowPickerView)?.setImageLoaderInterface(Loader())
        //每行显示图片的个数
        findViewById<ImageShowPickerView>(R.id.imageShowPickerView)?.setOneLineShowNum(3)
        //是否显示删除图标
        findViewById<ImageShowPickerView>(R.id.imageShowPickerView)?.setShowDel(true)
        //数据集合
        findViewById<ImageShowPickerView>(R.id.imageShowPickerView)?.setNewData(imageDataList)
        //动画
        findViewById<ImageShowPickerView>(R.id.imageShowPickerView)?.setShowAnim(true)
        //图片点击事件监听类
        findViewById<ImageShowPickerView>(R.id.imageShowPickerView).setPickerListener(object : ImageShowPickerListener {
            // Tapping an existing picture does nothing.
            override fun picOnClickListener(list: List<ImageShowPickerBean>, position: Int, remainNum: Int) {}
            override fun addOnClickListener(remainNum: Int) {
                // onActivityResult only handles requestCode RESULT_FIRST_USER with RESULT_OK. The
                // picker result must arrive with that code, or the photo is never uploaded.
                BGAPhotoPickerHelper.photoPicker(mBaseActivity())
            }

            // Only logs. The confirm handler reads the picker's list at tap time, so no other
            // state has to follow a deletion.
            override fun delOnClickListener(position: Int, remainNum: Int) {
                LogHelper.i("data===", "===position===$position")
                LogHelper.i("data===", "===delOnClickListener===size===" + findViewById<ImageShowPickerView>(R.id.imageShowPickerView)?.getDataList<ImagePickerBean>()!!.size)
            }
        })
        findViewById<ImageShowPickerView>(R.id.imageShowPickerView)?.show()
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With any other showBack value, the back tap is ignored.
                if ("show" == getShowBack) {
                    finish()
                }
            }
        })
        //退款原因
        findViewById<TextView>(R.id.reasonTextView)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reasons are requested again on each tap, and the observer in initViewModel opens
                // the dialog once the result arrives.
                ralveVioViewModel?.requestRefundMsg(mBaseActivity())
            }
        })
        //确认申请
        findViewById<TextView>(R.id.confirmTextView)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // An empty amount stops the submit and shows the field's hint as the prompt.
                // Reason, text and pictures are not checked here.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.inputPriceView)?.text)) {
                    ToastHelper.shortToast(mBaseActivity(), findViewById<EditText>(R.id.inputPriceView)?.hint)
                    return
                }
                // Reset so that a second tap does not append the same URLs again.
                getImages = ""
                var i = 0
                val size = findViewById<ImageShowPickerView>(R.id.imageShowPickerView)?.getDataList<ImagePickerBean>()!!.size
                while (i < size) {
                    getImages = getImages + "," + findViewById<ImageShowPickerView>(R.id.imageShowPickerView)?.getDataList<ImagePickerBean>()!![i].imageShowPickerUrl
                    // Strips the home URL from the whole joined string on each pass. For URLs
                    // H+"a.png" and H+"b.png" with home URL H, the result is ",a.png,b.png".
                    getImages = getImages.replace(StringHelper.getHomeUrl(mBaseActivity()), "")
                    i++
                }
                ralveVioViewModel?.requestRefund(mBaseActivity(), getOrderId, getRefundMsg, findViewById<EditText>(R.id.inputPriceView)?.text.toString(),
                        findViewById<EditText>(R.id.inputContentView)?.text.toString(), getImages)
            }
        })
    }

    /**
     * Reads the intent extras. A missing or empty extra leaves the field's default in place.
     * initViewModel runs last, so the observers exist only after the views are filled.
     */
    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        if ("show" == getShowBack) {
            showViews(findViewById<LinearLayout>(R.id.backLayout))
        } else {
            goneViews(findViewById<LinearLayout>(R.id.backLayout))
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        findViewById<TextView>(R.id.centerText)?.text = getTitle
        if (!TextUtils.isEmpty(intent.getStringExtra("orderId"))) {
            getOrderId = intent.getStringExtra("orderId")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("money"))) {
            getMoney = intent.getStringExtra("money")
        }
        // With no money extra the field shows "0", so the empty-amount check does not trip on a
        // fresh page.
        if (TextUtils.isEmpty(getMoney)) {
            getMoney = "0"
        }
        findViewById<EditText>(R.id.inputPriceView)?.setText(getMoney)
        // Puts the cursor after the prefilled amount.
        findViewById<EditText>(R.id.inputPriceView)?.setSelection(findViewById<EditText>(R.id.inputPriceView)?.text.toString().length)
        initViewModel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Activity.RESULT_FIRST_USER && resultCode == Activity.RESULT_OK) {
            try {
                var filePaths  = ""
                try {
                    // Only the first selected photo is taken. If reading it throws, filePaths
                    // stays "" and the upload is still attempted with File("").
                    if (BGAPhotoPickerActivity.getSelectedPhotos(data)[0] != null) {
                        filePaths = BGAPhotoPickerActivity.getSelectedPhotos(data)[0] as String
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                LogHelper.i("data===", "===filePaths===$filePaths")
                requestUploadFile(filePaths)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 请求上传文件
     * @param filePaths
     */
    private fun requestUploadFile(filePaths: String) {
        // The dialog is cancelled again before the post is started, so it is not shown while the
        // upload runs.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        // The upload goes to "api/common/upload" under the same home URL that confirm strips from
        // the image URLs.
        val params = RequestParams(StringHelper.getHomeUrl(mBaseActivity()) + "api/common/upload")
        //设置上传为文件
        params.isMultipart = true
        val appId = ConfigureHelper.getAppId(mBaseActivity())
        val appKey = ConfigureHelper.getAppKey(mBaseActivity())
        // signParams holds exactly the fields sent in the body, minus sign and file. The sign is
        // computed over this map, so any field added to the body must be added here too, or the
        // signature will not match.
        val signParams: MutableMap<String, String> = HashMap()
        // The timestamp is in whole seconds. The same string goes into both the signed map and the
        // body.
        val timeLine = (System.currentTimeMillis() / 1000).toString() + ""
        signParams["appid"] = appId ?: ""
        signParams["timeline"] = timeLine
        signParams["token"] = PreferenceHelper.getInstance(mBaseActivity()).token
        // The os field is always sent as "0".
        signParams["os"] = "0"
        signParams["device"] = DeviceHelper.model
        signParams["screen"] = PhoneScreenHelper.getScreenWidth(mBaseActivity()).toString() + "," + PhoneScreenHelper.getScreenHeight(mBaseActivity()).toString()
        signParams["network"] = NetWorkHelper.getNetworkType(mBaseActivity())
        //需要添加请求参数
        params.addBodyParameter("appid", appId)
        params.addBodyParameter("timeline", timeLine)
        params.addBodyParameter("token", PreferenceHelper.getInstance(mBaseActivity()).token)
        params.addBodyParameter("os", "0")
        params.addBodyParameter("device", DeviceHelper.model)
        params.addBodyParameter("screen", PhoneScreenHelper.getScreenWidth(mBaseActivity()).toString() + "," + PhoneScreenHelper.getScreenHeight(mBaseActivity()).toString())
        params.addBodyParameter("network", NetWorkHelper.getNetworkType(mBaseActivity()))
        // Sign must be computed after signParams is complete; the file part is not covered by the
        // signature.
        params.addBodyParameter("sign", MD5Helper.getSign(appKey, signParams))
        params.addBodyParameter("file", File(filePaths))
        ProgressDialogHelper.cancelProgressDialog()
        // The post is asynchronous. onError and onCancelled only log, so a failed upload adds no
        // picture and shows no message.
        x.http().post(params, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String) {
                LogHelper.i("data===", "onSuccess===$result")
                try {
                    // errcode 200 appends the returned img_url as one new picture. Any other code
                    // toasts errmsg. A parse failure or a null bean changes nothing on screen.
                    val bean: CommonUploadBean? = Gson().fromJson(result, CommonUploadBean::class.java)
                    if (bean != null) {
                        if (200 == bean.errcode) {
                            LogHelper.i("data===", "getUrl===" + bean.data.img_url)
                            var imagePickerBeans: MutableList<ImagePickerBean> = ArrayList()
                            imagePickerBeans.clear()
                            imagePickerBeans.add(ImagePickerBean(bean.data.img_url))
                            //添加凭证图片数据
                            findViewById<ImageShowPickerView>(R.id.imageShowPickerView).addData(imagePickerBeans)
                        } else {
                            ToastHelper.shortToast(mBaseActivity(), bean.errmsg)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                LogHelper.i("data===", "onError===$ex")
            }

            override fun onCancelled(cex: Callback.CancelledException) {
                LogHelper.i("data===", "onCancelled===$cex")
            }

            override fun onFinished() {
                LogHelper.i("data===", "onFinished===")
            }
        })
    }

    /**
     * The layout comes from the com.cyvenia.oem R class, while the view ids used with findViewById
     * come from the imported cn.rongcloud.im R.
     */
    override fun getLayoutResource(): Int {
        return com.cyvenia.oem.R.layout.activity_point_shop_apply_refund
    }

    /**
     * 初始化ViewModel
     */
    private fun initViewModel() {
        // Scoped to this activity, so both LiveData observers below stop with its lifecycle.
        ralveVioViewModel = ViewModelProvider(this).get(RalveVioViewModel::class.java)
        ralveVioViewModel?.requestRefundMsgResult()?.observe(this, object : Observer<HttpResult<*>?> {
            override fun onChanged(result: HttpResult<*>?) {
                // A failure is toasted; the reasons that came back are offered in the choice dialog,
                // and the chosen one's code is sent with the refund.
                if (result?.errcode != 200) {
                    ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                } else {
                    // If data is not a list, an empty list is shown. Elements that are not
                    // RalveVioRefundMsgBean are dropped.
                    val list = (result.data as? List<*>)?.filterIsInstance<RalveVioRefundMsgBean>() ?: emptyList()
                    RalveVioRefundMsgHelper.refundMsg(mBaseActivity(), list) { code ->
                        getRefundMsg = code
                        // The label shows the title of the first reason whose reportCode matches.
                        // With no match, the text becomes null.
                        findViewById<TextView>(R.id.reasonTextView)?.text = list.firstOrNull { it.reportCode == code }?.title
                    }
                }
            }
        })
        ralveVioViewModel?.requestRefundResult()?.observe(this, object : Observer<HttpResult<*>?> {
            override fun onChanged(result: HttpResult<*>?) {
                // errmsg is toasted for success and failure alike. The page closes only on errcode
                // 200 when showBack is "show".
                ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                if (result?.errcode == 200) {
                    if ("show" == getShowBack) {
                        finish()
                    }
                }
            }
        })
    }

    companion object {
        /**
         * 启动当前页面
         * @param showBack 是否显示back键
         * @param title 标题
         */
        fun startActivity(context: Context?, showBack: String = "show", title: String = "申请退款", orderId: String = "", money: String = "") {
            if (context == null) return
            val intent = Intent(context, RalveVioApplyRefundActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("orderId", orderId)
            intent.putExtra("money", money)
            context?.startActivity(intent)
        }
    }
}
