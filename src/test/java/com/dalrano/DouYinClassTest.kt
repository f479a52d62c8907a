package com.dalrano

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.dalrano.fragment.DouYinFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Backend
import testing.waitFor

/** The home's tab pages (DouYinFragment, one per goods class) in a host of their own, as the home
 *  (DouYinActivity) waits for CommonClickHelper. */
class DouYinClassHost : BaseActivity() {
    override fun getLayoutResource() = R.layout.activity_common
    override fun initView() {}
    override fun setListener() {}
    override fun initData() = loadRootFragment(R.id.frameLayout, DouYinFragment.newInstance("c7"))
}

@RunWith(RobolectricTestRunner::class)
class DouYinClassTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun aClassPageListsItsGoodsSortedAndOpensOne() {
        backend.ok("api/douyin/goods_list", """[{"itemid":"i1","itemtitle":"抽纸","end_price":"9.90","sales":"5"}]""")
        val page = Robolectric.buildActivity(DouYinClassHost::class.java).setup().get()

        val row = page.findViewById<RecyclerView>(R.id.recyclerView).rows(1)[0]
        assertEquals("已售5", row.findViewById<TextView>(R.id.saleNumberView).text.toString())
        assertEquals("c7" to "0", backend.sent("api/douyin/goods_list").let { it["cid"] to it["sort"] })
        row.performClick()
        assertEquals("i1", shadowOf(page).nextStartedActivity.getStringExtra("itemId"))

        // Price: the first tap sorts one way ("4"), the second the other ("3"); each reloads the list.
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        for (sort in listOf("4", "3")) {
            page.findViewById<View>(R.id.priceSortLayout).performClick()
            waitFor { backend.sent("api/douyin/goods_list")["sort"] == sort }
            waitFor { list.adapter!!.itemCount == 1 }
        }
    }
}
