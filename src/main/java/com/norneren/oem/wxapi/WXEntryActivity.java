/*
 * Receives WeChat's callbacks for login authorization, message sharing and mini program launches,
 * and sends the login and mini program requests that lead to them. A caller runs weChatBind or the
 * static launchMiniProgram. Either one stores the caller's callback in the static weChatCallback
 * field and sends a request through the SDK. WeChat later starts this activity, onCreate hands its
 * intent to the SDK, and the SDK calls onResp. onResp chooses a result by error code and response
 * kind, reports it to the stored callback, then finishes the activity. The static field is the
 * only state shared between the sending side and the receiving activity, so the request must be
 * sent before its response arrives.
 */
package com.norneren.oem.wxapi;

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

/*
 * 微信授权，回调部分
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set by the static senders and read by onResp in a later activity instance. It holds only the
     * latest caller, so a second request sent before the first response replaces the first
     * caller's callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id here is read from resources, while the senders take it as a parameter;
        // handleIntent routes the incoming intent to onReq or onResp of this handler.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Status codes passed to the callback are 1 on success, 3 on user cancel and 2 on denial.
        // Any other error code matches no case, so no callback runs, but the activity still
        // finishes below. Example: a successful login passes 1 and the authorization code WeChat
        // returned.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Exceptions thrown by the toast or the callback are only printed, so finish
                    // still runs afterwards.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini program responses are matched by command type rather than by class, and
                    // they pass an empty message.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
        }

        // Closes the activity after every response, whichever branch ran.
        finish();
    }

    /**
     * 微信登录授权
     */

    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        //通过WXAPIFactory工厂获取IWXApI的示例
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        //将应用的appId注册到微信
        api.registerApp(appId);
        // The answer arrives later in onResp as a SendAuth.Resp, and its code goes to the stored
        // callback with status 1.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 跳小程序
     *
     * @param appId     微信应用appId
     * @param userName  微信小程序原始Id
     * @param path      微信小程序页面路径
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Builds the same request as the static overload but stores no callback, so a response
        // reaches whichever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;         // 填小程序页面路径
        //可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appId, String userName, String path,
                                         WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        // The release type is chosen from the SDK's mini program types; the response reaches
        // onResp and is matched there by COMMAND_LAUNCH_WX_MINIPROGRAM.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;         // 填小程序页面路径
        //可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

}
