/*
 * Walks the personal centre, the settings and the distribution screens. Menu rows are found by
 * their text, and the screens they start are rebuilt from the intents Robolectric recorded.
 * Answers are queued on the Backend rule before each screen opens. Checks cover the shown values,
 * the posted forms, toasts, and whether a screen finishes. One test destroys a screen before its
 * answer arrives and then reopens it, to show that a late answer to a destroyed screen does no
 * harm.
 */
package com.beltara

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltara.activity.ChangePayPwdActivity
import com.beltara.activity.DistributionCenterActivity
import com.beltara.activity.FeedBackActivity
import com.beltara.activity.MessageActivity
import com.beltara.activity.MyCollectionActivity
import com.beltara.activity.MyTeamActivity
import com.beltara.activity.PersonalCenterActivity
import com.beltara.activity.SetActivity
import com.beltara.activity.WeChatBindActivity
import com.beltara.activity.WithdrawalActivity
import com.cyvenia.oem.R
import com.landalix.opened
import com.landalix.rows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class PersonalCenterTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    /** The page the menu entry named [name] opens. */
    private fun android.app.Activity.entry(name: String): Intent {
        // Every child of menuLayout is cast to TextView and matched by its exact text. first
        // throws when no entry matches, and nextStartedActivity returns the intent the click
        // started.
        val menu = findViewById<LinearLayout>(R.id.menuLayout)
        (0 until menu.childCount).map { menu.getChildAt(it) as TextView }.first { it.text == name }.performClick()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun thePersonalCentreShowsTheAccountAndOpensTheTeamAndTheSettings() {
        backend.ok("api/user/info", """{"userinfo":{"user_id":"1001","mobile":"13800000000"}}""")
        backend.ok("api/distribution/team", """[{"title":"小明","content":"138****0001","money":"","createtime":"2024-01-01 08:00"}]""")
        val centre = start(PersonalCenterActivity::class.java, Intent(app, PersonalCenterActivity::class.java))
        // The header becomes visible once the user info has loaded.
        waitFor { centre.findViewById<View>(R.id.headerText).visibility == View.VISIBLE }
        assertEquals("我的" to "账号：13800000000", centre.text(R.id.centerText) to centre.text(R.id.headerText))

        val team = start(MyTeamActivity::class.java, centre.entry("我的团队"))
        waitFor { team.findViewById<RecyclerView>(R.id.recyclerView).rows().isNotEmpty() }
        val row = team.findViewById<RecyclerView>(R.id.recyclerView).rows()[0]
        assertEquals("小明", row.findViewById<TextView>(R.id.titleTextView).text.toString())

        val settings = start(SetActivity::class.java, centre.entry("设置"))
        // The settings screen's WeChat row starts WeChatBindActivity, checked by the component's
        // class name.
        assertEquals(WeChatBindActivity::class.java.name, settings.entry("微信授权").component?.className)
    }

    @Test
    fun theSettingsPayPasswordRowOpensItWithItsNameAndBackAndItClosesAfterTheChange() {
        // Opened directly, with no account stored. The pay-password screen started from its row
        // still shows its title and back button.
        val settings = start(SetActivity::class.java, Intent(app, SetActivity::class.java))
        val pwd = start(ChangePayPwdActivity::class.java, settings.entry("修改支付密码"))
        assertEquals("修改支付密码", pwd.text(R.id.centerText))
        assertEquals(View.VISIBLE, pwd.findViewById<View>(R.id.backLayout).visibility)

        // A successful answer closes the screen opened this way too.
        backend.answer("api/user/changepaypwd", """{"errcode":200,"errmsg":"支付密码修改成功","data":{}}""")
        pwd.type(R.id.inputCodeView, "1234")
        pwd.type(R.id.inputPwdView, "654321")
        pwd.type(R.id.inputConfirmPwdView, "654321")
        pwd.click(R.id.confirmTextView)
        waitFor { pwd.isFinishing }
    }

    @Test
    fun theDistributionCentreShowsTheIncomeAndAWithdrawalIsSent() {
        backend.ok("api/distribution/info", """{"userinfo":{"total_jssr":"1200.00","money":"300.00","month_ygsr":"88.00",
            "pre_month_jssr":"150.00","today_ordernum":"3","today_ygsr":"6.00"},"myteam":{"total":12,"a":5,"b":7}}""")
        backend.answer("api/distribution/withdrawal", """{"errcode":200,"errmsg":"提现申请已提交","data":{}}""")
        val centre = start(DistributionCenterActivity::class.java, opened { DistributionCenterActivity.startActivity(it) })
        waitFor { centre.text(R.id.dataTextOne) == "1200.00" }
        // month_ygsr is shown with a ¥ prefix. The team total and "a" count are shown with a 人
        // suffix.
        assertEquals(listOf("¥88.00", "12人", "5人"), listOf(R.id.dataTextThree, R.id.dataTextEight, R.id.dataTextNine).map { centre.text(it) })

        centre.click(R.id.withdrawalBtn)
        val withdrawal = start(WithdrawalActivity::class.java, shadowOf(centre).nextStartedActivity)
        // The withdrawal amount field is found by its "money" tag inside formLayout.
        withdrawal.findViewById<View>(R.id.formLayout).findViewWithTag<EditText>("money").setText("100")
        withdrawal.click(R.id.confirmBtn)

        waitFor { withdrawal.isFinishing }
        assertEquals("100", backend.sent("api/distribution/withdrawal")["money"])
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun leavingTheDistributionCentreBeforeItsIncomeArrivesDoesNotCrash() {
        backend.ok("api/distribution/info", """{"userinfo":{"total_jssr":"1200.00","money":"300.00","month_ygsr":"88.00",
            "pre_month_jssr":"150.00","today_ordernum":"3","today_ygsr":"6.00"},"myteam":{"total":12,"a":5,"b":7}}""")
        // The same intent is reused for the second launch below.
        val intent = opened { DistributionCenterActivity.startActivity(it) }
        // The user leaves at once: the answer comes after the screen is gone, then they come back.
        Robolectric.buildActivity(DistributionCenterActivity::class.java, intent).create().start().resume().pause().stop().destroy()
        // The reopen only happens after the request has reached the backend, so the answer belongs
        // to the destroyed screen.
        waitFor { "/api/distribution/info" in backend.paths() }

        val again = start(DistributionCenterActivity::class.java, intent)
        waitFor { again.text(R.id.dataTextOne) == "1200.00" }
    }

    @Test
    fun anEmptyFormIsRefusedWithItsHint() {
        // No answers are queued. The empty path list below shows that nothing was sent.
        val feedback = start(FeedBackActivity::class.java, Intent(app, FeedBackActivity::class.java))
        feedback.click(R.id.confirmBtn)

        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast())
        assertFalse(feedback.isFinishing)
        assertEquals(emptyList<String>(), backend.paths())
    }

    @Test
    fun aListAsksForItsTypeAndShowsTheServersRefusal() {
        backend.ok("api/user/collection", "[]")
        // The type argument 2 is posted as "2".
        start(MyCollectionActivity::class.java, opened { MyCollectionActivity.startActivity(it, null, null, 2) })
        waitFor { backend.paths().contains("/api/user/collection") }
        assertEquals("2", backend.sent("api/user/collection")["type"])

        // Errcode 401 with list-shaped data: the message list toasts errmsg.
        backend.answer("api/message/list", """{"errcode":401,"errmsg":"请先登录","data":[]}""")
        start(MessageActivity::class.java, Intent(app, MessageActivity::class.java))
        waitFor { ShadowToast.getTextOfLatestToast() == "请先登录" }
    }
}
