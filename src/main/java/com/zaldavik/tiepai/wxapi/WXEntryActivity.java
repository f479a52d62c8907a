/*
 * Starts WeChat login and mini program launches, then receives their results. weChatBind and the
 * public launchMiniProgram store the caller's callback in the static field and send a request
 * through the WeChat API. The answer arrives later in a new instance of this activity, whose
 * onCreate passes its intent to the API so that onReq or onResp runs. onResp turns the result code
 * and response kind into a toast and a callback code (1 success, 2 denied, 3 cancelled), then
 * finishes the activity.
 */
package com.zaldavik.tiepai.wxapi;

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
 * 描    述：微信登录
 **/
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared by every instance and overwritten by each weChatBind or public launchMiniProgram
     * call, so only the most recent caller is answered. Denied and cancelled responses skip it
     * when it is null, but a successful mini program response arriving before any such call would
     * throw.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The API is built per instance from the resource app id, with the signature-check flag
        // set. handleIntent parses the launching intent and calls onReq or onResp on this
        // activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    public void onReq(BaseReq req) {
        // Requests from WeChat are only logged. Nothing answers them, and this method does not
        // finish the activity.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="
                + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only denied, cancelled and OK codes have cases. Any other code falls past every case
        // straight to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Login and share responses are recognised by class, and mini program launches by
                // command type. Share responses show a toast but never call the callback.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    if (weChatCallback != null) weChatCallback.back(3,"授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // With no stored callback, back throws a NullPointerException here. The catch
                    // prints it and execution continues to finish.
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code="
                                + ((SendAuth.Resp) resp).code);
                        // On success the callback gets code 1, with the authorization code from
                        // the response as its message.
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A successful launch reports code 1 with an empty message.
                    weChatCallback.back(1,"");
                }
                break;
        }

        // Reached for every response, so the activity closes whatever the code or kind.
        this.finish();
    }

    /**
     * The callback is stored before the request is sent, so onResp finds it. The app is registered
     * under wid first, the scope asks for user info, and the fixed state string is sent along with
     * the request.
     */
    public static void weChatBind(Context context, String wid, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wid, true);
        wxapi.registerApp(wid);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);
    }

    /**
     * Sends the same launch request as the public overload without touching the static callback.
     * Its result goes to whatever callback an earlier call stored.
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req miniProgramReq = new WXLaunchMiniProgram.Req();
        miniProgramReq.userName = userName;  //小程序原始id
        miniProgramReq.path = path;            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        miniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(miniProgramReq);
    }

    /**
     * Sets the callback, then asks WeChat to open the release build of the mini program named by
     * userName at path. Unlike weChatBind, it does not pass the signature flag or call
     * registerApp.
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req miniProgramReq = new WXLaunchMiniProgram.Req();
        miniProgramReq.userName = userName;  //小程序原始id
        miniProgramReq.path = path;            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        miniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(miniProgramReq);
    }

}
