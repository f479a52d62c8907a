/*
 * Starts WeChat login and mini-program launches, and turns the SDK's replies into calls on a
 * static WeChatCallback. A static starter stores the caller's callback, builds a request and sends
 * it through an IWXAPI. When WeChat returns, this activity is created, and handleIntent passes the
 * reply to onResp. onResp maps the error code and reply kind to a status and then finishes.
 * Because the callback is a single static field, a later starter call replaces the callback of any
 * earlier caller.
 */
package com.daltelin.oem.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    /**
     * Set by weChatBind and by the static launchMiniProgram. onResp calls it directly, so one of
     * them must have run before a reply reaches a branch that uses it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid string resource, and handleIntent dispatches the
        // launching intent to onReq or onResp on this activity.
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
        // The callback status is 1 for success, 2 for denied and 3 for cancelled. Share replies
        // only show a toast, and other error codes reach no callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if(resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    weChatCallback.back(2,"拒绝授权");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }else if(resp.getType() == 19){
                    weChatCallback.back(2,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if(resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    weChatCallback.back(3,"授权取消");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }else if(resp.getType() == 19){
                    weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if(resp instanceof SendAuth.Resp){
                    // Only this login-success path catches exceptions, so a throw from the toast
                    // or the callback is printed instead of propagating.
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code="+((SendAuth.Resp) resp).code);
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                }else if(resp.getType() == 19){
                    weChatCallback.back(1,"");
                }
                break;
            default:
                break;
        }
        // Reached after every reply, including unmatched codes, so the activity closes once onResp
        // has run.
        finish();
    }

    /**
     * 微信授权
     */
    public static void weChatBind(Context context , String appid,WeChatCallback weChatCallback){
        // The callback is stored before sending because the result arrives later in onResp, not as
        // a return value.
        WXEntryActivity.weChatCallback = weChatCallback;
        //第二个参数是指你应用在微信开放平台上的AppID
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appid, true);
        //将应用的appid注册到微信
        wxapi.registerApp(appid);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state string is sent as given, and onResp does not check it.
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);
    }



    /**
     * Builds the same release-type request as the static overload but leaves weChatCallback
     * unchanged.
     */
    private void launchMiniProgram(Context context,String appid,String original_id,String path) {

        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = original_id; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径

        req.miniprogramType= WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;	// 可选打开 开发版，体验版和正式版

        api.sendReq(req);
    }



    /**
     * Stores the callback, then asks WeChat to open the release build of the mini-program at the
     * given original id and path. The reply comes back through onResp.
     */
    public static void launchMiniProgram(Context context,String appid,String original_id,String path,WeChatCallback weChatCallback){
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = original_id; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径

        req.miniprogramType= WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;	// 可选打开 开发版，体验版和正式版

        api.sendReq(req);

    }
}
