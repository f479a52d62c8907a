/*
 * Starts WeChat login and mini-program launches through the open SDK, and receives their results
 * and share results when WeChat opens this activity. A static launcher stores the caller's
 * WeChatCallback in the shared static field and then sends a request. WeChat later starts this
 * activity, and onCreate hands the intent to the SDK, which calls onResp. onResp turns the error
 * code and response type into a toast and a callback code (1 success, 2 denied, 3 cancelled), then
 * finishes. The callback must be stored before a login or mini-program response arrives, because
 * onResp calls it for those types.
 */
package com.norrozo.tiepai.wxapi;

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
 * 用于微信授权登录和分享回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
    /**
     * Shared between the static launchers and the activity instance that WeChat starts. Each
     * launcher call overwrites it, so only the most recently stored callback receives a result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Uses the app id from string resources, not an id from the caller. handleIntent reads
        // WeChat's result from the launch intent and passes it to onReq or onResp on this handler.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    //接口函数接收异步返回结果
    @Override
    public void onResp(BaseResp resp)
    {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Example: a login the user cancels arrives as ERR_USER_CANCEL with a SendAuth.Resp, so
        // the callback gets 3 and 授权取消. Any code not listed falls through to default, and the
        // activity only finishes.
        switch (resp.errCode)
        {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权
                // Share responses only show a toast and never reach the callback. Mini-program
                // responses are recognised by their type rather than their class, and they pass an
                // empty message.
                if(resp instanceof SendAuth.Resp)
                {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                }
                else if(resp instanceof SendMessageToWX.Resp)
                {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }
                //小程序
                else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
                    weChatCallback.back(2, "");
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                if(resp instanceof SendAuth.Resp)
                {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                }
                else if(resp instanceof SendMessageToWX.Resp)
                {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }
                //小程序
                else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
                    weChatCallback.back(3, "");
                break;

            case BaseResp.ErrCode.ERR_OK://接受授权
                if(resp instanceof SendAuth.Resp) // 授权成功将返回的code交给回调
                {
                    // An exception from the toast or the callback is printed and swallowed, so
                    // finish() below still runs.
                    try {
                        String code = ((SendAuth.Resp) resp).code;
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        // Passes the raw authorisation code from the response as the message, with
                        // result 1.
                        weChatCallback.back(1, code);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else if(resp instanceof SendMessageToWX.Resp)
                {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }
                //小程序
                else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
                    weChatCallback.back(1, "");
                break;
            default:
                break;
        }
        // Runs for every response, including unmatched codes, so the activity closes after each
        // result it handles.
        finish();
    }

    /**
     * 进行授权登录
     *
     * @param context 上下文
     * @param wx_appid app id
     * @param mWeChatWXCallback 回调
     */
    public static void weChatBind(Context context, String wx_appid, WeChatCallback mWeChatWXCallback)
    {
        // Stored before the request is sent, so it is in place when the login result reaches
        // onResp.
        weChatCallback = mWeChatWXCallback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, wx_appid, true);
        // Registers the caller-supplied id before sendReq. The request asks for the
        // snsapi_userinfo scope.
        mIWXAPI.registerApp(wx_appid);

        SendAuth.Req req = new SendAuth.Req();

        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        mIWXAPI.sendReq(req);
    }

    private void launchMiniProgram(Context context, String wx_appid, String userName, String path)
    {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 微信小程序 跳转
     *
     * @param context 上下文
     * @param wx_appid app id
     * @param userName 小程序原始id
     * @param path 小程序路径
     * @param mWeChatCallback 回调
     */
    public static void launchMiniProgram(Context context, String wx_appid, String userName, String path, WeChatCallback mWeChatCallback)
    {
        // Unlike weChatBind, this does not call registerApp. The result reaches onResp with type
        // COMMAND_LAUNCH_WX_MINIPROGRAM, and the stored callback gets 1, 2 or 3 with an empty
        // message.
        weChatCallback = mWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    @Override
    public void onReq(BaseReq baseReq)
    {
        // Requests that WeChat starts here are only logged. Nothing else happens, and the activity
        // does not finish.
        LogHelper.INSTANCE.i("data===","===onReq===req:" + baseReq);
    }
}
