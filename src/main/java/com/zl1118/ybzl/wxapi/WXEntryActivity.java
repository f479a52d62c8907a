/*
 * Handles WeChat login and mini-program launches and the replies WeChat returns. weChatBind or the
 * static launchMiniProgram saves a callback in the shared static field and sends a request through
 * the WeChat API. WeChat then starts this activity with the reply intent, and onCreate passes it
 * to handleIntent. The SDK calls onResp, which converts the result into a callback code and closes
 * the activity. Because every request overwrites the field, only the latest stored callback
 * receives a reply.
 */
package com.zl1118.ybzl.wxapi;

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
     * Written by weChatBind and the static launchMiniProgram before each request and read in
     * onResp. As a static field it survives until WeChat creates a fresh instance of this activity
     * to deliver the reply.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent parses the reply in the launch intent and dispatches it to onReq or onResp
        // on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat starts are logged only; the callback is not involved.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Auth replies map to callback code 1 for success, 3 for a user cancel and 2 for a denial.
        // Mini-program replies reuse those codes with an empty message, and share replies only
        // toast. Any other errCode matches no case and reaches finish() with no callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //微信认证回调
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // On success the caller receives the authorization code from the reply, as
                        // in back(1, code). Anything thrown in this block, including from the
                        // callback, is caught and printed, so finish() still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //微信分享回调
                else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }
                //微信小程序
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //微信授权回调
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                }
                //微信分享回调
                else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }
                //微信小程序
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //微信授权回调
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                }
                //微信分享回调
                else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }
                //微信小程序
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
        }
        // Closes the activity after each reply, whichever branch ran.
        finish();
    }

    /**
     * 微信绑定
     */
    public static void weChatBind(Context mContext, String appid, WeChatCallback callback) {
        // Saved before sending so that onResp can report to this caller. A later weChatBind or
        // launchMiniProgram replaces it.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appid, true);

        // 将应用的appId注册到微信
        api.registerApp(appid);

        // 发起授权登录请求
        final SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope. The state string is sent with the request, and onResp
        // never checks it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);

    }

    /**
     * 微信小程序
     */
    private void launchMiniProgram(Context mContext, String appID, String userName, String cpath) {
        // Sends the same release-type mini-program request as the static overload but saves no
        // callback. A reply it causes reaches onResp with whichever weChatCallback was set last.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = cpath;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        msgApi.sendReq(req);
    }

    public static void launchMiniProgram(Context mContext, String appID, String userName, String cpath, WeChatCallback callback) {
        // The callback is saved first; onResp later reports 1, 3 or 2 with an empty message for
        // this launch.
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = cpath;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        msgApi.sendReq(req);
    }
}
