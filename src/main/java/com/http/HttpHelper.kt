/*
 * post copies the caller's fields, adds the app's own fields and a signature, and queues a form
 * POST on one shared Volley queue. The answer goes through parse into an HttpResult and reaches
 * the listener as onResult, followed by onSuccess or onFailure. A network or parse error goes
 * through fail instead, so each call ends in exactly one onResult.
 */
package com.http

import android.content.Context
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.utils.ConfigureHelper
import com.utils.DeviceHelper
import com.utils.JsonChecker
import com.utils.LogHelper
import com.utils.NetWorkHelper
import com.utils.PhoneScreenHelper
import com.utils.PreferenceHelper
import java.io.File

/**
 * Posts a form to the app's server through Volley and hands the envelope
 * {"errcode":200,"errmsg":"","data":...} back on the main thread (see [INetListenner]).
 */
object HttpHelper {
    /**
     * Built on the first post and reused by every later one, so the first call needs a non-null
     * context for the cache directory.
     */
    private var requestQueue: RequestQueue? = null
    private val gson = Gson()

    /**
     * Sends the caller's fields and the app's own, as the upload of RalveVioApplyRefundActivity
     * sends them (appid, timeline, token, os, device, screen, network, sign over all of them) as
     * a form; `data` of the answer is parsed into [clazz].
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> post(context: Context?, url: String, map: Map<String, Any?>, clazz: Class<*>, listener: INetListenner<T>) {
        val params = HashMap<String, String>()
        // Values become strings, with null written as "", so 5 becomes "5". The app fields set
        // below overwrite any caller key with the same name.
        map.forEach { params[it.key] = it.value?.toString() ?: "" }
        params["appid"] = ConfigureHelper.getAppId(context) ?: ""
        // Seconds since the epoch: 12345678 ms gives "12345".
        params["timeline"] = (System.currentTimeMillis() / 1000).toString()
        params["token"] = PreferenceHelper.getInstance(context).token ?: ""
        params["os"] = "0"
        params["device"] = DeviceHelper.model
        // Width and height joined by a comma, for example "1080,2340".
        params["screen"] = PhoneScreenHelper.getScreenWidth(context).toString() + "," + PhoneScreenHelper.getScreenHeight(context).toString()
        params["network"] = NetWorkHelper.getNetworkType(context)
        // The right-hand side is evaluated before "sign" is stored, so the signature covers every
        // other field but not itself.
        params["sign"] = MD5Helper.getSign(ConfigureHelper.getAppKey(context), params)
        LogHelper.i("HttpHelper===", "===url===$url===params===$params")

        val request = object : StringRequest(Method.POST, url, Response.Listener { response ->
            LogHelper.i("HttpHelper===", "===url===$url===response===$response")
            // If the answer cannot be parsed, fail reports it as an errcode -1 result, and the
            // return skips the normal callbacks.
            val result = try {
                parse(response, clazz)
            } catch (e: Exception) {
                fail(context, listener, ParseError(e))
                return@Listener
            }
            listener.onResult(result as T)
            // A non-200 errcode reaches onFailure as a VolleyError that carries the server's
            // errmsg.
            if (result.errcode == HttpResult.CODE_SUCCESS) listener.onSuccess(result.data as T)
            else listener.onFailure(VolleyError(result.errmsg))
        }, Response.ErrorListener { error -> fail(context, listener, error) }) {
            // These fields go out as the form body of the POST.
            override fun getParams(): MutableMap<String, String> = params

            // The server's JSON is UTF-8 whatever its Content-Type says; an answer is never cached.
            override fun parseNetworkResponse(response: NetworkResponse): Response<String> =
                Response.success(String(response.data, Charsets.UTF_8), null)
        }
        // Volley.newRequestQueue's set-up on HurlStack, without its pre-Gingerbread HttpClient branch.
        val queue = requestQueue ?: RequestQueue(DiskBasedCache(File(context!!.cacheDir, "volley")), BasicNetwork(HurlStack()))
            .also { requestQueue = it; it.start() }
        // The request runs asynchronously, so post returns before any callback fires.
        queue.add(request)
    }

    private fun parse(response: String, clazz: Class<*>): HttpResult<Any?> {
        // A top-level array or plain value, or an answer with no errcode, throws here and becomes
        // a parse error in the caller.
        val json = JsonParser.parseString(response).asJsonObject
        val result = HttpResult<Any?>()
        result.errcode = json.get("errcode").asInt
        // A missing or JSON-null errmsg keeps the default "".
        json.get("errmsg")?.takeUnless { it.isJsonNull }?.let { result.errmsg = it.asString }
        // text keeps the raw JSON of data even when that JSON cannot be turned into the bean.
        json.get("data")?.takeUnless { it.isJsonNull }?.let { data ->
            result.text = data.toString()
            // A list comes back as an ArrayList of the bean; data that does not fit the bean (an
            // empty "" for an object) leaves it null.
            result.data = try {
                // For example, data [{"id":"1"}] with clazz AddressListBean yields an ArrayList
                // holding one AddressListBean.
                if (data.isJsonArray) gson.fromJson<Any?>(data, TypeToken.getParameterized(ArrayList::class.java, clazz).type)
                else gson.fromJson(data, clazz)
            } catch (e: Exception) {
                null
            }
        }
        return result
    }

    /** A failed call: onResult gets an errcode -1 result whose errmsg tells why, onFailure the error. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> fail(context: Context?, listener: INetListenner<T>, error: VolleyError) {
        LogHelper.i("HttpHelper===", "===error===$error")
        val result = HttpResult<Any?>()
        result.errcode = HttpResult.CODE_NETWORK_ERROR
        // Listeners that show errmsg display the text from JsonChecker.getVolleyErrorMsg.
        result.errmsg = JsonChecker.getVolleyErrorMsg(context, error)
        listener.onResult(result as T)
        // onFailure gets the original Volley error, not errmsg.
        listener.onFailure(error)
    }
}
