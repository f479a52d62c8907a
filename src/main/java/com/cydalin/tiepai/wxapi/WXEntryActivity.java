/*
 * Handles WeChat login, share and mini program results. The static helpers store a WeChatCallback
 * in a static field and send an auth or mini program launch request through the WeChat SDK. WeChat
 * later starts this activity with the result. onCreate passes the incoming intent to the SDK,
 * which calls onReq or onResp. onResp turns the error code and response kind into a toast and a
 * callback status of 1 (success), 2 (denied) or 3 (cancelled), then finishes the activity; the
 * static field is the only link between the sender and the instance that receives the reply.
 */
package com.cydalin.tiepai.wxapi;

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
     * Shared by every instance, and each helper call overwrites it, so a newer request replaces
     * the callback of one still pending.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 接收微信端的请求，并可调用 onReq 方法和 onResp 方法。
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        // handleIntent reads the result WeChat placed in the launch intent and dispatches it to
        // onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" +
                resp.errStr);

        // Only the three codes below have cases; any other code matches nothing and goes straight
        // to finish() with no toast or callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                if (resp instanceof SendAuth.Resp) {
                    // Any exception from the toast or the callback is printed and swallowed, so
                    // finish() below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code received");
                        // Example: an approved login reply carrying code "abc" calls back(1,
                        // "abc"), while an approved mini program launch below calls back(1, "").
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Runs after every matched or unmatched response, so this activity never stays on screen.
        finish();
    }

    /**
     * @param context        上下文
     * @param appId          微信appId
     * @param weChatCallback 回调接口
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        // Stored before sending because the response arrives later in a new WXEntryActivity
        // instance, which reads only this field.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // registerApp is called on this api object before sendReq.
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the snsapi_userinfo scope with a fixed state string that WeChat returns in
        // SendAuth.Resp.state; onResp does not read it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 打开小程序
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // This instance overload stores no callback and skips registerApp, so any reply goes to
        // whatever callback is already in the static field.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 微信向小程序发送启动请求
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path,
                                         WeChatCallback weChatCallback) {
        // Stored so the COMMAND_LAUNCH_WX_MINIPROGRAM branches in onResp can report 1, 2 or 3 with
        // an empty message.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        // MINIPTOGRAM_TYPE_RELEASE is the SDK constant's own spelling and selects the released
        // build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
