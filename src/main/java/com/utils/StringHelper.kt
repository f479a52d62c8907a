/*
 * Maps balance-type codes to display labels, builds price strings that join several positive
 * amounts with '+', and reads or writes named settings through PreferenceHelper. Balance labels
 * come from stored preferences, so the getBalanceString* builders show the right wording only
 * after those label keys have been saved. Every string builder follows one pattern: each amount
 * above zero adds a '+'-prefixed part, then the first '+' is removed so the result starts with the
 * first shown amount. The other getters and setters are paired by key, and each getter's default
 * applies when its key has never been written.
 */
package com.utils

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenia.oem.R
import com.pay.bean.PayListBean

object StringHelper {

    /**
     * Returns the label for a balance-type code. "1" and "score" share the pointLabel key, "2"
     * matches "exchange_balance", and "3" matches "money". "0" yields a fixed literal, and any
     * other code yields an empty string, as does a label that has not been saved.
     */
    fun getBalanceName(context: Context?, type: String): String {
        var balanceName = ""
        when (type) {
            "0" -> {
                balanceName = "现金"
            }
            "1" -> {
                balanceName = PreferenceHelper.getInstance(context).getString("pointLabel", "")
            }
            "2", "exchange_balance" -> {
                balanceName = PreferenceHelper.getInstance(context).getString("exchangeBalanceLabel", "")
            }
            "3", "money" -> {
                balanceName = PreferenceHelper.getInstance(context).getString("balanceLabel", "")
            }
            "score" -> {
                balanceName = PreferenceHelper.getInstance(context).getString("pointLabel", "")
            }

            "4" -> {
                balanceName = PreferenceHelper.getInstance(context).getString("couponLabel", "")
            }
        }
        return balanceName
    }

    fun getBalanceString(mContext:Context?,price: String, score: String, exchangeBalance: String, balance: String) =
        Html.fromHtml(((if (TextUtils.isEmpty(price) || !(price.toDouble() > 0)) "" else "<font color='#333333'>+¥$price</font>") +
                (if (TextUtils.isEmpty(score) || !(score.toDouble() > 0)) "" else "<font color='#FE1B46'>+$score${getBalanceName(mContext,"1")}</font>") +
                (if (TextUtils.isEmpty(exchangeBalance) || !(exchangeBalance.toDouble() > 0)) "" else "<font color='#FF8836'>+$exchangeBalance${getBalanceName(mContext,"2")}</font>") +
                (if (TextUtils.isEmpty(balance) || !(balance.toDouble() > 0)) "" else "<font color='#333333'>+$balance${getBalanceName(mContext,"3")}</font>")).replaceFirst("+",""))


    fun getBalanceString1(mContext:Context?,price: String, score: String, exchangeBalance: String, balance: String) =
        Html.fromHtml((
                (if (price.toDouble() > 0) "<font color='#D57A12'>+¥$price</font>" else "") +
                (if (score.toDouble() > 0) "<font color='#D57A12'>+$score${getBalanceName(mContext,"1")}</font>" else "") +
                (if (exchangeBalance.toDouble() > 0) "<font color='#D57A12'>+$exchangeBalance${getBalanceName(mContext,"2")}</font>" else "") +
                (if (balance.toDouble() > 0) "<font color='#D57A12'>+$balance${getBalanceName(mContext,"3")}</font>" else "")
                        ).replaceFirst("+",""))




    /**
     * Returns the price with a ¥ prefix when getDouble() is above zero, otherwise an empty string.
     */
    fun getBalanceString2(price: String) =
        if (price.getDouble() > 0) "¥$price" else ""

    /**
     * Joins the score, exchange and balance amounts whose getDouble() is above zero with their
     * labels, drops the leading '+' and parses the result as HTML. For example, score "0",
     * exchange "3" and balance "4" give "3", label 2, "+4", label 3.
     */
    fun getBalanceString3(mContext:Context?,score: String, exchangeBalance: String, balance: String) =
        Html.fromHtml((
                (if (score.getDouble()> 0)  "+$score${getBalanceName(mContext,"1")}" else "") +
                (if (exchangeBalance.getDouble()> 0)  "+$exchangeBalance${getBalanceName(mContext,"2")}" else "") +
                (if (balance.getDouble()> 0)  "+$balance${getBalanceName(mContext,"3")}" else "")
                ).replaceFirst("+",""))
    /**
     * Produces the same text as getBalanceString3 but returns it as a plain String with no HTML
     * parsing.
     */
    fun getBalanceString33(mContext:Context?,score: String, exchangeBalance: String, balance: String) =

                ((if (score.getDouble()> 0)  "+$score${getBalanceName(mContext,"1")}" else "") +
                (if (exchangeBalance.getDouble()> 0)  "+$exchangeBalance${getBalanceName(mContext,"2")}" else "") +
                (if (balance.getDouble()> 0)  "+$balance${getBalanceName(mContext,"3")}" else "")
                ).replaceFirst("+","")
    /**
     * Plain-text variant that puts a ¥ price part first, so the removed '+' belongs to the price
     * whenever the price is above zero.
     */
    fun getBalanceString5(mContext:Context?,price:String,score: String, exchangeBalance: String, balance: String) =
        ((if (price.getDouble()> 0)  "+¥${price}" else "")+
        (if (score.getDouble()> 0)  "+$score${getBalanceName(mContext,"1")}" else "") +
                (if (exchangeBalance.getDouble()> 0)  "+$exchangeBalance${getBalanceName(mContext,"2")}" else "") +
                (if (balance.getDouble()> 0)  "+$balance${getBalanceName(mContext,"3")}" else "")
                ).replaceFirst("+","")

    /**
     * Reads imOpen, defaulting to "0" when unset, and logs the value before returning it.
     */
    fun getImOpen(context: Context?): String {
        val result = PreferenceHelper.getInstance(context).getString("imOpen", "0")
        LogHelper.i("===StringHelper===", "===getImOpen===${result}")
        return result
    }

    /**
     * Returns the stored id, or an empty string when it is unset; the value is also written to the
     * log.
     */
    fun getRongCloundUserId(context: Context?): String {
        LogHelper.i("===StringHelper===", "===getRongCloundUserId===${PreferenceHelper.getInstance(context).getString("rongCloundUserId")}")
        return PreferenceHelper.getInstance(context).getString("rongCloundUserId", "")
    }

    fun getImAppKey(context: Context?): String {
        LogHelper.i("===StringHelper===", "===getImAppKey===${PreferenceHelper.getInstance(context).getString("imAppKey")}")
        return PreferenceHelper.getInstance(context).getString("imAppKey", "")
    }


    /**
     * Unlike the neighbouring getters, this passes no default to getString, so an unset token gets
     * whatever the one-argument overload returns.
     */
    fun getToken(context: Context?): String{
        return PreferenceHelper.getInstance(context).getString("token")
    }
    fun getFeedBackTitle(context: Context?): String {
        return PreferenceHelper.getInstance(context).getString("feedBackTitle", "")
    }

    fun getFeedBackPicTip(context: Context?): String {
        return PreferenceHelper.getInstance(context).getString("feedBackPicTip", "")
    }
    fun getFeedBackBgTip(context: Context?): String {
        return PreferenceHelper.getInstance(context).getString("feedBackBgTip", "")
    }
    fun getImShareTitle(context: Context?): String {
        return PreferenceHelper.getInstance(context).getString("imShareTitle", "")
    }

    fun getImShareContent(context: Context?): String {
        return PreferenceHelper.getInstance(context).getString("imShareContent", "")
    }

    fun getImShareUrl(context: Context?): String {
        return PreferenceHelper.getInstance(context).getString("imShareUrl", "")
    }

    fun getAppLoadImg(context: Context?): String {
        return PreferenceHelper.getInstance(context).getString("appLoadImg", "")
    }
    fun getWeChatShareType(context: Context?): String {
        return PreferenceHelper.getInstance(context).getString("wxShareType", "")
    }
    fun getAiSearch(context: Context?): String {
        return PreferenceHelper.getInstance(context).getString("aiSearch", "0")
    }

    /**
     * Reads the account property up to three times and returns it only when it is neither null nor
     * empty, otherwise an empty string, so callers never receive null.
     */
    fun getAccount(context: Context?): String =
        if (PreferenceHelper.getInstance(context).account != null && !TextUtils.isEmpty(
                PreferenceHelper.getInstance(context).account
            )
        ) PreferenceHelper.getInstance(context).account else ""

    fun getUserAgreement(context: Context?): Boolean {
        return PreferenceHelper.getInstance(context).getBoolean("userAgreement", false)
    }

    fun setUserAgreement(context: Context?,userAgreement:Boolean){
        PreferenceHelper.getInstance(context).put("userAgreement",userAgreement)
    }

    /**
     * Serializes the whole list to JSON and overwrites payListData, which getPayList reads back.
     */
    fun setPayList(context: Context?, list: MutableList<PayListBean>) {
        PreferenceHelper.getInstance(context).put("payListData", Gson().toJson(list))
    }

    /**
     * Returns a new empty list when the stored string is empty or unset. Otherwise Gson rebuilds
     * the list from the JSON written by setPayList, and malformed JSON makes Gson throw.
     */
    fun getPayList(context: Context?): MutableList<PayListBean> {
        var result = ArrayList<PayListBean>()
        result.clear()
        val payListSaveData = PreferenceHelper.getInstance(context).getString("payListData", "")
        if (!TextUtils.isEmpty(payListSaveData)) {
            result = Gson().fromJson(payListSaveData, object : TypeToken<ArrayList<PayListBean>>() {}.type) as ArrayList<PayListBean>
        }
        return result
    }

    fun setRalveVioCommodityShowType(context: Context?, type: String) {
        PreferenceHelper.getInstance(context).put("ralveVioCommodityShowType", type)
    }

    /**
     * Parses the stored string as an Int, so setRalveVioCommodityShowType must be given a numeric
     * string. An unset key yields 0, and a non-numeric stored value makes toInt throw.
     */
    fun getRalveVioCommodityShowType(context: Context?):Int {
        return PreferenceHelper.getInstance(context).getString("ralveVioCommodityShowType", "0").toInt()
    }

    fun setClientOpenLogOut(context: Context?, key: String) {
        PreferenceHelper.getInstance(context).put("clientOpenLogOut", key)
    }

    fun getClientOpenLogOut(context: Context?): String {
        return PreferenceHelper.getInstance(context).getString("clientOpenLogOut", "0")
    }

    fun setHomeUrl(context: Context?, homeUrl: String) {
        PreferenceHelper.getInstance(context).put("homeUrl", homeUrl)
    }

    /**
     * Falls back to the home_url string resource when no home URL has been saved; with a null
     * context the fallback is null.
     */
    fun getHomeUrl(context: Context?):String{
       return PreferenceHelper.getInstance(context).getString("homeUrl", context?.getString(R.string.home_url))
    }

     fun setRalveVioCommodityDetailType(context: Context?, key: String){
         PreferenceHelper.getInstance(context).put("ralveVioCommodityDetailType", key)
     }

     /**
      * Defaults to "1", while the show-pay-password and real-name getters below default to "0".
      */
     fun getRalveVioCommodityDetailType(context: Context?): String =
         PreferenceHelper.getInstance(context).getString("ralveVioCommodityDetailType", "1")

     fun setShowPayPwd(context: Context?, showPayPwd: String){
         PreferenceHelper.getInstance(context).put("showPayPwd", showPayPwd)
     }

     fun getShowPayPwd(context: Context?): String =
         PreferenceHelper.getInstance(context).getString("showPayPwd", "0")

     fun setShowRealName(context: Context?, realName: String){
         // Stores under the key realName, and getShowRealName reads that same key.
         PreferenceHelper.getInstance(context).put("realName", realName)
     }

     fun getShowRealName(context: Context?): String =
         PreferenceHelper.getInstance(context).getString("realName", "0")

     fun setRalveVioCartOpen(context: Context?, ralveVioCartOpen: String) {
        PreferenceHelper.getInstance(context).put("ralveVioCartOpen", ralveVioCartOpen)
    }

    /**
     * Defaults to "1" when unset, while the theme and flv getters default to "0".
     */
    fun getRalveVioCartOpen(context: Context?): String =
        PreferenceHelper.getInstance(context).getString("ralveVioCartOpen", "1")

     fun setRalveVioThem(context: Context?, ralveVioThem: String) {
        PreferenceHelper.getInstance(context).put("ralveVioThem", ralveVioThem)
    }

    fun getRalveVioThem(context: Context?): String =
        PreferenceHelper.getInstance(context).getString("ralveVioThem", "0")

     fun setRalveVioFlv(context: Context?, ralveVioFlv: String){
        PreferenceHelper.getInstance(context).put("ralveVioFlv", ralveVioFlv)
    }

    fun getRalveVioFlv(context: Context?): String =
        PreferenceHelper.getInstance(context).getString("ralveVioFlv", "0")

}
