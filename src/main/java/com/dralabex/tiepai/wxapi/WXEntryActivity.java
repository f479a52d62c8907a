/*
 * Receives the WeChat SDK's answers to login, share and mini-program requests and turns them into
 * toasts and WeChatCallback calls. The static weChatBind and the public launchMiniProgram store a
 * callback in the shared static field and send a request through the SDK. When WeChat returns, it
 * starts this activity, onCreate hands the intent to the SDK, and the SDK calls onResp. onResp
 * maps the result code and response kind to a status and text for the stored callback, then
 * finishes the activity. The callback is a single static slot, so each new request replaces the
 * callback of any request still waiting.
 */
package com.dralabex.tiepai.wxapi;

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

/**
 * 微信登录、分享及小程序回调入口。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set by weChatBind and the public launchMiniProgram before each request; onResp skips the
     * callback when a result arrives before either call has set it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 接收传递回来的数据
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        // handleIntent parses the incoming intent and calls onReq or onResp on this activity, so
        // all of the result handling runs from here.
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }


    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }


    // 回调状态：1 成功，2 拒绝，3 取消；类型 19 为拉起小程序
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Within each case the response kind is tested in a fixed order: login, then share, then
        // the mini-program type. Share results only show a toast and never reach the callback.
        switch (resp.errCode) {
            // Any other errCode, such as a send failure, does nothing here but still reaches
            // finish below, so no callback fires for it.
            default:
                break;

            //操作成功
            case BaseResp.ErrCode.ERR_OK:

                //获取授权临时 code
                if (resp instanceof SendAuth.Resp) {
                    // Only this branch catches exceptions, so a callback failure after a
                    // successful login is logged; every other callback call is only guarded
                    // against a missing callback.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The second argument is the temporary authorisation code returned by
                        // WeChat. The other outcomes pass a short message or an empty string
                        // instead.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;

            //用户取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:

                //授权操作
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;

            //用户拒绝
            case BaseResp.ErrCode.ERR_AUTH_DENIED:

                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
        }
        //关闭微信回调Activity
        finish();
    }

    /**
     * Stores the callback before sending so that onResp can find it. The request goes through an
     * SDK instance created with signature checking on and registered under wxAppId.
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo"; // 应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
        req.state = "diandi_wx_login"; // 用于保持请求和回调的状态，授权请求或原样带回
        api.sendReq(req);
    }

    /**
     * 使用微信小程序
     */
    private void launchMiniProgram(Context context, String appID, String originalId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalId; //小程序的原始ID
        req.path = path; //拉起小程序的路径

        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2

        api.sendReq(req);
    }

    /**
     * Uses the two-argument factory and sends without calling registerApp. A result that comes
     * back here is reported as status 1, 2 or 3 with an empty message.
     */
    public static void launchMiniProgram(Context context, String appID, String originalId, String path,
                                         WeChatCallback callback) {
        weChatCallback = callback;
        //微信appId
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //小程序的原始ID
        req.userName = originalId;
        //拉起小程序的路径
        req.path = path;

        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2

        api.sendReq(req);
    }
}
