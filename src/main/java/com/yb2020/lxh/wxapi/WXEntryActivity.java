/*
 * Handles the WeChat SDK's returns for login authorization, sharing and mini-program launch, and
 * also starts login and mini-program requests. A caller uses weChatBind or the public
 * launchMiniProgram. Each stores the caller's WeChatCallback in the static field and sends a
 * request through a newly created IWXAPI. When WeChat later opens this activity, onCreate hands
 * the intent to handleIntent, which delivers the result to onResp. onResp turns the error code and
 * response kind into a toast and a status of 1, 2 or 3 for the callback, then closes the activity.
 */
package com.yb2020.lxh.wxapi;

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
     * One slot is shared by login and mini-program requests, so whichever of weChatBind or
     * launchMiniProgram ran last decides who receives the next response. It is set only by those
     * static methods.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Parses the intent WeChat started this activity with and calls onReq or onResp on this
        // instance. This activity sets no layout and only exists to receive this result.
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // The status passed to the callback is 1 for ERR_OK, 2 for ERR_AUTH_DENIED and 3 for
        // ERR_USER_CANCEL. Share responses only get a toast. Any other errCode skips straight to
        // finish().
        switch (resp.errCode) {
            // 以下是返回码errCode的含义，不同的返回情况，展示给用户看的交互界面不同
            case BaseResp.ErrCode.ERR_OK:
                //正确返回
                if (resp instanceof SendAuth.Resp) {
                    // Any exception from the toast or the callback is printed here, so the
                    // successful-login path still reaches finish().
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // On success the second argument is the authorization code from
                        // SendAuth.Resp. On denial or cancel it is the same text as the toast.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //发送被拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            default:
                break;
        }
        // Closes the transparent entry screen once the result has been dispatched, returning the
        // user to the calling screen.
        finish();
    }

    /**
     * Stores the callback before sending, so it is in place when WeChat returns to onResp. The
     * result arrives asynchronously through WXEntryActivity, not as a return value.
     */
    public static void weChatBind(Context context, String WXAppId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, WXAppId, true);
        // Registers the app id with WeChat before the request is sent. launchMiniProgram skips
        // this step.
        iwxapi.registerApp(WXAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The scope and state are fixed strings. onResp never reads the state back.
        req.state = "diandi_wx_login";
        //之后会回调到WXEntryActivity
        iwxapi.sendReq(req);
    }

    /**
     * Builds the same request as the public overload but leaves the static callback unchanged, so
     * a response goes to whatever callback was stored last.
     */
    private void launchMiniProgram(Context context, String appId, String userName, String miniPath) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = miniPath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req);
    }

    /**
     * 调起微信小程序
     *
     * @param context           上下文
     * @param appId             微信appId
     * @param userName          小程序的原始id
     * @param miniPath          要打开的页面路径地址
     * @param weChatPayCallback WeChatCallback的实例化进行回调
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String miniPath, WeChatCallback weChatPayCallback) {
        // The callback is stored first so the response can call it. A response arriving this way
        // is reported with status 1, 2 or 3 and an empty message.
        WXEntryActivity.weChatCallback = weChatPayCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = miniPath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req);
    }


}
