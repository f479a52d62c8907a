/*
 * Drives the commodity detail screen against a stubbed backend and checks what leaves it: the
 * confirm-order intent, the cart request and the collection request. Each test opens the screen
 * through RalveVioCommodityDetailHelper and then works its choice dialog through dialogView and
 * rowsOf. The theme stored by StringHelper decides which screen class the helper starts, so tests
 * that switch it to "0" must open the screen again and expect the same order as before. A test
 * that needs a different detail calls answerDetail again before detail().
 */
package com.ralvevio

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.ralvevio.activity.RalveVioConfirmOrderTwoActivity
import com.ralvevio.bean.RalveVioCommodityDetailBean
import com.ralvevio.bean.RalveVioConfirmOrderBean
import com.ralvevio.utils.RalveVioCommodityDetailHelper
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

/** A commodity's detail: its specification and count chosen for an order or the cart, and collecting it. */
@RunWith(RobolectricTestRunner::class)
class RalveVioCommodityTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    /**
     * Builds one first-level specification with free freight and a second level "颜色" holding "黑色"
     * and "白色". Two of these give 2 × 2 = 4 choices, which is where the "共4种规格可选" label comes
     * from.
     */
    private fun spec(id: String, name: String, score: String, stock: String) = """{"id":"$id","name":"$name","score":"$score","stock":"$stock",
        "freight":"0","freight_type":"free","second":{"name":"颜色","list":["黑色","白色"]}}"""

    /**
     * Stubs the detail of item "101" and appends [more] as further top-level members. [more] must
     * therefore be a JSON member list such as "specification":{...}. The item-level score (200)
     * and stock (8) differ from each specification's own values, so the assertions can tell which
     * one the screen used. collection 0 makes the icon start unchecked.
     */
    private fun answerDetail(more: String) = backend.ok("api/ralvevio/detail", """{"id":"101","title":"保温杯","master_image_type":"image",
        "images":[],"score":"200","stock":"8","freight":"0","freight_type":"free","open_confirm_msg":"0","collection":0,"marker_arr":[],$more}""")

    @Before
    fun setUp() {
        StringHelper.setRalveVioThem(app, "1")
        // The default detail has two first-level specs: S1 (350ml, score 200, stock 5) and S2
        // (500ml, score 260, stock 3).
        answerDetail(""""specification":{"name":"容量","list":[${spec("S1", "350ml", "200", "5")},${spec("S2", "500ml", "260", "3")}]}""")
    }

    /** The detail screen of the theme set: Three for "1", Two for "0". */
    private fun detail(): Activity {
        // A plain Activity is the caller, so the start the helper makes can be taken from its
        // shadow instead of being launched.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        RalveVioCommodityDetailHelper.toRalveVioCommodityDetail(caller, itemId = "101")
        val intent = shadowOf(caller).nextStartedActivity
        // Builds whichever class the helper named, with the helper's own intent, so its extras
        // reach the screen.
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        // The detail loads asynchronously, so taps made before the title shows would act on an
        // empty screen.
        waitFor { activity.shown(R.id.commodityTitleView) == "保温杯" }
        return activity
    }

    /**
     * Every level in these tests has two entries, so each dialog list is awaited at two rows.
     */
    private fun dialogRows(id: Int) = (dialogView(id) as RecyclerView).rowsOf(2)
    private fun dialogText(id: Int) = (dialogView(id) as TextView).text.toString()
    /**
     * Drains every start the activity made and keeps the last one. generateSequence stops at the
     * first null, and last() throws if no order was started.
     */
    private fun lastOrder(activity: Activity) = generateSequence { shadowOf(activity).nextStartedActivity }.last()
        .getSerializableExtra("confirmOrderBean") as RalveVioConfirmOrderBean

    @Test
    fun chosenSpecificationAndCountGoToTheOrder() {
        val activity = detail()
        // The requested item_id is "101", and the label counts 2 × 2 = 4 combinations.
        assertEquals("101" to "共4种规格可选", backend.sent("api/ralvevio/detail")["item_id"] to activity.shown(R.id.skuNumberView))

        activity.tap(R.id.specificationRootLayout)
        // Row 1 of the first level is S2, with stock 3 and score 260.
        dialogRows(R.id.oneRecyclerView)[1].performClick()
        // Row 1 of the second level is "白色".
        dialogRows(R.id.twoRecyclerView)[1].performClick()
        assertEquals("已选 500ml 白色" to "库存3件", dialogText(R.id.choiceTypeView) to dialogText(R.id.stockNumberView))
        // One add raises the count from 1 to 2, which is within S2's stock of 3.
        dialogView(R.id.addRootLayout).performClick()
        assertEquals("2", dialogText(R.id.numberTextView))
        // In the theme "1" screen, the dialog's confirm opens RalveVioConfirmOrderTwoActivity
        // directly.
        dialogView(R.id.exchangeCommodityView).performClick()

        val next = shadowOf(activity).nextStartedActivity
        val bean = next.getSerializableExtra("confirmOrderBean") as RalveVioConfirmOrderBean
        assertEquals(RalveVioConfirmOrderTwoActivity::class.java.name, next.component!!.className)
        // The order line takes S2's score 260, not the item's 200, and the detail bean travels
        // along with id 101.
        assertEquals(listOf("S2", "白色", "2", "260", "101"), listOf(bean.specificationId, bean.specificationValue, bean.commodityList.single().number,
            bean.commodityList.single().score, (next.getSerializableExtra("commodityDetailBean") as RalveVioCommodityDetailBean).id))
    }

    @Test
    fun collectingFollowsTheServersAnswer() {
        // The server's collection 1 is what should turn the icon to checked.
        backend.answer("api/ralvevio/collection", """{"errcode":200,"errmsg":"收藏成功","data":{"collection":1}}""")
        val activity = detail()
        val icon = activity.v<ImageView>(R.id.collectionImageView)
        assertEquals(R.mipmap.collection_image_two_normal, shadowOf(icon.drawable).createdFromResId)

        activity.tap(R.id.collectionRootLayout)
        // The request is asynchronous; the toast shows that the answer has been handled.
        waitFor { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        assertEquals("101", backend.sent("api/ralvevio/collection")["item_id"])
        assertEquals(R.mipmap.collection_image_two_checked, shadowOf(icon.drawable).createdFromResId)
    }

    @Test
    fun countStaysBetweenOneAndTheStockAndTheCartGetsTheChoice() {
        backend.answer("api/ralvevio/cartadd", """{"errcode":200,"errmsg":"已加入购物车","data":{}}""")
        val activity = detail()

        // The screen's addCardView opens the dialog. Inside the dialog, the same id belongs to the
        // dialog's own confirm.
        activity.tap(R.id.addCardView)
        // At the minimum of 1, a reduce is refused with a toast and the count stays at 1.
        dialogView(R.id.reduceRootLayout).performClick()
        assertEquals("数量不能再减了！" to "1", ShadowToast.getTextOfLatestToast() to dialogText(R.id.numberTextView))
        // With the default S1 (stock 5), four adds take the count from 1 to 5 and the fifth is
        // refused. The item-level stock of 8 plays no part.
        repeat(5) { dialogView(R.id.addRootLayout).performClick() }
        assertEquals("库存不够了！" to "5", ShadowToast.getTextOfLatestToast() to dialogText(R.id.numberTextView))
        dialogView(R.id.addCardView).performClick()

        waitFor { ShadowToast.getTextOfLatestToast() == "已加入购物车" }
        val sent = backend.sent("api/ralvevio/cartadd")
        // With nothing picked, the first row of each level is the choice: S1 and "黑色".
        assertEquals(listOf("101", "5", "S1", "黑色"), listOf("item_id", "number", "specification_id", "specification_value").map { sent[it] })
    }

    @Test
    fun confirmingAgainSendsTheRelatedItemsOnce() {
        // This detail has no specification and one related item, 102.
        answerDetail(""""relation_item":[{"id":"102","title":"杯套","score":"50"}]""")
        val three = detail()
        // The theme "1" screen opens a dialog whose confirm starts the order. The loop runs twice
        // to show that repeating it does not pile up the related items.
        repeat(2) { three.tap(R.id.exchangeCommodityView); dialogView(R.id.exchangeCommodityView).performClick() }
        val threeOrder = lastOrder(three)
        StringHelper.setRalveVioThem(app, "0")
        val two = detail()
        // Without a specification, the theme "0" screen starts the order on the tap itself, with
        // no dialog.
        repeat(2) { two.tap(R.id.exchangeCommodityView) }
        // Both orders hold exactly [101, 102], so the related item appears once even after a
        // second confirm.
        assertEquals(List(2) { listOf("101", "102") }, listOf(threeOrder, lastOrder(two)).map { order -> order.commodityList.map { it.id } })
    }

    @Test
    fun aSpecificationWithoutSecondLevelGivesItsOwnOrderLine() {
        // S3 has an empty second level and its own image_url, so its order line must take S3's
        // score and image.
        answerDetail(""""specification":{"name":"容量","list":[${spec("S1", "350ml", "200", "5")},
            {"id":"S3","name":"1L","score":"300","stock":"2","image_url":"s3.png","second":{"name":"","list":[]}}]}""")
        val three = detail()
        three.tap(R.id.specificationRootLayout)
        dialogRows(R.id.oneRecyclerView)[1].performClick()
        dialogView(R.id.exchangeCommodityView).performClick()
        val threeOrder = lastOrder(three)
        StringHelper.setRalveVioThem(app, "0")
        val two = detail()
        // With specifications present, the theme "0" screen's tap opens a dialog whose button is
        // confirmBtn.
        two.tap(R.id.exchangeCommodityView)
        dialogRows(R.id.oneRecyclerView)[1].performClick()
        dialogView(R.id.confirmBtn).performClick()
        // Both variants give an empty specificationValue, S3's score 300 and its image as
        // master_image.
        assertEquals(List(2) { listOf("S3", "", "300", "s3.png") }, listOf(threeOrder, lastOrder(two)).map { listOf(it.specificationId,
            it.specificationValue, it.commodityList.single().score, it.commodityList.single().master_image) })
    }
}
