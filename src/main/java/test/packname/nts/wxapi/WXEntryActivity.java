/*
 * Relays WeChat SDK results for login, share and mini program launch requests to a toast and a
 * static callback. weChatBind or the public launchMiniProgram first stores the caller's callback
 * and sends the request. WeChat later starts this activity, and its onCreate hands the intent to
 * the SDK, which calls onResp on this new instance. onResp maps the result to callback code 1 for
 * ok, 2 for denied or 3 for cancelled, then finishes. A starter must run before the response
 * arrives, and each new start replaces the callback held for the previous request.
 */
package test.packname.nts.wxapi;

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

//微信登录入口
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Written by the static starters and read by onResp in a separately created activity instance,
     * so it has to be static; it holds only the most recent caller's callback.
     */
    public static WeChatCallback weChatCallback;

    /**
     * The API object is built from the resource app id, and handleIntent parses the launch intent
     * and calls onReq or onResp on this activity.
     */
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are only logged; unlike onResp, this path does not finish the
        // activity.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    // 发起微信登录请求后返回结果回调
    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {

            LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode+",resp.errStr="+resp.errStr);
            // Error codes other than the three cases below get no toast and no callback, but the
            // activity still finishes after the switch.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK: // 用户同意授权 =0

                    // Login success passes code 1 and the authorization code from the response;
                    // any exception inside, including one thrown by the callback, is printed and
                    // finishing still goes ahead.
                    if (resp instanceof SendAuth.Resp) {
                        try {
                            ToastHelper.INSTANCE.shortToast(this, "授权成功");
                            SendAuth.Resp data = (SendAuth.Resp) resp;
                            LogHelper.INSTANCE.i("data===", "===onResp===code=" + data.code);
                            weChatCallback.back(1, data.code);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (resp instanceof SendMessageToWX.Resp) {
                        ToastHelper.INSTANCE.shortToast(this, "分享成功");
                    } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        // Mini program results are matched by response type rather than class, and
                        // carry an empty payload.
                        weChatCallback.back(1, "");
                    }

                    break;

                case BaseResp.ErrCode.ERR_AUTH_DENIED: // 认证被否决  =-4：

                    // A denied login reports code 2 with the same text as its toast; a share
                    // result only toasts.
                    if (resp instanceof SendAuth.Resp) {
                        ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                        if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                    } else if (resp instanceof SendMessageToWX.Resp) {
                        ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                    } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(2, "");
                    }
                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消授权 =-2

                    if (resp instanceof SendAuth.Resp) {
                        ToastHelper.INSTANCE.shortToast(this, "授权取消");
                        if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                    } else if (resp instanceof SendMessageToWX.Resp) {
                        ToastHelper.INSTANCE.shortToast(this, "分享取消");
                    } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(3, "");
                    }

                    break;
            }

        // Runs for every error code, so each started instance relays at most one result.
        finish();

    }

    /**
     * Stores the callback, registers the app id and asks for the snsapi_userinfo scope; the
     * outcome arrives later through onResp, not as a return value.
     */
    public static void weChatBind(Context context, String appid, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        api.registerApp(appid);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    /**
     * Sends a release-type launch but leaves the static callback as it is, so its result goes to
     * whichever callback was stored last.
     */
    private void launchMiniProgram(Context context, String appId,String rawId,String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = rawId; // 填小程序原始id
        req.path = path;   //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版。

        api.sendReq(req);
    }

    //调起官方小程序
    public static void launchMiniProgram(Context context, String appID, String datanNme, String path, WeChatCallback callback) {
        // The callback is stored before sending so that onResp can report the launch as code 1, 2
        // or 3; unlike weChatBind, this does not register the app.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = datanNme; // 填小程序原始id
        req.path = path;   //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版。
        api.sendReq(req);
    }
}
