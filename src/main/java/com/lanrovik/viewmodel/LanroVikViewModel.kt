/*
 * Wraps two groups of form-POST endpoints, those under api/shjf2 and those under api/phonepay2, as
 * fire-and-forget requests paired with observable results. Each request method fills a map of
 * string parameters and posts it with HttpHelper to StringHelper.getHomeUrl(context) plus a
 * relative path. It passes the bean class that the response body is parsed into. The anonymous
 * INetListenner casts the parsed model to HttpResult, dismisses the progress dialog if it showed
 * one, and posts the result to that endpoint's own MediatorLiveData. Callers observe the LiveData
 * returned by the matching *Result getter, and the request methods return nothing.
 */
package com.lanrovik.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.base.bean.CommonEmptyBean
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.lanrovik.bean.ElectricAccountListBean
import com.lanrovik.bean.ElectricAccountListDataBean
import com.lanrovik.bean.ElectricRechargeHomeBean
import com.lanrovik.bean.ElectricRechargeOrderDetailBean
import com.lanrovik.bean.ElectricRechargeOrderListBean
import com.lanrovik.bean.PhoneAccountInfoBean
import com.lanrovik.bean.PhoneAccountListDataBean
import com.lanrovik.bean.PhoneBillRechargeHomeBean
import com.lanrovik.bean.PhoneBillRechargeOrderDetailBean
import com.lanrovik.bean.PhoneBillRechargeOrderListBean
import com.pay.bean.CommonPayBean
import com.utils.ProgressDialogHelper
import com.utils.StringHelper

/**
 * Holds one result stream per endpoint for the lifetime of the ViewModel, so results survive
 * configuration changes. Because LiveData redelivers its latest value, a screen that starts
 * observing again receives the previous result of that request once more, even if it made no new
 * call.
 */
class LanroVikViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Every field here is written only by postValue in its own request method's listener, and read
     * through its *Result getter. No sources are added in this class, so MediatorLiveData acts
     * here as a plain settable holder.
     */
    private val electricRechargeOrderPayLiveData = MediatorLiveData<HttpResult<*>>()
    private val phoneBillRechargeOrderPayLiveData = MediatorLiveData<HttpResult<*>>()
    private val electricRechargeOrderDetailLiveData = MediatorLiveData<HttpResult<*>>()
    private val electricRechargeOrderListLiveData = MediatorLiveData<HttpResult<*>>()
    private val electricRechargeCreateOrderLiveData = MediatorLiveData<HttpResult<*>>()
    private val electricRechargeHomeLiveData = MediatorLiveData<HttpResult<*>>()
    private val phoneBillRechargeOrderDetailLiveData = MediatorLiveData<HttpResult<*>>()
    private val phoneBillRechargeOrderListLiveData = MediatorLiveData<HttpResult<*>>()
    private val phoneBillRechargeCreateOrderLiveData = MediatorLiveData<HttpResult<*>>()
    private val phoneBillRechargeHomeLiveData = MediatorLiveData<HttpResult<*>>()
    private val electricAccountInfoLiveData = MediatorLiveData<HttpResult<*>>()
    private val deleteElectricAccountLiveData = MediatorLiveData<HttpResult<*>>()
    private val addElectricAccountLiveData = MediatorLiveData<HttpResult<*>>()
    private val electricAccountListLiveData = MediatorLiveData<HttpResult<*>>()
    private val deletePhoneAccountLiveData = MediatorLiveData<HttpResult<*>>()
    private val phoneAccountInfoLiveData = MediatorLiveData<HttpResult<*>>()
    private val addPhoneAccountLiveData = MediatorLiveData<HttpResult<*>>()
    private val phoneAccountListLiveData = MediatorLiveData<HttpResult<*>>()

    //全国缴费充值，订单支付
    fun requestElectricRechargeOrderPay(context: Context?, orderId: String, payType: String, showProgressDialog: Boolean = true) {
        if (showProgressDialog) {
            // An empty message is passed, so the dialog shows whatever ProgressDialogHelper
            // displays for "".
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        val map = HashMap<String, String>()
        map["order_id"] = orderId
        map["pay_type"] = payType
        // Form fields go in as a String map. CommonPayBean tells HttpHelper which bean to parse
        // the reply into, and the parsed model arrives in onResult as IBaseModel.
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/shjf2/order/pay", map, CommonPayBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                // Expects HttpHelper to deliver an HttpResult. A Kotlin as-cast throws for null or
                // for any other type, and in that case neither the dialog cancel nor the post
                // below runs.
                val result = model as HttpResult<*>
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                // postValue may be called from any thread and is dispatched to the main thread. If
                // two results are posted before that dispatch runs, observers see only the later
                // one; for example, two quick pay calls can surface as a single update.
                electricRechargeOrderPayLiveData.postValue(result)
            }
        })
    }

    /**
     * Returned as LiveData rather than MediatorLiveData, so observers cannot push values into the
     * stream themselves.
     */
    fun requestElectricRechargeOrderPayResult(): LiveData<HttpResult<*>> = electricRechargeOrderPayLiveData

    //手机话费充值，订单支付
    fun requestPhoneBillRechargeOrderPay(context: Context?, orderNumber: String, payType: String, showProgressDialog: Boolean = true) {
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        val map = HashMap<String, String>()
        map["order_number"] = orderNumber
        map["pay_type"] = payType
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/phonepay2/order/pay", map, CommonPayBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                phoneBillRechargeOrderPayLiveData.postValue(result)
            }
        })
    }

    /**
     * Same LiveData instance on every call, so observing it twice from one screen registers two
     * observers.
     */
    fun requestPhoneBillRechargeOrderPayResult(): LiveData<HttpResult<*>> = phoneBillRechargeOrderPayLiveData

    //全国缴费充值，订单详情
    fun requestElectricRechargeOrderDetail(context: Context?, orderId: String, showProgressDialog: Boolean = true) {
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        val map = HashMap<String, String>()
        map["order_id"] = orderId
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/shjf2/order/info", map, ElectricRechargeOrderDetailBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                electricRechargeOrderDetailLiveData.postValue(result)
            }
        })
    }

    fun requestElectricRechargeOrderDetailResult(): LiveData<HttpResult<*>> = electricRechargeOrderDetailLiveData

    //全国缴费充值，订单列表
    fun requestElectricRechargeOrderList(context: Context?, status: String, page: String = "1") {
        val map = HashMap<String, String>()
        map["status"] = status
        map["page"] = page
        // status is forwarded unchanged and its values are not checked here.
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/shjf2/order/index", map, ElectricRechargeOrderListBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                electricRechargeOrderListLiveData.postValue(result)
            }
        })
    }

    fun requestElectricRechargeOrderListResult(): LiveData<HttpResult<*>> = electricRechargeOrderListLiveData

    //全国缴费充值，创建订单
    fun requestElectricRechargeCreateOrder(context: Context?, homeNum: String, itemId: String, balance: String, eleType: String, resType: String, checkType: String, payType: String, provinceId: String, cityId: String, idCard: String, showProgressDialog: Boolean = true) {
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        val map = HashMap<String, String>()
        map["home_num"] = homeNum
        map["item_id"] = itemId
        map["balance"] = balance
        map["ele_type"] = eleType
        map["res_type"] = resType
        map["check_type"] = checkType
        map["pay_type"] = payType
        map["province_id"] = provinceId
        map["city_id"] = cityId
        // The parameter is idCard while the key sent is idcard, the same key the account store
        // call uses.
        map["idcard"] = idCard
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/shjf2/index/createorder", map, CommonPayBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                electricRechargeCreateOrderLiveData.postValue(result)
            }
        })
    }

    fun requestElectricRechargeCreateOrderResult(): LiveData<HttpResult<*>> = electricRechargeCreateOrderLiveData

    //全国缴费充值，首页
    fun requestElectricRechargeHome(context: Context?, showProgressDialog: Boolean = true) {
        // This dialog is shown for a request that sends no fields.
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        // Left empty on purpose, since this endpoint takes no parameters but is still sent as a
        // POST with an empty form.
        val map = HashMap<String, String>()
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/shjf2/index/index", map, ElectricRechargeHomeBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                electricRechargeHomeLiveData.postValue(result)
            }
        })
    }

    fun requestElectricRechargeHomeResult(): LiveData<HttpResult<*>> = electricRechargeHomeLiveData

    //手机话费充值，订单详情
    fun requestPhoneBillRechargeOrderDetail(context: Context?, orderNumber: String, showProgressDialog: Boolean = true) {
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        val map = HashMap<String, String>()
        map["order_number"] = orderNumber
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/phonepay2/order/info", map, PhoneBillRechargeOrderDetailBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                phoneBillRechargeOrderDetailLiveData.postValue(result)
            }
        })
    }

    fun requestPhoneBillRechargeOrderDetailResult(): LiveData<HttpResult<*>> = phoneBillRechargeOrderDetailLiveData

    //手机话费充值，订单列表
    fun requestPhoneBillRechargeOrderList(context: Context?, status: String, page: String = "1") {
        val map = HashMap<String, String>()
        map["status"] = status
        map["page"] = page
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/phonepay2/order/list", map, PhoneBillRechargeOrderListBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                phoneBillRechargeOrderListLiveData.postValue(result)
            }
        })
    }

    fun requestPhoneBillRechargeOrderListResult(): LiveData<HttpResult<*>> = phoneBillRechargeOrderListLiveData

    //手机话费充值，创建订单
    fun requestPhoneBillRechargeCreateOrder(context: Context?, mobile: String, itemId: String, payType: String, mobileType: String, showProgressDialog: Boolean = true) {
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        val map = HashMap<String, String>()
        map["mobile"] = mobile
        map["item_id"] = itemId
        map["pay_type"] = payType
        map["mobile_type"] = mobileType
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/phonepay2/order/createorder", map, CommonPayBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                phoneBillRechargeCreateOrderLiveData.postValue(result)
            }
        })
    }

    fun requestPhoneBillRechargeCreateOrderResult(): LiveData<HttpResult<*>> = phoneBillRechargeCreateOrderLiveData

    //手机话费充值，首页
    fun requestPhoneBillRechargeHome(context: Context?, showProgressDialog: Boolean = true) {
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        val map = HashMap<String, String>()
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/phonepay2/index/index", map, PhoneBillRechargeHomeBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                phoneBillRechargeHomeLiveData.postValue(result)
            }
        })
    }

    fun requestPhoneBillRechargeHomeResult(): LiveData<HttpResult<*>> = phoneBillRechargeHomeLiveData

    //全国缴费充值账号详情
    fun requestElectricAccountInfo(context: Context?, id: String, showProgressDialog: Boolean = true) {
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        val map = HashMap<String, String>()
        map["id"] = id
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/shjf2/account/info", map, ElectricAccountListBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                electricAccountInfoLiveData.postValue(result)
            }
        })
    }

    fun requestElectricAccountInfoResult(): LiveData<HttpResult<*>> = electricAccountInfoLiveData

    //删除全国缴费充值账号
    fun requestDeleteElectricAccount(context: Context?, id: String, showProgressDialog: Boolean = true) {
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        val map = HashMap<String, String>()
        map["id"] = id
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/shjf2/account/del", map, CommonEmptyBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                deleteElectricAccountLiveData.postValue(result)
            }
        })
    }

    fun requestDeleteElectricAccountResult(): LiveData<HttpResult<*>> = deleteElectricAccountLiveData

    //保存全国缴费充值账号
    fun requestAddElectricAccount(context: Context?, id: String, account: String, nickName: String, eleType: String, resType: String, checkType: String ,provinceId:String,cityId:String,idCard:String, showProgressDialog: Boolean = true) {
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        val map = HashMap<String, String>()
        map["id"] = id
        map["account"] = account
        // The parameter nickName is sent under the lowercase key nickname.
        map["nickname"] = nickName
        map["ele_type"] = eleType
        map["res_type"] = resType
        map["check_type"] = checkType
        map["province_id"] = provinceId
        map["city_id"] = cityId
        map["idcard"] = idCard
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/shjf2/account/store", map, CommonEmptyBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                addElectricAccountLiveData.postValue(result)
            }
        })
    }

    fun requestAddElectricAccountResult(): LiveData<HttpResult<*>> = addElectricAccountLiveData

    //全国缴费充值账号列表
    fun requestElectricAccountList(context: Context?, page: String = "1") {
        val map = HashMap<String, String>()
        map["page"] = page
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/shjf2/account/index", map, ElectricAccountListDataBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                electricAccountListLiveData.postValue(result)
            }
        })
    }

    fun requestElectricAccountListResult(): LiveData<HttpResult<*>> = electricAccountListLiveData

    //删除手机话费充值账号
    fun requestDeletePhoneAccount(context: Context?, id: String, showProgressDialog: Boolean = true) {
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        val map = HashMap<String, String>()
        map["id"] = id
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/phonepay2/account/del", map, CommonEmptyBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                deletePhoneAccountLiveData.postValue(result)
            }
        })
    }

    fun requestDeletePhoneAccountResult(): LiveData<HttpResult<*>> = deletePhoneAccountLiveData

    //手机话费充值账号详情
    fun requestPhoneAccountInfo(context: Context?, id: String, showProgressDialog: Boolean = true) {
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        val map = HashMap<String, String>()
        map["id"] = id
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/phonepay2/account/info", map, PhoneAccountInfoBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                phoneAccountInfoLiveData.postValue(result)
            }
        })
    }

    fun requestPhoneAccountInfoResult(): LiveData<HttpResult<*>> = phoneAccountInfoLiveData

    //保存手机话费充值账号
    fun requestAddPhoneAccount(context: Context?, id: String, phone: String, mark: String, showProgressDialog: Boolean = true) {
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        val map = HashMap<String, String>()
        map["id"] = id
        map["phone"] = phone
        map["mark"] = mark
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/phonepay2/account/store", map, CommonEmptyBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                addPhoneAccountLiveData.postValue(result)
            }
        })
    }

    fun requestAddPhoneAccountResult(): LiveData<HttpResult<*>> = addPhoneAccountLiveData

    //手机话费充值账号列表，无需设置progressDialog
    fun requestPhoneAccountList(context: Context?, page: String = "1") {
        val map = HashMap<String, String>()
        map["page"] = page
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/phonepay2/account/index", map, PhoneAccountListDataBean::class.java, object :
            INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                phoneAccountListLiveData.postValue(result)
            }
        })
    }

    /**
     * Like every getter here, it returns the stored instance itself, so a new observer receives
     * the last posted list page right away.
     */
    fun requestPhoneAccountListResult(): LiveData<HttpResult<*>> = phoneAccountListLiveData


}
