/*
 * Starts WeChat login and mini-program launches through the WeChat open SDK, and receives the
 * SDK's login, share and mini-program results. The static weChatBind and launchMiniProgram store
 * the caller's WeChatCallback in a static field and then send their request. The SDK later opens
 * this activity, and onCreate hands the launch intent to the SDK, which calls onResp. onResp turns
 * the error code and the kind of response into a toast and a callback code (1 for success, 2 for
 * denied, 3 for cancelled), then finishes the activity. A login result is accepted only when its
 * state equals the one weChatBind stored, and each stored state is accepted once.
 */
package com.rennetra.tp.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

import com.cyvenia.oem.R;
import com.pay.utils.WeChatCallback;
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
     * Static so that the activity instance the SDK starts later can reach the callback stored by
     * weChatBind or launchMiniProgram. Each of those calls replaces the previous callback.
     */
    public static WeChatCallback weChatCallback;

    /** State sent with the latest login request; an auth result must carry it to be accepted. */
    private static String wxLoginState;

    /**
     * Returns true only when a login is pending and the given state matches it. It then clears the
     * stored value, so a second result with the same state is refused, and so is any result that
     * arrives before weChatBind has run.
     */
    private static boolean isExpectedState(String state) {
        if (wxLoginState == null || !wxLoginState.equals(state)) {
            return false;
        }
        wxLoginState = null;
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //调用createWxapi获取一个封装好的WxApi
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid),true).handleIntent(getIntent(), this);
       super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===","===onReq===req:"+req);

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Error codes other than the three cases below match no case, so they get no toast and no
        // callback and go straight to finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒接授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"拒绝授权");
                    weChatCallback.back(2,"拒绝授权");
                }
                else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"分享拒绝");
                } else if(resp.getType() == 19){
                    weChatCallback.back(2,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"授权取消");
                    weChatCallback.back(3,"授权取消");
                }
                else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"分享取消");
                } else if(resp.getType() == 19){
                    weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://授权成功，返回code
                // An auth result whose state does not match skips this branch, so its code is
                // never passed to the callback.
                if (resp instanceof SendAuth.Resp && isExpectedState(((SendAuth.Resp) resp).state)) {
                    // Exceptions from the toast or the callback are caught here so that finish()
                    // below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"分享成功");
                } else if(resp.getType() == 19){
                    weChatCallback.back(1,"");
                }
                break;
        }
        // Runs after every response, handled or not, so the activity closes once the result has
        // been dealt with.
        finish();
    }

    public static void weChatBind(Context context,String appId,WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId,true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Each call makes a fresh random state that replaces any earlier one, so only the result
        // of the latest login can pass isExpectedState.
        wxLoginState = UUID.randomUUID().toString();
        req.state = wxLoginState;
        api.sendReq(req);
    }

    /**
     * Does not set weChatCallback, so type-19 results from this launch go to whichever callback
     * was stored last.
     */
    private void launchMiniProgram(Context context,String appId, String userName, String mPath) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = mPath;                  //拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);

    }

    /**
     * Stores the callback before sending, so the type-19 branches in onResp report 1, 2 or 3 to
     * this caller.
     */
    public static void launchMiniProgram(Context context,String appId, String userName, String mPath,WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = mPath;                  //拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);

    }
}
