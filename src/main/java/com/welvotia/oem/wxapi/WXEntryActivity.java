/*
 * Handles WeChat results for login authorization, sharing and mini-program launches, and starts
 * the login and mini-program requests. The starters store the caller's WeChatCallback in a static
 * field and send a request. weChatBind also records a random state value in the static loginState.
 * When WeChat opens this activity, onCreate passes the intent to the SDK, which calls onResp.
 * onResp reports 1 for success, 2 for denial and 3 for cancellation, and finishes the activity. A
 * successful login is reported only if the returned state matches the pending loginState, and the
 * state is then cleared so that it is accepted at most once.
 */
package com.welvotia.oem.wxapi;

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

import java.util.UUID;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static so that the activity instance WeChat launches can reach the callback given to a
     * starter. A newer request overwrites it.
     */
    public static WeChatCallback weChatCallback;

    /** State value of the login request currently awaiting a response. */
    private static String loginState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid resource. handleIntent dispatches the WeChat result
        // to onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // WeChat-initiated requests are only logged, and the activity is not finished here.
        LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Branches on errCode first and then on the response kind. Share responses only show a
        // toast, mini-program responses only call back, and login responses do both.
        switch (resp.errCode){
            //0 成功
            case BaseResp.ErrCode.ERR_OK:
                //分享
                if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    // Mini-program responses are matched by command type. Success reports code 1
                    // with an empty message.
                    weChatCallback.back(1,"");
                }else if(resp instanceof SendAuth.Resp){
                    //微信授权成功
                    String state = ((SendAuth.Resp) resp).state;
                    // Accepts a login result only if its state equals the value from the latest
                    // weChatBind. A response from an earlier or unknown request, or one that
                    // arrives after the state was cleared, closes the activity with no toast and
                    // no callback.
                    if(loginState == null || !loginState.equals(state)){
                        finish();
                        return;
                    }
                    // Cleared before calling back, so a second response carrying the same state
                    // fails the check above.
                    loginState = null;
                    try{
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        // Delivers the authorization code as the message with code 1. An exception
                        // from the toast or the callback is printed, and finish() below still
                        // runs.
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                finish();
                break;
            //-2 用户取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if(resp instanceof SendAuth.Resp){
                    //微信授权取消
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Cancellation reports code 3. The state is not checked or cleared on this
                    // path.
                    weChatCallback.back(3,"授权取消");
                }else if(resp instanceof SendMessageToWX.Resp){
                    //分享取消
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    weChatCallback.back(3,"");
                }
                finish();
                break;
            //-4 用户拒绝
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if(resp instanceof SendAuth.Resp){
                    //微信授权拒绝
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Denial reports code 2, again without checking the state.
                    weChatCallback.back(2,"拒绝授权");
                }else if(resp instanceof SendMessageToWX.Resp){
                    //分享拒绝
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    weChatCallback.back(2,"");
                }
                finish();
                break;
            default:
                // Any other errCode closes the activity without a toast or a callback, and
                // loginState is left as it is.
                finish();
        }
    }

    /**
     * 微信授权登录
     * @param context 上下文
     * @param appID APPID
     * @param callback 回调函数
     */
    public static void weChatBind(Context context, String appID, WeChatCallback callback){
        // Stored before sending so that the callback is in place when WeChat reopens this activity
        // with the result.
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appID, true);
        iwxapi.registerApp(appID);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo is WeChat's scope for user-profile authorization.
        req.scope = "snsapi_userinfo";
        // A new random UUID on every call replaces any earlier value, so only the response to the
        // newest login passes the check in onResp.
        loginState = UUID.randomUUID().toString();
        req.state = loginState;
        iwxapi.sendReq(req);
    }

    /**
     * 启动微信小程序
     * @param context 上下文
     * @param wxAppId APPID
     * @param userName 小程序原始ID
     * @param path 跳转路径
     */
    private void launchMiniProgram(Context context, String wxAppId, String userName, String path){
        IWXAPI api = WXAPIFactory.createWXAPI(context,wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * Records the callback, then asks WeChat to open the released build of the mini program named
     * by userName at path. The outcome arrives in onResp as a COMMAND_LAUNCH_WX_MINIPROGRAM
     * response.
     */
    public static void launchMiniProgram(Context context, String wxAppId, String userName, String path, WeChatCallback callback){
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context,wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

}
