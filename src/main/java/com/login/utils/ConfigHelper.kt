/*
 * Copies a server config bean into local preferences, one key per setting, and routes some values
 * through StringHelper setters instead. Flags and labels are stored as they come. Most optional
 * text fields are written only when non-empty, so a null or empty value keeps whatever was stored
 * before. The class display mode arrives as a "lineN" string, is saved as an int, and is read back
 * by getClassShowMode with 1 as the default. Any exception inside saveData is printed and
 * swallowed, so keys written before the failing step stay saved and later ones are skipped.
 */
package com.login.utils

import android.content.Context
import android.text.TextUtils

import com.daldavel.bean.ConfigBean
import com.utils.LogHelper
import com.utils.PreferenceHelper
import com.utils.StringHelper

object ConfigHelper {

    /**
     * The unguarded puts overwrite the stored value on every call, while the guarded ones keep the
     * old value when the new one is null or empty.
     */
    fun saveData(context: Context, bean: ConfigBean) {
        try {
            PreferenceHelper.getInstance(context).put("alipayOpen", bean.alipay_open)
            PreferenceHelper.getInstance(context).put("wxpayOpen", bean.wxpay_open)
            PreferenceHelper.getInstance(context).put("adAlliance", bean.ad_alliance)
            // An empty or null pay list leaves the previously saved list untouched rather than
            // clearing it.
            if (bean.pay_list != null && !bean.pay_list.isEmpty()) {
                StringHelper.setPayList(context, bean.pay_list)
            }
            PreferenceHelper.getInstance(context)
                .put("showRecommendCode", bean.show_recommendcode)
            // These three flags come from the nested privilege.buy_list object. Any exception
            // while reading them ends the method through the catch, so no key after this point is
            // written.
            PreferenceHelper.getInstance(context).put("buyListQrCode", bean.privilege.buy_list.qrcode)
            PreferenceHelper.getInstance(context).put("buyListOline", bean.privilege.buy_list.oline)
            PreferenceHelper.getInstance(context).put("buyListCard", bean.privilege.buy_list.card)
            PreferenceHelper.getInstance(context).put("pointLabel", bean.client_point_label)
            PreferenceHelper.getInstance(context)
                .put("exchangeBalanceLabel", bean.client_exchange_balance_label)
            PreferenceHelper.getInstance(context).put("couponLabel", bean.client_coupon_label)
            PreferenceHelper.getInstance(context).put("balanceLabel", bean.client_balance_label)
            // From here on, most text fields follow the same rule: they are written only when
            // non-empty, so a blank server value never erases a stored one.
            if (bean.feedback_title != null && !TextUtils.isEmpty(bean.feedback_title)) {
                PreferenceHelper.getInstance(context).put("feedBackTitle", bean.feedback_title)
            }
            if (bean.feedback_pic_tip != null && !TextUtils.isEmpty(bean.feedback_pic_tip)) {
                PreferenceHelper.getInstance(context).put("feedBackPicTip", bean.feedback_pic_tip)
            }
            if (bean.feedback_bg_tip != null && !TextUtils.isEmpty(bean.feedback_bg_tip)) {
                PreferenceHelper.getInstance(context).put("feedBackBgTip", bean.feedback_bg_tip)
            }
            if (bean.im_share_title != null && !TextUtils.isEmpty(bean.im_share_title)) {
                PreferenceHelper.getInstance(context).put("imShareTitle", bean.im_share_title)
            }
            if (bean.im_share_content != null && !TextUtils.isEmpty(bean.im_share_content)) {
                PreferenceHelper.getInstance(context).put("imShareContent", bean.im_share_content)
            }
            if (bean.im_share_url != null && !TextUtils.isEmpty(bean.im_share_url)) {
                PreferenceHelper.getInstance(context).put("imShareUrl", bean.im_share_url)
            }
            LogHelper.i("===SplashActivity===", "===appLoadImg===" + bean.appload_img)
            // Unlike the fields around it, appLoadImg is reset to an empty string when absent, so
            // a stale image value is not kept.
            if (bean.appload_img != null && !TextUtils.isEmpty(bean.appload_img)) {
                PreferenceHelper.getInstance(context).put("appLoadImg", bean.appload_img)
            } else {
                PreferenceHelper.getInstance(context).put("appLoadImg", "")
            }
            if (bean.wx_share_type != null && !TextUtils.isEmpty(bean.wx_share_type)) {
                PreferenceHelper.getInstance(context).put("wxShareType", bean.wx_share_type)
            }
            if (bean.ai_search != null && !TextUtils.isEmpty(bean.ai_search)) {
                PreferenceHelper.getInstance(context).put("aiSearch", bean.ai_search)
            }
            PreferenceHelper.getInstance(context).put("weChatLoginOpen", bean.client_wxlogin_open)
            LogHelper.i("===SplashActivity===", "===data.im_open===" + bean.im_open)
            PreferenceHelper.getInstance(context).put("imOpen", bean.im_open)
            if (bean.ralvevio_item_show_type != null && !TextUtils.isEmpty(bean.ralvevio_item_show_type)) {
                StringHelper.setRalveVioCommodityShowType(context, bean.ralvevio_item_show_type)
            }
            if (bean.client_open_logout != null && !TextUtils.isEmpty(bean.client_open_logout)) {
                StringHelper.setClientOpenLogOut(context, bean.client_open_logout)
            }
            if (bean.ralvevio_iteminfo_ver != null && !TextUtils.isEmpty(bean.ralvevio_iteminfo_ver)) {
                StringHelper.setRalveVioCommodityDetailType(
                    context,
                    bean.ralvevio_iteminfo_ver
                )
            }
            PreferenceHelper.getInstance(context)
                .put("showGoodsDetails", bean.ntstk_show_goods_details)
            PreferenceHelper.getInstance(context)
                .put("aroundShopSettleAgreeUrl", bean.aroundshop_settle_agree_url)
            // Falls back to "line1" when the bean has no mode, so the stored int becomes 1.
            var class_show_mode = "line1"
            if (bean.class_show_mode != null && !TextUtils.isEmpty(bean.class_show_mode)) {
                class_show_mode = bean.class_show_mode
            }
            setClassShowMode(context, class_show_mode)
            if (bean.pay_pwd != null && !TextUtils.isEmpty(bean.pay_pwd)) {
                StringHelper.setShowPayPwd(context, bean.pay_pwd)
            }
            if (bean.client_hide_realname != null && !TextUtils.isEmpty(bean.client_hide_realname)) {
                StringHelper.setShowRealName(context, bean.client_hide_realname)
            }
            if (bean.ralvevio_cart_open != null && !TextUtils.isEmpty(bean.ralvevio_cart_open)) {
                StringHelper.setRalveVioCartOpen(context, bean.ralvevio_cart_open)
            }
            if (bean.ralvevio_them != null && !TextUtils.isEmpty(bean.ralvevio_them)) {
                LogHelper.i("===ConfigHelper===", "===saveData===pointShopThem===" + bean.ralvevio_them)
                StringHelper.setRalveVioThem(context, bean.ralvevio_them)
            }
            if (bean.ralvevio_flv2_hd != null && !TextUtils.isEmpty(bean.ralvevio_flv2_hd)) {
                LogHelper.i("===ConfigHelper===", "===saveData===setPointShopFlv===" + bean.ralvevio_flv2_hd)
                StringHelper.setRalveVioFlv(context, bean.ralvevio_flv2_hd)
            }
        } catch (e: Exception) {
            // Failures are only printed. The caller gets no signal, and earlier writes are not
            // rolled back.
            e.printStackTrace()
        }
    }

    /**
     * Strips the first "line" and parses the rest: "line3" stores 3, and an empty string stores 1.
     * A value like "grid" makes toInt throw NumberFormatException, which saveData catches, leaving
     * classShowMode unchanged and skipping the keys after it.
     */
    fun setClassShowMode(context: Context?, classShowMode: String) {
        PreferenceHelper.getInstance(context)
            .put(
                "classShowMode",
                if (!TextUtils.isEmpty(classShowMode)) classShowMode.replaceFirst("line", "")
                    .toInt() else 1
            )
    }

    /**
     * Returns 1 when the mode was never saved, the same default setClassShowMode uses for an empty
     * string.
     */
    fun getClassShowMode(context: Context?): Int {
        return PreferenceHelper.getInstance(context).getInt("classShowMode", 1)
    }
}
