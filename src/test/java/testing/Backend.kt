package testing

import BackendServer
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.android.volley.RequestQueue
import com.http.HttpHelper
import com.utils.PreferenceHelper
import com.utils.ProgressDialogHelper
import org.junit.rules.ExternalResource
import org.junit.rules.TemporaryFolder
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** The backend stand-in (stubs/server) on a free port with a data folder the test writes; the
 *  app is pointed at it through the homeUrl preference. */
class Backend : ExternalResource() {
    private val folder = TemporaryFolder()
    lateinit var server: BackendServer

    override fun before() {
        // lifecycle 2.3.1 keeps the first Application in a static AndroidViewModelFactory: a
        // ViewModel reaching the server through getApplication() would use an earlier test's
        folder.create()
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").run { isAccessible = true; set(null, null) }
        server = BackendServer(folder.root)
        server.start(0)
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).put("homeUrl", server.url())
    }

    override fun after() {
        // HttpHelper's queue outlives the test: a request still open would answer into the next one
        HttpHelper::class.java.getDeclaredField("requestQueue").run { isAccessible = true; (get(null) as RequestQueue?)?.cancelAll { true } }
        // ProgressDialogHelper keeps a dialog left showing: the next test would not show its own and
        // would dismiss that one, whose window died with this test
        ProgressDialogHelper::class.java.getDeclaredField("progressDialog").run { isAccessible = true; set(null, null) }
        server.stop()
        folder.delete()
    }

    /** The whole answer to a path such as "api/app/config". */
    fun answer(path: String, json: String) = File(folder.root, "$path.json").run { parentFile.mkdirs(); writeText(json) }

    /** An answer with errcode 200 and this data. */
    fun ok(path: String, data: String) = answer(path, """{"errcode":200,"errmsg":"","data":$data}""")

    /** The form fields of the last request to the path; none while no request has come. */
    fun sent(path: String): Map<String, String> = server.last("/$path")?.fields ?: emptyMap()

    fun paths() = server.requests().map { it.path }
}

/** Runs the main looper (where the server's answers arrive) until the condition holds, 10 s at most. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
    check(condition()) { "timed out" }
}

/** A connected Wi-Fi network; the shadow leaves the type name (which NetWorkHelper reads) unset. */
fun online() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(
    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        .also { ReflectionHelpers.setField(it, "mTypeName", "WIFI") }
)

fun <T> LiveData<T>.await(): T {
    var value: T? = null
    observeForever { value = it }
    waitFor { value != null }
    return value!!
}
