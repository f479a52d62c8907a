/*
 * Receives WeChat auth, share and mini-program results and turns each into a toast and a coded
 * call on a shared callback. The static launchers weChatBind and launchMiniProgram store the
 * caller's callback in the static field and send a request to WeChat. WeChat later starts this
 * activity, onCreate hands the intent to the SDK, and onResp maps errCode and response kind to 1
 * for success, 2 for denied or 3 for cancelled. A launcher must run before its response arrives,
 * because the result lands in a fresh activity instance that reaches the caller only through the
 * static field.
 */
package com.yb2020.tequan.wxapi;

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
     * Shared by every launcher in this class. It is null when an auth or mini-program result
     * arrives before any launcher set it, so it is checked before use; only the auth success call
     * relies on its try instead.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from a string resource, and true asks the SDK to check the WeChat
        // signature.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent parses the launch intent and calls onReq or onResp on this instance with
        // the parsed message.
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

        // errCode picks the outcome, and within each case the response kind picks what is
        // reported. Example: a share cancelled with -2 only shows a toast, while an auth cancelled
        // with -2 shows a toast and calls back(3, the cancel text).
        switch (resp.errCode) {
            // Mini-program results are matched by command type, not by class, and are reported
            // with an empty message.
            case BaseResp.ErrCode.ERR_AUTH_DENIED://-4
                if (resp instanceof SendAuth.Resp) {//授权失败
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share results never reach the callback; they only show a toast.
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");

                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //小程序返回
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://-2
                if (resp instanceof SendAuth.Resp) {//授权取消
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //小程序返回
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://0
                if (resp instanceof SendAuth.Resp) {//授权成功
                    // Only this branch catches exceptions. The other branches check the callback
                    // for null before calling it.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // On success the second argument carries the auth code from the response
                        // rather than a display text.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //小程序返回
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            // Any other errCode reports nothing to the callback, but the activity still closes
            // below.
            default:
                break;
        }
        // Runs after every response, so this activity, which sets no layout, lives only while one
        // response is handled.
        finish();
    }

    /**
     * 获取 WeChat  code
     */
    public static void weChatBind(Context context, String appid, WeChatCallback callback) {

        // Stored before sending because the reply comes back through onResp in a separate activity
        // instance.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        // Registers the app id with WeChat before the auth request is sent.
        api.registerApp(appid);
        final SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user info access. The state is a fixed string that onResp never
        // compares.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 根据暴露出的id及path打开小程序
     *
     * @param context 上下文
     * @param appid   appid
     * @param id      要打开的小程序id
     * @param path    要打开哪个页面
     */
    private void launchMiniProgram(Context context, String appid, String id, String path) {
        // Unlike the static variant, this neither registers the app nor sets the callback, so its
        // result goes to whichever callback is stored when it arrives.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req launchReq = new WXLaunchMiniProgram.Req();
        launchReq.userName = id; // 填小程序原始id
        launchReq.path = path;    //拉起小程序页面的可带参路径
        launchReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(launchReq);
    }

    /**
     * 根据暴露出的id及path打开小程序
     *
     * @param context  上下文
     * @param appid    appid
     * @param id       要打开的小程序id
     * @param path     要打开哪个页面
     * @param callback 回调
     */
    public static void launchMiniProgram(Context context, String appid, String id, String path, WeChatCallback callback) {
        // Stored so onResp can report the mini-program result as 1, 2 or 3 with an empty message.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req launchReq = new WXLaunchMiniProgram.Req();
        launchReq.userName = id; // 填小程序原始id
        launchReq.path = path;    //拉起小程序页面的可带参路径
        launchReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(launchReq);
    }

}
