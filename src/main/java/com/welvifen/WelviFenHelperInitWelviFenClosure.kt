/*
 * On connect it builds a "q" query packet from the package name, app name, signing hash, host URL,
 * version code and app key, and sends it. A JSON reply is parsed into a WelviFenResultsBean and
 * handed to callBack, then the socket is closed. Connect failures and qualifying disconnects
 * report errcode -1 with an empty bean. The query is sent only while WelviFenHelper.isConnected is
 * true, and callBack fires only while isCallBack is true; each path clears the flag it used.
 */
package com.welvifen

import android.content.Context
import com.welvifen.entity.OriginReadData
import com.welvifen.entity.SocketAddress
import com.welvifen.interfaces.conn.SocketActionListener
import com.welvifen.message.WelviFenParamBean
import com.welvifen.message.WelviFenResultsBean
import com.cyvenia.oem.R
import com.utils.LogHelper
import com.utils.SoftHelper
import com.utils.StringHelper
import org.json.JSONException
import org.json.JSONObject

/**
 * Turns socket lifecycle events into a single callBack result; the shared flags on
 * WelviFenHelper decide whether a query is still owed and whether the caller is still waiting.
 */
class WelviFenHelperInitWelviFenClosure(
    private val context: Context?,
    private val callBack: (errcode: Int, bean: WelviFenResultsBean) -> Unit
) :
    SocketActionListener() {

    /**
     * 已经连接到服务器
     */
    override fun onSocketConnSuccess(socketAddress: SocketAddress) {
        LogHelper.i("WelviFenHelper===", "onSocketConnSuccess===端口" + socketAddress.port + "---> 连接成功")
        val bean = WelviFenParamBean().apply {
            // txtno is the current Unix time in whole seconds as text. For example, 1700000000123
            // ms gives "1700000000".
            txtno = "" + (System.currentTimeMillis() / 1000).toString()
            cmd = "q"
            packname = context?.getString(R.string.getPackageName)
            appname = context?.getString(com.qq.e.R.string.app_name)
            sha1 = WelviFenHelper.sHA1(context)
            LogHelper.i("WelviFenHelper===", "onSocketConnSuccess===sHA1===" + WelviFenHelper.sHA1(context))
            os = "0"
            host = StringHelper.getHomeUrl(context)
            ver = SoftHelper.getVersionCode(context)
            appkey = context?.getString(R.string.appKey)
        }
        LogHelper.i("WelviFenHelper===", "onSocketConnSuccess===isConnected===" + WelviFenHelper.isConnected + "===isCallBack===" + WelviFenHelper.isCallBack)
        // isConnected here means "query not yet sent". Clearing it after upMessage stops a later
        // connect success from sending again. If upMessage throws, the flag stays true.
        if (WelviFenHelper.isConnected)
            try {
                // 发送安全数据
                WelviFen.getInstance().upMessage(bean.pack())
                WelviFenHelper.isConnected = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
    }

    /**
     * 连接到服务器失败
     */
    override fun onSocketConnFail(socketAddress: SocketAddress, isNeedReconnect: Boolean) {
        // Reports failure at most once while the caller waits. Clearing isConnected also means a
        // following disconnect event takes the cleanup path.
        if (WelviFenHelper.isCallBack) {
            callBack.invoke(-1, WelviFenResultsBean())
            WelviFenHelper.isCallBack = false
        }
        WelviFenHelper.isConnected = false
        LogHelper.i("WelviFenHelper===", "onSocketConnFail===连接失败===isConnected===" + WelviFenHelper.isConnected + "===isCallBack===" + WelviFenHelper.isCallBack)
    }

    /**
     * 断开连接
     */
    override fun onSocketDisconnect(socketAddress: SocketAddress, isNeedReconnect: Boolean) {
        LogHelper.i("WelviFenHelper===", "onSocketDisconnect===断开连接===isConnected===" + WelviFenHelper.isConnected + "===isCallBack===" + WelviFenHelper.isCallBack)
        // While a query is still pending (isConnected true), the disconnect is only logged.
        // Otherwise the caller is answered with -1 if still waiting, and the helper disconnects.
        if (!WelviFenHelper.isConnected) {
            if (WelviFenHelper.isCallBack) {
                callBack.invoke(-1, WelviFenResultsBean())
                WelviFenHelper.isCallBack = false
            }
            WelviFenHelper.disconnect()
        }
    }

    /**
     * 接收到来自服务器的数据
     */
    override fun onSocketResponse(socketAddress: SocketAddress, readData: String) {
        // This String overload only logs; parsing happens in the OriginReadData overload.
        LogHelper.i("WelviFenHelper===", "onSocketResponse===接收的数据===isConnected===" + WelviFenHelper.isConnected + "===isCallBack===" + WelviFenHelper.isCallBack)
    }

    /**
     * 接收到来自服务器的数据
     */
    override fun onSocketResponse(socketAddress: SocketAddress, originReadData: OriginReadData) {
        super.onSocketResponse(socketAddress, originReadData)
        LogHelper.i("WelviFenHelper===", socketAddress.port.toString() + "端口SocketActionListener收到数据2-->" + originReadData.bodyString)
        // errcode starts at -1 so a body that fails before "errcode" is read reports -1. If
        // errcode parses but a later field is missing, the catch keeps the parsed code with empty
        // strings. For example, {"errcode":0} gives errcode 0 and bean (0, "", "", "", "").
        var errcode = -1
        var bean: WelviFenResultsBean
        try {
            val jb = JSONObject(originReadData.bodyString)
            errcode = jb.getInt("errcode")
            val errMsg = jb.getString("errmsg")
            val host = jb.getString("host")
            val txtNo = jb.getString("txtno")
            val cmd = jb.getString("cmd")
            bean = WelviFenResultsBean(errcode, errMsg, host, txtNo, cmd)
        } catch (e: JSONException) {
            bean = WelviFenResultsBean(errcode, "", "", "", "")
            e.printStackTrace()
        }
        // Skipped when a failure or disconnect has already answered the caller, so callBack runs
        // at most once each time isCallBack is set.
        if (WelviFenHelper.isCallBack) {
            callBack.invoke(errcode, bean)
            WelviFenHelper.isCallBack = false
        }
        // 断开连接
        WelviFenHelper.disconnect()
        WelviFenHelper.isConnected = false
    }

}
