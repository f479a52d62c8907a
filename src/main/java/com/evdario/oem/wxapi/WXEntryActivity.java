/*
 * Connects the app to the WeChat app for login authorization, share results and mini program
 * launches. The static weChatBind and launchMiniProgram store the caller's WeChatCallback in a
 * static field and send a request through the WeChat SDK. WeChat then starts this activity with
 * the answer, and onCreate passes that intent to the SDK. The SDK calls onResp, which turns the
 * error code and response kind into a toast and a callback code before finishing.
 */
package com.evdario.oem.wxapi;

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
     * Static and overwritten by each weChatBind or launchMiniProgram call, so only the most recent
     * caller is notified; it is null until one of those has run, and onResp then notifies
     * nobody.
     */
    public static WeChatCallback weChatCallback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the wx_appid string resource, not the appId handed to the static senders; true asks
        // the SDK to check app signatures.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Dispatches the launching intent to onReq or onResp; with no onNewIntent override, later
        // intents to a live instance are not handled.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:"+req);

    }


    /**
     * 发送一个sendReq后，收到微信的回应结果
     * 回调码：1 成功，2 拒绝，3 取消
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Within each code, login is told apart by SendAuth.Resp, share by SendMessageToWX.Resp
        // and mini program launch by command type. Shares only toast, and any other errCode
        // reaches default with no toast or callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if(resp.getType()== ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if(resp.getType()== ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                //用户同意授权
                if (resp instanceof SendAuth.Resp) {
                    // An exception from the toast, log or callback is printed here, so the method
                    // still reaches finish().
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // On success the second argument is the authorization code from the
                        // response rather than a message.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }else if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }

                break;

            default:
                break;
        }
        // Runs for every response, because the activity sets no layout and exists only to receive
        // the result.
        finish();
    }


    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // Set before sending, since onResp runs in a separately started activity and can reach the
        // caller only through this field.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // The state value goes out with the request; onResp does not read it back.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);

    }

    /**
     *
     * @param appId  微信开放平台的appid
     * @param userName 小程序的原始id 如：gh_12asda
     * @param path 小程序的页面路径
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {

        // Stores no callback and skips registerApp, so its result goes to whichever callback was
        // last stored.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的路径 例如：pages/index/index
        req.miniprogramType = 0;// 正式版
        api.sendReq(req);
    }
    /**
     *
     * @param appId  微信开放平台的appid
     * @param userName 小程序的原始id 如：gh_12asda
     * @param path 小程序的页面路径
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback callback) {
        weChatCallback = callback;
        // Unlike weChatBind, this has no signature check and no registerApp. The answer reaches
        // onResp's mini program branches, which report 1, 2 or 3 with an empty message.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的路径 例如：pages/index/index
        req.miniprogramType = 0;// 正式版
        api.sendReq(req);
    }


}
