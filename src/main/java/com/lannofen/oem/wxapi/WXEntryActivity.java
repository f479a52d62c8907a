/*
 * Links the app to the WeChat SDK for login authorization and opening mini-programs. A static
 * sender, weChatBind or the public launchMiniProgram, saves the caller's WeChatCallback in the
 * static field and sends the request. WeChat's reply starts this activity, whose onCreate gives
 * the intent to handleIntent. onResp then maps the error code and response type to a status and
 * message for the saved callback, and finishes. The static field holds only the latest callback,
 * so it must be set before the reply comes, and a later request overrides an earlier one.
 */
package com.lannofen.oem.wxapi;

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
 * 微信登录
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared between the static senders and the activity instance created for the reply.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The SDK parses the launching intent here and calls back onReq or onResp on this
        // activity.
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Status codes for the callback are 1 success, 2 denial and 3 cancel. Other errCodes reach
        // no case, and the activity just finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // On the cancel and denial paths the callback is skipped when none is stored,
                    // for example when the reply answers a request sent by the private
                    // launchMiniProgram.
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share results only show a toast and never reach the callback.
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "");
                    }
                }break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "");
                    }
                }break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // The message on success is the authorization code carried by
                        // SendAuth.Resp. Any exception from this block is caught and printed, so
                        // finish below still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A successful mini-program launch reports an empty message.
                    weChatCallback.back(1, "");
                }break;
        }
        // The activity closes on every path once the result has been handed over.
        this.finish();
    }

    /**
     * 微信登陆
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        msgApi.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo"; // 快登授权获取用户信息
        // This state value goes out with the request unchanged; onResp does not read it back.
        req.state = "diandi_wx_login";
        msgApi.sendReq(req);
    }

    /**
     * 打开小程序
     */
    private void launchMiniProgram(Context context, String wxAppId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = userName;  //拉起的小程序的原始id
        launchMiniProgramReq.path = path;      //拉起小程序页面的路径
        launchMiniProgramReq.miniprogramType = 0; // 0：正式版；1：测试版；2：体验版
        api.sendReq(launchMiniProgramReq);
    }

    /**
     * Saves the callback first, then asks WeChat to open the mini-program userName at path. The
     * build is always release (type 0), and the reply arrives in onResp as
     * COMMAND_LAUNCH_WX_MINIPROGRAM.
     */
    public static void launchMiniProgram(Context context, String wxAppId, String userName, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = userName;  //拉起的小程序的原始id
        launchMiniProgramReq.path = path;      //拉起小程序页面的路径
        launchMiniProgramReq.miniprogramType = 0; // 0：正式版；1：测试版；2：体验版
        api.sendReq(launchMiniProgramReq);
    }
}
