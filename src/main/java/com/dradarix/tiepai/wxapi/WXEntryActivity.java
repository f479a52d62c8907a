/*
 * Receives WeChat's replies to login, share and mini-program requests and turns each one into a
 * toast, a call on the shared callback, or both. The static starters weChatBind and the public
 * launchMiniProgram store the caller's WeChatCallback in weChatCallback and then send a request
 * through the open SDK. WeChat then opens this activity. Its onCreate hands the launch intent to
 * the SDK so that onReq or onResp runs, and onResp reports the result and finishes the activity.
 * The callback gets 1 for success, 2 for a denial and 3 for a cancellation; share results only
 * raise a toast.
 */
package com.dradarix.tiepai.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set by weChatBind or launchMiniProgram before the WeChat request is sent; the denied and
     * cancelled paths of onResp skip it when null, but a type 19 success arriving first throws.
     */
    public static WeChatCallback weChatCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK instance is built from the app id in resources, not from the id passed to
        // weChatBind, and is used only to decode this launch intent.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent reads the intent WeChat launched this activity with and calls onReq or
        // onResp on this handler.
        wxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests from WeChat are only logged; nothing is forwarded to the callback.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // An errCode other than the three cases below matches no branch, so no toast or callback
        // happens and the activity simply finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Example: the user rejects the login screen, WeChat returns a SendAuth.Resp
                    // with ERR_AUTH_DENIED, and the callback gets 2 with the same text as the
                    // toast.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");

                } else if (resp.getType() == 19) {
                    // Type 19 responses reach the callback with an empty message and show no
                    // toast.
                    if (weChatCallback != null) weChatCallback.back(2, "");

                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");

                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3, "");

                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {

                    // The try block catches anything thrown by the toast or the callback, so such
                    // a failure is only printed and the finish() call below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // On success the caller receives 1 together with the authorization code
                        // carried by the SendAuth response.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);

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
        // finish() runs for every response, whatever its type or errCode, so this activity never
        // stays open after reporting.
        finish();
    }


    /**
     * Stores the callback first so that a later WXEntryActivity instance can hand it the reply; a
     * second call made before the reply arrives replaces the earlier callback. The API is created
     * with signature checking on and registered under wxAppid before the SendAuth request asks for
     * the snsapi_userinfo scope.
     */
    public static void weChatBind(Context context, String wxAppid, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, wxAppid, true);
        wxApi.registerApp(wxAppid);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "sample_wx_login";
        wxApi.sendReq(req);
    }


    //小程序跳转
    private void launchMiniProgram(Context context, String wxAppid, String originId, String orderId) {
        // Unlike the public overload, this one leaves weChatCallback unchanged, so its reply goes
        // to whichever callback a previous starter stored.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = orderId;   //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


    /**
     * Stores the callback, then asks WeChat to open the release build of the program named by
     * originId at the page path given in orderId. The reply is reported through the stored
     * callback by onResp.
     */
    public static void launchMiniProgram(Context context, String wxAppid, String originId, String orderId,
                                         WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = orderId;   //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
