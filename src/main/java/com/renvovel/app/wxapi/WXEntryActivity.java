/*
 * Starts WeChat login and mini-program launches through the WeChat Open SDK, and reports the
 * responses WeChat delivers to a callback kept in a static field. A static launcher stores the
 * callback and sends a request. WeChat then starts this activity, whose onCreate passes the intent
 * to the SDK so that onResp runs. onResp picks a toast and a callback status from the error code
 * and response kind (1 success, 3 cancel, 2 denied) and finishes the activity. Each launcher call
 * overwrites the one shared callback.
 */
package com.renvovel.app.wxapi;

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
    /**
     * Shared between the static launchers and the activity instance WeChat starts later; outside
     * the share cases, onResp calls it directly in every branch, so it must be set before a
     * response arrives.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // true enables the SDK's signature check; handleIntent reads the delivered intent and
        // calls back onReq or onResp here.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);

    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + "," + "resp.errStr=" + resp.errStr);
        // Codes other than these three match no case, so nothing is toasted or reported before
        // finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // An exception thrown while toasting or calling back for a successful auth is
                    // printed, and the activity still finishes.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share outcomes are toasted only and are never passed to the callback.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");

                } else if (19 == resp.getType()) {
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");

                } else if (19 == resp.getType()) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (19 == resp.getType()) {
                    weChatCallback.back(2, "");
                }
                break;
        }
        // Every handled response ends here, closing the activity right after the result is
        // dispatched.
        WXEntryActivity.this.finish();
    }


    /**
     * Saves the callback, registers the app id, and asks WeChat for user-info authorization; on
     * success, onResp forwards the returned code with status 1.
     */
    public static void weChatBind(Context context,String wx_appid, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;

        final IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid, true);
        api.registerApp(wx_appid);
        //授权微信登录
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Unlike the static version, it does not touch weChatCallback, so results go to the callback
     * stored last.
     */
    private void launchMiniProgram(Context context,String wx_appid,String originalid,String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalid; // 填小程序原始id
        req.path = path;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Saves the callback first so that onResp can reach it; the API is created without the
     * signature flag or registerApp, unlike weChatBind.
     */
    public static void launchMiniProgram(Context context, String wx_appid, String originalid, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalid;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
