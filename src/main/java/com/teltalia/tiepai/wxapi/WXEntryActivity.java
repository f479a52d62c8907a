/*
 * Relays WeChat's replies to login, share and mini-program requests back to whoever started them.
 * The static weChatBind and launchMiniProgram record a WeChatCallback in the shared weChatCallback
 * field and send the request through the WeChat SDK. When WeChat opens this activity, onCreate
 * passes the intent to the SDK, whose onResp turns the outcome into 1 for success, 2 for denial or
 * 3 for cancel on the callback and then finishes. Shares only toast their result.
 */
package com.teltalia.tiepai.wxapi;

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
     * Shared across calls: each weChatBind or launchMiniProgram call replaces it, so only the
     * latest caller is notified. onResp skips it while no call has set it, except on login
     * success, where the try block absorbs the null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The true flag enables the SDK's signature check of the WeChat app; the app id is read
        // from the wx_appid resource.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        // Decodes the intent WeChat launched this activity with and calls onReq or onResp on this
        // activity with its content.
        mIWXAPI.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Denied, cancelled and OK are the only cases; any other errCode reaches finish without a
        // toast or callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // The response decides the request kind: SendAuth.Resp for login,
                // SendMessageToWX.Resp for share, otherwise the mini-program command type.
                if (resp instanceof SendAuth.Resp) {
                    // 拒绝授权
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program replies carry no data, so only the code is meaningful and the
                    // message is empty.
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    // 授权取消
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // 用户同意
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Only on success does the caller receive the auth code as the message.
                        // The try block also absorbs a null callback here.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Reports 1 with an empty message, checked for null like the denied and cancel
                    // branches.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        // Runs after every response, handled or not, so each launch of this activity relays
        // exactly one result and closes.
        finish();
    }


    /**
     * 微信绑定，授权登录
     */
    public static void weChatBind(Context context, String appID, WeChatCallback callback) {
        // Kept before sending because the reply arrives in a separate activity instance, which
        // reaches the caller only through this static field.
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appID, true);
        msgApi.registerApp(appID);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo requests profile access; a successful reply gives the callback the auth
        // code, not the profile.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        msgApi.sendReq(req);
    }




    /**
     * 微信小程序
     * */
    private void launchMiniProgram(Context context,String appId,String userName,String path) {
        // Builds the same release request as the public overload below but does not touch
        // weChatCallback, so the reply goes to whichever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        //拉起小程序的类型
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }


    /**
     * Stores this caller's callback, then asks WeChat to open the mini-program identified by
     * userName at path; createWXAPI is called here without the signature-check flag.
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
