/*
 * Handles WeChat SDK results for login authorization, sharing and mini-program launches. The
 * static weChatBind and launchMiniProgram methods store the caller's WeChatCallback in a shared
 * static field, then send a request through a new IWXAPI. The SDK later starts this activity. Its
 * onCreate hands the incoming intent to the SDK, which calls onResp. onResp turns the error code
 * and response kind into a toast and a callback code (1 success, 2 denied, 3 cancelled), then
 * finishes. Each request overwrites the static callback, so only the most recent caller hears the
 * result.
 */
package com.dordarel.tp.wxapi;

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
    //授权登录及启动小程序后的结果回调
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid string resource here, while the request methods take
        // it as a parameter. handleIntent parses the SDK's result and dispatches it to onReq or
        // onResp on this instance.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Branches first on the error code, then on the response kind. Auth responses reach the
        // callback with a message, share responses only show a toast, and mini-program launches
        // reach the callback with an empty string. Any other error code falls to default and only
        // finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }

                break;
            case BaseResp.ErrCode.ERR_OK:
                // On success the auth response's code becomes the callback message. The try block
                // means an exception from the toast or the callback is printed, and onResp still
                // goes on to finish.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            default:

                break;
        }

        // Runs after every handled response, whatever the code, so the activity closes as soon as
        // the result has been passed on.
        finish();
    }


    //发起微信授权登录，结果通过weChatCallback回调
    public static void weChatBind(Context context, String app_id, WeChatCallback weChatCallback) {
        // The callback is stored before sending so that onResp can deliver the auth result to it.
        // A later request of any kind replaces it.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id, true);
        api.registerApp(app_id);

        SendAuth.Req req = new SendAuth.Req();
        // Requests the snsapi_userinfo scope, and the fixed state string is sent along with the
        // request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";

        api.sendReq(req);
    }




    //启动小程序
    private void launchMiniProgram(Context context, String app_id, String userName, String path) {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id);

        //初始化一个WXLaunchMiniProgram.Req并填充相关内容
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // Asks for the release build of the mini program, with userName and path passed through as
        // given.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

        //调用api接口发送数据到微信
        api.sendReq(req);
    }

    //启动小程序，结果通过weChatCallback回调
    public static void launchMiniProgram(Context context, String app_id, String userName, String path, WeChatCallback weChatCallback) {
        // Unlike weChatBind, this uses the two-argument createWXAPI and sends without calling
        // registerApp first. A mini-program result arrives in onResp as type
        // COMMAND_LAUNCH_WX_MINIPROGRAM.
        WXEntryActivity.weChatCallback = weChatCallback;
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id);

        //初始化一个WXLaunchMiniProgram.Req并填充相关内容
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

        //调用api接口发送数据到微信
        api.sendReq(req);
    }

}
