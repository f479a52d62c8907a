/*
 * Passes WeChat login, share and mini program results back to the app through a single static
 * callback. A caller goes through weChatBind or the public launchMiniProgram, which save its
 * WeChatCallback and send the request. When WeChat starts this activity, onCreate hands the intent
 * to handleIntent, and the response lands in onResp. onResp turns the outcome into a toast plus
 * code 1, 2 or 3 for success, denial or cancel, then closes. Each later request overwrites the
 * saved callback.
 */
package com.priberia.tiepai.wxapi;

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
 * description:
 * 分享 登录 页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * The field is shared between the static request methods and the separate instance that WeChat
     * starts, and it persists after each result.
     */
    public static WeChatCallback weChatCallback ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Turns the launching intent into a call to onReq or onResp on this object. Since no
        // layout is set, nothing is shown before the activity finishes.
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
        switch (resp.errCode) { // 判断返回值是否正确，然后执行对应操作
            case BaseResp.ErrCode.ERR_OK: // 正确返回
                if (resp instanceof SendAuth.Resp) { // 授权
                    // This login branch uses a catch, so a null callback here is caught and
                    // printed; the mini program branch below would throw.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // On a successful login, code 1 is paired with the authorization code
                        // carried by the response.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Shares only toast; the callback is not told about them.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) { //小程序
                    // Mini program responses are matched by command type, not by class, and
                    // succeed with an empty string.
                    weChatCallback.back(1, "");
                }
                break;
            // For example, a user who denies the login arrives under ERR_AUTH_DENIED below and
            // gets code 2, whereas backing out lands here and gets code 3.
            case BaseResp.ErrCode.ERR_USER_CANCEL: // 取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) { //小程序
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED: // 拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) { //小程序
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            // Other error codes produce neither toast nor callback, though the activity still
            // finishes.
            default:
                break;
        }
        // Runs for every response, so the activity closes right after the result is handled.
        finish();
    }

    /**
     * 微信登录入口
     * @param context 包含context的activity
     */
    public static void weChatBind(Context context, String wx_appId, WeChatCallback callback) {
        // Saved before sending so the answer WeChat delivers later finds this callback.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appId, true);
        api.registerApp(wx_appId);
        // send oauth request
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state string is fixed and is not checked when the response comes back.
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }



    /**
     * 打开微信小程序
     */
    private void launchMiniProgram(Context context, String wx_appId, String userName, String path) {
        // Sends the same release-build request as the public overload, without changing
        // weChatCallback or calling registerApp.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //原始ID
        req.userName = userName;
        //path
        req.path = path;
        //0正式版，1测试版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * Saves the callback, then asks WeChat to open the mini program named by userName at path.
     * WeChat's reply comes back to onResp with the mini program command type.
     */
    public static void launchMiniProgram(Context context, String wx_appId, String userName, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //原始ID
        req.userName = userName;
        //path
        req.path = path;
        //0正式版，1测试版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
