/*
 * Receives the results WeChat sends back for login authorization, sharing and mini-program
 * launches, and starts login and mini-program requests. The static starters store the caller's
 * WeChatCallback in a shared static field and then send a request through the SDK. When WeChat
 * starts this activity, onCreate hands its intent to the SDK, which dispatches to onReq or onResp.
 * onResp turns errCode and the response kind into a toast and a status for the callback (1
 * success, 2 denied, 3 cancelled), then closes the activity. The callback lives in one static
 * field, so a later request replaces the callback of an earlier one still waiting.
 */
package com.dallalio.oem.wxapi;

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
     * Shared by every instance and set only by weChatBind or launchMiniProgram; onResp
     * skips it when it is null.
     */
    public static WeChatCallback weChatCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent parses the intent WeChat delivered and dispatches it to this handler; no
        // layout is ever set, so the activity shows nothing of its own.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    // 微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    /**
     * 登录授权、分享及拉起小程序的回调
     * 授权成功时从resp中取出授权的code，通过weChatCallback回传。
     *
     * @param resp 返回的信息对象
     */
    @Override
    public void onResp(BaseResp resp) {


        String result = "";
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // The callback status follows errCode, while the branch inside follows the response kind.
        // For example, a SendAuth.Resp with ERR_AUTH_DENIED toasts "拒绝授权" and calls back(2,
        // "拒绝授权"). Share responses only toast and never reach the callback. Any other errCode does
        // nothing but finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:

                if (resp instanceof SendAuth.Resp) {
                    // 授权成功
                    try {
                        result = "授权成功";
                        ToastHelper.INSTANCE.shortToast(this, result);
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // No null check here, unlike the other branches; anything thrown,
                        // including by a null callback, is caught and printed, and finish() below
                        // still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    result = "分享成功";
                    ToastHelper.INSTANCE.shortToast(this, result);
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:

                if (resp instanceof SendAuth.Resp) {
                    result = "授权取消";
                    ToastHelper.INSTANCE.shortToast(this, result);
                    if (weChatCallback != null) weChatCallback.back(3, result);
                } else if (resp instanceof SendMessageToWX.Resp) {
                    result = "分享取消";
                    ToastHelper.INSTANCE.shortToast(this, result);
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");

                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    result = "拒绝授权";
                    ToastHelper.INSTANCE.shortToast(this, result);
                    if (weChatCallback != null) weChatCallback.back(2, result);
                } else if (resp instanceof SendMessageToWX.Resp) {
                    result = "分享拒绝";
                    ToastHelper.INSTANCE.shortToast(this, result);
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");

                }
                break;
            default:
                break;
        }
        // Reached for every errCode, including unhandled ones, so each response closes the
        // activity.
        finish();
    }

    /*
     *微信登录
     * */
    public static void weChatBind(Context mContext, String id, WeChatCallback callback) {
        // Stored before sendReq so the callback is in place when the response arrives; it replaces
        // any callback an earlier request left.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, id, true);
        api.registerApp(id);
        final SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope; the fixed state string goes out with the request, and
        // onResp never reads it back.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * @param context  上下文
     * @param appId    微信分配的应用appId
     * @param userName 要打开的小程序原始ID
     * @param path     拉起小程序页面的路径
     */
    private void launchMiniProgram(Context context,String appId,String userName,String path){
        // Builds the same request as the public overload but leaves weChatCallback untouched, so
        // any result goes to whatever callback an earlier call stored.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path; // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 打开正式版
        api.sendReq(req);
    }

    /* 调取微信小程序时用到，并记录结果回调 */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback callback){
        // Set before sending so onResp can report the mini-program result as status 1, 2 or 3 with
        // an empty message.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path; // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 打开正式版
        api.sendReq(req);
    }
}
