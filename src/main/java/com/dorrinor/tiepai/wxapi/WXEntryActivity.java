/*
 * Starts WeChat login and mini program launches through the Tencent Open SDK and turns the replies
 * into WeChatCallback calls. A static starter stores the caller's callback in weChatCallback and
 * sends a request. WeChat then opens this activity: onCreate hands the intent to the SDK, and
 * onResp maps the error code and response kind to status 1 (success), 2 (denied) or 3 (cancelled),
 * shows toasts for auth and share results, and closes the activity. Only one callback is held at a
 * time, so a later starter call replaces an earlier one.
 */
package com.dorrinor.tiepai.wxapi;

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
     * Set by weChatBind or launchMiniProgram before the request goes out; onResp skips it when it
     * is null, so an auth or mini program result arriving with no starter call is dropped.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent parses the intent WeChat launched this activity with and calls onReq or
        // onResp on this instance.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Any error code other than these three falls to default, so it gets no toast and no
        // callback, and the activity just finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    // 小程序回调
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    // 小程序回调
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // The try block catches whatever back throws, including the exception raised
                    // when weChatCallback is null, so the auth code is dropped and finish still
                    // runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    // 小程序回调
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            default:
                break;
        }
        // The activity sets no layout and exists only to receive the response, so it closes once
        // the response is dispatched.
        finish();
    }

    public static void weChatBind(Context context, String wxAppID, WeChatCallback callback) {
        // The callback is stored before the request goes out so onResp can report to it. On
        // success onResp passes the auth code as the message with status 1. The state value is
        // sent with the request, but onResp never compares it.
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wxAppID, true);
        wxapi.registerApp(wxAppID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);
    }

    /**
     * Sends the same release-type request as the public overload but leaves weChatCallback
     * unchanged, so its result reaches whichever callback an earlier starter stored.
     */
    private void launchMiniProgram(Context mContext,String wxAppID,String id,String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxAppID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);

    }
    /**
     * Its result returns as a type 19 response, which onResp maps to status 1, 2 or 3 with an
     * empty message.
     */
    public static void launchMiniProgram(Context mContext,String wxAppID,String id,String path,WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxAppID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);

    }
}
