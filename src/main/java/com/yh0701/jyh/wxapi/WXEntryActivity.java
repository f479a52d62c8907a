/*
 * Handles the replies WeChat sends back after a login authorisation, a share or a mini program
 * launch, and starts the authorisation and launch requests. The static weChatBind and
 * launchMiniProgram methods store the caller's WeChatCallback in the shared static field, then
 * send a request through the OpenSDK. When WeChat returns, onCreate passes the intent to the SDK,
 * which calls onResp. onResp reports the outcome to that stored callback and closes the activity.
 * A starter must therefore set the callback before the reply arrives, and each new request
 * replaces it.
 */
package com.yh0701.jyh.wxapi;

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
    private static final String TAG = "data===";
    /**
     * Compared against resp.getType() in onResp to recognise the mini program launch reply, which
     * is neither a SendAuth.Resp nor a SendMessageToWX.Resp.
     */
    private static final int RETURN_MSG_TYPE_LAUNCH_WXAPP = 19;

    /**
     * Shared by every instance and every request: the static starters overwrite it and onResp
     * reads whatever was stored last, so only the most recent caller is notified.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid string resource rather than from the id a starter was
        // given, so replies are parsed with the app's configured id.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent decodes the intent WeChat delivered and dispatches it to onReq or onResp,
        // with this activity as the handler.
        wxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i(TAG, "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i(TAG, "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Callback codes are 1 for success, 3 for cancel and 2 for denial. An errCode outside
        // these three cases matches no branch, so there is no toast and no callback, and the
        // activity only finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {//授权成功
                    // Wrapping the auth branch means an exception from the toast or the callback
                    // is printed instead of escaping, so finish below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i(TAG, "===onResp===code received");
                        // The authorisation code is handed to the caller: a SendAuth.Resp with
                        // errCode ERR_OK yields back(1, code).
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//分享成功
                    // Shares only show a toast; no outcome of a share reaches the callback.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() ==RETURN_MSG_TYPE_LAUNCH_WXAPP) {
                    //小程序拉起
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {//取消授权
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {//取消分享
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == RETURN_MSG_TYPE_LAUNCH_WXAPP) {
                    //小程序取消拉起
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //拒绝授权
                if (resp instanceof SendAuth.Resp) {//拒绝授权
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {//拒绝分享
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == RETURN_MSG_TYPE_LAUNCH_WXAPP) {
                    //小程序拉起拒绝
                    weChatCallback.back(2, "");
                }
                break;
        }
        // Runs after every reply, whatever its type or code, so the activity closes after each
        // one.
        finish();
    }

    /**
     * 微信绑定
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // Stored before sending so that the reply handled later by onResp reaches this caller.
        weChatCallback = callback;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);

        SendAuth.Req req2 = new SendAuth.Req();
        // snsapi_userinfo requests the user-info scope. state is a fixed string that WeChat echoes
        // back in the SendAuth.Resp, though onResp reads only the code.
        req2.scope = "snsapi_userinfo";
        req2.state = "diandi_wx_login";
        wxApi.sendReq(req2);
    }

    /**
     * 拉起小程序App
     *
     * @param appId     appId
     * @param gegId     原始ID
     * @param mPagePath 小程序路径
     */
    private void launchMiniProgram(Context context, String appId, String gegId, String mPagePath) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId);// 通过appid得到IWXAPI这个对象
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = gegId; // 填小程序原始id
        req.path = mPagePath;////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(req);
    }

    /**
     * 拉起小程序App
     *
     * @param appId     appId
     * @param gegId     原始ID
     * @param mPagePath 小程序路径
     */
    public static void launchMiniProgram(Context context, String appId, String gegId, String mPagePath, WeChatCallback callback) {
        // Unlike weChatBind, this uses the two-argument createWXAPI and sends without calling
        // registerApp. The reply is matched in onResp by RETURN_MSG_TYPE_LAUNCH_WXAPP, and the
        // callback gets an empty message with code 1, 3 or 2.
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId);// 通过appid得到IWXAPI这个对象
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = gegId; // 填小程序原始id
        req.path = mPagePath;////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(req);
    }
}
