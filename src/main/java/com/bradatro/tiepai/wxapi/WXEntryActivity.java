/*
 * Starts WeChat login and mini-program launches through the OpenSDK, and receives their results
 * when WeChat brings this activity back up. A caller uses the static weChatBind or
 * launchMiniProgram, which stores its callback in weChatCallback and sends the request. WeChat
 * then starts this activity, and onCreate passes the intent to handleIntent so the SDK calls
 * onResp. onResp maps the response kind and errCode to a toast and a status (1 success, 2 denied,
 * 3 cancelled), hands it to the callback and finishes the activity.
 */
package com.bradatro.tiepai.wxapi;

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
     * Set by weChatBind and the public launchMiniProgram before each request. A later request
     * overwrites it, so only the most recent caller is notified. It stays null until one of them
     * runs, and onResp notifies no one while it is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A new API object is built on every creation, using the app id from resources.
        // handleIntent reads the intent WeChat started this activity with and dispatches it to
        // onReq or onResp.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid),true);
        iwxapi.handleIntent(getIntent(),this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {

        LogHelper.INSTANCE.i("data===","===onReq===req:"+req);

    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode +",resp.errStr="+ resp.errStr);

        // Only three error codes have a case. Any other code matches no branch, so no toast is
        // shown and no callback runs, but the activity still finishes.
        switch (resp.errCode){

            case BaseResp.ErrCode.ERR_OK:

                if(resp instanceof SendAuth.Resp){
                    // Any exception thrown in this block, including the one from a callback that
                    // was never set, is caught and printed, so the finish call below still runs.
                    try {

                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code="+((SendAuth.Resp)resp).code);

                        // On a successful login the auth code from SendAuth.Resp goes to the
                        // callback with status 1.
                        weChatCallback.back(1,((SendAuth.Resp)resp).code);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){

                    if (weChatCallback != null) weChatCallback.back(1,"");

                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:

                // On cancel, login reports status 3 with the toast text as its message, while
                // share only shows a toast.
                if(resp instanceof SendAuth.Resp){

                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    if (weChatCallback != null) weChatCallback.back(3,"授权取消");

                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(3,"");
                }

                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // On denial, status 2 is reported in the same pattern as cancel: login passes the
                // toast text, a mini-program passes an empty message, and share only shows a
                // toast.
                if(resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){

                    if (weChatCallback != null) weChatCallback.back(2,"");

                }

                break;
        }


        // Runs after every branch, so this activity exists only to receive a single response.
        finish();

    }

    //微信登录
    public static void weChatBind(Context context,String appID,WeChatCallback callback) {

        // Stored before the request is sent, because the result arrives later in a different
        // activity instance.
        weChatCallback = callback;

        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appID,true);

        iwxapi.registerApp(appID);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the snsapi_userinfo scope. The fixed state string goes out with the request,
        // but onResp never compares it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
    }

    /**
     * 拉起小程序
     * @param appId 应用ID
     * @param originId 原始ID
     * @param path 拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
     * @param context 上下文
     */
    private void launchMiniProgram(Context context,String appId, String originId, String path) {

        // Neither registers the app nor changes weChatCallback, so a result is delivered to
        // whichever callback was set last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context,String appId, String originId, String path,WeChatCallback callback) {

        weChatCallback = callback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // The release build of the mini-program is always requested, whatever the caller passes.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);

    }

}
