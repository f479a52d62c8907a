/*
 * Receives login-authorization, share and mini-program responses coming back from WeChat and turns
 * them into toasts and calls on a static WeChatCallback. The static weChatBind and
 * launchMiniProgram methods store the caller's callback in that field and then send their request.
 * WeChat later starts this activity, onCreate hands the intent to the SDK, and the SDK calls
 * onResp, which reports the outcome and closes the activity. The field is shared by the whole
 * process, so whatever response arrives next goes to the callback of the most recent request.
 */
package com.evvano.tiepai.wxapi;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent reads the WeChat result carried by the launching intent and dispatches it
        // to onReq or onResp on this handler; here it runs before super.onCreate.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        //微信终端向第三方程序发起的请求，仅记录日志
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        String result;
        //第三方程序发送至微信终端的请求的响应结果
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode
                + ",resp.errStr=" + resp.errStr);

        // Only cancel (-2), denied (-4) and OK (0) have branches, each split by response type; any
        // other code, such as a send failure, goes straight to finish with no toast or callback.
        // Callback codes are 1 for success, 2 for denied and 3 for cancelled.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    result = "授权取消";
                    // Skipped if no static callback was set by weChatBind or the static
                    // launchMiniProgram.
                    if (weChatCallback != null) weChatCallback.back(3, result);
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A mini-program cancel reports code 3 with an empty string, because this
                    // branch reads no data from the response.
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //授权被拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    result = "拒绝授权";
                    if (weChatCallback != null) weChatCallback.back(2, result);
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                //发送成功
                if (resp instanceof SendAuth.Resp) {
                    // The auth code becomes the callback's string, as in back(1, code); the catch
                    // also absorbs the NullPointerException thrown when weChatCallback is null.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code="
                                + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share results only show a toast; no callback is called for them.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        // Runs for every response code, so the activity closes as soon as it has reported; it
        // never sets a content view.
        finish();
    }


    /**
     * 授权回调
     */
    public static WeChatCallback weChatCallback;

    /**
     * 微信登陆接口
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        // Stored before sending so that onResp, running later in a new instance of this activity,
        // can reach it; a second call replaces the first caller's callback.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // The app id is registered with WeChat before the authorization request is sent.
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope; onResp never reads the state value back.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";//自定义唯一ID
        api.sendReq(req);
    }

    /**
     * 跳转小程序
     */
    private void launchMiniProgram(Context context, String appId, String id, String path) {
        // Unlike the static overload, this one calls createWXAPI without the third argument and
        // leaves weChatCallback unchanged, so any response goes to whatever callback an earlier
        // call stored.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;       //小程序原始id
        req.path = path;             //拉起小程序页面的可带参路径
        // Always opens the release build of the mini-program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);
    }

    /**
     * 跳转小程序
     */
    public static void launchMiniProgram(Context context, String appId, String id, String path, WeChatCallback weChatCallback) {
        // For mini-program responses onResp reports code 1, 2 or 3, always with an empty string.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;       //小程序原始id
        req.path = path;             //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);
    }

}
