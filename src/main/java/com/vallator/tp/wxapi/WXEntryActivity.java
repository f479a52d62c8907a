/*
 * Receives WeChat SDK results for login, share and mini program requests and passes them on to a
 * caller-supplied WeChatCallback. The static starters store the callback in a shared static field
 * and send a request. weChatBind also records a fresh random state, and a login success counts
 * only when the response carries that same state back. WeChat opens this activity, and onCreate
 * hands the intent to the SDK, which dispatches it to onReq or onResp. onResp maps the error code
 * and response kind to a status (1 success, 3 cancel, 2 denied) and a message, shows toasts for
 * login and share, and always finishes the activity.
 */
package com.vallator.tp.wxapi;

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

import java.util.UUID;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared by every starter in this class and overwritten by each call, so only the latest
     * caller is notified.
     */
    public static WeChatCallback weChatCallback;

    /** State string sent with the pending login request; a login result must echo it back. */
    private static String loginState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from resources, and handleIntent parses the intent that WeChat used to
        // open this activity and passes the message to onReq or onResp.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Any code other than these three skips every branch, and the activity simply finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //微信登录
                if (resp instanceof SendAuth.Resp) {
                    // A login success is dropped when no login is pending or when the state
                    // differs from the one weChatBind generated; the break only leaves the switch,
                    // so finish still runs but no toast or callback happens.
                    String state = ((SendAuth.Resp) resp).state;
                    if (loginState == null || !loginState.equals(state)) {
                        break;
                    }
                    // Clearing the state makes it single-use, so a second delivery of the same
                    // response fails the null check above and is ignored.
                    loginState = null;
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);

                        // Status 1 with the authorization code; anything thrown here, including
                        // from the callback, is caught and only printed.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //微信分享
                else if (resp instanceof SendMessageToWX.Resp) {
                    // A share result only shows a toast and never reaches the callback.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");

                } else if (resp.getType() == 19) {
                    //拉起小程序

                    weChatCallback.back(1, "");
                }

                break;

            // The cancel and denial branches do not read loginState and leave it set; login cancel
            // reports status 3 with the toast text, and the type-19 branch reports an empty
            // message.
            case BaseResp.ErrCode.ERR_USER_CANCEL: {

                //微信登录
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");

                    weChatCallback.back(3, "授权取消");

                }


                //微信分享
                else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");

                } else if (resp.getType() == 19) {
                    //拉起小程序

                    weChatCallback.back(3, "");
                }

                break;
            }

            // Denial mirrors the cancel case with status 2.
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {

                //微信登录
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");

                    weChatCallback.back(2, "拒绝授权");


                }

                //微信分享
                else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");

                } else if (resp.getType() == 19) {
                    //拉起小程序

                    weChatCallback.back(2, "");
                }
                break;
            }


        }

        // Runs after every path, including a rejected state and unhandled codes.
        finish();
    }


    /**
     * Stores the callback, registers the app id and sends an auth request that carries a newly
     * generated state, which onResp checks when the result comes back.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {

        weChatCallback = callback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);

        api.registerApp(appId);

        SendAuth.Req req = new SendAuth.Req();

        req.scope = "snsapi_userinfo";

        // The random UUID suffix makes each request's state unique; because each call overwrites
        // the field, only the result of the latest login is accepted.
        loginState = "diandi_wx_login_" + UUID.randomUUID().toString();

        req.state = loginState;

        api.sendReq(req);
    }



    /**
     * Sends a request to open the release build of the mini program gh_id at Path, and leaves the
     * stored callback unchanged.
     */
    private void launchMiniProgram(Context context, final String appId, String gh_id, String Path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        req.userName = gh_id; // 填小程序原始id

        req.path = Path; //拉起小程序页面的可带参路径

        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版

        api.sendReq(req);
    }



    /**
     * Builds the same request as the private overload, but first stores the callback so that
     * onResp can report the outcome.
     */
    public static  void launchMiniProgram(Context context, final String appId, String gh_id, String Path,WeChatCallback callback) {

        weChatCallback = callback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        req.userName = gh_id; // 填小程序原始id

        req.path = Path; //拉起小程序页面的可带参路径

        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版

        api.sendReq(req);
    }

}
