/*
 * Bridges WeChat login and mini-program launches to app code through one static callback. The
 * static launchers store a WeChatCallback and then send an auth or mini-program request. WeChat
 * later opens this activity, and onCreate hands the intent to the SDK, which calls onReq or onResp
 * here. onResp turns the result into a toast and, for auth and type-19 responses, a callback code
 * of 1, 2 or 3, then always finishes. A launcher must run first, or onResp has no callback to
 * report to.
 */
package com.talmetix.tiepai.wxapi;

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
     * Written by each callback-taking launcher and read by whichever instance WeChat opens. Being
     * static, it is overwritten when a new launch starts while an earlier request is still
     * pending.
     */
    public static WeChatCallback weChatCallback;

    protected void onCreate(Bundle data) {
        // The app id is read from a string resource here. handleIntent parses the incoming WeChat
        // intent and dispatches it to onReq or onResp on this object.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(data);
    }

    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:"+req);
    }
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="+resp.errCode +",resp.errStr="+resp.errStr);
        // Only success, user cancel and auth denied are matched. Other error codes produce no
        // toast and no callback, and go straight to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if(resp instanceof SendAuth.Resp){
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code="+((SendAuth.Resp) resp).code);
                        // On success the callback gets code 1 and the authorization code WeChat
                        // returned, as its text.
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if(resp instanceof SendMessageToWX.Resp){
                    // Share results are only shown as a toast and never reach the callback.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }else {
                    // Responses that are neither auth nor share reach the callback only when their
                    // type is 19, always with an empty message. Their codes use the same 1/3/2
                    // scheme.
                    if(resp.getType() == 19){//小程式
                        weChatCallback.back(1,"");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if(resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Code 3 means cancel; skipped if no callback was set.
                    if(weChatCallback != null){
                        weChatCallback.back(3,"授权取消");
                    }
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }else {
                    if(resp.getType() == 19){//小程式
                        weChatCallback.back(3,"");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if(resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Code 2 means denied; skipped if no callback was set.
                    if(weChatCallback != null){
                        weChatCallback.back(2,"拒绝授权");
                    }
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }else {
                    if(resp.getType() == 19){//小程式
                        weChatCallback.back(2,"");
                    }
                }
                break;
        }
        // Every response, matched or not, closes the activity, which never sets a layout.
        this.finish();
    }

    /**
     * 微信授权登錄
     * @param context
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback callback){
        // Stored before sendReq so that the callback is ready when WeChat delivers the result.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context,wxAppId,true);
        // 将该app注册到微信
        api.registerApp(wxAppId);

        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope requests user-info access, and the state string is sent along
        // with the request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 跳转微信小程式
     * @param context
     * @param wxAppId
     * @param userName 小程序原始id
     * @param path 需要跳转的指定页面路由以及参数
     */
    private void launchMiniProgram(Context context, String wxAppId, String userName, String path) {
        // Sends the same release-type launch request without touching weChatCallback, so any
        // result is reported to whatever callback is already stored.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  //小程序原始id
        req.path = path;//拉起小程序页面的路径
        // The SDK constant spelled MINIPTOGRAM_TYPE_RELEASE targets the released build of the mini
        // program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * 跳转微信小程式
     * @param context
     * @param wxAppId
     * @param userName 小程序原始id
     * @param path 需要跳转的指定页面路由以及参数
     */
    public static void launchMiniProgram(Context context, String wxAppId, String userName, String path, WeChatCallback callback){
        // Stored first so that a type-19 response handled in onResp can report through this
        // callback.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  //小程序原始id
        req.path = path;//拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
