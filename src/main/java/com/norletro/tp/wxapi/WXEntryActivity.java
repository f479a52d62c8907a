/*
 * Receives WeChat SDK responses for login authorization, sharing and mini program launches, and
 * forwards the outcome to the caller that sent the request. weChatBind and the static
 * launchMiniProgram put the caller's WeChatCallback into the static field before sending. The SDK
 * then starts this activity, and onCreate passes its intent to handleIntent, which calls onResp.
 * onResp maps ERR_OK, ERR_AUTH_DENIED and ERR_USER_CANCEL to statuses 1, 2 and 3, shows toasts for
 * auth and share results, and closes the activity. Callers must use these sending methods for a
 * result to reach them.
 */
package com.norletro.tp.wxapi;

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
     * This is set by weChatBind or launchMiniProgram before a request is sent. Only the most
     * recent caller is kept, and onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;

    /**
     * The app id is read from the wx_appid resource, while the senders receive theirs as an
     * argument. No layout is set, since onResp finishes the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);

        // 处理微信传入的回调
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests from WeChat are only logged and do not call finish, so in that case the activity
     * remains open.
     */
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);

        // Codes other than the three below fall through without a toast or callback, but finish
        // still runs afterwards.
        switch (resp.errCode) {
            // Auth denials send status 2 with text. Mini program responses, detected by command
            // type, send 2 with an empty string. Share denials only produce a toast.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                if (resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    //用户拒绝授权
                    if (weChatCallback != null) weChatCallback.back(2,"");
                }
                break;

            // Cancellation follows the same pattern with status 3.
            case BaseResp.ErrCode.ERR_USER_CANCEL:

                //用户取消
                if (resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    if (weChatCallback != null) weChatCallback.back(3,"授权取消");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    //用户取消
                    if (weChatCallback != null) weChatCallback.back(3,"");
                }
                break;

            case BaseResp.ErrCode.ERR_OK://用户同意
                if (resp instanceof SendAuth.Resp){
                    // Any exception from the toast or the callback is printed and swallowed, so
                    // finish below is still reached.
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        // On success, the message passed with status 1 is the authorization code
                        // from SendAuth.Resp.
                        if (weChatCallback != null) weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                }else {
                    // A successful mini program launch sends 1 with an empty string. Other
                    // response types with ERR_OK are ignored.
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                        //用户同意授权
                        if (weChatCallback != null) weChatCallback.back(1,"");
                    }
                }
                break;
        }
        // weChatCallback is left set after this, so a later response without a new request goes to
        // the same caller.
        finish();
    }

    /**
     * The callback must be stored before sendReq, because the response is handled by a separate
     * activity instance that can only reach it through the static field.
     */
    public static void weChatBind(Context context, String appId,WeChatCallback back) {
        weChatCallback = back;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";//应用授权作用域，如获取用户个人信息则填写 snsapi_userinfo
        req.state = "diandi_wx_login";//用于保持请求和回调的状态，授权请求后原样带回给第三方
        api.sendReq(req);
    }

    //启动微信小程序
    private void launchMiniProgram(Context context,String appId,String userName,String path) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        // This builds the same request as the static overload but does not touch weChatCallback,
        // so a response is reported to the previously stored callback.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    //启动微信小程序
    public static void launchMiniProgram(Context context,String appId,String userName,String path,WeChatCallback back) {
        // This path skips registerApp and creates the API without the signature-check flag, unlike
        // weChatBind. The release mini program type is always requested.
        weChatCallback = back;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
