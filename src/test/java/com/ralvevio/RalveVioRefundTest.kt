/*
 * Drives the refund application screen. It loads reasons from refundmsg into a dialog, takes a
 * photo through the image picker's activity result and uploads it to api/common/upload, then
 * submits the form to api/ralvevio/refund. The first test checks every field sent and that success
 * finishes the screen. The second checks two refusals. An empty amount is refused on the screen
 * with no request sent. A server refusal is toasted, and the screen stays open.
 */
package com.ralvevio

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.imagepicker.ImageShowPickerBean
import com.imagepicker.ImageShowPickerView
import com.ralvevio.activity.RalveVioApplyRefundActivity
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
import org.xutils.x
import testing.Backend
import testing.waitFor
import java.io.File

/** Applying for a refund of an order with a reason and a photo of proof. */
@RunWith(RobolectricTestRunner::class)
class RalveVioRefundTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    // The app's start initialises xUtils, which uploads the photos.
    @Before
    fun setUp() = x.Ext.init(app)

    /**
     * The money passed here fills the amount field: the first test sends refund_price "19.9"
     * without typing one.
     */
    private fun open(): RalveVioApplyRefundActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        RalveVioApplyRefundActivity.startActivity(caller, orderId = "O1001", money = "19.9")
        return Robolectric.buildActivity(RalveVioApplyRefundActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    @Test
    fun refundIsAppliedForWithTheChosenReasonAndTheUploadedPhoto() {
        // Choosing row 1 sends its reportCode "2" as refund_msg, while the field shows the title
        // "商品破损".
        backend.ok("api/ralvevio/refundmsg", """[{"reportCode":"1","title":"不想要了"},{"reportCode":"2","title":"商品破损"}]""")
        // The upload answers with an absolute URL on the stub server. The submitted images value
        // holds it without that base and with a leading comma.
        backend.ok("api/common/upload", """{"img_url":"${backend.server.url()}uploads/refund.png"}""")
        backend.answer("api/ralvevio/refund", """{"errcode":200,"errmsg":"申请已提交","data":{}}""")
        val activity = open()

        activity.tap(R.id.reasonTextView)
        // The dialog opens only after the reasons load. Until then, looking in the latest dialog
        // can throw, which runCatching turns into null.
        waitFor { runCatching { dialogView(R.id.recyclerView) }.getOrNull() != null }
        (dialogView(R.id.recyclerView) as RecyclerView).rowsOf(2)[1].performClick()
        assertEquals("商品破损", activity.shown(R.id.reasonTextView))

        // The file's contents do not matter; only its path goes back to the picker.
        val photo = File(app.cacheDir, "proof.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val picker = activity.v<ImageShowPickerView>(R.id.imageShowPickerView)
        // The picker's first cell starts the photo picker. Its result is fed back with the photo's
        // path under EXTRA_SELECTED_PHOTOS.
        picker.rowsOf(1)[0].performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("EXTRA_SELECTED_PHOTOS", arrayListOf(photo.path)))
        // The photo enters the picker's list once chosen; the upload is checked right after.
        waitFor { picker.getDataList<ImageShowPickerBean>().size == 1 }
        assertEquals("/api/common/upload", backend.paths().last { it.endsWith("/upload") })

        activity.v<EditText>(R.id.inputContentView).setText("杯盖裂了")
        activity.tap(R.id.confirmTextView)
        waitFor { ShadowToast.getTextOfLatestToast() == "申请已提交" }
        val sent = backend.sent("api/ralvevio/refund")
        // Each field is checked against its source: the extra's order id, the chosen reasonCode,
        // the prefilled amount, the typed text and the uploaded path.
        assertEquals(listOf("O1001", "2", "19.9", "杯盖裂了", ",uploads/refund.png"),
            listOf("order_id", "refund_msg", "refund_price", "content", "images").map { sent[it] })
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun anEmptyAmountIsRefusedAndTheServersRefusalIsShown() {
        backend.answer("api/ralvevio/refund", """{"errcode":400,"errmsg":"退款金额超出订单金额","data":{}}""")
        val activity = open()

        activity.v<EditText>(R.id.inputPriceView).setText("")
        activity.tap(R.id.confirmTextView)
        assertEquals("请输入退款金额", ShadowToast.getTextOfLatestToast())
        // The empty amount stops on the screen: no refund request reaches the backend.
        assertEquals(false, backend.paths().contains("/api/ralvevio/refund"))

        // An amount above the order's money still goes out, and the server's errmsg is what the
        // user sees.
        activity.v<EditText>(R.id.inputPriceView).setText("99")
        activity.tap(R.id.confirmTextView)
        waitFor { ShadowToast.getTextOfLatestToast() == "退款金额超出订单金额" }
        assertEquals(false, activity.isFinishing)
    }
}
