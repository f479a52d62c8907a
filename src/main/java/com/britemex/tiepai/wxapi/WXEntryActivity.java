/*
 * Receives WeChat Open SDK responses for login authorization, sharing and mini-program launches,
 * and also starts the login and mini-program requests. The static starters store the caller's
 * WeChatCallback in a shared static field, create an IWXAPI and send the request. WeChat later
 * opens this activity, and onCreate hands the intent to the SDK so that onResp runs. onResp turns
 * the error code and response kind into a toast and a callback code (1 success, 2 denied, 3
 * cancelled), then finishes the activity.
 */
package com.britemex.tiepai.wxapi;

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
     * Read in onResp and set by each public starter before sendReq, so a later starter call
     * replaces the callback of an earlier one.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);

        // Parses the intent WeChat launched this activity with and, when it holds a response,
        // calls onResp on this handler.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);

    }

    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===","===onReq===req:"+baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Error codes other than these three get no toast and no callback, but they still reach
        // finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // The response kind is tested by class first. Share responses only show a toast
                // and never reach the callback.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                }else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }else if(resp.getType()==19){//小程序
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                }else if (resp instanceof SendMessageToWX.Resp) {

                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }else if(resp.getType()==19){
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // The try keeps an exception from the toast, log or callback from escaping
                    // onResp, so finish() below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code="+((SendAuth.Resp) resp).code);
                        // The authorization code from WeChat becomes the callback's second
                        // argument, with result code 1.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }else if(resp.getType()==19){
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Sets no layout, so the activity closes as soon as the response has been dispatched.
        finish();
    }


    public static void weChatBind(Context context,String mAPPID,final WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback=weChatCallback;
        IWXAPI mWxapi = WXAPIFactory.createWXAPI(context, mAPPID, true);
        mWxapi.registerApp(mAPPID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        mWxapi.sendReq(req);
    }

    /**
     * Sends the same mini-program request as the public overload but leaves the static callback
     * untouched, so any result goes to whichever callback was stored last.
     */
    private void launchMiniProgram(Context context,String mAPPID,String ghid/*原始ID*/,String path/*拉起小程序的数据包*/) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, mAPPID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ghid; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType =
                WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
    /**
     * Opens the release build of the mini-program named by ghid at path. Its response yields
     * callback code 1, 2 or 3 with an empty message.
     */
    public static void launchMiniProgram(Context context,String mAPPID,String ghid/*原始ID*/,String path/*拉起小程序的数据包*/,final WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback=weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, mAPPID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ghid; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType =
                WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
