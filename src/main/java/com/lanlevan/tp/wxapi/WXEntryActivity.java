/*
 * Sends WeChat login and mini-program launch requests and receives their results. The static
 * weChatBind and launchMiniProgram methods store the caller's callback in the shared static field,
 * then send a request through a newly created IWXAPI. When WeChat answers, it starts this
 * activity. onCreate hands the intent to the SDK, which calls onResp. onResp turns the error code
 * into status 1, 2 or 3, reports it to that callback and finishes the activity. Share responses
 * only show a toast. Because the callback is static, a later request replaces the listener of an
 * earlier request that has not been answered yet.
 */
package com.lanlevan.tp.wxapi;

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
     * Shared by every instance and overwritten by each weChatBind or launchMiniProgram call, so
     * only the latest caller hears the result; onResp skips it when null on denied or cancelled
     * results.
     */
    public static WeChatCallback weChatCallback;

    /**
     * The app id comes from the wx_appid string resource. Passing true asks the SDK to check the
     * signature of the calling app.
     */
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent parses the intent that WeChat started this activity with, then calls onReq
        // or onResp on this activity as the handler.
        mWxApi.handleIntent(getIntent(), this);
        //如果没回调onResp，八成是这句没有写
        super.onCreate(savedInstanceState);
    }


    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are only logged. Unlike onResp, this path does not call
        // finish.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Statuses sent to the callback are 1 for success, 2 for denied and 3 for cancelled, the
        // same for login and mini-program results. Any other error code falls to default: no
        // callback runs, but the activity still finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {//拒绝授权
                if (resp instanceof SendAuth.Resp) {// 拒绝微信登录
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // For login, the toast text is also passed as the message. The mini-program
                    // branch below passes an empty message.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {// 拒绝微信分享
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {// 微信小程序
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;

            }
            case BaseResp.ErrCode.ERR_USER_CANCEL: {//取消授权
                if (resp instanceof SendAuth.Resp) {// 微信
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {// 微信小程序
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;

            }
            case BaseResp.ErrCode.ERR_OK: {
                // For login, the message is the authorization code taken from SendAuth.Resp,
                // giving back(1, code).
                if (resp instanceof SendAuth.Resp) {
                    // An exception from the toast or the callback is caught here, so the break and
                    // finish below still run.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        //用户同意，返回code值
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {// 微信小程序
                    // A mini-program success reports status 1 with an empty message.
                    weChatCallback.back(1, "");
                }
                break;

            }
            default:
                break;
        }
        // Runs after every response, handled or not, so the activity closes once WeChat has
        // returned.
        finish();
    }

    /**
     * Stores the callback before sending, so it is in place when onResp runs. Then it registers
     * the app id with the SDK and sends an auth request with scope snsapi_userinfo and a fixed
     * state string. The result arrives later in onResp: status 1 with the code, or 2 or 3 with a
     * reason text.
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback wechatCallback) {
        weChatCallback = wechatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    private void launchMiniProgram(Context context, String wxAppId, String weixinSourceId, String weixinPath) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = weixinSourceId; // 填小程序原始id
        req.path = weixinPath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;
        api.sendReq(req);
    }

    /**
     * Stores the callback, then asks WeChat to open the mini program whose original id is
     * weixinSourceId, at the page weixinPath, with miniprogramType 0. Unlike weChatBind, this
     * creates the API without the signature-check flag and does not call registerApp.
     */
    public static void launchMiniProgram(Context context, String wxAppId, String weixinSourceId, String weixinPath, WeChatCallback wechatCallback) {
        weChatCallback = wechatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = weixinSourceId; // 填小程序原始id
        req.path = weixinPath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;
        api.sendReq(req);
    }


}
