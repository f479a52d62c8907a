/*
 * Handles WeChat login authorization and mini-program launch, reporting their outcomes to a
 * WeChatCallback. weChatBind or launchMiniProgram stores the callback in a static field and sends
 * a request to WeChat. The reply is delivered to this activity, and onCreate passes it through the
 * SDK to onResp. onResp chooses a toast and a result code from the error code and the response
 * kind, then finishes. Because the field is shared, a second request made before the first reply
 * arrives redirects that reply to the newer callback.
 */
package com.ellevex.tiepai.wxapi;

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
     * Shared across instances: the static request methods write it, and onResp on the instance
     * created for the reply reads it.
     */
    public  static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing true turns on the SDK's signature check; handleIntent decodes the reply and
        // calls back into onReq or onResp here.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);

        // The callback codes are 1 for success, 3 for cancellation and 2 for denial; a denied
        // login, for instance, calls back(2, "拒绝授权"). Share responses produce only a toast.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //发送成功
                if (baseResp instanceof SendAuth.Resp) {
                    //当前回调为登录授权回调，携带相关code
                    try {
                        //Authentication result:code
                        String code = ((SendAuth.Resp) baseResp).code;
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Delivers the login code; an exception from the callback is caught below
                        // and printed, so onResp still reaches finish.
                        weChatCallback.back(1,code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == 19) { // 小程序启动回调
                    // Only this branch skips the callback when none has been stored, so a
                    // successful mini-program reply without a registered callback just closes the
                    // activity.
                    if (weChatCallback != null) {
                        weChatCallback.back(1,"");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //发送取消
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3,"授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == 19) {
                    // Cancelled mini-program launches report code 3 with an empty message, unlike
                    // login, which passes a text.
                    weChatCallback.back(3,"");
                }

                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //发送被拒绝
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2,"拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == 19) {
                    weChatCallback.back(2,"");
                }

                break;
            // Unlisted error codes produce neither a toast nor a callback.
            default:
                break;
        }

        // Runs after every handled reply, closing the entry activity whatever the outcome.
        finish();
    }


    /**
     * @description 微信登陆授权认证
     **/
    public static void weChatBind(Context context, String appId, WeChatCallback cb) {
        weChatCallback=cb;
        IWXAPI api =WXAPIFactory.createWXAPI(context,appId,true);
        // The app id is registered before sendReq; the result comes back asynchronously via
        // onResp, not from this method.
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo"; // scope的值
        // Sent with the request and returned by WeChat in the reply; onResp never compares it.
        req.state = "diandi_wx_login";
        api.sendReq(req);

    }


    /**
     * 微信唤起小程序
     */
    private  void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
    /**
     * Sets the shared callback first so the launch reply can be reported; this path neither
     * registers the app id nor enables the signature check.
     */
    public  static void launchMiniProgram(Context context, String appId, String userName, String path,WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback=weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
