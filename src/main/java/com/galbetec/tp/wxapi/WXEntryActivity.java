/*
 * Receives WeChat SDK results for login authorization, message sharing and mini-program launches,
 * and starts the login and mini-program requests that produce them. The static starters store the
 * caller's WeChatCallback in a shared static field and then send a request through a new IWXAPI.
 * When WeChat opens this activity, onCreate passes the intent to the SDK. The SDK then calls
 * onResp, which maps the error code and response type to a callback code (1 success, 3 cancel, 2
 * denied) and finishes the activity. A starter must run before the response arrives, because
 * onResp reads the callback that the latest starter stored.
 */
package com.galbetec.tp.wxapi;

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
 * 功能：处理微信的相关回调
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared by the static starters and onResp. Each starter replaces it, so only the latest
     * caller is notified, and the value stays set after a response.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The app id comes from the wx_appid resource. handleIntent parses WeChat's intent and
        // calls onReq or onResp on this activity, and no layout is ever set.
        IWXAPI webchat = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        webchat.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are only logged and trigger nothing else.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Error codes other than the three handled cases fall to default and reach no callback,
        // but the activity still finishes afterwards.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Matching order: authorization response, then share response, then a mini-program
                // launch matched by command type.
                if (resp instanceof SendAuth.Resp) {
                    //授权成功时回调
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        //授权成功，代表用户信任了，获取code
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Sends code 1 with the authorization code as payload. The catch covers
                        // exceptions from the callback too, so execution still reaches finish.
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (resp instanceof SendMessageToWX.Resp) {
                    // A share success only shows a toast and is never reported to the callback.
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //正确返回
                    if (weChatCallback != null) {
                        // This is the only branch that checks for a stored callback; with none
                        // set, the mini-program success is dropped silently.
                        weChatCallback.back(1,"");
                    }
                }
                break;
            // Cancel maps to code 3. Login passes the text 授权取消, a mini-program launch passes an
            // empty string, and a share only shows a toast.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //授权过程取消时回调
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    //取销授权
                    weChatCallback.back(3, "授权取消");
                }else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3,"");
                }

                break;
            // Denial maps to code 2: login passes 拒绝授权, a mini-program launch an empty string, and
            // a share only shows a toast.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //授权被禁止时回调
                if (resp instanceof SendAuth.Resp) {
                    //拒绝授权
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                }else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2,"");
                }
                break;
            default:
                break;
        }
        // Runs for every response, matched or not, so the activity closes right after handling.
        finish();
    }

    /**
     * 发起微信授权登录
     *
     * @param context 上下文
     * @param appId   微信 appid
     * @param callback
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // Stored before sending, because the result arrives later through onResp, which reads only
        // this static field.
        WXEntryActivity.weChatCallback = callback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appId, true);
        mIWXAPI.registerApp(appId);//注册appId
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope. The state string travels with the request, but onResp does
        // not check it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        mIWXAPI.sendReq(req);
    }

    /**
     * 打开微信小程序
     *
     * @param context 上下文
     * @param appId   微信小程序 appid
     * @param original   微信小程序原始 id
     * @param path    微信小程序 path
     */
    private void launchMiniProgram(Context context, String appId, String original, String path) {
        // Same launch request as the public overload, but with no callback stored, so onResp would
        // notify whichever callback an earlier starter left.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = original; // 填小程序原始 ID
        req.path = path;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 打开微信小程序
     *
     * @param context 上下文
     * @param appId   微信小程序 appid
     * @param original   微信小程序原始 id
     * @param path    微信小程序 path
     * @param callback
     */
    public static void launchMiniProgram(Context context, String appId, String original, String path, WeChatCallback callback) {
        // Stores the callback first. The launch result arrives in onResp as
        // COMMAND_LAUNCH_WX_MINIPROGRAM and reports 1, 3 or 2 with an empty payload.
        WXEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = original; // 填小程序原始 ID
        req.path = path;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // miniprogramType 0 selects the release build of the mini-program.
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
