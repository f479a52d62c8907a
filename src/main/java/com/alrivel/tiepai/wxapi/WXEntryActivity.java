/*
 * Starts WeChat login and mini-program launches, then turns the SDK's responses into toasts and
 * WeChatCallback results. The static starters store the caller's callback in the shared static
 * field and send a request. The response reaches this Activity through its intent: onCreate passes
 * it to handleIntent, and the SDK then calls onResp. onResp maps the error code and response kind
 * to a callback code (1 ok, 2 denied, 3 cancelled), then ends the Activity.
 */
package com.alrivel.tiepai.wxapi;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The API is built for this instance from the app id in resources; handleIntent parses the
        // launching intent and dispatches it to onReq or onResp on this handler.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes other than the three cases below skip every branch and send no toast or callback,
        // but finish() still runs afterwards.
        switch (resp.errCode) {
            //错误码跳转
            case BaseResp.ErrCode.ERR_AUTH_DENIED:    //用户拒绝授权
                // A denied login reports code 2 with text. A denied share only shows a toast. A
                // response whose type is 19 reports code 2 with empty text.
                if (resp instanceof SendAuth.Resp) {

                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");

                } else if (resp instanceof SendMessageToWX.Resp) {

                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {

                    weChatCallback.back(2, "");

                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Same split as a denial but with code 3; for example, a user backing out of login
                // yields back(3, "授权取消").
                if (resp instanceof SendAuth.Resp) {

                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");

                } else if (resp instanceof SendMessageToWX.Resp) {

                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {

                    weChatCallback.back(3, "");

                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // On success, the SendAuth code is passed as the text, as in back(1, code).
                    // Any exception from the toast, log or callback is printed and dropped, so
                    // finish() is still reached.
                    try {

                        ToastHelper.INSTANCE.shortToast(this, "授权成功");

                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);

                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {

                    ToastHelper.INSTANCE.shortToast(this, "分享成功");

                } else if (resp.getType() == 19) {

                    weChatCallback.back(1, "");

                }
                break;

        }
        finish();//这句代码去掉的话，显示完消息就不会自动关闭
    }

    public static WeChatCallback weChatCallback;

    public static void weChatBind(Context mContext, String wechatAppId, WeChatCallback callback) {

        // The callback is stored before the request is sent because onResp reports through this
        // shared field. Each call replaces the earlier caller's callback.
        weChatCallback = callback;

        IWXAPI mWeiXinApi = WXAPIFactory.createWXAPI(mContext, wechatAppId, true);
        mWeiXinApi.registerApp(wechatAppId);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the snsapi_userinfo scope and sends a fixed state string; the result comes back
        // through onResp.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        mWeiXinApi.sendReq(req);

    }

    private void launchMiniProgram(Context mContext, String appId, String orgId, String path) {

        // Builds the same release-type request as the public overload but leaves the stored
        // callback unchanged.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = orgId; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;//拉起小程序的类型   0 正式版  1 测试版  2 体验版
        api.sendReq(req);


    }

    public static void launchMiniProgram(Context mContext, String appId, String orgId, String path, WeChatCallback callback) {

        // Replaces the shared callback, so only the latest caller of either static starter is
        // notified by onResp.
        weChatCallback = callback;

        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = orgId; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;//拉起小程序的类型   0 正式版  1 测试版  2 体验版
        api.sendReq(req);


    }

}
