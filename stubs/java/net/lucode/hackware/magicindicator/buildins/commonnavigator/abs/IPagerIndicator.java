/*
 * Stand-in for IPagerIndicator of MagicIndicator
 * (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs): an indicator (a View) drawn
 * under the titles, given where the titles are and which page is shown.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
