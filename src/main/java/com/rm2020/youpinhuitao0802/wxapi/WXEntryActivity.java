/*
 * Handles the responses WeChat returns after a login authorization, a share, or a mini-program
 * launch requested by this app. The static weChatBind and the static launchMiniProgram store the
 * caller's WeChatCallback in a static field and then call sendReq. When WeChat answers, it starts
 * this activity; onCreate gives the intent to the SDK, which calls onResp. onResp turns the SDK
 * error code into callback code 1 (success), 2 (denied) or 3 (cancelled), shows a toast, and
 * finishes. Only one callback is held at a time, so a newer request overwrites the callback of an
 * older one that is still pending.
 */
package com.rm2020.youpinhuitao0802.wxapi;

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
     * Shared by all instances; it is written before each request, read in onResp, and nothing
     * shown clears it afterwards.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle bundle) {
        // The app id is read from the wx_appid resource, not taken from the id given to
        // weChatBind.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        // handleIntent decodes the WeChat result carried by the intent and calls onReq or onResp
        // on this activity.
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(bundle);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are logged only, and this path does not call finish().
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Logged before the switch, so responses with codes the switch does not handle are still
        // recorded.
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + "," +
                "resp.errStr=" + resp.errStr);
        // callback codes: 1 = success, 2 = denied, 3 = cancelled
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // A successful authorization passes the code WeChat issued, as in back(1, code).
                // The try catches and prints any exception from the toast, the log or the
                // callback, so finish() still runs.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // A share result shows a toast only and never calls the callback.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A successful mini-program launch reports 1 with an empty string.
                    weChatCallback.back(1, "");
                }
                break;
            // A user cancel becomes code 3; the authorization case also passes the toast text as
            // the string.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            // A denial becomes code 2, with the toast text passed for authorization.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
        }
        // Codes outside the three cases get no toast and no callback, but the activity is finished
        // in every case.
        finish();
    }

    /**
     * 微信授权
     */
    public static void weChatBind(Context mContext, String mWechatAppid, WeChatCallback callback) {
        // Stored before sendReq, because the response reaches a new activity instance that can see
        // the caller only through this field.
        weChatCallback = callback;
        //通过WXAPIFactory工厂获取IWXApI的示例
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, mWechatAppid, true);
        //将应用的appid注册到微信
        api.registerApp(mWechatAppid);

        //授权类的api使用示例如下，微信终端会弹出一个页面，用户点击授权确认后，微信终端将授权信息返回
        final SendAuth.Req req = new SendAuth.Req();
        //应用的作用域，获取个人信息
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        // The call returns once the request is handed to WeChat; the result arrives later in
        // onResp.
        api.sendReq(req);
    }

    /**
     * 微信小程序跳转
     */
    private void launchMiniProgram(Context mContext, String mWechatAppid, String sourceId, String targetUrl) {
        // This instance method leaves weChatCallback untouched, so its result goes to the last
        // stored callback.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, mWechatAppid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = sourceId; // 需要融合跳转的原始ID
        req.path = targetUrl;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选 打开小程序的版本
        api.sendReq(req);
    }


    /**
     * 这个方法才是静态跳转
     */
    public static void launchMiniProgram(Context mContext, String mWechatAppid, String sourceId, String targetUrl, WeChatCallback
            callback) {
        // The callback is stored so that onResp can report the COMMAND_LAUNCH_WX_MINIPROGRAM
        // result as 1, 2 or 3.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, mWechatAppid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = sourceId; // 需要融合跳转的原始ID
        req.path = targetUrl;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选 打开小程序的版本
        api.sendReq(req);
    }


}
