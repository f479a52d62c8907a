/*
 * Tests the gas station screens with Robolectric and replies set on the Backend rule. It covers
 * the station list with its oil type and sort choices, opening a station's pay page and its map
 * navigation, and keyword search with its history. Every test starts from the banner, oil and list
 * replies set in answers(). List requests are counted to tell when a change of sort or oil has
 * reloaded the list. Requests are checked by the fields the screens posted, and results by row
 * titles and started intents.
 */
package com.landalix

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.landalix.activity.OilSearchActivity
import com.landalix.activity.OilSearchResultActivity
import com.landalix.activity.OilTwoActivity
import com.utils.PreferenceHelper
import com.webview.activity.CommonWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.Backend
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class GasStationTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    private val stations = """[
        {"gas_id":"1","gas_name":"东环加油站","gas_address":"东环路18号","gas_address_longitude":"116.4","gas_address_latitude":"39.91","distance":"1.2","price":"6.85"},
        {"gas_id":"2","gas_name":"北城加油站","gas_address":"北城大道6号","gas_address_longitude":"116.42","gas_address_latitude":"39.95","distance":"3.5","price":"6.79"}]"""

    @Before
    fun answers() {
        // the user turned the location prompt down before: the list is asked for at 0.0, 0.0
        PreferenceHelper.getInstance(app).put("remindOpenLocationPermission", false)
        // Replies shared by all tests; a test replaces one only when it needs a different answer.
        backend.ok("api/gas/banner", "[]")
        // def_oil_no 92 is the oil asked for first and def_oil_name 92# is its label; the single
        // group holds 92# and 95#.
        backend.ok("api/gas/oil", """{"def_oil_no":"92","def_oil_name":"92#","oil_on_list":[
            {"oil_type_name":"汽油","oil_list":[{"oil_no":"92","oil_name":"92#"},{"oil_no":"95","oil_name":"95#"}]}]}""")
        backend.ok("api/gas/list", stations)
    }

    private fun gasStations(): Activity =
        Robolectric.buildActivity(OilTwoActivity::class.java, opened { OilTwoActivity.startActivity(it) }).setup().get()

    private fun rows(list: RecyclerView) = list.rows()

    /** The station names the list shows (none while it shows its empty view). */
    private fun names(activity: Activity) = rows(activity.findViewById(R.id.recyclerView))
        .mapNotNull { it.findViewById<TextView>(R.id.titleTextView)?.text?.toString() }

    /**
     * Counts every list request made so far; each reload adds one, so after the first load the
     * count is 1.
     */
    private fun listRequests() = backend.paths().count { it == "/api/gas/list" }

    @Test
    fun nearbyStationsOfTheDefaultOilAreListedByDistance() {
        val activity = gasStations()

        waitFor { names(activity) == listOf("东环加油站", "北城加油站") }
        assertEquals("92#", activity.findViewById<TextView>(R.id.typeTextView).text.toString())
        // The first load asks for page 1 of oil 92, sorted by distance, with no keyword and the
        // 0.0 position.
        assertEquals(mapOf("page" to "1", "oil_no" to "92", "sort" to "dis", "lng" to "0.0", "lat" to "0.0", "keyword" to ""),
            backend.sent("api/gas/list").filterKeys { it in setOf("page", "oil_no", "sort", "lng", "lat", "keyword") })
    }

    @Test
    fun sortingByPriceAndChoosingAnOilReloadFromTheFirstPage() {
        val activity = gasStations()
        waitFor { names(activity).size == 2 }

        activity.findViewById<View>(R.id.sortRootLayout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sortPriceView).performClick()
        // Waiting for both the second request and the two rows makes sure the reload has finished
        // before its fields are read.
        waitFor { listRequests() == 2 && names(activity).size == 2 }
        assertEquals("price" to "1", backend.sent("api/gas/list").let { it["sort"] to it["page"] })
        assertEquals("价格优先", activity.findViewById<TextView>(R.id.sortTextView).text.toString())

        activity.findViewById<View>(R.id.typeRootLayout).performClick()
        val groups = rows(ShadowDialog.getLatestDialog().findViewById(R.id.typeRecyclerView))
        // The oil dialog nests its lists: row 0 is the 汽油 group, and row 1 inside it is 95#.
        rows(groups[0].findViewById(R.id.typeRecyclerView))[1].findViewById<View>(R.id.titleTextView).performClick()
        waitFor { listRequests() == 3 && names(activity).size == 2 }
        // Choosing an oil keeps the price sort picked earlier.
        assertEquals(listOf("95", "price"), backend.sent("api/gas/list").let { listOf(it["oil_no"], it["sort"]) })
        assertEquals("95#", activity.findViewById<TextView>(R.id.typeTextView).text.toString())
    }

    @Test
    fun aStationOpensItsPayPageAndItsNavigationOpensTheMap() {
        backend.ok("api/gas/pay", """{"open_type":"webview","pay_url":"https://pay.example.com/gas?id=1","web_referer":"https://m.example.com"}""")
        val activity = gasStations()
        waitFor { names(activity).size == 2 }

        rows(activity.findViewById(R.id.recyclerView))[0].performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, page.component?.className)
        // With open_type webview, the station opens pay_url in the common web screen and passes
        // web_referer as referer.
        assertEquals("https://pay.example.com/gas?id=1" to "https://m.example.com", page.getStringExtra("url") to page.getStringExtra("referer"))
        // The pay request names the clicked station and the current oil.
        assertEquals("1" to "92", backend.sent("api/gas/pay").let { it["gas_id"] to it["oil_no"] })

        rows(activity.findViewById(R.id.recyclerView))[0].findViewById<View>(R.id.navigationLayout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.gaoDeMapBtn).performClick()
        val map = shadowOf(activity).nextStartedActivity
        assertEquals("com.autonavi.minimap", map.`package`)
        // The map intent takes its destination from the station's gas_address_latitude and
        // gas_address_longitude, which are 39.91 and 116.4 for the first station.
        assertEquals("39.91" to "116.4", map.data!!.getQueryParameter("dlat") to map.data!!.getQueryParameter("dlon"))
    }

    @Test
    fun theServersRefusalOfThePayPageIsShown() {
        backend.answer("api/gas/pay", """{"errcode":400,"errmsg":"该油站暂停营业","data":{}}""")
        val activity = gasStations()
        waitFor { names(activity).size == 2 }

        rows(activity.findViewById(R.id.recyclerView))[1].performClick()

        waitFor { ShadowToast.getTextOfLatestToast() == "该油站暂停营业" }
        // A refused pay reply toasts its errmsg and starts no screen.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun searchRefusesAnEmptyWordAndKeepsItsHistoryNewestFirst() {
        val controller = Robolectric.buildActivity(OilSearchActivity::class.java).setup()
        val search = controller.get()
        val input = search.findViewById<EditText>(R.id.searchInput)
        fun searchFor(word: String): Intent? {
            input.setText(word)
            search.findViewById<View>(R.id.searchBtn).performClick()
            return shadowOf(search).nextStartedActivity
        }

        // An empty word is refused by a toast and starts no result screen.
        assertEquals(null, searchFor(""))
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast())
        assertEquals("东环", searchFor("东环")!!.getStringExtra("keyWord"))
        searchFor("北城")
        // Searching 东环, 北城 and then 东环 again leaves the history as 北城 then 东环. A repeated word
        // keeps its earlier place and is stored only once.
        searchFor("东环")

        controller.pause().stop().restart().start().resume()
        val history = { rows(search.findViewById(R.id.historyRecyclerView)).map { (it as TextView).text.toString() } }
        assertEquals(listOf("北城", "东环"), history())
        search.findViewById<View>(R.id.clearHistoryLayout).performClick()
        // Clearing empties the shown history at once, without another restart.
        assertEquals(emptyList<String>(), history())
    }

    @Test
    fun searchResultsAreAskedForWithTheWord() {
        val intent = Intent(app, OilSearchResultActivity::class.java).putExtra("keyWord", "东环")
        val result = Robolectric.buildActivity(OilSearchResultActivity::class.java, intent).setup().get()

        waitFor { names(result) == listOf("东环加油站", "北城加油站") }
        // The keyword handed to the result screen is sent with the default oil 92 and shown again
        // in its search box.
        assertEquals("东环" to "92", backend.sent("api/gas/list").let { it["keyword"] to it["oil_no"] })
        assertEquals("东环", result.findViewById<EditText>(R.id.searchInput).text.toString())
    }

    @Test
    fun theServersErrorOnTheListIsShown() {
        backend.answer("api/gas/list", """{"errcode":500,"errmsg":"加油站服务繁忙","data":[]}""")
        val activity = gasStations()

        waitFor { ShadowToast.getTextOfLatestToast() == "加油站服务繁忙" }
        // After a list error, no station rows are shown.
        assertEquals(emptyList<String>(), names(activity))
    }
}
