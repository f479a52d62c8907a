/*
 * Runs a picker of two to four chained region levels (province, city, county, community) and
 * returns the chosen path to the caller as a ChoiceAddressBean. initData shows the lists needed
 * for the requested depth and asks the shared view model for the top level. Each reply goes
 * through one observer, which uses getType to decide which list it fills, auto-selects that list's
 * first entry and then requests the children of that entry. A tap on a list clears every lower
 * level, records the pick and requests its children in the same way. The id of the deepest
 * selected level is what confirm hands back.
 */
package com.elrara.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.cyvenia.oem.R

import com.elrara.adapter.AddressChoiceAdapter
import com.elrara.bean.ChoiceAddressBean
import com.elrara.bean.GetAreaListBean
import com.base.activity.BaseActivity
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.main.utils.RequestCodeHelper
import com.utils.ToastHelper
import com.viewmodel.CommonViewModel
import kotlinx.android.synthetic.main.activity_choice_address.*

class ChoiceAddressActivity : BaseActivity() {
    // Set in initViewModel, which initData calls before any request is made; until then every ?.
    // call on it does nothing.
    private var commonViewModel: CommonViewModel? = null

    override fun getLayoutResource(): Int {
        return R.layout.activity_choice_address
    }


    // Number of levels in use, read from the "choiceNumber" extra; 2, 3 and 4 have layouts, and
    // any other value hides all four lists.
    private var getChoiceNumber = 0

    // Level that the next area-list reply fills; it starts at "province" so that the first reply,
    // requested with an empty parent id, fills the top list.
    private var getType = "province"
    // These name and id pairs hold the current pick at each level; a change at a higher level
    // resets the lower pairs to "".
    private var getProvinceName = ""
    private var getCityName = ""
    private var getCountyName = ""
    private var getAreaName = ""
    private var getProvinceId = ""
    private var getCityId = ""
    private var getCountyId = ""
    private var getAreaId = ""
    // Id of the deepest level picked so far; confirm refuses to return while it is empty.
    private var getLastId = ""


    // Only the adapters for the levels in use are created, so the others stay null and the ?.
    // notify calls on them are skipped.
    private var provinceAdapter: AddressChoiceAdapter? = null
    private var cityAdapter: AddressChoiceAdapter? = null
    private var countyAdapter: AddressChoiceAdapter? = null
    private var areaAdapter: AddressChoiceAdapter? = null
    // Each adapter is built over one of these lists, so the lists are cleared and refilled in
    // place and never reassigned; a new list object would leave its adapter showing stale rows.
    private var provinceDataList = ArrayList<GetAreaListBean>()
    private var cityDataList = ArrayList<GetAreaListBean>()
    private var countyDataList = ArrayList<GetAreaListBean>()
    private var areaDataList = ArrayList<GetAreaListBean>()

    override fun initView() {
        // Stores this instance in the companion's static field, overwriting whatever instance was
        // stored before.
        mActivity = this
        // Drawable alpha runs from 0 to 255, so 100 leaves the top background about 39% opaque.
        rootTopLayout?.background?.alpha = 100
    }

    override fun setListener() {
        //关闭弹窗
        cancelTextView?.setOnClickListener {
            finish()
        }

        //确认
        confirmTextView?.setOnClickListener {
            // getLastId is also filled by the automatic first-entry picks, so confirm can succeed
            // without any tap once the first reply has arrived.
            if (!TextUtils.isEmpty(getLastId)) {
                val intent=Intent()
                val bean=ChoiceAddressBean()
                bean.provinceName=getProvinceName
                bean.cityName=getCityName
                bean.countyName=getCountyName
                bean.areaName=getAreaName
                bean.provinceId=getProvinceId
                bean.cityId=getCityId
                bean.countyId=getCountyId
                bean.areaId=getAreaId
                bean.lastId=getLastId
                // Parts are joined with no separator; unused levels add "", so in three-level mode
                // this equals province, city and county.
                bean.address=getProvinceName+getCityName+getCountyName+getAreaName
                intent.putExtra("choiceAddressData",bean)
                mBaseActivity().setResult(Activity.RESULT_OK, intent)
                mBaseActivity().finish()
            } else {
                ToastHelper.shortToast(mBaseActivity(), "请选择地址")
            }
        }


    }

    override fun initData() {

        // Three levels when the caller passed no extra.
        getChoiceNumber = intent.getIntExtra("choiceNumber", 3)

        //初始化ViewModel
        initViewModel()


        // Worked case for 3: province, city and county lists are shown and the community list is
        // gone, so a county pick is the deepest a user can reach.
        when (getChoiceNumber) {
            2 -> {
                initProvinceAdapter()
                initCityAdapter()

                showViews(provinceRecyclerView, cityRecyclerView)

                goneViews(countyRecyclerView, areaRecyclerView)
            }

            3 -> {
                initProvinceAdapter()
                initCityAdapter()
                initCountyAdapter()

                showViews(provinceRecyclerView, cityRecyclerView, countyRecyclerView)

                goneViews(areaRecyclerView)
            }

            4 -> {
                initProvinceAdapter()
                initCityAdapter()
                initCountyAdapter()
                initAreaAdapter()
                showViews(provinceRecyclerView, cityRecyclerView, countyRecyclerView, areaRecyclerView)
            }

            else -> {
                goneViews(provinceRecyclerView, cityRecyclerView, countyRecyclerView, areaRecyclerView)
            }
        }

        // An empty parent id asks for the top level; the observer accepts it because the id it
        // expects while getType is "province" is "".
        commonViewModel?.requestGetAreaList(mBaseActivity(), "")


    }

    /**
     *
     *@content：省份
     */
    private fun initProvinceAdapter() {
        provinceRecyclerView?.initRecyclerView(mBaseActivity(), dp5 = 1)
        provinceAdapter = AddressChoiceAdapter(provinceDataList)
        provinceRecyclerView?.adapter = provinceAdapter
        provinceAdapter?.setOnItemClickListener { adapter, view, position ->
            cityDataList.clear()
            // A new province makes every lower list stale, so each one is emptied before the
            // province's children arrive.
            cityAdapter?.notifyDataSetChanged()

            countyDataList.clear()
            countyAdapter?.notifyDataSetChanged()

            if (4 == getChoiceNumber) {
                areaDataList.clear()
                areaAdapter?.notifyDataSetChanged()
            }

            // Single selection: only the tapped row is checked and every other row is unchecked,
            // and the tapped row's name and id become the current province.
            for (i in 0 until provinceDataList.size) {
                if (i == position) {
                    getProvinceName = provinceDataList[position].name
                    getProvinceId = provinceDataList[position].id
                    getLastId = getProvinceId
                    provinceDataList[i].isChecked = true
                } else {
                    provinceDataList[i].isChecked = false
                }
            }
            provinceAdapter?.notifyDataSetChanged()
            // Lower picks are cleared so that neither the address text nor the returned bean mixes
            // the new province with the old city or county.
            getCityName = ""
            getCityId = ""
            getCountyName = ""
            getCountyId = ""

            if (4 == getChoiceNumber) {
                getAreaName = ""
                getAreaId = ""
            }
            getType = "city"
            //设置地址
            setAddress()

            // The reply is accepted only while getType is "city" and getProvinceId still equals
            // this id, so a quicker second tap discards this reply.
            commonViewModel?.requestGetAreaList(mBaseActivity(), getProvinceId)
        }
    }

    /**
     *
     *@content：城市
     */
    private fun initCityAdapter() {
        cityRecyclerView?.initRecyclerView(mBaseActivity(), dp5 = 1)
        cityAdapter = AddressChoiceAdapter(cityDataList)
        cityRecyclerView?.adapter = cityAdapter
        cityAdapter?.setOnItemClickListener { adapter, view, position ->
            countyDataList.clear()
            countyAdapter?.notifyDataSetChanged()

            // The community list exists only in four-level mode.
            if (4 == getChoiceNumber) {
                areaDataList.clear()
                areaAdapter?.notifyDataSetChanged()
            }

            for (i in 0 until cityDataList.size) {
                if (i == position) {
                    getCityName = cityDataList[position].name
                    getCityId = cityDataList[position].id
                    // Until a county reply auto-selects a county, confirming returns this city id.
                    getLastId = getCityId
                    cityDataList[i].isChecked = true
                } else {
                    cityDataList[i].isChecked = false
                }
            }
            cityAdapter?.notifyDataSetChanged()
            getCountyName = ""
            getCountyId = ""
            if (4 == getChoiceNumber) {
                getAreaName = ""
                getAreaId = ""
            }
            // After a city tap the next response fills the county list; two-level mode asks for none.
            getType = "county"
            //设置地址
            setAddress()
            if (2 != getChoiceNumber) {
                commonViewModel?.requestGetAreaList(mBaseActivity(), getCityId)
            }


        }
    }

    /**
     *
     *@content：县
     */
    private fun initCountyAdapter() {
        countyRecyclerView?.initRecyclerView(mBaseActivity(), dp5 = 1)
        countyAdapter = AddressChoiceAdapter(countyDataList)
        countyRecyclerView?.adapter = countyAdapter
        countyAdapter?.setOnItemClickListener { adapter, view, position ->
            if (4 == getChoiceNumber) {
                // A new county makes the community list stale, but only four-level mode keeps one.
                areaDataList.clear()
                areaAdapter?.notifyDataSetChanged()
            }

            for (i in 0 until countyDataList.size) {
                if (i == position) {
                    getCountyName = countyDataList[i].name
                    getCountyId = countyDataList[i].id
                    getLastId = getCountyId
                    countyDataList[i].isChecked = true
                } else {
                    countyDataList[i].isChecked = false
                }
            }
            countyAdapter?.notifyDataSetChanged()

            if (4 == getChoiceNumber) {
                getAreaName = ""
                getAreaId = ""
            }
            // In three-level mode getType still moves to "area", yet no request follows, so the
            // observer has nothing further to fill.
            getType = "area"
            //设置地址
            setAddress()

            // The community level exists only in four-level mode, so the three-level picker stops
            // at the county.
            if (4 == getChoiceNumber) {
                commonViewModel?.requestGetAreaList(mBaseActivity(), getCountyId)
            }

        }
    }

    /**
     *
     *@content：社区
     */
    private fun initAreaAdapter() {
        areaRecyclerView?.initRecyclerView(mBaseActivity(), dp5 = 1)
        areaAdapter = AddressChoiceAdapter(areaDataList)
        areaRecyclerView?.adapter = areaAdapter
        areaAdapter?.setOnItemClickListener { adapter, view, position ->
            for (i in 0 until areaDataList.size) {
                if (i == position) {
                    getAreaName = areaDataList[position].name
                    getAreaId = areaDataList[position].id
                    getLastId = getAreaId
                    areaDataList[i].isChecked = true
                } else {
                    areaDataList[i].isChecked = false
                }
            }
            areaAdapter?.notifyDataSetChanged()

            //设置地址
            setAddress()
        }

    }


    /**
     *
     *@content：设置地址
     */
    private fun setAddress() {
        // Two-level mode shows only the province and city, while the other modes concatenate all
        // four names, of which the unused ones are "".
        addressTextView?.text = ""
        addressTextView?.text = if (getChoiceNumber == 2) {
            "$getProvinceName$getCityName"
        } else {
            "$getProvinceName$getCityName$getCountyName$getAreaName"
        }
    }


    /**
     *  初始化ViewModel
     */
    private fun initViewModel() {
        //通过ViewModelProvider获取到ViewModel
        commonViewModel = ViewModelProvider(this).get(CommonViewModel::class.java)
        // One observer serves every level; which list a reply fills depends on getType at the
        // moment it arrives, not on the call that requested it.
        commonViewModel?.apply {
            requestGetAreaListResult()?.observe(this@ChoiceAddressActivity, Observer { (aid, result) ->
                // A reply asked for under an earlier selection, still in flight when the user
                // picked another province or city, is dropped: getType's list waits for the
                // children of the current selection only.
                if (aid != when (getType) { "city" -> getProvinceId; "county" -> getCityId; "area" -> getCountyId; else -> "" }) return@Observer
                // Replies that pass the id check but carry a non-200 errcode raise a toast with
                // the server's errmsg.
                if (null != result && 200 == result.errcode) {
                    // The reply's data is cast straight to a list of GetAreaListBean; the branches
                    // below copy its items into the level's own backing list.
                    val data = result.data as ArrayList<GetAreaListBean>
                    // An empty list changes nothing: getType does not advance and no further
                    // request is made, so a region with no children keeps its pick and confirm
                    // returns that pick's id.
                    if (data.size > 0) {
                        // getType names the level that the next response fills. Each branch
                        // advances it before firing the next request.
                        when (getType) {
                            "province" -> {
                                //显示省份数据
                                provinceDataList.clear()
                                provinceDataList.addAll(data)


                                // Lists below the province are emptied here because their old
                                // content belongs to a previous province.
                                cityDataList.clear()
                                cityAdapter?.notifyDataSetChanged()

                                countyDataList.clear()
                                countyAdapter?.notifyDataSetChanged()

                                if (4 == getChoiceNumber) {
                                    areaDataList.clear()
                                    areaAdapter?.notifyDataSetChanged()
                                }


                                // First-entry default: for provinces A and B, A is checked,
                                // becomes the current province and supplies the id for the city
                                // request.
                                for (i in 0 until provinceDataList.size) {
                                    if (i == 0) {
                                        getProvinceName = provinceDataList[0].name
                                        getProvinceId = provinceDataList[0].id
                                        getLastId = getProvinceId
                                        provinceDataList[i].isChecked = true
                                    } else {
                                        provinceDataList[i].isChecked = false
                                    }
                                }
                                provinceAdapter?.notifyDataSetChanged()
                                getCityName = ""
                                getCityId = ""
                                getCountyName = ""
                                getCountyId = ""

                                if (4 == getChoiceNumber) {
                                    getAreaName = ""
                                    getAreaId = ""
                                }
                                getType = "city"
                                //设置地址
                                setAddress()
                                // A first entry with an empty id would repeat the top-level
                                // request, so the chain stops here.
                                if (!TextUtils.isEmpty(getProvinceId)) {
                                    commonViewModel?.requestGetAreaList(
                                        mBaseActivity(),
                                        getProvinceId
                                    )
                                }

                            }

                            "city" -> {
                                //显示城市数据
                                cityDataList.clear()
                                // The city adapter is notified once, after the loop below has set
                                // the check marks.
                                cityDataList.addAll(data)



                                countyDataList.clear()
                                countyAdapter?.notifyDataSetChanged()

                                if (4 == getChoiceNumber) {
                                    areaDataList.clear()
                                    areaAdapter?.notifyDataSetChanged()
                                }


                                for (i in 0 until cityDataList.size) {
                                    if (i == 0) {
                                        getCityName = cityDataList[0].name
                                        getCityId = cityDataList[0].id
                                        getLastId = getCityId
                                        cityDataList[i].isChecked = true
                                    } else {
                                        cityDataList[i].isChecked = false
                                    }
                                }
                                cityAdapter?.notifyDataSetChanged()
                                getCountyName = ""
                                getCountyId = ""
                                if (4 == getChoiceNumber) {
                                    getAreaName = ""
                                    getAreaId = ""
                                }
                                getType = "county"
                                //设置地址
                                setAddress()
                                // Two-level mode stops at the city; otherwise the chain continues
                                // to the counties of the first city.
                                if (2 != getChoiceNumber && !TextUtils.isEmpty(getCityId)) {
                                    commonViewModel?.requestGetAreaList(
                                        mBaseActivity(),
                                        getCityId
                                    )
                                }
                            }

                            "county" -> {
                                //显示县数据
                                countyDataList.clear()
                                countyDataList.addAll(data)
                                // This notify and the one after the loop both refresh the same
                                // list; the second one shows the check mark on row 0.
                                countyAdapter?.notifyDataSetChanged()

                                if (4 == getChoiceNumber) {
                                    areaDataList.clear()
                                    areaAdapter?.notifyDataSetChanged()
                                }


                                for (i in 0 until countyDataList.size) {
                                    if (i == 0) {
                                        getCountyName = countyDataList[0].name
                                        getCountyId = countyDataList[0].id
                                        getLastId = getCountyId
                                        countyDataList[i].isChecked = true
                                    } else {
                                        countyDataList[i].isChecked = false
                                    }
                                }
                                countyAdapter?.notifyDataSetChanged()

                                if (4 == getChoiceNumber) {
                                    getAreaName = ""
                                    getAreaId = ""
                                }
                                getType = "area"
                                //设置地址
                                setAddress()

                                // Only four-level mode continues the chain to the communities of
                                // the first county.
                                if (4 == getChoiceNumber) {
                                    if (!TextUtils.isEmpty(getCountyId)) {
                                        commonViewModel?.requestGetAreaList(
                                            mBaseActivity(),
                                            getCountyId
                                        )
                                    }
                                }

                            }

                            "area" -> {
                                //显示社区数据
                                areaDataList.clear()
                                // getType is left at "area", so a later reply for the same county
                                // would refill this list again.
                                areaDataList.addAll(data)
                                areaAdapter?.notifyDataSetChanged()

                                for (i in 0 until areaDataList.size) {
                                    if (i == 0) {
                                        getAreaName = areaDataList[0].name
                                        getAreaId = areaDataList[0].id
                                        getLastId = getAreaId
                                        areaDataList[i].isChecked = true
                                    } else {
                                        areaDataList[i].isChecked = false
                                    }
                                }
                                areaAdapter?.notifyDataSetChanged()

                                //设置地址
                                setAddress()
                            }



                        }
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }


            })
        }
    }


    companion object {
        /**
         * Holds the instance most recently assigned in initView; lateinit means reading it before
         * any picker has opened throws.
         */
        lateinit var mActivity: ChoiceAddressActivity
        /**
         * choiceNumber is passed on unchanged; initData lays out only 2, 3 and 4 and hides every
         * list for other values.
         */
        fun startActivityForResult(
            activity: Activity?,
            choiceNumber: Int = 3,
            requestCode: Int = RequestCodeHelper.choiceAddressCode
        ) {
            if (activity == null) return
            val intent = Intent(activity, ChoiceAddressActivity::class.java).apply {
                putExtra("choiceNumber", choiceNumber)
            }
            // A null activity makes this a no-op. requestCode defaults to choiceAddressCode, which the
            // caller matches in onActivityResult.
            activity?.startActivityForResult(intent,requestCode)
        }
    }
}
