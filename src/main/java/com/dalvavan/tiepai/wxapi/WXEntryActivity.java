/*
 * Receives the WeChat login, share and mini-program results and passes them to a callback supplied
 * by the caller. The static starters weChatBind and launchMiniProgram store that callback in a
 * shared static field and then send a request through the WeChat OpenSDK. WeChat later opens this
 * activity, whose onCreate hands the incoming intent to the SDK, and the SDK then calls onResp.
 * onResp turns the response into a status code and a toast, then finishes the activity. Only one
 * static callback exists, so a starter must run before the response it expects, and a later
 * starter replaces an earlier callback.
 */
package com.dalvavan.tiepai.wxapi;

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
     * Written by the static starters and read by whichever activity instance WeChat opens later;
     * it holds only the most recent callback.
     */
    public static WeChatCallback weChatCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id here comes from the wx_appid string resource, not from a starter's parameter;
        // handleIntent dispatches WeChat's intent to onReq or onResp on this activity.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        wxapi.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Status codes sent to the callback are 1 for success, 3 for user cancel and 2 for denial.
        // For example, a cancelled login (ERR_USER_CANCEL with a SendAuth.Resp) shows a cancel
        // toast and calls back(3, "授权取消"). Share responses only show a toast, and error codes
        // outside these three cases reach no callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //发送成功
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");

                        // On login success the callback receives the authorization code from the
                        // response in place of a message.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //发送取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //发送被拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    weChatCallback.back(2, "");
                }
                break;
            default:
                break;
        }
        // Runs for every response, including unmatched error codes, so this screen closes after a
        // single delivery.
        finish();
    }


    /**
     * 用来绑定微信的
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        //微信回调初始化
        WXEntryActivity.weChatCallback = weChatCallback;

        // The appId argument is registered with the SDK before the login request is sent.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
        iwxapi.registerApp(appId);
        //发起微信登录
        final SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope requests user-info authorization; the fixed state string goes
        // out with the request, and onResp does not read it back.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
        //执行之后跳转到onResp()类去执行
    }



    /**
     * Builds the same release-type mini-program request as the public overload below but leaves
     * weChatCallback unchanged.
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback, then asks WeChat to open the mini-program named by userName at path;
     * the result returns through onResp under COMMAND_LAUNCH_WX_MINIPROGRAM. Unlike weChatBind,
     * this does not register the app id.
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback) {
        //微信回调初始化
        WXEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
