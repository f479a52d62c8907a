package com.daldavel.viewmodel

import BackendServer
import android.os.Looper
import androidx.lifecycle.LiveData
import com.daldavel.bean.ConfigBean
import com.http.HttpResult
import com.login.utils.ConfigHelper
import com.utils.PreferenceHelper
import com.utils.StringHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppViewModelTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val data = TemporaryFolder()
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer(data.root)
        server.start(0)
        PreferenceHelper.getInstance(app).put("homeUrl", server.url())
    }

    @After
    fun tearDown() = server.stop()

    private fun answer(path: String, json: String) = File(data.root, "$path.json").run { parentFile.mkdirs(); writeText(json) }

    private fun <T> LiveData<T>.await(): T {
        var value: T? = null
        observeForever { value = it }
        val end = System.currentTimeMillis() + 10_000
        while (value == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return value!!
    }

    @Test
    fun configReachesTheServerAndItsBeanIsStored() {
        answer("api/app/config", """{"errcode":200,"errmsg":"","data":{"client_point_label":"积分",
            "pay_list":[{"pay_key":"wxpay","pay_name":"微信支付"},{"pay_key":"balance","pay_name":"余额支付"}],
            "privilege":{"buy_list":{"qrcode":"1","oline":"1","card":"0"}}}}""")
        val viewModel = AppViewModel(app)

        viewModel.requestConfig(app)
        val result = viewModel.requestConfigResult().await()

        assertEquals(listOf("/api/app/config"), server.requests().map { it.path })
        assertEquals(200, result.errcode)
        ConfigHelper.saveData(app, result.data as ConfigBean)
        assertEquals(listOf("微信支付", "余额支付"), StringHelper.getPayList(app).map { it.pay_name })
        assertEquals("积分", StringHelper.getBalanceName(app, "1"))
    }

    @Test
    fun smsCodeRequestSendsTheCallersFieldsAndHandsBackTheServersError() {
        answer("api/sms/send", """{"errcode":400,"errmsg":"手机号格式不正确","data":{}}""")
        val viewModel = AppViewModel(app)

        viewModel.requestSend(app, "1380000", "change_pay_pwd", false)
        val result: HttpResult<*> = viewModel.requestSendResult().await()

        val sent = server.last("/api/sms/send").fields
        assertEquals("1380000" to "change_pay_pwd", sent["mobile"] to sent["event"])
        assertEquals(400 to "手机号格式不正确", result.errcode to result.errmsg)
    }
}
