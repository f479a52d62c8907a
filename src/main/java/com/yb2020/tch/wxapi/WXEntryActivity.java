/*
 * Starts WeChat login and mini-program launches, then handles WeChat's reply in this activity for
 * the caller. weChatBind or launchMiniProgram stores the caller's callback in the static field and
 * sends the request through the SDK. When WeChat brings the user back, onCreate passes the intent
 * to the SDK, which calls onResp. onResp chooses a branch by errCode and response kind, toasts the
 * result, reports 1 for success, 2 for denied or 3 for cancelled on login and mini-program
 * replies, and finishes. The callback must be set before sending, since it is read only when the
 * reply comes.
 */
package com.yb2020.tch.wxapi;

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
     * This is a single static slot, so the last weChatBind or launchMiniProgram call wins. If it
     * is null, the mini-program success branch throws.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The id used to read replies comes from the wx_appid resource, not from the argument of
        // weChatBind. handleIntent decodes WeChat's intent and calls onReq or onResp here.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        wxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests from WeChat are logged and otherwise ignored.
        LogHelper.INSTANCE.i("data===","===onReq===req:"+baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+baseResp.errCode+",resp.errStr="+baseResp.errStr);
        // errCode picks the outcome. Within each case, auth and share are matched by class, and
        // mini-program replies by getType.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only this success path catches exceptions. A null callback in the mini-program
                // branch crashes.
                if(baseResp instanceof SendAuth.Resp){
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Success hands the callback 1 and the authorization code from WeChat.
                        weChatCallback.back(1,authResp.code);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if(baseResp instanceof SendMessageToWX.Resp){
                    // Share outcomes only toast and never call back.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }else if(baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    weChatCallback.back(1,"");
                }
                break;
            // Denied auth and mini-program replies report 2. The auth branch passes the denial
            // text as the message.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if(baseResp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if(weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                }else if(baseResp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }else if(baseResp.getType()== ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if(weChatCallback != null) weChatCallback.back(2,"");
                }
                break;
            // Cancelled auth and mini-program replies report 3.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if(baseResp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if(weChatCallback != null) weChatCallback.back(3,"授权取消");
                }else if(baseResp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }else if(baseResp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if(weChatCallback != null) weChatCallback.back(3,"");
                }
                break;

            // Other error codes produce neither toast nor callback, so the caller gets no answer.
            default:
                break;
        }
        // Reached by every path that does not throw, so one reply closes the activity.
        finish();
    }

    /**
     * Stores cb first so that onResp can find it. The state string is sent with the request and
     * returned with the response, though onResp does not compare it.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback cb) {
        weChatCallback = cb;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 拉起微信小程序，暂时没用
     */
    private void launchMiniProgram(Context context, String appid, String appuserName, String path) {
        // Sends the same request as the public overload but does not touch the callback slot, so
        // any reply goes to the callback already stored.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appuserName;  // 填小程序原始id
        req.path = path;  // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }

    /**
     * Stores cb and asks WeChat to open the release build of the mini-program appuserName at path.
     * The reply reaches onResp with type COMMAND_LAUNCH_WX_MINIPROGRAM. No registerApp call is
     * made here.
     */
    public static void launchMiniProgram(Context context, String appid, String appuserName, String path, WeChatCallback cb) {
        weChatCallback = cb;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appuserName;  // 填小程序原始id
        req.path = path;  // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }
}
