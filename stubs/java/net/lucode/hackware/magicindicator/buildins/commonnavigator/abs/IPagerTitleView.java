/*
 * Stand-in for IPagerTitleView of MagicIndicator
 * (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs): a title view (a View) told
 * when its page is selected or left.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * MagicIndicator's interface also declares onEnter and onLeave.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
