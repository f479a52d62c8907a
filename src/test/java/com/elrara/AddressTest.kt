/*
 * Tests the area picker and the saved-address list. ChoiceAddressActivity loads provinces, cities
 * and counties through repeated getarealist requests, with an empty aid for provinces and the
 * parent id after that. It shows the chosen names joined in addressTextView and returns a
 * ChoiceAddressBean on confirm. AddressListActivity returns the chosen saved address as string
 * extras. One stubbed reply answers every level until it is replaced, so expected names repeat: in
 * 广东广东 the city list gets the same two rows as the province list.
 */
package com.elrara

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.elrara.activity.AddressListActivity
import com.elrara.activity.ChoiceAddressActivity
import com.elrara.bean.ChoiceAddressBean
import com.lanrovik.activity.ElectricRechargeActivity
import org.junit.Assert.assertEquals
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

@RunWith(RobolectricTestRunner::class)
class AddressTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    /**
     * Idles the main looper on each check so that posted list updates run, and returns the list
     * once it shows exactly count rows.
     */
    private fun rows(list: RecyclerView, count: Int): RecyclerView {
        waitFor { shadowOf(Looper.getMainLooper()).idle(); list.childCount == count }
        return list
    }

    @Test
    fun aProvinceAndCityChosenReachTheElectricRechargeScreen() {
        backend.ok("api/shjf2/index/index", "{}")
        backend.ok("api/common/getarealist", """[{"id":"44","name":"广东"},{"id":"4401","name":"广州"}]""")
        val recharge = Robolectric.buildActivity(ElectricRechargeActivity::class.java,
            Intent(app, ElectricRechargeActivity::class.java).putExtra("showBack", "show")).setup().get()
        recharge.findViewById<View>(R.id.choiceAddressLayout).performClick()
        val choose = shadowOf(recharge).nextStartedActivityForResult
        // choiceNumber 2 asks for a province and a city only.
        assertEquals(2, choose.intent.getIntExtra("choiceNumber", 0))

        val choice = Robolectric.buildActivity(ChoiceAddressActivity::class.java, choose.intent).setup().get()
        val address = choice.findViewById<TextView>(R.id.addressTextView)
        // The province and the first city both come from the one reply, whose first row is 广东,
        // giving 广东广东.
        waitFor { address.text.toString() == "广东广东" }
        // With two levels the county list stays hidden.
        assertEquals(View.GONE, choice.findViewById<View>(R.id.countyRecyclerView).visibility)
        rows(choice.findViewById(R.id.cityRecyclerView), 2).getChildAt(1).performClick()
        assertEquals("广东广州", address.text.toString())
        // The first request had an empty aid for provinces, and the second had aid 44, the first
        // province's id.
        assertEquals(listOf("", "44"), backend.server.requests().filter { it.path == "/api/common/getarealist" }.map { it.fields["aid"] })
        choice.findViewById<View>(R.id.confirmTextView).performClick()
        // Hands the picker's result code and intent to the recharge screen as the answer to its
        // request.
        shadowOf(recharge).receiveResult(choose.intent, shadowOf(choice).resultCode, shadowOf(choice).resultIntent)

        assertEquals("广东广州", recharge.findViewById<TextView>(R.id.choiceAddressView).text.toString())
    }

    @Test
    fun aTwoLevelPickHandsBackTheCityNotACounty() {
        backend.ok("api/common/getarealist", """[{"id":"44","name":"广东"},{"id":"4401","name":"广州"}]""")
        val choice = Robolectric.buildActivity(ChoiceAddressActivity::class.java,
            Intent(app, ChoiceAddressActivity::class.java).putExtra("choiceNumber", 2)).setup().get()
        rows(choice.findViewById(R.id.cityRecyclerView), 2).getChildAt(1).performClick()
        // time for any further answer to arrive
        repeat(50) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        choice.findViewById<View>(R.id.confirmTextView).performClick()

        val bean = shadowOf(choice).resultIntent.getSerializableExtra("choiceAddressData") as ChoiceAddressBean
        // In a two-level pick the city is also the last id, and the county name stays empty.
        assertEquals(listOf("4401", "4401", "", "广东广州"), listOf(bean.cityId, bean.lastId, bean.countyName, bean.address))
    }

    @Test
    fun aProvinceTappedWhileTheFormerOnesAreasAreComingShowsItsOwnCity() {
        val looper = shadowOf(Looper.getMainLooper())
        backend.ok("api/common/getarealist", """[{"id":"44","name":"广东"},{"id":"45","name":"广西"}]""")
        val choice = Robolectric.buildActivity(ChoiceAddressActivity::class.java, Intent(app, ChoiceAddressActivity::class.java)).setup().get()
        // Waiting for the county list first ensures the initial load of all three levels, each
        // from the one reply, has finished.
        rows(choice.findViewById(R.id.countyRecyclerView), 2)
        val provinces = rows(choice.findViewById(R.id.provinceRecyclerView), 2)
        // each answer serves as the one city of the province and the one county of that city
        backend.ok("api/common/getarealist", """[{"id":"4401","name":"广州"}]""")
        // Tapping 广东 requests its areas, which now get the 广州 reply.
        provinces.getChildAt(0).performClick()
        looper.idle()
        // an answer for 广东 has come, not yet shown, when 广西 is tapped
        val end = System.currentTimeMillis() + 10_000
        // Waits until something has been posted to the main looper, the sign that a reply for 广东
        // is pending there.
        while (looper.isIdle && System.currentTimeMillis() < end) Thread.sleep(10)
        // From here on, the city and county requests for 广西 both get 南宁.
        backend.ok("api/common/getarealist", """[{"id":"4501","name":"南宁"}]""")
        // Only one queued task runs before the tap, so later steps of the 广东 load are still
        // pending when 广西 is chosen.
        looper.runOneTask()
        provinces.getChildAt(1).performClick()
        fun chosen(): ChoiceAddressBean {
            choice.findViewById<View>(R.id.confirmTextView).performClick()
            return shadowOf(choice).resultIntent.getSerializableExtra("choiceAddressData") as ChoiceAddressBean
        }
        // runCatching keeps a timeout from failing here, so the assertion below reports the bean
        // actually returned. Each poll clicks confirm again to refresh the result.
        runCatching { waitFor { chosen().address == "广西南宁南宁" } }

        val bean = chosen()
        // The late 广东 answer must not overwrite the province or city chosen for 广西.
        assertEquals(listOf("45", "4501", "广西南宁南宁"), listOf(bean.provinceId, bean.cityId, bean.address))
    }

    @Test
    fun aSavedAddressIsListedAndHandedBackWhenChosen() {
        backend.ok("api/user/addresslist", """[{"id":"3","uname":"张三","mobile":"13800000001","address_des":"北京市东城区1号"}]""")
        val screen = Robolectric.buildActivity(AddressListActivity::class.java,
            Intent(app, AddressListActivity::class.java).putExtra("from", "choice")).setup().get()

        // With from set to choice, tapping a row finishes the screen with that address as its
        // result.
        val row = rows(screen.findViewById(R.id.recyclerView), 1).getChildAt(0)
        assertEquals("北京市东城区1号", row.findViewById<TextView>(R.id.summaryTextView).text.toString())
        row.performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val result = shadowOf(screen).resultIntent
        // Each extra maps a field of the list reply: id, uname, mobile and address_des.
        assertEquals(listOf("3", "张三", "13800000001", "北京市东城区1号"),
            listOf("addressId", "addressUserName", "addressUserTel", "addressName").map { result.getStringExtra(it) })
    }

    @Test
    fun noAddressCanBeConfirmedWhenTheServerSendsNone() {
        // The error reply leaves every area list empty.
        backend.answer("api/common/getarealist", """{"errcode":500,"errmsg":"地区服务不可用","data":[]}""")
        val choice = Robolectric.buildActivity(ChoiceAddressActivity::class.java, Intent(app, ChoiceAddressActivity::class.java)).setup().get()
        waitFor { ShadowToast.getTextOfLatestToast() == "地区服务不可用" }

        choice.findViewById<View>(R.id.confirmTextView).performClick()

        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast())
        // With nothing chosen, confirm only shows a toast and the picker stays open.
        assertEquals(false, choice.isFinishing)
    }
}
