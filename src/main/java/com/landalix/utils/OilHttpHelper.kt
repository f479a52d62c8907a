/*
 * Posts an empty form to the home URL plus api/gas/oil and asks HttpHelper for a GasOilBean. The
 * answer goes to the caller's listener. GasViewModel reuses this request with the dialog turned
 * off.
 */
package com.landalix.utils

import android.content.Context
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.landalix.bean.GasOilBean
import com.utils.ProgressDialogHelper
import com.utils.StringHelper

/**
 * 加油的请求，供不持有 GasViewModel 的界面（如自定义页面里的加油组件）使用
 */
object OilHttpHelper {

    /**
     * 油品（默认油号与各类型的油号）；结果（GasOilBean）交给 callback
     */
    fun requestGasOil(context: Context?, showProgressDialog: Boolean = true, callback: INetListenner<IBaseModel>) {
        if (showProgressDialog) {
            ProgressDialogHelper.showProgressDialog(context, "")
        }
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/gas/oil", HashMap<String, String>(), GasOilBean::class.java, object :
            INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                // The flag that showed the dialog also decides whether to cancel it, so the
                // caller's listener always runs with no dialog left on screen.
                if (showProgressDialog) {
                    ProgressDialogHelper.cancelProgressDialog()
                }
                callback.onResult(model as HttpResult<*>)
            }
        })
    }
}
