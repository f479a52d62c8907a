/*
 * Turns WeChat Open SDK responses for login, sharing and mini program launches into toasts and
 * calls on a stored WeChatCallback. weChatBind and the public launchMiniProgram save the callback
 * in a static field and send a request. When WeChat delivers the result intent, onCreate passes it
 * to the SDK, which calls onResp. onResp always ends by finishing the activity.
 */
package com.caltevel.tp.wxapi;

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
         * Holds only the latest callback, overwritten on each request. It is never cleared, and
         * onResp checks it for null only on denial and cancellation.
         */
        public static WeChatCallback weChatCallback;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The SDK reads the result from the launching intent and calls onReq or onResp on this
            // instance.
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
            // Codes other than 0, -2 and -4 skip every branch, so the activity finishes with no
            // toast and no callback.
            switch (resp.errCode) {
                case -4:
                    if (resp instanceof SendAuth.Resp) {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                        if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                    } else if(resp instanceof SendMessageToWX.Resp) {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                    } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        // A denied mini program launch reports code 2 with an empty message.
                        if (weChatCallback != null) weChatCallback.back(2,"");
                    }
                    break;
                case -2:
                    if (resp instanceof SendAuth.Resp) {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                        // Example: the user cancels login, so errCode is -2 and the response is a
                        // SendAuth.Resp. The toast is shown and the callback receives 3.
                        if (weChatCallback != null) weChatCallback.back(3,"授权取消");
                    } else if(resp instanceof SendMessageToWX.Resp) {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                    } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(3,"");
                    }
                    break;
                case 0:
                    if (resp instanceof SendAuth.Resp) {
                        // Exceptions from the toast or the callback are caught and printed, so
                        // finish() still runs.
                        try {
                            ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                            // The SendAuth code is passed as the callback's message argument,
                            // alongside result 1.
                            String code = ((SendAuth.Resp) resp).code;
                            LogHelper.INSTANCE.i("data===","===onResp===code="+code);
                            weChatCallback.back(1,code);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if(resp instanceof SendMessageToWX.Resp) {
                        // Share results only produce a toast. No branch calls the callback for
                        // them.
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                    } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(1,"");
                    }
                    break;
            }
            finish();
        }

        /**
         * 微信登陆
         *
         * @param weChatCallback
         */
        public static void weChatBind(Context context, String wxAppId, WeChatCallback weChatCallback) {
            // Set before sendReq because the response arrives later in an activity instance that
            // reads only this static field.
            WXEntryActivity.weChatCallback = weChatCallback;
            final IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
            // Only this method registers the app id. The mini program launchers create the API
            // without registering it and without the boolean argument.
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
            // Leaves the static callback as it is, so a result from this launch goes to whichever
            // callback was stored last.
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
            // Overwrites any callback still waiting for a login result.
            WXEntryActivity.weChatCallback = weChatCallback;
            final IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 填小程序原始id
            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        }
}
