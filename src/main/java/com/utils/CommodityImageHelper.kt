/*
 * Builds SpannableStrings that draw an icon in front of a message, used to mark commodity and
 * status text. Each method puts two spaces before msg, loads a mipmap drawable, sizes it to its
 * intrinsic dimensions and places a MyImageSpan over the first character only. The image therefore
 * replaces the first space, and the second space stays as a gap before the text. The two
 * flag-based methods map exact flag strings to drawables, and any other flag falls back to a
 * default drawable, so they never fail on an unknown flag.
 */
package com.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import com.cyvenia.oem.R

/**
 * 商品样式的一些工具
 */
object CommodityImageHelper {

    /**
     * 设置商品状态样式
     */
    fun setCommodityLeftImage(
        context: Context,
        flag: String,
        msg: String,
    ): SpannableString {
        // For msg "abc" this gives "  abc", five characters long; the span set below over 0..1
        // covers only index 0.
        val ss = SpannableString("  $msg")
        // Matching compares whole strings and is case-sensitive; an empty or unlisted flag takes
        // the else branch.
        val d = when (flag) {
            "0" -> context.resources.getDrawable(R.mipmap.commodity_icon_taobao)
            "1" -> context.resources.getDrawable(R.mipmap.commodity_icon_tianmao)
            "2" -> context.resources.getDrawable(R.mipmap.commodity_icon_jingdong)
            "3" -> context.resources.getDrawable(R.mipmap.commodity_icon_pinduoduo)
            "4" -> context.resources.getDrawable(R.mipmap.commodity_icon_mogujie)
            "5" -> context.resources.getDrawable(R.mipmap.commodity_icon_suning)
            "100" -> context.resources.getDrawable(R.mipmap.commodity_icon_qianggou)
            "douYin" -> context.resources.getDrawable(R.mipmap.commodity_icon_dou_yin)
            "charge" -> context.resources.getDrawable(R.mipmap.video_status_bg_charge)
            "purchased" -> context.resources.getDrawable(R.mipmap.video_status_bg_purchased)
            "free" -> context.resources.getDrawable(R.mipmap.video_status_bg_free)
            else -> context.resources.getDrawable(R.mipmap.commodity_icon_taobaotianmao)
        }
        // A Drawable starts with zero-sized bounds and would draw nothing, so it is set to the
        // mipmap's own width and height.
        d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight) //设置边界
        val span = MyImageSpan(d)
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the image span from growing when text is inserted at
        // either edge of the range.
        ss.setSpan(span, 0, 1,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ss
    }

    /**
     * 设置商品背景类型
     */
    fun setCommodityLeftBGImage(
        context: Context,
        flag: String,
        msg: String,
    ): SpannableString {
        val ss = SpannableString("  $msg")
        // This method has fewer cases than setCommodityLeftImage, and its fallback is the same
        // drawable as flag "0", so an unknown flag looks the same as "0".
        val d = when (flag) {
            "0" -> context.resources.getDrawable(R.mipmap.commodity_taobao)
            "1" -> context.resources.getDrawable(R.mipmap.commodity_tianmao)
            "2" -> context.resources.getDrawable(R.mipmap.commodity_jingdong)
            "3" -> context.resources.getDrawable(R.mipmap.commodity_pinduoduo)
            "4" -> context.resources.getDrawable(R.mipmap.commodity_mogujie)
            else -> context.resources.getDrawable(R.mipmap.commodity_taobao)
        }
        d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight) //设置边界
        val span = MyImageSpan(d)
        ss.setSpan(span, 0, 1,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ss
    }

    /**
     * 设置商品带圆型半包邮
     */
    fun setCommodityFreeMailImage(
        context: Context,
        msg: String,
    ): SpannableString {
        val ss = SpannableString("  $msg")
        // There is no flag here; every call uses this one drawable.
        val d = context.resources.getDrawable(R.mipmap.free_mail)
        d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight) //设置边界
        val span = MyImageSpan(d)
        ss.setSpan(span, 0, 1,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ss
    }

    /** 获取能赚钱标
     *
     */
    fun setCommodityEarnImage(
        context: Context,
        msg: String,
    ): SpannableString {
        val ss = SpannableString("  $msg")
        val d = context.resources.getDrawable(R.mipmap.earn_image)
        d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight) //设置边界
        val span = MyImageSpan(d)
        // Only index 0 is covered, so a TextView shows the image, then one space, then msg.
        ss.setSpan(span, 0, 1,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ss
    }

}
