/*
 * Drives WeChat login and mini-program launches and handles what WeChat sends back. A static
 * starter stores the shared callback and sends a request through the SDK. WeChat then opens this
 * activity, and onCreate passes its intent to the SDK, which calls onReq for incoming requests
 * (these are only logged) or onResp for results. onResp shows a toast, reports a status code to
 * the callback (1 success, 2 denied, 3 cancelled), and closes the activity. Share results only
 * produce a toast.
 */
package com.valreto.tiepai.wxapi;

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

public class
WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set by weChatBind and the static launchMiniProgram before each request; onResp skips the
     * denied and cancelled reports when it is unset, so it must be set before WeChat answers.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app ID is read from resources rather than passed in, and true asks the SDK to check
        // the app signature before handling the intent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode
                + ",resp.errStr=" + baseResp.errStr);
        // The switch chooses the outcome by errCode and the request kind by response class. Any
        // other errCode goes to default, where no toast or callback is produced.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Status 2 marks a denial, and the message repeats the toast text.
                    if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if(baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(2,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Status 3 marks a cancel.
                    if (weChatCallback != null) weChatCallback.back(3,"授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if(baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    // An exception from the toast or the callback is printed and dropped, so the
                    // activity still reaches finish().
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The authorization code from the SendAuth response becomes the callback's
                        // message.
                        weChatCallback.back(1,((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if(baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    weChatCallback.back(1,"");
                }
                break;
            default:
                break;
        }
        // Runs on every path through the switch, so each response closes this activity.
        finish();
    }

    /**
     * Stores the callback before sending, registers the app ID with WeChat, and requests the
     * snsapi_userinfo scope. The state string is sent unchanged, and onResp does not check it.
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds a release-build mini-program request but leaves weChatCallback untouched, so its
     * result goes to whatever callback was stored before.
     */
    private void launchMiniProgram(Context context, String wxAppId, String wxProgramOriginalId, String wxProgramPath) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wxProgramOriginalId; // 填小程序原始id
        req.path = wxProgramPath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback and then asks WeChat to open the release build of the given mini program
     * at the given path. onResp later reports the outcome with an empty message.
     */
    public static void launchMiniProgram(Context mContext, String wxAppId, String wxProgramOriginalId, String wxProgramPath, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wxProgramOriginalId; // 填小程序原始id
        req.path = wxProgramPath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
