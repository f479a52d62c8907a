/*
 * Handles WeChat login, sharing and mini program responses and sends login and mini program
 * requests. The static weChatBind and public launchMiniProgram methods save the caller's
 * WeChatCallback in a shared static field before calling sendReq. When WeChat answers, it opens
 * this activity, and onCreate gives the intent to the SDK, which calls onResp. onResp picks a
 * result of 1, 2 or 3 from the error code, shows toasts, reports to the saved callback and closes
 * the activity. A newer request replaces the callback of the one before.
 */
package com.belrelia.tp.wxapi;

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
     * Shared by all instances: saved by the static methods, then read by the instance WeChat
     * opens; it stays null until one of them has run.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // IWXAPI 初始化
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);

        // The SDK parses the launching intent and calls onReq or onResp on this handler; the
        // activity shows no layout of its own.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    //微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
    }

    // app发送消息给微信，处理返回消息的回调
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode +",resp.errStr="+ resp.errStr);
        // Mapping for the callback: ERR_OK gives 1, ERR_AUTH_DENIED gives 2, and ERR_USER_CANCEL
        // keeps this starting 3. Other error codes hit default, so there is no toast or callback,
        // only finish().
        int result = 3;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = 1;
                // On a successful login the authorization code goes out as back(1, code);
                // exceptions thrown in this block, the callback's included, are caught and printed
                // so finish() still runs.
                if(resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + code);
                        weChatCallback.back(result, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                } else if(resp.getType() == 19){//小程序
                    weChatCallback.back(result, "");
                }
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = 2;
                if(resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(result, "拒绝授权");
                } else if(resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                } else if(resp.getType() == 19){//小程序
                    if (weChatCallback != null) weChatCallback.back(result, "");
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Because result stays 3 here, a cancelled login calls back(3, "授权取消").
                if(resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(result, "授权取消");
                } else if(resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                } else if(resp.getType() == 19){//小程序
                    if (weChatCallback != null) weChatCallback.back(result, "");
                }
                break;

            default:
                break;
        }
        // Runs after every branch, including default and unmatched types, so each response ends
        // this activity.
        finish();
    }

    /**
     * 微信绑定
     *
     * @param context        上下文
     * @param app_id         微信id
     * @param weChatCallback 回调
     */
    public static void weChatBind(Context context, String app_id, WeChatCallback weChatCallback) {
        // Saved before sendReq, so the callback is already set when WeChat returns the login
        // result to onResp.
        WXEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id, true);  //微信appid
        //将该app注册到微信
        api.registerApp(app_id);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 支持小程序跳转
     */
    private void launchMiniProgram(Context context, String app_id, String userName, String path) {
        // This private overload does not touch weChatCallback, so a result from this launch
        // reaches whichever callback was saved last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 填小程序原始id
        // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.path = path;
        /*
         * 可选打开 开发版，体验版和正式版
         */
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;  //0.正式版

        api.sendReq(req);
    }
    public static void launchMiniProgram(Context context, String app_id, String userName, String path, WeChatCallback weChatCallback){
        // The returning mini program is matched in onResp by response type 19, giving back(1, "")
        // on success, back(2, "") on denial or back(3, "") on cancel.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 填小程序原始id
        // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.path = path;
        /*
         * 可选打开 开发版，体验版和正式版
         */
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;  //0.正式版

        api.sendReq(req);
    }
}
