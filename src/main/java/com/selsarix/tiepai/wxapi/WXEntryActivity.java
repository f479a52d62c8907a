/*
 * Handles the WeChat SDK's returned intent for login, share and mini-program launches. It reports
 * each result by toast and through a WeChatCallback. The static weChatBind and launchMiniProgram
 * methods put the caller's callback into a process-wide static field, then send their request
 * through a new IWXAPI. When the result arrives, onCreate passes the intent to handleIntent, which
 * invokes onResp; onResp maps the outcome to a code and then finishes the activity. Because every
 * start call overwrites the field, only the most recently started flow hears back.
 */
package com.selsarix.tiepai.wxapi;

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
     * Set by weChatBind and the public launchMiniProgram, and consumed in onResp. Each new flow
     * replaces any callback still waiting from an earlier one.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent parses the launching intent and dispatches it to onReq or onResp here. The
        // app id is read from the wx_appid string resource.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /** 微信平台的请求 */
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
    }

    /**
     * 微信平台通知的消息
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode + ",resp.errStr="+ resp.errStr);
        // Callback codes are 2 for denied, 3 for cancelled and 1 for success. A login success
        // passes the authorization code; other cases pass a message or an empty string. Share
        // results only show a toast, and other error codes skip the callback entirely.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:// 拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:// 成功
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        // Gives the authorization code to the caller. Exceptions raised here,
                        // including any from the callback, are printed instead of propagating, and
                        // finish still runs.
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
            default:
                break;
        }
        // Closes the activity after every response, whichever branch was taken.
        finish();
    }

    public static void weChatBind(Context context, String appid, WeChatCallback wxCallback) {

        weChatCallback = wxCallback;
        IWXAPI API = WXAPIFactory.createWXAPI(context, appid, true);
        // Registration comes before sendReq so that the auth request is issued under appid.
        API.registerApp(appid);

        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope. The state value is never checked in onResp.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        API.sendReq(req);
    }

    /**
     * 启动微信小程序
     */
    private void launchMiniProgram(Context context, String appID, String appUserName, String pathUrl) {
        // 1.初始化WXAPIFactory
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appID);
        // 2.sendReq(req.setData)
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appUserName; // 填小程序原始id
        req.path = pathUrl;         // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // Always targets the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req);
    }

    /**
     * 启动微信小程序，结果通过回调返回
     */
    public static void launchMiniProgram(Context context, String appID, String appUserName, String pathUrl, WeChatCallback wxCallback) {
        // The callback must be stored before sending. The launch result, matched in onResp by
        // COMMAND_LAUNCH_WX_MINIPROGRAM, then reaches it as 1, 2 or 3 with an empty string.
        weChatCallback = wxCallback;
        // 1.初始化WXAPIFactory
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appID);
        // 2.sendReq(req.setData)
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appUserName;
        req.path = pathUrl;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req);
    }
}
