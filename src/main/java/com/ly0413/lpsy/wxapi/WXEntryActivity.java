/*
 * Receives what WeChat sends back after login authorization, sharing and mini program launches,
 * and starts login and mini program requests. The static starters weChatBind and launchMiniProgram
 * store the caller's callback in a shared static field, then send a request through the WeChat
 * SDK. WeChat later opens this activity, and onCreate hands the intent to the SDK, which calls
 * onResp. onResp turns the result into callback code 1 for success, 2 for denial or 3 for cancel,
 * shows a toast for auth and share results, and closes the activity. A starter must run before any
 * result arrives, because the callback is called without a null check.
 */
package com.ly0413.lpsy.wxapi;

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
     * One listener for every request of this class: each starter overwrites it, so only the most
     * recent starter's callback hears a result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The true argument makes the SDK check the WeChat app's signature; handleIntent passes
        // the incoming request or response to onReq or onResp on this handler.
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);

        // super.onCreate runs only after the intent is handled, so onResp and its finish call can
        // run before it; no layout is ever set.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req)
    {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp)
    {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only -4, -2 and 0 are acted on; any other code falls to default, reports nothing to the
        // callback and just closes the activity.
        switch (resp.errCode)
        {
            // In each case, auth results are tested first, then share results, then mini program
            // launches by type; share results only toast and never reach the callback.
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //-4
                if (resp instanceof SendAuth.Resp)
                {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2,"拒绝授权");
                }
                else if (resp instanceof SendMessageToWX.Resp)
                {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
                {
                    // Mini program results carry code 1, 2 or 3 with an empty message instead of
                    // text.
                    weChatCallback.back(2,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://-2
                if (resp instanceof SendAuth.Resp)
                {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3,"授权取消");
                }
                else if (resp instanceof SendMessageToWX.Resp)
                {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
                {
                    weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://0
                if (resp instanceof SendAuth.Resp)
                {
                    try
                    {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // On success the callback gets 1 and the authorization code from WeChat;
                        // the try catches any failure in the toast or callback, including a null
                        // callback, so finish still runs.
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (resp instanceof SendMessageToWX.Resp)
                {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
                {
                    weChatCallback.back(1,"");
                }
                break;
            default:
                break;
        }
        // Runs for every result, unhandled codes included, so the activity never stays on screen.
        this.finish();
    }

    /**
     * Stores the callback before sending so it is in place when onResp runs, and registers the app
     * ID before the request; the state string is returned unchanged in the SendAuth response.
     */
    public static void weChatBind(Context context,String wxAPPID,WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback=weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAPPID, true);
        api.registerApp(wxAPPID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same release mini program request as the public overload but leaves the stored
     * callback as it was, so any result goes to whichever callback was last stored.
     */
    private void launchMiniProgram(Context context, String wxAppId, String originalId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalId;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 拉起小程序
     *
     * @param context
     * @param wxAppId        微信APPID
     * @param originalId     微信小程序原始ID
     * @param path           小程序页面路径
     * @param weChatCallback 回调
     */
    public static void launchMiniProgram(Context context, String wxAppId, String originalId, String path, WeChatCallback weChatCallback) {
        // The callback is stored first; originalId goes into userName, which names the mini
        // program to open.
        WXEntryActivity.weChatCallback=weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalId;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
