/*
 * Routes WeChat SDK results for login authorization, sharing and mini program launches to a
 * caller's callback. weChatBind or the static launchMiniProgram stores the callback in a shared
 * static field and sends the request. When WeChat delivers the result, onCreate hands the intent
 * to the SDK, which calls onResp. onResp turns the error code and response kind into a toast and a
 * callback status, then finishes. Each new request replaces the single stored callback, so only
 * the latest caller hears a result.
 */
package com.rm2020.xlipinhui.wxapi;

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
     * onResp reads this in a later, separate activity instance, so it is held statically and set
     * by the request methods before they send.
     */
    public static WeChatCallback weChatCallback;//授权回调


    @Override
    protected void onCreate(Bundle bundle) {


        //传入AppID
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        //把微信传来的Intent交给本类处理
        mIWXAPI.handleIntent(getIntent(), this);
        super.onCreate(bundle);
    }

    //微信发送的请求将回调到 onReq 方法
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    //微信请求的响应结果将回调到 onResp 方法
    @Override
    public void onResp(BaseResp resp) {
        //授权返回结果
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only these three codes are handled; any other code gets no toast and no callback, and
        // the activity still finishes below.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权
                // Status 2 means denied. Auth responses toast and call back, share responses only
                // toast, and type 19, the mini program return, calls back with an empty message;
                // the status 3 case below follows the same pattern.
                if (resp instanceof SendAuth.Resp) {
                    //拒绝
                    ToastHelper.INSTANCE.shortToast(this, "\u62d2\u7edd\u6388\u6743");
                    // Code 2 means denied. weChatCallback is static and may be null if no bind or
                    // launch call set it first, so it is checked before use.
                    if (weChatCallback != null) weChatCallback.back(2, "\u62d2\u7edd\u6388\u6743");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //拒绝
                    ToastHelper.INSTANCE.shortToast(this, "\u5206\u4eab\u62d2\u7edd");
                } else if (resp.getType() == 19) {
                    //启动小程序返回：拒绝
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://取消授权
                if (resp instanceof SendAuth.Resp) {
                    //取消
                    ToastHelper.INSTANCE.shortToast(this, "\u6388\u6743\u53d6\u6d88");
                    if (weChatCallback != null) weChatCallback.back(3, "\u6388\u6743\u53d6\u6d88");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //取消
                    ToastHelper.INSTANCE.shortToast(this, "\u5206\u4eab\u53d6\u6d88");
                } else if (resp.getType() == 19) {
                    //启动小程序返回：取消
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://同意授权
                if (resp instanceof SendAuth.Resp) {
                    //同意
                    try {
                        //获取到授权code
                        ToastHelper.INSTANCE.shortToast(this, "\u6388\u6743\u6210\u529f");
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + code);
                        // For status 1 the authorization code is the message. This call sits
                        // inside the try, so a null or throwing callback is caught and only its
                        // stack trace is printed.
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //同意
                    ToastHelper.INSTANCE.shortToast(this, "\u5206\u4eab\u6210\u529f");
                } else if (resp.getType() == 19) {
                    //启动小程序返回：成功
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }

                break;
        }
        // Every response, handled or not, ends this instance here, so none lingers after one
        // result.
        finish();

    }


    /**
     * Stores the callback before sending so it is in place when the result arrives, registers the
     * app id, and requests the user-info scope; the fixed state string is not checked in onResp.
     */
    public static void weChatBind(Context context, String wxAppid, WeChatCallback callback) {

        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppid, true);
        //把App注册到WXAPI中
        api.registerApp(wxAppid);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same request as the static overload but leaves the shared callback untouched, so
     * its result goes to whichever callback was last set.
     */
    private void launchMiniProgram(Context context, String app_id, String original_id, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = original_id;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * Sends a launch of the release version of the mini program named by original_id at path,
     * without registerApp; the answer returns to onResp as type 19 with status 1, 2 or 3.
     */
    public static void launchMiniProgram(Context context, String app_id, String original_id, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = original_id;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
