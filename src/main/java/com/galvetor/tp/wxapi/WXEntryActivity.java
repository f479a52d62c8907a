/*
 * Receives WeChat's replies for login, share and mini-program launches and turns them into toasts
 * and WeChatCallback calls. The static methods store the caller's callback in a shared static
 * field and then send a request through the SDK. WeChat later starts this activity, and onCreate
 * hands its intent to handleIntent, which calls onReq or onResp. onResp maps the reply to a status
 * code, calls the callback left by the last static call and finishes the activity. Only one
 * callback is held at a time, so a second request replaces the first caller's callback before its
 * reply arrives.
 */
package com.galvetor.tp.wxapi;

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
     * The static request methods run in the caller's context, while replies arrive in the separate
     * activity instance WeChat starts, so a static field is what carries the callback from one to
     * the other.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The third argument true asks the SDK to check WeChat's signature. The app id is read
        // from resources, not taken from the id the static methods received.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(this.getIntent(), (IWXAPIEventHandler) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Status codes given to the callback are 1 for success, 2 for denial and 3 for
        // cancellation; share replies only show a toast. Any other errCode skips every case and
        // goes straight to finish with no callback. For example, an approved login calls back(1,
        // code) with the auth code, while a success whose getType() is 19 calls back(1, "").
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + code);
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        // This runs for every reply, handled or not, and no layout is ever set, so the activity
        // closes right after each reply.
        finish();
    }

    /**
     * Starts a WeChat login by registering the app id and sending an auth request for the
     * user-info scope. The result comes back later in onResp as back(1, code), back(2, ...) or
     * back(3, ...).
     */
    public static void weChatBind(Context context, String id, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, id, true);
        api.registerApp(id);      // 将该app注册到微信
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The SDK returns the state value unchanged in the reply, but onResp never reads it.
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * @param id          your wechat appid（wx88888888）
     * @param address     your wechat mini app username
     * @param portal      your wechat mini app portal
     * @param weChatCallback 回调
     */
    public static void launchMiniProgram(Context context,
                                         String id,
                                         String address,
                                         String portal,
                                         WeChatCallback weChatCallback) {
        // Unlike weChatBind, this neither calls registerApp nor asks for signature checks when
        // creating the API.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = address; // 填小程序原始id
        req.path = portal;             // 小程序页面路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;  // 可选打开 开发版，体验版和正式版

        api.sendReq(req);

    }

    // 启动微信小程序
    private void launchMiniProgram(Context context, String id, String username, String path) {
        // Leaves weChatCallback as it is, so any reply goes to whichever callback an earlier
        // static call stored.
        IWXAPI api = WXAPIFactory.createWXAPI(context, id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;  //// 可选打开 开发版，体验版和正式版

        api.sendReq(req);

    }
}
