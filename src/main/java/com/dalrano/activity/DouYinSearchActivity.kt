/*
 * Runs a keyword search screen with a search history that is saved between visits. A keyword can
 * come from the keyboard's search action, the search button or a tapped history chip. Each one
 * goes through toSearchResult, which first adds the word to a JSON array in preferences and then
 * opens DouYinCommodityListActivity. The history is read back in initData and again in onRestart,
 * reversed so the newest entry comes first, into historyDataList, the same list object the adapter
 * was built on. The "showBack" extra decides whether the back row is shown and whether tapping it
 * closes the screen.
 */
package com.dalrano.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import com.cyvenia.oem.R

import com.base.activity.BaseActivity
import com.dalrano.adapter.DouYinSearchAdapter
import com.dalrano.bean.DouYinSearchBean
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.utils.PreferenceHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_dou_yin_search.*

class DouYinSearchActivity : BaseActivity() {
    companion object {
        /**
         * Set in initView, so it refers to whichever instance of this screen was created most
         * recently.
         */
        lateinit var mActivity: DouYinSearchActivity

        /**
         * Any showBack other than "show" hides the back row and makes its click do nothing; a null
         * context starts nothing.
         */
        fun startActivity(mContext: Context?, showBack: String = "show") {
            if (mContext == null) return
            val intent = Intent(mContext, DouYinSearchActivity::class.java)
            intent.putExtra("showBack", showBack)
            mContext?.startActivity(intent)
        }
    }

    private var historyAdapter: DouYinSearchAdapter? = null
    // Keeps "show" when the extra is missing or empty.
    private var getShowBack: String = "show"
    private var getKeyWord = ""
    // Shared with historyAdapter and only cleared and refilled, never reassigned, so the adapter
    // always sees the current entries.
    private var historyDataList: ArrayList<DouYinSearchBean> = arrayListOf()


    override fun getLayoutResource(): Int {
        return R.layout.activity_dou_yin_search
    }

    override fun initView() {
        mActivity = this
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            // Only "show" lets the back row close the screen.
            if ("show" == getShowBack) {
                finish()
            }
        }

        searchInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Shows the clear button only while there is text; searchClearLayout sets the text to
            // empty, which hides the button again here.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    searchClearLayout.showViews()
                } else {
                    searchClearLayout.goneViews()
                }
            }

        })

        searchInput?.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                // Only the search action is consumed with true; any other keyboard action falls
                // through to false, so default handling still runs.
                EditorInfo.IME_ACTION_SEARCH -> {
                    //PS: 先隐藏键盘
                    val imm: InputMethodManager =
                        searchInput.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        mBaseActivity().currentFocus?.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )

                    //PS: 再执行搜索操作
                    if (TextUtils.isEmpty(searchInput.text)) {
                        // Empty input shows the field's hint as the toast, while the button path
                        // shows a fixed message.
                        ToastHelper.shortToast(mBaseActivity(), searchInput?.hint)
                    } else {
                        getKeyWord = searchInput.text.toString()
                        toSearchResult(getKeyWord)
                    }
                    return@setOnEditorActionListener true
                }

            }
            return@setOnEditorActionListener false

        }

        searchClearLayout?.setOnClickListener {
            searchInput.setText("")
        }

        searchBtn?.setOnClickListener {
            if (TextUtils.isEmpty(searchInput.text)) {
                ToastHelper.shortToast(mBaseActivity(), "请输入关键字")
            } else {
                val imm: InputMethodManager =
                    searchInput.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    mBaseActivity().currentFocus?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )

                getKeyWord = searchInput.text.toString()
                toSearchResult(getKeyWord)
            }
        }

        clearHistoryLayout?.setOnClickListener {
            cleanHistoryData()
        }
    }

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }
        if ("show" == getShowBack) {
            backLayout.showViews()
        } else {
            backLayout.goneViews()
        }

        initHistoryAdapter()

        getHistoryData()
    }

    // Reloads the history when coming back from the result screen, because toSearchResult saved a
    // new keyword after initData had already loaded the list.
    override fun onRestart() {
        super.onRestart()
        getHistoryData()
    }

    private fun initHistoryAdapter() {
        historyRecyclerView?.layoutManager = FlexboxLayoutManager(mBaseActivity())
        historyAdapter = DouYinSearchAdapter(historyDataList)
        historyRecyclerView?.adapter = historyAdapter

        // position indexes the reversed list, so position 0 is the most recently added keyword.
        historyAdapter?.setOnItemClickListener { adapter, view, position ->
            toSearchResult(historyDataList[position].word)
        }
    }

    private fun toSearchResult(keyWord: String) {
        // Saved before launching, so the entry is already in preferences when onRestart reads
        // them.
        saveHistoryData(keyWord)

        DouYinCommodityListActivity.startActivity(mBaseActivity(), keyWord = keyWord)
    }

    private fun getHistoryData() {
        // Cleared first so that a reload replaces the entries instead of appending to them.
        historyDataList.clear()
        var list = arrayListOf<DouYinSearchBean>()
        val json = PreferenceHelper.getInstance(mBaseActivity()).getString("douYinHistorySearchData", "")
        if (!TextUtils.isEmpty(json)) {
            list.clear()
            // An absent or empty stored string leaves list empty, and the adapter then shows
            // nothing.
            list = Gson().fromJson(
                json,
                object : TypeToken<ArrayList<DouYinSearchBean?>?>() {}.type
            )
        }

        if (list.isNotEmpty()) {
            historyDataList.addAll(sortHistoryList(list))
        }

        historyAdapter?.notifyDataSetChanged()
    }

    private fun saveHistoryData(keyWord: String) {
        val item = DouYinSearchBean().apply {
            word = keyWord
        }
        var list = arrayListOf<DouYinSearchBean>()
        list.clear()
        val json = PreferenceHelper.getInstance(mBaseActivity()).getString("douYinHistorySearchData", "")
        if (!TextUtils.isEmpty(json)) {
            list = Gson().fromJson(
                json,
                object : TypeToken<ArrayList<DouYinSearchBean?>?>() {}.type
            )
        }

        // A keyword that is already stored keeps its old position, so searching it again does not
        // move it to the top: stored [a, b], then searching a, leaves [a, b].
        var isHave = false
        if (list.isNotEmpty()) {
            for (bean in list) {
                if (TextUtils.equals(bean.word, item.word)) {
                    isHave = true
                    break
                }
            }
        }
        if (!isHave) {
            // Empty words are never stored, but the list is still written back unchanged.
            if (!TextUtils.isEmpty(item.word)) {
                list.add(item)
            }
        }
        // New words go at the end of the stored array; the newest-first order comes only from
        // sortHistoryList.
        PreferenceHelper.getInstance(mBaseActivity()).put("douYinHistorySearchData", Gson().toJson(list))
    }

    // Returns a reversed copy made of fresh beans that carry only word: stored [a, b, c] becomes
    // [c, b, a].
    private fun sortHistoryList(list: ArrayList<DouYinSearchBean>): ArrayList<DouYinSearchBean> {
        val dataList = arrayListOf<DouYinSearchBean>()
        dataList.clear()
        Log.i("data===", "===list.size()===" + list.size)
        if (list.isNotEmpty()) {
            try {
                for (i in list.size - 1 downTo 0) {
                    dataList.add(DouYinSearchBean().apply {
                        word = list[i].word
                    })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        Log.i("data===", "===dataList.size()===" + dataList.size)
        return dataList
    }

    private fun cleanHistoryData() {
        historyDataList.clear()
        // Writing the empty list stores an empty JSON array, which getHistoryData reads back as no
        // history.
        PreferenceHelper.getInstance(mBaseActivity).put("douYinHistorySearchData", Gson().toJson(historyDataList))
        historyAdapter?.notifyDataSetChanged()
        ToastHelper.shortToast(mBaseActivity(), "清除成功！")
    }
}
