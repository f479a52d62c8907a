/*
 * Robolectric tests of the DouYin live room list and room screens. The list from live_list shows
 * each room's fans, and a row tap opens the room screen. That screen loads the room's goods, and
 * its button follows live_link's deep link. The copy control puts the link's password on the
 * clipboard without opening anything. After a refresh to a room with no goods, the recycled row's
 * inner lists must be empty.
 */
package com.dalrano

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import com.dalrano.activity.DouYinLiveRoomActivity
import com.dalrano.activity.DouYinLiveRoomListActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.Backend
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class DouYinLiveRoomTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val backend = Backend()

    /**
     * Shared room with one category and one goods item, so its row's inner lists are not empty.
     */
    private val room = """{"buyin_id":"b1","author_openid":"o1","author_name":"主播甲","fans_num":"1.2万","is_live":"1",
        "item_num":"8","product_category":["日用"],"item_list":[{"product_id":"p1","title":"抽纸","live_room_price":"9.90"}]}"""

    @Test
    fun liveRoomsAreListedAndTheTappedOneOpensWithItsGoodsAndLink() {
        backend.ok("api/douyin/live_list", "[$room]")
        backend.ok("api/douyin/live_goods", """[{"product_id":"p1","title":"抽纸","live_room_price":"9.90"}]""")
        backend.ok("api/douyin/live_link", """{"dy_deeplink":"snssdk1128://live","dy_password":"口令"}""")
        val list = open { DouYinLiveRoomListActivity.startActivity(it) }

        val row = list.findViewById<RecyclerView>(R.id.recyclerView).rows(1)[0]
        // fans_num is shown after a "粉丝 | " prefix.
        assertEquals("粉丝 | 1.2万", row.findViewById<TextView>(R.id.fansNumberView).text.toString())
        row.performClick()
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(DouYinLiveRoomActivity::class.java.name, intent.component!!.className)

        // Runs the room screen from the intent the row started, and the author name of the tapped
        // room shows on it.
        val screen = build(intent)
        assertEquals("主播甲", screen.findViewById<TextView>(R.id.userNameView).text.toString())
        // Waits for a goods row, which proves live_goods was answered before the request is read.
        screen.findViewById<RecyclerView>(R.id.recyclerView).rows(1)
        assertEquals("b1", backend.sent("api/douyin/live_goods")["buyin_id"])
        screen.findViewById<TextView>(R.id.intoLiveRoom).performClick()
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals("snssdk1128://live", shadowOf(screen).nextStartedActivity.dataString)
        // The link is asked for with the room's author_openid and buyin_id.
        assertEquals("o1" to "b1", backend.sent("api/douyin/live_link").let { it["author_openid"] to it["buyin_id"] })
    }

    @Test
    fun copyOnARoomCopiesItsPassword() {
        backend.ok("api/douyin/live_list", "[$room]")
        backend.ok("api/douyin/live_link", """{"dy_deeplink":"snssdk1128://live","dy_password":"口令"}""")
        val list = open { DouYinLiveRoomListActivity.startActivity(it) }

        // Copy asks live_link and copies dy_password, with no deep link followed.
        list.findViewById<RecyclerView>(R.id.recyclerView).rows(1)[0].findViewById<TextView>(R.id.copyTextView).performClick()

        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        waitFor { clipboard.primaryClip != null }
        assertEquals("口令", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Copying opens no screen.
        assertEquals(null, shadowOf(list).nextStartedActivity)
    }

    @Test
    fun aRoomWithNoGoodsShownInARecycledRowKeepsNoOtherRoomsGoods() {
        backend.ok("api/douyin/live_list", "[$room]")
        val list = open { DouYinLiveRoomListActivity.startActivity(it) }
        val rooms = list.findViewById<RecyclerView>(R.id.recyclerView)
        // The first room, b1, is bound with a category and a goods item.
        rooms.rows(1)

        backend.ok("api/douyin/live_list", """[{"buyin_id":"b2","author_openid":"o2","author_name":"主播乙","fans_num":"3","is_live":"1",
            "item_num":"0","product_category":[],"item_list":[]}]""")
        // Refreshing reloads the list, and the one row view may be reused for the new room b2.
        list.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        // Waits until the single row has been rebound to b2's author.
        waitFor { rooms.childCount == 1 && rooms.getChildAt(0).findViewById<TextView>(R.id.userNameView).text.toString() == "主播乙" }

        val row = rooms.getChildAt(0)
        // Both inner lists must show nothing, and a missing adapter counts as 0. b1's category and
        // goods would fail this if the reused row kept them.
        assertEquals(listOf(0, 0), listOf(R.id.labelRecyclerView, R.id.listRecyclerView).map { row.findViewById<RecyclerView>(it).adapter?.itemCount ?: 0 })
    }
}
