/*
 * Handles WeChat login authorization and mini-program launches for the app. weChatBind or the
 * static launchMiniProgram stores a WeChatCallback in a static field and sends a request, and
 * WeChat later starts this activity with the answer. onCreate passes that intent to the SDK, which
 * calls onReq or onResp. onResp turns the error code and response class into a toast and a status
 * of 1, 2 or 3, then finishes the activity. A callback must be stored before WeChat answers, and
 * each new request replaces the previous one.
 */
package com.dalvorix.chudianmao.wxapi;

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
 * 微信的发起请求与微信的回调类的Handler，必须在包+app包名的新建一个类
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * This static field is the only link between the requesting screen and this separately started
     * activity, so only the most recent request's callback receives a result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK parses the launching intent and calls onReq or onResp on this object. The app id
        // comes from resources, not from the arguments given to the request methods.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // 回调结果：1 成功，2 拒绝，3 取消
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // For an auth response, the code field holds the authorization code, which is
                // passed on with status 1. The try block catches any exception here, including one
                // from a null callback, so finish still runs.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        String code = ((SendAuth.Resp) resp).code;//即为所需的code
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;


            // ERR_USER_CANCEL gives status 3 and ERR_AUTH_DENIED below gives status 2. In both
            // cases, share results only show a toast.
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
        }
        // Every response ends here, including error codes that no case matches; those produce no
        // toast and no callback.
        finish();

    }


    /**
     * The callback is stored before sendReq so that onResp can find it. The state is a fixed
     * string that WeChat returns in the response.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId, true);
        msgApi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        msgApi.sendReq(req);
    }


    /**
     * Unlike the static overload, this method leaves the stored callback unchanged, so the result
     * goes to whichever callback an earlier request stored. ghid is passed to createWXAPI as the
     * app id.
     */
    private void launchMiniProgram(Context context, String ghid, String userName, String path) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, ghid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        //可选值：0,1,2 。0为正式版，1为开发版，2为体验版，默认为0
        req.miniprogramType = 0;
        msgApi.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String ghid, String userName, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, ghid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        //可选值：0,1,2 。0为正式版，1为开发版，2为体验版，默认为0
        req.miniprogramType = 0;
        msgApi.sendReq(req);
    }


}
