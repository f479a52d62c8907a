/*
 * Stand-in for OnBannerListener of Banner 1.4.x (com.youth.banner.listener): a tap on a page.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
