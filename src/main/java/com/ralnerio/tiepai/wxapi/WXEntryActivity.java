/*
 * Handles what WeChat sends back after login authorization, message sharing and mini program
 * launches, and starts login and mini program requests. The static weChatBind and
 * launchMiniProgram store the caller's WeChatCallback in a static field and then send a request
 * through a new IWXAPI. WeChat later opens this activity, and onCreate passes its intent to
 * handleIntent so that onResp runs. onResp picks an outcome from the error code and the response
 * type, reports 1 for success, 2 for denied or 3 for cancelled, and then finishes the activity.
 */
package com.ralnerio.tiepai.wxapi;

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

/**
 * @描述 微信登陆和分享
 * 说明:微信登陆,涉及到的类名就必须如下,不能做任何修改
 */

public class WXEntryActivity extends Activity implements
        IWXAPIEventHandler {

    /**
     * Shared between the static starters and the activity instance that WeChat opens later; each
     * starter call replaces it, so a result goes to whichever callback was stored last.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app ID comes from the wx_appid resource, not from the ID given to the starters;
        // handleIntent parses WeChat's intent and dispatches to onReq or onResp.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        iwxapi.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that come from WeChat are only logged and never reach the callback.
        LogHelper.INSTANCE.i("data===", "===onReq===req:"+req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // 微信登陆
        switch (resp.errCode) {
            // On denial, a login response shows a toast and reports 2 with the message, a share
            // response only shows a toast, and a mini program response reports 2 with an empty
            // string.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Reporting is skipped when no callback is stored; the toast still shows.
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // 分享结果
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
            // Cancellation follows the denial branch but reports code 3.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 取消授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // 分享结果
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            // On success, a login response reports 1 with the authorization code taken from
            // SendAuth.Resp, a share response only shows a toast, and a mini program launch
            // reports 1 with an empty string.
            case BaseResp.ErrCode.ERR_OK:
                // 成功授权，获取授权码code
                if (resp instanceof SendAuth.Resp) {
                    // An exception from the toast or the callback is caught and printed, so the
                    // activity still reaches finish.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + code);
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // 分享结果
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            // Any other error code gets no toast and no callback, but the activity still finishes.
            default:
                break;
        }
        // Runs after every response, so the activity does not stay on screen once WeChat has
        // answered.
        finish();
    }

    /**
     * Stores the callback before sending, so it is already in place when WeChat answers. Then it
     * registers the app ID and sends a SendAuth request; onResp later reports 1 with the code, or
     * 2 or 3.
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback mWeChatCallback) {
        weChatCallback = mWeChatCallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        iwxapi.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo"; // 授权域（固定写法）
        // WeChat returns this state in its response, but onResp does not read it.
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
    }


    /**
     * Builds the same request as the static overload but stores no callback, so its outcome
     * reaches no one.
     */
    private void launchMiniProgram(Context mContext, String wxAppId, String gId, String pagePath) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = gId; // 填小程序原始id
        req.path = pagePath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // Type 0 selects the release build of the mini program.
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req);
    }


    /**
     * Stores the callback, then asks WeChat to open the mini program whose original ID is gId at
     * pagePath. onResp matches COMMAND_LAUNCH_WX_MINIPROGRAM and reports 1, 2 or 3 with an empty
     * message. This API instance is not passed through registerApp.
     */
    public static void launchMiniProgram(Context mContext, String wxAppId, String gId, String pagePath, WeChatCallback mWeChatCallback) {
        weChatCallback = mWeChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = gId; // 填小程序原始id
        req.path = pagePath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req);
    }

}
