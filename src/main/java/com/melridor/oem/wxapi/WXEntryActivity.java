/*
 * Starts WeChat login and mini-program launches, and receives their results, along with share
 * results, from the WeChat SDK. A starter saves the caller's WeChatCallback in a static field and
 * then sends its request. When WeChat returns, onCreate gives the intent to handleIntent, which
 * calls onResp. onResp decides the toast and the callback code from resp.errCode and the response
 * type, and then closes the activity. Each new request overwrites the stored callback, so only the
 * latest caller is told the result.
 */
package com.melridor.oem.wxapi;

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
     * Static so the result can reach the caller through a different activity instance. Written by
     * weChatBind and the public launchMiniProgram, and read by onResp.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // true enables the SDK's signature check. handleIntent parses the intent and calls back
        // into onReq or onResp before super.onCreate runs.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid),true);
        mIWXAPI.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming WeChat requests are only logged; nothing is answered.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // callback codes: 1 = success, 2 = denied, 3 = cancelled
        switch (resp.errCode) {
            // On success, a login passes the authorization code, as in back(1, code). A share
            // result only shows a toast. A mini-program launch reports back(1, "").
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // The catch makes sure an exception in the toast or the callback does not stop
                    // finish from running on this path.
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            // On a cancelled login, the callback gets the toast text as its message. A cancelled
            // share only shows a toast. A cancelled mini-program launch reports 3 with an empty
            // message.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }
                else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            // A denied login reports 2 with the toast text, a denied share only shows a toast, and
            // a denied mini-program launch reports 2 with an empty string.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
        }
        // Error codes other than OK, cancel and denied skip the switch with no toast and no
        // callback, and end here.
        finish();
    }

    /**
     * registerApp runs before sendReq. The request asks for scope snsapi_userinfo and carries a
     * fixed state string, and the resulting code comes back through onResp.
     */
    public static void weChatBind(Context context, String appID, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appID,true);
        wxApi.registerApp(appID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxApi.sendReq(req);
    }

    /**
     * Same request as the public overload, but it leaves the static callback unchanged.
     */
    private void launchMiniProgram(Context context, String appId, String originalId, String extMsg) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalId; // 小程序原始id
        req.path = extMsg;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 拉起小程序
     */
    public static void launchMiniProgram(Context context, String appId, String originalId
                                            , String extMsg, WeChatCallback weChatCallback) {
        // Saving the callback first lets onResp report to this caller. Unlike weChatBind, this
        // creates the API without the signature flag and calls no registerApp.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalId; // 小程序原始id
        req.path = extMsg;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
