/*
 * Handles WeChat open SDK login and mini-program launches. The static weChatBind and
 * launchMiniProgram methods save the caller's callback in a shared static field and send the
 * request. WeChat then starts this activity, which passes its intent to a new IWXAPI so that
 * onResp runs. onResp maps the result to a status (1, 2 or 3) for the callback and always
 * finishes.
 */
package com.lorrovia.tiepai.wxapi;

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
     * One static slot shared by login and mini-program flows. The latest weChatBind or
     * launchMiniProgram call replaces any earlier callback.
     */
    public static WeChatCallback weChatCallback;

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        // The app id is read from resources, while the send methods use the caller's appId.
        // Responses are only decoded under the resource id.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        super.onCreate(bundle);
    }

    @Override // com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override // com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        int errCode = baseResp.errCode;
        if (errCode != -4) {
            if (errCode != -2) {
                if (errCode == 0) {
                    if (baseResp instanceof SendAuth.Resp) {
                        try {
                            ToastHelper.INSTANCE.shortToast(this, "授权成功");
                            LogHelper.INSTANCE.i("data===", "===onResp===code received");
                            // Status 1 carries the login code. An exception from the toast or the
                            // callback is printed and ignored, so the activity still finishes.
                            weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (baseResp instanceof SendMessageToWX.Resp) {
                        ToastHelper.INSTANCE.shortToast(this, "分享成功");
                    } else if (baseResp.getType() == 19) {
                        weChatCallback.back(1, "");
                    }
                }
            } else if (baseResp instanceof SendAuth.Resp) {
                ToastHelper.INSTANCE.shortToast(this, "授权取消");
                weChatCallback.back(3, "授权取消");
            } else if (baseResp instanceof SendMessageToWX.Resp) {
                ToastHelper.INSTANCE.shortToast(this, "分享取消");
            } else if (baseResp.getType() == 19) {
                weChatCallback.back(3, "");
            }
        } else if (baseResp instanceof SendAuth.Resp) {
            ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
            weChatCallback.back(2, "拒绝授权");
        } else if (baseResp instanceof SendMessageToWX.Resp) {
            ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
        } else if (baseResp.getType() == 19) {
            weChatCallback.back(2, "");
        }
        // Reached on every path, including unmatched codes, so the activity never lingers after a
        // response.
        finish();
    }

    /**
     * The callback has to be stored before sendReq, because the answer arrives later in a separate
     * activity instance. Scope and state are fixed for every bind request.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same request as the public overload but leaves weChatCallback unchanged. Type 0
     * is sent, as in the public version.
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = 0;
        api.sendReq(req);
    }

    /**
     * Assigns the callback so that onResp can report status 1, 2 or 3 for the launch with an empty
     * payload.
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = 0;
        api.sendReq(req);
    }
}
