/*
 * Relays WeChat Open SDK results for login, sharing and mini-program launches, and sends the login
 * and mini-program requests. The static request methods store a WeChatCallback in a static field
 * and send through an IWXAPI. When WeChat then starts this activity, onCreate passes the intent to
 * handleIntent, which calls onResp. onResp maps the result to a status (1 success, 3 cancel, 2
 * denied) for the callback, shows a toast for login and share outcomes, then finishes.
 */
package com.welnetix.tiepai.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cyvenia.oem.R;
import com.pay.utils.WeChatCallback;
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
 * 微信登录、分享、小程序回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static and set by both request methods, so the most recent caller receives the next result;
     * it is never reset.
     */
    public static WeChatCallback weChatCallback = null;   //登录及小程序结果回调

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Parses the launching intent with an API built from the wx_appid resource and dispatches
        // it to onReq or onResp, before super.onCreate runs.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only OK, user cancel and auth denied are handled; any other code reaches no callback and
        // the activity just finishes.
        switch (resp.errCode) {
            // A mini-program result, which the code recognises by type 19, gets status 1 with an
            // empty message; a share result only shows a toast.
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Status 1 carries the authorization code from WeChat. Any exception from
                        // the toast or the callback is printed and swallowed, so finish still
                        // runs.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    //小程序
                    weChatCallback.back(1, "");
                }
                break;
            // Cancel maps to status 3. The login branch passes 授权取消 and skips the callback when
            // none is set; a mini-program passes an empty string.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    //小程序
                    weChatCallback.back(3, "");
                }
                break;
            // Denial maps to status 2. The login branch passes 拒绝授权 and skips the callback when
            // none is set; a mini-program passes an empty string.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    //小程序
                    weChatCallback.back(2, "");
                }
                break;
            default:
                break;
        }
        // Runs for every response, so the activity closes right after relaying it.
        finish();
    }

    /**
     * Stores the callback first so that it is ready when onResp runs. It then registers the app id
     * and sends a SendAuth request with scope snsapi_userinfo and a fixed state; the reply arrives
     * as a SendAuth.Resp.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback; //绑定回调
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        wxapi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);
    }

    /**
     * 启动小程序
     *
     * @param context
     * @param appId    appId
     * @param userName 小程序原始ID
     * @param apth     可带参数的小程序页面路径
     */
    private void launchMiniProgram(Context context, String appId, String userName, String apth) {
        // Unlike the static overload, this does not touch weChatCallback, so the result goes to
        // whichever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req launchMiniProReq = new WXLaunchMiniProgram.Req();
        launchMiniProReq.userName = userName;  // 填小程序原始 id
        launchMiniProReq.path = apth;            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        launchMiniProReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 默认正式版
        api.sendReq(launchMiniProReq);
    }

    public static void launchMiniProgram(Context context, String appId, String userName, String apth, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback; //绑定回调
        // Built without the signature flag and without registerApp, unlike weChatBind.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req launchMiniProReq = new WXLaunchMiniProgram.Req();
        launchMiniProReq.userName = userName;
        launchMiniProReq.path = apth;
        launchMiniProReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 默认正式版
        api.sendReq(launchMiniProReq);
    }

}
