/*
 * Runs WeChat login, sharing and mini-program launch round trips. The static weChatBind and
 * launchMiniProgram store the caller's WeChatCallback in the static weChatCallback field and send
 * a request through IWXAPI. WeChat later starts this activity, and onCreate hands its intent to
 * the SDK so that onResp runs. onResp turns the result into a callback code (1 approved, 2 denied,
 * 3 cancelled) or a toast, then finishes. Because the callback lives in one static field, a
 * starter must run before the response arrives, and each new request replaces the previous
 * callback.
 */
package com.briviza.tp.wxapi;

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
 * 微信应用界面（用于登陆结果回调）
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared by the static starters and the activity instance WeChat creates; only the most
     * recently assigned callback receives results.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The app id comes from the wx_appid string resource, so it has to match the id the
        // request was sent with; handleIntent decodes the intent and calls back into onReq or
        // onResp.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat starts are only logged; the activity is not finished here.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Only ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED are handled, and any other code just
        // finishes. Inside each case the response picks the flow: SendAuth for login,
        // SendMessageToWX for sharing, otherwise the mini-program command type.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 微信分享与登录公用回调，根据返回类型进行判断
                if (resp instanceof SendAuth.Resp) {//登陆

                    //用户同意  
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // On approval the callback gets code 1 with WeChat's authorization code;
                        // the try block also catches anything the callback throws, so finish()
                        // still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {//分享

                    // Sharing only shows a toast, in every case; no callback is made.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");

                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//打开小程序
                    // Example: a mini program opened by the static launchMiniProgram that returns
                    // ERR_OK reports (1, "").
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:

                if (resp instanceof SendAuth.Resp) {//登陆

                    //用户取消
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");

                } else if (resp instanceof SendMessageToWX.Resp) {//分享

                    ToastHelper.INSTANCE.shortToast(this, "分享取消");

                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//打开小程序
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:

                if (resp instanceof SendAuth.Resp) {//登陆

                    //用户拒绝授权
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Denial reports code 2, while cancel above reports 3; in both, login passes
                    // the toast text as the message and mini-program launches pass an empty
                    // string.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");

                } else if (resp instanceof SendMessageToWX.Resp) {//分享

                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");

                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//打开小程序
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            default:
                break;
        }
        // Runs for every response, handled or not, so the screen never stays open after a result.
        finish();
    }


    /**
     * 微信开放平台登录授权
     */
    public static void weChatBind(Context context, String wx_appid, WeChatCallback callback) {

        // Stored before sending so that onResp, which runs later in a new activity instance, can
        // reach it.
        weChatCallback = callback;

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid, true);
        // 将应用的appId注册到微信
        api.registerApp(wx_appid);

        SendAuth.Req req = new SendAuth.Req();
        //应用授权作用域，获取用户个人信息
        req.scope = "snsapi_userinfo";
        // A fixed state value; onResp does not read it back.
        req.state = "diandi_wx_login";

        api.sendReq(req);
    }


    /**
     * Builds the same launch request as the public overload but leaves weChatCallback as it was.
     */
    private void launchMiniProgram(Context mContext, String wx_appid, String targetId, String targetPath) {

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wx_appid);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = targetId; // 填小程序原始id
        req.path = targetPath;
        // 打开正式版
        req.miniprogramType = 0;

        api.sendReq(req);
    }

    /**
     * 认证并打开微信小程序
     */
    public static void launchMiniProgram(Context context, String wx_appid, String targetId, String targetPath, WeChatCallback callback) {

        weChatCallback = callback;

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid);

        // The API here is created without the signature-check flag, and registerApp is not called
        // before sending.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = targetId; // 填小程序原始id
        req.path = targetPath;
        // 打开正式版
        req.miniprogramType = 0;

        api.sendReq(req);
    }
}
