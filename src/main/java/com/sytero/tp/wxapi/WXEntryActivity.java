/*
 * Sends WeChat login and mini program launch requests and receives their responses, along with
 * share responses, after WeChat reopens this activity. The public static starters save the
 * caller's WeChatCallback, build the SDK request and send it. onCreate then gives the launching
 * intent to the SDK, which calls onResp. onResp selects a toast and a result code from the
 * response's error code and kind, reports the code to the callback, and finishes the activity.
 * Unlike the pay screen, nothing is shown beyond toasts.
 */
package com.sytero.tp.wxapi;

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
     * Shared by all requests and overwritten by each new one; onResp's success branch for the mini
     * program dereferences it without a null check, so it must be set before WeChat replies.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Signature checking is enabled; the SDK reads the launching intent and dispatches it to onReq
     * or onResp on this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        mIWXAPI.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are only logged: no callback fires, and the activity is not
        // finished here.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        //返回码
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // 回调结果: 1 成功, 2 拒绝, 3 取消
        switch (baseResp.errCode) {
            // ERR_AUTH_DENIED is the SDK's -4. A denied login passes the toast text on as well,
            // while a denied mini program launch passes an empty string.
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // The null check lets a reply that arrives when no callback is stored finish
                    // without throwing.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            // ERR_USER_CANCEL is -2. A cancelled share, like a denied one, only shows a toast;
            // share results never reach the callback.
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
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
                //用户同意
                if (baseResp instanceof SendAuth.Resp) {
                    // Only this success branch catches exceptions, so a null callback here is
                    // logged rather than thrown; the denied and cancel branches check for null.
                    try {
                        // Example: an approved login calls back(1, code) with the authorization
                        // code from SendAuth.Resp, which the caller can exchange for user details.
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            // Any other code, such as a failed send, reaches here and notifies nobody, but the
            // activity still finishes.
            default:
                break;
        }
        // Runs on every path, so this invisible relay activity closes as soon as the response is
        // handled.
        finish();
    }

    /**
     * Replaces the stored callback before sending so onResp reports to this caller, and registers
     * the app id with WeChat before sendReq. The scope asks for user info, and WeChat returns the
     * state value unchanged in SendAuth.Resp.
     */
    public static void weChatBind(Context context, String appid, WeChatCallback callcack) {
        weChatCallback = callcack;
        IWXAPI wxAPI;
        wxAPI = WXAPIFactory.createWXAPI(context, appid, true);
        wxAPI.registerApp(appid);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxAPI.sendReq(req);
    }

    /**
     * 启动微信小程序
     *
     * @param mWXAppid  微信APPID
     * @param userName  微信小程序`gh_xxxxxxxx`ID
     * @param path      页面路由
     */
    private void launchMiniProgram(Context context, String mWXAppid, String userName, String path) {
        // Sends the same request as the public overload without replacing weChatCallback, so the
        // reply reaches whatever callback was saved last.
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(context, mWXAppid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 小程序原始ID
        req.path = path; //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 启动微信小程序
     *
     * @param mWXAppid  微信APPID
     * @param userName  微信小程序`gh_xxxxxxxx`ID
     * @param path      页面路由
     */
    public static void launchMiniProgram(Context context, String mWXAppid, String userName, String path, WeChatCallback callcack) {
        // The RELEASE type opens the published mini program. onResp reports 1, 2 or 3 with an
        // empty message for this launch.
        weChatCallback = callcack;
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(context, mWXAppid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 小程序原始ID
        req.path = path; //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
