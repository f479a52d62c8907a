package com.ixbevan

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.base.bean.CommonTabLayoutTitleBean
import com.cyvenia.oem.R
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * A tab bar of the titles over the pager, a line under the selected one; a tapped title turns the
 * pager and [pageListener] gets its index. Colours are resource ids. A size of 0 keeps the default
 * (text 15sp, line 3dp high); [lineWidth] above 0 gives the line that width (dp), else it spans the
 * tab, or the text with [lineWrap]. [isBold] sets the selected title bold; [isCenter] shares the
 * width out among the tabs.
 */
fun MagicIndicator.initMagicIndicator(
    context: Context?,
    titleDataList: List<CommonTabLayoutTitleBean>,
    viewPager: ViewPager?,
    normalColor: Int = R.color.gray_6,
    selectColor: Int = R.color.main_color,
    textSize: Float = 0f,
    selectTextSize: Float = 0f,
    isBold: Boolean = false,
    bgColor: Int = R.color.white,
    lineHeight: Double = 0.0,
    lineWidth: Double = 0.0,
    roundRadius: Double = 0.0,
    lineColor: Int = R.color.main_color,
    isCenter: Boolean = false,
    lineWrap: Boolean = false,
    pageListener: (Int) -> Unit = {}
) {
    val ctx = context!!
    setBackgroundColor(ContextCompat.getColor(ctx, bgColor))
    setNavigator(CommonNavigator(ctx).apply {
        setAdjustMode(isCenter)
        adapter = object : CommonNavigatorAdapter() {
            override fun getCount() = titleDataList.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView =
                titleView(context, titleDataList[index].titleName, normalColor, selectColor,
                    if (textSize > 0) textSize else 15f, if (selectTextSize > 0) selectTextSize else if (textSize > 0) textSize else 15f, isBold
                ).apply {
                    setOnClickListener {
                        viewPager?.currentItem = index
                        pageListener(index)
                    }
                }

            override fun getIndicator(context: Context): IPagerIndicator = LinePagerIndicator(context).apply {
                setMode(when {
                    lineWidth > 0 -> LinePagerIndicator.MODE_EXACTLY
                    lineWrap -> LinePagerIndicator.MODE_WRAP_CONTENT
                    else -> LinePagerIndicator.MODE_MATCH_EDGE
                })
                if (lineHeight > 0) setLineHeight(UIUtil.dip2px(context, lineHeight).toFloat())
                if (lineWidth > 0) setLineWidth(UIUtil.dip2px(context, lineWidth).toFloat())
                setRoundRadius(UIUtil.dip2px(context, roundRadius).toFloat())
                setColors(ContextCompat.getColor(context, lineColor))
            }
        }
    })
}

/**
 * A page indicator with no titles: one bar per page in [normalColor], the current page's in
 * [selectColor]. [barWidth] and [barHeight] (dp) above 0 size the bars; 0 shares the width out and
 * keeps the bar 3dp high.
 */
fun MagicIndicator.initMagicIndicatorNoTab(
    context: Context?,
    titleDataList: List<String>,
    barWidth: Double = 0.0,
    barHeight: Double = 0.0,
    normalColor: Int = R.color.gray_F5,
    selectColor: Int = R.color.main_color
) {
    val ctx = context!!
    setBackgroundColor(ContextCompat.getColor(ctx, normalColor))
    setNavigator(CommonNavigator(ctx).apply {
        setAdjustMode(barWidth <= 0)
        adapter = object : CommonNavigatorAdapter() {
            override fun getCount() = titleDataList.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView = SimplePagerTitleView(context).apply {
                if (barWidth > 0) width = UIUtil.dip2px(context, barWidth)
            }

            override fun getIndicator(context: Context): IPagerIndicator = LinePagerIndicator(context).apply {
                if (barHeight > 0) setLineHeight(UIUtil.dip2px(context, barHeight).toFloat())
                setColors(ContextCompat.getColor(context, selectColor))
            }
        }
    })
}

/**
 * Titles over the pager where the selected one stands on the drawable [selectBg] (a filled, rounded
 * shape) in [selectColor]; the others show [normalColor] on [bgColor]. [paddingHorizontal] and
 * [paddingVertical] (dp) above 0 pad each title. A tapped title turns the pager and [pageListener]
 * gets its index.
 */
fun MagicIndicator.initMagicIndicatorTwo(
    context: Context?,
    titleDataList: List<CommonTabLayoutTitleBean>,
    viewPager: ViewPager?,
    normalColor: Int,
    selectColor: Int,
    bgColor: Int,
    isCenter: Boolean,
    selectBg: Int,
    paddingHorizontal: Int = 0,
    paddingVertical: Int = 0,
    pageListener: (Int) -> Unit = {}
) {
    val ctx = context!!
    setBackgroundColor(ContextCompat.getColor(ctx, bgColor))
    setNavigator(CommonNavigator(ctx).apply {
        setAdjustMode(isCenter)
        adapter = object : CommonNavigatorAdapter() {
            override fun getCount() = titleDataList.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView =
                object : SimplePagerTitleView(context) {
                    override fun onSelected(index: Int, totalCount: Int) {
                        super.onSelected(index, totalCount)
                        background = ContextCompat.getDrawable(context, selectBg)
                    }

                    override fun onDeselected(index: Int, totalCount: Int) {
                        super.onDeselected(index, totalCount)
                        background = ColorDrawable(ContextCompat.getColor(context, bgColor))
                    }
                }.apply {
                    text = titleDataList[index].titleName
                    setNormalColor(ContextCompat.getColor(context, normalColor))
                    setSelectedColor(ContextCompat.getColor(context, selectColor))
                    if (paddingHorizontal > 0 || paddingVertical > 0) {
                        setPadding(UIUtil.dip2px(context, paddingHorizontal.toDouble()), UIUtil.dip2px(context, paddingVertical.toDouble()),
                            UIUtil.dip2px(context, paddingHorizontal.toDouble()), UIUtil.dip2px(context, paddingVertical.toDouble()))
                    }
                    setOnClickListener {
                        viewPager?.currentItem = index
                        pageListener(index)
                    }
                }

            // The selected title's own background marks it.
            override fun getIndicator(context: Context): IPagerIndicator? = null
        }
    })
}

/** A named class: with kotlinx.android.synthetic's view cache on, an anonymous View subclass gets the cache twice and fails to load (pom.xml turns the cache off). */
private class TitleView(context: Context, private val normalSize: Float, private val selectSize: Float, private val bold: Boolean) :
    SimplePagerTitleView(context) {
    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, selectSize)
        if (bold) typeface = Typeface.DEFAULT_BOLD
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, normalSize)
        typeface = Typeface.DEFAULT
    }
}

private fun titleView(context: Context, title: String?, normalColor: Int, selectColor: Int, textSize: Float, selectTextSize: Float, isBold: Boolean) =
    TitleView(context, textSize, selectTextSize, isBold).apply {
        text = title
        setNormalColor(ContextCompat.getColor(context, normalColor))
        setSelectedColor(ContextCompat.getColor(context, selectColor))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
    }
