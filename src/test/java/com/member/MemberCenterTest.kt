/*
 * Robolectric test that follows the phone-recharge screen into the member centre. The recharge
 * screen's index answer (show_up_level true) makes its member block visible. Clicking that block
 * starts the member centre, which the test builds from the captured intent. The member centre then
 * lists the levels returned by api/user/levellist, and the test reads the title, summary and
 * header text.
 */
package com.member

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.lanrovik.activity.NewPhoneBillRechargeActivity
import com.member.activity.MemberCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.Backend
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class MemberCenterTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    @Test
    fun theRechargeScreenOpensTheMemberCentreWithItsLevels() {
        backend.ok("api/phonepay2/index/index", """{"show_up_level":true}""")
        backend.ok("api/user/levellist", """[{"title":"VIP会员","summary":"话费享会员价"}]""")
        // The showBack extra with value "show" is passed as the recharge screen's launcher would
        // pass it.
        val recharge = Robolectric.buildActivity(NewPhoneBillRechargeActivity::class.java,
            Intent(app, NewPhoneBillRechargeActivity::class.java).putExtra("showBack", "show")).setup().get()
        val member = recharge.findViewById<View>(R.id.memberRootLayout)
        // The member block becomes visible only once the index answer has been handled.
        waitFor { member.visibility == View.VISIBLE }
        recharge.findViewById<View>(R.id.openMemberView).performClick()

        // nextStartedActivity takes the intent off the queue, and the member centre is built from
        // it, extras included.
        val opened = shadowOf(recharge).nextStartedActivity
        assertEquals(MemberCenterActivity::class.java.name, opened.component?.className)
        val centre = Robolectric.buildActivity(MemberCenterActivity::class.java, opened).setup().get()
        val list = centre.findViewById<RecyclerView>(R.id.recyclerView)
        // Idling the main looper on every poll runs the posted adapter updates, so the single
        // level row can appear.
        waitFor { shadowOf(Looper.getMainLooper()).idle(); list.childCount == 1 }
        assertEquals(listOf("VIP会员", "话费享会员价"), listOf(R.id.titleTextView, R.id.summaryTextView)
            .map { list.getChildAt(0).findViewById<TextView>(it).text.toString() })
        assertEquals("会员中心", centre.findViewById<TextView>(R.id.centerText).text.toString())
    }
}
