/*
 * Receives the results WeChat sends back for login authorization, shares and mini-program
 * launches, and turns them into toasts and calls on one static callback. A caller starts a flow
 * with weChatBind or the static launchMiniProgram. Each stores its callback in weChatCallback and
 * sends the request. The WeChat app later starts this activity, onCreate passes its intent to the
 * SDK, and the SDK calls onResp, which reports the outcome and then finishes. Each start call
 * overwrites weChatCallback, so only the most recent caller receives a result.
 */
package com.cx0302.cxsc.wxapi;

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
 * 描述:
 * 微信登录 分享回调页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Written by weChatBind and the static launchMiniProgram and read in onResp; nothing here
     * clears it, so a later response goes to the last callback stored.
     */
    public static WeChatCallback weChatCallback;

    /**
     * No layout is set because the activity only has to receive the intent; onResp ends with
     * finish().
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // api代表appId 得到IWXAPI这个对象
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // 处理intent传过来的数据
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests that WeChat sends into the app are only logged.
     */
    @Override
    public void onReq(final BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    // onResp 每次操作都会触发
    // 回调结果：1 同意，2 拒绝，3 取消
    @Override
    public void onResp(final BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only three error codes have a case; any other code matches no branch and calls no
        // callback, but finish() below still runs.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Skipped if weChatCallback was never set, for example when this activity is
                    // started without weChatBind having run first.
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share results only show a toast; weChatCallback is not called for shares.
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A mini-program response is recognised by getType() rather than by its class
                    // and is reported as code 2 with an empty message.
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                //同意
                if (resp instanceof SendAuth.Resp) {
                    // On consent the callback gets code 1 and the SendAuth code string. Any
                    // exception in this block, including one from a null weChatCallback, is caught
                    // and printed, so finish() still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(1, "");
                    }
                }
                break;
        }
        // Runs for every errCode, so the activity closes after each response whether or not a
        // branch matched.
        finish();

    }

    /**
     * @param context       上下文
     * @param wx_app_id     appId
     * @param weChatCallback 回调结果
     * 授权 SendAuth
     */
    public static void weChatBind(final Context context, final String wx_app_id, final WeChatCallback weChatCallback) {
        // Stored before sendReq so it is already in place when onResp handles this authorization.
        WXEntryActivity.weChatCallback = weChatCallback;
        final IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wx_app_id, true);
        //注册appId
        iwxapi.registerApp(wx_app_id);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login"; //授权请求后原样带回给第三方
        iwxapi.sendReq(req);
    }

    /**
     * 直接启动小程序
     *
     * @param context
     * @param wx_app_id
     * @param userName  小程序原始id
     * @param path
     */
    private void launchMiniProgram(final Context context, final String wx_app_id, final String userName, final String path) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, wx_app_id);

        final WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Builds the same request as the private overload but first stores the callback so onResp can
     * report the outcome; unlike weChatBind, it does not call registerApp.
     */
    public static void launchMiniProgram(final Context context, final String wx_app_id, final String userName, final String path, final WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, wx_app_id);

        final WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
