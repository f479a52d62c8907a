/*
 * Shows a searchable, paged list of gas stations filtered by keyword, oil number and sort order,
 * and starts payment when a station is tapped. Startup runs initViewModel, initAdapter and
 * initRefresh, then asks GasViewModel for oil types; that response fills the type list, picks the
 * default oil number and triggers the first refresh. Every later reload (search, type pick, sort
 * pick, pull-down) goes through SmartRefreshLayout.autoRefresh, whose listeners come from a
 * GasListPaging built over dataList, pageIndex, isLoadMore and requestGasList. Responses arrive
 * through LiveData observers that append to dataList and redraw OilItemAdapter, which wraps that
 * same list. Submitted keywords are also kept as a JSON history in preferences.
 */
package com.landalix.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landalix.adapter.OilItemAdapter
import com.landalix.bean.GasListBean
import com.landalix.bean.GasOilBean
import com.landalix.bean.GasPayBean
import com.landalix.bean.OilHistoryWordBean
import com.landalix.bean.OilListItemBean
import com.landalix.bean.OilOnListBean
import com.landalix.utils.OilSortDialogHelper
import com.landalix.viewmodel.GasViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ColorHelper
import com.utils.DistancePromptDialogHelper
import com.utils.GaoDeLocationTwoHelper
import com.utils.PreferenceHelper
import com.utils.TelroZoHelper
import com.utils.ToastHelper
import com.view.CustomDialog
import com.webview.activity.CommonWebViewActivity

class OilSearchResultRootFragment : BaseFragment() {

    /**
     * Read through a lambda in paging(), so GasListPaging gets the adapter reference at the moment
     * it asks, not the value when the lambda was created.
     */
    internal var mAdapter: OilItemAdapter? = null
    private var mTypeAdapter: TypeAdapter? = null
    private var mTypeItemAdapter: TypeItemAdapter? = null
    private var typeRecyclerView: RecyclerView? = null
    internal var gasViewModel: GasViewModel? = null
    /**
     * Keyword sent with every list request. initData sets it from the arguments, and only a
     * non-empty submitted search replaces it, so clearing the box does not change the results.
     */
    internal var getKeyWord: String = ""
    /**
     * The same instance is wrapped by OilItemAdapter and handed to GasListPaging, and click
     * handlers index into it by position. It must stay this one list and not be reassigned.
     */
    internal var dataList : ArrayList<GasListBean> = arrayListOf<GasListBean>()
    /**
     * Page number passed to the list request. A failed response steps it back by one but never
     * below 1, so a failed page 3 leaves it at 2.
     */
    internal var pageIndex: Int = 1
    /**
     * Set back to true by every list response, whether it succeeds or fails. GasListPaging reaches
     * it through a property reference.
     */
    internal var isLoadMore: Boolean = true

    /**
     * Any value other than exactly "show", including a missing argument, hides the back button. In
     * that case the title bar is left untinted and the back click does nothing.
     */
    private val getShowBack by lazy { arguments().getString("showBack") ?: "hide" }
    /**
     * Initial keyword. initData copies it into getKeyWord and into the search box.
     */
    private val getLastKeyWord by lazy { arguments().getString("keyWord") ?: "" }

    /**
     * Filled from the oil-type response and handed by reference to each new TypeAdapter, so the
     * picker shows whatever list is current when it opens.
     */
    private var typeDataList: ArrayList<OilOnListBean> = arrayListOf()
    /**
     * Rebuilt each time the type picker opens. TypeItemClickListener dismisses whichever instance
     * is current.
     */
    internal var typeDialog: CustomDialog? = null

    /**
     * Selected oil number, empty until the oil-type response supplies the server default. It
     * drives the highlight in TypeItemAdapter and is sent with both list and pay requests.
     */
    internal var getOilNo: String = ""
    internal var getOilName: String = ""
    /**
     * Sort key sent with the list request. "dis" is labelled 距离优先, and any other value is shown as
     * 价格优先.
     */
    internal var getCurrentSort: String = "dis"

    companion object{
        /**
         * The bundle keys here must match the ones read by getShowBack and getLastKeyWord.
         */
        fun newInstance(showBack: String, keyWord: String): OilSearchResultRootFragment {
            val args = Bundle()
            args.putString("showBack", showBack)
            args.putString("keyWord", keyWord)
            val fragment = OilSearchResultRootFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView() {
        if("show" == getShowBack) {
            setTitleLayoutColor(
                mBaseActivity(),
                ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white)
            )
        }
        // A span count of 1 makes the grid a single-column list.
        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
    }

    override fun setListener() {
        requireView().findViewById<LinearLayout?>(cn.rongcloud.im.R.id.backLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if("show" == getShowBack) {
                    mBaseActivity().finish()
                }
            }
        })

        requireView().findViewById<EditText?>(cn.rongcloud.im.R.id.searchInput)?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            // Only the clear button's visibility follows the text; typing never reruns the search.
            override fun afterTextChanged(s: Editable) {
                if(s.isNotEmpty()){
                    requireView().findViewById<LinearLayout?>(cn.rongcloud.im.R.id.searchClearLayout)?.visibility = View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout?>(cn.rongcloud.im.R.id.searchClearLayout)?.visibility = View.GONE
                }
            }

        })

        requireView().findViewById<EditText?>(cn.rongcloud.im.R.id.searchInput)?.setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Handles only the keyboard's search action. Returning false for other actions
                // leaves them to default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    // 隐藏键盘
                    val imm = requireView().findViewById<EditText>(cn.rongcloud.im.R.id.searchInput).context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    val currentFocusedView = mBaseActivity().currentFocus
                    imm.hideSoftInputFromWindow(currentFocusedView?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    // An empty box shows the field's hint as a toast and leaves the current
                    // results untouched.
                    if(TextUtils.isEmpty(requireView().findViewById<EditText>(cn.rongcloud.im.R.id.searchInput).text)){
                        ToastHelper.shortToast(mBaseActivity(), requireView().findViewById<EditText?>(cn.rongcloud.im.R.id.searchInput)?.hint)
                    } else {
                        getKeyWord = requireView().findViewById<EditText>(cn.rongcloud.im.R.id.searchInput).text.toString()
                        // History is saved before the reload starts. autoRefresh then fires the
                        // refresh listener, which reloads using the new getKeyWord.
                        saveHistoryData(getKeyWord)
                        requireView().findViewById<SmartRefreshLayout?>(cn.rongcloud.im.R.id.refreshLayout)?.autoRefresh()
                    }
                    return true
                }
                return false
            }
        })

        requireView().findViewById<LinearLayout?>(cn.rongcloud.im.R.id.searchClearLayout)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Clears only the text; getKeyWord and the shown results keep the last submitted
                // search.
                requireView().findViewById<EditText>(cn.rongcloud.im.R.id.searchInput).setText("")
            }
        })

        //搜索
        requireView().findViewById<LinearLayout?>(cn.rongcloud.im.R.id.searchBtn)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Same flow as the keyboard search action, except an empty box shows a fixed
                // prompt instead of the hint.
                if(TextUtils.isEmpty(requireView().findViewById<EditText>(cn.rongcloud.im.R.id.searchInput).text)){
                    ToastHelper.shortToast(mBaseActivity(), "请输入关键字")
                } else {
                    val imm = requireView().findViewById<EditText>(cn.rongcloud.im.R.id.searchInput).context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    val currentFocusedView = mBaseActivity().currentFocus
                    imm.hideSoftInputFromWindow(currentFocusedView?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

                    getKeyWord = requireView().findViewById<EditText>(cn.rongcloud.im.R.id.searchInput).text.toString()
                    saveHistoryData(getKeyWord)
                    requireView().findViewById<SmartRefreshLayout?>(cn.rongcloud.im.R.id.refreshLayout)?.autoRefresh()
                }
            }
        })

        //类型
        requireView().findViewById<LinearLayout?>(cn.rongcloud.im.R.id.typeRootLayout)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Tints the type selector as active before opening the picker.
                setCohiceLayoutState(true, requireView().findViewById<TextView?>(cn.rongcloud.im.R.id.typeTextView), requireView().findViewById<ImageView?>(cn.rongcloud.im.R.id.typeImageView))
                typeDialog(mBaseActivity())
            }
        })

        //排序
        requireView().findViewById<LinearLayout?>(cn.rongcloud.im.R.id.sortRootLayout)?.setOnClickListener(SortClickListener(this))
    }

    override fun initData() {
        if("show" == getShowBack){
            requireView().findViewById<LinearLayout?>(cn.rongcloud.im.R.id.backLayout)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout?>(cn.rongcloud.im.R.id.backLayout)?.visibility = View.GONE
        }

        getKeyWord = getLastKeyWord
        if(!TextUtils.isEmpty(getKeyWord)){
            requireView().findViewById<EditText>(cn.rongcloud.im.R.id.searchInput)?.setText(getKeyWord)
            // Moves the cursor to the end of the prefilled keyword.
            requireView().findViewById<EditText>(cn.rongcloud.im.R.id.searchInput)?.setSelection(requireView().findViewById<EditText>(cn.rongcloud.im.R.id.searchInput)?.text!!.length)
        }

        initViewModel()
        initAdapter()
        initRefresh()
        // The first list load is not started here. It waits for the oil-type response, whose
        // observer calls autoRefresh.
        gasViewModel?.requestGasOil(mBaseActivity())
    }

    private fun initViewModel(){
        gasViewModel = ViewModelProvider(this).get(GasViewModel::class.java)
        gasViewModel?.requestGasOilResult()?.observe(this, Observer { result ->
            if(result!= null && result.errcode == 200){
                // Reads the default oil number and name and replaces the type list. The refresh
                // below still runs if reading these fields throws, while a failed response only
                // shows its error and starts no load.
                var gasOilBean:GasOilBean = result.data as GasOilBean
                try{
                    getOilNo = gasOilBean.def_oil_no
                    getOilName = gasOilBean.def_oil_name
                    typeDataList.clear()
                    if(!gasOilBean.oil_on_list.isEmpty()){
                        typeDataList.addAll(gasOilBean.oil_on_list)
                    }

                    requireView().findViewById<TextView?>(cn.rongcloud.im.R.id.typeTextView)?.text = getOilName
                } catch (e : Exception) {
                    e.printStackTrace()
                }

                requireView().findViewById<SmartRefreshLayout?>(cn.rongcloud.im.R.id.refreshLayout)?.autoRefresh()
            } else {
                ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
            }
        })

        gasViewModel?.requestGasListResult()?.observe(this, Observer { result ->
            requireView().findViewById<SmartRefreshLayout?>(cn.rongcloud.im.R.id.refreshLayout)?.finishRefresh()
            requireView().findViewById<SmartRefreshLayout?>(cn.rongcloud.im.R.id.refreshLayout)?.finishLoadMore()
            isLoadMore = true
            if(result!= null && result.errcode == 200){
                // Each page is appended rather than replacing dataList. An empty page adds
                // nothing, but the list is still redrawn.
                var dataArray:ArrayList<GasListBean> = result.data as ArrayList<GasListBean>
                if(!dataArray.isEmpty()){
                    dataList.addAll(dataArray)
                }

                mAdapter?.notifyDataSetChanged()
            } else {
                // After a failure the page number steps back, for example 3 becomes 2; page 1
                // stays at 1.
                if (pageIndex > 1) {
                    pageIndex--
                }
                ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
            }
        })

        // Opens the pay link either in the in-app web view with its referer, or through
        // TelroZoHelper for any other open_type value.
        gasViewModel?.requestGasPayResult()?.observe(this, Observer { result ->
            if(result!= null && result.errcode == 200){
                var gasPayBean:GasPayBean = result.data as GasPayBean
                if("webview" == gasPayBean.open_type){
                    val intent = Intent(mBaseActivity(), CommonWebViewActivity::class.java)
                    intent.putExtra("title", "")
                    intent.putExtra("url", gasPayBean.pay_url)
                    intent.putExtra("referer", gasPayBean.web_referer)
                    startActivity(intent)
                } else {
                    TelroZoHelper.openSystemWebView(mBaseActivity(), gasPayBean.pay_url)
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
            }
        })
    }

    private fun initAdapter(){
        // Because the adapter wraps dataList itself, rows appended by the list observer appear
        // after notifyDataSetChanged.
        mAdapter = OilItemAdapter(dataList)
        // The empty layout is shown whenever dataList has no rows.
        mAdapter?.setEmptyView(com.cyvenia.oem.R.layout.layout_oil_empty, requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView))
        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.adapter = mAdapter
        mAdapter?.onItemClickListener = OilItemClickListener(this)
        mAdapter?.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View,
                position: Int
            ) {
                // Only the row's navigation area opens the distance prompt, using that station's
                // longitude, latitude and address from dataList.
                if(view.id == com.cyvenia.oem.R.id.navigationLayout){
                    DistancePromptDialogHelper.distancePromptDialog(mBaseActivity(), dataList[position].gas_address_longitude, dataList[position].gas_address_latitude, dataList[position].gas_address)
                }
            }
        }
    }

    private fun initRefresh(){
        requireView().findViewById<SmartRefreshLayout?>(cn.rongcloud.im.R.id.refreshLayout)?.setEnableLoadMore(true)
        //刷新
        requireView().findViewById<SmartRefreshLayout?>(cn.rongcloud.im.R.id.refreshLayout)?.setOnRefreshListener(RefreshListener(this))
        requireView().findViewById<SmartRefreshLayout?>(cn.rongcloud.im.R.id.refreshLayout)?.setOnLoadMoreListener(LoadMoreListener(this))
    }

    //加油类型
    private fun typeDialog(context: Context){
        // A new dialog and TypeAdapter are built on every open, reading typeDataList as it stands.
        // Before the oil-type response arrives that list is empty.
        typeDialog = CustomDialog(context, com.cyvenia.oem.R.layout.dialog_type_add_oil)
        typeDialog?.setGravity(Gravity.BOTTOM)
        typeDialog?.show()
        typeRecyclerView = typeDialog?.getView(com.cyvenia.oem.R.id.typeRecyclerView) as RecyclerView?
        typeRecyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
        mTypeAdapter = TypeAdapter(typeDataList)
        typeRecyclerView?.adapter = mTypeAdapter
    }

    /**
     * Outer level: one row per oil type, titled with oil_type_name, each holding a four-column
     * grid of that type's oils.
     */
    inner class TypeAdapter(data : List<OilOnListBean>): BaseQuickAdapter<OilOnListBean, BaseViewHolder>(com.cyvenia.oem.R.layout.item_rv_oil_type_level_one, data){
        override fun convert(helper: BaseViewHolder, item: OilOnListBean?) {
            helper.setText(com.cyvenia.oem.R.id.typeTextView, item?.oil_type_name)
            val recyclerView = helper.getView<RecyclerView?>(com.cyvenia.oem.R.id.typeRecyclerView)
            recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 4)
            // A fresh TypeItemAdapter is made for each bound row, and mTypeItemAdapter keeps only
            // the last one created.
            mTypeItemAdapter = TypeItemAdapter(item?.oil_list)
            recyclerView?.adapter = mTypeItemAdapter
        }
    }

    /**
     * Inner level: one cell per oil. The cell whose oil_no equals getOilNo is drawn white on the
     * selected background, and the rest black on the outlined one.
     */
    inner class TypeItemAdapter(data : List<OilListItemBean>?): BaseQuickAdapter<OilListItemBean, BaseViewHolder>(com.cyvenia.oem.R.layout.item_rv_oil_type_level_two, data){
        override fun convert(helper: BaseViewHolder, item: OilListItemBean?) {
            val titleTextView = helper.getView<TextView?>(com.cyvenia.oem.R.id.titleTextView)
            titleTextView?.text = item?.oil_name
            if(getOilNo == item?.oil_no){
                titleTextView?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
                titleTextView?.setBackgroundResource(com.cyvenia.oem.R.drawable.bg_item_oil_station_detail)
            } else {
                titleTextView?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.black))
                titleTextView?.setBackgroundResource(com.cyvenia.oem.R.drawable.bg_item_oil_station_stroke)
            }

            // Passes this inner adapter so the click can redraw its cells with the new selection.
            titleTextView?.setOnClickListener(TypeItemClickListener(this, item))
        }
    }

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.activity_oil_search_result
    }

    /**
     * 选中
     */
    internal fun setCohiceLayoutState(isChecked : Boolean, textView : TextView?, imageView: ImageView?){
        // true tints the text and icon with main_color; false returns both to black. Null views
        // are skipped.
        if(isChecked){
            textView?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.main_color))
            imageView?.setColorFilter(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.main_color))
        } else {
            textView?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.black))
            imageView?.setColorFilter(ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.black))
        }
    }

    /**
     * 保存搜索历史词到本地
     */
    private fun saveHistoryData(keyWord: String){
        // Reads the stored JSON list under "oilHistorySearchData", adds the keyword if it is new
        // and non-empty, and writes the whole list back. For example, stored [a, b] with keyword b
        // stays [a, b], while keyword c gives [a, b, c].
        val oilHistoryWordBean = OilHistoryWordBean()
        oilHistoryWordBean.keyWord = keyWord
        var dataArray: ArrayList<OilHistoryWordBean> = arrayListOf<OilHistoryWordBean>()
        dataArray.clear()
        //判断历史记录数据是否存在
        val oilHistorySearchStringData = PreferenceHelper.getInstance(mBaseActivity).getString("oilHistorySearchData", "")
        // With no stored value the list starts empty.
        if(!TextUtils.isEmpty(oilHistorySearchStringData)){
            dataArray = Gson().fromJson<ArrayList<OilHistoryWordBean>>(oilHistorySearchStringData, object : TypeToken<ArrayList<OilHistoryWordBean>>(){}.type)
        }

        var isSaveData = true
        if(dataArray.size > 0){
            for(bean: OilHistoryWordBean in dataArray){
                // The match is exact and case-sensitive. A repeated keyword keeps its old position
                // and is not moved to the end.
                if(TextUtils.equals(bean.keyWord, oilHistoryWordBean.keyWord)){
                    isSaveData = false
                    break
                }
            }
        }

        if(isSaveData && !TextUtils.isEmpty(oilHistoryWordBean.keyWord)){
            dataArray.add(oilHistoryWordBean)
        }

        // The list is written back even when nothing was added, re-serialising the parsed list.
        PreferenceHelper.getInstance(mBaseActivity()).put("oilHistorySearchData", Gson().toJson(dataArray))
    }

    /**
     * Callers use ?.autoRefresh() on this lookup, so a missing refresh layout means no reload
     * starts.
     */
    internal fun refreshLayout() = requireView().findViewById<SmartRefreshLayout?>(cn.rongcloud.im.R.id.refreshLayout)

    /**
     * 定位后请求第 pageIndex 页：关键字、所选油号，按 getCurrentSort 排序
     */
    internal fun requestGasList() {
        // The request is sent from the location callback, so pageIndex, getOilNo, getCurrentSort
        // and getKeyWord are read when the location arrives, not when this method is called.
        // Coordinates are sent as strings.
        GaoDeLocationTwoHelper.instance?.checkLocationPermission(mBaseActivity()) { _, longitude, latitude ->
            gasViewModel?.requestGasList(mBaseActivity(), pageIndex.toString(), getOilNo, getCurrentSort, longitude.toString(), latitude.toString(), getKeyWord)
        }
    }

    /** 排序：距离优先或价格优先，选后从第一页重新加载 */
    class SortClickListener(private val fragment: OilSearchResultRootFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Passes the current sort key to the dialog. The callback stores the chosen key,
            // relabels the button and reloads.
            OilSortDialogHelper.oilSort(fragment.mBaseActivity(), fragment.getCurrentSort) { _, sort ->
                fragment.getCurrentSort = sort
                fragment.requireView().findViewById<TextView?>(cn.rongcloud.im.R.id.sortTextView)?.text = if ("dis" == sort) "距离优先" else "价格优先"
                fragment.refreshLayout()?.autoRefresh()
            }
        }
    }

    /**
     * Each call creates a new GasListPaging. The bound references ::pageIndex, ::isLoadMore and
     * ::requestGasList let it read and change this fragment's own fields and call its request, and
     * the lambda reads mAdapter when invoked.
     */
    internal fun paging() = GasListPaging(dataList, { mAdapter }, ::pageIndex, ::isLoadMore, ::requestGasList)

    /** 下拉刷新（GasListPaging）：从第一页重新加载 */
    class RefreshListener(fragment: OilSearchResultRootFragment) : OnRefreshListener by fragment.paging()

    /** 上拉加载（GasListPaging）：上一页回来后才请求下一页 */
    class LoadMoreListener(fragment: OilSearchResultRootFragment) : OnLoadMoreListener by fragment.paging()

    /** 点一个加油站：请求它（所选油号）的支付页 */
    class OilItemClickListener(private val fragment: OilSearchResultRootFragment) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            // The position indexes dataList directly, which works because the adapter shows that
            // list. The pay response is handled by the requestGasPayResult observer.
            fragment.gasViewModel?.requestGasPay(fragment.mBaseActivity(), fragment.dataList[position].gas_id, fragment.getOilNo)
        }
    }

    /** 选一个油号：记下并显示它，关闭弹框，从第一页重新加载 */
    inner class TypeItemClickListener(private val adapter: TypeItemAdapter, private val item: OilListItemBean?) : View.OnClickListener {
        override fun onClick(v: View?) {
            // A null item sets both the oil number and name to empty strings.
            getOilNo = item?.oil_no ?: ""
            getOilName = item?.oil_name ?: ""
            requireView().findViewById<TextView?>(cn.rongcloud.im.R.id.typeTextView)?.text = getOilName
            // Redraws this grid so the highlight moves to the chosen cell.
            adapter.notifyDataSetChanged()
            typeDialog?.dismiss()
            refreshLayout()?.autoRefresh()
        }
    }
}
