/*
 * Handles what WeChat sends back after a login authorization, a share or a mini-program launch,
 * and hands auth and mini-program outcomes to a caller through a static WeChatCallback. weChatBind
 * or the static launchMiniProgram must run first: they store the callback and send the request.
 * WeChat then opens this activity, onCreate feeds its intent to IWXAPI, and IWXAPI calls onResp.
 * onResp picks a status and string from the errCode and response kind, toasts auth and share
 * results, then finishes.
 */
package com.renmetia.tiepai.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Overwritten by each weChatBind or static launchMiniProgram call, so only the most recent
     * caller is answered. As a static field it is null until one of them runs in the current
     * process.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //通过WXAPIFactory工厂获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Makes IWXAPI parse the intent and call back onReq or onResp on this instance. No layout
        // is set, and the activity closes through finish() in onResp.
        api.handleIntent(getIntent(), this);//handleIntent("由WXAPIHandler传递过来的intent"，“WXAPIEventHandler实例”)
        super.onCreate(savedInstanceState);
    }

    //微信发送给第三方app的请求
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // The callback gets 1 on ok, 2 on denial and 3 on cancel. For auth the string is the label
        // or, on success, the authorization code; type 19 responses send an empty string. Share
        // responses only toast, and unlisted errCodes reach default with no callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // The callback is used without a null check, so one of the static senders must
                    // have stored it first.
                    weChatCallback.back(2,"拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {//拉起小程序的返回
                    weChatCallback.back(2,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3,"授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // The try wraps the toast, the log and the callback; an exception from any of
                    // them is printed and finish() still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code="+((SendAuth.Resp) resp).code);
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(1,"");
                }
                break;
            default:
                break;
        }
        // Runs after every branch, including default, so the activity never outlives a single
        // response.
        finish();
    }

    /**
     * Stores the callback, registers appId and sends a snsapi_userinfo SendAuth request. The reply
     * is parsed in onCreate by an IWXAPI built from R.string.wx_appid, not from this appId.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback){
        WXEntryActivity.weChatCallback = weChatCallback;
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        wxapi.registerApp(appId);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";//用于标识请求
        wxapi.sendReq(req);//向微信发送授权请求
    }
    /**
     * param context 上下文
     * param jumpAppID 跳转小程序的appid
     * param originID 小程序的原始ID
     * param path 小程序的页面路径，跟app.json对齐，支持参数，比如pages/index/index?a=4
     */
    private void launchMiniProgram(Context context,String jumpAppID,String originID,String path) {
        // Unlike the static overload, this version does not touch weChatCallback, so a reply goes
        // to whatever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context,jumpAppID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originID; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback and requests the release build of mini-program originID at path, without
     * calling registerApp. The outcome returns to onResp as type 19 with status 1, 2 or 3 and an
     * empty string.
     */
    public static void launchMiniProgram(Context context,String jumpAppID,String originID,String path,WeChatCallback weChatCallback){
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context,jumpAppID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originID;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
