package com.telritix.yith.wxapi;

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

/**
 * 微信事件回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared by every entry point in this class. Each of weChatBind and the static
     * launchMiniProgram overwrites it, so only the most recent caller hears the result. onResp
     * dereferences it without a null check in the login success and mini program branches.
     */
    public static WeChatCallback weChatCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid string resource, not from the id passed to
        // weChatBind. The two must match for the response intent to be read.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent runs before super.onCreate, so onResp, and its finish(), can run during
        // creation. The activity has no onNewIntent, so it only serves its starting intent.
        wxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    /**
     * 微信操作开始
     *
     * @param baseReq req
     */
    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);

    }

    /**
     * 微信返回结果
     *
     * @param baseResp resp
     */
    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Callback codes differ from WeChat's errCode: 1 means success, 3 means cancel and 2 means
        // denied. Any other errCode reaches no callback and only closes the activity.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //用户同意

                if (baseResp instanceof SendAuth.Resp) {
                    //微信授权
                    try {
                        // Only this branch is wrapped in try/catch, so a missing callback here is
                        // logged instead of crashing. The same null in the mini program branches
                        // throws.
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    //分享
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");

                } else if (baseResp.getType() == 19) {
                    //打开小程序
                    weChatCallback.back(1, "");
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消

                if (baseResp instanceof SendAuth.Resp) {
                    //微信授权
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    //分享
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                } else if (baseResp.getType() == 19) {
                    //打开小程序
                    weChatCallback.back(3, "");
                }


                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //拒绝授权
                if (baseResp instanceof SendAuth.Resp) {
                    //微信授权
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    //分享
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                } else if (baseResp.getType() == 19) {
                    //打开小程序
                    weChatCallback.back(2, "");
                }

                break;

            default:
                break;
        }

        // Runs for every response, including the default case, so this activity never stays on
        // screen.
        finish();
    }

    /**
     * 授权微信登陆方式
     */
    public static void weChatBind(Context activity, String appId, WeChatCallback callback) {
        weChatCallback = callback;

        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, appId, true);
        wxApi.registerApp(appId);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state value comes back unchanged in the response; onResp does not check it.
        req.state = "diandi_wx_login";
        wxApi.sendReq(req);
    }

    /**
     * 打开小程序
     *
     * @param appid    appid
     * @param userName 要打开的小程序 原始Id
     * @param path     要打开的小程序 页面
     */
    private void launchMiniProgram(Context context, String appid, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; //填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 打开小程序
     *
     * @param appid    appid
     * @param userName 要打开的小程序 原始Id
     * @param path     要打开的小程序 页面
     */
    public static void launchMiniProgram(Context context, String appid, String userName, String path, WeChatCallback callback) {

        weChatCallback = callback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; //填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        // Always opens the release build.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }


}
