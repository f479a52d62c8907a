/*
 * Requests WeChat login authorization or opens a mini-program, then reports WeChat's answer when
 * WeChat starts this activity. The static weChatCallback set by weChatBind or the public
 * launchMiniProgram links the sending call to onResp in the activity instance WeChat creates.
 * onCreate hands the intent to the SDK, which calls onResp. onResp shows a toast, calls back with
 * 1, 2 or 3 for agreed, denied or cancelled, and always ends with finish.
 */
package com.lorrivel.tiepai.wxapi;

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
     * Static so the reply-handling instance can reach the sender's callback. A new bind or launch
     * call overwrites the stored one.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the wx_appid resource with signature checking on. handleIntent synchronously calls
        // onReq or onResp.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        // app发送消息给微信，处理返回消息的回调
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes other than the three cases below produce no toast or callback, though finish still
        // runs.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝了授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // back is called directly on weChatCallback. weChatBind or the public
                    // launchMiniProgram must therefore have set it before an auth or mini-program
                    // reply arrives.
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share responses only toast and never reach the callback.
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }

                break;
            case BaseResp.ErrCode.ERR_OK:
                //用户同意了
                if (resp instanceof SendAuth.Resp) {
                    // Only this success branch wraps the callback in a try, so an exception from
                    // back is printed and finish still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Code 1 passes the authorization code from SendAuth.Resp as its message.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program results send only the status code, with an empty message.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消了
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
        }
        // Closes the activity on every outcome, since it only relays the reply.
        finish();
    }

    /**
     * 微信绑定
     *
     * @param context
     * @param weChatAppId
     * @param wcc
     */
    public static void weChatBind(Context context, String weChatAppId, WeChatCallback wcc) {
        weChatCallback = wcc;
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, weChatAppId, true);
        mWxApi.registerApp(weChatAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns this state value in the response, but onResp ignores it.
        req.state = "diandi_wx_login";
        mWxApi.sendReq(req);
    }


    /**
     * Same release-type request as the public overload, but the callback is not replaced. The
     * result goes to whichever callback was stored last.
     */
    private void launchMiniProgram(Context context, String weChatAppId, String sourceId, String url) {
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, weChatAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = sourceId; // 填小程序原始id
        req.path = url;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        mWxApi.sendReq(req);
    }

    /**
     * 打开小程序
     *
     * @param context
     */
    public static void launchMiniProgram(Context context, String weChatAppId, String sourceId, String url, WeChatCallback wcc) {
        // Only the newest caller is notified, because this replaces any earlier callback.
        weChatCallback = wcc;
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, weChatAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = sourceId; // 填小程序原始id
        req.path = url;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        mWxApi.sendReq(req);
    }

}
