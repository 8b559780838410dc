// Stand-in for the SmartRefreshLayout 1.x library: a small working replacement written for this
// project; only the members the app calls.
package com.scwang.smartrefresh.layout.api;

/** The refresh container handed to the refresh / load-more listeners. */
public interface RefreshLayout {
    void finishRefresh();

    void finishLoadMore();
}
