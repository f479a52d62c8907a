/*
 * Handles WeChat login authorization and mini-program launches, with share results getting only a
 * toast. The static starters store the caller's callback in a static field, register with the
 * WeChat SDK and send the request; WeChat then opens this activity with the result. onCreate hands
 * the intent to the SDK, which calls onResp. onResp maps the result to status 1 for success, 2 for
 * denied or 3 for cancelled, passes it to the stored callback and finishes. A starter has to run
 * before a response arrives so the callback field is set.
 */
package com.yb2020.xzsq.wxapi;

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
     * The static starters set this and onResp reads it on whichever instance WeChat opens; it
     * holds one callback, so a second request sent before the first response replaces the earlier
     * callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the API with the app id from resources and lets the SDK dispatch the launching
        // intent to onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Only ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED are handled; any other code skips every
        // toast and callback and goes straight to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Auth and share responses are told apart by class, mini-program launches by
                // getType, so one handler serves all three request kinds.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                }else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    weChatCallback.back(2, "");
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                }else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                // On auth success the second callback argument is the authorization code WeChat
                // returns, not a message; exceptions from the toast or callback are caught and
                // printed so finish still runs.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code="+ ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Runs for every response, handled or not, so this transparent entry screen closes after
        // each result.
        finish();
    }

    /**
     * 注册微信
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback callback) {
        // Stored before sendReq because the response is delivered to a fresh activity instance
        // that can reach the caller only through this static field.
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        // The true flag passed to createWXAPI asks the SDK to check the app signature; registerApp
        // uses the same id.
        iwxapi.registerApp(wxAppId);

        SendAuth.Req req = new SendAuth.Req();
        // Requests user-info scope; the state value is fixed and WeChat returns it in the auth
        // response.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
    }

    /**
     * 打开小程序
     */
    private void launchMiniProgram(Context context, String wxAppId, String wxUserName, String wxPath) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = wxUserName;  // 填小程序原始id
        launchMiniProgramReq.path = wxPath;                  //拉起小程序页面的可带参路径
        launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(launchMiniProgramReq);
    }


    /**
     * 打开小程序
     */
    public static void launchMiniProgram(Context context, String wxAppId, String wxUserName, String wxPath, WeChatCallback callback) {
        // The response to this launch reaches onResp as COMMAND_LAUNCH_WX_MINIPROGRAM and is
        // passed to this callback with an empty message and status 1, 2 or 3.
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = wxUserName;  // 填小程序原始id
        launchMiniProgramReq.path = wxPath;                  //拉起小程序页面的可带参路径
        // Always opens the release build of the mini-program.
        launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(launchMiniProgramReq);
    }
}
