/*
 * Starts WeChat login and mini-program launch requests, and receives the SDK's responses to those
 * requests and to shares. A static entry point stores the caller's WeChatCallback in a shared
 * static field and sends the request. WeChat then starts this activity, onCreate passes the intent
 * to handleIntent, and onResp reports the outcome to the stored callback and finishes. The entry
 * point must therefore run before the response arrives, and a later call replaces an earlier
 * callback.
 */
package com.caldavo.tiepai.wxapi;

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
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid string resource, and the third argument turns on
        // signature checking. handleIntent parses the intent that launched this activity and
        // dispatches it to onReq or onResp.
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 必须实现IWXAPIEventHandler类
     */
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    /**
     * 实现并重写onResp方法，获取到返回值
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Callback codes are 1 for success, 3 for cancel and 2 for denial. The second argument is
        // the auth code, a message or an empty string. Share results only show a toast, and any
        // other error code goes straight to finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK://用户同意
                if (resp instanceof SendAuth.Resp) {
                    // Exceptions thrown by the toast or the callback are printed here, so finish()
                    // below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//分享
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp)
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp)
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            default:
                break;
        }
        // Runs for every response, the default case included, so the activity never stays on
        // screen.
        finish();
    }

    /**
     * 微信授权登录
     */
    public static void weChatBind(Context mContext, String appid, WeChatCallback weChatCallback) {
        // Set before sendReq so that onResp finds this callback when WeChat answers.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appid, true);
        api.registerApp(appid);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope. The state is a fixed value that onResp never checks.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    // 小程序跳转
    private void launchMiniProgram(Context mContext, String appid, String oriId, String path) {
        // Uses the two-argument factory and sends without registerApp, and stores no callback.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = oriId; // 填小程序原始id
        req.path = path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    // 静态 小程序跳转
    public static void launchMiniProgram(Context mContext, String appid, String oriId, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = oriId; // 填小程序原始id
        req.path = path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
