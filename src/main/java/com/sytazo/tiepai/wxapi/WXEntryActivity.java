/*
 * Drives WeChat login and mini program launches with the WeChat open SDK, and reacts to their
 * results and to share results. The static starters save a WeChatCallback in the static field and
 * send a request. When the SDK opens this activity, onCreate hands the intent to the SDK, which
 * calls onResp on this instance. onResp shows a toast, reports a status and payload to the saved
 * callback, and then finishes.
 */
package com.sytazo.tiepai.wxapi;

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
 * 微信登录回调以及分享回调界面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static because the starters are static and the response lands in a new activity instance;
     * each later starter call overwrites it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Handled before super.onCreate with no content view, since onResp finishes the activity
        // straight away.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {

        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Callback status is 1 for ERR_OK, 3 for ERR_USER_CANCEL and 2 for ERR_AUTH_DENIED; other
        // codes skip the switch and go straight to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Any exception from the toast or the callback is printed, and the method
                    // carries on to finish.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The login payload is the code field of SendAuth.Resp.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }
                else if ( resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM ) {//打开小程序
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Cancel and denial callbacks are skipped when no callback is stored.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                }
                else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }
                else if ( resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM ) {//打开小程序
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                }
                else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }
                else if ( resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM ) {//打开小程序
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
        }
        finish();
    }

    public static void weChatBind(Context context, String wxAppId, WeChatCallback callback) {

        // Saved first, because the outcome reaches onResp later on a different instance.
        weChatCallback = callback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);

        final SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope; the fixed state string is not checked when the response
        // comes back.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    private void launchMiniProgram (Context context, String wxAppId, String miniId, String miniPath) {

        // The stored callback is not touched, so the result of this launch goes to the last
        // callback saved.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniId;
        req.path = miniPath;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    public static void launchMiniProgram (Context context, String wxAppId, String miniId, String miniPath, WeChatCallback callback) {

        weChatCallback = callback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniId;
        req.path = miniPath;
        // Requests the release version of the mini program miniId at path miniPath.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
