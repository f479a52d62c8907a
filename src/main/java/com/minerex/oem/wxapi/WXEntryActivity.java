/*
 * Receives WeChat login, share and mini-program launch results and passes them to a
 * caller-supplied callback. The static starters weChatBind and launchMiniProgram store the
 * callback in the shared static field and then send a request through a new SDK handle. WeChat
 * then starts this activity. onCreate hands the launch intent to the SDK, and the SDK calls
 * onResp. onResp maps the error code and response kind to a toast and a result code (1 success, 2
 * denied, 3 cancelled), then finishes the activity. A starter must run first, because onResp reads
 * the callback that the starter stored.
 */
package com.minerex.oem.wxapi;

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
 * 微信授权和分享回调类
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    /**
     * Single static slot shared by login and mini-program launch; each starter overwrites it, so
     * only the most recent caller receives the result, and onResp dereferences it without a null
     * check except for a denied login.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from resources here, while the starters take it as an argument.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid),true);
        // handleIntent parses the launch intent and dispatches it to onReq or onResp on this
        // handler.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===",  "===onReq===" + "req:" + req);
    }


    /**
     * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
     * @param resp
     * resp.errCode：ERR_OK = 0(用户同意), ERR_AUTH_DENIED = -4（用户拒绝授权）,ERR_USER_CANCEL = -2（用户取消）
     * resp.errStr：错误信息
     * SendAuth.Resp：getType=1
     * SendMessageToWX.Resp：getType=2
     * 发起支付回调：getType=5
     * 微信拉起小程序回调 ：getType=19 extMsg=extMsg(后台自定义参数)
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===",  "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Error codes other than the three cases below match nothing, so no toast or callback
        // happens, but finish() below still runs.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Login and share results are told apart by response class, but a mini-program
                // launch is matched by its command type. Share results only show a toast and never
                // reach the callback.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    //拒绝授权
                   if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A declined mini-program launch reports 2 with an empty message.
                    weChatCallback.back(2,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // A cancelled login reports 3 with the same text the toast shows.
                    weChatCallback.back(3,"授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // The try block also covers the callback, so any exception it throws,
                    // including one from an unset field, is printed, and the activity still
                    // finishes.
                    try {
                        //授权成功
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===",  "===onResp===" + "code=" + ((SendAuth.Resp) resp).code);
                        // On success the second argument is the SendAuth code, not a message:
                        // back(1, code).
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1,"");
                }
                break;
        }
        // Runs after every response, whether handled or not, so the activity closes once the
        // result is delivered.
        finish();
    }

    /**
     * 微信登录授权
     */
    public static void weChatBind(Context context,final String appid,WeChatCallback callback) {
        // Set before sendReq so the callback is in place by the time onResp runs.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid,true);
        // Registers the app id with the SDK before the login request is sent.
        api.registerApp(appid);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // This state value is not read back in onResp.
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 拉起小程序
     * @param appId 应用appid
     * @param miniId 小程序原始id (不是appid)
     * @param path 拉起小程序页面的可带参路径，不填默认拉起小程序首页
     */
    private void launchMiniProgram(Context context,String appId,String miniId,String path) {

        // Uses the two-argument factory and does not call registerApp, unlike weChatBind.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniId; // 填小程序原始id
        req.path = path;////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // Always opens the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 拉起小程序
     * @param appId 应用appid
     * @param miniId 小程序原始id (不是appid)
     * @param path 拉起小程序页面的可带参路径，不填默认拉起小程序首页
     */
    public static void launchMiniProgram(Context context,String appId,String miniId,String path,WeChatCallback callback) {
        // The outcome arrives in onResp under COMMAND_LAUNCH_WX_MINIPROGRAM and is reported as 1,
        // 2 or 3, each with an empty message.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniId; // 填小程序原始id
        req.path = path;////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


}
