/*
 * Sends WeChat login and mini-program requests from static methods and handles the replies when
 * WeChat brings this activity up. A starter saves its callback in the static field and then sends
 * the request. onCreate gives the launch intent to the SDK, which dispatches to onReq or onResp
 * here. onResp maps each error code and response kind to a toast and, for login and mini program,
 * to a status of 1, 2 or 3 for the saved callback, calling it only when set. Every result ends
 * with finish.
 */
package com.tk.hanruikejiv2.wxapi;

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

/**
 * wx login Entry
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared by every request started through this class; each static starter overwrites it, so
     * only the most recent caller receives a result. It stays null until a starter runs, and
     * onResp checks it for null except on login success, where a try block catches the throw.
     */
    public static WeChatCallback weChatCallback;

    /**
     * No layout is set; this instance only forwards its intent to the SDK and is closed again by
     * onResp.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //第三个参数为是否校验签名
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        //处理微信回调传来的intent
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests from WeChat are logged and otherwise ignored.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // The error code chooses the outcome and the checks inside choose the kind. Login and mini
        // program report 2 for denied and 3 for cancelled; share results only show a toast.
        // Unlisted codes fall to default and report nothing.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //结果：分享成功，区分是分享成功还是授权成功，通过instance of来匹配。
                if (baseResp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) baseResp).code);
                        // Status 1 means success; for login the second argument is the auth code.
                        // The try block keeps a null callback from crashing the activity; the
                        // other paths check for null.
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A mini-program launch returns no data, so the message is empty, as in the
                    // denied and cancelled branches below. A null callback means the result is
                    // dropped.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //结果：分享拒绝，区分是分享拒绝还是授权拒绝，通过instance of来匹配。
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    // A denied login passes the toast's own text as the message.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //结果：分享取消，区分是分享取消还是授权取消，通过instance of来匹配。
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            default:
                break;
        }
        // Reached from every branch, so the activity always closes once a result has been handled.
        finish();
    }


    /**
     * 微信登录
     */
    public static void weChatBind(Context context, String wx_appid, WeChatCallback weChatCallback) {
        // Saved before sending because the reply comes to a later instance of this activity, which
        // can find the caller only through the static field.
        WXEntryActivity.weChatCallback = weChatCallback;
        String WECHAT_APPID = wx_appid;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, WECHAT_APPID, true);
        // 将该app注册到微信
        msgApi.registerApp(WECHAT_APPID);
        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        // The scope and state are fixed values; the handler uses only the returned code, not the
        // state.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        msgApi.sendReq(req);
    }

    //打开小程序
    private void launchMiniProgram(Context context, String wx_appid, String miniProgramId, String path) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        iwxapi.sendReq(req);
    }

    /**
     * Saves the callback, then sends a mini-program launch request. Unlike weChatBind, it uses the
     * two-argument createWXAPI and does not register the app first.
     */
    public static void launchMiniProgram(Context context, String wx_appid, String miniProgramId, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        iwxapi.sendReq(req);
    }

}
