/*
 * Callback pair fed on every move of a pull or push, distance first, then whether the threshold is
 * reached.
 */
package com.selnedor.widget.SuperSwipeRefresh;

/**
 * What a SuperSwipeRefreshLayout tells about a pull at the top (or a push at the bottom) while the
 * finger moves: how far it has come, and whether letting go now would start the refresh.
 */
public interface SwipeHeaderCallback {

	void onPullDistance(int distance);

	void onPullEnable(boolean enable);
}
