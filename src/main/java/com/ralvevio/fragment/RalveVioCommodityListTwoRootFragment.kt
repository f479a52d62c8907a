/*
 * Hosts a search bar above a pager of product-list child fragments, one per category tab.
 * Arguments from newInstance are read lazily; initData turns the bean's categories (or a single
 * classId) into tab titles, then initTabLayout builds one RalveVioCommodityListTwoFragment per
 * title with the current keyword and sort. Searching or clearing sets getKeyWord and asks only the
 * child at getPosition to requery, while selecting a tab updates getPosition and refreshes that
 * child. getPosition stays -1 until initData runs, so the search handlers rely on initData having
 * built the tabs first.
 */
package com.ralvevio.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.base.fragment.BaseFragment
import com.ixbevan.bindViewPager
import com.ixbevan.goneViews
import com.ixbevan.initMagicIndicator
import com.ixbevan.initMyViewPager
import com.ixbevan.showViews
import com.helper.YLogHelper
import com.cyvenia.oem.R
import com.ralvevio.bean.RalveVioChildrenBean
import com.ralvevio.bean.RalveVioCommodityListTwoBean
import com.utils.ColorHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_point_shop_commodity_list_two.*

class RalveVioCommodityListTwoRootFragment : BaseFragment() {
    // Only the exact value "show" makes initData display the back button; any other value hides
    // it.
    private val showBack : String by lazy {
        arguments().getString("showBack") ?: "hide"
    }
    private val title : String by lazy {
        arguments().getString("title") ?: ""
    }
    private val lastKeyWord : String by lazy {
        arguments().getString("keyWord") ?: ""
    }
    private val classId : String by lazy {
        arguments().getString("classId") ?: ""
    }
    private val sort : String by lazy {
        arguments().getString("sort") ?: ""
    }
    // newInstance always stores a bean, an empty one by default, so this cast has a value for
    // instances built through it.
    private val mBean : RalveVioCommodityListTwoBean by lazy {
        arguments().getSerializable("bean") as RalveVioCommodityListTwoBean
    }

    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null
    // Set from the keyWord argument in initData and then by each search; children receive the
    // value current at their creation.
    var getKeyWord : String = ""//关键字
    // Replaced in initView by the sort argument when that argument is non-empty.
    private var getSort : String = "0"//默认排序
    private var titleDataList : ArrayList<CommonTabLayoutTitleBean> = arrayListOf()
    private val fragmentsList: ArrayList<Fragment> = arrayListOf()
    // Index into fragmentsList of the selected tab.
    private var getPosition : Int = -1

    private val dataList : ArrayList<RalveVioChildrenBean> = arrayListOf()

    companion object{
        // Points to whichever instance last ran initView; reading it before any initView throws
        // UninitializedPropertyAccessException.
        lateinit var mFragment : RalveVioCommodityListTwoRootFragment
        fun newInstance(showBack : String = "hide",
                        title : String = "",
                        keyWord : String = "",
                        classId : String = "",
                        sort : String = "",
                        bean : RalveVioCommodityListTwoBean = RalveVioCommodityListTwoBean()): RalveVioCommodityListTwoRootFragment {
            val fragment = RalveVioCommodityListTwoRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            bundle.putString("keyWord", keyWord)
            bundle.putString("classId", classId)
            bundle.putString("sort", sort)
            bundle.putSerializable("bean", bean)
            fragment.arguments = bundle
            return fragment
        }

    }



    override fun initView() {
        mFragment = this

        // The cart is shown only when the stored flag is exactly "1".
        if ("1" == StringHelper.getRalveVioCartOpen(mBaseActivity())){//是否显示购物车 1显示 其他不显示
            shoppingCartView.showViews()
        }else{
            shoppingCartView.goneViews()
        }

        if (sort.isNotEmpty()) {//不为空走传递进来的值
            getSort = sort
        }
    }

    override fun setListener() {
        backLayout?.setOnClickListener {//返回
            mBaseActivity().finish()
        }

        searchInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // Typing only reveals the clear button; a search runs from the keyboard action or
                // the button. Emptying the field resets the keyword and refreshes the current tab
                // at once.
                if (editable.isNotEmpty()) {
                    searchClearLayout.showViews()
                } else {
                    getKeyWord = ""
                    refreshItemData()
                    searchClearLayout.goneViews()
                }
            }

            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        //点击软键盘上的搜索
        searchInput?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //隐藏键盘
                val imm = searchInput.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Uses the focused view's window token, which is null when nothing has focus.
                imm.hideSoftInputFromWindow(mBaseActivity().currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                if (TextUtils.isEmpty(searchInput.text)){
                    // An empty field shows the input's hint as the toast text instead of
                    // searching.
                    ToastHelper.shortToast(mBaseActivity(), searchInput?.hint)
                }else{
                    getKeyWord = searchInput.text.toString()
                    refreshItemData()
                }
                // Returning true consumes the search action; other actions fall through to default
                // handling.
                true
            } else {
                false
            }
        }

        /*清空*/
        searchClearLayout?.setOnClickListener {
            // Setting empty text triggers the watcher's empty branch, which clears the keyword and
            // refreshes the current tab.
            searchInput.setText("")
        }

        /*搜索*/
        searchBtn?.setOnClickListener {
            if (TextUtils.isEmpty(searchInput.text)) {
                ToastHelper.shortToast(mBaseActivity(), "请输入关键字")
            } else {
                val imm = searchInput.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager/*隐藏键盘*/
                imm.hideSoftInputFromWindow(mBaseActivity().currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                getKeyWord = searchInput.text.toString()
                refreshItemData()
            }
        }
    }

    override fun initData() {

        YLogHelper.i("RalveVioHelper===","RalveVioCommodityListTwoRootFragment===mBean.position===" + mBean.position)

        if ("show" == showBack){
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            backLayout.showViews()
        }else{
            backLayout.goneViews()
        }

        // The title only pre-fills the search box with the cursor at its end; the keyword actually
        // sent to children comes from lastKeyWord below.
        if (title.isNotEmpty()){
            searchInput?.setText(title)
            searchInput?.setSelection(searchInput?.text!!.length)
        }
        getKeyWord = lastKeyWord
        dataList.clear()
        // A position of -1 means no category list: one untitled tab is made from classId, e.g.
        // classId "12" gives a single tab with id "12" and the indicator hidden.
        if (-1 == mBean.position){
            getPosition = 0
            val bean = RalveVioChildrenBean()
            bean.class_name = ""
            bean.id = classId
            dataList.add(bean)
        }else{
            // Otherwise the bean's position selects the initially shown tab among its categories.
            getPosition = mBean.position
            dataList.addAll(mBean.classDataList)
        }

        if (dataList.isNotEmpty()){
            titleDataList.clear()
            for (i in 0 until dataList.size) {//赋值给下级
                // A failing entry is skipped, so titleDataList can end up shorter than dataList.
                try {
                    val bean = CommonTabLayoutTitleBean()
                    bean.id = dataList[i].id.toString()
                    bean.titleName = dataList[i].class_name
                    titleDataList.add(bean)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // The tab indicator is shown only when there is more than one category.
        if (dataList.size > 1){
            magicIndicator.showViews()
        }else{
            magicIndicator.goneViews()
        }

        initTabLayout()
    }

    // Only the child on the current tab is told to requery; other tabs keep their earlier results.
    private fun refreshItemData(){
        (fragmentsList[getPosition] as RalveVioCommodityListTwoFragment).requestKeyWord()
    }

    private fun initTabLayout() {
        // Swiping between tabs is enabled only when the stored flag is exactly "1".
        viewPager.canScroll = "1" == StringHelper.getRalveVioFlv(mBaseActivity())

        // Children are rebuilt from scratch, one per title in the same order, so indexes match
        // titleDataList.
        fragmentsList.clear()
        for (i in 0 until titleDataList.size) {
            fragmentsList.add(RalveVioCommodityListTwoFragment.newInstance(getKeyWord, titleDataList[i].id, getSort))
        }

        commonTabLayoutAdapter = CommonTabLayoutAdapter(
            childFragmentManager,
            titleDataList,
            fragmentsList
        )

        magicIndicator?.initMagicIndicator(mBaseActivity(),
            titleDataList,
            viewPager,
            normalColor = R.color.black_3,
            selectColor = R.color.main_color,
            bgColor = R.color.white,
            lineColor = R.color.main_color
        ) {
            /*没处理*/
        }

        // On each page change the selected index is recorded and that child reloads its data.
        magicIndicator.bindViewPager(viewPager) { position ->
            getPosition = position
            YLogHelper.i("RalveVioHelper===","RalveVioCommodityListTwoRootFragment===position===" + position + "===" + getPosition)
            (fragmentsList[getPosition] as RalveVioCommodityListTwoFragment).refreshData()
        }

        // Opens the pager on the tab chosen in initData.
        viewPager?.initMyViewPager(commonTabLayoutAdapter, getPosition)
        commonTabLayoutAdapter?.notifyDataSetChanged()
    }

    override fun getLayout(): Int {
        return R.layout.activity_point_shop_commodity_list_two
    }

}
