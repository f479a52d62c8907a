/*
 * Sends WeChat login and mini-program requests and handles the results WeChat returns, including
 * share results. A static method saves the caller's WeChatCallback and sends the request through
 * the OpenSDK. When WeChat opens this activity, onCreate passes the intent to handleIntent, onResp
 * converts the result into a callback code and message, and the activity finishes. The callback
 * lives in one static field, so only the most recent request's callback is kept.
 */
package com.valderex.tiepai.wxapi;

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
     * Written by weChatBind and the static launchMiniProgram, and read in onResp by whichever
     * instance WeChat starts. It is not reset after a result is delivered.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The app id is read from string resources. handleIntent decodes the intent and calls
        // onReq or onResp on this activity. The activity sets no content view.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req)
    {
        // Requests arriving from WeChat are logged and otherwise ignored.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp)
    {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // The callback codes are 1 for success, 3 for cancel and 2 for denied. For example, a
        // denied login calls back(2, "拒绝授权"). Share responses only toast, and error codes without
        // a case skip the callback entirely.
        switch (resp.errCode)
        {
            case BaseResp.ErrCode.ERR_OK:

                if (resp instanceof SendAuth.Resp)
                { // 授权
                    // A failure in the toast, the log or the callback is printed rather than
                    // propagated, so finish still runs.
                    try
                    {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // The authorization code from the response is the success payload.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (resp instanceof SendMessageToWX.Resp)
                { // 分享
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
                { // 跳转小程序
                    weChatCallback.back(1, "");
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消

                if (resp instanceof SendAuth.Resp)
                { // 授权
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                }
                else if (resp instanceof SendMessageToWX.Resp)
                { // 分享
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
                { // 跳转小程序
                    weChatCallback.back(3, "");
                }

                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED: // 拒绝授权

                if (resp instanceof SendAuth.Resp)
                { // 授权
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                }
                else if (resp instanceof SendMessageToWX.Resp)
                { // 分享
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
                { // 跳转小程序
                    weChatCallback.back(2, "");
                }

                break;
            default:
                break;
        }
        // Reached after every case, so the activity never stays open after a response.
        finish();
    }

    /**
     * 微信登陆
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback)
    {
        // Assigned before the request is sent, so onResp in the instance WeChat opens can use it.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId, true);
        msgApi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for access to the user's profile. The fixed state string is echoed
        // back in the response, but onResp does not check it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        msgApi.sendReq(req);
    }

    /**
     * 拉起微信小程序
     */
    private void launchMiniProgram(Context context, String appId, String mOriginId, String mUrl)
    {
        // This variant has no callback parameter, so results go to the last stored callback. No
        // registerApp call is made here.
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
        // Saves the callback before sending. onResp answers with back(1, ""), back(3, "") or
        // back(2, ""), carrying no data from the mini program.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mOriginId; // 填小程序原始id
        req.path = mUrl; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }
}
