/*
 * Receives the results that the WeChat app sends back for login authorization, message sharing and
 * mini-program launches, and hands them to one static callback. weChatBind and the static
 * launchMiniProgram save the caller's callback, then send a request through the WeChat SDK. WeChat
 * afterwards starts this activity, and onCreate passes the launching intent to the SDK, which
 * calls onResp. onResp chooses a status from the error code and response kind (1 success, 2
 * denied, 3 cancelled), toasts login and share outcomes, and finishes the activity whatever the
 * result.
 */
package com.rm2020.xbbh.wxapi;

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
     * Set by weChatBind and the static launchMiniProgram; onResp skips it when unset for denied and
     * cancelled results, but a mini-program success result that arrives before it is set throws.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from the wx_appid string resource, not from the id that was passed to
        // the request methods.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent decodes the result in the starting intent and calls onReq or onResp on this
        // activity.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

	@Override
	public void onReq(BaseReq req) {
        // Requests that come from WeChat itself are only logged.
        LogHelper.INSTANCE.i("data===","===onReq===req:" + req);

    }

	@Override
	public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);

        // Inside each error code, SendAuth.Resp means login, SendMessageToWX.Resp means sharing,
        // and mini-program results are matched by type constant. Sharing never calls the callback,
        // only a toast.
        switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED://-4
			//拒绝授权
            if(resp instanceof SendAuth.Resp){
                ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                // Status 2 with the toast text as the message tells the caller that authorization
                // was refused.
                if(weChatCallback != null) weChatCallback.back(2,"拒绝授权");
            }else if(resp instanceof SendMessageToWX.Resp){
                ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
            }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                if(weChatCallback != null) weChatCallback.back(2,"");
            }
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL://-2
            //取消授权

            if(resp instanceof SendAuth.Resp){
                ToastHelper.INSTANCE.shortToast(this, "授权取消");
                // Status 3 reports a cancelled authorization.
                if(weChatCallback != null) weChatCallback.back(3,"授权取消");
            }else if(resp instanceof SendMessageToWX.Resp){
                ToastHelper.INSTANCE.shortToast(this, "分享取消");
            }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                if(weChatCallback != null) weChatCallback.back(3,"");
            }
			break;
		case BaseResp.ErrCode.ERR_OK://0
            //授权成功获取code

            if(resp instanceof SendAuth.Resp){
				try{
					ToastHelper.INSTANCE.shortToast(this, "授权成功");
                    LogHelper.INSTANCE.i("data===","===onResp===code received");
					// The second argument is the authorization code taken from the response, for
					// example back(1, code). The surrounding catch prints any exception from the
					// toast or the callback and lets the method continue to finish().
					weChatCallback.back(1,((SendAuth.Resp) resp).code);
				}catch (Exception e){
					e.printStackTrace();
				}
            }else if(resp instanceof SendMessageToWX.Resp){
				ToastHelper.INSTANCE.shortToast(this, "分享成功");
            }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                // Mini-program success reports status 1 with an empty message.
                weChatCallback.back(1,"");
            }
			break;
		default:
			// Other error codes produce neither a toast nor a callback.
			break;
		}
		// Every response ends the activity, since its only job is to receive one result.
		finish();
	}



    /**
     * 微信授权登录
     * @param mContext
     * @param wxAppId
     * @param weChatCallback
     */
    public static void weChatBind(Context mContext, String wxAppId, WeChatCallback weChatCallback) {
        // Saved before sendReq because onResp runs later in the activity WeChat launches and reads
        // the callback from this static field.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxAppId, true);
        // registerApp registers the id with WeChat before the login request is sent.
        api.registerApp(wxAppId);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // onResp does not compare the returned state against this value.
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 微信启动小程序
     * @param mContext
     * @param wxAppId
     * @param userName 小程序原始id
     * @param path 小程序的具体路径 xxxx?a=asdf&b=aaa...
     */
    private void launchMiniProgram(Context mContext, String wxAppId, String userName, String path) {
        // This variant stores no callback and skips registerApp, so onResp reports its result to
        // whatever callback was saved earlier, if any.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径

        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版

        api.sendReq(req);
    }

    /**
     * 微信启动小程序
     * @param mContext
     * @param wxAppId
     * @param userName 小程序原始id
     * @param path 小程序的具体路径 xxxx?a=asdf&b=aaa...
     * @param weChatCallback
     */
    public static void launchMiniProgram(Context mContext, String wxAppId, String userName, String path, WeChatCallback weChatCallback) {
        // The launch result comes back through onResp's mini-program branches, with status 1, 2 or
        // 3 and an empty message.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径

        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版

        api.sendReq(req);
    }
}
