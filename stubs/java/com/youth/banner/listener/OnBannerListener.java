// Stand-in for the Banner (com.youth.banner) library: a small working replacement written for
// this project; only the members the app calls.
package com.youth.banner.listener;

/** Called with the index of the clicked page. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
