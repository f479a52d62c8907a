/*
 * Opens the membership page with open, after answering user/info and product/list through
 * backend.ok. The tests check what the page shows, which product and pay channel an order sends,
 * and how an activation code is checked before use. user takes chat_exptime as text: empty for
 * someone without membership, or a future Unix time in seconds for a member. The member case
 * changes the main button from opening to renewal.
 */
package com.belnelio

import android.view.View
import android.widget.EditText
import com.belnelio.activity.ChatGptChatMemberActivity
import com.cyvenia.oem.R
import com.utils.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.Backend
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class ChatGptChatMemberTest {
    @get:Rule
    val backend = Backend()

    private fun products() = backend.ok("api/chatgpt/product/list", """{"cdkeys_tip":"激活码可在活动中领取","product":[
        {"id":"1","exptime_title":"月卡","price":"30","old_price":"50","content":"<p>30天</p>"},
        {"id":"2","exptime_title":"年卡","price":"198","old_price":"600","content":"<p>365天</p>"}]}""")

    private fun user(chatExptime: String) =
        backend.ok("api/chatgpt/user/info", """{"user":{"id":"12","username":"小明","avatar":"","chat_exptime":"$chatExptime"}}""")

    @Test
    fun theChosenMembershipIsOrderedWithThePayChannelChosenAndThePageClosesOnceNothingIsLeftToPay() {
        // The pay dialog builds its channels from the stored payListData preference, so here it
        // offers balance payment only.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication())
            .put("payListData", """[{"pay_key":"balance","pay_name":"余额支付"}]""")
        user("")
        products()
        // pay_type none in the answer leaves nothing to pay. The page toasts errmsg and finishes
        // without opening a payment flow.
        backend.answer("api/chatgpt/order/create", """{"errcode":200,"errmsg":"开通成功","data":{"pay_type":"none","order_id":"55"}}""")
        val activity = open<ChatGptChatMemberActivity> { ChatGptChatMemberActivity.startActivity(it) }
        waitFor { "年卡" in shownTexts(activity) && "小明" in shownTexts(activity) }
        assertTrue(shownTexts(activity).containsAll(listOf("ID:12", "月卡", "¥30", "50", "¥198", "激活码可在活动中领取", "立即开通")))

        // The second row is the product with id 2 and price 198. Its price reappears in the pay
        // dialog, and its id is what the order sends.
        tap(activity.list().getChildAt(1))
        tap(activity.findViewById(R.id.confirmTextView))
        val payDialog = ShadowDialog.getLatestDialog()
        assertTrue(shownTexts(payDialog.window!!.decorView).containsAll(listOf("¥198", "余额支付")))
        tap(payDialog.findViewById(R.id.confirmTextView))
        waitFor { activity.isFinishing }

        val sent = backend.sent("api/chatgpt/order/create")
        assertEquals("2" to "balance", sent["product_id"] to sent["pay_type"])
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aMemberIsOfferedRenewalAndAnActivationCodeIsAskedForBeforeItIsUsed() {
        // Now in seconds plus 86400 sets the expiry one day ahead, so the user counts as a member.
        user((System.currentTimeMillis() / 1000 + 86400).toString())
        products()
        backend.answer("api/chatgpt/cdkeys/use", """{"errcode":400,"errmsg":"激活码已被使用","data":null}""")
        val activity = open<ChatGptChatMemberActivity> { ChatGptChatMemberActivity.startActivity(it) }
        waitFor { "小明" in shownTexts(activity) }
        assertEquals("立即续费", shownTexts(activity.findViewById<View>(R.id.confirmTextView)).single())

        tap(activity.findViewById(R.id.useCodeLayout))
        tap(activity.findViewById(R.id.openTextView))
        // An empty code is refused with a toast; the typed code is checked only on the second tap.
        assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.inputCodeView).setText("ABCD-1234")
        tap(activity.findViewById(R.id.openTextView))
        waitFor { ShadowToast.getTextOfLatestToast() == "激活码已被使用" }

        assertEquals("ABCD-1234", backend.sent("api/chatgpt/cdkeys/use")["code"])
        // A refused code leaves the page open, with the server's message shown as a toast.
        assertTrue(!activity.isFinishing)
    }
}
