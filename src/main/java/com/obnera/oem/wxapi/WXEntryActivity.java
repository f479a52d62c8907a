/*
 * Bridges the app and the WeChat client for login authorization, share results and mini-program
 * launches. A caller starts a flow with weChatBind or launchMiniProgram, which store a
 * WeChatCallback in the static weChatCallback field and send the request through the WeChat SDK.
 * WeChat then opens this activity, and onCreate hands the launching intent to the SDK so that
 * onReq or onResp runs. onResp maps the result to callback codes 1 (success), 2 (denied) and 3
 * (cancelled), toasts auth and share outcomes, and finishes the activity. Each new flow overwrites
 * the single static callback.
 */
package com.obnera.oem.wxapi;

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
     * Shared between the static starters and the activity instance that WeChat opens later. onResp
     * calls back on it for auth and mini-program results, so a starter must have set it first.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);

        // The SDK reads the result WeChat put on the intent and calls onReq or onResp on this
        // activity.
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are only logged, and unlike onResp this path does not finish the
        // activity.
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Only the denied, cancelled and OK codes have cases; any other code goes straight to
        // finish() with no toast or callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Auth results toast and call back, and share results only toast. Mini-program
                // results, matched by command type rather than class, call back with an empty
                // message.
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
                //正确返回
                if (resp instanceof SendAuth.Resp) {
                    // An exception from the toast or the callback is printed and dropped, so
                    // finish() still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
        }

        finish();
    }

    /**
     * 微信绑定
     */
    public static void weChatBind(Context context, String app_id, WeChatCallback back) {
        weChatCallback = back;

        // IWXAPI 是第三方app和微信通信的openapi接口
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id, true);

        // 将应用的appId注册到微信
        api.registerApp(app_id);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same release-version request as the public overload, but it is an instance method
     * and leaves weChatCallback as it is.
     */
    private void launchMiniProgram(Context context, String app_id, String miniProgram_id, String launchPage_url) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例注册小程序
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id);
        // 填充数据
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgram_id; // 填小程序原始id  微信分配
        req.path = launchPage_url;   //拉起的小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }

    /**
     * 跳转微信小程序
     *
     * @param context       context
     * @param app_id        分配的 app_id
     * @param miniProgramId 小程序id
     * @param launchPageUrl 如果传入此参数，则优先重定向至此页面，比如 "pages/page10/page10?name=tencent&age=20"
     * @param back          回调
     */
    public static void launchMiniProgram(Context context, String app_id, String miniProgramId, String launchPageUrl, WeChatCallback back) {
        // Set before sending so that onResp, running later in a new activity instance, reports to
        // this caller.
        weChatCallback = back;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例注册小程序
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id);
        // 填充数据
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //微信小程序原始 ID
        req.userName = miniProgramId;

        //拉起的小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.path = launchPageUrl;

        //要打开的小程序版本。正式版为 0，测试版为 1，体验版为 2。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

}
