/*
 * Bridges the app and WeChat for login, share results and mini-program launches. The static
 * methods weChatBind and launchMiniProgram store the caller's WeChatCallback in a shared static
 * field and send a request through the WeChat SDK. WeChat later starts this activity, and onCreate
 * hands the incoming intent to the SDK, which calls onResp. onResp maps the error code and
 * response kind to a toast and a callback status (1 success, 2 denied, 3 cancelled), then closes
 * the screen. A callback must be stored before the response arrives, and each new request replaces
 * the previous one.
 */
package com.quabenex.tiepai.wxapi;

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
     * Static so the activity instance that WeChat starts later can reach the callback set by a
     * static request method; every weChatBind call and every public launchMiniProgram call
     * overwrites it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The true flag asks the SDK to check WeChat's signature; handleIntent parses the
        // launching intent and calls onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===","===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode=" + baseResp.errCode+",resp.errStr="+baseResp.errStr);
        // Only the three codes below are handled; any other code gets no toast and no callback and
        // goes straight to finish().
        switch (baseResp.errCode){
            // Login responses pass on the auth code, share responses only show a toast, and
            // mini-program launches report status 1 with an empty message.
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        // Any exception here, including one from an unset callback, is caught and
                        // printed, so finish() below still runs.
                        weChatCallback.back(1,((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //小程序
                    if (weChatCallback != null) weChatCallback.back(1,"");
                }
                break;
            // Cancel maps to status 3, with the cancel text for login and an empty string for
            // mini-programs.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3,"授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //小程序
                    if (weChatCallback != null) weChatCallback.back(3,"");
                }
                break;
            // Denial maps to status 2; share responses only show a toast.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //小程序
                    if (weChatCallback != null) weChatCallback.back(2,"");
                }
                break;
        }
        // Closes the screen after every response, whatever its code.
        finish();
    }

    /**
     * 微信授权登录
     */
    public static void weChatBind(Context mActivity, String appId, WeChatCallback callback) {
        // Stored before sending so onResp, in the activity WeChat starts later, can report to this
        // caller.
        weChatCallback=callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mActivity, appId, true);
        wxapi.registerApp(appId);

        //发送授权登录信息
        SendAuth.Req req = new SendAuth.Req();
        // The state value is a fixed tag that onResp never checks.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);
    }

    //region ==============启动小程序======================
    private void launchMiniProgram(Context context, String appId, String userId, String path) {
        // Builds the same release-type request as the public overload, but stores no callback and
        // does not register the app.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = userId;  // 填小程序原始id
        launchMiniProgramReq.path = path;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(launchMiniProgramReq);
    }

    public static void launchMiniProgram(Context context, String appId, String wxapplId, String url, WeChatCallback callback) {
        // Lets the mini-program branches of onResp report status 1, 2 or 3 with an empty message.
        weChatCallback=callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = wxapplId;  // 填小程序原始id
        launchMiniProgramReq.path = url;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(launchMiniProgramReq);
    }
    //endregion
}
