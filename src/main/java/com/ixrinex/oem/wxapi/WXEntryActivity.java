/*
 * Returns WeChat Open SDK sign-in and mini-program results to app code through a static callback.
 * A starter, weChatBind or the public launchMiniProgram, saves the caller's WeChatCallback in
 * weChatCallback and sends a request to WeChat. WeChat then launches this activity; onCreate gives
 * its intent to the SDK, which calls onResp. onResp reports 1, 2 or 3 with a string for sign-in
 * and mini-program results, toasts for sign-in and share results, and finishes. The starter must
 * run before the response, and calling it again overwrites the saved callback.
 */
package com.ixrinex.oem.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    /**
     * Static because the starter runs before this activity exists; it is never cleared here, so
     * the last saved callback gets every later result.
     */
    public static WeChatCallback weChatCallback;

    /**
     * handleIntent runs before super.onCreate, so the whole response, including finish(), is
     * handled during creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing true enables the SDK's signature check; the id is read from the wx_appid
        // resource, not from any id a starter received.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Reads the result from the launch intent and dispatches it to onReq or onResp here.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onReq(BaseReq req) {
        // WeChat-initiated requests are logged only.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Example: a denied sign-in arrives as ERR_AUTH_DENIED with a SendAuth.Resp, toasts the
        // denial and passes 2 to the callback.
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // callback codes: 1 success, 2 denied, 3 cancelled
        switch (resp.errCode) {
            // For sign-in and mini-program responses these cases call weChatCallback directly, so
            // a starter must have set it first.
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
            // Cancellation mirrors the denial case but reports 3.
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
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Any exception from the toast or the callback is caught and printed, so
                    // finish() below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Passes 1 and the authorization code carried by SendAuth.Resp.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //微信分享回调
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Reached for every response; codes outside the three cases, e.g. ERR_SENT_FAILED, produce
        // neither toast nor callback.
        finish();
    }

    /**
     * Saves the callback before sendReq so onResp can reach it, and registers appId with WeChat
     * first. The fixed state string is not compared in onResp.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback wxCallback) {
        weChatCallback = wxCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    //打开小程序
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Sends a release-type launch but leaves weChatCallback unchanged, so the result goes to
        // the last saved callback.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
//		请求参数，appid userName path
        WXLaunchMiniProgram.Req require = new WXLaunchMiniProgram.Req();
        require.userName = userName; // 填小程序原始id
        require.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        require.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // 可选打开 开发版，体验版和正式版
        api.sendReq(require);
    }

    //打开小程序
    public static void launchMiniProgram(Context context, String appId, String userName, String path,WeChatCallback wxCallback) {
        // Saves wxCallback so onResp can report 1, 2 or 3 with an empty string for this launch.
        weChatCallback = wxCallback;
        // The two-argument factory uses the SDK's default signature checking, and registerApp is
        // not called before sendReq.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
//		请求参数，appid userName path
        WXLaunchMiniProgram.Req require = new WXLaunchMiniProgram.Req();
        require.userName = userName; // 填小程序原始id
        require.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        require.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // 可选打开 开发版，体验版和正式版
        api.sendReq(require);
    }
}
