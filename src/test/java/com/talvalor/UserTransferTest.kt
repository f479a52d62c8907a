/*
 * Drives the transfer screen under Robolectric against a scripted backend. A helper opens the
 * screen the way its caller would and waits for the balance from the transfer settings. Each test
 * then types into the form, presses confirm, and checks the confirm dialog, the toast and the
 * fields the backend received. The first test follows a success through to the records screen; the
 * second covers the checks made on the device and a server error.
 */
package com.talvalor

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.talvalor.activity.UserTransferActivity
import com.talvalor.activity.UserTransferRecordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.Backend
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class UserTransferTest {
    @get:Rule
    val backend = Backend()

    /**
     * A plain host activity: the companion startActivity records its intent in this activity's
     * shadow, and that intent is then built into the real screen.
     */
    private val caller = Robolectric.buildActivity(Activity::class.java).setup().get()

    // as the "user_transfer_money" button opens it
    private fun transfer(): Activity {
        // The settings must be served before the screen is built, because it asks for them on
        // opening; the wait below matches the value field shown as the balance.
        backend.ok("api/transfer/config", """{"min":"1","value":"500","rate":"5"}""")
        UserTransferActivity.startActivity(caller, null, null, "money")
        // nextStartedActivity takes the intent that startActivity just queued, so the built screen
        // gets the extras the companion put in it.
        val activity = Robolectric.buildActivity(UserTransferActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        waitFor { text(activity, R.id.balanceTextView) == "500" }
        return activity
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    @Test
    fun transferIsSentAfterTheConfirmDialogAndTheRecordsShowTheServersLogs() {
        backend.answer("api/transfer/transfer", """{"errcode":200,"errmsg":"转账成功","data":{}}""")
        backend.ok("api/transfer/logs", """[{"mark":"转账给13900000000","createtime":"2024-05-01 10:00","money":"-200"}]""")
        val activity = transfer()
        type(activity, R.id.inputPhoneNumber, "13900000000")
        type(activity, R.id.inputMoneyView, "200")
        type(activity, R.id.inputCodeView, "1234")
        // The fee is a percentage of the amount. With rate 5, an amount of 200 gives -10.00, and
        // 200 minus 10 leaves ¥190.00. Both are shown while typing, before any request is made.
        assertEquals("-10.00" to "¥190.00", text(activity, R.id.serviceChargeView) to text(activity, R.id.finalMoneyView))

        // The first confirm only opens a dialog that echoes the recipient; the transfer is sent
        // from the dialog's own confirm button.
        activity.findViewById<View>(R.id.confirmTextView).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("13900000000", dialog.findViewById<TextView>(R.id.phoneNumberView).text.toString())
        dialog.findViewById<View>(R.id.confirmTextView).performClick()
        // On errcode 200 the screen finishes and toasts errmsg; sent returns the fields of the
        // latest request to that path.
        waitFor { activity.isFinishing }
        assertEquals("转账成功", ShadowToast.getTextOfLatestToast())
        val sent = backend.sent("api/transfer/transfer")
        assertEquals(listOf("money", "13900000000", "200", "1234"), listOf(sent["type"], sent["mobile"], sent["money"], sent["code"]))

        // rightLayout opens the records, whose logs request carries the same type as the transfer
        // and starts at page 1.
        activity.findViewById<View>(R.id.rightLayout).performClick()
        val records = Robolectric.buildActivity(UserTransferRecordActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val list = records.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.childCount > 0 }
        assertEquals("转账给13900000000", list.getChildAt(0).findViewById<TextView>(R.id.titleTextView).text.toString())
        assertEquals("money" to "1", backend.sent("api/transfer/logs").let { it["type"] to it["page"] })
    }

    @Test
    fun moreThanTheBalanceOrNoFriendIsRefusedAndAServerErrorKeepsTheScreen() {
        backend.answer("api/transfer/transfer", """{"errcode":400,"errmsg":"验证码错误","data":null}""")
        val activity = transfer()
        // 600 exceeds the balance of 500, so the screen toasts and empties the amount field
        // instead of keeping the value.
        type(activity, R.id.inputMoneyView, "600")
        assertEquals("您的可提现金额不足", ShadowToast.getTextOfLatestToast())
        assertEquals("", text(activity, R.id.inputMoneyView))

        type(activity, R.id.inputMoneyView, "100")
        type(activity, R.id.inputCodeView, "1234")
        // With no recipient the check stops before any dialog is built, so getLatestDialog stays
        // null.
        activity.findViewById<View>(R.id.confirmTextView).performClick()
        assertEquals("请输入对方手机号", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog() == null)

        type(activity, R.id.inputPhoneNumber, "13900000000")
        activity.findViewById<View>(R.id.confirmTextView).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmTextView).performClick()
        // errcode 400 shows errmsg as a toast but leaves the screen open, so the form can still be
        // corrected.
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(activity.isFinishing)
    }
}
