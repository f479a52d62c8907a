/*
 * Sends WeChat login and mini program launch requests from static helpers and receives their
 * replies when the WeChat SDK starts this activity. Each helper first stores the caller's callback
 * in a static field. Later, the new instance's onCreate passes its intent to the SDK, which calls
 * onResp. onResp turns the reply into result code 1, 2 or 3 for the stored callback and then
 * finishes. Each helper call overwrites the field, so only the latest caller hears a result.
 */
package com.valvivo.tiepai.wxapi;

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
     * Static so that the helpers, which run without an instance, share it with the instance WeChat
     * starts later.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // handleIntent decodes the launching intent and calls onReq or onResp on this activity;
        // the app id here comes from string resources, not from the helpers' arguments.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged; nothing is forwarded to the callback.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    /**
     * 所有微信返回过来的数据都在这个方法，
     */
    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);

        // Callback codes are 1 for ERR_OK, 2 for ERR_AUTH_DENIED and 3 for ERR_USER_CANCEL; any
        // other error code matches no case and only reaches finish(). Share replies only show a
        // toast and never touch the callback.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else {
                    if (baseResp instanceof SendMessageToWX.Resp) {
                        ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                    } else {
                        // 19: 拉起小程序的返回
                        if (baseResp.getType() == 19) {
                            weChatCallback.back(2, "");
                        }
                    }
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else {
                    if (baseResp instanceof SendMessageToWX.Resp) {
                        ToastHelper.INSTANCE.shortToast(this, "分享取消");
                    } else {
                        if (baseResp.getType() == 19) {
                            weChatCallback.back(3, "");
                        }
                    }
                }
                break;

            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    // Any exception from the toast or the callback is printed and dropped, so
                    // finish() below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (baseResp instanceof SendMessageToWX.Resp) {
                        ToastHelper.INSTANCE.shortToast(this, "分享成功");
                    } else {
                        if (baseResp.getType() == 19) {
                            weChatCallback.back(1, "");
                        }
                    }
                }
                break;
        }

        // Runs after every reply, matched or not, so this activity, which sets no layout, does not
        // stay open.
        finish();
    }


    /**
     * Registers wxKey, then requests login with the user-info scope; a granted login comes back
     * through onResp and reaches the callback as back(1, code).
     */
    public static void weChatBind(Context context, String wxKey, WeChatCallback weChatReturn) {
        weChatCallback = weChatReturn;
        IWXAPI weChatApi = WXAPIFactory.createWXAPI(context, wxKey, true);

        weChatApi.registerApp(wxKey);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        weChatApi.sendReq(req);
    }

    /**
     * Sends the same release-build launch as the public overload below but leaves the stored
     * callback as it is, so a reply reaches whichever callback an earlier helper set.
     */
    private void launchMiniProgram(Context context, String appid, String originId, String pagePath) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = pagePath;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback and opens the release build of originId at pagePath; the reply arrives
     * with type 19 and reaches the callback with an empty message.
     */
    public static void launchMiniProgram(Context context, String appid, String originId, String pagePath, WeChatCallback weChatReturn) {
        weChatCallback = weChatReturn;

        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = pagePath;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }
}
