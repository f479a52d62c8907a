/*
 * Connects the app to the WeChat OpenSDK for login authorisation and mini-program launches. Static
 * starters save a WeChatCallback, create an IWXAPI and send a request. WeChat then opens this
 * activity, and onCreate gives its intent to the SDK for dispatch to onReq or onResp. onResp maps
 * each reply's code and type to a toast and a callback value (1 success, 2 denied, 3 cancelled),
 * then always finishes. Share replies get only a toast.
 */
package com.rm2020.oneshangcheng.wxapi;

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
     * Static and shared by every request started here; each starter overwrites it, so only the
     * latest caller hears the result. If it is not set when an auth or mini-program reply
     * arrives, that result is not reported.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from the wx_appid resource. handleIntent calls back into onReq or
        // onResp on this instance.
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are only logged. The activity does not finish here.
        LogHelper.INSTANCE.i("data===","===onReq===req:"+baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+baseResp.errCode+",resp.errStr="+ baseResp.errStr);
        // Codes other than denied, cancelled and OK skip every branch and reach finish() silently.
        // Within a case, SendAuth.Resp gets a toast and a callback, SendMessageToWX.Resp only a
        // toast, and a reply whose type is COMMAND_LAUNCH_WX_MINIPROGRAM only a callback with an
        // empty message.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"拒绝授权");
                    // If no callback is set, the guard skips reporting but the toast still
                    // appears.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        // Success reports 1 with the authorisation code taken from the reply. The
                        // surrounding catch prints any exception, so the method still reaches
                        // finish().
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        // Reached for every reply. The activity sets no layout and only receives results.
        finish();
    }

    /**
     * The callback is saved before sending, so it is in place when the reply arrives. The request
     * asks for the snsapi_userinfo scope and carries a fixed state string.
     */
    public static void weChatBind(Context context, String wxAppId,WeChatCallback callback) {
        WXEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 启动小程序
     * @param context
     * @param userName 原始id
     * @param path //拉起小程序页面的可带参路径,不填默认拉起小程序首页
     * @param wxAppId appId
     */
    private void launchMiniProgram(Context context, String wxAppId, String userName, String path) {

        // Sends a release-type launch of userName at path. It leaves the saved callback as it was.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = userName;                   //拉起的小程序的userName
        launchMiniProgramReq.path = path;                           //拉起小程序页面的可带参路径,不填默认拉起小程序首页
        launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(launchMiniProgramReq);
    }

    /**
     * 启动小程序
     * @param context
     * @param wxAppId
     * @param userName 原始id
     * @param path //拉起小程序页面的可带参路径,不填默认拉起小程序首页
     * @param callback 回调
     */
    public static void launchMiniProgram(Context context, String wxAppId, String userName, String path,WeChatCallback callback) {
        // Replacing the callback first means this launch's reply is reported to this caller as 1,
        // 2 or 3 with an empty message.
        WXEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = userName;                   //拉起的小程序的userName
        launchMiniProgramReq.path = path;                           //拉起小程序页面的可带参路径,不填默认拉起小程序首页
        launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(launchMiniProgramReq);
    }
}
