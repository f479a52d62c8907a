/*
 * Starts WeChat login and mini-program launches through the WeChat open SDK, and handles their
 * results when WeChat opens this activity again. The static starters put the caller's
 * WeChatCallback in a shared static field and then send the request. onCreate passes the incoming
 * intent to the SDK, which calls onReq or onResp. onResp turns the error code and response type
 * into a toast and a callback code (1 on ERR_OK, 2 on denial, 3 on cancel) and then closes the
 * activity. Only one callback is held at a time, so a newer start replaces the older one.
 */
package com.cm2022.yhlm.wxapi;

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
     * Shared by weChatBind and the static launchMiniProgram. Each call overwrites it, and onResp
     * reads it later, so it must be set before WeChat replies.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent goes to the SDK before super.onCreate and no layout is set. The screen only
        // routes the reply and is closed by finish() in onResp. Passing true as the last argument
        // turns on the SDK's signature check.
        IWXAPI wxAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        wxAPI.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are only logged; nothing is sent back.
        LogHelper.INSTANCE.i("data===","===onReq===req:"+baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+baseResp.errCode+",resp.errStr="+baseResp.errStr);
        // Codes other than ERR_AUTH_DENIED, ERR_USER_CANCEL and ERR_OK match no case, so they get
        // no toast and no callback, but finish() below still runs.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Login and share replies are told apart with instanceof, and mini-program replies
                // with getType(). Share replies only show a toast and never reach the callback.
                if (baseResp instanceof SendAuth.Resp) {
                    //拒绝授权
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"拒绝授权");
                    // For denial and cancellation the callback is null-checked, so a reply that
                    // arrives with no starter call still just toasts and closes.
                    if (weChatCallback != null) {
                        weChatCallback.back(2,"拒绝授权");
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    //拒绝分享
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"分享拒绝");
                }else if(baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) {
                        weChatCallback.back(2,"");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3,"授权取消");
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"分享取消");
                }else if(baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) {
                        weChatCallback.back(3,"");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    // On login success the callback receives the authorization code as its
                    // message. An exception from the toast, the log or the callback is caught and
                    // printed, so finish() is still reached.
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code="+((SendAuth.Resp) baseResp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"分享成功");
                }else if(baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    // A mini-program success reports code 1 with an empty message, the same as the
                    // denied (2) and cancelled (3) replies.
                    weChatCallback.back(1,"");
                }
                break;
        }
        // After the switch the activity closes itself, whatever the response type.
        finish();
    }
    //微信登录
    public static  void weChatBind(Context context,String APP_ID,
                                    WeChatCallback weChatCallback){
        // The callback is stored before sending, because the reply arrives later in a new instance
        // of this activity and only the static field links the two.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // Registers the same APP_ID the API was created with before sending the auth request.
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info scope with a fixed state string; onResp does not compare the returned
        // state.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    //启动微信 小程序
    private void launchMiniProgram(Context context , String APP_ID , String userName , String path){
        // Unlike the static overload, this one leaves the callback unchanged and creates the API
        // without the signature-check flag.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
    public static void launchMiniProgram(Context context , String APP_ID , String userName , String path ,
                                         WeChatCallback weChatCallback){
        // Sets the callback first, so onResp can report 1, 2 or 3 with an empty message for the
        // mini-program reply.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
