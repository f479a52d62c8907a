/*
 * Takes a keyword and opens the result activity. The arguments prefill the box in initData and
 * carry item_type, cid and tag, which the search tap passes on unchanged as extras.
 */
package com.telrozo.fragment

import android.content.Intent
import android.os.Bundle
import com.cyvenia.oem.R
import com.telrozo.activity.TelroZoSearchResultActivity
import kotlinx.android.synthetic.main.fragment_telro_zo_search.*

/**
 * 商品搜索:输入关键词,搜索打开搜索结果(带上分类、标签与商品来源)
 */
class TelroZoSearchRootFragment : TelroZoBackFragment() {

    companion object {
        /**
         * keyWord only prefills the box. The search tap sends whatever the box holds at that
         * moment.
         */
        fun newInstance(showBack: String, itemType: String, cid: String, keyWord: String, tag: String) = TelroZoSearchRootFragment().apply {
            arguments = Bundle().apply {
                putString("showBack", showBack)
                putString("item_type", itemType)
                putString("cid", cid)
                putString("keyWord", keyWord)
                putString("tag", tag)
            }
        }
    }

    override fun getLayout(): Int = R.layout.fragment_telro_zo_search

    override fun setListener() {
        searchTextView?.setOnClickListener {
            val intent = Intent(mBaseActivity(), TelroZoSearchResultActivity::class.java)
            // The text is sent as typed, without trimming, and empty text is sent too.
            intent.putExtra("keyWord", searchEditText.text.toString())
            // Missing arguments go on as "", so the result list always receives every key.
            intent.putExtra("item_type", arguments().getString("item_type") ?: "")
            intent.putExtra("cid", arguments().getString("cid") ?: "")
            intent.putExtra("tag", arguments().getString("tag") ?: "")
            startActivity(intent)
        }
    }

    override fun initData() {
        searchEditText?.setText(arguments().getString("keyWord") ?: "")
    }
}
