/*
 * Sends WeChat login and mini program requests and handles WeChat's replies. The static starters
 * put the caller's WeChatCallback into a shared static field before sending through an IWXAPI.
 * When WeChat reopens this activity, onCreate gives the intent to a new IWXAPI that calls onReq or
 * onResp. onResp chooses a toast and a callback status (1 agreed, 2 denied, 3 cancelled) from the
 * error code and the reply type, then finishes. The callback must be set before cancelled or
 * successful login and mini program replies arrive.
 */
package com.norvobex.tiepai.wxapi;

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
     * Shared by every request; the latest starter call overwrites it, so only the most recent
     * caller hears about a result. Null until weChatBind or launchMiniProgram runs; denied results
     * then skip it, but other login and mini program results fail.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With checkSignature true, the SDK verifies that the intent came from WeChat before it
        // calls back onReq or onResp on this handler. This runs ahead of super.onCreate.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    //微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq req) {
        // Incoming requests from WeChat are logged only, and the activity is not finished here.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    //发送到微信请求的响应结果
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // There is no default case. Codes other than denied, cancelled and OK go straight to
        // finish without a toast or a callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Unlike the denied case above, this calls the callback without a null check,
                    // so weChatBind must have stored one.
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Status 1 passes the authorization code from SendAuth.Resp. Any exception
                        // from the callback, including a null one, is caught and printed, so
                        // finish still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A mini program success sends status 1 with an empty string and no toast.
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Closes the entry activity after each reply, whichever branch ran.
        finish();
    }

    /**
     * Stores the callback before sending, because the reply arrives later in a separate activity
     * instance that reads only the static field. Registers the app id, then requests
     * userinfo-scope authorization. The code returns as status 1.
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        //IWXAPI 是第三方app和微信通信的openapi接口
        final IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId,true);
        //向微信注册
        api.registerApp(wxAppId);

        final SendAuth.Req req = new SendAuth.Req();
        //应用授权作用域
        req.scope = "snsapi_userinfo";
        // WeChat echoes this state value back in the reply. onResp here uses only the code.
        req.state = "diandi_wx_login";
        //向微信发送请求
        api.sendReq(req);
    }

    private void launchMiniProgram(Context mContext, String wxAppId,
                                   String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Sets the callback, then requests the release build of the mini program userName at path.
     * WeChat's answer reaches onResp as a COMMAND_LAUNCH_WX_MINIPROGRAM reply. This path skips
     * registerApp and the signature-check flag that weChatBind uses.
     */
    public static void launchMiniProgram(Context mContext, String wxAppId,
                                         String userName, String path, WeChatCallback weChatCallback){
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
