/*
 * Lets other code start a WeChat login or mini program launch, then turns WeChat's reply into a
 * toast and a numeric status for a shared callback. The static helpers save the callback and send
 * the request. When WeChat reopens the app, onCreate passes the intent to handleIntent, which
 * calls onResp. onResp chooses its branch by error code, then by response kind, and finishes the
 * activity after each reply. Every branch that reports calls the callback directly.
 */
package com.velnevel.tiepai.wxapi;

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
     * Overwritten by each weChatBind or launchMiniProgram call, so only the latest caller hears
     * the reply. Every reporting branch of onResp dereferences it without a null check.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid resource, and true enables the SDK's signature check.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Dispatches the intent that launched this activity to onReq or onResp.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests are only logged; unlike onResp, this does not finish the activity.
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Status codes sent to the callback are 1 for success, 2 for denied and 3 for cancelled.
        // Share replies only toast, and other error codes match no case.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://取消授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://授权成功
                if (resp instanceof SendAuth.Resp) {
                    // If the callback is null, the resulting exception is caught here after the
                    // toast has shown, so finish() still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    // This call is outside the try block, so a null callback here throws out of
                    // onResp before finish().
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Closes the activity once any reply is handled, including error codes that no case
        // matches.
        finish();
    }

    /**
     * 微信登录绑定相关  初始化微信api
     *
     * @param context  context
     * @param APP_ID   appid
     * @param callback 回调
     */
    public static void weChatBind(Context context, String APP_ID, WeChatCallback callback) {
        // Assigned before sending so that the reply can find it.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        //向微信注册当前app
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A fixed state value; onResp does not compare it with the returned state.
        req.state = "diandi_wx_login";
        // The result of sendReq is not used; the outcome comes back only through onResp.
        api.sendReq(req);
    }

    /**
     * 调起小程序页面
     *
     * @param context  context
     * @param appId    申请的小程序对应的AppID
     * @param userName 拉起的小程序的原始id
     * @param path     拉起小程序指定的页面路径
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback callback) {
        // Replaces any callback left by a login request.
        weChatCallback = callback;
        // Created without the signature-check flag, and registerApp is not called here, unlike
        // weChatBind.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 小程序的原始ID
        req.path = path;         // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 拉起小程序的类型（0 正式版， 1 测试版， 2 体验版）
        api.sendReq(req);
    }

    /**
     * Same request as the public overload, but without a callback argument, so weChatCallback
     * keeps its last value.
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 小程序的原始ID
        req.path = path;         // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 拉起小程序的类型（0 正式版， 1 测试版， 2 体验版）
        api.sendReq(req);
    }
}
