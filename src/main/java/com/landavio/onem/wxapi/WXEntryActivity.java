/*
 * Sends login and mini-program requests to WeChat and receives the replies WeChat sends back for
 * login, share and mini-program launches. A caller uses weChatBind or the static
 * launchMiniProgram, which store a WeChatCallback in the static field and then send the request
 * through a new IWXAPI. When WeChat answers, this activity is started. onCreate hands the intent
 * to IWXAPI.handleIntent, and onResp turns the error code and reply type into a toast and a
 * callback call, then finishes. The static field is the only link between a request and its reply,
 * so only the most recently stored callback can be called.
 */
package com.landavio.onem.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    /**
     * Static so the static request methods can hand it over; each weChatBind or launchMiniProgram
     * call replaces the previous value. onResp dereferences it without a null check for most auth
     * and mini-program replies.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid string resource, not from the APP_ID given to the
        // request methods, so replies are parsed under that id.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid),true);
        // This runs before super.onCreate and passes this activity as the handler, so a parsed
        // reply arrives in onReq or onResp.
        api.handleIntent(getIntent(),this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===","===onReq===req:"+baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Callback codes used below are 1 for ERR_OK, 2 for ERR_AUTH_DENIED and 3 for
        // ERR_USER_CANCEL. Any other errCode matches no case, so there is no toast and no
        // callback, but the activity still finishes.
        switch (resp.errCode){
            case BaseResp.ErrCode.ERR_AUTH_DENIED://-4用户拒绝授权
                // Branches are tested in order: login reply, share reply, then a reply whose
                // getType() is 19. Share replies only show a toast and never reach the callback.
                if (resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                } else if (resp.getType() == 19) {// 小程序拉起返回
                    weChatCallback.back(2,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://-2用户取消
                if (resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    weChatCallback.back(3,"授权取消");
                } else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://0正确返回
                if (resp instanceof SendAuth.Resp){
                    //微信登录
                    try {
                        // On success the callback gets 1 and the code from the reply; for example,
                        // a reply carrying code "abc" leads to back(1, "abc").
                        String code = ((SendAuth.Resp) resp).code;
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        weChatCallback.back(1,code);
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                } else if (resp instanceof SendMessageToWX.Resp){
                    //分享
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                } else if (resp.getType() == 19) {
                    // This branch passes an empty string, so the callback sees only the status
                    // code.
                    weChatCallback.back(1,"");
                }
                break;
        }
        // Reached for every errCode, matched or not, so the activity closes once the reply has
        // been handled.
        finish();
    }

    /**
     * 微信登陆
     * @param mContext
     */
    public static void weChatBind(Context mContext,String APP_ID,WeChatCallback callback){
        // The callback is stored before sendReq because the reply arrives later, in a new instance
        // of this activity. A second call made before that reply replaces the first callback.
        weChatCallback=callback;
        final IWXAPI api;
        api = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
        // The app is registered under APP_ID before the auth request is sent.
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // User-info scope is requested, but onResp hands only the returned code, not user data, to
        // the callback.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 启动微信到另一个小程序
     * @param mContext
     * @param APP_ID
     * @param userName
     */
    private void launchMiniProgram(Context mContext , String APP_ID, String userName, String path){
        IWXAPI api =  WXAPIFactory.createWXAPI(mContext, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
    public static void launchMiniProgram(Context mContext , String APP_ID, String userName, String path,WeChatCallback callback){
        // The callback is stored first, then the request is sent. onResp calls the callback from
        // its getType() == 19 branches with an empty message.
        weChatCallback=callback;
        // Unlike weChatBind, this creates the API without the check flag and does not call
        // registerApp.
        IWXAPI api =  WXAPIFactory.createWXAPI(mContext, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }



}
