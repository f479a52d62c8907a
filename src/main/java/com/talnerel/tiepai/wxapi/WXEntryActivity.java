/*
 * Receives WeChat's replies to login authorization, sharing and mini program launches, and sends
 * the login and mini program requests. weChatBind and the public launchMiniProgram store a
 * WeChatCallback statically and send the request through the WeChat SDK. When WeChat reopens this
 * activity, onCreate passes the intent to the SDK, which calls onResp. onResp reports 1 for
 * success, 2 for denied and 3 for cancelled, toasts login and share outcomes, and then finishes.
 * Every callback call in onResp is null-checked or wrapped in a try block, so a reply with no
 * registered caller is dropped.
 */
package com.talnerel.tiepai.wxapi;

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
 * 微信回调
 */
@SuppressWarnings(value = {"unused", "deprecation"})
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    // Set by weChatBind or the public launchMiniProgram before a request is sent; onResp checks it
    // for null (auth success instead catches the throw), so an auth or mini program result
    // arriving with no caller registered is not delivered.
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid string resource, with signature checking enabled as
        // in weChatBind.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent parses the reply carried by the launch intent and calls onReq or onResp on
        // this object.
        mIWXAPI.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged and get no answer; this method does not
        // finish the activity.
        LogHelper.INSTANCE.i("data===","===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Codes other than these three match no case, so they skip the callback and toasts and go
        // straight to finish.
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            // Login and share replies are matched by class and mini program replies by command
            // type; share outcomes produce only a toast.
            if (resp instanceof SendAuth.Resp) {
                ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
            } else if (resp instanceof SendMessageToWX.Resp) {
                ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
            }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                if (weChatCallback != null) weChatCallback.back(2, "");
            }
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            if (resp instanceof SendAuth.Resp) {
                ToastHelper.INSTANCE.shortToast(this, "授权取消");
                if (weChatCallback != null) weChatCallback.back(3, "授权取消");
            } else if (resp instanceof SendMessageToWX.Resp) {
                ToastHelper.INSTANCE.shortToast(this, "分享取消");
            }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                if (weChatCallback != null) weChatCallback.back(3, "");
            }
            break;
        case BaseResp.ErrCode.ERR_OK:
            if (resp instanceof SendAuth.Resp) {
                // A throw from the callback call, including one from an unset callback, is printed
                // here instead of escaping onResp, and the toast has already appeared.
                try {
                    ToastHelper.INSTANCE.shortToast(this, "授权成功");
                    String code = ((SendAuth.Resp) resp).code;
                    LogHelper.INSTANCE.i("data===","===onResp===code received");
                    // On success the second argument is the authorization code, whereas denial and
                    // cancellation pass a message or an empty string.
                    weChatCallback.back(1, code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resp instanceof SendMessageToWX.Resp) {
                ToastHelper.INSTANCE.shortToast(this, "分享成功");
            }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                // A mini program success passes an empty string, so a caller can tell it apart
                // from a login success only by which request it made.
                if (weChatCallback != null) weChatCallback.back(1, "");
            }
            break;
        }
        // Every path, matched or not, ends here, so this callback screen never stays open.
        finish();
    }

    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        // Stored before sendReq because the reply reaches a fresh instance of this activity, which
        // can find the caller only through this static field.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appId, true);
        mIWXAPI.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state value is sent with the request, but onResp never compares it on the way back.
        req.state = "diandi_wx_login";
        mIWXAPI.sendReq(req);
    }

    // Builds the same request as the public overload but does not touch the stored callback, so a
    // result goes to whichever caller registered last.
    private void launchMiniProgram(Context context,String appId,String userName,String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context,appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // The release build of the mini program is always requested; userName and path are sent as
        // given.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
    public static void launchMiniProgram(Context context,String appId, String userName, String path,WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        // This creates the API without the checkSignature argument and sends without calling
        // registerApp, unlike weChatBind.
        IWXAPI api = WXAPIFactory.createWXAPI(context,appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
