/*
 * Signs the user in through WeChat (SendAuth) and opens mini-programs, then turns WeChat's replies
 * into callback codes. weChatBind or the public launchMiniProgram stores the caller's
 * WeChatCallback in the static field and sends the request. WeChat later starts this activity, and
 * onCreate hands its intent to the SDK. onResp then maps the errCode and the response kind to a
 * toast and a back(code, text) call, and finishes. The callback lives in one static field, so a
 * later request replaces the callback of an earlier one that is still waiting for its reply.
 */
package com.zx0704.zxyh.wxapi;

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
     * Written by weChatBind and the public launchMiniProgram and read by onResp. As a static field
     * it belongs to the process rather than to an activity instance, so it is still set when
     * WeChat's reply creates a new instance of this activity.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Takes the app id from the wx_appid string resource, not the id that was passed to
        // weChatBind or launchMiniProgram.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent decodes the intent WeChat started this activity with and passes it to onReq
        // or onResp of this handler.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests that come from WeChat are only logged. Nothing is reported to the callback.
        LogHelper.INSTANCE.i("data===","===onReq===req:"+baseReq);
    }

    /*
     * 处理的 errCode：ERR_OK 正确 #0，ERR_AUTH_DENIED 认证被否决 #-4，ERR_USER_CANCEL 用户取消 #-2
     * 回调码：1 成功，2 拒绝，3 取消
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);

        // Only errCode 0, -2 and -4 have cases; any other code gives no toast and no callback, but
        // the activity still finishes below. Inside each case, auth replies are matched by class,
        // share replies only toast, and mini-program replies are matched by getType. Example: a
        // SendAuth.Resp with errCode -2 toasts and calls back(3, "授权取消").
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://-4
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // weChatCallback is static; if no request in this process set it, the
                    // result is not reported.
                    if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    // A denied mini-program launch reports code 2 with an empty message.
                    if (weChatCallback != null) weChatCallback.back(2,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://-2
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3,"授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://0
                if (resp instanceof SendAuth.Resp) { /* 授权成功 */
                    // Only this success branch catches exceptions, so a failing toast or callback
                    // here is caught and printed, while the other branches let exceptions through.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        // On success the message passed to back is the authorization code carried
                        // by SendAuth.Resp, not a display text.
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {/* 分享成功 */
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    // weChatCallback is called directly here, so it must already be set when a
                    // mini-program success arrives.
                    weChatCallback.back(1,"");
                }

                break;
        }
        // Runs after every response, handled or not, so this activity never stays open; it sets no
        // layout of its own.
        finish();
    }

    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        // Stored before sendReq so the callback is already in place when WeChat's reply arrives.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo is the WeChat scope for user-info authorization. state is a fixed string
        // sent along with the request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same release-type request as the public overload, but leaves weChatCallback
     * unchanged.
     */
    private void launchMiniProgram(Context context, String appId,String userName,String path){
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 微信跳转小程序
     *
     * @param context
     * @param appId       应用id
     * @param userName    小程序原始id
     * @param path        拉起小程序页面的可带参路径，不填默认拉起小程序首页
     * @param weChatCallback 回调监听
     */
    public static void launchMiniProgram(Context context, String appId,String userName,String path, WeChatCallback weChatCallback) {
        // Unlike weChatBind, this method sends without calling registerApp first.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
