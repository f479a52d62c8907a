/*
 * Handles WeChat SDK replies for login authorization, sharing and mini-program launches, and
 * reports each outcome to a single callback supplied by the app. weChatBind and the static
 * launchMiniProgram save the caller's WeChatCallback in a static field and then send their
 * request. WeChat later opens this activity, onCreate passes the intent to the SDK, and the SDK
 * invokes onResp. onResp converts the result to 1, 2 or 3, shows a toast for auth and share
 * replies, and finishes the activity. A request sent before an earlier reply arrives overwrites
 * the earlier caller's callback.
 */
package com.quanobex.tiepai.wxapi;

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
     * One slot for every instance; it holds whichever callback was passed to the latest weChatBind
     * call or static launchMiniProgram call.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing true turns on the SDK's signature check of the WeChat app. handleIntent reads
        // the reply from the launching intent and invokes onReq or onResp here.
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
        // The result is mapped as follows: ERR_OK to 1, ERR_AUTH_DENIED to 2, ERR_USER_CANCEL to
        // 3. For example, a denied login calls back(2, "拒绝授权"). Any other errCode falls to
        // default, which sends no callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 用户同意
                if (resp instanceof SendAuth.Resp) {// 授权登陆
                    // This is the only guarded call, so an exception from the callback on this
                    // path is printed and the activity still finishes.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {// 分享
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//小程序
                    // The mini-program payload is an empty string; only the numeric code carries
                    // the outcome.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 用户拒绝
                if (resp instanceof SendAuth.Resp) {// 授权登陆
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {// 分享
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//小程序
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消
                if (resp instanceof SendAuth.Resp) {// 授权登陆
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {// 分享
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//小程序
                    weChatCallback.back(3, "");
                }
                break;
            default:
                break;
        }
        // Reached after every branch, default included, so the activity closes once any reply has
        // been processed.
        finish();
    }

    public static void weChatBind(Context context, String appId, WeChatCallback call) {
        // Assigned before the request is sent, because the reply is handled by a later
        // WXEntryActivity instance that can only reach the callback through this field.
        weChatCallback = call;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // onResp reads only the code from an auth reply; this fixed state string is sent with the
        // request but is not compared on return.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 启动微信小程序
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Same release-type request as the static version, but weChatCallback is left as it is,
        // registerApp is not called, and the two-argument createWXAPI is used.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;//原始ID
        req.path = path;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * 启动微信小程序
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback call) {
        weChatCallback = call;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;//原始ID
        req.path = path;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

}
