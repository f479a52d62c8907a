/*
 * Handles WeChat SDK replies for login authorization, message sharing and requests of type 19, and
 * reports outcomes through the shared static weChatCallback. weChatBind and the static
 * launchMiniProgram first store the caller's callback in that field and then send a request
 * through IWXAPI. When WeChat returns to this activity, onCreate passes the incoming intent to
 * handleIntent, which calls onReq or onResp. onResp maps the result to callback codes 1, 2 or 3
 * and then closes the activity, so the callback must be set before the reply arrives.
 */
package com.torlavel.oem.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cyvenia.oem.R;
import com.pay.utils.WeChatCallback;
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
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK instance is built here only to dispatch the intent WeChat started this activity
        // with. Dispatch happens before super.onCreate, so onResp can already call finish during
        // creation.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        String result = "";
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Callback codes are 1 for success, 2 for denied and 3 for cancelled. Auth replies show a
        // toast and also send a callback. Share replies show a toast only and never call back.
        // Type 19 replies call back with an empty string and no toast.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {

                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                    break;
                } else if (resp instanceof SendMessageToWX.Resp) {
                    result = "分享拒绝";
                    ToastHelper.INSTANCE.shortToast(this, result);
                } else if (resp.getType() == 19) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {

                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                    break;
                } else if (resp instanceof SendMessageToWX.Resp) {
                    result = "分享取消";
                    ToastHelper.INSTANCE.shortToast(this, result);
                } else if (resp.getType() == 19) {
                    weChatCallback.back(3, "");
                }
                break;
            // For a successful auth reply, the second callback argument is the authorization code
            // taken from SendAuth.Resp, not a message.
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // An exception from the toast or the callback is only printed, so the activity
                    // still finishes.
                    try {

                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                } else if (resp instanceof SendMessageToWX.Resp) {
                    result = "分享成功";
                    ToastHelper.INSTANCE.shortToast(this, result);
                } else if (resp.getType() == 19) {
                    weChatCallback.back(1, "");
                }
                // 接口调用成功回调
                break;
        }
        // Runs after every reply, including error codes the switch does not list. Those reach here
        // with no toast and no callback.
        finish();
    }


    public static void weChatBind(Context mContext, String appId, WeChatCallback callback) {
        // Replaces any callback stored earlier, so only the most recent caller learns the outcome
        // of a pending request.
        WXEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, true);
        //将应用的appId注册到微信
        api.registerApp(appId);
        //发送授权登录信息给微信
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope. The state string is fixed, the same on every request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    private void launchMiniProgram(Context mContext, String appid, String username, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback so that the reply handled in onResp can reach the caller. This overload
     * creates the API without the signature-check flag and does not call registerApp.
     */
    public static void launchMiniProgram(Context mContext, String appid, String username, String path, WeChatCallback callback) {
        WXEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);
    }

}
