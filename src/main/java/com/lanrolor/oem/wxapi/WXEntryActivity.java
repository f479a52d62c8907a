/*
 * Receives WeChat authorization, share and mini-program responses, and sends authorization and
 * mini-program requests. The static request methods first save a WeChatCallback in the static
 * field shared by all instances, then send through the WeChat SDK. WeChat later launches this
 * activity, and onCreate gives the launch intent to the SDK, which calls onReq or onResp. onResp
 * reports 1 for success, 2 for denial and 3 for cancellation, shows a toast for authorization and
 * share results, and finishes. A response therefore reaches whichever callback the most recent
 * request stored.
 */
package com.lanrolor.oem.wxapi;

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
    protected void onCreate(Bundle savedInstanceState) {
        //生成IWXAPI对象
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        //handleIntent
        ///获取微信启动该应用的Intent参数
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    /**
     * Shared across instances so that the request side and the response side meet. Each weChatBind
     * or static launchMiniProgram call overwrites it, and it is not reset after use.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Outcome first, then response type: authorization responses toast and call back, share
     * responses only toast, and mini-program responses call back with an empty string. For
     * example, ERR_AUTH_DENIED on a SendAuth.Resp shows "拒绝授权" and calls back(2, "拒绝授权"). Error
     * codes not listed, such as ERR_SENT_FAILED, reach finish() without any callback.
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + (resp.errCode) + ",resp.errStr=" + resp.errStr);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Only this success branch catches exceptions, so a null weChatCallback is
                    // caught here; the denied and cancelled branches check it for null instead.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The success message is the SendAuth authorization code, not text for the
                        // user.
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
        // Reached whichever errCode arrived, so the activity closes once its response is handled.
        finish();
    }

    /**
     * Saves the callback before sending so the response can reach it. It registers the app id,
     * then sends an authorization request for the snsapi_userinfo scope with a fixed state. The
     * outcome comes back asynchronously through onResp.
     */
    public static void weChatBind(Context mContext, String appId, WeChatCallback call) {
        weChatCallback = call;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, appId, true);
        wxapi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        //向微信发送请求
        wxapi.sendReq(req);
    }

    /**
     * 调起小程序
     *
     * @param context     上下文对象
     * @param appID       AppId
     * @param userName    原始id
     * @param uri         uri
     */
    private void launchMiniProgram(Context context, String appID, String userName,
                                   String uri) {
        // This instance variant leaves weChatCallback unchanged, so its result is reported to the
        // callback already stored. It skips registerApp and the signature-check flag.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = uri;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版:Req.MINIPTOGRAM_TYPE_RELEASE，测试版:Req.MINIPROGRAM_TYPE_TEST，体验版:Req.MINIPROGRAM_TYPE_PREVIEW。
        api.sendReq(req);
    }

    /**
     * 调起小程序
     * @param userName 原始id
     * @param uri uri
     */
    public static void launchMiniProgram(Context mContext, String appId, String userName,
                                         String uri, WeChatCallback call) {
        // Saves the callback that onResp's mini-program branches use, then opens the release build
        // of mini-program userName at path uri without calling registerApp.
        weChatCallback = call;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = uri;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版:Req.MINIPTOGRAM_TYPE_RELEASE，测试版:Req.MINIPROGRAM_TYPE_TEST，体验版:Req.MINIPROGRAM_TYPE_PREVIEW。
        api.sendReq(req);
    }


}
