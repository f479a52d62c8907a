/*
 * Drives WeChat login authorization, share results and mini-program launches through the WeChat
 * Open SDK. A caller starts a flow with the static weChatBind or launchMiniProgram. Each stores
 * its callback in the static field and sends a request through an IWXAPI handle. WeChat then
 * starts this activity, and onCreate passes the incoming intent to the SDK, which calls onReq or
 * onResp. onResp maps the response's errCode and kind to a toast and a callback result code (1
 * accepted, 2 denied, 3 cancelled), then finishes. Share responses only toast and are never passed
 * to the callback.
 */
package com.dorvavio.tp.wxapi;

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

/**
 * 接收微信业务请求的页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared by every launch: weChatBind and the static launchMiniProgram overwrite it, so only
     * the most recent caller is notified. It is never cleared; onResp skips it when null only for
     * denied and cancelled responses.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Creates an API handle for the app id held in resources and lets it parse the launching
     * intent. handleIntent is called before super.onCreate, so whatever handler work it triggers
     * happens first. No content view is set, so nothing is drawn while the response is handled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        wxApi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests that WeChat sends to the app are only logged. This path neither finishes the
     * activity nor notifies weChatCallback.
     */
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    /**
     * Branches first on errCode, then on the kind of response. Mini-program responses are found by
     * getType() because neither instanceof check matches them. Example: a SendAuth.Resp with
     * ERR_USER_CANCEL shows "授权取消" and reports (3, "授权取消"). An errCode other than the three
     * handled ones falls to default and reaches finish() with no toast or callback.
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if ((resp instanceof SendAuth.Resp)) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if ((resp instanceof SendMessageToWX.Resp)) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //小程序
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if ((resp instanceof SendAuth.Resp)) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if ((resp instanceof SendMessageToWX.Resp)) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //小程序
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            // Only the authorization branch below is wrapped in try/catch. An exception thrown by
            // its toast or callback is printed, and the activity still reaches finish().
            case BaseResp.ErrCode.ERR_OK:
                if ((resp instanceof SendAuth.Resp)) {
                    //用户同意授权
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // Result code 1 carries the authorization code from SendAuth.Resp as the
                        // message. That is the only case here where the message holds data, not a
                        // status text.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((resp instanceof SendMessageToWX.Resp)) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //小程序
                    weChatCallback.back(1, "");
                }
                break;
            default:
                break;
        }
        // Runs after every response, handled or not, so each delivery closes this activity.
        finish();
    }

    /**
     * 微信授权
     *
     * @param context        上下文
     * @param appId          App_ID
     * @param weChatCallback 回调函数
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        // The callback is stored before sending because the response arrives later in a new
        // activity instance, which can reach it only through the static field.
        WXEntryActivity.weChatCallback = weChatCallback;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // 将应用的appId注册到微信
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope. state is sent with the request, but onResp does not read
        // it back.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 微信小程序
     *
     * @param context     上下文
     * @param appId       APP_ID
     * @param username    原始id
     * @param mPathParams 携带参数
     */
    private void launchMiniProgram(Context context, String appId, String username, String mPathParams) {
        // Builds the same launch request as the static overload but leaves weChatCallback
        // untouched. Its response is therefore reported to whichever callback was stored last, if
        // any.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = mPathParams;  //拉起小程序页面的可带参路径
        // Opens the released build of the mini program, not a test or preview build.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * 微信小程序
     *
     * @param context        上下文
     * @param appId          APP_ID
     * @param username       原始id
     * @param mPathParams    携带参数
     * @param weChatCallback 回调函数
     */
    public static void launchMiniProgram(Context context, String appId, String username, String mPathParams,
                                         WeChatCallback weChatCallback) {
        // Stores the callback first so onResp can report 1, 2 or 3 for this launch. Unlike
        // weChatBind, it makes no registerApp call before sending.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = mPathParams;  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
