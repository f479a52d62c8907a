/*
 * Receives WeChat SDK responses for login authorisation, message sharing and mini program
 * launches, and starts the login and mini program requests whose results come back here. The
 * static weChatBind and launchMiniProgram methods store a WeChatCallback in a static field before
 * sending their request. When WeChat opens this activity, onResp reads that field to report the
 * outcome. Results go out as 1 for success, 2 for denial and 3 for cancel, and a login success
 * also carries the auth code. Sharing outcomes are only shown as toasts. The activity finishes
 * itself after every response.
 */
package com.drataza.tiepai.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared between the static request starters and the activity instance that later receives the
     * response. Each starter overwrites it, so only the most recently stored callback hears a
     * result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds a fresh API handle from the app id resource and passes the launching intent to
        // it, which routes a WeChat result to onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Branches first on the error code and then on the response class, so one code gives
        // different feedback per request type. Unlisted codes fall to default, where only finish()
        // below runs.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                } else if (resp.getType() == 19) {//小程序跳转
                    // Mini program results carry no payload, so only the status code is meaningful
                    // and the message is empty.
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                } else if (resp.getType() == 19) {//小程序跳转
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Any exception from the toast or from the callback is printed here, so
                    // finish() below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // On success the message slot carries the SendAuth code rather than
                        // display text.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                } else if (resp.getType() == 19) {//小程序跳转
                    weChatCallback.back(1, "");
                }
                break;

            default:
                break;
        }
        // Closes the activity for every outcome, including unknown codes, so it does not stay open
        // after WeChat returns.
        finish();
    }

    /**
     * web和app绑定微信
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        // Stored before sendReq so the callback is already in place when WeChat opens
        // WXEntryActivity with the result.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        wxapi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // Requests the userinfo scope with a fixed state string.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);
    }

    /**
     * 拉起微信小程序
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {

        // Builds the same request as the public overload below but stores no callback, so a result
        // reaching onResp uses whichever callback was set earlier.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //拉起小程序的username，这里是小程序的原始ID
        req.userName = userName;
        ////拉起小程序页面的路径,不填默认拉起小程序首页，对于小游戏，不支持传参数。
        req.path = path;
        //拉起小程序的类型，这里是正式版 ,开发版WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_TEST;体验版WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;正式版WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        //发送拉起小程序请求
        api.sendReq(req);
    }

    /**
     * app唤起微信小程序
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback) {
        // Sets the shared callback first, as weChatBind does. This handle is created without the
        // signature-check flag and is not passed to registerApp.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //拉起小程序的username，这里是小程序的原始ID
        req.userName = userName;
        ////拉起小程序页面的路径,不填默认拉起小程序首页，对于小游戏，不支持传参数。
        req.path = path;
        //拉起小程序的类型，这里是正式版 ,开发版WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_TEST;体验版WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;正式版WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        //发送拉起小程序请求
        api.sendReq(req);
    }
}
