/*
 * Stand-in for PositionData of MagicIndicator
 * (net.lucode.hackware.magicindicator.buildins.commonnavigator.model): where a title view and its
 * text lie in the navigator.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;
}
