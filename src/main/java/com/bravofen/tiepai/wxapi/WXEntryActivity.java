/*
 * Receives results that the WeChat Open SDK sends back to the app, and reports login-binding and
 * mini-program results to a WeChatCallback; share results are only shown as toasts. The static
 * starters weChatBind and launchMiniProgram first store the caller's callback in the shared static
 * field, then send a request through the SDK. WeChat later starts this activity, and its onCreate
 * hands the intent to the SDK, which calls onResp. onResp picks a branch from the error code and
 * the response type, reports the result, and closes the activity. A starter must therefore run
 * before its response arrives, and onResp uses whichever callback was stored last.
 */
package com.bravofen.tiepai.wxapi;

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
     * Written by the static starters and read by onResp in the activity instance that WeChat
     * launches. Login and mini-program requests share this one slot, so a newer request replaces
     * the callback of an older pending one.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid string resource, and the third argument asks the SDK
        // to check the calling WeChat app's signature.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Parses the launching intent and calls onReq or onResp on this activity, so result
        // handling runs from inside onCreate.
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    //微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq req) {
        // Requests started by WeChat are only logged, and this path does not call finish.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    //发送到微信请求的响应结果
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Inside each case, SendAuth.Resp marks a login, SendMessageToWX.Resp a share, and a
        // COMMAND_LAUNCH_WX_MINIPROGRAM type a mini-program launch. The callback code is 2 for
        // denied, 3 for cancelled and 1 for success.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Login failures pass the toast text as the message, mini-program results pass
                    // an empty string, and shares never reach the callback.
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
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
            case BaseResp.ErrCode.ERR_OK: {
                if (resp instanceof SendAuth.Resp) {
                    // Catches anything the toast or the callback throws, so finish below still
                    // runs after a successful login.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // On success the message argument carries the authorization code WeChat
                        // returned, for example back(1, code), instead of a text such as back(3,
                        // "授权取消") for a cancel.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            }
            // Other error codes report nothing to the callback; they only close the activity.
            default: {
                break;
            }
        }

        // Closes the activity after the result is routed; it never sets a layout of its own.
        finish();
    }

    /**
     * 绑定微信
     *
     * @param mContext
     * @param wx_appid
     * @param weChatCallback 绑定微信结果回调
     */
    public static void weChatBind(Context mContext, String wx_appid, WeChatCallback weChatCallback) {
        // Stored before sendReq so that the callback is in place when WeChat's response starts
        // this activity.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wx_appid, true);
        api.registerApp(wx_appid);

        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope. WeChat echoes the state string back in the response, but
        // onResp does not compare it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    /**
     * Builds the same launch request as the static overload but leaves weChatCallback unchanged,
     * so its result goes to whichever callback was stored last. Neither overload calls
     * registerApp.
     */
    private void launchMiniProgram(Context mContext, String wx_appid, String wx_user_name, String wx_path) {
        IWXAPI miniAPI = WXAPIFactory.createWXAPI(mContext, wx_appid);
        WXLaunchMiniProgram.Req launchMiniReq = new WXLaunchMiniProgram.Req();
        launchMiniReq.userName = wx_user_name; // 填小程序原始id
        launchMiniReq.path = wx_path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        launchMiniReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        miniAPI.sendReq(launchMiniReq);
    }

    public static void launchMiniProgram(Context mContext, String wx_appid, String wx_user_name, String wx_path, WeChatCallback weChatCallback) {
        // Lets onResp report the launch as 1, 2 or 3 with an empty message.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI miniAPI = WXAPIFactory.createWXAPI(mContext, wx_appid);
        WXLaunchMiniProgram.Req launchMiniReq = new WXLaunchMiniProgram.Req();
        launchMiniReq.userName = wx_user_name; // 填小程序原始id
        launchMiniReq.path = wx_path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        launchMiniReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        miniAPI.sendReq(launchMiniReq);
    }

}
