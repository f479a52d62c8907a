/*
 * Receives WeChat replies to login authorization, message sharing and mini-program launches, and
 * turns them into toasts and WeChatCallback results. The static starters weChatBind and
 * launchMiniProgram store the caller's callback in a static field and send the request. WeChat
 * later opens this activity: onCreate hands its intent to the SDK, the SDK routes the reply to
 * onResp, and onResp reports the outcome and finishes. Because weChatCallback and authState are
 * static, a newer request overwrites a pending one, so only the reply to the latest authorization
 * can pass the state check.
 */
package com.peltero.tiepai.wxapi;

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

import java.security.SecureRandom;

/**
 * 微信回调界面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    // 微信回调，啥时候回调成功
    public static WeChatCallback weChatCallback;

    // 最近一次授权请求的 state，用于校验回调
    private static String authState;

    /**
     * Builds the authorization state as lowercase hex of 16 bytes from SecureRandom, which gives
     * 32 characters. Masking with 0xff makes a negative byte such as -1 print as "ff" instead of a
     * sign-extended value.
     */
    private static String newAuthState() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creates the API with the app id from resources and passes the launching intent to the
        // SDK, which calls back into onReq or onResp on this instance; handleIntent runs before
        // super.onCreate.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    //微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    //发送到微信请求的响应结果
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        //用户操作的返回结果
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK://发送成功
                // An authorization success is accepted only when the returned state equals the one
                // stored by weChatBind. A mismatch, or no pending request (authState is null),
                // leaves the switch without calling the callback, though finish still runs.
                if (resp instanceof SendAuth.Resp) {//判断是否是授权登录
                    String respState = ((SendAuth.Resp) resp).state;
                    if (authState == null || !authState.equals(respState)) {
                        LogHelper.INSTANCE.i("data===", "===onResp===state mismatch");
                        break;
                    }
                    // Clearing the stored state makes each issued state usable once, so a second
                    // delivery of the same reply is rejected.
                    authState = null;
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + code);
                        // Code 1 means success and carries the authorization code; the cancel and
                        // deny branches use 3 and 2. Any exception thrown here is only printed.
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//是否是分享
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Failure branches check for a missing callback, so a reply that arrives with
                    // no callback stored shows only the toast.
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");

                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "");
                    }
                }
                break;

        }
        // Runs for every outcome, including unmatched error codes and state mismatches, because
        // each break leaves only the switch.
        finish();
    }


    /**
     * Stores the callback, registers the app id, and sends a userinfo-scope authorization request
     * with a fresh state; the reply arrives later through onResp.
     */
    public static void weChatBind(Context context, String WECHAT_APP_ID, WeChatCallback weChatCallback1) {
        weChatCallback = weChatCallback1;
        //通过WXAPIFactory工厂获取IWXApI的示例
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, true);
        //将应用的appId注册到微信
        api.registerApp(WECHAT_APP_ID);

        //授权请求
        SendAuth.Req req = new SendAuth.Req();
        //用于防止CSRF攻击，可以设置一个随机的字符串参数
        String state = newAuthState();
        // The state is stored before sendReq, so it is already set when the reply is checked.
        authState = state;
        //授权作用域
        //snsapi_userinfo获取用户信息的权限、snsapi_login获取用户登录的权限
        req.scope = "snsapi_userinfo";
        req.state = state;//用户判断是否是自己的请求
        //会回调到onResp
        api.sendReq(req);
    }

    /*
     * 跳转到微信小程序
     * 参数填写说明:
     *   @param userName   原始ID
     *   @param path       拉起的小程序页面的路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
     * */
    private void launchMiniProgram(Context context, String WECHAT_APP_ID, String userName, String path) {
        // Builds the same release-type launch request as the static overload but leaves
        // weChatCallback unchanged, so the result goes to whatever callback an earlier call
        // stored.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }


    /**
     * Stores the callback and asks WeChat to open the released mini program with the given
     * original id and page path; onResp reports the outcome as 1 for success, 3 for cancel or 2
     * for denial.
     */
    public static void launchMiniProgram(Context context, String WECHAT_APP_ID, String userName, String path, WeChatCallback weChatCallback1) {
        weChatCallback = weChatCallback1;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

}
