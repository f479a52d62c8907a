/*
 * Connects the app to WeChat for login authorization and mini-program launches. The static helpers
 * weChatBind and launchMiniProgram store a WeChatCallback in the shared static field and then send
 * a request. WeChat later opens this activity, and onCreate hands its intent to the SDK. The SDK
 * calls onResp, which turns the outcome into a callback code and finishes the activity. The
 * callback has to be stored before sending, because onResp runs in a new activity instance and can
 * reach the caller only through that static field.
 */
package com.rensario.tiepai.wxapi;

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
     * Written by weChatBind and the public launchMiniProgram before each request, and read by
     * onResp. It is never cleared here, so each new request replaces it and the last one stored
     * receives whatever onResp forwards.
     */
    public static WeChatCallback weChatCallback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(this,getString(R.string.wx_appid), true);
        /*
        处理传过来的intent
        如果自己不调用handleIntent的话
        收到消息的事件将不会回调到WXAPIEventHandler类中去实现的onResp和onReq函数
         */
        api.handleIntent(getIntent(),this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests that WeChat starts toward the app are only logged; no callback is invoked for them.
     */
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Codes sent to the callback are 1 for ERR_OK, 2 for ERR_AUTH_DENIED and 3 for
        // ERR_USER_CANCEL. Any other errCode matches no case, so nothing is forwarded and the
        // activity simply finishes.
        switch (resp.errCode){
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                // Each case tests SendAuth.Resp first, then share responses, then the mini-program
                // type, so a response takes at most one branch.
                if(resp instanceof SendAuth.Resp){//授权
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                } else if(resp instanceof SendMessageToWX.Resp){//分享
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //用户拒绝授权直接返回空字符串
                    if (weChatCallback != null) weChatCallback.back(2,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                if(resp instanceof SendAuth.Resp){//授权
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    if (weChatCallback != null) weChatCallback.back(3,"授权取消");
                }else if(resp instanceof SendMessageToWX.Resp){//分享
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //用户取消授权直接返回空字符串
                    if (weChatCallback != null) weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://可以理解为用户点击了授权确定按钮
                if(resp instanceof SendAuth.Resp){//授权
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        //Code 可以通过webservice 获取accesToken、openid、unionId等；
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        // On success the payload is the login code carried by SendAuth.Resp; an
                        // approved bind calls back(1, code). Any exception from the toast or the
                        // callback is caught and printed, so finish() below still runs.
                        weChatCallback.back(1,((SendAuth.Resp)resp).code);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if(resp instanceof SendMessageToWX.Resp){//分享
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program success forwards an empty string, so callers tell mini-program
                    // outcomes apart by the code alone.
                    if (weChatCallback != null) weChatCallback.back(1,"");
                }
                break;
        }
       /*
        取微信发给的Wechat 发给第三方应用的回复信息请求，第三方应用需实现com.tencent.mm.opensdk.openapi.
        IWXAPIEventHandler接口，在IWXAPIEventHandler的实现类中调用handleIntent就能收到微信返回的resp信息。
        （ 注意：handleIntent方法一定要在onCreate或者onNewIntent方法中调用。）
        */
        finish();
    }
    /**
     * @param context 上下文
     * @param appId 自己应用的APPID
     */
    public static void weChatBind(Context context,String appId, WeChatCallback weChatCallback){
        // The callback is stored first because the result arrives later in onResp of a separate
        // activity instance. The method then registers appId and sends a login request for the
        // snsapi_userinfo scope.
        WXEntryActivity.weChatCallback = weChatCallback;
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        //自己应用的APPID
        IWXAPI api = WXAPIFactory.createWXAPI(context,appId, true);
        api.registerApp(appId);
        //申请微信登录授权
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        //用于保持请求和回调的状态，授权请求后原样带回给第三方。
        req.state = "diandi_wx_login";
        // Returns as soon as the request is sent; the outcome reaches the caller only through the
        // stored callback.
        api.sendReq(req);
    }

    /**
     * 跳转小程序
     * @param context 上下文
     * @param appId 自己应用的APPID
     * @param minprogramUserName  小程序 userName
     * @param minprogramPath  路径 中括号不需要 后期追加  例  "/pages/index/index"
     */
    private void launchMiniProgram(Context context,String appId,String minprogramUserName,String minprogramPath){
        // Builds the same mini-program request as the public overload but does not touch
        // weChatCallback, so a result goes to whichever callback was stored last, if any.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        req.userName = minprogramUserName; // 填小程序原始id

        req.path = minprogramPath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页

        // The release build of the mini-program is targeted unconditionally.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

        api.sendReq(req);
    }
    /**
     * @param context 上下文
     * @param appId 自己应用的APPID
     * @param userName  小程序 userName
     * @param path  路径 中括号不需要 后期追加  例  "/pages/index/index"
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback){
        // The callback is stored before sending. Unlike weChatBind, this method does not call
        // registerApp on the API it creates.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        req.userName = userName; // 填小程序原始id

        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页

        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

        // The launch result comes back to onResp with type COMMAND_LAUNCH_WX_MINIPROGRAM and is
        // forwarded as code 1, 2 or 3 with an empty string.
        api.sendReq(req);
    }
}
