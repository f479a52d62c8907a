/*
 * Robolectric tests of three privilege screens fed by stubbed server paths. The open-privilege
 * list's row opens a confirm dialog, whose confirm button starts the membership list. The
 * privilege centre and the recharge centre show their rows under their titles. A server error
 * gives a toast, and either close control dismisses the membership dialog without starting any
 * screen. The dialog helpers always read the latest dialog, so each dialog check must directly
 * follow the click that opened it.
 */
package com.briletra

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briletra.activity.OpenPrivilegeActivity
import com.briletra.activity.PrivilegeActivity
import com.briletra.activity.RechargeCenterActivity
import com.cyvenia.oem.R
import com.dalrano.build
import com.dalrano.rows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
class PrivilegeTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    /**
     * Reads the title text of the first count rows that rows returns.
     */
    private fun titles(list: RecyclerView, count: Int) = list.rows(count).map { it.findViewById<TextView>(R.id.titleTextView).text.toString() }
    /**
     * Looks only in the dialog shown most recently, so it sees whatever the last click opened.
     */
    private fun dialogView(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id)

    @Test
    fun openPrivilegeAsksToOpenMembershipAndLeadsToTheMemberships() {
        backend.ok("api/privilege/member", """[{"title":"月卡会员","content":"开通月卡会员，享受全部特权"}]""")
        // The list that the membership screen loads after the dialog is confirmed.
        backend.ok("api/vip/source", """[{"title":"月卡会员","content":"¥19.9/月"},{"title":"年卡会员","content":"¥199/年"}]""")
        // As CommonClickHelper opens it (open_member_view): no extras.
        val open = Robolectric.buildActivity(OpenPrivilegeActivity::class.java, Intent(app, OpenPrivilegeActivity::class.java)).setup().get()
        val list = open.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("月卡会员"), titles(list, 1))

        // Child 0 is the first laid-out row, which the titles call above has already waited for.
        list.getChildAt(0).performClick()
        // The dialog's text is the tapped row's "content".
        assertEquals("开通月卡会员，享受全部特权", (dialogView(R.id.contentTextView) as TextView).text.toString())
        dialogView(R.id.confirmTextView).performClick()
        // The confirm button starts the membership screen, and build runs that intent as a real
        // activity so its list can load.
        val vip = build(shadowOf(open).nextStartedActivity)
        assertEquals(listOf("月卡会员", "年卡会员"), titles(vip.findViewById(R.id.recyclerView), 2))
    }

    @Test
    fun privilegeCentreAndRechargeCentreShowTheirListsUnderTheirTitles() {
        backend.ok("api/privilege/index", """[{"title":"话费充值9.5折","content":"每月一次"}]""")
        backend.ok("api/privilege/recharge", """[{"title":"话费充值","content":"三网话费快充"},{"title":"视频会员","content":""}]""")
        // As CommonClickHelper opens them: privilege_view with its title and back button, card_payment_view bare.
        val privilege = Robolectric.buildActivity(PrivilegeActivity::class.java, Intent(app, PrivilegeActivity::class.java)
            .putExtra("title", "我的特权").putExtra("showBack", "show")).setup().get()
        val recharge = Robolectric.buildActivity(RechargeCenterActivity::class.java, Intent(app, RechargeCenterActivity::class.java)).setup().get()

        assertEquals(listOf("话费充值9.5折"), titles(privilege.findViewById(R.id.recyclerView), 1))
        assertEquals(listOf("话费充值", "视频会员"), titles(recharge.findViewById(R.id.recyclerView), 2))
        // The recharge centre shows "充值中心" even though it was started with no title extra.
        assertEquals("我的特权" to "充值中心", privilege.findViewById<TextView>(R.id.centerText).text.toString() to
            recharge.findViewById<TextView>(R.id.centerText).text.toString())
    }

    @Test
    fun serverErrorIsShownAndTheMembershipDialogClosesWithoutOpeningAnything() {
        backend.answer("api/privilege/member", """{"errcode":400,"errmsg":"暂无可开通的会员","data":[]}""")
        // Built with no intent at all, so the screen must cope without extras.
        val open = Robolectric.buildActivity(OpenPrivilegeActivity::class.java).setup().get()
        waitFor { ShadowToast.getTextOfLatestToast() == "暂无可开通的会员" }

        // Two rounds, one per close control. Each round reopens the dialog through the helper,
        // because the previous round closed it.
        for (close in listOf(R.id.cancelTextView, R.id.cancelImageLayout)) {
            com.briletra.utils.PrivilegeOpenMemberHelper.openMember(open, "开通会员")
            dialogView(close).performClick()
            // Closing dismisses the dialog rather than leaving it on screen.
            assertEquals(false, ShadowDialog.getLatestDialog().isShowing)
        }
        // Neither close control started a screen.
        assertNull(shadowOf(open).nextStartedActivity)
    }
}
