/*
 * Receives WeChat login, share and other results and turns them into toasts and calls on one
 * static WeChatCallback. A caller first uses weChatBind or the public launchMiniProgram. Each
 * stores the callback and sends a request through the SDK. WeChat then opens this activity, whose
 * onCreate hands the intent to handleIntent, which dispatches to onReq or onResp. onResp maps the
 * outcome to 1 for success, 2 for denial or 3 for cancellation and then finishes the activity.
 */
package com.melnedex.jhl.wxapi;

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
     * Shared by every request in this class; each entry point overwrites it, so only the most
     * recent caller hears the result, and it must be set before a mini-program result arrives or
     * onResp throws.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The API is built from the app id in the string resource, and handleIntent runs before
        // super.onCreate. No layout is set; after onResp the activity finishes itself.
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are only logged, and no finish() is called here.
        LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+
                ",resp.errStr="+resp.errStr);
        // Only these three errCodes are handled; any other value skips the switch with no toast or
        // callback and goes straight to finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //发送成功
                if (resp instanceof SendAuth.Resp) {
                    // The login branches are guarded; a null callback in the mini-program branches
                    // throws out of onResp before finish() runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code="+((SendAuth.Resp) resp).code);
                        // For example, a granted login calls back(1, code), where code is the
                        // authorization code from the SendAuth.Resp.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                }else if (resp.getType() == 19) {
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //发送取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    // Unlike the success branch, login cancel and denial check for a callback, so
                    // with none stored they only show the toast.
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }else if (resp.getType() == 19) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //发送被拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }else if (resp.getType() == 19) {
                    weChatCallback.back(2, "");
                }
                break;
        }
        finish();
    }

    /**
     * 绑定微信登陆
     */
    public static void weChatBind(Context mContext, String AppId, WeChatCallback mCallback) {
        // The callback is stored before sendReq because the result comes back later to onResp,
        // which reads only this static field.
        weChatCallback = mCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, AppId, true);
        // The app id is registered before sending; the request asks for the user-info scope and
        // carries a fixed state string.
        api.registerApp(AppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 打开微信小程序
     * @param userName 小程序原始id
     * @param path 小程序页面路径
     */
    private void launchMiniProgram(Context context, String AppId, String userName, String path) {
        // This overload leaves weChatCallback untouched and calls no registerApp, so a type-19
        // result goes to whichever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;  // 小程序页面路径，可带参数
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 打开微信小程序
     * @param userName 小程序原始id
     * @param path 小程序页面路径
     */
    public static void launchMiniProgram(Context context, String AppId, String userName, String path, WeChatCallback mCallback) {
        // The callback is replaced before sending so that a type-19 response reaches this caller;
        // registerApp is not called here.
        weChatCallback = mCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;  // 小程序页面路径，可带参数
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
