package com.example.am.view.pullrefresh;

/**
 * 
 * 描述：统一刷新视图, 包含几种定义的样式
 * 
 */

public interface ILoadingLayout {
	/*
	 * Loading 的 7 中状态：
	 * 		1. None 不显示Loading
	 * Loading Header:
	 *		2. PULL_TO_REFRESH 第一次显示Loading
	 *		3. RELEASE_TO_REFRESH 拉出或到达一定程度，刷新的中间过程
	 *		4. REFRESHING 正在刷新中
	 * Loading Footer
	 * 		5. LOADING 等待下一页数据，等待中
	 * 		6. NO_MORE_DATA 数据加载完成，已经无更多数据了
	 * LOADING 在枚举中已废弃掉了!
	 */
	enum State {
		/**
		 * RESET is missing from the list above; LOADING is deprecated but still a constant, so
		 * code using it compiles.
		 */
		NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, @Deprecated
		LOADING, NO_MORE_DATA
	}

	State getState();

	void setState(State state);

	void onPull(float scaleOfLayout);

	int getContentSize();

}
