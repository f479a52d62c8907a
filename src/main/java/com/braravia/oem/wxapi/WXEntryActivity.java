/*
 * Sends WeChat login and mini-program launch requests and receives their results. A static starter
 * stores the caller's WeChatCallback in the static weChatCallback field and sends a request
 * through IWXAPI. WeChat later starts this activity, and onCreate hands the intent to the SDK.
 * onResp then turns the error code and response type into a toast and a callback, and finishes the
 * activity.
 */
package com.braravia.oem.wxapi;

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
     * Each starter overwrites this field, so only the latest caller gets the next response.
     */
    public static WeChatCallback weChatCallback;

    /**
     * handleIntent passes the result to onReq or onResp on this instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // 这里无论我们采用哪种方式启动的本类，都调用handlerIntent()方法；本方法中会获取请求微信客户端传过来的Intent请求，并调用我们实现的IWXAPIEventHandler接口，进行回调
        api.handleIntent(this.getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    // 微信请求回调
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    // 微信回复回调
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Callback codes are 1 for success, 3 for cancel and 2 for denied. For example, a
        // cancelled login calls back(3, "授权取消"), and a successful one calls back(1, code) with the
        // code from the auth response.
        int result = resp.errCode;
        switch (result) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // If the toast or the callback throws, the exception is printed so that
                    // finish() still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program results are matched by command type, not by class, and carry an
                    // empty payload.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3,  "");
                }


                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2,  "");
                }

                break;
            // Any other code, such as a send failure, gives no toast and no callback.
            default:
                break;
        }
        // This runs after every response, so each instance closes once it has handled one result.
        finish();
    }
    /**
     * 获取userinfo需 snsapi_userinfo
     */
    public static  void weChatBind(Context activity, String wx_app_id, WeChatCallback cb) {
        // The callback is stored before sending because the response arrives in a new activity
        // instance, which reads this static field.
        weChatCallback = cb;

        // Passing true turns on the SDK's signature check, and registerApp registers this app id
        // with WeChat before the request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wx_app_id, true);
        api.registerApp(wx_app_id);

        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo lets the returned code be used for profile data. WeChat echoes state
        // back in the response, but onResp does not read it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }
    //启动微信小程序
    private void launchMiniProgram(Context activity, String wx_app_id, String userName, String path) {
        // Unlike the public overload, this leaves weChatCallback unchanged.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wx_app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * This skips registerApp and the signature flag. miniprogramType is fixed to the release
     * build, and the result comes back through onResp's mini-program branches.
     */
    public static  void launchMiniProgram(Context activity,String wx_app_id, String userName ,String path ,WeChatCallback cb) {
        weChatCallback = cb;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wx_app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
