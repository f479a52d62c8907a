/*
 * Starts WeChat login and mini-program launches through the open SDK, and receives their results
 * in this activity. A static launcher stores the caller's WeChatCallback in a shared static field
 * and then sends the request. When WeChat returns, onCreate hands the incoming intent to the SDK,
 * which calls onResp on this activity. onResp maps the outcome to callback code 1 (ok), 2 (denied)
 * or 3 (cancelled), shows a toast for login and share replies, and finishes the activity. Each
 * launcher call overwrites the field, so the reply goes to the callback from the most recent call.
 */
package com.brivolix.tiepai.wxapi;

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
 * 微信登录回调界面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared by the launchers and by onResp. A launcher sets it before the request is sent, and
     * onResp reads it later when the reply arrives.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK reads the reply with the app id from resources, not with the id that was passed
        // to a launcher.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The SDK reads the reply from the launching intent and calls onReq or onResp on this
        // activity. No layout is set; the activity exists only to receive the reply.
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests that WeChat sends into the app are only logged, and nothing is sent back.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Any code other than the three cases below skips every callback, but the activity still
        // finishes. Example: ERR_AUTH_DENIED on a SendAuth reply gives back(2, "拒绝授权"), while the
        // same code on a mini-program reply gives back(2, "").
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://用户同意
                if (baseResp instanceof SendAuth.Resp) {
                    // Exceptions from the toast, the log or the callback are printed and
                    // swallowed, so finish() below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) baseResp).code);
                        // Only code 1 carries the SendAuth code string; the other outcomes pass a
                        // fixed text or an empty string.
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //用户换取access_token的code，仅在ErrCode为0时有效
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Runs for every reply, handled or not, so the entry activity never stays open.
        finish();
    }

    /**
     * 微信登录
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback callback) {
        // Stored before the send, because the reply reaches onResp later and reads the callback
        // from this field.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // state is a fixed string; onResp does not compare it when the reply comes back.
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    //微信小程序 唤起
    @SuppressWarnings("all")
    private void launchMiniProgram(Context context, String WX_APP_ID, String gh_id, String path) {
        // Sends the same request as the public overload but leaves weChatCallback unchanged, so
        // onResp reports to the callback stored by an earlier call.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = gh_id; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 微信小程序唤起
     */
    @SuppressWarnings("all")
    public static void launchMiniProgram(Context context, String WX_APP_ID, String gh_id, String path, WeChatCallback callback) {
        // For a mini-program launch, the reply reaches this callback with code 1, 2 or 3 and an
        // empty message string.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = gh_id; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
