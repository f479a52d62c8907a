/*
 * Turns WeChat's replies to login, share and mini-program launches into toasts and WeChatCallback
 * status codes. weChatBind and the public launchMiniProgram save the caller's callback in a static
 * field before sending a request to WeChat. WeChat then starts this activity, whose onCreate
 * passes the intent to the SDK so that onResp runs. onResp maps the result to a status and closes
 * the activity. Every callback use in onResp is guarded against a null field, so with none stored
 * the replies only produce toasts and close the activity.
 */
package com.mivenex.oem.wxapi;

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
     * Written by the static request methods and read by the instance WeChat starts; a later
     * request replaces the earlier caller's callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The app id comes from string resources here, not from the id given to weChatBind or
        // launchMiniProgram.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        iwxapi.handleIntent(getIntent(),this);

        super.onCreate(savedInstanceState);
    }


    //微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {


        // Requests that WeChat starts toward this app are only logged.
        LogHelper.INSTANCE.i("data===","===onReq===" + "req:" + req);
    }

    //第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {

        // errStr is logged, but only errCode picks the branch below.
        LogHelper.INSTANCE.i("data===","===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Status 1 means OK, 2 denied and 3 cancelled. Share replies produce a toast only, and any
        // other errCode goes to default and just closes the activity.
        switch (resp.errCode) {
            //正常返回
            case BaseResp.ErrCode.ERR_OK:

                //授权
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===" + "code received");
                        // The auth code is passed on with status 1; the try also guards a null
                        // weChatCallback here.
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);

                    } catch (Exception e) {
                        // Only prints; the success toast already shown stays, and finish still
                        // runs.
                        e.printStackTrace();
                    }
                }

                //分享
                else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                }

                //启动小程序
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Guarded so a launch reply with no stored callback still reaches finish.
                    if (weChatCallback != null) weChatCallback.back(1,"");
                }
                break;

            //拒绝授权
            case BaseResp.ErrCode.ERR_AUTH_DENIED:

                //授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    // Example: a denied login with no stored callback shows the toast and skips
                    // back(2, "拒绝授权").
                    if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                }

                //分享
                else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }

                //启动小程序
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2,"");
                }
                break;

            //取消授权
            case BaseResp.ErrCode.ERR_USER_CANCEL:

                //授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    // A cancelled login sends status 3 with the same text as the toast.
                    if (weChatCallback != null) weChatCallback.back(3,"授权取消");
                }

                //分享
                else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }

                //启动小程序
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // The mini-program cancel result is likewise status only, with an empty
                    // message.
                    if (weChatCallback != null) weChatCallback.back(3,"");
                }
                break;

            default:
                break;
        }

        // Reached after every branch, including unmatched errCodes, so each instance handles one
        // reply and closes.
        finish();

    }



    //微信登录
    public static void weChatBind(Context context, String wxAppID, WeChatCallback weChatCallback) {

        // Must be assigned before sendReq, since the reply arrives later in a new activity
        // instance.
        WXEntryActivity.weChatCallback = weChatCallback;

        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wxAppID, true);
        iwxapi.registerApp(wxAppID);

        SendAuth.Req req = new SendAuth.Req();
        // The state value travels with the request, but onResp does not check it when the reply
        // comes back.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";

        iwxapi.sendReq(req);
    }

    /**
     * Same request as the public overload, but it keeps whatever callback is already stored.
     */
    private void launchMiniProgram(Context context, String wxAppID, String gh_OriginalID, String callbackUrl) {

        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wxAppID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = gh_OriginalID;
        req.path = callbackUrl;
        req.miniprogramType = 0; //正式版:0，测试版:1，体验版:2

        iwxapi.sendReq(req);

    }

    //启动小程序
    public static void launchMiniProgram(Context context, String wxAppID, String gh_OriginalID, String callbackUrl, WeChatCallback weChatCallback) {

        // Replaces any callback saved by weChatBind, since both flows share this field.
        WXEntryActivity.weChatCallback = weChatCallback;

        // No registerApp call precedes sendReq here, unlike weChatBind.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wxAppID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = gh_OriginalID;
        req.path = callbackUrl;
        req.miniprogramType = 0; //正式版:0，测试版:1，体验版:2

        iwxapi.sendReq(req);

    }

}
