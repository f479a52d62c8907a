/*
 * Handles WeChat login and mini-program launches. weChatBind or the static launchMiniProgram
 * stores a callback in the shared static field and sends a request through the WeChat SDK. WeChat
 * later starts this activity, and onCreate hands the intent to the SDK, which calls onResp. onResp
 * turns the response's errCode and kind into a toast and a callback code (1 success, 2 denied, 3
 * cancelled), then closes the activity. The callback is a single static slot, so a second request
 * sent before the first answer arrives replaces the callback for both.
 */
package com.pt0822.pait.wxapi;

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
     * Set by weChatBind and the static launchMiniProgram before each request; onResp checks it for
     * null only on a denied or cancelled login, so a mini-program result arriving without either
     * call first throws a NullPointerException.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The true flag turns on the SDK's signature check. The app id comes from resources, not
        // from the id passed to weChatBind or launchMiniProgram.
        IWXAPI  api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);

        // handleIntent parses the intent WeChat launched this activity with and calls onReq or
        // onResp on this handler. There is no onNewIntent override, so only the launching intent
        // is processed.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat starts toward this app are only logged; nothing else reacts to
        // them.
        LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // An errCode other than these three matches no case, so such a response is only logged
        // before finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    if (weChatCallback != null) {
                        weChatCallback.back(2,"拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }
                else if (resp.getType() == 19) {//拉起小程序
                    weChatCallback.back(2,"");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://用户同意
                if (resp instanceof SendAuth.Resp) {
                    // Any exception from the toast or the callback is printed and dropped, so
                    // finish() below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code="+((SendAuth.Resp) resp).code);
                        // On success the callback receives code 1 with the authorization code from
                        // the SendAuth response as its text.
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                }
                else if (resp.getType() == 19) {//拉起小程序
                    // Mini-program results pass an empty string, so callers can tell the outcome
                    // only from the numeric code.
                    weChatCallback.back(1,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3,"授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }
                else if (resp.getType() == 19) {//拉起小程序
                    weChatCallback.back(3,"");
                }
                break;
        }
        // Closes the entry activity after every response, whatever its kind or errCode.
        finish();
    }


    public static void weChatBind(Context context, String appid, WeChatCallback callback){

        // Overwrites any callback left by an earlier login or mini-program launch. onResp uses
        // whatever is stored when WeChat answers.
        weChatCallback=callback;

        //通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI mWechat = WXAPIFactory.createWXAPI(context, appid,true);
        //将该app注册到微信
        mWechat.registerApp(appid);
        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for access to the user's profile. The fixed state string is echoed
        // back by WeChat, but onResp never reads it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        // sendReq only hands the request to WeChat. The result arrives later in onResp on a new
        // instance of this activity.
        mWechat.sendReq(req);
    }


    /**
     * Builds the same request as the static overload but leaves weChatCallback untouched, so its
     * result goes to whichever callback was stored last.
     */
    private void launchMiniProgram(Context context,String appid,String userName,String path) {

        // Unlike weChatBind, this creates the API without the signature-check flag and without
        // registerApp.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req);
    }

    public static void launchMiniProgram(Context context,String appid,String userName,String path,WeChatCallback callback) {

        // Replaces the shared callback before sending, so the mini-program result reaches this
        // caller.
        weChatCallback=callback;

        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req);

    }




}
