/*
 * Handles WeChat login authorization and mini-program launches for the app. Callers use the static
 * weChatBind or launchMiniProgram, which save a WeChatCallback in a static field before sending
 * the request. When WeChat answers, it starts this activity. onCreate passes the intent to the
 * SDK, and the SDK calls onResp. onResp maps the result to code 1, 2 or 3, forwards it through the
 * saved callback and finishes. The static field is the only link between the sending call and the
 * later, separate activity instance, so it must be set before sendReq.
 */
package com.velvefen.tiepai.wxapi;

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

/**
 * 用于微信登录和回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Holds the callback for the most recent weChatBind or public launchMiniProgram call. onResp
     * reads it; nothing here resets it, so a new request overwrites the previous one.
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
     * Incoming requests from WeChat are logged and otherwise ignored.
     */
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Mapping: ERR_OK gives 1, ERR_AUTH_DENIED gives 2 and ERR_USER_CANCEL gives 3. Other
        // error codes fall through the switch with no callback, and the activity still finishes.
        switch (resp.errCode){
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                // Branch order inside each case is login response, then share response, then
                // mini-program type, so one response triggers at most one branch.
                if(resp instanceof SendAuth.Resp){//授权
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    // Login failures pass a readable message, whereas mini-program failures below
                    // pass an empty string.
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
                        // The payload here is the authorization code from SendAuth.Resp, so a
                        // successful bind gives back(1, code). The try/catch catches any exception
                        // raised by the toast or the callback and prints it, and execution still
                        // reaches finish().
                        weChatCallback.back(1,((SendAuth.Resp)resp).code);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if(resp instanceof SendMessageToWX.Resp){//分享
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Shares produce only a toast; a mini-program success gives back(1, "").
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
     * 微信绑定
     * @param context 上下文
     * @param appId 自己应用的APPID
     */
    public static void weChatBind(final Context context, final String appId, final WeChatCallback weChatCallback){
        // Saved before anything is sent, since the result is handled by a different activity
        // instance. The method then registers appId and requests the snsapi_userinfo scope.
        WXEntryActivity.weChatCallback = weChatCallback;
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        //自己应用的APPID
        final IWXAPI api = WXAPIFactory.createWXAPI(context,appId, true);
        api.registerApp(appId);
        //申请微信登录授权
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        //用于保持请求和回调的状态，授权请求后原样带回给第三方。
        req.state = "diandi_wx_login";
        // Returns immediately after sending; the caller learns the result only through the saved
        // callback.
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
        // Builds the same request as the public overload but leaves weChatCallback as it is, so
        // any result goes to whatever callback was saved last.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        final WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        req.userName = minprogramUserName; // 填小程序原始id

        req.path = minprogramPath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页

        // The release build is chosen unconditionally.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

        api.sendReq(req);
    }
    /**
     * @param context 上下文
     * @param appId 自己应用的APPID
     * @param userName  小程序 userName
     * @param path  路径 中括号不需要 后期追加  例  "/pages/index/index"
     */
    public static void launchMiniProgram(final Context context, final String appId, final String userName, final String path, final WeChatCallback weChatCallback){
        // Saves the callback before sending. This method does not call registerApp, unlike
        // weChatBind.
        WXEntryActivity.weChatCallback = weChatCallback;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        final WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        req.userName = userName; // 填小程序原始id

        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页

        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

        // The response returns to onResp as type COMMAND_LAUNCH_WX_MINIPROGRAM and is forwarded
        // with code 1, 2 or 3 and an empty string.
        api.sendReq(req);
    }
}
