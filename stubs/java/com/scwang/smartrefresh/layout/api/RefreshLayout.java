/*
 * Stand-in for the RefreshLayout interface of SmartRefreshLayout 1.x
 * (com.scwang.smartrefresh.layout.api), which no registry serves under this package: the layout
 * the refresh and load-more listeners are handed.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
