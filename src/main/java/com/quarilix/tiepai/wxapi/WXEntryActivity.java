/*
 * Handles WeChat SDK callbacks for login authorization, sharing and mini-program launches, and
 * starts login and mini-program requests. The static senders store the caller's callback in the
 * shared static field, then send a request through a newly created IWXAPI. When WeChat opens this
 * activity, onCreate passes its intent to the SDK, which calls onReq or onResp. onResp turns the
 * error code and response type into a status (1 success, 2 denied, 3 cancelled) plus a message or
 * auth code, passes it to the stored callback, and finishes. The callback given to the most recent
 * weChatBind or public launchMiniProgram call receives the result.
 */
package com.quarilix.tiepai.wxapi;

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
     * One slot shared by weChatBind and the public launchMiniProgram and read by onResp. A later
     * call replaces the receiver of any response that is still pending.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK parses the intent WeChat used to start this activity and calls onReq or onResp
        // on this instance. The app id here comes from the wx_appid string resource, not from the
        // id passed to the static senders.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true).handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged and get no reply.
        LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Error codes other than the three handled cases skip the switch, so the activity just
        // finishes and the callback is not called.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // A refused login reports status 2 with a fixed message. Refused shares only
                    // show a toast and never reach the callback.
                    weChatCallback.back(2,"拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    // Responses that are neither auth nor share are passed on only when their type
                    // is a mini-program launch, and they carry an empty message.
                    if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(2,"");
                    }
                }
                break;
            // A cancel reports status 3, split by response type in the same way as the denied
            // case.
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3,"授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(3,"");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK://成功
                if (resp instanceof SendAuth.Resp) {
                    try {
                        // 用户同意
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code="+((SendAuth.Resp) resp).code);
                        // On success, status 1 carries the authorization code from WeChat instead
                        // of a text message. The catch stops any exception from the toast, log or
                        // callback from leaving onResp, so finish still runs.
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //分享成功
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else {
                    if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(1,"");
                    }
                }
                break;
        }
        // Runs after every branch, including unhandled codes, so this activity closes once a
        // response has been handled.
        finish();
    }

    /**
     * 登录微信
     */
    public static void weChatBind(Context context, String appID, WeChatCallback callback) {
        weChatCallback = callback;
        // The third argument turns on the SDK's signature check. registerApp registers the app id
        // with WeChat before the auth request is sent.
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, appID, true);
        mWxApi.registerApp(appID);
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for access to user info. The state string is returned
        // unchanged in the auth response.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        mWxApi.sendReq(req);
    }

    /**
     * 打开小程序
     */
    private void launchMiniProgram(Context context, String appID, String userName, String path) {
        // Builds the same launch request as the public overload but leaves weChatCallback
        // unchanged. It also skips the signature-check flag and registerApp.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appID); //自己的appId

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径

        // The release type opens the published build of the mini program rather than a development
        // or trial build.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        iwxapi.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appID, String userName, String path, WeChatCallback callback) {
        // The callback is stored before sending, so onResp can pass the launch result to it as
        // status 1, 2 or 3 with an empty message.
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appID); //自己的appId

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径

        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        iwxapi.sendReq(req);
    }
}
