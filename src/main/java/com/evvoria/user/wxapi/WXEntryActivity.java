/*
 * Handles WeChat OpenSDK results for login authorization, message sharing and mini-program
 * launches, and it also starts the authorization and launch requests. The static starters store a
 * WeChatCallback in a static field and send a request through a new IWXAPI. When WeChat answers, a
 * new instance of this activity is created, and onCreate passes its intent to IWXAPI.handleIntent,
 * which calls onReq or onResp. onResp turns the error code and response kind into a toast and a
 * callback status (1 success, 2 denied, 3 cancelled), then closes the activity.
 */
package com.evvoria.user.wxapi;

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
     * Shared by every caller; a later request replaces the callback of an earlier one, and onResp
     * skips it when null only for denied or cancelled results.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent decodes the intent WeChat opened this activity with and reports it to this
        // handler through onReq or onResp.
        IWXAPI api = WXAPIFactory.createWXAPI(this, WXEntryActivity.this.getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    //微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    //app发送消息给微信，处理返回消息的回调onResp
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only ERR_AUTH_DENIED, ERR_USER_CANCEL and ERR_OK are acted on; any other code goes
        // straight to finish with no toast and no callback. In each case the response kind picks
        // the branch: authorization responses show a toast and report, share responses only show a
        // toast, and mini-program launches only report.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // code == -4：拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // A denied authorization (errCode -4) becomes back(2, "拒绝授权"), with the same
                    // text as the toast.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // code == -2：用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Cancel is reported as 3, which keeps a user cancel apart from a denial (2).
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                // code == 0：成功，授权时把code交给回调
                if (resp instanceof SendAuth.Resp) {
                    // An exception from the toast or the callback is caught and printed here, so
                    // the activity still reaches finish.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Status 1 carries the authorization code that WeChat returned as its
                        // message.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            default:
                break;
        }
        // Runs after every response, handled or not, so each result closes this activity once it
        // has been reported.
        finish();
    }

    /**
     * 微信绑定
     *
     * @param context 上下文
     * @param appId   微信的AppId
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // The callback is stored before sendReq because the result comes back to a separate
        // instance of this activity, which can reach it only through this static field.
        weChatCallback = callback;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxApi.sendReq(req);
    }

    /**
     * 启动微信小程序
     *
     * @param context 上下文
     * @param appId   微信的AppId
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Sends the same launch request as the public overload but leaves weChatCallback
        // unchanged, so the result goes to whichever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 小程序原始id
        req.path = path;                  // 拉起小程序页面的路径
        req.miniprogramType = 0;
        api.sendReq(req);
    }

    /**
     * 启动微信小程序
     *
     * @param context 上下文
     * @param appId   微信的AppId
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback callback) {
        // The launch result returns through onResp with type COMMAND_LAUNCH_WX_MINIPROGRAM, and
        // its errCode is mapped to status 1, 2 or 3 with an empty message.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 小程序原始id
        req.path = path;                  // 拉起小程序页面的路径
        req.miniprogramType = 0;
        api.sendReq(req);
    }
}
