package com.ralvevio.utils

import android.content.Context

import androidx.fragment.app.Fragment

import com.ralvevio.activity.RalveVioCommodityDetailActivity
import com.ralvevio.activity.RalveVioCommodityDetailThreeActivity
import com.ralvevio.activity.RalveVioCommodityDetailTwoActivity
import com.ralvevio.fragment.RalveVioCommodityDetailRootFragment
import com.ralvevio.fragment.RalveVioCommodityDetailThreeRootFragment
import com.ralvevio.fragment.RalveVioCommodityDetailTwoRootFragment
import com.utils.StringHelper

/**
 * Chooses the commodity detail screen from two stored settings, keeping the Activity and Fragment
 * entry points on the same layout choice.
 */
object RalveVioCommodityDetailHelper {
    /**
     * showBack 为界面是否显示左侧返回键：”show” 显示
     * title 标题
     * from 来源
     * itemId 商品 id
     */
    fun toRalveVioCommodityDetail(
        context: Context?,
        showBack: String? = "show",
        title: String? = "商品详情",
        from: String? = "",
        itemId: String = ""
    ) {
        // Callers pass null for the values they leave at their default.
        val showBack = showBack ?: "show"
        val title = title ?: "商品详情"
        val from = from ?: ""
        // Only theme "0" looks at the detail type; any other theme value, including null or empty,
        // always opens the Three layout.
        if ("0" == StringHelper.getRalveVioThem(context)) {
            // Under theme "0", only type "2" selects the Two layout; every other value falls back
            // to the default layout.
            when(StringHelper.getRalveVioCommodityDetailType(context)){
                "2" ->{
                    RalveVioCommodityDetailTwoActivity.startActivity(context, showBack, title, from, itemId)
                }
                else ->{
                    RalveVioCommodityDetailActivity.startActivity(context, showBack, title, from, itemId)
                }
            }
        } else {
            RalveVioCommodityDetailThreeActivity.startActivity(context, showBack, title, from, itemId)
        }
    }

    /**
     * showBack 为界面是否显示左侧返回键：”show” 显示
     * title 标题  默认为商品详情
     * from 来源 默认为 ""
     * itemId 商品 id 默认为 ""
     * 返回与当前主题对应的商品详情 Fragment
     */
    fun toRalveVioCommodityDetailByFragment(
        context: Context?,
        showBack: String = "show",
        title: String = "商品详情",
        from: String = "",
        itemId: String = ""
    ): Fragment {
        // Must branch on the same values as toRalveVioCommodityDetail so a host embedding the
        // Fragment shows the same layout as the Activity.
        when{
            "0" == StringHelper.getRalveVioThem(context) ->{
                return when(StringHelper.getRalveVioCommodityDetailType(context)){
                    "2" ->{
                        RalveVioCommodityDetailTwoRootFragment.newInstance(showBack, title, itemId, from)
                    }
                    else ->{
                        RalveVioCommodityDetailRootFragment.newInstance(showBack, title, itemId, from)

                    }
                }
            }
            else ->{
               return RalveVioCommodityDetailThreeRootFragment.newInstance(showBack, title, itemId, from)
            }
        }
    }

}
