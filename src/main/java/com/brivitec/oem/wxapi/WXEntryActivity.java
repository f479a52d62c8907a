/*
 * Handles the WeChat login and mini-program launch flows and the answers WeChat sends back. The
 * static weChatBind or launchMiniProgram puts a callback in the shared static field and sends a
 * request through the WeChat SDK. WeChat then opens this activity; onCreate passes the intent to
 * the SDK, which calls onResp, and onResp maps the result to a toast and a callback status before
 * finishing. One static field holds the callback, so the start method has to run before the
 * answer, and a second call overwrites the first one's callback.
 */
package com.brivitec.oem.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cyvenia.oem.R;
import com.pay.utils.WeChatCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogHelper;
import com.utils.ToastHelper;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Assigned by the start methods and read in onResp. It is not reset here, so the last callback
     * given stays in place for any later response.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is taken from the string resource, not from the start methods' argument.
        // handleIntent parses WeChat's intent and calls onReq or onResp here.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are only logged; no reply is sent and this method leaves the
        // activity open.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Only three error codes have cases. Any other code matches none of them, so no toast or
        // callback happens before finish.
        switch (resp.errCode) {
            // Success gives status 1: the auth code as the message for login, an empty string for
            // a mini-program, and only a toast for sharing.
            case BaseResp.ErrCode.ERR_OK:
                //发送成功
                if (resp instanceof SendAuth.Resp) {
                    // Only this branch catches exceptions, including a null weChatCallback. The
                    // mini-program success branch would throw when no callback has been set.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "\u6388\u6743\u6210\u529f");
                        // 获取 微信的 code
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // A null callback throws here after the toast; the catch only prints the
                        // trace, so the caller is not told.
                        weChatCallback.back(1,code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "\u5206\u4eab\u6210\u529f");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1,"");
                }
                break;
            // Cancel gives status 3, with a message for login and an empty string for a
            // mini-program; sharing shows only a toast.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消授权
                //发送取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "\u6388\u6743\u53d6\u6d88");
                    if (weChatCallback != null) weChatCallback.back(3,"\u6388\u6743\u53d6\u6d88");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "\u5206\u4eab\u53d6\u6d88");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3,"");
                }
                break;
            // Denied gives status 2, with the same split as cancel: a message for login, an empty
            // string for a mini-program, a toast alone for sharing.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "\u62d2\u7edd\u6388\u6743");
                    if (weChatCallback != null) weChatCallback.back(2,"\u62d2\u7edd\u6388\u6743");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "\u5206\u4eab\u62d2\u7edd");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2,"");
                }
                break;
        }
        // Runs after every case, unhandled codes included, so this activity, which is opened only
        // to receive the result, always closes.
        finish();
    }



    /**
     * 微信授权登录
     *
     * @param context
     * @param wxAppId 微信appid
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback callback) {
        // Set before sendReq so the callback exists by the time onResp runs.
        weChatCallback=callback;
        IWXAPI mWeixinAPI = WXAPIFactory.createWXAPI(context, wxAppId, true);
        // The app id is registered with WeChat before the request goes out through the same API
        // object.
        mWeixinAPI.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope; the state string is sent along with the request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        mWeixinAPI.sendReq(req);
    }

    /**
     * Sends the same request as the public overload below but stores no callback, so its result
     * would go to whichever callback was set last.
     */
    private void launchMiniProgram(Context context, String wxAppId, String originid, String path) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originid;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        wxapi.sendReq(req);
    }

    /**
     * 启动小程序
     *
     * @param context
     * @param wxAppId        微信应用ID
     * @param originid       小程序原始ID
     * @param path           「"?query="前的部分: 指定小程序启动后的页面
     *                       「?」及其后的部分: 指定小程序启动后页面所接收到的参数
     * @param weChatCallback
     */
    public static void launchMiniProgram(Context context, String wxAppId, String originid, String path, WeChatCallback weChatCallback) {
        // Once this callback is stored, the mini-program result reaches onResp as status 1, 3 or 2
        // with an empty message.
        WXEntryActivity.weChatCallback = weChatCallback;
        // Unlike weChatBind, this creates the API object without the extra true argument and skips
        // registerApp before sending.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originid;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        wxapi.sendReq(req);
    }
}
