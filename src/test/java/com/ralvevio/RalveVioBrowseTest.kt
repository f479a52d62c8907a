/*
 * Robolectric tests for browsing the points mall: the home screens of both themes, class tabs and
 * lists, and search. A plain Activity called caller starts each screen through the app's own
 * helpers, and opened() builds whatever that caller started last. Which home activity opens
 * depends on the theme stored with setRalveVioThem. setUp stubs the index and item list that every
 * screen uses, and each test adds the class answers it needs. The assertions read the rows the
 * screens show and the form fields the backend recorded for the last request to a path.
 */
package com.ralvevio

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.base.bean.LayoutBean
import com.cyvenia.oem.R
import com.google.gson.Gson
import com.ralvevio.activity.RalveVioActivity
import com.ralvevio.activity.RalveVioCommodityClassifyActivity
import com.ralvevio.activity.RalveVioCommodityListActivity
import com.ralvevio.activity.RalveVioCommodityListTwoActivity
import com.ralvevio.activity.RalveVioSearchActivity
import com.ralvevio.activity.RalveVioTwoActivity
import com.ralvevio.fragment.RalveVioOtherTwoFragment
import com.ralvevio.fragment.RalveVioTwoRootFragment
import com.ralvevio.utils.RalveVioHelper
import com.utils.CommonClickHelper
import com.utils.StringHelper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.Backend
import testing.waitFor

/** The mall's home (both themes), its classes and its search. */
@RunWith(RobolectricTestRunner::class)
class RalveVioBrowseTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    /**
     * Only used to start screens. Each opened() call takes its next started intent off the queue.
     */
    private val caller = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * All items share score 200, sales 8 and stock 20. Only the id and title differ.
     */
    private fun item(id: String, title: String) = """{"id":"$id","title":"$title","score":"200","sales":"8","stock":"20","old_price":"0"}"""

    @Before
    fun setUp() {
        backend.ok("api/ralvevio/index", """{"show_home_class":"1","banner":[],"class_list":[{"id":"1","class_name":"家居"},{"id":"2","class_name":"数码"}],
            "limit_time":[{"time":"1700000000","title":"抢购中","list":[{"id":"102","title":"蓝牙耳机","stock":"100","sales":"25","limit_price":"9.9","price":"19.9"}]}],
            "hot_exchange":[${item("101", "保温杯")},${item("103", "帆布包")}]}""")
        backend.ok("api/ralvevio/items", """{"items":[${item("101", "保温杯")}]}""")
    }

    /**
     * Builds the activity of the given class from the caller's next started intent, so each start
     * must be matched by exactly one call.
     */
    private fun <T : Activity> opened(type: Class<T>): T = Robolectric.buildActivity(type, shadowOf(caller).nextStartedActivity).setup().get()

    @Test
    fun mallHomeShowsTheClassTabsAndTheHotAndListedItems() {
        StringHelper.setRalveVioThem(app, "1")
        backend.ok("api/ralvevio/itemclass", """[{"id":"0","class_name":"全部","children":[]},{"id":"1","class_name":"家居","children":[{"id":"11","class_name":"厨具"}]}]""")
        RalveVioHelper.toRalveVio(caller, "show", "商城")
        val home = opened(RalveVioTwoActivity::class.java)
        // the tabs, and with them the home page's views, come with the class answer
        waitFor { home.findViewById<RecyclerView>(R.id.hotRecyclerView) != null }
        assertEquals(listOf("保温杯", "帆布包"), home.v<RecyclerView>(R.id.hotRecyclerView).column(R.id.commodityTitleView, 2))
        // The class list and the index are both asked for class "0".
        assertEquals("0" to "0", backend.sent("api/ralvevio/itemclass")["cid"] to backend.sent("api/ralvevio/index")["cid"])
        // the class tab shows its sub-classes and, without a pull, its goods
        home.v<ViewPager>(R.id.viewPager).currentItem = 1
        // The class tab is a fragment nested in the root fragment, so it is reached through two
        // fragment managers.
        val classTab = home.supportFragmentManager.fragments.filterIsInstance<RalveVioTwoRootFragment>().single().childFragmentManager.fragments.filterIsInstance<RalveVioOtherTwoFragment>().single().requireView()
        assertEquals(listOf("厨具"), classTab.findViewById<RecyclerView>(R.id.classRecyclerView).column(R.id.titleTextView, 1))
        assertEquals(listOf("保温杯"), classTab.findViewById<RecyclerView>(R.id.recyclerView).column(R.id.commodityTitleView, 1))
        // Items are requested once for the home page (class 0) and once for the class tab (class
        // 1). Sorting ignores the order in which the two requests arrive.
        assertEquals(listOf("0", "1"), backend.server.requests().filter { it.path == "/api/ralvevio/items" }.mapNotNull { it.fields["class_id"] }.sorted())
    }

    @Test
    fun secondThemeListsLoadTheirGoodsOnOpenAndItsSearchStartsEmpty() {
        StringHelper.setRalveVioThem(app, "1")
        // A btn_group whose first control has func_key ralvevio_class and class_id "1". Clicking
        // index 0 opens the theme-two list for that class.
        CommonClickHelper.commonClickListener(caller, "btn_group", 0, Gson().fromJson("""{"type_arg":{"control":[{"name":"家居","func_key":"ralvevio_class",
            "need_login":0,"type_arg":{"btn_value":"家居"},"func_arg":{"class_id":"1"}}]}}""", LayoutBean::class.java))
        val list = opened(RalveVioCommodityListTwoActivity::class.java)
        assertEquals(listOf("保温杯"), list.v<RecyclerView>(R.id.recyclerView).column(R.id.commodityTitleView, 1))
        assertEquals("1", backend.sent("api/ralvevio/items")["class_id"])

        val search = Robolectric.buildActivity(RalveVioSearchActivity::class.java, Intent(app, RalveVioSearchActivity::class.java)).setup().get()
        // Opened with no extras, the search box is empty and the unfiltered list still loads.
        assertEquals("", search.shown(R.id.searchInput))
        assertEquals(listOf("保温杯"), search.v<RecyclerView>(R.id.recyclerView).column(R.id.commodityTitleView, 1))
        // Both q and class_id are sent, as empty strings.
        assertEquals("" to "", backend.sent("api/ralvevio/items").let { it["q"] to it["class_id"] })
    }

    @Test
    fun firstThemeHomeShowsClassesLimitedTimeAndHotItemsAndOpensAClass() {
        RalveVioHelper.toRalveVio(caller)
        val home = opened(RalveVioActivity::class.java)

        val classes = home.v<RecyclerView>(R.id.classRecyclerView)
        assertEquals(listOf("家居", "数码"), classes.column(R.id.commodityTitleText, 2))
        assertEquals(listOf("限量75件"), home.v<RecyclerView>(R.id.limitListRecyclerView).column(R.id.commodityNumberText, 1))
        assertEquals(listOf("保温杯", "帆布包"), home.v<RecyclerView>(R.id.hotRecyclerView).column(R.id.commodityTitleView, 2))
        // The second class row (id "2") is passed on as the class_id extra of the list screen.
        classes.rowsOf(2)[1].performClick()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(RalveVioCommodityListActivity::class.java.name to "2", next.component!!.className to next.getStringExtra("class_id"))
    }

    @Test
    fun searchSendsTheKeywordAndListsWhatComesBack() {
        val search = Robolectric.buildActivity(RalveVioSearchActivity::class.java, Intent(app, RalveVioSearchActivity::class.java)).setup().get()
        val list = search.v<RecyclerView>(R.id.recyclerView)
        // The unfiltered first listing comes in before the keyword is typed.
        list.rowsOf(1)

        search.v<EditText>(R.id.searchInput).setText("杯")
        search.tap(R.id.searchBtn)
        // Waits until the last items request carries the keyword, then checks what it listed.
        waitFor { backend.sent("api/ralvevio/items")["q"] == "杯" }
        assertEquals(listOf("保温杯"), list.column(R.id.commodityTitleView, 1))
    }

    @Test
    fun classesListTheFirstClassesItemsRefuseAnEmptySearchAndShowAServerError() {
        backend.ok("api/ralvevio/categorylist", """[{"id":"1","class_name":"家居"},{"id":"2","class_name":"数码"}]""")
        RalveVioCommodityClassifyActivity.startActivity(caller)
        val classes = opened(RalveVioCommodityClassifyActivity::class.java)

        assertEquals(listOf("保温杯"), classes.v<RecyclerView>(R.id.listRecyclerView).column(R.id.commodityTitleView, 1))
        // The classify screen loads the items of its first class, id "1", without any tap.
        assertEquals("1", backend.sent("api/ralvevio/items")["class_id"])
        // Searching with nothing typed is refused with a toast.
        classes.tap(R.id.searchTextView)
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast())

        StringHelper.setRalveVioThem(app, "1")
        // With the theme-two class list refused, its errmsg is shown as a toast.
        backend.answer("api/ralvevio/itemclass", """{"errcode":500,"errmsg":"商城未开放","data":[]}""")
        RalveVioTwoActivity.startActivity(caller)
        opened(RalveVioTwoActivity::class.java)
        waitFor { ShadowToast.getTextOfLatestToast() == "商城未开放" }
    }
}
