/*
 * Receives WeChat's replies for login, share and mini-program launches and reports them through a
 * shared static callback. weChatBind and the static launchMiniProgram store the callback and send
 * a request. WeChat then starts this activity, onCreate passes its intent to handleIntent, and
 * onResp shows a toast, calls the callback and finishes. Status codes are 1 for success, 2 for
 * denial and 3 for cancellation, and share replies only produce toasts. The denial and cancel
 * paths test the callback for null before calling it.
 */
package com.ly22817.lyzxxx.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cyvenia.oem.R;
import com.pay.utils.WeChatCallback;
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

@SuppressWarnings("unused,FieldCanBeLocal")
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set only by weChatBind and the static launchMiniProgram; a denial or cancel arriving before
     * either has run is not reported, and a mini-program success throws NullPointerException.
     */
    public static WeChatCallback weChatCallback;

    public WXEntryActivity() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Passing true asks the SDK to verify WeChat's signature. The app id comes from resources,
        // not from the id the static methods were called with.
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        String code;
        // The values -4, -2 and 0 are the SDK's ERR_AUTH_DENIED, ERR_USER_CANCEL and ERR_OK. Any
        // other code matches no case and only reaches finish, with no toast or callback.
        switch(resp.errCode) {
            case -4:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case -2:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case 0:
                if (resp instanceof SendAuth.Resp) {
                    // Only exceptions thrown inside this block are caught; the same callback call
                    // in the other branches is not wrapped in a try.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        code = ((SendAuth.Resp)resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + code);
                        // On success the callback receives the one-time code from the auth reply,
                        // for example back(1, code); this class does nothing more with it.
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(1, "");
                }
        }
        // Reached for every errCode, so the activity closes after each reply.
        this.finish();
    }

    public static void weChatBind(Context context, String id, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, id, true);
        // Registration happens before sendReq. The request asks for the user-info scope, and its
        // state comes back in the reply, where onResp does not read it.
        api.registerApp(id);      // 将该app注册到微信
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    private void launchMiniProgram(Context context, String id, String username, String path) {
        // Does not touch weChatCallback, so a reply is reported to whatever callback an earlier
        // static call left.
        IWXAPI api = WXAPIFactory.createWXAPI(context, id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // 0 is the SDK's release type, the value of MINIPTOGRAM_TYPE_RELEASE.
        req.miniprogramType = 0;  //// 可选打开 开发版，体验版和正式版

        api.sendReq(req);

    }

    public static void launchMiniProgram(Context context, String id, String username, String path, WeChatCallback weChatCallback) {
        // Unlike weChatBind, this neither calls registerApp nor asks for signature checks when
        // creating the API.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;  //// 可选打开 开发版，体验版和正式版

        api.sendReq(req);
    }
}
