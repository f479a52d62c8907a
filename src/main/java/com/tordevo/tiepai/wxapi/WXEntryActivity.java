/*
 * Handles WeChat's replies to login, share and mini-program launch requests, turning them into
 * toasts and WeChatCallback results. The static weChatBind and the public launchMiniProgram store
 * the caller's callback in a static field and then send a request through a new IWXAPI. WeChat
 * later starts this activity. onCreate passes its intent to the SDK, and onResp reads the callback
 * from that same field. Callers get this class's own codes: 1 for success, 2 for denied and 3 for
 * cancelled, not the SDK errCode. The activity sets no layout and finishes after every response.
 */
package com.tordevo.tiepai.wxapi;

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
     * Holds the callback of whichever request was sent last; a new bind or launch replaces it, so
     * an older caller gets no result. It stays null until weChatBind or the public
     * launchMiniProgram sets it, and onResp skips reporting to it while it is null (login success
     * catches the throw instead).
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from the wx_appid string resource rather than passed in as in
        // weChatBind. The true argument turns on the SDK's signature check.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent parses the intent WeChat started the activity with and passes the request
        // or response to onReq or onResp of this handler.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only three SDK codes have a case. Any other code, such as ERR_COMM or ERR_SENT_FAILED,
        // gets no toast and no callback, but the activity still finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // The response class tells login apart from share. Mini-program replies match
                // neither class, so the else branch checks getType instead.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        // Mini-program results carry an empty message, so the caller learns the
                        // outcome from the code alone.
                        if (weChatCallback != null) weChatCallback.back(2, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // A login cancelled in WeChat arrives as ERR_USER_CANCEL (-2) and reaches the
                    // caller as back(3, "授权取消").
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Only the success callback is wrapped, so an exception there is printed and
                    // finish still runs. The other branches skip the callback when it is
                    // null.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The authorization code from SendAuth.Resp is the message for code 1. The
                        // log line above records only that a code arrived.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        // This runs for every response, whether or not a case matched, so the activity closes
        // after each reply.
        finish();
    }

    public static void weChatBind(Context context, String AppId, WeChatCallback callback) {
        // The callback is stored before the request goes out so it is already set when onResp runs
        // in the activity instance WeChat starts.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppId, true);
        // The app is registered with WeChat before sendReq. The state value sent with the request
        // is fixed and onResp does not read it.
        api.registerApp(AppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";//固定
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    //唤起小程序
    private void launchMiniProgram(Context context, String AppId, String userName, String path) {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppId);
        //拉起小程序
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; //填小程序原始id
        req.path = path;            //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        // Unlike the public overload, this one does not touch weChatCallback, so its result goes
        // to whatever callback an earlier call stored.
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String AppId, String userName, String path, WeChatCallback callback) {
        // This replaces any pending bind callback. The launch result arrives in onResp with type
        // COMMAND_LAUNCH_WX_MINIPROGRAM and is reported as 1, 2 or 3 with an empty message.
        weChatCallback = callback;
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppId);
        //拉起小程序
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; //填小程序原始id
        req.path = path;            //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
