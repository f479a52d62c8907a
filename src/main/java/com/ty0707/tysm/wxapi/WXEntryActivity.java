/*
 * Sends WeChat login and mini-program launch requests and handles what WeChat sends back when it
 * opens this activity. weChatBind and the public launchMiniProgram save the caller's callback in
 * the static field before sending. The activity WeChat starts later passes its intent to the SDK,
 * and onResp maps the outcome to 1, 2 or 3 and then finishes. Share responses only show a toast.
 * On the denied and cancelled paths the callback is skipped when none is set.
 */
package com.ty0707.tysm.wxapi;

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
     * The only link between a starter call and the later activity instance. Each starter call
     * overwrites it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        // Reads the app id from the wx_appid resource. handleIntent decodes WeChat's intent and
        // calls onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that come from WeChat are logged and otherwise ignored.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Error codes map to callback codes: denied gives 2, user cancel gives 3 and success gives
        // 1. Any other code skips every case, so no callback or toast happens before finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // The null check lets a result arrive with no registered caller, for example
                    // after the process was restarted and the static field reset.
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {//授权完成
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Hands on the authorization code from SendAuth.Resp. Exceptions from the
                        // toast or the callback are printed and swallowed here, so the activity
                        // still finishes.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }  else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//打开小程序完成
                    // A successful mini-program launch reports code 1 with an empty message.
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Called whatever the outcome, closing this activity once the response is processed.
        this.finish();
    }


    /**
     * Saves the callback, creates the API with the signature check enabled, and registers the app
     * id before sending. The snsapi_userinfo scope requests user-info authorization, and the fixed
     * state string comes back with WeChat's response.
     */
    public static void weChatBind(Context context,String appId,WeChatCallback callback) {
        weChatCallback=callback;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    /**
     * Sends the same release-version mini-program request as the public overload, but does not
     * touch weChatCallback.
     */
    private void launchMiniProgram(Context context,String appId,String wxGhId,String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wxGhId; // 小程序的原始ID
        req.path = path;// 拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }

    /******调用微信小程序****/
    public static void launchMiniProgram(Context context, String appId, String wxGhId, String path, WeChatCallback callback) {
        // The callback is saved first so the later onResp can report the launch result. Unlike
        // weChatBind, this creates the API without the signature flag and without registerApp.
        weChatCallback=callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wxGhId; // 小程序的原始ID
        req.path = path;// 拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }
}
