/*
 * Handles the results of WeChat SDK authorisation, share and mini-program requests for this
 * package, showing toasts and reporting to a static callback. A caller first runs weChatBind or
 * launchMiniProgram, which store the callback in weChatCallback and send a request through a new
 * IWXAPI. When the SDK starts this activity, onCreate passes the intent to handleIntent, which
 * calls onReq or onResp. onResp sends status 1, 2 or 3 for success, denial or cancellation,
 * together with an authorisation code or a message, and then finishes. Every new request replaces
 * the stored callback.
 */
package com.obvatra.tp.wxapi;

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
     * Bridges the static request methods and the activity instance the SDK starts later; it keeps
     * its value after a response has been handled.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent reads the SDK result out of the launch intent and calls back into onReq or
        // onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are only logged; the activity stays open because finish() is called
        // only from onResp.
        LogHelper.INSTANCE.i("data===","===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Error codes other than these three fall through to finish() without a toast or a
        // callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Skipped if no callback has been set in this process.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {//授权
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Status 1 here carries the authorisation code from the response instead
                        // of a text message.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//分享
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Runs once the switch is done, so the activity closes right after forwarding a result.
        finish();
    }

    /**
     * 微信绑定
     *
     * @param context
     * @param appid
     * @param weChatCallback
     */
    public static void weChatBind(Context context, String appid, WeChatCallback weChatCallback) {
        // Assigned before sendReq so the callback is ready when the response arrives; a second
        // bind before the first response replaces the first callback.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        // 将该 app 注册到微信
        api.registerApp(appid);

        // The scope and the fixed state string are sent as is, and onResp does not check the state
        // that comes back.
        SendAuth.Req req = new SendAuth.Req();
        // 应用授权作用域，如获取用户个人信息，则填写 snsapi_userinfo
        req.scope = "snsapi_userinfo";
        // 非必传 用于保持请求和回调的状态，授权请求后原样带回给第三方。
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 微信小程序
     * @param context
     * @param appId 对应开发者在微信开放平台申请的AppId
     * @param userName 对应小程序原始ID。
     * @param path 小程序页面路径，开发者可以为不同的入口页面设置不同的路径，在小程序里可以根据该字符串来区分不同入口
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // No callback is stored here, so a response to this launch goes to whichever callback was
        // stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.path = path;
        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
    /**
     * 微信小程序
     * @param context
     * @param appId 对应开发者在微信开放平台申请的AppId
     * @param userName 对应小程序原始ID。
     * @param path 小程序页面路径，开发者可以为不同的入口页面设置不同的路径，在小程序里可以根据该字符串来区分不同入口
     * @param weChatCallback
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback) {
        // Stored before sending; the launch result comes back to onResp as status 1, 2 or 3 with
        // an empty message.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.path = path;
        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // The release version of the mini program is requested; the SDK reports the result with
        // type COMMAND_LAUNCH_WX_MINIPROGRAM.
        api.sendReq(req);
    }
}
