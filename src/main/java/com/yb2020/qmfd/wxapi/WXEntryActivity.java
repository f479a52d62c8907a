/*
 * Receives WeChat OpenSDK results for login, sharing and mini-program launches, and turns them
 * into toasts and WeChatCallback calls. The static weChatBind and launchMiniProgram methods first
 * store the caller's callback in a shared static field, then send a request through IWXAPI. The
 * SDK later opens this activity, and onCreate hands its intent to handleIntent, which calls onReq
 * or onResp. onResp maps the error code and response kind to a status of 1 (success), 3 (cancel)
 * or 2 (denied), then finishes. A newer request replaces the callback of an older one still
 * waiting.
 */
package com.yb2020.qmfd.wxapi;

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
     * Links the static senders to whichever activity instance later receives the result; it holds
     * the callback from the latest weChatBind or public launchMiniProgram call and is never
     * cleared here.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The app id comes from the wx_appid resource, not from the senders' appId. No content
        // view is set, so the activity only relays this result.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    //微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes other than these three match no case, so no toast or callback fires, but finish()
        // below still runs.
        switch (resp.errCode) {
            // Login and share results are recognised by class, mini-program launches by getType. A
            // share result only shows a toast and never reaches the callback.
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                if (resp instanceof SendAuth.Resp) {
                    try {
                        //用于获取授权code
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // On success the status is 1 and the message is the authorization code;
                        // any exception here is caught and printed so finish() is still reached.
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"分享成功");
                }else if(resp.getType()== ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    //用于返回回调数据
                    if (weChatCallback != null) weChatCallback.back(1,"");
                }
                break;
            // Cancellation reports status 3, with a text for login and an empty string for a
            // mini-program launch; denial below uses status 2 in the same pattern.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"授权取消");
                    weChatCallback.back(3,"授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"分享取消");
                }else if(resp.getType()== ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"拒绝授权");
                    weChatCallback.back(2,"拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"分享拒绝");
                }else if(resp.getType()== ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    weChatCallback.back(2,"");
                }
                break;
        }

        // Runs after every response, handled or not, so each result closes the activity.
        finish();
    }

    //用于微信登录
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        // Set before sendReq because the result arrives in a separate activity instance that can
        // reach the callback only through this static field.
        WXEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope requests an authorization code; the fixed state string travels
        // with the request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    //用于跳转小程序
    private void launchMiniProgram(Context context,String appId,String userName,String path){
        // Builds the same release-type request as the public overload, but leaves the stored
        // callback unchanged and does not register the app first.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //填小程序原始id
        req.userName = userName;
        //拉起小程序页面的可带参路径
        req.path = path;
        //可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback){
        // Stored first so onResp can report the launch result; the request always targets the
        // release version of the mini program.
        WXEntryActivity.weChatCallback=weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        //填小程序原始id
        req.userName = userName;
        //拉起小程序页面的可带参路径
        req.path = path;
        //可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);

    }
}
