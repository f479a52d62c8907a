/*
 * Opens the collection list and carries a type filter from startActivity's extras through to the
 * fragment.
 */
package com.beltara.activity

import android.content.Context
import android.content.Intent
import com.beltara.fragment.MyCollectionRootFragment

/**
 * 我的收藏（MyCollectionRootFragment）；"type" 0 全部、1 商品、2 商家
 */
class MyCollectionActivity : BeltaraFragmentActivity() {

    companion object {
        /**
         * A null showBack or title is put as a null extra, which the base page then reads as
         * "show" and as an empty title.
         */
        fun startActivity(context: Context?, showBack: String?, title: String?, type: Int) {
            if (context == null) return
            val intent = Intent(context, MyCollectionActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("type", type)
            context?.startActivity(intent)
        }
    }

    /**
     * A missing "type" extra falls back to 0, the full list.
     */
    override fun rootFragment(showBack: String, title: String) =
        MyCollectionRootFragment.newInstance(showBack, title, intent.getIntExtra("type", 0))
}
