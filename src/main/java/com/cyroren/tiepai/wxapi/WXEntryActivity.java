/*
 * Starts WeChat login and mini program launches, and receives their results when the WeChat app
 * reopens this activity. The static weChatBind and launchMiniProgram store the caller's callback
 * in the shared static field and send a request. WeChat later starts this activity, onCreate hands
 * the launch intent to the SDK, and onResp turns the error code and response kind into a toast and
 * a callback code before finishing. The callback codes are 1 for success, 2 for denied and 3 for
 * cancelled. Share responses only produce a toast.
 */
package com.cyroren.tiepai.wxapi;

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
     * Static slot shared by every request. Each entry point overwrites it, so only the latest
     * caller hears a result. It is null-checked before use, so an auth or mini program result
     * arriving before any entry point ran is not delivered to a callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from resources here, while the static entry points take it as a
        // parameter. Passing true asks the SDK to check the signature of the app it talks to.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent parses the intent WeChat sent and dispatches it to onReq or onResp on this
        // activity.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);

    }

    @Override
    public void onResp(BaseResp baseResp) {

        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);

        // Only three error codes have a case. Any other code reports nothing to the callback and
        // falls straight through to finish().
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // An auth response is recognised by its class and a mini program response by its
                // command type, so a share response never reaches the callback.
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:

                if (baseResp instanceof SendAuth.Resp) {
                    // The try keeps an exception from the toast or the callback, including one
                    // from an unset callback, from skipping finish().
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) baseResp).code);
                        // The callback receives 1 and the auth code from the response, as back(1,
                        // code).
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }

        // Every response ends here, handled or not. The activity sets no layout and only exists to
        // receive the result.
        finish();
    }

    /**
     * Overwrites the shared callback, registers app_id with WeChat and sends an auth request. The
     * result comes later through onResp, not from this call.
     */
    public static void weChatBind(Context context, String app_id, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id, true);
        // 将应用的appId注册到微信
        api.registerApp(app_id);


        // send oauth request
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user info access, and state is a fixed value that is echoed back in
        // the response.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    /**
     * Builds the same request as the public overload but leaves the shared callback untouched, so
     * its result goes to whichever callback was stored last.
     */
    private void launchMiniProgram(Context context, String app_id, String originId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // This always targets the released mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback and sends the launch request, without calling registerApp first as
     * weChatBind does. onResp then reports 1, 2 or 3 with an empty message.
     */
    public static void launchMiniProgram(Context context, String app_id, String originId, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
