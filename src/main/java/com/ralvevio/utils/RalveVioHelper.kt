/*
 * Formats commodity prices that combine a cash price with up to three balance kinds, and sends
 * navigation to one of two page families chosen by a stored theme value. Price text is built in
 * two ways: as an HTML string passed to Html.fromHtml, or as a SpannableStringBuilder whose bold,
 * size, colour and strikethrough spans are placed using a running offset. Totals for a list of
 * items are summed per currency after a full-reduction discount, then passed to a callback instead
 * of being returned. Each navigation method reads StringHelper.getRalveVioThem on every call, so
 * no choice is cached between calls.
 */
package com.ralvevio.utils

import android.content.Context
import android.graphics.Typeface
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan

import androidx.fragment.app.Fragment

import com.helper.YLogHelper
import com.cyvenia.oem.R
import com.ralvevio.activity.RalveVioActivity
import com.ralvevio.activity.RalveVioCommodityListActivity
import com.ralvevio.activity.RalveVioCommodityListTwoActivity
import com.ralvevio.activity.RalveVioTwoActivity
import com.ralvevio.bean.RalveVioCommodityListTwoBean
import com.ralvevio.bean.RalveVioItemBean
import com.ralvevio.fragment.RalveVioCommodityListRootFragment
import com.ralvevio.fragment.RalveVioCommodityListTwoRootFragment
import com.ralvevio.fragment.RalveVioRootFragment
import com.ralvevio.fragment.RalveVioTwoRootFragment
import com.utils.ColorHelper
import com.utils.DataHelper
import com.utils.StringHelper
import com.utils.getDouble
import com.utils.getInt
import com.utils.reservedDecimal

object RalveVioHelper {
    //获取商品价格样式diy
    fun getCommodityPriceDiy(mContext: Context?, price: String, score: String, exchangeBalance: String, balance: String, showScoreName: Boolean = false, setSize: Boolean = false): Spanned {
        // Each positive amount adds a segment that starts with "+", and the cash segment starts
        // with "+¥". replaceFirst removes only the leading sign, so with price P and score S the
        // text reads "¥P+S". Amounts that are not positive are skipped, and if all four are
        // skipped the result is empty. The score label appears only when showScoreName is set,
        // while the other two balances always carry their names from getBalanceName keys "2" and
        // "3".
        return Html.fromHtml(
            ("${if (getDouble(price, 0.0) > 0) "+¥" + reservedDecimal(getDouble(price, 0.0)) else ""}"
                    + "${if (getDouble(score, 0.0) > 0) "+" + reservedDecimal(getDouble(score, 0.0)) + (if (showScoreName) getLabelName(StringHelper.getBalanceName(mContext, "1"), setSize) else "") else ""}"
                    + "${if (getDouble(exchangeBalance, 0.0) > 0) "+" + reservedDecimal(getDouble(exchangeBalance, 0.0)) + getLabelName(StringHelper.getBalanceName(mContext, "2"), setSize) else ""}"
                    + "${if (getDouble(balance, 0.0) > 0) "+" + reservedDecimal(getDouble(balance, 0.0)) + getLabelName(StringHelper.getBalanceName(mContext, "3"), setSize) else ""}")
                    .replaceFirst("+", "", false)
        )
    }

    //获取商品价格样式1
    fun getCommodityPriceDiy1(mContext: Context?, price: String, score: String, exchangeBalance: String, balance: String, oldPrice: String, textSize: Int = 18, showScoreName: Boolean = false, oldPriceColor: Int = R.color.gray_B6, setTextSize: Boolean = true, setOldPriceTextSize: Boolean = false, oldPriceTextSize: Int = 13): CharSequence {
        // getPriceLength must equal ssb's length after each block, because every span start is
        // computed from it rather than from ssb.length.
        val ssb = SpannableStringBuilder()
        var getPriceLength = 0
        if (getDouble(price, 0.0) > 0) {
            val priceTemp = reservedDecimal(getDouble(price, 0.0))
            ssb.append("¥")
            ssb.append(priceTemp)
            // The bold and size spans cover the "¥" and the digits. With a 4-character priceTemp
            // they span 0 to 5, and getPriceLength becomes 5.
            ssb.setSpan(StyleSpan(Typeface.BOLD), getPriceLength, getPriceLength + priceTemp.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (setTextSize)
                ssb.setSpan(AbsoluteSizeSpan(textSize, true), getPriceLength, getPriceLength + priceTemp.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            getPriceLength += priceTemp.length + 1
        }
        YLogHelper.i("RalveVioHelper===", "getCommodityPriceDiy1===getPriceLength===$getPriceLength")
        //积分
        if (getDouble(score, 0.0) > 0) {
            val scoreTemp = reservedDecimal(getDouble(score, 0.0))
            ssb.append("+")
            ssb.append(scoreTemp)
            // The +1 skips the "+" at getPriceLength, so only the digits are bold and sized; any
            // label appended afterwards stays unstyled.
            ssb.setSpan(StyleSpan(Typeface.BOLD), getPriceLength + 1, getPriceLength + 1 + scoreTemp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (setTextSize)
                ssb.setSpan(AbsoluteSizeSpan(textSize, true), getPriceLength + 1, getPriceLength + 1 + scoreTemp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            var pointname = ""
            if (showScoreName) {
                pointname = StringHelper.getBalanceName(mContext, "1")
                ssb.append(pointname)
            }
            // pointname stays empty unless showScoreName is set, so the offset grows only by what
            // was actually appended.
            getPriceLength += 1 + scoreTemp.length + pointname.length
        }
        //兑换金
        if (getDouble(exchangeBalance, 0.0) > 0) {
            val exchangeBalanceTemp = reservedDecimal(getDouble(exchangeBalance, 0.0))
            ssb.append("+")
            ssb.append(exchangeBalanceTemp)
            // This block uses the same offset pattern as the score block, but the name from key
            // "2" is always appended and counted.
            ssb.setSpan(StyleSpan(Typeface.BOLD), getPriceLength + 1, getPriceLength + 1 + exchangeBalanceTemp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (setTextSize)
                ssb.setSpan(AbsoluteSizeSpan(textSize, true), getPriceLength + 1, getPriceLength + 1 + exchangeBalanceTemp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val exchangeBalanceName = StringHelper.getBalanceName(mContext, "2")
            ssb.append(exchangeBalanceName)
            getPriceLength += 1 + exchangeBalanceTemp.length + exchangeBalanceName.length
        }
        //余额
        if (getDouble(balance, 0.0) > 0) {
            val balanceTemp = reservedDecimal(getDouble(balance, 0.0))
            ssb.append("+")
            ssb.append(balanceTemp)
            // This is the same pattern again, with the name from key "3" always appended and added
            // to the offset.
            ssb.setSpan(StyleSpan(Typeface.BOLD), getPriceLength + 1, getPriceLength + 1 + balanceTemp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (setTextSize)
                ssb.setSpan(AbsoluteSizeSpan(textSize, true), getPriceLength + 1, getPriceLength + 1 + balanceTemp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val balanceTempName = StringHelper.getBalanceName(mContext, "3")
            ssb.append(balanceTempName)
            getPriceLength += 1 + balanceTemp.length + balanceTempName.length
        }
        //显示原价
        if (getDouble(oldPrice, 0.0) > 0) {
            val oldPriceTemp = reservedDecimal(getDouble(oldPrice, 0.0))
            // Two spaces separate the old price, which gets no "¥" and no "+". getScoreLength
            // skips those spaces, so the colour, the optional size and the strikethrough cover
            // only the digits.
            ssb.append("  ")
            ssb.append(oldPriceTemp)
            val getScoreLength = getPriceLength + 2
            YLogHelper.i("RalveVioHelper===", "getCommodityPriceDiy1===getScoreLength===$getScoreLength")
            // mContext is asserted non-null here, so a null context throws whenever oldPrice is
            // positive.
            ssb.setSpan(ForegroundColorSpan(ColorHelper.getColor(mContext!!, oldPriceColor)), getScoreLength, getScoreLength + oldPriceTemp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (setOldPriceTextSize)
                ssb.setSpan(AbsoluteSizeSpan(oldPriceTextSize, true), getScoreLength, getScoreLength + oldPriceTemp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(StrikethroughSpan(), getScoreLength, getScoreLength + oldPriceTemp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // When no cash price was shown, the text starts with the first balance's "+". Removing it
        // shifts every span left by one, and SpannableStringBuilder.replace moves the spans with
        // the text, so the offsets computed above still line up.
        if (ssb.startsWith("+")) {
            return ssb.replace(0, 1, "")
        }
        return ssb
    }

    /**
     * Wraps the name in a font tag only for the HTML path in getCommodityPriceDiy; the spannable
     * builder appends names without it.
     */
    private fun getLabelName(name: String, setSize: Boolean): String {
        YLogHelper.i("RalveVioHelper===", "getLabelName===setSize===$setSize")
        return if (setSize)
            "<font font-size='13px'>$name</font>"
        else
            name
    }

    //积分商城
    fun toRalveVio(context: Context?, showBack: String = "", title: String = "") {
        // Only the exact value "0" selects RalveVioActivity; any other value, including an empty
        // one, opens the Two variant.
        val ralveVioThem = StringHelper.getRalveVioThem(context)
        YLogHelper.i("RalveVioHelper===", "toRalveVio===ralveVioThem===$ralveVioThem")
        if ("0" == ralveVioThem)
            RalveVioActivity.startActivity(context, showBack, title)
        else
            RalveVioTwoActivity.startActivity(context, showBack, title)
    }

    //积分商城
    fun toRalveVioFragment(context: Context?): Fragment {
        // Uses the same rule as toRalveVio, and both fragments are created without arguments.
        val ralveVioThem = StringHelper.getRalveVioThem(context)
        YLogHelper.i("RalveVioHelper===", "toRalveVioFragment===ralveVioThem===$ralveVioThem")
        return if ("0" == ralveVioThem)
            RalveVioRootFragment()
        else
            RalveVioTwoRootFragment()
    }

    //商品列表页
    fun toRalveVioCommodityList(context: Context?, showBack: String? = "show", title: String? = "", classId: String? = "", keyWord: String? = "", sort: String? = "", bean: RalveVioCommodityListTwoBean = RalveVioCommodityListTwoBean()) {
        // Callers pass null for the values they leave at their default.
        val showBack = showBack ?: "show"
        val title = title ?: ""
        val classId = classId ?: ""
        val keyWord = keyWord ?: ""
        val sort = sort ?: ""
        // Only the Two list activity receives sort and bean; the other activity is started without
        // them. showBack falls back to "show" here, while the fragment variant defaults to "".
        val ralveVioThem = StringHelper.getRalveVioThem(context)
        YLogHelper.i("RalveVioHelper===", "toRalveVioCommodityList===ralveVioThem===$ralveVioThem")
        if ("0" == ralveVioThem)
            RalveVioCommodityListActivity.startActivity(context, showBack, title, keyWord, classId)
        else
            RalveVioCommodityListTwoActivity.startActivity(context, showBack, title, keyWord, classId,sort, bean)
    }

    //商品列表页
    fun toRalveVioCommodityListFragment(context: Context?, showBack: String = "", title: String = "", classId: String = "", keyWord: String = ""): Fragment {
        // The fragment factories take no sort or bean, and the theme rule matches
        // toRalveVioCommodityList.
        val ralveVioThem = StringHelper.getRalveVioThem(context)
        YLogHelper.i("RalveVioHelper===", "toRalveVioCommodityListFragment===ralveVioThem===$ralveVioThem")
        return if ("0" == ralveVioThem)
            RalveVioCommodityListRootFragment.newInstance(showBack, title, keyWord, classId)
        else
            RalveVioCommodityListTwoRootFragment.newInstance(showBack, title, keyWord, classId)
    }

    /**
     * 获取商品价格
     * @param list 商品列表
     * @param from commodityDetail:商品详情
     * @param callBack 返回商品价格回调
     */
    fun getCommodityPrice(list: List<RalveVioItemBean>, from: String, callBack: (totalPrice: Double, totalScore: Double, totalExchangeBalance: Double, totalBalance: Double, totalFreight: Double) -> Unit) {
        // There is one accumulator per currency plus one for freight. Each starts at 0.0, so an
        // empty list delivers all zeros to the callback.
        var finalPriceTemp = 0.0
        var finalScoreTemp = 0.0
        var finalExchangeBalanceTemp = 0.0
        var finalBalanceTemp = 0.0
        var finalFreightTemp = 0.0
        for (i in list.indices) {
            // Each currency is added only when its field is non-empty. The discounted unit amount
            // is multiplied by number, which is read through getInt with a fallback of 1. The
            // balance field is matched against the discount target "money", not "balance".
            if (!TextUtils.isEmpty(list[i].price))
                finalPriceTemp += getFinalPrice(list[i].price, list[i].full_price, "price", list[i].full_reduce_filed, list[i].full_reduce_type, getDouble(list[i].reduce_price, 0.0)) * getInt(list[i].number, 1)
            if (!TextUtils.isEmpty(list[i].score))
                finalScoreTemp += getFinalPrice(list[i].score, list[i].full_price, "score", list[i].full_reduce_filed, list[i].full_reduce_type, getDouble(list[i].reduce_price, 0.0)) * getInt(list[i].number, 1)
            if (!TextUtils.isEmpty(list[i].exchange_balance))
                finalExchangeBalanceTemp += getFinalPrice(list[i].exchange_balance, list[i].full_price, "exchange_balance", list[i].full_reduce_filed, list[i].full_reduce_type, getDouble(list[i].reduce_price, 0.0)) * getInt(list[i].number, 1)
            if (!TextUtils.isEmpty(list[i].balance))
                finalBalanceTemp += getFinalPrice(list[i].balance, list[i].full_price, "money", list[i].full_reduce_filed, list[i].full_reduce_type, getDouble(list[i].reduce_price, 0.0)) * getInt(list[i].number, 1)
            // From the commodity detail page, freight is always taken as given. Elsewhere, "free"
            // and "payment" count as 0, and every other type, "normal" included, adds the item's
            // freight.
            finalFreightTemp += if (from == "commodityDetail") getDouble(list[i].freight, 0.0) else
                when (list[i].freight_type) {
                    "free", "payment" -> {
                        0.0
                    }
                    "normal" -> {
                        getDouble(list[i].freight, 0.0)
                    }
                    else -> {
                        getDouble(list[i].freight, 0.0)
                    }
                }
        }
        // Each total goes through DataHelper.reservedDecimal1 and is parsed back to Double. The
        // callback then runs synchronously, once per call.
        callBack(DataHelper.reservedDecimal1(finalPriceTemp).toDouble(), DataHelper.reservedDecimal1(finalScoreTemp).toDouble(),
            DataHelper.reservedDecimal1(finalExchangeBalanceTemp).toDouble(), DataHelper.reservedDecimal1(finalBalanceTemp).toDouble(),
            DataHelper.reservedDecimal1(finalFreightTemp).toDouble())
    }

    /**
     * The discount applies only when full_price is positive and the item's full_reduce_filed names
     * this price type; otherwise the plain parsed amount is returned. The positive check also
     * keeps calculationPrice from dividing by zero.
     */
    private fun getFinalPrice(price: String, fullPrice: String, priceType: String, fullReduceFiled: String, fullReduceType: String, reducePrice: Double): Double {
        val finalPrice = getDouble(price, 0.0)
        if (getDouble(fullPrice, 0.0) > 0) {
            if (priceType == fullReduceFiled) {
                return calculationPrice(finalPrice, getDouble(fullPrice, 0.0), fullReduceType, reducePrice)
            }
        }
        return finalPrice
    }

    /**
     * "once" subtracts reducePrice a single time, and any other type subtracts it once per whole
     * multiple of fullPrice. With price 250, fullPrice 100 and reducePrice 20, "once" gives 230.
     * Any other type truncates 250/100 to 2 and gives 210.
     */
    private fun calculationPrice(price: Double, fullPrice: Double, fullReduceType: String, reducePrice: Double): Double {
        return if ("once" == fullReduceType) {
            price - reducePrice
        } else {
            price - (price / fullPrice).toInt() * reducePrice
        }
    }
}
