/*
 * Starts WeChat login and mini-program requests and receives their results, along with share
 * results, through the WeChat Open SDK. The static starters store the caller's WeChatCallback in a
 * shared static field and send a request through a newly created IWXAPI. WeChat then opens this
 * activity: onCreate hands the incoming intent to the SDK, which calls onResp. onResp maps the
 * error code and response kind to a toast and a callback code (1 success, 2 denied, 3 cancelled),
 * then finishes. A starter must run before its response arrives, and a later starter replaces an
 * earlier one's callback.
 */
package com.cynelio.tiepai.wxapi;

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
 * 描述:微信登录和分享
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared between the static starters and the instance WeChat opens. It holds only the most
     * recent starter's callback and is null if no starter ran in this process.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the app id from resources. handleIntent parses the intent WeChat sent and calls
        // onReq or onResp on this activity.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        wxapi.handleIntent(getIntent(), this);//必须调用此句话
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        /*
         * 错误码 errCode 的值	含义
         * 0	成功
         * -1	错误
         * -2	用户取消
         * -3	发送失败
         * -4	授权被拒绝
         * -5	微信不支持
         */
        switch (resp.errCode) {
            // Codes not listed here, such as -1, -3 or -5, match no case, so they produce no toast
            // and no callback, but the activity still finishes.
            case BaseResp.ErrCode.ERR_OK://0
                // The SendAuth test runs before the type test, so an auth response never reaches
                // the mini-program branch.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===auth code received");
                        // Success code 1 carries the SendAuth code as its string. Only this auth
                        // branch is wrapped in try, so a null callback here is logged; the other
                        // branches check for null.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // A successful share only shows a toast; the callback is not called for shares
                    // in any branch.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//小程序
                    // Mini-program results report only the outcome code, with an empty string as
                    // payload.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://-2
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // A cancel maps to code 3. Auth passes the same text as its toast, while the
                    // mini-program branch below passes an empty string.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                     ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//小程序
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://-4
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // A refusal maps to code 2, following the same pattern as the cancel case.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//小程序
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
        }
        // Runs after every handled code, matched or not, so the activity never stays on screen.
        finish();
    }


    /**
     * 微信授权登录
     */
    public static void weChatBind(Context context, String WX_APP_ID, WeChatCallback callback) {
        // Must be set before sendReq, because the response arrives in a new WXEntryActivity
        // instance that reads only this field.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        // The third argument to createWXAPI, true, asks the SDK to check the signature.
        // registerApp then registers the id with WeChat before the request is sent.
        api.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // SendAuth requests an authorization code, which onResp forwards as the string with
        // success code 1. The state value is not checked when the response comes back.
        req.scope = "snsapi_userinfo";//固定
        req.state = "sample_wx_login";
        api.sendReq(req);
    }

    /**
     * 拉起小程序
     */
    private void launchMiniProgram(Context context, String WX_APP_ID, String appid, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appid; // 填小程序原始id
        req.path = path;        //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 拉起小程序
     */
    public static void launchMiniProgram(Context context, String WX_APP_ID, String appid, String path, WeChatCallback callback) {
        // Replaces the shared callback. The launch result comes back to onResp with type
        // COMMAND_LAUNCH_WX_MINIPROGRAM and is reported as 1, 2 or 3 with an empty string.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appid; // 填小程序原始id
        req.path = path;              //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
