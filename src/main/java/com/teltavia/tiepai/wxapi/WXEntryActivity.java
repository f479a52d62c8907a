/*
 * Receives WeChat's replies to login authorization, message sharing and type-19 requests, shows a
 * toast where one applies, reports the outcome through a static callback and finishes. Callers
 * start a flow with weChatBind or launchMiniProgram, which store their callback in weChatCallback
 * and send the request. WeChat then launches a new instance of this activity, and onCreate hands
 * its intent to the SDK, which calls onResp. Because the callback lives in one static field,
 * overlapping flows share it, and the newest starter's callback receives every later reply.
 */
package com.teltavia.tiepai.wxapi;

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
     * Static, so it outlives the starter's activity and is visible to the instance WeChat
     * launches. It is not reset after a reply.
     */
    public static WeChatCallback weChatCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The third argument asks the SDK to check the signature; the app id comes from resources,
        // not from the starter's argument.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Outcomes map to codes 1 (ok), 2 (denied) and 3 (cancelled). Share replies only produce
        // toasts. Any other errCode skips the switch and goes straight to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    // Guarded, so a type-19 denial with no stored callback just falls through to
                    // finish.
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // This branch catches failures; a null weChatCallback here is caught
                    // and logged.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // The authorization code from SendAuth.Resp is the payload passed with
                        // success code 1.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Placed after the switch so every reply that gets this far, whatever its code or type,
        // closes the activity.
        finish();

    }


    /**
     * 微信授权
     */
    public static void weChatBind(Context activity, String appid, WeChatCallback call) {
        // Set first so the reply, handled in a new instance, finds this caller's callback.
        weChatCallback = call;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appid, true);
        // Registration happens on the same API object that then sends the request.
        api.registerApp(appid);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";  //选择不同模式 获取微信开放平台登录所需的参数
        // Sent with the request; the reply handler here never compares it.
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    //小程序
    private void launchMiniProgram(Context activity, String appid, String mPID, String mPPath) {
        // Does not touch weChatCallback, so a reply to this launch reaches whichever callback was
        // stored before.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, appid); // 通过WXAPIFactory工厂，获取IWXAPI的实例

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mPID;  // 填小程序原始id
        req.path = mPPath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(req);
    }

    /**
     * 拉起微信小程序
     */
    public static void launchMiniProgram(Context activity, String appid, String mPID, String mPPath, WeChatCallback call) {
        // Overwrites any callback still waiting from an earlier flow.
        weChatCallback = call;
        // Created without the signature-check flag and sent without registerApp, unlike
        // weChatBind.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, appid); // 通过WXAPIFactory工厂，获取IWXAPI的实例
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mPID;  // 填小程序原始id
        req.path = mPPath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(req);
    }

}
