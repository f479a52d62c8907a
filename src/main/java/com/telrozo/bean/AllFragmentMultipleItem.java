/*
 * Marks one block of a DIY page for a multi-type list. Each block is made with its type and its
 * layout bean, and getItemType hands the type to the adapter to choose a layout. Each block owns
 * its own commodity list and station state, so two blocks on one page never share loaded data.
 */
package com.telrozo.bean;

import com.base.bean.LayoutBean;
import com.base.bean.TypeArgBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.landalix.bean.GasListBean;
import com.landalix.bean.OilOnListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义页面的一层:itemType是它的样式(TYPE_ONE顶部轮播 ... TYPE_TWENTY_FOUR商家信息,其他样式用数字),
 * bean是服务器下发的这一层;油站列表一层的筛选状态与油站在oilHelperBean里
 */
public class AllFragmentMultipleItem implements MultiItemEntity {
    /**
     * The constants are the plain values 1 to 24, so any int with the same value selects the same
     * layout.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SIX = 6;
    public static final int TYPE_SEVEN = 7;
    public static final int TYPE_EIGHT = 8;
    public static final int TYPE_NINE = 9;
    public static final int TYPE_TEN = 10;
    public static final int TYPE_ELEVEN = 11;
    public static final int TYPE_TWELVE = 12;
    public static final int TYPE_THIRTEEN = 13;
    public static final int TYPE_FOURTEEN = 14;
    public static final int TYPE_FIFTEEN = 15;
    public static final int TYPE_SIXTEEN = 16;
    public static final int TYPE_SEVENTEEN = 17;
    public static final int TYPE_EIGHTEEN = 18;
    public static final int TYPE_NINETEEN = 19;
    public static final int TYPE_TWENTY = 20;
    public static final int TYPE_TWENTY_ONE = 21;
    public static final int TYPE_TWENTY_TWO = 22;
    public static final int TYPE_TWENTY_THREE = 23;
    public static final int TYPE_TWENTY_FOUR = 24;

    /**
     * Final, so a block keeps its style for life; changing a block's style means replacing the
     * item.
     */
    private final int itemType;
    public LayoutBean bean;
    /** 商品列表(TYPE_TWENTY)的商品 */
    public List<TypeArgBean> list = new ArrayList<>();
    /**
     * Created for each item, so every station block keeps its own filter and results even when a
     * page has several of them.
     */
    public OilHelperBean oilHelperBean = new OilHelperBean();

    public AllFragmentMultipleItem(int itemType, LayoutBean bean) {
        this.itemType = itemType;
        this.bean = bean;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /** 油站列表:选中的油号与名称、筛选项(0油号,1排序)、排序(dis距离优先,其他价格优先)、第几次请求与油站,可选的油号 */
    public static class OilHelperBean {
        public String oilNo = "";
        public String oilName = "";
        public int currentType = 0;
        public String currentSort = "dis";
        /**
         * Starts at 1, not 0.
         */
        public int requestNumber = 1;
        /**
         * Declared as ArrayList, unlike oilOnList; both start empty rather than null.
         */
        public ArrayList<GasListBean> oilDataList = new ArrayList<>();
        public List<OilOnListBean> oilOnList = new ArrayList<>();
    }
}
