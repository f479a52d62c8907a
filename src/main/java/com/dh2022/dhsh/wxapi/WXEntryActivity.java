/*
 * Lets callers start WeChat login authorization or open a mini program, and receives the results
 * WeChat returns, including those for message shares. weChatBind and the public launchMiniProgram
 * store the caller's WeChatCallback in a static field and then send the request through the SDK.
 * WeChat later opens this activity; onCreate passes its intent to the SDK, which calls onResp.
 * onResp shows toasts for login and share results, reports login and mini-program outcomes to the
 * stored callback as 1 for success, 2 for denial and 3 for cancel, and then finishes the activity.
 */
package com.dh2022.dhsh.wxapi;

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
     * Static because the instance WeChat opens is not the one that sent the request; each launcher
     * overwrites it, so only the most recent caller hears the result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Makes the SDK inspect the intent WeChat started this activity with and call onReq or
        // onResp on this handler.
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Any error code other than these three matches no case, so no toast or callback happens
        // and only the finish below runs.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Any exception from the toast, the log or the callback is printed here
                    // instead of propagating, so finish below is still reached; on success the
                    // callback's second argument is the authorization code, not a message.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            // Cancellation follows the same pattern as denial but reports 3; a cancelled share
            // only shows a toast.
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
        }
        finish();
    }

    /**
     * 微信登录授权
     */
    public static void weChatBind(Context context, String weChatApiId, WeChatCallback wxcallback) {
        // The callback has to be stored before sendReq, because onResp runs later in a separate
        // activity instance that reads only this field.
        weChatCallback = wxcallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, weChatApiId, true);
        iwxapi.registerApp(weChatApiId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";//获取用户个人信息
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
    }

    /**
     * 跳转小程序
     *
     * @param context
     * @param app_id  微信AppID
     * @param id      小程序原始ID
     * @param path    要打开的页面
     */
    private void launchMiniProgram(Context context, String app_id, String id, String path) {
        // This variant neither stores a callback nor registers the app, so any result it causes
        // goes to whatever callback was last stored.
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 跳转小程序
     *
     * @param context
     * @param app_id  微信AppID
     * @param id      小程序原始ID
     * @param path    要打开的页面
     * @param wxCallback
     */
    public static void launchMiniProgram(Context context, String app_id, String id, String path,WeChatCallback wxCallback) {
        weChatCallback = wxCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
