/*
 * Carries out WeChat login and mini program launches and reports their results back to the caller.
 * A caller invokes weChatBind or the public launchMiniProgram, which store the caller's callback
 * in the static field and send the request through the WeChat SDK. WeChat later starts this
 * activity with the result: onCreate passes the intent to the SDK, and the SDK calls onResp.
 * onResp turns the error code and response kind into a status number (1 success, 3 cancelled, 2
 * denied), notifies the stored callback, and finishes; because the callback is static, a new
 * request replaces the one still waiting for an earlier result.
 */
package com.ralnenia.tp.wxapi;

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
     * Shared between the static request methods and the activity instance WeChat creates later;
     * holds only the most recent caller and stays null until a request method runs.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api= WXAPIFactory.createWXAPI(this,getString(R.string.wx_appid),true);
        // Hands the intent WeChat started this activity with to the SDK, which dispatches it to
        // onReq or onResp.
        api.handleIntent(getIntent(),this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(final BaseReq req) {
        LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
    }

    @Override
    public void onResp(final BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Only success, user cancel and auth denied are handled; any other code skips the callback
        // and goes straight to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:// 发送成功
               // Only the auth branch is wrapped, so a missing callback here is logged instead of
               // crashing; the mini program branch checks for the callback first.
               if (resp instanceof SendAuth.Resp){ // 授权成功
                    try{
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code="+((SendAuth.Resp) resp).code);
                        // Status 1 passes the authorization code itself as the message string.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else if (resp instanceof SendMessageToWX.Resp){ // 分享成功
                    // Share results only show a toast; no branch for sharing calls the callback.
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");

               }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                   //小程序跳转成功
                   if (weChatCallback != null) {
                       // Mini program success reports status 1 with an empty message.
                       weChatCallback.back(1, "");
                   }
                }
                break;
            // Cancellation maps to status 3; the login case sends the cancel text, the mini
            // program case an empty string.
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
                if (resp instanceof SendAuth.Resp){// 取消授权
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    weChatCallback.back(3, "授权取消");

                }else if (resp instanceof SendMessageToWX.Resp){ // 取消分享
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");

                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //小程序跳转取消
                    weChatCallback.back(3, "");
                }

                break;
            // A denied login maps to status 2, as does a denied mini program launch.
            case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权
                if (resp instanceof SendAuth.Resp){// 拒绝授权
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    weChatCallback.back(2, "拒绝授权");

                }else if (resp instanceof SendMessageToWX.Resp){ // 拒绝分享
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //小程序跳转拒绝
                    weChatCallback.back(2, "");
                }
                break;


        }
        // Runs after every response, handled or not, so this activity never stays on screen.
        this.finish();
    }


    /**
     * Stores the callback before sending so the later activity instance can reach it; the request
     * asks for the snsapi_userinfo scope, and on success onResp hands back the code with status 1.
     */
    public static void weChatBind(final Context context, String appId, WeChatCallback mweChatCallback) {
        weChatCallback = mweChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context,appId,true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }
    /**
     * Sends the same release-build launch as the public overload below but leaves weChatCallback
     * untouched, so a result goes to whatever callback was last stored.
     */
    private void launchMiniProgram(final Context context, String appId, String gh_id, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context,appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = gh_id; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * gh_id is sent as the mini program's userName and path selects the page; unlike weChatBind
     * this does not call registerApp and uses the two-argument factory.
     */
    public static void launchMiniProgram(final Context context, String appId, String gh_id, String path, WeChatCallback mweChatCallback) {
        weChatCallback = mweChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context,appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = gh_id; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
