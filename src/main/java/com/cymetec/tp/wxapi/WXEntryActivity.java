/*
 * Receives WeChat SDK callbacks for login authorization, sharing and mini-program launches, and
 * starts login and mini-program requests. The static starters weChatBind and launchMiniProgram
 * store the caller's WeChatCallback in the shared static field and send a request through a new
 * IWXAPI. WeChat later starts this activity with a result intent, and onCreate passes it to
 * handleIntent, which calls onResp. onResp maps the error code to status 1 for success, 3 for
 * cancel and 2 for denial. It reports auth and mini-program results through the stored callback,
 * only toasts share results, and then finishes. Only one callback is kept, so a later start call
 * replaces the pending one.
 */
package com.cymetec.tp.wxapi;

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
     * Shared by every start call and every instance of this activity; it must be set before a
     * login or mini-program response arrives, because onResp calls back() on it directly.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the app id from resources with signature checking on; handleIntent parses the
        // launching intent and dispatches it to onReq or onResp on this instance.
        IWXAPI wxAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        wxAPI.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Error codes other than OK, user cancel and auth denied match no case, so nothing is
        // reported and the activity just finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");

                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // Passes the authorization code with status 1; any exception thrown here,
                        // including one from the callback, is caught and printed so finish() still
                        // runs.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program launches report status 1 with an empty payload; the cancel (3)
                    // and denial (2) branches below also pass an empty string.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Cancel uses status 3 and passes the toast text as the payload.
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;

        }
        // Runs after every response, so each instance handles one result and closes.
        finish();
    }

    /**
     * 调用微信登录
     */
    public static void weChatBind(Context mContext, String appId, WeChatCallback callback) {
        // Overwrites any callback left by an earlier login or mini-program call.
        weChatCallback = callback;


        // 建议动态监听微信启动广播进行注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, true);
        // 将应用的appId注册到微信
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        //应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
        req.scope = "snsapi_userinfo";
        //用于保持请求和回调的状态，授权请求后原样带回给第三方
        req.state = "diandi_wx_login";
        // The result does not come back from this method; it arrives later through this activity's
        // onResp.
        api.sendReq(req);

    }

    /**
     * android 通过小程序原始id跳转微信小程序
     *
     * @param wechatId 应用的微信appid
     * @param id       小程序原始id
     * @param path     启动这个小程序页面path
     */
    private void launchMiniProgram(Context mContext, String wechatId, String id, String path) {
        // Builds the same request as the public overload but leaves weChatCallback as it is, so
        // the response goes to whichever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wechatId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页

        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * android 通过小程序原始id跳转微信小程序
     * @param mContext  上下文
     * @param appId 应用的微信appid
     * @param id 小程序原始id
     * @param path 这个是指定那个页面进去/
     */
    public static void launchMiniProgram(Context mContext, String appId, String id, String path,WeChatCallback callback) {

        // Replaces the shared callback so that the mini-program branches of onResp report to this
        // caller.
        weChatCallback = callback;

        // Created without the signature-check flag and without registerApp, unlike weChatBind.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页

        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
