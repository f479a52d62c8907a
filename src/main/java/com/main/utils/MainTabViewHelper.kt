/*
 * Maps a bottom-tab bean to a fragment and a color value, then hands both to a callback.
 * getMainTabView first runs getFuncArg, which resets twenty fields on this singleton and copies
 * sixteen of them from the bean's func_arg. A large when on bean.type then builds one fragment,
 * often passing some of those fields as arguments, and picks a color. The fields are shared by
 * every call and hold only the latest call's values, so each call relies on the reset-then-fill
 * order, and calls must not overlap. Unknown types fall back to a white EmptyFragment.
 */
package com.main.utils

import android.content.Context

import androidx.fragment.app.Fragment

import com.elrara.fragment.AddressListRootFragment
import com.base.bean.FuncArgBean
import com.base.fragment.EmptyFragment
import com.belnelio.fragment.ChatGptChatRootFragment
import com.belnelio.fragment.ChatGptMineRootFragment
import com.dalrano.fragment.DouYinLiveRoomListRootFragment
import com.dalrano.fragment.DouYinRankingListRootFragment
import com.dalrano.fragment.DouYinRootFragment
import com.dalrano.fragment.DouYinYiFenGouRootFragment
import com.dalrano.fragment.DouYinYiYuanGouRootFragment
import com.fastelectric.fragment.FastElectricRootFragment
import com.sybevik.fragment.SybeVikRootFragment
import com.cyvenia.oem.R
import com.zalrolio.fragment.KtvOrderRootFragment
import com.login.fragment.LoginRootFragment
import com.main.bean.BottomTabLayoutBean
import com.member.fragment.MemberCenterFragment
import com.draderia.fragment.DiyNearShopRootFragment
import com.draderia.fragment.NearShopCommodityDetailRootFragment
import com.draderia.fragment.NearShopFriendPayRootFragment
import com.draderia.fragment.NearShopFriendQrPayOrderRootFragment
import com.draderia.fragment.NearShopFriendQrPayRootFragment
import com.draderia.fragment.NearShopMerchantAdRootFragment
import com.draderia.fragment.NearShopMerchantCouponRootFragment
import com.draderia.fragment.NearShopMerchantDetailsFragment
import com.draderia.fragment.NearShopMerchantListRootFragment
import com.draderia.fragment.NearShopMerchantNewsRootFragment
import com.draderia.fragment.NearShopOrderRootFragment
import com.draderia.fragment.NearShopRootFragment
import com.draderia.fragment.NearShopTwoRootFragment
import com.draderia.fragment.StorePayRootFragment
import com.lanrovik.fragment.ElectricRechargeRootFragment
import com.lanrovik.fragment.NewPhoneBillRechargeRootFragment
import com.landalix.fragment.OilCardRechargeFragment
import com.landalix.fragment.OilOrderRootFragment
import com.landalix.fragment.OilRootFragment
import com.landalix.fragment.OilTwoRootFragment
import com.beltara.fragment.CardAgentApplyFragment
import com.beltara.fragment.ChangePayPwdRootFragment
import com.beltara.fragment.ContactTrainerRootFragment
import com.beltara.fragment.DistributionCenterRootFragment
import com.beltara.fragment.FeedBackFragment
import com.beltara.fragment.LifeRechargeOrderRootFragment
import com.beltara.fragment.LifeRechargeRootFragment
import com.beltara.fragment.MerchantEntryFragment
import com.beltara.fragment.MessageRootFragment
import com.beltara.fragment.MyCollectionRootFragment
import com.beltara.fragment.MyTeamRootFragment
import com.beltara.fragment.PersonalCenterFragment
import com.beltara.fragment.SetFragment
import com.beltara.fragment.SharePosterRootFragment
import com.beltara.fragment.VoucherCollectionCenterRootFragment
import com.beltara.fragment.WithdrawalRootFragment
import com.ralvevio.fragment.RalveVioClassifyListRootFragment
import com.ralvevio.fragment.RalveVioCommodityClassifyRootFragment
import com.ralvevio.fragment.RalveVioOrderRootFragment
import com.ralvevio.utils.RalveVioCommodityDetailHelper
import com.ralvevio.utils.RalveVioHelper
import com.briletra.fragment.OpenPrivilegeRootFragment
import com.briletra.fragment.PrivilegeRootFragment
import com.briletra.fragment.RechargeCenterRootFragment
import com.rongclound.fragment.MainConversationListRootFragment
import com.telrozo.fragment.BrandRootFragment
import com.telrozo.fragment.CollectCouponsFragment
import com.telrozo.fragment.DayHalfRootFragment
import com.telrozo.fragment.DiyRootFragment
import com.telrozo.fragment.FreePostageRootFragment
import com.telrozo.fragment.PinJingSuRootFragment
import com.telrozo.fragment.RankRootFragment
import com.telrozo.fragment.RebateMallFragment
import com.telrozo.fragment.TelroZoCommodityDetailRootFragment
import com.telrozo.fragment.TelroZoCommodityListRoorFragment
import com.telrozo.fragment.TelroZoOrderRootFragment
import com.telrozo.fragment.TelroZoRootFragment
import com.telrozo.fragment.TelroZoSearchResultRootFragment
import com.telrozo.fragment.TelroZoSearchRootFragment
import com.telrozo.fragment.WechatMomentsCopyWritingRootFragment
import com.telrozo.fragment.WireReportRootFragment
import com.task.fragment.TaskRootFragment
import com.task.fragment.TaskVideoRootFragment
import com.lordeno.fragment.TaskCenterRootFragment
import com.elvevo.fragment.PhoneBillRechargeRecordRootFragment
import com.elvevo.fragment.PhoneBillRechargeRootFragment
import com.elvevo.fragment.TelePhoneRootFragment
import com.elvevo.fragment.TelephoneBillRechargeRootFragment
import com.tiktok.fragment.TikTokRootFragment
import com.travel.fragment.TravelRootFragment
import com.telnofen.fragment.UserRechargeRootFragment
import com.talvalor.fragment.UserTransferRootFragment
import com.utils.LogHelper
import com.video.fragment.VideoDetailsRootFragment
import com.video.fragment.VideoListRootFragment
import com.video.fragment.VideoRootFragment
import com.belravik.fragment.BelraVikDetailRootFragment
import com.belravik.fragment.BelraVikDetailTwoRootFragment
import com.belravik.fragment.BelraVikListRootFragment
import com.belravik.fragment.BelraVikOrderRootFragment
import com.belravik.fragment.BelraVikRootFragment
import com.webview.fragment.CommonWebViewRootFragment

object MainTabViewHelper {
    /**
     * Starts as "hide", but getFuncArg sets it to "" before any branch reads it, and nothing
     * copies it from the bean. So every branch that forwards getShowBack passes "".
     * personal_setting_view passes the literal "hide" instead.
     */
    private var getShowBack = "hide"
    /**
     * getTitle, getFuncKey and getNeedLogin are only ever reset in getFuncArg and never filled from
     * the bean. Branches that pass getTitle pass "", and the log prints the defaults.
     */
    private var getTitle = ""
    private var getFuncKey = ""
    private var getNeedLogin = -1
    /**
     * getUrl, getReferer, getUserAgent and getGps are read together only by the six web-view
     * types. Those types forward all four to CommonWebViewRootFragment.
     */
    private var getUrl = ""
    private var getReferer = ""
    private var getUserAgent = ""
    /**
     * Defaults to "0" rather than "", both here and in getFuncArg. The web view therefore receives
     * "0" when func_arg has no get_gps.
     */
    private var getGps = "0"
    /**
     * Forwarded by tbk_detail, ralvevio_detail and aroundshop_good_detail. Each of them gets ""
     * when func_arg has no item_id.
     */
    private var getItemId = ""
    /**
     * Read by tbk_taobao_view, tbk_tmall_view, tbk_class, ralvevio_class, aroundshop_class and
     * play_video_class. In each case it is filled from func_arg.class_id.
     */
    private var getClassId = ""
    /**
     * Filled from func_arg.q. Forwarded as the keyword by tbk_taobao_view, tbk_tmall_view and
     * tbk_search.
     */
    private var getKeyWord = ""
    /**
     * Read only by the tbk_search branch.
     */
    private var getItemType = ""
    /**
     * Read only by diy_view. aroundshop_diy_view forwards getShopId instead.
     */
    private var getDiyId = ""
    /**
     * Forwarded by tbk_taobao_view, tbk_tmall_view and tbk_tag. In tbk_tag it is the only value
     * from func_arg that varies.
     */
    private var getTag = ""
    /**
     * Copied from func_arg.mobile, but read only by the data log at the end of getMainTabView.
     */
    private var getMobile = ""
    /**
     * Forwarded by the aroundshop types that need a shop: onpay, qrcode, dynamic, coupon, detail
     * and diy.
     */
    private var getShopId = ""
    /**
     * Filled from func_arg.id and read by video_pinpai_view, video_detail_view and
     * play_video_detail. video_class_view reads getCid instead.
     */
    private var getId = ""
    private var getCid = ""
    /**
     * Forwarded only by oilv2_view. It stays "0" when func_arg has no type.
     */
    private var getType = "0"
    /**
     * Read by the three friend-pay types, which all pass it as the named orderId argument.
     */
    private var getOrderId = ""

    /**
     * 获取底部导航栏Fragment
     */
    fun getMainTabView(context: Context?,position: Int ,bean: BottomTabLayoutBean, callBack: MainTabViewCallBack) {
        // getFuncArg runs inside try so that a failure while reading func_arg does not stop the
        // tab. The stack trace is printed, and the when below still runs. The fields then hold
        // whatever was reset or copied before the throw.
        try {
            // getFuncArg is called even when func_arg is null, so every field is reset and no
            // value is left over from the previous call for another tab.
            getFuncArg(bean.func_arg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Logged before matching, so the log shows the raw type even when it falls through to
        // else.
        LogHelper.i("getMainTabView===", "===type===" + bean.type)
        // fragment and color are declared without a value. Kotlin requires every branch of the
        // when, including else, to assign each exactly once. A new type must therefore set both,
        // or the file will not compile.
        val fragment: Fragment
        val color: Int
        // Types are matched as exact strings, and several types share one branch. Every field read
        // inside a branch already holds this call's func_arg values, because getFuncArg ran first.
        when (bean.type) {
            "sys_wxtutor_view" -> {
                color = R.color.white
                fragment = ContactTrainerRootFragment()
            }
            "sysurl", "im_contact_view" -> {
                color = R.color.white
                fragment = EmptyFragment()
            }
            "tbk_search_view" -> { // 淘宝客搜索界面
                color = R.color.white
                fragment = TelroZoSearchRootFragment()

            }

            "sys_paygas_view" -> {
                color = R.color.white
                // The gas, electric and water types use the same fragment and differ only by the
                // second argument. sys_payelectricv2_view uses ElectricRechargeRootFragment
                // instead.
                fragment = LifeRechargeRootFragment.newInstance(getShowBack, "gas")
            }

            "sys_payelectric_view" -> {
                color = R.color.white
                fragment = LifeRechargeRootFragment.newInstance(getShowBack, "electric")
            }

            "sys_paywater_view" -> {
                color = R.color.white
                fragment = LifeRechargeRootFragment.newInstance(getShowBack, "water")
            }

            "sys_payelectricv2_view" -> {
                color = R.color.white
                fragment = ElectricRechargeRootFragment()
            }

            "oil_view" -> {
                color = R.color.white
                fragment = OilRootFragment()
            }

            "message_view" -> {
                color = R.color.white
                fragment = MessageRootFragment()
            }

            "feedback_view" -> {
                color = R.color.white
                fragment = FeedBackFragment()
            }

            "tel_charges_view" -> {
                color = R.color.white
                fragment = PhoneBillRechargeRootFragment()
            }

            "tel_order_view" -> {
                color = R.color.white
                fragment = PhoneBillRechargeRecordRootFragment()
            }

            "shipping_address_view" -> {
                color = R.color.white
                fragment = AddressListRootFragment()
            }

            "personal_setting_view" -> {
                color = R.color.white
                // Passes the literal "hide" rather than getShowBack, which is "" at this point.
                // setting_view builds SetFragment with no arguments.
                fragment = SetFragment.newInstance("hide", "")
            }

            "tbk_taobao_view" -> { // 淘宝
                color = R.color.white
                // tbk_taobao_view and tbk_tmall_view make the same call except for the fifth
                // argument: "0" here and "1" there. Class, tag and keyword come from func_arg.
                fragment = TelroZoSearchResultRootFragment.newInstance(getShowBack, getTitle, getClassId, getTag, "0", getKeyWord, "")
            }

            "reg_agreement_view", "business_school_view", "privacy_agreement_view", "aboutme_view", "help_view", "webview" -> {
                color = R.color.white
                // Six types share this web view. Example: a func_arg with only url set gives
                // getUrl = that url, "" for referer and user agent, and "0" for gps.
                fragment = CommonWebViewRootFragment.newInstance(getShowBack, getTitle, getUrl, getReferer, getUserAgent, getGps)
            }

            "tbk_tmall_view" -> { // 天猫
                color = R.color.white
                fragment = TelroZoSearchResultRootFragment.newInstance(getShowBack, getTitle, getClassId, getTag, "1", getKeyWord, "")
            }

            "tbk_suning_view" -> {
                color = R.color.white
                // tbk_suning_view, tbk_jd_view and tbk_pdd_view share PinJingSuRootFragment. They
                // differ only by the code passed: "sn", "jd" or "pdd".
                fragment = PinJingSuRootFragment.newInstance(getShowBack, "sn")
            }

            "tbk_dtk_brand_view" -> {
                // The brand, 9k9, daysales and top types use R.color.main_color, where most
                // branches use white.
                color = R.color.main_color
                fragment = BrandRootFragment()
            }

            "tbk_dtk_9k9_view" -> {
                color = R.color.main_color
                fragment = FreePostageRootFragment()
            }

            "tbk_dtk_daysales_view" -> { //当日半价
                color = R.color.main_color
                fragment = DayHalfRootFragment()
            }

            "tbk_detail" -> {
                color = R.color.white
                fragment = TelroZoCommodityDetailRootFragment.newInstance(getShowBack, getItemId)
            }

            "tbk_jd_view" -> {
                color = R.color.white
                fragment = PinJingSuRootFragment.newInstance(getShowBack, "jd")
            }

            "tbk_pdd_view" -> {
                color = R.color.white
                fragment = PinJingSuRootFragment.newInstance(getShowBack, "pdd")
            }

            "tbk_tag" -> {
                color = R.color.white
                // Compared with tbk_taobao_view, this call passes "" for class, the fifth argument
                // and keyword, and "hide" as the last argument. Only the tag from func_arg varies.
                fragment = TelroZoSearchResultRootFragment.newInstance(getShowBack, getTitle, "", getTag, "", "", "hide")
            }

            "tbk_class" -> {
                color = R.color.white
                // Only the class id from func_arg is forwarded here. The other string arguments
                // are fixed at "".
                fragment = TelroZoCommodityListRoorFragment.newInstance(getShowBack, "", getClassId, "", "", "")
            }

            "tbk_collection_view" -> {//商品收藏列表
                color = R.color.white
                // The three collection types share MyCollectionRootFragment and differ by the last
                // argument: 1 here, 2 for shop_collection_view and 0 for my_collection_view.
                fragment = MyCollectionRootFragment.newInstance(getShowBack, "", 1)
            }

            "tbk_view" -> { // 淘宝客
                // tbk_view passes -1 rather than an R.color id, and tbk_exchangelog_view further
                // down passes 0. callBack receives these numbers exactly as given.
                color = -1
                fragment = TelroZoRootFragment()
            }

            "tbk_search" -> { // 淘宝搜索
                color = R.color.white
                // The second and fourth arguments come from func_arg.item_type and func_arg.q. The
                // others are fixed at "".
                fragment = TelroZoSearchRootFragment.newInstance(getShowBack, getItemType, "", getKeyWord, "")
            }

            "sys_login_view" -> { // 登录
                color = R.color.white
                // Built with "" as the second argument and a fixed "main" as the third. Only
                // showBack comes from the fields.
                fragment = LoginRootFragment.newInstance(getShowBack, "", "main")
            }

            "tbk_dtk_top_view" -> { //角逐排行榜
                color = R.color.main_color
                fragment = RankRootFragment()
            }

            "personal_view" -> {
                color = R.color.white
                fragment = PersonalCenterFragment()
            }
            "ralvevio_view" -> {
                // context is force-unwrapped here, so this type throws when it is built with a
                // null context. The other ralvevio branches pass context through as it is.
                fragment = RalveVioHelper.toRalveVioFragment(context!!)
                color = R.color.white
            }

            "setting_view" -> { // 设置
                color = R.color.white
                fragment = SetFragment()
            }

            "tbk_order_view" -> { // 淘宝客订单列表
                color = R.color.white
                fragment = TelroZoOrderRootFragment()
            }

            "talent_view" -> { // 我的---》免费领取
                color = R.color.white
                // talent_view and privilege_view both build PrivilegeRootFragment with no
                // arguments, so the two types produce the same fragment.
                fragment = PrivilegeRootFragment()
            }

            "myteam_view" -> { //        我的---》我的团队
                color = R.color.white
                fragment = MyTeamRootFragment()
            }

            "withdrawal_view" -> { //      提现
                color = R.color.white
                fragment = WithdrawalRootFragment()
            }

            "shop_collection_view" -> { //       收藏的商家店铺
                color = R.color.white
                fragment = MyCollectionRootFragment.newInstance(getShowBack, "", 2)
            }

            "tel_chargesv2_view" -> { //      话费充值
                color = R.color.white
                // tel_charges_view, tel_chargesv2_view, tel_chargesv3_view and tel_charges_v2_view
                // each map to a different fragment class despite their similar names. Edit the
                // exact string you mean.
                fragment = TelephoneBillRechargeRootFragment()
            }

            "tel_chargesv3_view" -> { //      话费充值
                color = R.color.white
                fragment = NewPhoneBillRechargeRootFragment()
            }

            "tel_charges_v2_view" -> { //      话费慢充
                color = R.color.white
                fragment = SybeVikRootFragment()
            }

            "sys_electric_order_view" -> {
                color = R.color.white
                fragment = LifeRechargeOrderRootFragment()
            }

            "my_collection_view" -> { // 我的收藏
                color = R.color.white
                fragment = MyCollectionRootFragment.newInstance(getShowBack, "", 0)
            }

            "usershare_view" -> { // 推广(加盟中心)
                color = R.color.white
                fragment = DistributionCenterRootFragment()
            }
            "usershare_poster_view" -> {
                color = R.color.white
                fragment = SharePosterRootFragment()
            }

            "shop_order_view" -> { // 商家订单列表
                color = R.color.white
                // shop_order_view and ralvevio_order_view both pass "" and 0 as fixed arguments.
                // Only showBack comes from the fields.
                fragment = NearShopOrderRootFragment.newInstance(getShowBack, "", 0)
            }
            "ralvevio_order_view" -> { // 积分订单列表
                color = R.color.white
                fragment = RalveVioOrderRootFragment.newInstance(getShowBack, "", 0)
            }

            "change_pay_pwd" -> {//修改支付密码
                fragment = ChangePayPwdRootFragment()
                // userRechargeTopColor is used only here and in user_recharge. Every other branch
                // picks white, main_color, a dedicated color resource, or a raw number.
                color = R.color.userRechargeTopColor
            }

            "ct_agent_apply_view" -> {
                color = R.color.white
                fragment = CardAgentApplyFragment()
            }

            "aroundshop_view" -> {
                color = R.color.white
                fragment = NearShopRootFragment.newInstance(getShowBack)
            }

            "aroundshop_onpay_view" -> { // 到店支付
                color = R.color.white
                // aroundshop_onpay_view and aroundshop_qrcode make the identical
                // StorePayRootFragment call. Both depend only on shop_id from func_arg.
                fragment = StorePayRootFragment.newInstance(getShowBack, "", getShopId)
            }

            "aroundshop_myad_view" -> { // 我的广告
                color = R.color.white
                fragment = NearShopMerchantAdRootFragment.newInstance(getShowBack)
            }


            "aroundshop_mycoupon_view" -> {
                color = R.color.main_color
                // No shop id is forwarded here, unlike aroundshop_coupon_view, which passes
                // getShopId to VoucherCollectionCenterRootFragment.
                fragment = NearShopMerchantCouponRootFragment()
            }

            "aroundshop_dynamic_view" -> {
                color = R.color.white
                fragment = NearShopMerchantNewsRootFragment.newInstance(getShowBack, "", getShopId)
            }

            "shop_apply_view" -> {
                color = R.color.white
                fragment = MerchantEntryFragment()
            }

            //本地生活用户充值
            "user_recharge" -> {
                fragment = UserRechargeRootFragment()
                color = R.color.userRechargeTopColor
            }

            "ralvevio_class" -> {
                // Unlike the ralvevio_view branch, this passes context through without unwrapping
                // it.
                fragment = RalveVioHelper.toRalveVioCommodityListFragment(context, getShowBack, classId = getClassId)
                color = R.color.white
            }

            "ct_ralvevio_classmain" -> {
                color = R.color.white
                fragment = RalveVioClassifyListRootFragment()
            }
            "ct_ralvevio_classmain_v2" -> {
                color = R.color.white
                fragment = RalveVioCommodityClassifyRootFragment()
            }

//社区
            "im_chat_view" -> {
                color = R.color.white
                // The title passed here is a fixed string, not a value from func_arg.
                fragment = MainConversationListRootFragment.newInstance(getShowBack, "会话")

            }
            "im_myinfo_view" -> {
                color = R.color.white
                fragment = EmptyFragment()
            }

            // 用户转账余额
            "user_transfer_money" -> {
                color = R.color.white
                // The three transfer types differ only by the type string: "money", "score" or
                // "exchange_balance". None of them forwards a func_arg value.
                fragment = UserTransferRootFragment.newInstance(type = "money")
            }
            //用户转账积分
            "user_transfer_score" -> {
                color = R.color.white
                fragment = UserTransferRootFragment.newInstance(type = "score")
            }
            // 用户转账兑换余额
            "user_transfer_exchangebalance" -> {
                color = R.color.white
                fragment = UserTransferRootFragment.newInstance(type = "exchange_balance")
            }

            "tb_shopcart_view" -> {
                color = R.color.white
                fragment = EmptyFragment()
            }

            "duomai_view" -> {
                color = R.color.white
                fragment = RebateMallFragment()
            }

            "open_member_view" -> { //开通特权
                color = R.color.white
                fragment = OpenPrivilegeRootFragment()
            }

            "privilege_view" -> { //特权中心
                color = R.color.white
                fragment = PrivilegeRootFragment()
            }

            "nts_jyk_oil_order" -> {
                color = R.color.white
                fragment = OilOrderRootFragment()
            }

            "ktv_order" -> {//KTV订单
                color = R.color.white
                fragment = KtvOrderRootFragment()
            }
            "oilv2_view" -> {//省钱加油
                color = R.color.white
                // type defaults to "0". A func_arg whose type is "" is still copied, because only
                // null is skipped, so the fragment then receives "" instead of "0".
                fragment = OilTwoRootFragment.newInstance(showBack = getShowBack, title = getTitle, type = getType)
            }

            "lianlianlv" -> {
                color = R.color.main_color
                fragment = TravelRootFragment()
            }

            "charging_pile_view" -> {//充电桩
                color = R.color.white
                fragment = FastElectricRootFragment()
            }

            "dial_view" -> {
                color = R.color.white
                fragment = TelePhoneRootFragment()
            }

            "card_payment_view" -> {//充值中心
                color = R.color.white
                fragment = RechargeCenterRootFragment()
            }

            "gas_card_view" -> { // 加油卡充值
                color = R.color.white
                fragment = OilCardRechargeFragment()
            }

            "open_user_up_view" -> {
                color = R.color.white
                fragment = MemberCenterFragment()
            }

            "aroundshop_qrcode" -> {
                color = R.color.white
                fragment = StorePayRootFragment.newInstance(getShowBack, "", getShopId)
            }

            "diy_view" -> {
                color = R.color.white
                // diy_view forwards func_arg.diy_id. aroundshop_diy_view, which looks similar,
                // forwards func_arg.shop_id.
                fragment = DiyRootFragment.newInstance(getShowBack, "", getDiyId)

            }

            "ct_tbk_wirereport" -> { // 简报
                color = R.color.white
                fragment = WireReportRootFragment()
            }

            "sys_adtaskv1_view" -> { // 广告任务 任务大厅
                color = R.color.white
                fragment = TaskRootFragment()
            }

            "ad_task" -> {
                color = R.color.taskCenterTopColor
                // ad_task uses taskCenterTopColor and TaskCenterRootFragment. sys_adtaskv1_view
                // builds TaskRootFragment with white.
                fragment = TaskCenterRootFragment()
            }

            "sys_adtiktok_view" -> {//抖音 新广告任务 任务大厅
                color = R.color.white
                fragment = TaskVideoRootFragment()
            }

            "signday_v1" -> {
                color = R.color.white
                fragment = EmptyFragment()
            }

            "sys_dial_tel" -> { // 拨号到平台
                color = R.color.white
                fragment = EmptyFragment()
            }
            "ralvevio_detail" -> {//兑换商品详情
                // Like ralvevio_class, this passes context through without unwrapping it. The item
                // id is the last argument, and the two middle strings are fixed at "".
                fragment = RalveVioCommodityDetailHelper.toRalveVioCommodityDetailByFragment(context, getShowBack, "", "", getItemId)
                color = R.color.white
            }

            // 近店============================================
            "aroundshop_item_view" -> {
                color = R.color.white
                fragment = NearShopTwoRootFragment.newInstance(getShowBack)
            }

            "aroundshop_coupon_view" -> { // 商家优惠卷
                color = R.color.white
                fragment = VoucherCollectionCenterRootFragment.newInstance(getShowBack, "", getShopId)
            }

            "aroundshop_detail" -> {//商家详情
                color = R.color.white
                fragment = NearShopMerchantDetailsFragment.newInstance(getShowBack, getShopId)
            }

            "aroundshop_diy_view" -> {//自定义页面
                color = R.color.white

                fragment = DiyNearShopRootFragment.newInstance(getShowBack, "", getShopId)
            }

            "aroundshop_good_detail" -> {         // 商品详情
                color = R.color.white
                fragment = NearShopCommodityDetailRootFragment.newInstance(getShowBack, getItemId)
            }


            "aroundshop_class" -> { //近店商家列表
                color = R.color.white
                // Only the class id is forwarded; the two middle strings are fixed at "".
                fragment = NearShopMerchantListRootFragment.newInstance(getShowBack, "", "", getClassId)
            }

            // 抖音============================================
            "dy_rmbd" -> { //抖音 热门榜单
                // Each dy_ type gets its own color resource and a fragment built with no
                // arguments, so none of them reads func_arg.
                color = R.color.douYinRankTopColor
                fragment = DouYinRankingListRootFragment()
            }
            "dy_xrfl" -> {
                color = R.color.douYinFenYuanGouColor
                fragment = DouYinYiFenGouRootFragment()
            }
            "dy_zbj" -> {
                color = R.color.douYinLiveListColor
                fragment = DouYinLiveRoomListRootFragment()
            }

            "dy_9k9" -> {
                color = R.color.douYinYiYuanGouColor
                fragment = DouYinYiYuanGouRootFragment()
            }

            "dy_index" -> {
                color =R.color.douYinTopColor
                fragment = DouYinRootFragment()

            }

            "video_member_view" -> {
                color = R.color.white
                fragment = BelraVikRootFragment()
            }

            "video_class_view" -> {
                color = R.color.white
                // The title is a fixed string, and the id comes from func_arg.cid, not
                // func_arg.id.
                fragment = BelraVikListRootFragment.newInstance(getShowBack, "分类列表", getCid)
            }

            "video_pinpai_view" -> {
                color = R.color.white
                // The title is forwarded as well, and the id comes from func_arg.id.
                fragment = BelraVikDetailTwoRootFragment.newInstance(getShowBack, getTitle, getId)
            }

            "video_order_view" -> {
                color = R.color.white
                // All three arguments are fixed. Unlike the other video branches, this one does
                // not forward showBack.
                fragment = BelraVikOrderRootFragment.newInstance("", "", "0")
            }

            "video_detail_view" -> {
                color = R.color.white
                fragment = BelraVikDetailRootFragment.newInstance(getShowBack, getId)
            }

            "play_video_class" -> {
                color = R.color.white
                fragment = VideoListRootFragment.newInstance(classId = getClassId)
            }

            //视频播放首页
            "play_video_index" -> {
                color = R.color.white
                fragment = VideoRootFragment()
            }

            "play_video_detail" -> {
                color = R.color.white
                // Reads func_arg.id, as video_pinpai_view and video_detail_view do. Without an id
                // the fragment receives "".
                fragment = VideoDetailsRootFragment.newInstance(id = getId)
            }

            // 抖音
            "tiktok_view" -> {
                color = R.color.white
                fragment = TikTokRootFragment()
            }

            "sys_scan_qr_callback" -> {
                color = R.color.white
                fragment = EmptyFragment()
            }

            // ChatGpt
            "chatgpt_chatlist" -> {
                color = R.color.white
                fragment = ChatGptChatRootFragment()
            }
            // ChatGpt
            "chatgpt_usercenter" -> {
                color = R.color.white
                fragment = ChatGptMineRootFragment()
            }

            // 微信朋友圈文案
            "ct_friends_circle_list" -> {
                color = R.color.white
                fragment = WechatMomentsCopyWritingRootFragment()
            }

            "ashop_friend_qrpay" -> {
                color = R.color.main_color
                // The three friend-pay types use main_color and pass the order id by name. With no
                // order_id in func_arg they receive "".
                fragment = NearShopFriendQrPayRootFragment.newInstance(orderId = getOrderId)
            }

            "aroundshop_friendpay_order_view" -> {
                color = R.color.main_color
                fragment = NearShopFriendQrPayOrderRootFragment.newInstance(orderId = getOrderId)
            }

            "ashop_friend_pay" -> {
                color = R.color.main_color
                fragment = NearShopFriendPayRootFragment.newInstance(orderId = getOrderId)
            }

            "tbk_exchangelog_view" -> {
                color = 0
                fragment = CollectCouponsFragment()
            }

            else -> {
                // Any type not listed above, including a misspelled one, lands here with white and
                // an EmptyFragment. The only trace of it is the type in the first log line.
                color = R.color.white
                fragment = EmptyFragment()
            }
        }
        // callBack is invoked exactly once per getMainTabView call, before the data log. It gets
        // the fragment built from this call's func_arg and the chosen color.
        callBack.back(fragment = fragment, color = color)
        // The fields are read after the callback returns. Unless the callback itself calls
        // getMainTabView, they still hold this call's values. showBack, gps, tag, id, cid, type
        // and order_id are not logged.
        LogHelper.i(
            "data===",
            "===click===position=" + position + ",name=" + getTitle + ",func_key=" + getFuncKey + ",need_login=" + getNeedLogin + ",url=" + getUrl + ",referer=" + getReferer + ",userAgent=" + getUserAgent + ",item_id=" + getItemId + ",class_id=" + getClassId + ",q=" + getKeyWord + ",item_type=" + getItemType + ",diy_id=" + getDiyId + ",mobile=" + getMobile + ",shop_id=" + getShopId
        )
    }

    /**
     * 获取透传过来的参数
     */
    private fun getFuncArg(bean: FuncArgBean?) {
        // The reset values match the field initialisers except getShowBack, which becomes "" here
        // instead of "hide".
        getShowBack = ""
        getTitle = ""
        getFuncKey = ""
        getNeedLogin = -1
        getUrl = ""
        getReferer = ""
        getUserAgent = ""
        getGps = "0"
        getItemId = ""
        getClassId = ""
        getKeyWord = ""
        getItemType = ""
        getDiyId = ""
        getTag = ""
        getMobile = ""
        getShopId = ""
        getId = ""
        getCid = ""
        getType = "0"
        getOrderId = ""
        // Each property is copied only when it is non-null. A missing property keeps its reset
        // default, while an empty string replaces the default. A null bean leaves all twenty
        // fields at their reset values.
        bean?.item_id?.let {
            getItemId = it
        }
        bean?.class_id?.let {
            getClassId = it
        }
        bean?.referer?.let {
            getReferer = it
        }
        bean?.url?.let {
            getUrl = it
        }
        bean?.user_agent?.let {
            getUserAgent = it
        }
        // get_gps and type are the only copied properties whose reset value is not "". For them, a
        // missing value gives "0" but an empty one gives "".
        bean?.get_gps?.let {
            getGps = it
        }
        bean?.q?.let {
            getKeyWord = it
        }
        bean?.item_type?.let {
            getItemType = it
        }
        bean?.diy_id?.let {
            getDiyId = it
        }
        bean?.tag?.let {
            getTag = it
        }
        bean?.mobile?.let {
            getMobile = it
        }
        bean?.shop_id?.let {
            getShopId = it
        }
        bean?.id?.let {
            getId = it
        }
        // cid fills getCid and id fills getId. Each is read by different video types, so the two
        // are kept apart.
        bean?.cid?.let {
            getCid = it
        }
        bean?.type?.let {
            getType = it
        }
        bean?.order_id?.let { getOrderId = it }
    }

}
