/*
 * Starts WeChat login and mini-program launches through the WeChat OpenSDK, and receives their
 * results when WeChat reopens this activity. A static starter stores the caller's WeChatCallback
 * in the shared static field and sends the request. WeChat then launches this activity, onCreate
 * hands its intent to the SDK, and the SDK calls onResp. onResp maps the result to code 1
 * (success), 2 (denied) or 3 (cancelled) for login and mini-program responses, shows toasts for
 * login and share results, and finishes the activity. Each starter overwrites the same field, so
 * the next response goes to the most recent caller.
 */
package com.lannolor.tp.wxapi;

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
     * Shared by every request type, and each static starter overwrites it. A response arriving
     * before any starter ran finds it null and reaches no caller.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from a string resource, not from the id a starter was given; true turns
        // on the SDK's signature check.
        IWXAPI iWXApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The SDK parses the intent WeChat launched this activity with and calls back onReq or
        // onResp on this handler.
        iWXApi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged; nothing is answered.
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only three error codes have branches; any other code skips the switch, so no callback or
        // toast runs, but the activity still finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The response class picks the request kind: auth responses carry the login code,
                // share responses only toast, and other types reach the callback only for a
                // mini-program launch.
                if (resp instanceof SendAuth.Resp) {
                    //用户同意授权
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        SendAuth.Resp r = (SendAuth.Resp) resp;
                        LogHelper.INSTANCE.i("data===", "===" + "onResp===code=" + r.code);
                        // Code 1 carries the auth code. The try block only guards this login path,
                        // so a null callback is swallowed here; the other branches check for
                        // null.
                        weChatCallback.back(1, r.code);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }else {
                    if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                        // A launched mini-program reports success with an empty message, that is
                        // back(1, "").
                        if (weChatCallback != null) weChatCallback.back(1,"");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // A cancelled login passes code 3 with the same text as its toast; a cancelled
                    // mini-program launch passes 3 with an empty string.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }else {
                    if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){

                        if (weChatCallback != null) weChatCallback.back(3,"");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝认证
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Denial uses code 2, so callers can tell it apart from a cancel (3) and from
                    // success (1).
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }else {
                    if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){

                        if (weChatCallback != null) weChatCallback.back(2,"");
                    }
                }
                break;
        }
        // Runs for every response, handled or not, so the activity does not stay open after WeChat
        // returns.
        finish();
    }

    /**
     * Stores the callback before sending, because onResp runs later in a new activity instance and
     * can reach the caller only through the static field.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for user-info authorization; WeChat returns the state string with
        // the response.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }
    /**
     * Builds the same request as the public overload but sets no callback, so its response goes to
     * whichever callback was stored last.
     */
    private void launchMiniProgram(Context context, String wxAppId, String id, String uId  ) {

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id; // 填小程序原始id
        req.path = uId;   // 填小程序页面路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 微信小程序调用
     */
    public static void launchMiniProgram(Context context, String wxAppId, String id, String uId, WeChatCallback callback) {
        // Unlike weChatBind, this creates the API without the signature flag and without
        // registerApp; the result comes back to onResp as a mini-program launch response.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id; // 填小程序原始id
        req.path = uId;   // 填小程序页面路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
