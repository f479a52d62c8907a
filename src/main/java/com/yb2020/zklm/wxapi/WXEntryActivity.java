/*
 * Handles WeChat login and mini-program launches and their replies. weChatBind or the static
 * launchMiniProgram saves the caller's WeChatCallback in a shared static field, then sends a
 * SendAuth or WXLaunchMiniProgram request through a new IWXAPI. WeChat later starts this activity,
 * whose onCreate hands the intent to the SDK so that onResp runs. onResp maps the error code and
 * response kind to 1 (success), 2 (denied) or 3 (cancelled) for the stored callback, then
 * finishes. One of those starters must be called first so that the callback is set when a login or
 * mini-program reply comes in.
 */
package com.yb2020.zklm.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    /**
     * Shared by all instances and both starters. The last starter call replaces it, so an earlier
     * caller gets no result.
     */
    public static WeChatCallback weChatCallback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Takes the app id from the wx_appid resource rather than from the starter's argument.
        // handleIntent decodes the intent and calls back into onReq or onResp here.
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
        // Error codes outside these three cases trigger no callback, though the activity still
        // finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Class checks separate login from share replies. Mini-program replies are
                // detected by command type.
                if (resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    weChatCallback.back(2,"拒绝授权");
                }else  if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }else  if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    weChatCallback.back(3,"授权取消");
                }else  if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }else  if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp){
                    // The exception from the toast or the callback is caught and printed here. The
                    // other branches call the callback unguarded.
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        // Result 1 carries the authorization code from the response as its
                        // message.
                        weChatCallback.back(1,((SendAuth.Resp)resp).code);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else  if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                }else  if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1,"");
                }

                break;

        }
        // Runs for every response, so the activity finishes as soon as one is handled.
        finish();
    }

    //微登入
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // Saved before sending, since the reply is delivered to a new instance of this activity.
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
        iwxapi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope with a fixed state string that onResp never checks.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
    }

    /**
     * Builds the same request as the static overload but saves no callback, so its result reaches
     * the last callback stored.
     */
    private void launchMiniProgram(Context context, String appId, String no, String url){
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = no; // 填小程序原始id
        req.path = url;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 正式版

        msgApi.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appId, String no, String url, WeChatCallback callback){
        // Creates the API without the checkSignature flag and skips registerApp, unlike
        // weChatBind.
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = no; // 填小程序原始id
        req.path = url;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 正式版

        msgApi.sendReq(req);
    }

}
