/*
 * Starts WeChat login or a mini-program launch, and receives WeChat's answer when WeChat brings
 * this activity up. The static request methods save the caller's callback in a shared field before
 * sending. WeChat's reply then arrives through onCreate and handleIntent into onResp. onResp
 * reports 1 for success, 2 for denied or 3 for cancel, shows a toast for login and share results,
 * and finishes the activity. Each call to weChatBind or the public launchMiniProgram replaces the
 * stored callback.
 */
package com.meltenia.oem.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
     * One field for all instances and both static senders; it outlives the screen, so the reply
     * reaches the callback stored most recently.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The id is read from the wx_appid resource; handleIntent pulls WeChat's reply out of the
        // intent and dispatches it to onReq or onResp here.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        Intent i = getIntent();
        api.handleIntent(i, this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Error codes without a case, such as a failed send, skip callback and toast and reach
        // finish() directly.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Only this branch catches exceptions, such as a null weChatCallback. Apart
                    // from the login cancel branch, a missing callback elsewhere throws a
                    // NullPointerException.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        // The auth code is handed to the callback with status 1; only its arrival
                        // is logged, never the value.
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1,code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:

                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3,"授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:

                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2,"拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2,"");
                }
                break;
        }

        // The activity closes after any reply, matched or not.
        finish();
    }

    public static void weChatBind(Context context, String appId, WeChatCallback wcb) {
        weChatCallback = wcb;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // The app id is registered with WeChat before the login request goes out.
        api.registerApp(appId);

        SendAuth.Req req = new SendAuth.Req();
        // Requests profile scope; the fixed state string comes back unchanged in WeChat's reply.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 跳转小程序
     */
    private void launchMiniProgram(Context context, String weChatAppId,String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * 跳转小程序
     */
    public static void launchMiniProgram(Context context, String weChatAppId,  String userName,String path,WeChatCallback wcb) {
        // Setting wcb first means the callback is already in place when the mini-program reply
        // reaches onResp.
        weChatCallback = wcb;
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // The release build is always targeted; userName names the mini-program and path the page
        // opened inside it.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
