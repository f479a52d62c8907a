/*
 * Turns a tap on a server-configured layout element into one navigation or helper action. A click
 * entry point copies the title, function key, login flag and argument bundle from the tapped bean
 * into this object's shared fields. `jumpEvent` then reads those fields to choose a screen,
 * browser, WeChat or share action, and logs what it used. The fields are overwritten on every
 * click, so each entry point must reset and fill them before calling `jumpEvent`, and nothing from
 * an earlier click is meant to survive. `getFuncArg` is the one place that maps a `FuncArgBean`
 * onto the parameter fields, and besides screen launches the object can send a sign-in request
 * that updates cached user points, or redirect to login.
 */
package com.utils

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.ad.gdt.GdtAdActivity
import com.elrara.activity.AddressListActivity
import com.android.volley.VolleyError
import com.base.bean.ControlBean
import com.base.bean.FuncArgBean
import com.base.bean.LayoutBean
import com.belnelio.activity.ChatGptChatActivity
import com.belnelio.activity.ChatGptMineActivity
import com.dalrano.activity.DouYinActivity
import com.dalrano.activity.DouYinFenGouActivity
import com.dalrano.activity.DouYinLiveRoomListActivity
import com.dalrano.activity.DouYinRankingListActivity
import com.dalrano.activity.DouYinYiYuanGouActivity
import com.fastelectric.activity.FastElectricActivity
import com.sybevik.activity.SybeVikActivity
import com.cyvenia.oem.R
import com.http.HttpHelper
import com.http.INetListenner
import com.zalrolio.activity.KtvOrderActivity
import com.login.activity.LoginActivity
import com.member.activity.MemberCenterActivity
import com.draderia.activity.DiyNearShopActivity
import com.draderia.activity.NearShopActivity
import com.draderia.activity.NearShopCommodityDetailActivity
import com.draderia.activity.NearShopFriendPayActivity
import com.draderia.activity.NearShopFriendQrPayActivity
import com.draderia.activity.NearShopFriendQrPayOrderActivity
import com.draderia.activity.NearShopMerchantAdActivity
import com.draderia.activity.NearShopMerchantCouponActivity
import com.draderia.activity.NearShopMerchantDetailsActivity
import com.draderia.activity.NearShopMerchantListActivity
import com.draderia.activity.NearShopMerchantNewsActivity
import com.draderia.activity.NearShopOrderActivity
import com.draderia.activity.NearShopTwoActivity
import com.draderia.activity.StorePayActivity
import com.lanrovik.activity.ElectricRechargeActivity
import com.lanrovik.activity.NewPhoneBillRechargeActivity
import com.landalix.activity.OilActivity
import com.landalix.activity.OilCardRechargeActivity
import com.landalix.activity.OilOrderActivity
import com.landalix.activity.OilTwoActivity
import com.beltara.activity.CardAgentApplyActivity
import com.beltara.activity.ChangePayPwdActivity
import com.beltara.activity.ContactTrainerActivity
import com.beltara.activity.DistributionCenterActivity
import com.beltara.activity.FeedBackActivity
import com.beltara.activity.LifeRechargeActivity
import com.beltara.activity.LifeRechargeOrderActivity
import com.beltara.activity.MerchantEntryActivity
import com.beltara.activity.MessageActivity
import com.beltara.activity.MyCollectionActivity
import com.beltara.activity.MyTeamActivity
import com.beltara.activity.PersonalCenterActivity
import com.beltara.activity.SetActivity
import com.beltara.activity.SharePosterActivity
import com.beltara.activity.VoucherCollectionCenterActivity
import com.beltara.activity.WithdrawalActivity
import com.beltara.bean.SignInBean
import com.ralvevio.activity.RalveVioClassifyListActivity
import com.ralvevio.activity.RalveVioCommodityClassifyActivity
import com.ralvevio.activity.RalveVioOrderActivity
import com.ralvevio.utils.RalveVioCommodityDetailHelper
import com.ralvevio.utils.RalveVioHelper
import com.briletra.activity.OpenPrivilegeActivity
import com.briletra.activity.PrivilegeActivity
import com.briletra.activity.RechargeCenterActivity
import com.rongclound.activity.RongCloundContactsListActivity
import com.rongclound.activity.RongCloundConversationListActivity
import com.rongclound.activity.RongCloundMineActivity
import com.altato.activity.ScanCodeActivity
import com.telrozo.activity.BrandActivity
import com.telrozo.activity.BrandSelectionActivity
import com.telrozo.activity.CollectCouponsActivity
import com.telrozo.activity.DayHalfActivity
import com.telrozo.activity.DiyActivity
import com.telrozo.activity.FreePostageActivity
import com.telrozo.activity.PinJingSuActivity
import com.telrozo.activity.RankActivity
import com.telrozo.activity.RebateMallActivity
import com.telrozo.activity.TelroZoActivity
import com.telrozo.activity.TelroZoCommodityDetailActivity
import com.telrozo.activity.TelroZoCommodityListActivity
import com.telrozo.activity.TelroZoOrderActivity
import com.telrozo.activity.TelroZoSearchActivity
import com.telrozo.activity.TelroZoSearchResultActivity
import com.telrozo.activity.WechatMomentsCopyWritingActivity
import com.telrozo.activity.WireReportActivity
import com.task.activity.TaskActivity
import com.task.activity.TaskVideoActivity
import com.lordeno.activity.TaskCenterActivity
import com.elvevo.activity.PhoneBillRechargeActivity
import com.elvevo.activity.PhoneBillRechargeRecordActivity
import com.elvevo.activity.TelePhoneActivity
import com.elvevo.activity.TelephoneBillRechargeActivity
import com.tiktok.activity.TikTokActivity
import com.travel.activity.TravelActivity
import com.torrilio.utils.TorriLioHelper
import com.telnofen.activity.UserRechargeActivity
import com.talvalor.activity.UserTransferActivity
import com.video.activity.VideoActivity
import com.video.activity.VideoDetailsActivity
import com.video.activity.VideoListActivity
import com.belravik.activity.BelraVikActivity
import com.belravik.activity.BelraVikDetailActivity
import com.belravik.activity.BelraVikDetailTwoActivity
import com.belravik.activity.BelraVikListActivity
import com.belravik.activity.BelraVikOrderActivity
import com.webview.activity.CommonWebViewActivity

/**
 * As a Kotlin object there is a single instance per process, so every screen that calls these
 * methods writes the same fields. Each click fills them and reads them back within one synchronous
 * call chain. The sign-in callback reads only its own response and the cached home data, not these
 * fields.
 */
object CommonClickHelper {

    /**
     * Title, function key, login flag and the parameter fields below are reset at the start of
     * every click, so a click without a func_arg keeps none of the previous click's values.
     */
    var getTitle = ""//名称
    /**
     * Selects the branch in `jumpEvent`. The reset value `""` matches no branch, so a click whose
     * source sets no key falls through to the empty else and only the final log runs.
     */
    var getFuncKey = ""//功能键
    /**
     * Only the value 1 makes `jumpEvent` check for a stored token. The reset value -1 and a server
     * value of 0 behave the same: no login check.
     */
    var getNeedLogin = -1//是否需要登录（1：是，0：否）

    //参数
    var getUrl = ""//链接
    var getReferer = ""//来路
    var getUserAgent = ""//user_agent
    /**
     * Kept as the string `"0"` or `"1"` and passed unchanged to `CommonWebViewActivity`. Its reset
     * value is `"0"` rather than an empty string.
     */
    var getGps = "0"//是否获取经纬度（1：是，0：否）
    var getItemId = ""//商品ID
    var getClassId = ""//分类ID
    var getKeyWord = ""//关键词
    var getItemType = ""//商品类型
    var getDiyId = ""//自定义页面ID
    var getTag = ""//标签
    var getMobile = ""//手机号码
    var getShopId = ""//门店ID
    var getWeChatAppletsAppId = ""//微信小程序原始ID
    var getWeChatAppletsPath = ""//微信小程序具体页面
    var getOpType = ""//扫码目的
    /**
     * Used as a video id by `play_video_detail` and `video_detail_view`, and as the `brandId`
     * extra by `video_pinpai_view`.
     */
    var getId = ""//视频ID
    /**
     * Separate from `getClassId`: it comes from `func_arg.cid` and only `video_class_view` reads
     * it.
     */
    var getCid = ""//分类ID
    var getMsg = ""//消息
    var getFile = ""//图片链接
    /**
     * Read only by `oilv2_view`. When `func_arg` has no type, `OilTwoActivity` receives `"0"`.
     */
    var getType = "0"//油卡类型
    /**
     * Comes from `func_arg.title`, unlike `getTitle`, which is taken from the layout bean or its
     * control. The two can differ for the same click.
     */
    var getShareTitle = ""//分享标题
    var getShareImage = ""//分享图片
    /**
     * Has the same source as `getUrl`, so a `wx_share` click shares whatever url the `func_arg`
     * carries.
     */
    var getShareUrl = ""//分享链接
    var getShareDescribe = ""//分享描述
    var getWgtUrl = ""//wgt 下载地址
    var getWgtName = ""//wgt 名称
    var getWgtProName = ""//wgt 项目名称
    var getCorpId = ""//服务商企业的会话ID
    /**
     * The three ad fields are private and read only by the `showad` branch, which passes them to
     * `GdtAdActivity` in channel, type, id order.
     */
    private var getAdChannel = ""//广告来源
    private var getAdType = ""//广告类型
    private var getAdId = ""//广告位ID
    /**
     * Declared nullable but only ever assigned `""` or a non-null `func_arg` value. It is passed
     * to `TelroZoHelper.openApp` together with `getUrl`, `getArg` and `getDownUrl`.
     */
    private var getPackageName: String? = ""//第三方APP包名
    private var getDownUrl: String? = ""//下载链接
    private var getArg: String? = ""//打开链接
    /**
     * Read by the three friend-pay branches (`ashop_friend_pay`, `ashop_friend_qrpay`,
     * `aroundshop_friendpay_order_view`).
     */
    private var getOrderId = ""//好友支付订单ID

    /**
     * Handles clicks from `LayoutBean`-based components. `getFrom` decides whether the values come
     * from the bean itself or from `bean.type_arg.control[position]`. In the control-based
     * branches other than `top_search`, `position` must be a valid index; an invalid one throws
     * from `get` before `jumpEvent` runs. The context is only forwarded.
     */
    fun commonClickListener(context: Context?, getFrom: String, position: Int, bean: LayoutBean) {
        // Reset first so a source that sets nothing cannot reuse the key or arguments of the last
        // click.
        getTitle = ""//名称
        getFuncKey = ""//功能键
        getNeedLogin = -1
        // With a null argument every `?.` check in `getFuncArg` is false, so each parameter gets
        // its default: `"0"` for `getGps` and `getType`, `""` for the rest.
        getFuncArg(null)

        LogHelper.i("data===", "===getFrom===$getFrom")
        // Branches that read the control list take `need_login` from the control. The bean-level
        // branches leave `getNeedLogin` at -1, so their targets never trigger the login check.
        when (getFrom) {
            "near_shop", "privilege_btn", "dial_banner", "duoMai",
            "oil_banner", "pop_msg", "merchantAd", "fast_electric_banner",
            "pin_jing_su", "point_shop" -> {
                // These sources read `func_key`, title and `func_arg` from the `LayoutBean` itself
                // and ignore `position`.
                getFuncKey = bean.func_key
                // A null title becomes `""`, so `getTitle` stays non-null for the intent extras
                // below.
                getTitle = if (bean.title != null) bean.title else ""
                // Without a func_arg the parameter fields keep the reset values.
                if (bean.func_arg != null) getFuncArg(bean.func_arg)
            }

            "image_list", "top_banner", "center_banner" -> {
                getTitle = ""//名称
                // The control at `position` supplies the key, login flag and arguments. The title
                // is left empty for these banner-style sources.
                getFuncKey = bean.type_arg.control.get(position).func_key
                getNeedLogin = bean.type_arg.control.get(position).need_login
                if (bean.type_arg.control.get(position).func_arg != null) getFuncArg(bean.type_arg.control.get(position).func_arg)
            }

            "banner" -> {
                // Mixes bean and control: the key comes from the bean, then `item_id` and
                // `class_id` from the bean's `func_arg`. If the control also has a `func_arg`,
                // `getFuncArg` first resets `getItemId` and `getClassId` to `""` and then copies
                // the control's values. For example, bean `item_id` `"7"` plus a control
                // `func_arg` without `item_id` leaves `getItemId` as `""`.
                getFuncKey = bean.func_key
                getTitle = ""
                bean.func_arg?.let {
                    if (bean.func_arg.item_id != null) getItemId = bean.func_arg.item_id
                    if (bean.func_arg.class_id != null) getClassId = bean.func_arg.class_id
                }
                if (bean.type_arg.control.get(position).func_arg != null) getFuncArg(bean.type_arg.control.get(position).func_arg)
            }

            "top_search" -> {//顶部搜索标题
                // Any exception in the lookup, such as a position past the list or a null
                // `type_arg`, is caught here. Fields assigned before the failure keep their
                // values, and `jumpEvent` still runs with whatever was set.
                try {
                    if (bean.type_arg.control != null && bean.type_arg.control.size >= position) {
                        // Prefers a non-empty `btn_value` and otherwise uses the control's name.
                        // For example, `btn_value` `""` with name `"Search"` gives the title
                        // `"Search"`.
                        getTitle = if (bean.type_arg.control.get(position).type_arg.btn_value != null
                            && !(TextUtils.isEmpty(bean.type_arg.control.get(position).type_arg.btn_value))
                        ) bean.type_arg.control.get(position).type_arg.btn_value else bean.type_arg.control.get(position).name
                        getFuncKey = if (bean.type_arg.control != null) bean.type_arg.control.get(position).func_key else ""
                        getNeedLogin = if (bean.type_arg.control != null) bean.type_arg.control.get(position).need_login else -1

                        if (bean.type_arg.control != null && bean.type_arg.control.get(position).func_arg != null) getFuncArg(bean.type_arg.control.get(position).func_arg)
                    }
                } catch (e: Exception) {
                    // The string is built and dropped, so a failure in this branch leaves no log
                    // entry or message.
                    e.toString()
                }
            }
            "ct_btn_group_area_1", "ct_btn_group_area_2" -> {
                // Unlike `btn_group` and `top_search`, this title is `btn_value` with no fallback
                // to the control's name.
                getTitle = bean.type_arg.control.get(position).type_arg.btn_value//名称
                getFuncKey = bean.type_arg.control.get(position).func_key
                getNeedLogin = bean.type_arg.control.get(position).need_login
                if (bean.type_arg.control.get(position).func_arg != null) getFuncArg(bean.type_arg.control.get(position).func_arg)
            }
            "btn_group" -> {
                // Same lookup as `top_search` but with no try/catch, so a bad position or a null
                // `type_arg` throws out of this method.
                getFuncKey = bean.type_arg.control.get(position).func_key
                getTitle = if (bean.type_arg.control.get(position).type_arg.btn_value != null
                    && !(TextUtils.isEmpty(bean.type_arg.control.get(position).type_arg.btn_value))
                ) bean.type_arg.control.get(position).type_arg.btn_value else bean.type_arg.control.get(position).name
                getNeedLogin = bean.type_arg.control.get(position).need_login
                if (bean.type_arg.control.get(position).func_arg != null) getFuncArg(bean.type_arg.control.get(position).func_arg)
            }
            else -> {
                // Unknown sources clear the key, so `jumpEvent` performs no action. The control's
                // `func_arg` is still loaded, which makes its values appear in the final log line.
                getTitle = ""
                getFuncKey = ""
                getNeedLogin = -1
                if (bean.type_arg.control.get(position).func_arg != null) getFuncArg(bean.type_arg.control.get(position).func_arg)
            }
        }

        // Must come after the fields are filled, because `jumpEvent` takes all its input from
        // them.
        jumpEvent(context, position)
    }

    /**
     * Variant for callers that already hold the `ControlBean`, so there is no list lookup. Here
     * `position` is used only in the log line.
     */
    fun commonClickListenerTwo(context: Context?, getFrom: String, position: Int, controlBean: ControlBean?) {
        getTitle = ""
        getFuncKey = ""
        getNeedLogin = -1
        getFuncArg(null)

        if (getFrom == "btn_group") {
            // When `controlBean` or its name is null, `toString()` on the null yields the text
            // `"null"`, which then becomes the title. `func_key` below is handled the same way.
            getTitle = if (controlBean?.type_arg?.btn_value != null
                && !(TextUtils.isEmpty(controlBean.type_arg.btn_value))
            ) controlBean.type_arg.btn_value else controlBean?.name.toString()

            getFuncKey = controlBean?.func_key.toString()
            // The `!!` throws `NullPointerException` when `controlBean` is null, so a `btn_group`
            // click requires a non-null control.
            getNeedLogin = controlBean?.need_login!!
            if (controlBean.func_arg != null) getFuncArg(controlBean.func_arg)
        } else {
            // Any other source clears the key, so only the argument fields and the log are
            // affected.
            getTitle = ""
            getFuncKey = ""
            getNeedLogin = -1
            if (controlBean?.func_arg != null) getFuncArg(controlBean.func_arg)
        }

        jumpEvent(context, position)

    }

    //跳转
    private fun jumpEvent(context: Context?, position: Int) {
        // The token check runs only for `need_login` 1. When it fails, the user is sent to login
        // and no function-key branch runs. Nothing here resumes the requested action after login.
        if (1 == getNeedLogin && TextUtils.isEmpty(
                PreferenceHelper.getInstance(context).token
            )
        ) {
            toLogin(context)
        } else when (getFuncKey) {
            "sys_login_view" -> {//登录
                val intent = Intent(context, LoginActivity::class.java)
                // The `"from"` extra marks this login as started from a layout click rather than
                // from `toLogin`, which sets no extra.
                intent.putExtra("from", "main")
                context?.startActivity(intent)
            }
            "ct_agent_apply_view" -> {
                val intent = Intent(context, CardAgentApplyActivity::class.java)
                context?.startActivity(intent)
            }
            "privilege_view" -> {
                val intent = Intent(context, PrivilegeActivity::class.java)
                // Forwards the clicked element's title along with a `showBack` flag to the screen.
                intent.putExtra("title", getTitle)
                intent.putExtra("showBack", "show")
                context?.startActivity(intent)
            }
            "message_view" -> {//消息
                val intent = Intent(context, MessageActivity::class.java)
                context?.startActivity(intent)
            }
            "lianlianlv" -> {
                TravelActivity.startActivity(context)
            }
            "my_collection_view" -> {//我的收藏
                // The last argument separates the three collection entry points: 0 here, 1 for
                // `tbk_collection_view`, 2 for `shop_collection_view`.
                MyCollectionActivity.startActivity(context, null, null, 0)
            }
            "sysurl" -> {//系统浏览器
                YMIntentHelper.openSystemWebView(context, getUrl)
            }
            "myteam_view" -> {//我的团队
                val intent = Intent(context, MyTeamActivity::class.java)
                context?.startActivity(intent)
            }
            "tbk_view" -> {
                val intent = Intent(context, TelroZoActivity::class.java)
                context?.startActivity(intent)
            }
            "play_video_index" -> {
                VideoActivity.startActivity(context)
            }
            "change_pay_pwd" -> {//修改支付密码
                ChangePayPwdActivity.startActivity(context)
            }
            "oilv2_view" -> {
                // The first two arguments are null. The oil card type comes from `func_arg.type`,
                // or `"0"` by default.
                OilTwoActivity.startActivity(context, null, null, getType)
            }
            "card_payment_view" -> {
                val intent = Intent(context, RechargeCenterActivity::class.java)
                context?.startActivity(intent)
            }
            "sys_wxtutor_view" -> {
                val intent = Intent(context, ContactTrainerActivity::class.java)
                context?.startActivity(intent)
            }
            "oil_view" -> {
                val intent = Intent(context, OilActivity::class.java)
                context?.startActivity(intent)
            }
            "ad_task" -> {//广告任务
                TaskCenterActivity.startActivity(context)
            }
            "gas_card_view" -> {//加油卡
                OilCardRechargeActivity.startActivity(context)
            }
            "im_chat_view" -> {//IM客服
                // Four cases from the IM switch and the token: switch `"1"` with a token opens the
                // conversation list; `"1"` without a token shows a prompt and opens login. Any
                // other switch value shows the same disabled message whether or not a token
                // exists. This token is read through `StringHelper`, not `PreferenceHelper` as in
                // the login check above.
                if ("1" == StringHelper.getImOpen(context) && !(TextUtils.isEmpty(StringHelper.getToken(context)))) {
                    val intent = Intent(context, RongCloundConversationListActivity::class.java)
                    context?.startActivity(intent)
                } else if ("1" == StringHelper.getImOpen(context) && TextUtils.isEmpty(StringHelper.getToken(context))) {
                    ToastHelper.shortToast(context, "请先登录")
                    toLogin(context)
                } else if ("0" == StringHelper.getImOpen(context) && !(TextUtils.isEmpty(StringHelper.getToken(context)))) {
                    ToastHelper.shortToast(context, "后台未打开IM功能")
                } else {
                    ToastHelper.shortToast(context, "后台未打开IM功能")
                }
            }
            "im_contact_view" -> {//IM联系人
                // Same four-way IM switch and token check as `im_chat_view`, opening the contacts
                // list instead.
                if ("1" == StringHelper.getImOpen(context) && !(TextUtils.isEmpty(StringHelper.getToken(context)))) {
                    val intent = Intent(context, RongCloundContactsListActivity::class.java)
                    context?.startActivity(intent)
                } else if ("1" == StringHelper.getImOpen(context) && TextUtils.isEmpty(StringHelper.getToken(context))) {
                    ToastHelper.shortToast(context, "请先登录")
                    toLogin(context)
                } else if ("0" == StringHelper.getImOpen(context) && !(TextUtils.isEmpty(StringHelper.getToken(context)))) {
                    ToastHelper.shortToast(context, "后台未打开IM功能")
                } else {
                    ToastHelper.shortToast(context, "后台未打开IM功能")
                }
            }
            "im_myinfo_view" -> {//进入我的
                // Same four-way IM switch and token check as `im_chat_view`, opening the IM
                // profile screen instead.
                if ("1" == StringHelper.getImOpen(context) && !(TextUtils.isEmpty(StringHelper.getToken(context)))) {
                    val intent = Intent(context, RongCloundMineActivity::class.java)
                    context?.startActivity(intent)
                } else if ("1" == StringHelper.getImOpen(context) && TextUtils.isEmpty(StringHelper.getToken(context))) {
                    ToastHelper.shortToast(context, "请先登录")
                    toLogin(context)
                } else if ("0" == StringHelper.getImOpen(context) && !(TextUtils.isEmpty(StringHelper.getToken(context)))) {
                    ToastHelper.shortToast(context, "后台未打开IM功能")
                } else {
                    ToastHelper.shortToast(context, "后台未打开IM功能")
                }
            }
            "open_member_view" -> {//开通会员
                val intent = Intent(context, OpenPrivilegeActivity::class.java)
                context?.startActivity(intent)
            }
            "open_user_up_view" -> {//升级会员
               MemberCenterActivity.startActivity(context)
            }
            "open_wx_servicechat" -> {//微信客服
                // Both values come from `func_arg` (`corp_id` and `url`) and are empty when that
                // click's arguments lacked them.
                WeChatHelper.openCustomerServiceChat(context, getCorpId, getUrl)
            }
            "personal_setting_view" -> {//设置
                val intent = Intent(context, SetActivity::class.java)
                context?.startActivity(intent)
            }
            "personal_view" -> {//我的
                val intent = Intent(context, PersonalCenterActivity::class.java)
                context?.startActivity(intent)
            }
            "play_video_class" -> {
                // The first two arguments are null. The category comes from `func_arg.class_id`.
                VideoListActivity.startActivity(context, null, null, getClassId)
            }
            "play_video_detail"-> {
                VideoDetailsActivity.startActivity(context, null, getId)
            }
            "ralvevio_detail" -> {
                // The product id comes from `func_arg.item_id`, and the clicked element's title is
                // passed with it.
                RalveVioCommodityDetailHelper.toRalveVioCommodityDetail(context,null,getTitle,null,getItemId)
            }
            "ralvevio_view" -> {//积分商城
                RalveVioHelper.toRalveVio(context, "show", getTitle)
            }
            "privacy_agreement_view" -> {//隐私政策
                // The page path is joined to the home url by plain concatenation, with no
                // separator added.
                TelroZoHelper.openWebView(context, getTitle, StringHelper.getHomeUrl(context) + "appview/privacyagreement")
            }
            "reg_agreement_view" -> {//注册协议
                TelroZoHelper.openWebView(context, getTitle, StringHelper.getHomeUrl(context) + "appview/useragreement")
            }
            "setting_view" -> {//系统设置
                val intent = Intent(context, SetActivity::class.java)
                context?.startActivity(intent)
            }
            "shipping_address_view" -> {//收货地址
                val intent = Intent(context, AddressListActivity::class.java)
                context?.startActivity(intent)
            }
            "shop_order_view" -> {
                val intent = Intent(context, NearShopOrderActivity::class.java)
                context?.startActivity(intent)
            }
            "talent_view" -> {
            }
            "tbk_class" -> {
                val intent = Intent(context, TelroZoCommodityListActivity::class.java)
                intent.putExtra("title", getTitle)
                intent.putExtra("cid", getClassId)
                context?.startActivity(intent)
            }
            "tbk_collection_view" -> {//我的收藏-商品收藏
                MyCollectionActivity.startActivity(context, null, null, 1)
            }
            "tbk_dtk_9k9_view" -> {
                val intent = Intent(context, FreePostageActivity::class.java)
                context?.startActivity(intent)
            }
            "tbk_dtk_brand_view" -> {
                val intent = Intent(context, BrandActivity::class.java)
                context?.startActivity(intent)
            }
            "tbk_dtk_daysales_view" -> {
                val intent = Intent(context, DayHalfActivity::class.java)
                context?.startActivity(intent)
            }
            "tbk_dtk_top_view" -> {
                val intent = Intent(context, RankActivity::class.java)
                context?.startActivity(intent)
            }
            "tbk_order_view" -> {//订单管理
                val intent = Intent(context, TelroZoOrderActivity::class.java)
                context?.startActivity(intent)
            }
            "tbk_search" -> {//搜索框
                // Passes the keyword from `func_arg.q` and the item type from
                // `func_arg.item_type`. Both are `""` when absent.
                val intent = Intent(context, TelroZoSearchResultActivity::class.java)
                intent.putExtra("keyWord", getKeyWord)
                intent.putExtra("item_type", getItemType)
                context?.startActivity(intent)
            }
            "tbk_search_view" -> {//搜索框
                val intent = Intent(context, TelroZoSearchActivity::class.java)
                context?.startActivity(intent)
            }
            "tbk_suning_view" -> {
                val intent = Intent(context, PinJingSuActivity::class.java)
                intent.putExtra("commodityType", "sn")
                context?.startActivity(intent)
            }
            "tbk_taobao_view" -> {
                // Opens the same search result screen as the Tmall branch. The fixed `item_type`
                // `"0"` here, versus `"1"` for Tmall, separates the two.
                val intent = Intent(context, TelroZoSearchResultActivity::class.java)
                intent.putExtra("cid", getClassId)
                intent.putExtra("item_type", "0")
                context?.startActivity(intent)
            }
            "tbk_tag" -> {
                // Searches by `func_arg.tag` and sends `"hide"` for the tab layout.
                val intent = Intent(context, TelroZoSearchResultActivity::class.java)
                intent.putExtra("tag", getTag)
                intent.putExtra("showTabLayout", "hide")
                context?.startActivity(intent)
            }
            "tbk_tmall_view" -> {
                val intent = Intent(context, TelroZoSearchResultActivity::class.java)
                intent.putExtra("cid", getClassId)
                intent.putExtra("item_type", "1")
                context?.startActivity(intent)
            }
            "tb_orderlist_view" -> {
                // Passes an empty title, while the cart branch below passes the clicked title.
                // Both open a fixed `tbopen` link.
                TelroZoHelper.openTaoBaoApp(context, "", "tbopen://h5.m.taobao.com/mlapp/olist.html")
            }
            "tb_shopcart_view" -> {
                TelroZoHelper.openTaoBaoApp(context, getTitle, "tbopen://h5.m.taobao.com/mlapp/cart.html")
            }
            "tel_charges_v2_view" -> {//话费充值
                val intent = Intent(context, SybeVikActivity::class.java)
                context?.startActivity(intent)
            }
            "tel_chargesv3_view" -> {
                NewPhoneBillRechargeActivity.startActivity(context)
            }
            "tel_charges_view" -> {//话费充值
                val intent = Intent(context, PhoneBillRechargeActivity::class.java)
                context?.startActivity(intent)
            }
            "tel_chargesv2_view" -> {//话费充值
                TelephoneBillRechargeActivity.startActivity(context)
            }
            "tel_order_view" -> {
                PhoneBillRechargeRecordActivity.startActivity(context)
            }
            "user_recharge" -> {
                UserRechargeActivity.startActivity(context)
            }
            "user_transfer_exchangebalance" -> {
                // The last argument picks the balance kind. The three transfer keys map to
                // `"exchange_balance"`, `"money"` and `"score"`.
                UserTransferActivity.startActivity(context,null,null,"exchange_balance")
            }
            "user_transfer_money" -> {
                UserTransferActivity.startActivity(context,null,null,"money")
            }
            "user_transfer_score" -> {
                UserTransferActivity.startActivity(context,null,null,"score")
            }
            "usershare_poster_view" -> {//分享海报
                val intent = Intent(context, SharePosterActivity::class.java)
                context?.startActivity(intent)
            }
            "usershare_view" -> {//分销中心
                DistributionCenterActivity.startActivity(context)
            }
            "withdrawal_view" -> {//提现
                val intent = Intent(context, WithdrawalActivity::class.java)
                context?.startActivity(intent)
            }
            "tbk_detail" -> {//商品详情
                val intent = Intent(context, TelroZoCommodityDetailActivity::class.java)
                intent.putExtra("item_id", getItemId)
                context?.startActivity(intent)
            }
            "sys_paywater_view" -> {//水费支付
                // One screen serves three bill types, chosen by the last argument: `"water"`,
                // `"gas"` or `"electric"`.
                LifeRechargeActivity.startActivity(context,null,"water")
            }
            "sys_paygas_view" -> {//燃气支付
              LifeRechargeActivity.startActivity(context,null,"gas")
            }
            "sys_payelectric_view" -> {//电费充值
                LifeRechargeActivity.startActivity(context,null,"electric")
            }
            "sys_payelectricv2_view" -> {
                ElectricRechargeActivity.startActivity(context)
            }
            "sys_electric_order_view" -> {
                LifeRechargeOrderActivity.startActivity(context)
            }
            "sys_dial_tel" -> {
                // Dials the number from `func_arg.mobile`, which is `""` when absent.
                YMIntentHelper.systemCall(context, getMobile)
            }
            "wx_share" -> {//微信分享
                // The app id comes from resources through `context`, and the `!!` throws if the
                // context is null. The title, image, url and description come from `func_arg`
                // `title`, `ico`, `url` and `sub_title`. The empty trailing lambda means nothing
                // happens after the dialog.
                CommonShareDialogHelper.commonShareDialog(context, context?.getString(R.string.wx_appid)!!, getShareTitle, getShareImage, getShareUrl, getShareDescribe) {
                }
            }
            "wx_app_view" -> {//打开微信小程序
                // Passes the app's own WeChat id from resources plus the applet id and page path
                // from `func_arg`.
                WeChatHelper.openWeChatApplets(
                    context,
                    context?.getString(R.string.wx_appid),
                    getWeChatAppletsAppId,
                    getWeChatAppletsPath
                )
            }
            "duomai_view" -> {//买多
                val intent = Intent(context, RebateMallActivity::class.java)
                context?.startActivity(intent)
            }
            "dy_xrfl" -> {//抖音——限时返利
                DouYinFenGouActivity.startActivity(context)
            }
            "dy_9k9" -> {//抖音——特惠拼
                DouYinYiYuanGouActivity.startActivity(context)
            }
            "dy_zbj" -> {//抖音——精选拼
                DouYinLiveRoomListActivity.startActivity(context)
            }
            "dy_rmbd" -> {//抖音——热卖爆单
                DouYinRankingListActivity.startActivity(context)
            }
            "dy_index" -> {//抖音基础版本
                DouYinActivity.startActivity(context)
            }
            "dial_view" -> {//电话拨打
                val intent = Intent(context, TelePhoneActivity::class.java)
                context?.startActivity(intent)
            }
            "charging_pile_view" -> {//充电桩
                val intent = Intent(context, FastElectricActivity::class.java)
                context?.startActivity(intent)
            }
            "tbk_pdd_view" -> {//拼多多
                val intent = Intent(context, PinJingSuActivity::class.java)
                intent.putExtra("commodityType", "pdd")
                context?.startActivity(intent)
            }
            "tbk_jd_view" -> {//京东
                val intent = Intent(context, PinJingSuActivity::class.java)
                intent.putExtra("commodityType", "jd")
                context?.startActivity(intent)
            }
            "tbk_brand_view" -> {
                val intent = Intent(context, BrandSelectionActivity::class.java)
                context?.startActivity(intent)
            }
            "tbk_exchangelog_view" -> {
                val intent = Intent(context, CollectCouponsActivity::class.java)
                context?.startActivity(intent)
            }
            "remote_loadwgt" -> { //远程 wgt 安装
                // The cast throws `ClassCastException` unless the caller passed a
                // `FragmentActivity`. Other context types cannot use this key.
                TorriLioHelper.upDateWgt(context as FragmentActivity, getWgtUrl, getWgtName, getWgtProName)
            }
            "sys_save_image" -> { //保存图片
                // The image link comes from `func_arg.file` and the message from `func_arg.msg`.
                SaveImageHelper.save(context, getFile, getMsg)
            }
            "sys_scan_qr_callback" -> { //扫码页
                // The scan purpose from `func_arg.optype` travels as the `"opType"` extra.
                val intent = Intent(context, ScanCodeActivity::class.java)
                intent.putExtra("opType", getOpType)
                context?.startActivity(intent)
            }
            "showad" -> { //广点通广告位
                GdtAdActivity.startActivity(context, getAdChannel, getAdType, getAdId)
            }
            "openapp" -> { //打开第三方app
                // All four values come from this click's `func_arg` and default to `""`.
                TelroZoHelper.openApp(context, getPackageName, getUrl, getArg, getDownUrl)
            }
            //自定义页面
            "diy_view" -> {
                // The page id comes from `func_arg.diy_id`.
                val intent = Intent(context, DiyActivity::class.java)
                intent.putExtra("title", getTitle)
                intent.putExtra("id", getDiyId)
                context?.startActivity(intent)
            }
            //视频汇总
            "video_detail_view" -> { //视频详情
                val intent = Intent(context, BelraVikDetailActivity::class.java)
                intent.putExtra("id", getId)
                context?.startActivity(intent)
            }
            "video_pinpai_view" -> { //品牌视频
                val intent = Intent(context, BelraVikDetailTwoActivity::class.java)
                intent.putExtra("title", getTitle)
                intent.putExtra("brandId", getId)
                context?.startActivity(intent)
            }
            "video_member_view" -> { //视频会员
                val intent = Intent(context, BelraVikActivity::class.java)
                context?.startActivity(intent)
            }
            "video_class_view" -> { //视频分类
                val intent = Intent(context, BelraVikListActivity::class.java)
                // Reads `getCid` (`func_arg.cid`), not `getClassId`, so a video category must be
                // configured under `cid`.
                intent.putExtra("cid", getCid)
                context?.startActivity(intent)
            }
            "video_order_view" -> { //视频订单
                val intent = Intent(context, BelraVikOrderActivity::class.java)
                context?.startActivity(intent)
            }
            "business_school_view" -> { //商学院
            }
            "nts_jyk_oil_order" -> { //加油卡订单
                val intent = Intent(context, OilOrderActivity::class.java)
                context?.startActivity(intent)
            }

            "aroundshop_view" -> { //所有商家
                // Same title and `showBack` extras as `privilege_view`.
                val intent = Intent(context, NearShopActivity::class.java)
                intent.putExtra("title", getTitle)
                intent.putExtra("showBack", "show")
                context?.startActivity(intent)
            }
            "aroundshop_class" -> { //商家分类
                val intent = Intent(context, NearShopMerchantListActivity::class.java)
                intent.putExtra("title", getTitle)
                intent.putExtra("cid", getClassId)
                context?.startActivity(intent)
            }
            "aroundshop_detail" -> { //商家详情
                val intent = Intent(context, NearShopMerchantDetailsActivity::class.java)
                // The shop id comes from `func_arg.shop_id`. This screen receives it under
                // `"shop_id"`, while the coupon, news and custom page screens use `"shopId"`.
                intent.putExtra("shop_id", getShopId)
                context?.startActivity(intent)
            }
            "aroundshop_coupon_view" -> {  //优惠券
                val intent = Intent(context, VoucherCollectionCenterActivity::class.java)
                intent.putExtra("shopId", getShopId)
                context?.startActivity(intent)
            }
            "aroundshop_dynamic_view" -> { //动态集合
                val intent = Intent(context, NearShopMerchantNewsActivity::class.java)
                intent.putExtra("shopId", getShopId)
                context?.startActivity(intent)
            }
            "aroundshop_qrcode" -> { //门店二维码
                // Same call as `aroundshop_onpay_view`: both keys open `StorePayActivity` for the
                // configured shop.
                StorePayActivity.startActivity(context, null, null, getShopId)
            }
            "aroundshop_item_view" -> { //商品列表
                val intent = Intent(context, NearShopTwoActivity::class.java)
                context?.startActivity(intent)
            }
            "aroundshop_good_detail" -> { //商品详情
                val intent = Intent(context, NearShopCommodityDetailActivity::class.java)
                intent.putExtra("item_id", getItemId)
                context?.startActivity(intent)
            }
            "aroundshop_diy_view" -> { //自定义页面
                val intent = Intent(context, DiyNearShopActivity::class.java)
                intent.putExtra("shopId", getShopId)
                context?.startActivity(intent)
            }
            "aroundshop_onpay_view" -> { //在线支付
                StorePayActivity.startActivity(context, null, null, getShopId)
            }
            "ashop_friend_pay" -> { //好友支付
                // The order id comes from `func_arg.order_id`, and the first two arguments are
                // null.
                NearShopFriendPayActivity.startActivity(context,null,null,getOrderId)
            }
            "ashop_friend_qrpay" -> { //好友扫码支付
              NearShopFriendQrPayActivity.startActivity(context,null,null,getOrderId)
            }
            "aroundshop_myad_view" -> { //发布招聘
                val intent = Intent(context, NearShopMerchantAdActivity::class.java)
                context?.startActivity(intent)
            }
            "aroundshop_friendpay_order_view" -> {
                NearShopFriendQrPayOrderActivity.startActivity(context,null,null,getOrderId)
            }
            "aroundshop_mycoupon_view" -> { //领取记录
                val intent = Intent(context, NearShopMerchantCouponActivity::class.java)
                context?.startActivity(intent)
            }
            "shop_collection_view" -> { //商家收藏
                MyCollectionActivity.startActivity(context, null, null, 2)
            }
            "signday_v1" -> { //签到
               // Starts a network request instead of a screen. The result arrives later through
               // the callbacks in `requestSignIn`.
               requestSignIn(context)
            }
            "sys_adtiktok_view" -> { //抖音任务
                TaskVideoActivity.startActivity(context)
            }
            "chatgpt_chatlist" -> { //聊天首页
                ChatGptChatActivity.startActivity(context)
            }
            "chatgpt_usercenter" -> { //用户中心
                ChatGptMineActivity.startActivity(context)
            }
            "tiktok_view" -> { //手机矩阵
                val intent = Intent(context, TikTokActivity::class.java)
                context?.startActivity(intent)
            }
            "ct_friends_circle_list" -> { //朋友圈文案
                WechatMomentsCopyWritingActivity.startActivity(context)
            }
            "webview" ->{ //内嵌页面
                // The only branch that uses the referer, user agent and gps flag, along with the
                // title and url.
                CommonWebViewActivity.startActivity(context,null,getTitle,getUrl,getReferer,getUserAgent,getGps)
            }
            "ct_ralvevio_classmain_v2" -> { //积分商城
               RalveVioCommodityClassifyActivity.startActivity(context)
            }
            "ct_ralvevio_classmain" -> { //积分商城
               RalveVioClassifyListActivity.startActivity(context)
            }
            "ralvevio_order_view" -> { //积分商城订单
               val intent = Intent(context, RalveVioOrderActivity::class.java)
                context?.startActivity(intent)
            }
            "ralvevio_class" ->{ //积分商城列表
                // The category id comes from `func_arg.class_id`.
                RalveVioHelper.toRalveVioCommodityList(context,null,getTitle,getClassId)
            }
            "ct_tbk_wirereport" -> { //表格上报
                WireReportActivity.startActivity(context)
            }
            "ktv_order" -> { //同城开单
                KtvOrderActivity.startActivity(context)
            }
            "feedback_view" -> { //吐槽
                val intent = Intent(context, FeedBackActivity::class.java)
                context?.startActivity(intent)
            }
            "sys_adtaskv1_view" -> { //广告任务
                TaskActivity.startActivity(context)
            }

            "aboutme_view" -> { //关于我们
                // Builds the page url from the home url, the same way as the privacy and
                // registration agreements.
                TelroZoHelper.openWebView(context, getTitle, StringHelper.getHomeUrl(context) + "appview/aboutme")
            }
            "help_view" -> { //帮助中心
                TelroZoHelper.openWebView(context, getTitle, StringHelper.getHomeUrl(context) + "appview/help")
            }
            "shop_apply_view" ->{ //商家入驻
                val intent = Intent(context, MerchantEntryActivity::class.java)
                context?.startActivity(intent)
            }
            else -> {
            }
        }

        // Logged after the dispatch, so it shows the values that were used.
        LogHelper.i(
            "CommonClickHelper===",
            "===commonClickListener===position=$position,name=$getTitle,func_key=${getFuncKey},need_login=$getNeedLogin,url=$getUrl,referer=$getReferer,userAgent=$getUserAgent,item_id=$getItemId,class_id=$getClassId,q=$getKeyWord,item_type=$getItemType,diy_id=$getDiyId," + "mobile=$getMobile,shop_id=$getShopId,appid=$getWeChatAppletsAppId,path=$getWeChatAppletsPath,getType=${getType},getGps=$getGps," + "getShareTitle=$getShareTitle,getShareImage=$getShareImage,getShareUrl=$getShareUrl,getShareDescribe=$getShareDescribe,getWgtUrl=$getWgtUrl,getWgtName=$getWgtName,getWgtProName=$getWgtProName," + "getPackageName=$getPackageName,getDownUrl=$getDownUrl,getArg=$getArg"
        )
    }

    //获取参数
    private fun getFuncArg(funcArg: FuncArgBean?) {
        // Each field is reset and then overwritten only by a non-null value. A key missing from
        // `func_arg` therefore yields the default rather than the previous click's value, while a
        // present empty string replaces the default.
        getItemId = ""
        if (funcArg?.item_id != null) getItemId = funcArg.item_id
        getClassId = ""
        if (funcArg?.class_id != null) getClassId = funcArg.class_id
        getReferer = ""
        if (funcArg?.referer != null) getReferer = funcArg.referer
        getUrl = ""
        // `url` feeds both `getUrl` and, further down, `getShareUrl`, so both always hold the same
        // value after this method.
        if (funcArg?.url != null) getUrl = funcArg.url
        getUserAgent = ""
        if (funcArg?.user_agent != null) getUserAgent = funcArg.user_agent
        getGps = "0"
        if (funcArg?.get_gps != null) getGps = funcArg.get_gps
        getKeyWord = ""
        if (funcArg?.q != null) getKeyWord = funcArg.q
        getItemType = ""
        if (funcArg?.item_type != null) getItemType = funcArg.item_type
        getDiyId = ""
        if (funcArg?.diy_id != null) getDiyId = funcArg.diy_id
        getTag = ""
        if (funcArg?.tag != null) getTag = funcArg.tag
        getMobile = ""
        if (funcArg?.mobile != null) getMobile = funcArg.mobile
        getShopId = ""
        if (funcArg?.shop_id != null) getShopId = funcArg.shop_id
        getWeChatAppletsAppId = ""
        if (funcArg?.appid != null) getWeChatAppletsAppId = funcArg.appid
        getWeChatAppletsPath = ""
        if (funcArg?.path != null) getWeChatAppletsPath = funcArg.path
        getOpType = ""
        if (funcArg?.optype != null) getOpType = funcArg.optype
        getId = ""
        if (funcArg?.id != null) getId = funcArg.id
        getCid = ""
        if (funcArg?.cid != null) getCid = funcArg.cid
        getFile = ""
        if (funcArg?.file != null) getFile = funcArg.file
        getMsg = ""
        if (funcArg?.msg != null) getMsg = funcArg.msg
        getType = "0"//油卡类型
        // Resets to `"0"` like `getGps`, unlike the string fields around it that reset to `""`.
        if (funcArg?.type != null) getType = funcArg.type
        getShareTitle = ""
        // The share title is taken from `func_arg.title`, which is separate from `getTitle`.
        if (funcArg?.title != null) getShareTitle = funcArg.title
        getShareImage = ""
        if (funcArg?.ico != null) getShareImage = funcArg.ico
        getShareUrl = ""
        if (funcArg?.url != null) getShareUrl = funcArg.url
        getShareDescribe = ""
        if (funcArg?.sub_title != null) getShareDescribe = funcArg.sub_title
        getWgtUrl = ""
        if (funcArg?.wgt_url != null) getWgtUrl = funcArg.wgt_url
        getWgtName = ""
        if (funcArg?.wgt_name != null) getWgtName = funcArg.wgt_name
        getWgtProName = ""
        if (funcArg?.wgt_proname != null) getWgtProName = funcArg.wgt_proname
        getCorpId = ""
        if (funcArg?.corp_id != null) getCorpId = funcArg.corp_id
        getAdChannel = ""
        if (funcArg?.adchannel != null) getAdChannel = funcArg.adchannel
        getAdType = ""
        if (funcArg?.adtype != null) getAdType = funcArg.adtype
        getAdId = ""
        if (funcArg?.adid != null) getAdId = funcArg.adid
        getPackageName = ""
        if (funcArg?.package_name != null) getPackageName = funcArg.package_name
        getArg = ""
        if (funcArg?.arg != null) getArg = funcArg.arg
        getDownUrl = ""
        if (funcArg?.downurl != null) getDownUrl = funcArg.downurl
        getOrderId = ""
        if (funcArg?.order_id != null) getOrderId = funcArg.order_id
    }

    //签到
    private fun requestSignIn(context: Context?) {
        // The dialog is shown before the request, and both callbacks cancel it, so it closes
        // whether the call succeeds or fails.
        ProgressDialogHelper.showProgressDialog(context, "")
        // The request is sent with an empty parameter map.
        val params: MutableMap<String, String> = HashMap()
        // POSTs to the home url plus `api/user/signin` and parses the response into `SignInBean`.
        // The listener's callbacks run later, after this method has returned.
        HttpHelper.post(context, StringHelper.getHomeUrl(context) + "api/user/signin", params, SignInBean::class.java, object : INetListenner<SignInBean?> {
            override fun onSuccess(data: SignInBean?) {
                ProgressDialogHelper.cancelProgressDialog()
                if (data != null) {
                    // On status 1 the cached user is updated in a fixed order. The score is raised
                    // by the previously cached `today_score`, then `today_score` is replaced by
                    // the response's `add_score`. For example, score `"100"`, `today_score` `"5"`
                    // and `add_score` 10 give score `"105"`, `today_score` `"10"` and `today_sign`
                    // `"1"`. A non-numeric score string makes `toInt` throw.
                    if (1 == data.status) {
                        val score = HomeIndexBeanManager.getInstance().HomeIndexBean.user.score//积分
                        val today_score = HomeIndexBeanManager.getInstance().HomeIndexBean.user.today_score // 今日签到获取积分
                        HomeIndexBeanManager.getInstance().HomeIndexBean.user.score = "" + (score.toInt() + today_score.toInt())
                        HomeIndexBeanManager.getInstance().HomeIndexBean.user.today_score = "" + data.add_score
                        HomeIndexBeanManager.getInstance().HomeIndexBean.user.today_sign = "1"
                    }
                    // The server's tips are shown for any non-null response, including non-success
                    // statuses. A null response closes the dialog without any message.
                    ToastHelper.shortToast(context, data.tips)
                }
            }

            override fun onFailure(error: VolleyError) {
                ProgressDialogHelper.cancelProgressDialog()
                // The message is derived from the Volley error by `JsonChecker`.
                ToastHelper.shortToast(
                    context, JsonChecker.getVolleyErrorMsg(
                        context, error
                    )
                )
            }
        })
    }

    //登录
    private fun toLogin(context: Context?) {
        val intent = Intent(context, LoginActivity::class.java)
        // With `REORDER_TO_FRONT`, an existing `LoginActivity` in the task is brought to the front
        // rather than stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        context?.startActivity(intent)
    }
}
