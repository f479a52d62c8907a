/*
 * Handles WeChat OpenSDK responses for login, share and mini-program launch, and starts the login
 * and mini-program requests. A static starter stores the caller's callback and sends the request.
 * When the SDK opens this activity with the result, onCreate passes the intent to the SDK, which
 * calls onResp. onResp maps the response to a toast and callback code 1 (success), 2 (denied) or 3
 * (cancelled), then finishes. The activity shows no layout of its own.
 */
package com.syreria.tp.wxapi;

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
     * Static, so it outlives the instance: weChatBind or launchMiniProgram set it before the
     * request, and onResp reads it. A later request overwrites it, and a null value makes the
     * successful mini-program branch throw; the cancel and deny branches skip the call.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from a string resource rather than from the starter's argument.
        // handleIntent parses the intent's result and calls onReq or onResp on this instance.
        IWXAPI wxAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        wxAPI.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are only logged, with no reply and no callback, and the activity is
        // not finished here.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // There is no default branch: other errCodes produce neither a toast nor a callback before
        // finish() runs.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Exceptions from the notification are printed and dropped so that the
                    // activity still reaches finish().
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // Code 1 carries the authorization code taken from the SendAuth response.
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share results only show a toast; no callback is involved for sharing.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, ""); //成功
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // The null check lets a cancel arriving when no callback is stored still show
                    // its toast and finish quietly.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, ""); //取消
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Denial on login uses code 2 with the toast text, and the mini-program branch
                    // below sends an empty message instead.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, ""); //拒绝
                }
                break;
        }
        // Every response ends here, so one start of the activity handles exactly one result.
        finish();
    }

    //微信第三方登陆
    public static void weChatBind(Context mContext, String wxAppID, WeChatCallback wxLoginCallBack) {
        // Set before sendReq because the response is delivered later to a new instance that reads
        // only this static field.
        weChatCallback = wxLoginCallBack;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, wxAppID, true);
        wxapi.registerApp(wxAppID);
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope with a fixed state string.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);
    }

    /**
     * Sends the same release-type request as the static overload, but leaves the stored callback
     * untouched. The result is reported to whatever callback is already there.
     */
    private void launchMiniProgram(Context context, String wxAppId, String sourceId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        req.userName = sourceId; // 拉起的小程序的username
        req.path = path;         // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 正式版

        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String wxAppId, String sourceId, String path, WeChatCallback WXCallBack){
        weChatCallback = WXCallBack;
        // Created without the boolean argument and sent without registerApp, unlike weChatBind.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        req.userName = sourceId; // 拉起的小程序的username
        req.path = path;         // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 正式版

        api.sendReq(req);

    }
}
