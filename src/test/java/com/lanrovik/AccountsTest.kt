/*
 * Checks the phone and electricity account screens: listing, adding through the edit screen,
 * editing a loaded account, deleting, and the electricity form's checks before saving. Each test
 * stubs the account paths and opens the list in manage mode. It follows the started-for-result
 * intents into the edit screen, then asserts the fields posted to the store and del paths and that
 * the list reloads. A list with one account shows two rows, the second holding the add button.
 */
package com.lanrovik

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.lanrovik.activity.EditElectricAccountActivity
import com.lanrovik.activity.EditMyAccountActivity
import com.lanrovik.activity.ElectricAccountListActivity
import com.lanrovik.activity.MyAccountListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
class AccountsTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    /**
     * Idles the looper inside the wait so that each retry lays out new adapter data. It returns
     * only once exactly count children exist, so a list still showing old rows is not taken.
     */
    private fun rows(activity: Activity, count: Int): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { shadowOf(Looper.getMainLooper()).idle(); list.childCount == count }
        return list
    }

    /**
     * Reified, so the activity class comes from the type argument. setup() drives the screen to
     * resumed.
     */
    private inline fun <reified A : Activity> open(intent: Intent) = Robolectric.buildActivity(A::class.java, intent).setup().get()

    /**
     * Typed findViewById, with the view type chosen by the caller at each use.
     */
    private fun <T : View> Activity.view(id: Int): T = findViewById(id)

    @Test
    fun phoneAccountsAreListedAddedEditedAndDeleted() {
        backend.ok("api/phonepay2/account/index", """{"list":[{"id":"1","phone":"13800000001","tips":"我的手机","mobile_type":"yd"}]}""")
        backend.ok("api/phonepay2/account/info", """{"id":"1","phone":"13800000001","mark":"我的手机","mobile_address_type":"北京 移动"}""")
        // store and del take full bodies with errcode and errmsg, because their messages are shown
        // as toasts.
        backend.answer("api/phonepay2/account/store", """{"errcode":200,"errmsg":"保存成功","data":{}}""")
        backend.answer("api/phonepay2/account/del", """{"errcode":200,"errmsg":"删除成功","data":{}}""")
        val accounts = open<MyAccountListActivity>(Intent(app, MyAccountListActivity::class.java)
            .putExtra("showBack", "show").putExtra("type", "manage"))
        // Two rows: the one account and the add row after it.
        val list = rows(accounts, 2)
        assertEquals("13800000001", list.getChildAt(0).findViewById<TextView>(R.id.titleTextView).text.toString())

        list.getChildAt(1).findViewById<View>(R.id.addTextView).performClick()
        // The for-result record is kept so that its intent can be matched in receiveResult below.
        val add = shadowOf(accounts).nextStartedActivityForResult
        val adding = open<EditMyAccountActivity>(add.intent)
        adding.view<EditText>(R.id.inputNumberView).setText("13900000002")
        adding.view<EditText>(R.id.inputNameView).setText("妈妈")
        adding.view<View>(R.id.confirmTextView).performClick()
        waitFor { adding.isFinishing }
        // A new account is saved with an empty id, along with the typed number and note.
        assertEquals(listOf("", "13900000002", "妈妈"), backend.sent("api/phonepay2/account/store").let { listOf(it["id"], it["phone"], it["mark"]) })
        // Handing the result back makes the list ask index again, which the next wait counts.
        shadowOf(accounts).receiveResult(add.intent, shadowOf(adding).resultCode, shadowOf(adding).resultIntent)
        waitFor { backend.paths().count { it == "/api/phonepay2/account/index" } == 2 }

        // Clicking an account row opens the edit screen for it, and the info answer fills its
        // fields.
        rows(accounts, 2).getChildAt(0).performClick()
        val editing = open<EditMyAccountActivity>(shadowOf(accounts).nextStartedActivityForResult.intent)
        waitFor { editing.view<EditText>(R.id.inputNameView).text.toString() == "我的手机" }
        // In edit mode the title switches to the edit heading.
        assertEquals("编辑账号", editing.view<TextView>(R.id.centerText).text.toString())
        // Deleting from the edit screen posts the account id to del, finishes the screen and
        // toasts del's errmsg.
        editing.view<View>(R.id.deleteTextView).performClick()
        waitFor { editing.isFinishing }
        assertEquals("1", backend.sent("api/phonepay2/account/del")["id"])
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun electricAccountsAreListedAddedEditedAndDeleted() {
        // One account JSON serves both the list and the info answer, so the edit screen shows the
        // same data.
        val account = """{"id":"7","nickname":"家","account":"0101234567","ele_type":"gjdw","res_type":"zz","province_id":"11",
            "city_id":"1101","province":{"id":"11","name":"北京市"},"city":{"id":"1101","name":"北京市"},"tips":"北京市"}"""
        backend.ok("api/shjf2/account/index", """{"list":[$account]}""")
        backend.ok("api/shjf2/account/info", account)
        backend.answer("api/shjf2/account/store", """{"errcode":200,"errmsg":"保存成功","data":{}}""")
        backend.answer("api/shjf2/account/del", """{"errcode":200,"errmsg":"删除成功","data":{}}""")
        val accounts = open<ElectricAccountListActivity>(Intent(app, ElectricAccountListActivity::class.java)
            .putExtra("showBack", "show").putExtra("type", "manage"))
        val list = rows(accounts, 2)

        list.getChildAt(1).findViewById<View>(R.id.addTextView).performClick()
        val adding = open<EditElectricAccountActivity>(shadowOf(accounts).nextStartedActivityForResult.intent)
        adding.view<EditText>(R.id.inputAccountView).setText("0207654321")
        adding.view<EditText>(R.id.inputUserName).setText("店")
        adding.view<View>(R.id.confirmTextView).performClick()
        waitFor { adding.isFinishing }
        // A new account is sent with ele_type gjdw although no grid was picked.
        assertEquals(listOf("", "0207654321", "店", "gjdw"),
            backend.sent("api/shjf2/account/store").let { listOf(it["id"], it["account"], it["nickname"], it["ele_type"]) })

        // A row's edit area opens the edit screen for that account.
        list.getChildAt(0).findViewById<View>(R.id.editRootLayout).performClick()
        val editing = open<EditElectricAccountActivity>(shadowOf(accounts).nextStartedActivityForResult.intent)
        waitFor { editing.view<EditText>(R.id.inputAccountView).text.toString() == "0101234567" }
        // The address line joins the province and city names.
        assertEquals("北京市北京市", editing.view<TextView>(R.id.choiceAddressView).text.toString())
        editing.view<View>(R.id.confirmTextView).performClick()
        waitFor { editing.isFinishing }
        // Saving unchanged sends the loaded id and the province and city ids back.
        assertEquals(listOf("7", "11", "1101"), backend.sent("api/shjf2/account/store").let { listOf(it["id"], it["province_id"], it["city_id"]) })

        // Deleting from the row posts to del and then reloads the list.
        list.getChildAt(0).findViewById<View>(R.id.deleteRootLayout).performClick()
        waitFor { backend.paths().count { it == "/api/shjf2/account/index" } == 2 }
        assertEquals("7", backend.sent("api/shjf2/account/del")["id"])
        // The del request comes before the last index request, which shows the reload follows the
        // delete.
        assertTrue(backend.paths().indexOf("/api/shjf2/account/del") < backend.paths().lastIndexOf("/api/shjf2/account/index"))
    }

    @Test
    fun anElectricAccountNeedsItsNumberNameAndOnTheSouthernGridItsCheckDigits() {
        // Opened in add mode with no stubs, so any request would show up in paths().
        val adding = open<EditElectricAccountActivity>(Intent(app, EditElectricAccountActivity::class.java)
            .putExtra("showBack", "show").putExtra("type", "add"))
        val save = adding.view<View>(R.id.confirmTextView)

        // Each click toasts the first missing field, and the field is then filled in for the next
        // check.
        save.performClick()
        assertEquals("请输入户号", ShadowToast.getTextOfLatestToast())
        adding.view<EditText>(R.id.inputAccountView).setText("0207654321")
        save.performClick()
        assertEquals("请输入户号备注", ShadowToast.getTextOfLatestToast())
        adding.view<EditText>(R.id.inputUserName).setText("店")
        // The second tab shows the check-type block, which makes the last six ID digits required.
        adding.view<View>(R.id.titleLayoutTwo).performClick()
        assertEquals(View.VISIBLE, adding.view<View>(R.id.checkTypeRootLayout).visibility)
        save.performClick()
        assertEquals("请输入证件后6位", ShadowToast.getTextOfLatestToast())

        // Idling runs any queued work first, so an empty path list proves that no save was sent.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<String>(), backend.paths())
    }
}
