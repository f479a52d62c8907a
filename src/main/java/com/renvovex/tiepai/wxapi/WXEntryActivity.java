/*
 * Starts WeChat login and mini program launches, and is the activity that receives their results.
 * The static starters store the caller's WeChatCallback in a shared static field and then send a
 * request through the SDK. When WeChat opens this activity, onCreate hands the intent to the SDK,
 * which calls onResp. onResp turns the response into a toast and, for login and type 19 responses,
 * a call to the stored callback, then closes the activity. Only one callback is held at a time, so
 * a newer request replaces the listener of an older one that is still waiting.
 */
package com.renvovex.tiepai.wxapi;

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

/**
 * 微信回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    //微信自定义回调
    public static WeChatCallback weChatCallback;

    /**
     * Creates an SDK handle with the app id from resources and lets it parse the launching intent,
     * and the SDK then calls onReq or onResp here. No content view is set, so the activity shows
     * no layout of its own before onResp finishes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests coming from WeChat are only logged, and the activity is not finished on this path.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    /**
     * The callback codes are this class's own (1 success, 2 denied, 3 cancelled), not the SDK
     * errCode. The message is the login code on success and a text or an empty string otherwise.
     * Share responses only show a toast and never reach the callback.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Any errCode other than denied, cancelled or OK matches no case, so nothing is reported
        // and the activity just finishes.
        switch (baseResp.errCode) {
            //-4用户拒绝授权
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2,"拒绝授权" );
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == 19) {
                    // For type 19 the callback gets an empty message, in the same way as in the
                    // cancel and success cases below.
                    if (weChatCallback != null) weChatCallback.back(2,"" );
                }
                break;
            //-2用户取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3,"授权取消" );
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3,"" );
                }
                break;
            //0成功
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    // The try covers both the toast and the callback call, so an exception from
                    // either is printed and swallowed and finish() still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // For example, a successful login ends in back(1, code), where code is the
                        // value in SendAuth.Resp. The log line above records only that a code
                        // arrived, not the code itself.
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == 19) {
                    weChatCallback.back(1,"" );
                }
                break;
        }
        // This runs after every response, whatever its errCode or type.
        finish();
    }


    /**
     * The callback is stored before sending because the result arrives later in onResp of a new
     * activity instance and can reach the caller only through this static field. The method
     * registers the app id with WeChat and then asks for authorization.
     */
    public static void weChatBind(Context context, String WX_APP_ID, WeChatCallback callback) {
        weChatCallback = callback;
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        //将应用的appid注册到微信
        iwxapi.registerApp(WX_APP_ID);

        // Scope and state are fixed strings. Every login sends the same state, and onResp never
        // reads it back.
        SendAuth.Req req = new SendAuth.Req();
        //授权读取用户信息
        req.scope = "snsapi_userinfo";

        //自定义信息
        req.state = "diandi_wx_login";
        //向微信发送请求
        iwxapi.sendReq(req);
    }

    /**
     * @param context
     * @param appId   appId为微信分配Appid
     * @param ghId    ghId为要启动的微信原始小程序id
     * @param path    拉起小程序页面的路径
     */
    private void launchMiniProgram(Context context, String appId, String ghId, String path) {
        // 通过 appid 得到 IWXAPI 这个对象
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        // Builds the same request as the public overload but stores no callback, so any result
        // reported in onResp goes to whatever callback was stored earlier.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 填小程序原始id
        req.userName = ghId;
        //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.path = path;
        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // 发送拉起小程序请求
        api.sendReq(req);
    }




    /**
     * @param context
     * @param appId            appId为微信分配Appid
     * @param ghId             ghId为要启动的微信原始小程序id
     * @param path             拉起小程序页面的路径
     */
    public static void launchMiniProgram(Context context, String appId, String ghId, String path, WeChatCallback callback) {
        // Replaces any stored callback, so the result onResp reports for this launch goes to this
        // caller. The release program type is always requested.
        weChatCallback = callback;
        // 通过 appid 得到 IWXAPI 这个对象
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 填小程序原始id
        req.userName = ghId;
        //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.path = path;
        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // 发送拉起小程序请求
        api.sendReq(req);
    }
}
