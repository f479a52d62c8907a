/*
 * A search screen that keeps a history of past keywords and opens OilSearchResultActivity for the
 * chosen one. Each search, whether typed or tapped from the history list, goes through
 * toSearchResult, which first saves the keyword to a JSON list in preferences under
 * "oilHistorySearchData" and then starts the result activity. getHistoryData reads that JSON back,
 * reverses it so the newest entry comes first, and refills historyDataList, the same list object
 * given to the adapter. initData creates the adapter before loading data, and onRestart reloads
 * the list on request.
 */
package com.landalix.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.rongcloud.im.R
import com.base.fragment.BaseFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landalix.activity.OilSearchResultActivity
import com.landalix.adapter.OilSearchAdapter
import com.landalix.bean.OilHistoryWordBean
import com.utils.ColorHelper
import com.utils.PreferenceHelper
import com.utils.ToastHelper

class OilSearchRootFragment : BaseFragment() {

    companion object {
        /**
         * Set in initView to the latest instance; as a lateinit property, reading it before any
         * initView has run throws UninitializedPropertyAccessException.
         */
        lateinit var mFragment: OilSearchRootFragment
        /**
         * A showBack value of exactly "show" makes the back layout visible and sets a white title;
         * any other value hides it. keyWord becomes the initial getKeyWord.
         */
        fun newInstance(showBack: String, keyWord: String): OilSearchRootFragment {
            val fragment = OilSearchRootFragment()
            val bundle = Bundle().apply {
                putString("showBack", showBack)
                putString("keyWord", keyWord)
            }
            fragment.setArguments(bundle)
            return fragment
        }
    }

    /**
     * Read lazily from the arguments; a missing showBack falls back to "hide", so the back layout
     * stays hidden.
     */
    private val getShowBack by lazy { this.arguments().getString("showBack") ?: "hide" }
    private val getLastKeyWord by lazy { this.arguments().getString("keyWord") ?: "" }

    private var getKeyWord = ""
    /**
     * Cleared and refilled in place by getHistoryData and emptied by cleanHistoryData; item click
     * positions index into this same list.
     */
    private var historyDataList: ArrayList<OilHistoryWordBean> = ArrayList()
    private var historyAdapter: OilSearchAdapter? = null

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.activity_oil_search
    }

    override fun initView() {
        mFragment = this

        if ("show" == getShowBack)
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))

        requireView().findViewById<RecyclerView>(R.id.historyRecyclerView)?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
    }

    override fun initData() {
        if ("show" == getShowBack)
            requireView().findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        else
            requireView().findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.GONE

        getKeyWord = getLastKeyWord
        // The adapter must exist before getHistoryData runs; otherwise the ?. call skips
        // notifyDataSetChanged and the loaded rows are never drawn.
        initHistoryAdapter()
        getHistoryData()
    }

    fun onRestart() {
        getHistoryData()
    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            if ("show" == getShowBack)
                mBaseActivity().finish()
        }

        requireView().findViewById<EditText>(R.id.searchInput)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                // The clear button is shown only while the input holds at least one character.
                if (editable.isNotEmpty())
                    requireView().findViewById<LinearLayout>(R.id.searchClearLayout)?.visibility = View.VISIBLE
                else
                    requireView().findViewById<LinearLayout>(R.id.searchClearLayout)?.visibility = View.GONE
            }
        })

        requireView().findViewById<EditText>(R.id.searchInput)?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val inputManager = requireView().findViewById<EditText>(R.id.searchInput).context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(mBaseActivity().currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

                    // Empty input shows the field's hint as a toast instead of searching, while
                    // the search button shows a fixed message in the same case.
                    if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.searchInput).text))
                        ToastHelper.shortToast(mBaseActivity(), requireView().findViewById<EditText>(R.id.searchInput)?.hint)
                    else {
                        getKeyWord = requireView().findViewById<EditText>(R.id.searchInput).text.toString()
                        toSearchResult(getKeyWord)
                    }
                    return true
                }
                return false
            }
        })

        requireView().findViewById<LinearLayout>(R.id.searchClearLayout)?.setOnClickListener {
            requireView().findViewById<EditText>(R.id.searchInput).setText("")
        }
        requireView().findViewById<LinearLayout>(R.id.searchBtn)?.setOnClickListener {
            if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.searchInput).text))
                ToastHelper.shortToast(mBaseActivity(), "请输入关键字")
            else {
                val inputManager = requireView().findViewById<EditText>(R.id.searchInput).context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(mBaseActivity().currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

                getKeyWord = requireView().findViewById<EditText>(R.id.searchInput).text.toString()
                toSearchResult(getKeyWord)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.clearHistoryLayout)?.setOnClickListener {
            cleanHistoryData()
        }
    }

    private fun initHistoryAdapter() {
        historyAdapter = OilSearchAdapter(historyDataList)
        requireView().findViewById<RecyclerView>(R.id.historyRecyclerView)?.adapter = historyAdapter

        // Rows are newest-first, so position 0 searches the most recent keyword again; saving it
        // again finds a match and leaves the stored order unchanged.
        historyAdapter?.setOnItemClickListener { adapter, view, position ->
            val keyWord = historyDataList[position].keyWord
            toSearchResult(keyWord)
        }
    }

    /**
     * Stored entries are oldest-first and are displayed reversed. For example, stored [a, b, c] is
     * shown as c, b, a. A missing or empty preference leaves the list empty.
     */
    private fun getHistoryData() {
        historyDataList.clear()

        var data: ArrayList<OilHistoryWordBean> = ArrayList()
        val getData = PreferenceHelper.getInstance(mBaseActivity).getString("oilHistorySearchData", "")
        if (!TextUtils.isEmpty(getData)) {
            data.clear()
            data = Gson().fromJson(getData, object : TypeToken<ArrayList<OilHistoryWordBean>>() {
            }.type)
        }
        if (data.isNotEmpty())
            historyDataList.addAll(sortHistoryList(data))
        historyAdapter?.notifyDataSetChanged()
    }

    /**
     * New keywords are appended to the end of the stored list. Saving "c" to [a, b] gives [a, b,
     * c], while saving "a" leaves it as [a, b] because matching is by exact string. An empty
     * keyword is never added, and the list is written back even when nothing changed.
     */
    private fun saveHistoryData(keyWord: String) {
        val oilHistoryWordBean = OilHistoryWordBean()
        oilHistoryWordBean.keyWord = keyWord

        var data: ArrayList<OilHistoryWordBean> = ArrayList()
        data.clear()
        val getData = PreferenceHelper.getInstance(mBaseActivity).getString("oilHistorySearchData", "")
        if (!TextUtils.isEmpty(getData)) {
            data = Gson().fromJson(getData, object : TypeToken<ArrayList<OilHistoryWordBean>>() {
            }.type)
        }

        // all() on an empty list is true, so the first non-empty keyword is always stored.
        val isNew = data.all {
            !TextUtils.equals(it.keyWord, oilHistoryWordBean.keyWord)
        }

        if (isNew && !TextUtils.isEmpty(oilHistoryWordBean.keyWord))
            data.add(oilHistoryWordBean)

        PreferenceHelper.getInstance(mBaseActivity()).put("oilHistorySearchData", Gson().toJson(data))
    }

    /**
     * Rather than sorting by value, this returns the entries in reverse order as new beans that
     * carry only keyWord. An empty input returns an empty list.
     */
    private fun sortHistoryList(historyList: ArrayList<OilHistoryWordBean>): ArrayList<OilHistoryWordBean> {
        val sortedList: ArrayList<OilHistoryWordBean> = ArrayList()
        sortedList.clear()

        if (historyList.isNotEmpty()) {
            try {
                for (i in historyList.size - 1 downTo 0) {
                    val oilHistoryWordBean = OilHistoryWordBean()
                    oilHistoryWordBean.keyWord = historyList[i].keyWord

                    sortedList.add(oilHistoryWordBean)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return sortedList
    }

    /**
     * Stores the JSON of an empty list ("[]") rather than removing the key, and getHistoryData
     * parses this back to no entries.
     */
    private fun cleanHistoryData() {
        historyDataList.clear()

        PreferenceHelper.getInstance(mBaseActivity).put("oilHistorySearchData", Gson().toJson(historyDataList))
        historyAdapter?.notifyDataSetChanged()

        ToastHelper.shortToast(mBaseActivity(), "清除成功！")
    }

    /**
     * The keyword is saved before navigation, so the history already holds it when onRestart
     * reloads the list.
     */
    private fun toSearchResult(keyWord: String) {
        saveHistoryData(keyWord)

        // The result activity receives the keyword as the "keyWord" string extra.
        startActivity(Intent(mBaseActivity(), OilSearchResultActivity::class.java).putExtra("keyWord", keyWord))
    }

}
