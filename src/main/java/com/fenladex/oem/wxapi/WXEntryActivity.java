/*
 * Drives WeChat login and mini-program launches through the WeChat Open SDK and relays their
 * results to a caller. weChatBind and the static launchMiniProgram save a WeChatCallback in a
 * static field before sending their request. When WeChat returns, it starts this activity;
 * onCreate passes the intent to the SDK, which calls onResp. onResp maps the outcome to status 1
 * (success), 3 (cancel) or 2 (denied), shows a toast for login and share results, informs the
 * saved callback, and always finishes. Only the most recently saved callback is informed.
 */
package com.fenladex.oem.wxapi;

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
 * <p>
 * Description : 微信登录
 * 回调状态：1 成功，2 拒绝，3 取消
 * </p>
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    // 微信登录回调
    public static WeChatCallback weChatCallback;

    /**
     * No layout is set; the activity exists only to let the SDK parse the returning intent and
     * call back into this object.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 微信登录返回在此 Activity 处理
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        wxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat sends to the app are logged and otherwise ignored.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Success sends the login auth code, or an empty string for a mini-program, as the
        // message. For example, a denied login gives back(2, the denial text).
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 获取微信传输过来的code
                if (resp instanceof SendAuth.Resp) {
                    // An exception from the callback here, including a call on a callback that was
                    // never set, is caught and printed, so finish() still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {// 微信分享
                    // Share outcomes only toast; the callback is not told.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // The cancel and denial paths skip the callback when none has been saved.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {// 微信分享
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }

                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:// 拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {// 微信分享
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            // Other error codes, such as a failed send, notify no one; the activity just closes.
            default:

                break;
        }
        // Closes after every response so the user is back on the calling screen.
        finish();
    }

    /**
     * 微信登录
     *
     * @param mContext       上下文
     * @param appId          微信APPID
     * @param weChatCallback 回调
     */
    public static void weChatBind(Context mContext, String appId, WeChatCallback weChatCallback) {
        // Must precede sendReq: the response is handled by a fresh activity instance, which finds
        // the caller only through this static field.
        WXEntryActivity.weChatCallback = weChatCallback;
        // 微信登录
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope; the state string is sent along with the request.
        req.scope = "snsapi_userinfo";
        req.state = "sample_wx_login";
        api.sendReq(req);
    }

    /**
     * Sends the same request as the static overload below but leaves the saved callback unchanged.
     */
    private void launchMiniProgram(Context mContext, String appId, String originId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = originId; // 填小程序原始id
        launchMiniProgramReq.path = path;                  //拉起小程序页面的可带参路径
        launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(launchMiniProgramReq);
    }

    /**
     * Saves the callback first so that onResp can report the mini-program outcome as 1, 2 or 3
     * with an empty message.
     */
    public static void launchMiniProgram(Context mContext, String appId, String originId, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = originId; // 填小程序原始id
        launchMiniProgramReq.path = path;                  //拉起小程序页面的可带参路径
        launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(launchMiniProgramReq);
    }
}
