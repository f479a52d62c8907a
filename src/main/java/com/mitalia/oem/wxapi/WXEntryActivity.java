/*
 * Receives the results of WeChat login, share and mini-program requests, and starts the login and
 * mini-program requests. Each static starter stores the caller's WeChatCallback and then sends a
 * request through the WeChat OpenSDK. WeChat later opens this activity, and onCreate passes the
 * launching intent to handleIntent. onResp then reports the outcome through the stored callback
 * and finishes the activity. There is one static slot, so each new request replaces the callback
 * of any request still pending.
 */
package com.mitalia.oem.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{

    /**
     * The static starters run in the caller's context, while onResp runs in a later instance that
     * WeChat opens, and this field links the two. Nothing here clears it after use.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The app id comes from resources, not from the request. handleIntent parses the intent
        // and dispatches it to onReq or onResp on this activity. No layout is set, so the activity
        // shows nothing of its own.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req)
    {
        // Requests that start from WeChat are only logged.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp)
    {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Outcomes map to the callback codes 1 (success), 3 (user cancel) and 2 (denied). For
        // example, a login the user cancels gives back(3, "授权取消"). Share results only show a toast
        // and never reach the callback. Any other error code goes to default and makes no
        // callback.
        switch (resp.errCode)
        {
            case BaseResp.ErrCode.ERR_OK:

                // 授权
                if (resp instanceof SendAuth.Resp)
                {
                    // Exceptions from the toast, the log or the callback are printed and not
                    // rethrown, so finish below still runs.
                    try
                    {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // On login success the payload is the authorization code returned by
                        // WeChat, not a message.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // 分享
                else if (resp instanceof SendMessageToWX.Resp)
                {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }
                // 跳转小程序
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
                {
                    weChatCallback.back(1, "");
                }

                break;
            // 用户取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:

                // 授权
                if (resp instanceof SendAuth.Resp)
                {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                }
                // 分享
                else if (resp instanceof SendMessageToWX.Resp)
                {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }
                // 跳转小程序
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
                {
                    weChatCallback.back(3, "");
                }

                break;
            // 拒绝授权
            case BaseResp.ErrCode.ERR_AUTH_DENIED:

                // 授权
                if (resp instanceof SendAuth.Resp)
                {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                }
                // 分享
                else if (resp instanceof SendMessageToWX.Resp)
                {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }
                // 跳转小程序
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
                {
                    weChatCallback.back(2, "");
                }

                break;
            default:
                break;
        }
        // Every branch reaches this line, including default, so the activity closes after any
        // response.
        finish();
    }

    /**
     * 微信登陆
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback)
    {
        // The callback is stored before sendReq, so it is already in place when WeChat opens a new
        // instance and onResp runs.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId, true);
        // 将应用的appId注册到微信
        msgApi.registerApp(appId);
        // The state value is a fixed string. WeChat returns it in SendAuth.Resp.state, which
        // onResp does not read.
        SendAuth.Req req = new SendAuth.Req();
        // 应用授权作用域，如获取用户信息
        req.scope = "snsapi_userinfo";
        // 用于唯一标识一个请求
        req.state = "diandi_wx_login";
        // 向微信发送请求
        msgApi.sendReq(req);
    }

    /**
     * 拉起微信小程序
     */
    private void launchMiniProgram(Context context, String appId, String mOriginId, String mUrl)
    {
        // This variant takes no callback, so onResp reports to whichever callback was stored last.
        // Unlike weChatBind, it does not call registerApp.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mOriginId; // 填小程序原始id
        req.path = mUrl; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }

    /**
     * 拉起微信小程序
     */
    public static void launchMiniProgram(Context context, String appId, String mOriginId, String mUrl, WeChatCallback weChatCallback)
    {
        // The callback is set first. The result comes back through onResp as back(1, ""), back(3,
        // "") or back(2, ""), with no data from the mini program.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mOriginId; // 填小程序原始id
        req.path = mUrl; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }
}
