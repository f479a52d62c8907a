/*
 * Sends the user and life-payment requests, optionally behind a progress dialog. Most requests
 * fill a HashMap and go through post. post shows the dialog when asked, posts to the home URL plus
 * the action, closes the dialog when the answer arrives and then posts the answer to that
 * request's LiveData. requestAgentApply repeats these steps inline; its LiveData is typed
 * HttpResult<Any?>, which post's MediatorLiveData<HttpResult<*>> parameter does not accept. Each
 * LiveData is exposed read-only by its getter, and repeated calls of one request land in it in
 * arrival order.
 */
package com.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.base.bean.CommonEmptyBean
import com.beltara.bean.GetLiveComBean
import com.beltara.bean.LifeLogBean
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.pay.bean.CommonPayBean
import com.utils.ProgressDialogHelper
import com.utils.StringHelper
import com.viewmodel.bean.LifeInfoBean
import com.viewmodel.bean.WxServerBean

/**
 * The user's own requests: agent application, pay password, WeChat binding, the trainer's
 * WeChat (api/user) and the life payments for electricity, water and gas (api/elife). Each
 * request has a ...Result() getter with its LiveData; observe it before calling the request.
 */
class UserViewModel(application: Application) : AndroidViewModel(application) {

    private val agentApplyLiveData = MediatorLiveData<HttpResult<Any?>>()
    private val changePayPwdLiveData = MediatorLiveData<HttpResult<*>>()
    private val bindWeChatLiveData = MediatorLiveData<HttpResult<*>>()
    private val wxServerLiveData = MediatorLiveData<HttpResult<*>>()
    private val wxServerSaveLiveData = MediatorLiveData<HttpResult<*>>()
    private val lifeInfoLiveData = MediatorLiveData<HttpResult<*>>()
    private val getLiveComLiveData = MediatorLiveData<HttpResult<*>>()
    private val lifePayLiveData = MediatorLiveData<HttpResult<*>>()
    private val lifeLogLiveData = MediatorLiveData<HttpResult<*>>()

    /**
     * The dialog opens before the request is sent and is closed in onResult before the answer is
     * posted. With showProgressDialog false, neither the open nor the close is called.
     */
    private fun post(context: Context?, action: String, map: HashMap<String, String>, clazz: Class<*>, showProgressDialog: Boolean, liveData: MediatorLiveData<HttpResult<*>>) {
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + action, map, clazz, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                liveData.postValue(result)
            }
        })
    }

    //申请成为代理或办卡,type:card agent
    fun requestAgentApply(context: Context?, name: String, mobile: String, wx: String, type: String, content: String, showProgressDialog: Boolean = true) {
        // The dialog opens here, before the map is built, just as post would open it. It closes in
        // onResult below, before the answer is posted.
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        val map = HashMap<String, String>()
        map["name"] = name
        map["mobile"] = mobile
        map["wx"] = wx
        map["type"] = type
        map["content"] = content
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/user/agentapply", map, CommonEmptyBean::class.java, object :
            INetListenner<IBaseModel?> {
            @Suppress("UNCHECKED_CAST")
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<Any?>
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                agentApplyLiveData.postValue(result)
            }
        })
    }

    fun requestAgentApplyResult(): LiveData<HttpResult<Any?>> = agentApplyLiveData

    //修改支付密码
    fun requestChangePayPwd(context: Context?, captcha: String, payPwd: String, confirmPayPwd: String, showProgressDialog: Boolean = true) {
        val map = HashMap<String, String>()
        map["captcha"] = captcha
        map["pay_pwd"] = payPwd
        map["confirm_pay_pwd"] = confirmPayPwd
        post(context, "api/user/changepaypwd", map, CommonEmptyBean::class.java, showProgressDialog, changePayPwdLiveData)
    }

    fun requestChangePayPwdResult(): LiveData<HttpResult<*>> = changePayPwdLiveData

    //绑定微信,code为微信授权返回的code
    fun requestBindWeChat(context: Context?, code: String, showProgressDialog: Boolean = true) {
        val map = HashMap<String, String>()
        map["code"] = code
        post(context, "api/user/bindwx", map, CommonEmptyBean::class.java, showProgressDialog, bindWeChatLiveData)
    }

    fun requestBindWeChatResult(): LiveData<HttpResult<*>> = bindWeChatLiveData

    //培训导师(上级、官方、自己)的微信
    fun requestWxServer(context: Context?, showProgressDialog: Boolean = true) {
        // No parameters: an empty HashMap is sent, and the answer parses as WxServerBean.
        post(context, "api/user/wxserver", HashMap(), WxServerBean::class.java, showProgressDialog, wxServerLiveData)
    }

    fun requestWxServerResult(): LiveData<HttpResult<*>> = wxServerLiveData

    //保存自己的微信
    fun requestWxServerSave(context: Context?, wx: String, showProgressDialog: Boolean = true) {
        val map = HashMap<String, String>()
        map["wx"] = wx
        post(context, "api/user/wxserversave", map, CommonEmptyBean::class.java, showProgressDialog, wxServerSaveLiveData)
    }

    fun requestWxServerSaveResult(): LiveData<HttpResult<*>> = wxServerSaveLiveData

    //生活缴费首页信息,type:electric water gas
    fun requestLifeInfo(context: Context?, type: String, showProgressDialog: Boolean = true) {
        val map = HashMap<String, String>()
        map["type"] = type
        post(context, "api/elife/info", map, LifeInfoBean::class.java, showProgressDialog, lifeInfoLiveData)
    }

    fun requestLifeInfoResult(): LiveData<HttpResult<*>> = lifeInfoLiveData

    //生活缴费单位列表
    fun requestGetLiveCom(context: Context?, type: String, provinceId: String, cityId: String, showProgressDialog: Boolean = true) {
        val map = HashMap<String, String>()
        map["type"] = type
        map["province_id"] = provinceId
        map["city_id"] = cityId
        post(context, "api/elife/getlivecom", map, GetLiveComBean::class.java, showProgressDialog, getLiveComLiveData)
    }

    fun requestGetLiveComResult(): LiveData<HttpResult<*>> = getLiveComLiveData

    //生活缴费下单
    fun requestLifePay(context: Context?, type: String, account: String, itemId: String, money: String, provinceId: String, cityId: String, countyId: String, payType: String, idCard: String, showProgressDialog: Boolean = true) {
        val map = HashMap<String, String>()
        map["type"] = type
        map["account"] = account
        map["item_id"] = itemId
        map["money"] = money
        map["province_id"] = provinceId
        map["city_id"] = cityId
        map["county_id"] = countyId
        map["pay_type"] = payType
        map["idcard"] = idCard
        // The answer is parsed as CommonPayBean, as in VideoViewModel's requestPay.
        post(context, "api/elife/pay", map, CommonPayBean::class.java, showProgressDialog, lifePayLiveData)
    }

    fun requestLifePayResult(): LiveData<HttpResult<*>> = lifePayLiveData

    //生活缴费订单列表
    fun requestLifeLog(context: Context?, page: String = "1") {
        val map = HashMap<String, String>()
        map["page"] = page
        // Passes false, so the order log never shows the progress dialog, whatever the caller
        // wants; page defaults to "1".
        post(context, "api/elife/log", map, LifeLogBean::class.java, false, lifeLogLiveData)
    }

    fun requestLifeLogResult(): LiveData<HttpResult<*>> = lifeLogLiveData
}
