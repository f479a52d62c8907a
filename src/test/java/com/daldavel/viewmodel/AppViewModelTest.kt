/*
 * Robolectric tests of AppViewModel's config and SMS requests against stubbed server answers. Each
 * test calls a request method and then awaits the matching result. The config test also stores the
 * returned bean and reads it back through StringHelper. The SMS test checks the fields sent and
 * that a server error comes back unchanged.
 */
package com.daldavel.viewmodel

import com.daldavel.bean.ConfigBean
import com.http.HttpResult
import com.login.utils.ConfigHelper
import com.utils.StringHelper
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.Backend
import testing.await

@RunWith(RobolectricTestRunner::class)
class AppViewModelTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    @Test
    fun configReachesTheServerAndItsBeanIsStored() {
        backend.answer("api/app/config", """{"errcode":200,"errmsg":"","data":{"client_point_label":"积分",
            "pay_list":[{"pay_key":"wxpay","pay_name":"微信支付"},{"pay_key":"balance","pay_name":"余额支付"}],
            "privilege":{"buy_list":{"qrcode":"1","oline":"1","card":"0"}}}}""")
        val viewModel = AppViewModel(app)

        // The request must be made before awaiting its result, or there is nothing to await.
        viewModel.requestConfig(app)
        val result = viewModel.requestConfigResult().await()

        // Only the config path was requested.
        assertEquals(listOf("/api/app/config"), backend.paths())
        assertEquals(200, result.errcode)
        // Stores the parsed bean, so StringHelper can read the stored config back.
        ConfigHelper.saveData(app, result.data as ConfigBean)
        // Pay names keep the order of pay_list.
        assertEquals(listOf("微信支付", "余额支付"), StringHelper.getPayList(app).map { it.pay_name })
        // For "1" the balance name is the config's client_point_label.
        assertEquals("积分", StringHelper.getBalanceName(app, "1"))
    }

    @Test
    fun smsCodeRequestSendsTheCallersFieldsAndHandsBackTheServersError() {
        backend.answer("api/sms/send", """{"errcode":400,"errmsg":"手机号格式不正确","data":{}}""")
        val viewModel = AppViewModel(app)

        // The final false argument is not checked here.
        viewModel.requestSend(app, "1380000", "change_pay_pwd", false)
        val result: HttpResult<*> = viewModel.requestSendResult().await()

        val sent = backend.sent("api/sms/send")
        assertEquals("1380000" to "change_pay_pwd", sent["mobile"] to sent["event"])
        // A non-200 answer is handed back with its errcode and errmsg untouched.
        assertEquals(400 to "手机号格式不正确", result.errcode to result.errmsg)
    }
}
