// In the root package, beside the backend stand-in (stubs/server/BackendServer.java) it starts.
import android.os.Looper
import com.android.volley.NoConnectionError
import com.android.volley.VolleyError
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.http.MD5Helper
import com.login.bean.LoginBean
import com.utils.PreferenceHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** HttpHelper against the backend stand-in: the envelope, isLogin, an error code and a network failure. */
@RunWith(RobolectricTestRunner::class)
class HttpHelperTest {
    /**
     * The folder is the server's data root: answer writes "<path>.json" files into it, and the
     * rule gives each test a fresh, empty one.
     */
    @get:Rule val data = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer

    /** What each listener form was handed: each call reaches one method of each form. */
    private val results = mutableListOf<HttpResult<*>>()
    private val successes = mutableListOf<LoginBean?>()
    private val failures = mutableListOf<VolleyError>()
    /**
     * This form overrides only onResult, so its calls land in results alone; post counts all three
     * lists against the number of listeners it sent.
     */
    private val resultForm = object : INetListenner<IBaseModel> {
        override fun onResult(model: IBaseModel) {
            results += model as HttpResult<*>
        }
    }
    private val successForm = object : INetListenner<LoginBean?> {
        override fun onSuccess(data: LoginBean?) {
            successes += data
        }

        override fun onFailure(error: VolleyError) {
            failures += error
        }
    }

    @Before
    fun setUp() {
        // A new server per test, started on port 0 and stopped in tearDown, so no answer carries
        // over between tests.
        server = BackendServer(data.root).apply { start(0) }
        // Every request should carry this token; the first test checks it in the sent "token"
        // field.
        PreferenceHelper.getInstance(app).setToken("token-1")
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The file holds the whole response body; for "api/user/login" mkdirs creates the api/user
     * folders first.
     */
    private fun answer(path: String, json: String) = File(data.root, "$path.json").apply { parentFile!!.mkdirs() }.writeText(json)

    /**
     * One request goes out per listener, so the default pair sends two identical posts;
     * server.last then reads the later one.
     */
    private fun post(url: String, map: Map<String, String>, vararg listeners: INetListenner<*> = arrayOf(resultForm, successForm)) {
        listeners.forEach { HttpHelper.post(app, url, map, LoginBean::class.java, it) }
        val end = System.currentTimeMillis() + 10_000
        // It waits until the callbacks total the listener count; with two listeners that is one
        // result plus one success or failure. After 10 s it stops silently, and the test's
        // single() fails instead.
        while (results.size + successes.size + failures.size < listeners.size && System.currentTimeMillis() < end) {
            // Answers are delivered on the main looper, so it must be idled; the sleep gives the
            // network thread time to reply.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun envelopeDataIsParsedIntoTheBeanAndTheFormCarriesTheAppFields() {
        answer("api/user/login", """{"errcode":200,"errmsg":"登录成功","data":{"userinfo":{"token":"t-9","mobile":"13800000000"}}}""")

        post(server.url() + "api/user/login", mapOf("mobile" to "13800000000"))

        val result = results.single()
        assertEquals(200, result.errcode)
        assertEquals("登录成功", result.errmsg)
        assertEquals("t-9", (result.data as LoginBean).userinfo.token)
        // text keeps the raw JSON of data, not of the whole envelope.
        assertEquals("""{"userinfo":{"token":"t-9","mobile":"13800000000"}}""", result.text)
        assertFalse(result.isLogin)
        assertEquals("13800000000", successes.single()!!.userinfo.mobile)
        val sent = server.last("/api/user/login").fields
        assertEquals("13800000000", sent["mobile"])
        assertEquals("token-1", sent["token"])
        assertEquals(app.getString(com.cyvenia.oem.R.string.appId), sent["appid"])
        // The sign is recomputed from the appKey over every sent field except sign itself and must
        // match.
        assertEquals(MD5Helper.getSign(app.getString(com.cyvenia.oem.R.string.appKey), sent - "sign"), sent["sign"])
    }

    @Test
    fun listDataIsParsedIntoAListOfTheBean() {
        answer("api/user/list", """{"errcode":200,"errmsg":"","data":[{"userinfo":{"token":"a"}},{"userinfo":{"token":"b"}}]}""")

        // Only resultForm is passed, so one request goes out and the wait ends at one result.
        post(server.url() + "api/user/list", emptyMap(), resultForm)

        assertEquals(listOf("a", "b"), (results.single().data as List<*>).map { (it as LoginBean).userinfo.token })
    }

    @Test
    fun errorCodesReachTheCallerWithTheServerMessage() {
        answer("api/user/info", """{"errcode":30100,"errmsg":"请先登录","data":""}""")

        post(server.url() + "api/user/info", emptyMap())

        val result = results.single()
        assertTrue(result.isLogin)
        assertEquals("请先登录", result.errmsg)
        // With an error code, the empty-string data comes back as null.
        assertNull(result.data)
        assertTrue(successes.isEmpty())
        assertEquals("请先登录", com.utils.JsonChecker.getVolleyErrorMsg(app, failures.single()))
    }

    @Test
    fun networkFailureReachesTheCallerAsAResultWithAMessage() {
        // The URL is read while the server runs; stopping it first makes the request fail to
        // connect.
        val url = server.url()
        server.stop()

        post(url + "api/user/info", emptyMap())

        val result = results.single()
        assertEquals(HttpResult.CODE_NETWORK_ERROR, result.errcode)
        assertEquals("网络连接失败，请检查网络", result.errmsg)
        assertTrue(failures.single() is NoConnectionError)
    }
}
