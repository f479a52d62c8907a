/*
 * Handles WeChat login and mini-program launches for the app. weChatBind and the public
 * launchMiniProgram record the caller's WeChatCallback in a static field, then send an auth or
 * launch request through a new IWXAPI. When WeChat returns, it opens this activity, and onCreate
 * lets the SDK parse the intent and call onResp. onResp reports 1 for success, 2 for denial and 3
 * for cancellation to the recorded callback, toasts login and share outcomes, and always finishes.
 * Responses with error codes other than those three only close the activity.
 */
package com.zalmelor.oem.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cyvenia.oem.R;
import com.pay.utils.WeChatCallback;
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
     * This is shared by every request started from this class. Each new request replaces it, so
     * only the latest caller hears a result. It must be set before a login or type-19 response
     * arrives, because onResp calls it on success without checking for null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The true argument enables signature checking; handleIntent routes the response to onResp
        // on this instance.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // The outer switch picks the outcome and the inner checks pick the response kind; a share
        // response only shows a toast and never reaches the callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        SendAuth.Resp res = (SendAuth.Resp) resp;
                        LogHelper.INSTANCE.i("data===","===onResp===code="+res.code);
                        // The authorization code from SendAuth.Resp is what the caller receives on
                        // success; the try block catches anything the cast or the callback throws,
                        // so the activity still closes.
                        weChatCallback.back(1, res.code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                } else if(resp.getType() == 19){
                    // A type 19 response has nothing to pass back, so the status goes out with an
                    // empty string.
                    weChatCallback.back(1,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    // The cancel and deny paths skip the callback when none has been set, so a
                    // late or stray response still reaches finish.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                } else if(resp.getType() == 19){
                    if (weChatCallback != null) weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                } else if(resp.getType() == 19){
                    if (weChatCallback != null) weChatCallback.back(2,"");
                }
                break;
            default:
                break;
        }
        // Closing the activity here is what returns the user to the screen that started the
        // request.
        finish();
    }

    /**
     * @Description 微信授权
     */
    public static void weChatBind(final Context context,String wxAppid, WeChatCallback callBack) {
        weChatCallback = callBack;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppid, true);
        // registerApp comes before sendReq so that WeChat accepts a request from this app id; the
        // state string travels with the request.
        api.registerApp(wxAppid);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }
    private void launchMiniProgram(Context context,String wxAppid,String appid,String path){
        IWXAPI api = WXAPIFactory.createWXAPI(context,wxAppid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appid;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
    /**
     * 调起小程序
     */
    public static void launchMiniProgram(final Context context,String wxAppid,String appid,String path, WeChatCallback callBack) {
        weChatCallback = callBack;
        IWXAPI api = WXAPIFactory.createWXAPI(context,wxAppid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appid;
        req.path = path;
        // Targets the release build of the mini program identified by userName, opened at path.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
