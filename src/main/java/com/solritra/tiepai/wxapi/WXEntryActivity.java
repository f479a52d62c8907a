/*
 * Receives WeChat SDK callbacks for login, sharing and mini-program launch, and reports them to a
 * callback held in a static field. weChatBind and launchMiniProgram set that field and send their
 * request. When the activity is started with the result intent, onCreate hands it to handleIntent,
 * which calls onResp. onResp maps each error code and response kind to a toast and/or a callback
 * status (1 success, 3 cancel, 2 denied) and then finishes the activity.
 */
package com.solritra.tiepai.wxapi;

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
 * 功能：微信登录
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared across instances and the static launchers; only the latest registered callback
     * receives results.
     */
    public static WeChatCallback weChatCallback;

    //微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
    }

    //第三方应用请求及分享结果的响应
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Codes outside these three cases produce no toast or callback, and the activity still
        // finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {//登陆成功
                    // Wrapping the login success path means an exception from the toast or the
                    // callback is only printed, and finish() is still reached.
                    try{
                        ToastHelper.INSTANCE.shortToast(this,"\u6388\u6743\u6210\u529f");
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        // Status 1 with the authorization code that SendAuth.Resp carries.
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//分享成功
                    // Shares get a toast only; no caller is notified.
                    ToastHelper.INSTANCE.shortToast(this,"\u5206\u4eab\u6210\u529f");
                }else if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    // A launch is detected by its type constant instead of its class; success
                    // sends status 1 with an empty payload.
                    weChatCallback.back(1,"");//打开小程序成功
                }
                break;
            // A cancel maps to status 3.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {//登陆取消
                    ToastHelper.INSTANCE.shortToast(this,"\u6388\u6743\u53d6\u6d88");
                    // Unlike the success branch, these calls are not wrapped, so they check for a
                    // null callback first; the denial calls below do not, and throw on one.
                    if (weChatCallback != null) weChatCallback.back(3,"\u6388\u6743\u53d6\u6d88");
                } else if (resp instanceof SendMessageToWX.Resp) {//分享取消
                    ToastHelper.INSTANCE.shortToast(this,"\u5206\u4eab\u53d6\u6d88");
                }else if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    // Unlike the success and denial branches for mini-programs, this one skips the
                    // callback when none is stored.
                    if (weChatCallback != null) weChatCallback.back(3,"");//打开小程序取消
                }
                break;
            // A denial maps to status 2; the login branch sends the toast text as the payload.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"\u62d2\u7edd\u6388\u6743");
                    weChatCallback.back(2,"\u62d2\u7edd\u6388\u6743");
                } else if (resp instanceof SendMessageToWX.Resp) {//分享拒绝
                    ToastHelper.INSTANCE.shortToast(this,"\u5206\u4eab\u62d2\u7edd");
                }else if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    weChatCallback.back(2,"");//打开小程序拒绝
                }
                break;
        }
        // This runs for every result, so each result closes the activity; no layout is ever set.
        finish();
    }

    /**
     * 微信登录
     *
     * @param context
     * @param APP_ID  微信appID
     */
    public static void weChatBind(Context context, String APP_ID,WeChatCallback callback) {
        // This must be set before sendReq, because the response is handled in a separate activity
        // instance that reads this field.
        weChatCallback=callback;
        //获取WEIXIN授权
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // The app is registered with the same id that created the API object.
        api.registerApp(APP_ID);
        // The scope and the fixed state are set on the request; onResp does not check the state
        // that comes back.
        SendAuth.Req req = new SendAuth.Req();
        //授权读取用户信息
        req.scope = "snsapi_userinfo";
        //自定义信息
        req.state = "diandi_wx_login";
        //向微信发送请求
        api.sendReq(req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from the wx_appid resource here rather than from the id passed to the
        // launchers.
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid),true);
        // handleIntent routes the intent's payload to onReq or onResp on this instance.
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 打开正式版微信小程序
     */
    private void launchMiniProgram(Context context, String wxappid,String userName,String path) {
        // This builds a release-type mini-program request without touching weChatCallback.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxappid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 打开微信小程序
     * @param context
     * @param wxappid 微信的appId
     * @param userName 小程序的原始id
     * @param path 拉起小程序页面的可带参路径，不填默认拉起小程序首页
     */
    public static void launchMiniProgram(Context context, String wxappid,String userName,String path,WeChatCallback callback) {
        // This replaces any stored login callback, since one field serves both flows; the result
        // arrives in onResp as COMMAND_LAUNCH_WX_MINIPROGRAM.
        weChatCallback=callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxappid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
