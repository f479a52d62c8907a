/*
 * Handles WeChat's replies to login, share and mini-program requests by showing toasts and calling
 * a static WeChatCallback. weChatBind and the public launchMiniProgram put the caller's callback
 * into that field and send a request through the WeChat SDK. When WeChat returns, it starts this
 * activity; onCreate hands the intent to the SDK, which calls onResp with this activity as the
 * handler. onResp turns the error code and reply kind into 1 for success, 2 for denied or 3 for
 * cancelled, then finishes. A newer request overwrites the field, so a pending reply reaches the
 * latest callback.
 */
package com.nortevo.tiep.wxapi;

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
     * One field serves login and mini-program replies alike; each request method overwrites it
     * before sending.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String wx_appid = getString(R.string.wx_appid);
        // With true the SDK checks the calling app's signature; handleIntent parses the intent and
        // calls back onReq or onResp on this activity.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, wx_appid, true);
        wxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are only logged and nothing is forwarded.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only three error codes have cases; any other code reaches finish without a toast or a
        // callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Catching here means an exception while reporting the login result still lets
                    // finish run.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // A successful login reports 1 with the authorization code from the reply
                        // as the message.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program replies are recognised by their command type and carry an empty
                    // message.
                    weChatCallback.back(1, "");
                }
                break;
            // Cancelled logins report 3 and denied logins report 2, each with their toast text;
            // share replies only show a toast.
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
        // Reached after every reply, so the activity closes once a reply is processed.
        finish();
    }

    public static void weChatBind(Context ctx, String weChat_appId, WeChatCallback _weChatCallback) {
        // The callback is set before sending so the reply finds it.
        weChatCallback = _weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, weChat_appId, true);
        api.registerApp(weChat_appId);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the snsapi_userinfo scope and sends a fixed state string with the request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Sends the same mini-program request as the public overload but does not touch
     * weChatCallback, so the reply goes to the last stored callback.
     */
    private void launchMiniProgram(Context ctx, String wx_appid, String username, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 小程序代码
     */
    public static void launchMiniProgram(Context ctx, String wx_appid, String username, String path,
                                         WeChatCallback _weChatCallback) {
        // With the callback stored first, a reply of type COMMAND_LAUNCH_WX_MINIPROGRAM reaches it
        // as 1, 2 or 3 with an empty message.
        weChatCallback = _weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
