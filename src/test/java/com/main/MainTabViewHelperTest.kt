/*
 * Robolectric tests of MainTabViewHelper.getMainTabView. It turns a bottom-tab bean into a
 * fragment and a header colour, handed back through a MainTabViewCallBack. tabView builds the bean
 * from JSON with Gson and captures the callback's result, and the test fails if no fragment was
 * delivered before the call returns. One test maps every tab type, plus an unknown one, to its
 * fragment class. The other checks that arguments from one build do not carry over to the next.
 */
package com.main

import androidx.fragment.app.Fragment
import com.base.fragment.EmptyFragment
import com.belnelio.fragment.ChatGptChatRootFragment
import com.belravik.fragment.BelraVikRootFragment
import com.beltara.fragment.LifeRechargeRootFragment
import com.beltara.fragment.PersonalCenterFragment
import com.cyvenia.oem.R
import com.dalrano.fragment.DouYinRootFragment
import com.draderia.fragment.NearShopFriendPayRootFragment
import com.draderia.fragment.NearShopMerchantListRootFragment
import com.google.gson.Gson
import com.landalix.fragment.OilRootFragment
import com.login.fragment.LoginRootFragment
import com.lordeno.fragment.TaskCenterRootFragment
import com.main.bean.BottomTabLayoutBean
import com.main.utils.MainTabViewCallBack
import com.main.utils.MainTabViewHelper
import com.ralvevio.fragment.RalveVioClassifyListRootFragment
import com.rongclound.fragment.MainConversationListRootFragment
import com.task.fragment.TaskRootFragment
import com.telrozo.fragment.TelroZoRootFragment
import com.travel.fragment.TravelRootFragment
import com.webview.fragment.CommonWebViewRootFragment
import com.zalrolio.fragment.KtvOrderRootFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainTabViewHelperTest {

    /** The last fragment that tabView built. */
    private var builtFragment: Fragment? = null

    /** The fragment and top colour MainTabViewHelper builds for a bottom tab of this type. */
    private fun tabView(type: String, funcArg: String = """{"url":"http://localhost/"}"""): Pair<Class<*>, Int> {
        // The default func_arg supplies a url, so every type in the table gets one.
        val bean = Gson().fromJson("""{"type":"$type","func_arg":$funcArg}""", BottomTabLayoutBean::class.java)
        var built: Pair<Class<*>, Int>? = null
        // The callback has to run before getMainTabView returns. built!! fails the test if it did
        // not, and fragment!! fails it if the fragment was null.
        MainTabViewHelper.getMainTabView(RuntimeEnvironment.getApplication(), 0, bean, object : MainTabViewCallBack {
            override fun back(fragment: Fragment?, color: Int) {
                builtFragment = fragment
                built = fragment!!.javaClass to color
            }
        })
        return built!!
    }

    @Test
    fun eachTabTypeBuildsItsFragment() {
        val fragments = mapOf(
            "sys_login_view" to LoginRootFragment::class.java,
            "personal_view" to PersonalCenterFragment::class.java,
            "webview" to CommonWebViewRootFragment::class.java,
            "im_chat_view" to MainConversationListRootFragment::class.java,
            "dy_index" to DouYinRootFragment::class.java,
            "video_member_view" to BelraVikRootFragment::class.java,
            "oil_view" to OilRootFragment::class.java,
            "sys_paygas_view" to LifeRechargeRootFragment::class.java,
            "chatgpt_chatlist" to ChatGptChatRootFragment::class.java,
            "tbk_view" to TelroZoRootFragment::class.java,
            "lianlianlv" to TravelRootFragment::class.java,
            "ad_task" to TaskCenterRootFragment::class.java,
            "sys_adtaskv1_view" to TaskRootFragment::class.java,
            "ct_ralvevio_classmain" to RalveVioClassifyListRootFragment::class.java,
            "aroundshop_view" to NearShopMerchantListRootFragment::class.java,
            "ashop_friend_pay" to NearShopFriendPayRootFragment::class.java,
            "ktv_order" to KtvOrderRootFragment::class.java,
            "sysurl" to EmptyFragment::class.java,
            "no_such_type" to EmptyFragment::class.java,
        )

        // Comparing whole maps of class names reports every mismatched type in one failure,
        // instead of stopping at the first.
        assertEquals(fragments.mapValues { it.value.name }, fragments.mapValues { tabView(it.key).first.name })
        // The shop tab takes its header colour from its content (-1); the others bring their own.
        assertEquals(-1 to R.color.douYinTopColor, tabView("tbk_view").second to tabView("dy_index").second)
    }

    @Test
    fun aTabWithoutArgumentsKeepsNoneOfTheLastTabsArguments() {
        // The first build passes item_id 9. The second passes a null func_arg and must come back
        // with an empty item_id, not 9.
        tabView("tbk_detail", """{"item_id":"9"}""")
        tabView("tbk_detail", "null")
        assertEquals("", builtFragment!!.requireArguments().getString("item_id"))
    }
}
