/*
 * Handles WeChat SDK callbacks for login authorization, sharing and mini-program launches, and
 * provides static entry points that send an authorization request or open a mini-program.
 * weChatBind and the public launchMiniProgram first put the caller's callback into the shared
 * static field and then send their request. When WeChat hands control back, it starts this
 * activity; onCreate gives the intent to the SDK, and the SDK calls onResp. onResp shows a toast,
 * reports a status to the callback for authorization and mini-program responses, and then finishes
 * without showing any screen.
 */
package com.sq0929.sqb.wxapi;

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
     * Shared by every caller; each weChatBind or launchMiniProgram call overwrites it, so only the
     * most recent caller's callback is invoked, and a null value throws on the mini-program
     * branches.
     */
    public static WeChatCallback weChatCallback;

    protected void onCreate(Bundle arg) {
        // Builds an API object from the wx_appid string resource and asks it to parse the
        // launching intent, which leads to a call to onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(arg);
    }

    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    /**
     * Statuses sent to the callback: 1 on success, 3 on a user cancel, 2 on a denial. On success
     * the authorization code is passed; on an authorization cancel or denial the toast text is
     * passed; type 19 responses pass "". Share responses only show a toast, and an unlisted
     * errCode goes straight to finish().
     */
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        SendAuth.Resp authResp;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK://成功
                if (resp instanceof SendAuth.Resp) {
                    // A failure inside this block, including one from the callback, is printed and
                    // swallowed, so the activity still finishes.
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        authResp = (SendAuth.Resp) resp;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, authResp.code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                } else if (resp.getType() == 19) { // 拉起小程序的返回
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消发送 或者分享取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    // This null check means an authorization cancel with no callback set only
                    // shows the toast and then finishes.
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://鉴权失败  或者拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    // Same guard for a denied authorization: with no callback set, only the toast
                    // appears.
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(2, "");
                }
                break;
            default:
        }
        // Reached after every response, so each launch of this activity forwards at most one
        // result and then closes.
        finish();
    }


    //**微信绑定授权
    public static void weChatBind(Context mContext, String appId, WeChatCallback callback) {
        // Set before sending, so the response for this request finds this callback in place.
        WXEntryActivity.weChatCallback = callback;
        final String APP_ID = appId;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
        // 将应用的appId注册到微信
        api.registerApp(APP_ID);

        // onResp later passes the code from the matching SendAuth.Resp to the callback stored
        // above.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 打开微信小程序
     *
     * @param context
     * @param mWxAppId 应用在微信的appId
     * @param mOrigId  小程序原始id
     * @param mPath    小程序页面路径
     */
    private void launchMiniProgram(Context context, String mWxAppId, String mOrigId, String mPath) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, mWxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mOrigId; // 填小程序原始id
        req.path = mPath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);


    }

    /**
     * 打开微信小程序
     *
     * @param context
     * @param mWxAppId 应用在微信的appId
     * @param mOrigId  小程序原始id
     * @param mPath    小程序页面路径
     */
    public static void launchMiniProgram(Context context, String mWxAppId, String mOrigId, String mPath, WeChatCallback callback) {
        // The stored callback is the one the type 19 branches of onResp report to.
        WXEntryActivity.weChatCallback = callback;
        // Uses the two-argument factory and skips registerApp, unlike weChatBind.
        IWXAPI api = WXAPIFactory.createWXAPI(context, mWxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mOrigId; // 填小程序原始id
        req.path = mPath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);


    }
}
