/*
 * Handles the WeChat SDK's returns for login, sharing and mini-program launch, and starts login
 * and mini-program requests. weChatBind and the public launchMiniProgram put the caller's
 * WeChatCallback in the static field and send a request through a new IWXAPI. When WeChat reopens
 * this activity, onCreate feeds the intent to handleIntent, which calls onResp. onResp chooses a
 * toast and a 1, 2 or 3 status from the error code and response kind, reports to the callback and
 * finishes. Denied or cancelled logins check the callback for null before using it.
 */
package com.yb2020.mgsh.wxapi;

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
     * A single static slot shared by login and mini-program requests. The most recent weChatBind
     * or launchMiniProgram call replaces the previous receiver.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Reads the result WeChat attached to the launching intent and calls this activity's onReq
        // or onResp.
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // ERR_OK maps to 1, ERR_AUTH_DENIED to 2 and ERR_USER_CANCEL to 3. Share results only show
        // a toast. Other codes go straight to finish().
        switch (resp.errCode) {
            // 以下是返回码errCode的含义，不同的返回情况，展示给用户看的交互界面不同
            case BaseResp.ErrCode.ERR_OK:
                //正确返回
                if (resp instanceof SendAuth.Resp) {
                    // The login branches are protected. Elsewhere a null callback throws out of
                    // onResp before finish().
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The second argument is the authorization code, which the caller can send
                        // on to obtain the user's identity.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //发送被拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    // With no stored callback, the toast still shows and the activity still
                    // finishes.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            default:
                break;
        }
        // Ends the activity after handling, so this invisible screen does not stay on the back
        // stack.
        finish();
    }

    /**
     * Stores the callback before sending. The outcome comes back later through onResp of this
     * activity.
     */
    public static void weChatBind(Context context, String WXAppId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, WXAppId, true);
        // Registers the app id before sending. The mini-program methods below skip this.
        iwxapi.registerApp(WXAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // These strings are sent unchanged on every login request, and onResp does not compare the
        // state it gets back.
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
    }


    /**
     * Same request as the public overload, but it leaves the stored callback as it is.
     */
    private void launchMiniProgram(Context context, String appId, String userName, String miniPath) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = miniPath;            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req);
    }

    /**
     * 调起微信小程序
     *
     * @param context           上下文
     * @param appId             微信appId
     * @param userName          小程序的原始id
     * @param miniPath          要打开的页面路径地址
     * @param weChatPayCallback WeChatCallback的实例化进行回调
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String miniPath, WeChatCallback weChatPayCallback) {
        // Stored before sendReq so that onResp can report the launch result with status 1, 2 or 3.
        WXEntryActivity.weChatCallback = weChatPayCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = miniPath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req);
    }


}
