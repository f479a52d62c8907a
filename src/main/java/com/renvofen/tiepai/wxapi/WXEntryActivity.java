/*
 * Receives the results the WeChat app sends back for login authorization, message sharing and
 * mini-program launches, and also starts login and mini-program requests. The static helpers
 * weChatBind and launchMiniProgram store the caller's WeChatCallback in a static field, then send
 * a request through a new IWXAPI. When WeChat opens this activity, onCreate passes the intent to
 * handleIntent, and the SDK calls onResp. onResp turns the error code and response kind into a
 * toast and a callback code (1 success, 2 denied, 3 cancelled), then finishes. One callback field
 * serves every request, so each new request replaces the previous one.
 */
package com.renvofen.tiepai.wxapi;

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
 * 分享、授权等。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    //微信登录回调
    public static WeChatCallback weChatCallback;

    /**
     * Builds an API object for the app id from string resources, with signature checking on (the
     * third argument), and dispatches the launching intent. No layout is set, because onResp
     * closes the activity once a response is handled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests that WeChat starts toward this app are only logged; unlike onResp, this path never
     * calls finish().
     */
    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    /**
     * Dispatches on errCode first, then on the response kind: SendAuth.Resp for login,
     * SendMessageToWX.Resp for shares, and the mini-program launch type checked through getType().
     * Login passes codes 1, 2 or 3 with a message or the auth code. Mini-program results pass the
     * same codes with an empty string. Shares only show a toast. Any errCode other than OK,
     * user-cancel and auth-denied skips every case, with no toast or callback, and the activity
     * still finishes.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //授权结果
                if (baseResp instanceof SendAuth.Resp) {
                    //拒绝授权
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    //拒绝分享
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //小程序拒绝授权
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //授权结果
                if (baseResp instanceof SendAuth.Resp) {
                    //取消授权
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    //取消分享
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //小程序取消授权
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                //授权结果
                if (baseResp instanceof SendAuth.Resp) {
                    //成功授权
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        // Only the fact that a code arrived is logged, not its value.
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        //获取code
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        // An exception from the toast or the callback is printed and swallowed, so
                        // finish() below still runs.
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    //分享成功
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //小程序授权成功
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Runs after every response, including unmatched error codes, so each response closes the
        // activity.
        finish();
    }

    /**
     * 微信授权
     */
    public static void weChatBind(Context context, String WXAPPID, WeChatCallback weChatCallback) {
        // Stored before sending so that onResp, which runs later in a new activity instance, can
        // reach it; a later call to this method or to launchMiniProgram overwrites it.
        WXEntryActivity.weChatCallback = weChatCallback;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, WXAPPID, true);
        api.registerApp(WXAPPID);
        SendAuth.Req req = new SendAuth.Req();
        // The state string is sent as given; onResp does not read it back or compare it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 打开微信小程序
     *
     * @param path 小程序页面路径,不为空时打开到指定页面，为空时打开小程序首页
     */
    private void launchMiniProgram(Context context, String WXAPPID, String WXMiniAppId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WXAPPID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = WXMiniAppId;//填小程序原始id
        req.path = path;//拉起小程序的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//小程序类型
        api.sendReq(req);
    }

    /**
     * 拉起微信小程序并打开对应页面(自己的小程序)
     *
     * @param context context
     * @param WXAPPID 微信公众号ID(开放平台维护)
     * @param WXMiniAppId 小程序ID(微信公众平台维护)
     * @param path 要打开的页面路径
     * @param weChatCallback 回调
     */
    public static void launchMiniProgram(
            Context context,
            String WXAPPID,
            String WXMiniAppId,
            String path,
            WeChatCallback weChatCallback) {
        // Unlike weChatBind, this does not call registerApp and uses the two-argument factory. The
        // outcome arrives in onResp's mini-program branch, always with an empty message.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WXAPPID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = WXMiniAppId;//填小程序原始id
        req.path = path;//拉起小程序的路径
        // The release type is fixed, so this method cannot open preview or test builds.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//小程序类型
        api.sendReq(req);
    }
}
