/*
 * Passes WeChat Open SDK results for login, sharing and mini program launches to a WeChatCallback
 * the caller supplies. weChatBind and the public launchMiniProgram store the callback in a static
 * field and send a request. When this activity is opened with WeChat's result intent, onCreate
 * hands that intent to the SDK, which calls onResp. onResp turns the response into a toast and a
 * callback code, then finishes the activity.
 */
package com.caltevel.tiepai.wxapi;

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
         * Links the static request methods to the activity instance that later receives the
         * response. Each call to weChatBind or the public launchMiniProgram replaces it.
         */
        public static WeChatCallback weChatCallback;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // handleIntent parses the launching intent and sends any WeChat message in it to onReq
            // or onResp of this activity.
            IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
            api.handleIntent(getIntent(), this);
            super.onCreate(savedInstanceState);
        }
        @Override
        public void onReq(BaseReq baseReq) {
            LogHelper.INSTANCE.i("data===","===onReq===req:"+baseReq);
        }

    /**
     * errCode：0 成功，-2 用户取消，-4 拒绝授权
     * 回调码：1 成功，2 拒绝，3 取消
     */
        @Override
        public void onResp(BaseResp resp) {
            LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
            // Only errCode 0, -2 and -4 have cases. Any other code runs no toast and no callback,
            // and the activity just finishes.
            switch (resp.errCode) {
                case -4:
                    // Login and share responses are recognised by class, while mini program
                    // responses are recognised by getType. A response of any other kind does
                    // nothing in these branches.
                    if (resp instanceof SendAuth.Resp) {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                        // Example: a denied login arrives with errCode -4 as a SendAuth.Resp and
                        // is reported as back(2, ...).
                        weChatCallback.back(2,"拒绝授权");
                    } else if(resp instanceof SendMessageToWX.Resp) {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                    } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(2,"");
                    }
                    break;
                case -2:
                    if (resp instanceof SendAuth.Resp) {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                        weChatCallback.back(3,"授权取消");
                    } else if(resp instanceof SendMessageToWX.Resp) {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                    } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(3,"");
                    }
                    break;
                case 0:
                    if (resp instanceof SendAuth.Resp) {
                        // An exception thrown by the toast or by the callback is caught and
                        // printed, so finish() below still runs.
                        try {
                            ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                            String code = ((SendAuth.Resp) resp).code;
                            LogHelper.INSTANCE.i("data===","===onResp===code="+code);
                            // On success the callback gets 1, and the code from the SendAuth
                            // response in place of a message.
                            weChatCallback.back(1,code);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if(resp instanceof SendMessageToWX.Resp) {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                    } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(1,"");
                    }
                    break;
            }
            // Reached for every response, whether handled or not, so this screenless activity
            // closes after each result.
            finish();
        }

        /**
         * 微信登陆
         *
         * @param weChatCallback
         */
        public static void weChatBind(Context context, String wxAppId, WeChatCallback weChatCallback) {
            // Stored before the request is sent so that onResp, running later in an instance of
            // this activity, can find it.
            WXEntryActivity.weChatCallback = weChatCallback;
            final IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
            // Registers the app id before the auth request is sent. Neither mini program launcher
            // below does this.
            api.registerApp(wxAppId);
            SendAuth.Req req = new SendAuth.Req();
            //应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            //用户自定义的简单令牌，在回调中会原样带回
            api.sendReq(req);
        }

        /**
         * 拉起小程序
         */
        private void launchMiniProgram(Context context, String wxAppId, String userName, final String path ) {
            // Builds the same request as the public overload but does not touch the static
            // callback. A result from this launch goes to whatever callback was stored last.
            final IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 填小程序原始id
            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        }

        /**
         * 拉起小程序
         */
        public static void launchMiniProgram(Context context, String wxAppId, String userName, final String path , WeChatCallback weChatCallback) {
            // Replacing the callback here drops a login callback still waiting for its result.
            WXEntryActivity.weChatCallback = weChatCallback;
            final IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 填小程序原始id
            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        }
}
