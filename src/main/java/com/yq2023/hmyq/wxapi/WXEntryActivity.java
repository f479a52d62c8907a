/*
 * Carries out WeChat authorization, share results and mini-program launches for the app. The
 * static entry points weChatBind and launchMiniProgram save a WeChatCallback and send a request
 * through the WeChat SDK. When WeChat answers, the SDK delivers the response to onResp through the
 * intent handled in onCreate. onResp maps success, cancel and denial to statuses 1, 3 and 2 for
 * auth and type-19 responses, only toasts for share responses, and always finishes. The saved
 * callback is shared static state, so requests must not overlap if each is to get its own result.
 */
package com.yq2023.hmyq.wxapi;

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

/**
 * 微信登陆界面
 * 微信分享用这个回调
 * 微信授权
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared between the static senders and onResp. It stays set after a response, until the next
     * weChatBind or launchMiniProgram call overwrites it.
     */
    public static WeChatCallback weChatCallback;

    protected void onCreate(Bundle paramBundle) {
        // The SDK reads the response out of the launching intent and calls back into onReq or
        // onResp on this instance.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        super.onCreate(paramBundle);
    }

    @Override
    public void onReq(BaseReq req) {
        // WeChat-initiated requests are logged only; no finish follows, unlike onResp.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    /**
     * 微信登陆，分享，回调
     *
     * @param resp
     */
    @Override
    public void onResp(BaseResp resp) {
        final String LOG_TAG = "data===";
        // errStr is logged next to errCode so failures the switch does not handle are still
        // visible.
        LogHelper.INSTANCE.i(LOG_TAG, "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i(LOG_TAG, "===onResp===hasCode=" + (((SendAuth.Resp) resp).code != null));
                        // Status 1 carries the authorization code. Any exception from the callback
                        // is caught and printed, so onResp still reaches finish.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//分享回调
                    // Share outcomes are shown as toasts only and are never passed to
                    // weChatCallback.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {//小程序跳转半屏打开有回调
                    // In this class the type-19 branches call weChatCallback directly, so a
                    // callback must be stored before a mini-program launch whose response lands
                    // here.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Auth cancel reports status 3 with the toast text as its message.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {//分享回调
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    //用户拒绝授权
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Denial reports status 2, which with 1 and 3 above gives each outcome its own
                    // code.
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(2, "");
                }
                break;
            // Unhandled error codes give no toast or callback; finish below still runs.
            default:
                break;
        }
        // Every response path ends here, so the activity never lingers after WeChat returns.
        finish();
    }


    /**
     * 微信授权
     *
     * @param context
     * @param wxAppId          微信
     * @param weChatCallback   微信回调
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        // Created with signature checking enabled and registered before sendReq, so the request
        // goes out under wxAppId.
        IWXAPI mWXAPI = WXAPIFactory.createWXAPI(context, wxAppId, true);
        mWXAPI.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The matching SendAuth.Resp later reaches onResp, which passes its code to the callback
        // stored above.
        req.state = "diandi_wx_login";
        mWXAPI.sendReq(req);
    }

    /**
     * 调起微信小程序
     *
     * @param context
     */
    private void launchMiniProgram(Context context,
                                   String wxAppId,
                                   String userName,
                                   String path
                                   ) {

        // Leaves weChatCallback as it is, so a type-19 response reaches whichever callback was
        // stored earlier. No registerApp is called before sendReq.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; //填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 调起微信小程序
     *
     * @param context
     * @param wxAppId          微信
     * @param userName         原始ID
     * @param path             调起小程序带的路径
     * @param weChatCallback   微信回调
     */
    public static void launchMiniProgram(Context context,
                                         String wxAppId,
                                         String userName,
                                         String path,
                                         WeChatCallback weChatCallback
    ) {
        // Stored first so the type-19 branches in onResp, which call it without a null check, have
        // a callback to use.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; //填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
