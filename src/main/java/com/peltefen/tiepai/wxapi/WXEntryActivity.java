/*
 * Handles the results WeChat sends back for login authorization, sharing and mini-program
 * launches, and relays them to the app. weChatBind and the public launchMiniProgram first store a
 * WeChatCallback in a shared static field, then send a request through the SDK. When WeChat
 * returns, the SDK starts this activity, and onCreate passes the intent to handleIntent, which
 * calls onReq or onResp. onResp maps the result code and response kind to a toast and a callback
 * status, then finishes. The callback has to be stored before the request is sent, and a newer
 * call overwrites it.
 */
package com.peltefen.tiepai.wxapi;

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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String appId = getString(R.string.wx_appid);
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, true);
        // handleIntent decodes the intent from WeChat and calls back into onReq or onResp on this
        // activity.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===","===onReq===req:"+baseReq);

    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+baseResp.errCode+",resp.errStr="+baseResp.errStr);
        // The callback receives 1 for ERR_OK, 2 for ERR_AUTH_DENIED and 3 for ERR_USER_CANCEL. An
        // errCode outside these three cases triggers neither a toast nor a callback, but finish()
        // below still runs.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Auth responses are tested first, then share responses, then a mini-program
                // launch recognised by its type constant. Share results produce only a toast and
                // never call the callback.
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                }else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }else if( baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) baseResp).code);
                        // After a successful auth, the callback gets the authorization code from
                        // SendAuth.Resp as its message. Exceptions raised anywhere in this block
                        // are caught and printed, so the activity still reaches finish().
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }
                else if( baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    // Mini-program results pass an empty message, leaving the status code as the
                    // only signal.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                }else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }
                else if( baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
        }
        // All paths reach this call, unmatched codes included, because the activity sets no layout
        // and has nothing to display.
        finish();
    }

    /**
     * The field is static so the launcher methods and the later SDK-created activity instance can
     * share it. It keeps only the most recent callback and is never reset in this class.
     */
    public static WeChatCallback weChatCallback;


    /**
     * Starts a WeChat login by storing the callback, registering the app id, and sending an auth
     * request with scope snsapi_userinfo. onResp later reports status 1 with the code, or status 2
     * or 3.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state value is echoed back by WeChat in the auth response, but onResp here does not
        // check it.
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    private void launchMiniProgram(Context context, String appId, String originId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId;  // 填小程序原始id
        req.path = path;                  //拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Launches the release build of the mini-program named by its original id, at the given page
     * path. onResp later reports status 1, 2 or 3 with an empty message.
     */
    public static void launchMiniProgram(Context context, String appId, String originId, String path,
                                           WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId;  // 填小程序原始id
        req.path = path;                  //拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
