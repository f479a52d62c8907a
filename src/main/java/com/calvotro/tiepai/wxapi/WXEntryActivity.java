/*
 * Links the app with the WeChat client for login authorization and mini-program launches. The
 * static starters weChatBind and launchMiniProgram store a WeChatCallback in a shared static field
 * and send a request through the WeChat SDK. WeChat later opens this activity, whose onCreate
 * passes the intent to the SDK, and the SDK calls onResp. onResp turns the result into a toast and
 * a callback code (1 success, 2 denied, 3 cancelled) and then finishes. Only one callback is held
 * at a time, so the latest starter call decides who receives the next reply.
 */
package com.calvotro.tiepai.wxapi;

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
     * Process-wide slot, written by each static starter and read by whichever instance WeChat
     * launches. A new starter call replaces the stored value, so overlapping requests all report
     * to the callback that was set last.
     */
    public static WeChatCallback weChatCallback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK parses the intent and calls onReq or onResp on this activity. Because onResp
        // ends in finish(), the activity can already be finished before super.onCreate runs, and
        // no layout is ever set.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    // 微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq req) {
        // Requests that start from WeChat are only logged: nothing is reported to weChatCallback
        // and the activity is not finished here.
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
    }

    //发送到微信请求的响应结果
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Branches first on errCode, then on the kind of response. Auth and share replies are told
        // apart by class, while mini-program launches are matched by getType.
        switch (resp.errCode) {
            // Denied: login reports 2 with the refusal text, a share only shows a toast, and a
            // mini-program launch reports 2 with an empty message.
            case BaseResp.ErrCode.ERR_AUTH_DENIED://授权拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Skipped if weChatCallback was never set, for example when WeChat delivers a
                    // reply after the process was restarted.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2,"");
                }
                break;
            // Cancelled follows the same pattern with code 3. For example, backing out of the
            // login screen gives back(3, cancel text).
            case BaseResp.ErrCode.ERR_USER_CANCEL://取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3,"");
                }
                break;
            // Success: login passes 1 and the authorization code carried in SendAuth.Resp. A share
            // only shows a toast, and a mini-program launch reports 1 with an empty message.
            case BaseResp.ErrCode.ERR_OK://成功
                if (resp instanceof SendAuth.Resp) {//授权
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code received");
                        // Only this success call is wrapped in try/catch; the denied and cancelled
                        // branches skip the callback when it is not set.
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//分享
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(1,"");
                }
                break;
            // Any other errCode, such as a failed send, produces no toast and no callback.
            default:
                break;
        }
        // Runs for every response, including unmatched codes, so each return from WeChat closes
        // this activity.
        finish();
    }


    /**
     * 绑定微信
     */
    public static void weChatBind(Context activity, String appid, WeChatCallback weChatCallback) {
        // The callback is stored before sending so it is already in place when the reply arrives
        // in a separate activity instance.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appid, true);
        // registerApp makes the app id known to WeChat before the auth request goes out.
        api.registerApp(appid);
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope. The state is the same fixed string on every bind request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same request as the public overload below but leaves weChatCallback as it is, so
     * any reply goes to whatever callback is already stored.
     */
    private void launchMiniProgram(Context activity, String appId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Opens the release build of the mini program named by userName at path. Its outcome returns
     * to onResp as COMMAND_LAUNCH_WX_MINIPROGRAM and reaches the callback as 1, 2 or 3 with an
     * empty message.
     */
    public static void launchMiniProgram(Context activity, String appId, String userName, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
