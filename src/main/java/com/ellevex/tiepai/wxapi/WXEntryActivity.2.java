/*
 * Receives the results WeChat returns after a login-authorization, share or mini-program launch
 * request, and forwards them to one static callback. The static helpers store the caller's
 * WeChatCallback in the shared field, then send a request through an IWXAPI. When WeChat answers,
 * it starts this activity, onCreate hands the intent to a new IWXAPI with this as handler, and the
 * SDK calls onResp. onResp turns the SDK error code into status 1, 2 or 3, shows a toast, passes
 * the auth code or a message to the callback and closes the activity. Each helper overwrites the
 * field, so only the latest caller hears the result.
 */
package com.ellevex.tiepai.wxapi;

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
     * Written by weChatBind and the public launchMiniProgram before their request is sent, and
     * read in onResp by a later activity instance, which is why it is static.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid string resource; handleIntent parses the result
        // WeChat put into the launching intent and dispatches it to onReq or onResp on this
        // activity.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests from WeChat are only logged; nothing is sent back.
        LogHelper.INSTANCE.i("data===","===onReq===req:"+baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+baseResp.errCode+",resp.errStr="+baseResp.errStr);
        // Status values passed to the callback: 1 for ERR_OK, 2 for ERR_AUTH_DENIED, 3 for
        // ERR_USER_CANCEL. Any other errCode matches no case, so no toast or callback happens and
        // the activity just finishes.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK://====0
                // Auth and share results are told apart by class, mini-program results by getType.
                if (baseResp instanceof SendAuth.Resp)
                    try {//拉起微信授权成功
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        // The callback receives the code field of the auth response as its data
                        // string, e.g. back(1, code).
                        weChatCallback.back(1,((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        // Any exception from the toast or the callback is printed and swallowed,
                        // so control still reaches finish().
                        e.printStackTrace();
                    }
                else if (baseResp instanceof SendMessageToWX.Resp)
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                else if(baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
                    weChatCallback.back(1,"");
                break;
            // Example: a SendAuth.Resp with errCode -4 shows a toast and calls back(2, "拒绝授权"); a
            // share with -4 only shows a toast.
            case BaseResp.ErrCode.ERR_AUTH_DENIED://=====-4
                if (baseResp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    weChatCallback.back(2,"拒绝授权");
                }
                else if (baseResp instanceof SendMessageToWX.Resp)
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                else if(baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
                    weChatCallback.back(2,"");
                break;
            // Example: a mini-program response with errCode -2 calls back(3, "") with no toast.
            case BaseResp.ErrCode.ERR_USER_CANCEL://======-2
                if (baseResp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    weChatCallback.back(3,"授权取消");
                }
                else if (baseResp instanceof SendMessageToWX.Resp)
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                else if(baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
                    weChatCallback.back(3,"");
                break;
        }
        // The activity sets no layout; it exists only to receive one response and closes after
        // every response, whatever its type or code.
        finish();
    }

    //授权
    public static void weChatBind(Context context, String APP_ID, WeChatCallback callback) {
        // Stored before sendReq, since the response is delivered to a new activity instance that
        // can reach only static state.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // Registers the app id with WeChat before the request is sent.
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // Requests the snsapi_userinfo scope; the state string is returned in the SendAuth.Resp.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    //拉起小程序页面
    private void launchMiniProgram(Context context, String APP_ID,String miniId,String jumpUrl){
        // Builds the same request as the public overload but sets no callback, so its response
        // goes to whichever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniId; // 小程序原始id
        req.path = jumpUrl; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 正式版
        api.sendReq(req);
    }

    //拉起微信小程序---普通跳转
    public static void launchMiniProgram(Context context,String APP_ID,String miniId,String jumpUrl, WeChatCallback callback){
        // Set before sending so onResp can report the launch result as back(1|2|3, "").
        weChatCallback = callback;

        // Created without the signature-check flag and without registerApp, unlike weChatBind.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniId; // 小程序原始id
        req.path = jumpUrl; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 正式版
        api.sendReq(req);
    }

}
