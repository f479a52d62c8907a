/*
 * Runs WeChat login and mini-program launches and turns WeChat's reply into callback codes.
 * weChatBind and the public launchMiniProgram store the caller's callback in a static field and
 * then send a request through the WeChat SDK. WeChat later opens this activity, and onCreate hands
 * the intent to the SDK so that onResp runs. onResp picks a toast and a callback code from errCode
 * and the kind of response, then finishes the activity. The field is static and shared, so each
 * new request replaces the callback of any earlier request that has not yet been answered.
 */
package com.elvaria.oem.wxapi;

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
     * Set by weChatBind and the public launchMiniProgram, and read only in onResp; it stays null
     * until one of them runs and afterwards holds the last callback stored.
     */
    public static WeChatCallback weChatCallback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid),true);
        // Dispatches the intent WeChat started this activity with to this object's onReq or
        // onResp.
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);


        // Callback codes are 1 for success, 2 for denied and 3 for cancelled. Any other errCode
        // falls to default, which gives no toast and no callback and only finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    if (weChatCallback != null) weChatCallback.back(3,"授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Only the login success path is wrapped in try; the other paths skip a null
                    // callback. An exception from the callback is printed, and finish still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        // For a login success the second argument is the authorization code from
                        // SendAuth.Resp, not a message.
                        weChatCallback.back(1,( (SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(1,"");
                }
                break;
            default:
                break;
        }
        // Reached after every branch, default included, so the activity closes once the reply is
        // handled.
        finish();

    }

    /**
     * Stores the callback before sending so that onResp can reach it when WeChat replies, then
     * registers the app id and sends a login request with scope snsapi_userinfo.
     */
    public static void weChatBind(Context context,String appid,WeChatCallback weChatCallback){
        WXEntryActivity.weChatCallback=weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid,true);
        api.registerApp(appid);
        SendAuth.Req req=new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same mini-program request as the public overload but leaves weChatCallback
     * unchanged.
     */
    private void launchMiniProgram(Context context, String appId,String originId,String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        req.userName = originId;
        req.path = path;
        req.miniprogramType = 0;
        api.sendReq(req);
    }

    /**
     * @param appId app appid
     * @param originId 原始id
     * @param path 跳转的二级页面
     */
    public static void launchMiniProgram(Context context, String appId, String originId, String path, final WeChatCallback weChatCallback) {
        // Unlike weChatBind, this creates the API without the signature-check flag and does not
        // call registerApp before sending.
        WXEntryActivity.weChatCallback=weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId;
        req.path = path;
        req.miniprogramType = 0;
        api.sendReq(req);
    }
}
