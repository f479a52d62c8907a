/*
 * Runs WeChat login and mini-program launches and handles the replies WeChat sends back. The
 * static starters store the caller's WeChatCallback in a shared static field and send a request
 * through a new IWXAPI. WeChat later opens this activity: onCreate passes the intent to the SDK,
 * and onResp reports the outcome to the stored callback and closes the screen. Each starter
 * overwrites the field, so only the latest caller is notified. The field must be set before a
 * cancel, denial or type 19 reply arrives.
 */
package com.hm0530.hmsm.wxapi;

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
     * Shared by all instances and both static starters; it holds whichever callback was passed
     * last.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creates the SDK handle from the app id resource with signature checking on. handleIntent
        // parses the launching intent and dispatches it to onReq or onResp on this object.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged, and the activity is not finished here.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // The callback status codes are 1 for success, 3 for cancel and 2 for denial. Any other
        // error code skips all three cases and goes straight to finish, with no toast and no
        // callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK://成功
                // A login success passes the authorization code as the message, as in back(1,
                // code). An exception here, including one from an unset callback, is printed and
                // the activity still finishes.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//分享
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(1, "");//跳转小程序
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");//用户取消
                } else if (resp instanceof SendMessageToWX.Resp) {//分享
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");//拒绝
                } else if (resp instanceof SendMessageToWX.Resp) {//分享
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(2, "");
                }
                break;
        }
        // Runs for every reply, whether handled or not, so the activity closes after each
        // response.
        finish();
    }

    /**
     * Stores the callback, registers appkey and sends a login request for the user-info scope with
     * a fixed state string. The answer returns later through onResp as a SendAuth response.
     */
    public static void weChatBind(Context context, String appkey, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appkey, true);
        api.registerApp(appkey);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Sends the same release-build launch request but leaves the stored callback as it was.
     */
    private void launchMiniProgram(Context context, String appkey, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appkey);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback, then asks WeChat to open the release build of mini-program userName at
     * path. Unlike weChatBind, this creates the API without the signature flag and never calls
     * registerApp.
     */
    public static void launchMiniProgram(Context context, String appkey, String userName, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appkey);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }
}
