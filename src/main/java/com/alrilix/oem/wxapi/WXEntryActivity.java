/*
 * Bridges the app and the WeChat SDK for login, sharing and mini program launches. The static
 * weChatBind and public launchMiniProgram methods store the caller's WeChatCallback in a static
 * field and send a request. The SDK later starts this activity, and onCreate hands the incoming
 * intent to the SDK so that onResp can report the outcome. The instance that receives the result
 * is not the code that sent the request, so the static field is their only link: a callback must
 * be stored before the response arrives, and each new request replaces the previous one.
 */
package com.alrilix.oem.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Written by weChatBind and the public launchMiniProgram and read by onResp on a later
     * activity instance; it holds one callback at a time for all requests.
     */
    public static WeChatCallback weChatCallback ;
    @Override
    protected void onCreate(Bundle b) {
        // No layout is set because the activity exists only to receive the SDK's result intent,
        // passing itself as the handler for onReq or onResp.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        wxapi.handleIntent(this.getIntent(), this);
        super.onCreate(b);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===","===onReq===req:"+baseReq);
    }

    /**
    * 得到登录、分享或拉起小程序的返回
    */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // The callback gets 1 for success, 3 for user cancel and 2 for denial; an auth success
        // passes the code from SendAuth.Resp, the type 19 branches pass an empty string, and share
        // results only show a toast. Any other error code falls to default and reports nothing.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK://1、微信登录
            if (resp instanceof SendAuth.Resp) {
                try {
                    SendAuth.Resp newResp = (SendAuth.Resp) resp;
                    //获取微信传回的code
                    ToastHelper.INSTANCE.shortToast(this,"授权成功");
                    LogHelper.INSTANCE.i("data===","===onResp===code="+newResp.code);
                    weChatCallback.back(1,newResp.code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }//2、微信分享
            else if (resp instanceof SendMessageToWX.Resp) {
                ToastHelper.INSTANCE.shortToast(this,"分享成功");
            }//3、拉起小程序
            else if(resp.getType() == 19){
                weChatCallback.back(1,"");
            }
            break;//用户取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    weChatCallback.back(3,"授权取消");
                }
                else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }
                else if(resp.getType() == 19){
                    weChatCallback.back(3,"");
                }
                break;
            //拒绝授权
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    weChatCallback.back(2,"拒绝授权");
                }
                else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }
                else if(resp.getType() == 19){
                    weChatCallback.back(2,"");
                }
                break;
            default:
                break;
        }
        // Reached after each handled response whatever its code, so the activity does not stay
        // open once a result has been processed.
        this.finish();
    }

    public static void weChatBind(final Context context, final String wxAppId, WeChatCallback wcb) {
        weChatCallback = wcb ;

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        // The scope asks for user info, and the state is a fixed string sent with every login
        // request.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same release-type launch request as the public overload but stores no callback,
     * so onResp reports to whichever callback was stored last.
     */
    private void launchMiniProgram(final Context context, final String APP_ID, String username,String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path; ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Stores wcb first so the result that onResp receives reaches this caller, then sends a
     * request for the release build of the given mini program and path.
     */
    public static void launchMiniProgram(final Context context, final String APP_ID, String username, String path, WeChatCallback wcb) {
        weChatCallback = wcb ;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path; ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
