/*
 * Handles WeChat SDK callbacks for login authorization, sharing and mini-program launches, shows a
 * toast and closes itself after each response. The static methods store a caller's callback in the
 * shared static field and then send the request to WeChat. When WeChat returns, onCreate hands the
 * intent to the SDK, which routes it to onResp. onResp maps the outcome to 1 (approved), 2
 * (denied) or 3 (cancelled) and passes it to that callback. Because the field is static and
 * overwritten on each request, only the most recent caller hears the result, so it must be set
 * before WeChat responds.
 */
package com.dalvevex.tp.wxapi;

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

    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from a string resource, so it must match the id used when the request
        // was sent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent dispatches the returned intent to this instance's onReq or onResp. No
        // layout is ever set, so the activity has no visible UI of its own.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are only logged; unlike onResp, this path does not call finish().
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Only OK, auth-denied and user-cancel codes reach the callback; any other code falls to
        // default, and the activity just finishes.
        switch (resp.errCode) {
            // On success, only authorization sends the auth code to the callback as (1, code); a
            // share result only shows a toast.
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");

                        SendAuth.Resp newResp = (SendAuth.Resp) resp;
                        //获取微信传回的code
                        String code = newResp.code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + code);
                        // weChatCallback is static and not null-checked here; if no request set it,
                        // this throws and the catch only prints the trace.
                        weChatCallback.back(1, code);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //分享成功
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {    //小程序回调
                    weChatCallback.back(1, "");

                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Unlike the success branch, this call is not wrapped in try; a missing
                    // callback is skipped so the activity still finishes.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {    //小程序回调
                    if (weChatCallback != null) weChatCallback.back(2, "");

                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {    //小程序回调
                    if (weChatCallback != null) weChatCallback.back(3, "");

                }
                break;
            default:
                break;

        }
        // Runs for every response, whatever the branch, so the activity closes after any result.
        finish();
    }

    /**
     * 微信绑定
     *
     * @param context
     * @param appId
     * @param callback
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // Setting the shared field replaces any callback from an earlier, unanswered request.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // Registers the app id with WeChat before sending; the returned code later reaches onResp
        // as SendAuth.Resp.
        api.registerApp(appId);

        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope; the state value is a fixed string sent with every request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 开启微信迷你程序
     *
     * @param context
     * @param appId    app_id
     * @param userId   用户名
     * @param pagePath 可选
     */
    private void launchMiniProgram(Context context, String appId, String userId, String pagePath) {
        // Unlike the static overload, this creates the API without the extra flag and does not set
        // weChatCallback, so its result reaches whichever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req launchMiniProReq = new WXLaunchMiniProgram.Req();
        launchMiniProReq.userName = userId;  // 填小程序原始id
        launchMiniProReq.path = pagePath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        launchMiniProReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(launchMiniProReq);
    }

    /**
     * 打开微信小程序
     *
     * @param context
     * @param appId
     * @param user_name
     * @param path        路劲可选参数
     * @param weChatPay
     */
    public static void launchMiniProgram(Context context, String appId, String user_name, String path, WeChatCallback weChatPay) {
        // The result comes back through onResp's mini-program branch as 1, 2 or 3 with an empty
        // message.
        weChatCallback = weChatPay;

        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req launchMiniProReq = new WXLaunchMiniProgram.Req();
        launchMiniProReq.userName = user_name;  // 填小程序原始id
        launchMiniProReq.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        launchMiniProReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(launchMiniProReq);
    }


}
