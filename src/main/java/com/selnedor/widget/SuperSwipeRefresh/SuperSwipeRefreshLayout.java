/*
 * Turns vertical drags on the wrapped view into header or footer heights. onInterceptTouchEvent
 * decides, on the first move past the touch slop, whether a pull or a push begins; onTouchEvent
 * then sizes the matching container to the drag distance and reports it to the listener. On
 * release, setRefreshing or setLoadMore either holds the container open at its content's height
 * and fires the listener, or closes it. While refreshing or loadingMore is set, no new drag is
 * taken.
 */
package com.selnedor.widget.SuperSwipeRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Wraps one scrolling view (its child in the layout) with a header that opens when the view,
 * scrolled to its top, is pulled down, and a footer that opens when it is pushed up at its end.
 * Letting go past the header's (footer's) height starts a refresh (load): the header (footer)
 * stays open until setRefreshing(false) (setLoadMore(false)).
 */
public class SuperSwipeRefreshLayout extends LinearLayout {

	/** Pull-down at the top. */
	public interface OnPullRefreshListener extends SwipeHeaderCallback {
		void onRefresh();
	}

	/** Push-up at the end; onPullDistance and onPullEnable report the push. */
	public interface OnPushLoadMoreListener extends SwipeHeaderCallback {
		void onLoadMore();
	}

	/**
	 * Rows around the view that start at zero height; their height is the open amount, changed
	 * only through setOpen.
	 */
	private final FrameLayout headerContainer;
	private final FrameLayout footerContainer;
	private View header;
	private View footer;
	private View target;
	private OnPullRefreshListener pullListener;
	private OnPushLoadMoreListener pushListener;
	private boolean targetScrollWithLayout = true;
	private boolean refreshing;
	private boolean loadingMore;
	/**
	 * Minimum drag in pixels before a pull or push counts, so taps and small jitters still reach
	 * the view.
	 */
	private final int touchSlop;
	/**
	 * Y of the finger at ACTION_DOWN; every distance is measured from it, so the container opens
	 * one pixel per pixel dragged.
	 */
	private float downY;
	private boolean pulling;
	private boolean pushing;

	public SuperSwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerContainer = new FrameLayout(context);
		footerContainer = new FrameLayout(context);
		// drawn above the view when they open over it
		headerContainer.setTranslationZ(1f);
		footerContainer.setTranslationZ(1f);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first child inflated from XML becomes the view; weight 1 with height 0 lets it take
		// whatever height the header and footer leave.
		if (getChildCount() > 0) {
			target = getChildAt(0);
			target.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
		// The containers are added only here, so until inflation finishes they have no layout
		// params and setOpen does nothing.
		addView(headerContainer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(footerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setHeaderView(View view) {
		header = view;
		headerContainer.removeAllViews();
		// Bottom gravity shows the header's lower edge first as the container grows from zero.
		headerContainer.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
	}

	public void setFooterView(View view) {
		footer = view;
		footerContainer.removeAllViews();
		footerContainer.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP));
	}

	public void setHeaderViewBackgroundColor(int color) {
		headerContainer.setBackgroundColor(color);
	}

	/**
	 * true: the view moves down with the opening header; false: the header opens over it.
	 */
	public void setTargetScrollWithLayout(boolean scrollWithLayout) {
		targetScrollWithLayout = scrollWithLayout;
	}

	public void setOnPullRefreshListener(OnPullRefreshListener listener) {
		pullListener = listener;
	}

	public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
		pushListener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		// Opens the header to its full measured height or closes it; true also calls onRefresh,
		// whether it comes from a release or from code.
		setOpen(headerContainer, refreshing ? height(header) : 0);
		if (refreshing && pullListener != null) {
			pullListener.onRefresh();
		}
	}

	public void setLoadMore(boolean loadMore) {
		loadingMore = loadMore;
		setOpen(footerContainer, loadMore ? height(footer) : 0);
		if (loadMore && pushListener != null) {
			pushListener.onLoadMore();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing || loadingMore || target == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = pushing = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// canScrollVertically(-1) is false only at the view's top, so only then does a
			// downward drag past the slop become a pull; the footer case mirrors this at the end.
			if (dy > touchSlop && header != null && !target.canScrollVertically(-1)) {
				pulling = true;
			} else if (dy < -touchSlop && footer != null && !target.canScrollVertically(1)) {
				pushing = true;
			}
			break;
		}
		return pulling || pushing;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling && !pushing) {
			return super.onTouchEvent(ev);
		}
		// Absolute distance from the press: pressed at 300 and now at 420 gives 120, which opens
		// the header to 120 px.
		int distance = (int) Math.abs(ev.getY() - downY);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (pulling) {
				setOpen(headerContainer, distance);
				if (pullListener != null) {
					pullListener.onPullDistance(distance);
					pullListener.onPullEnable(distance >= height(header));
				}
			} else {
				setOpen(footerContainer, distance);
				if (pushListener != null) {
					pushListener.onPullDistance(distance);
					pushListener.onPullEnable(distance >= height(footer));
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel never starts anything, since enough is false and the container closes. With
			// a 150 px header, releasing at 120 closes it, and releasing at 160 opens it to 150
			// and refreshes.
			boolean enough = ev.getActionMasked() == MotionEvent.ACTION_UP;
			if (pulling) {
				setRefreshing(enough && distance >= height(header));
			} else {
				setLoadMore(enough && distance >= height(footer));
			}
			pulling = pushing = false;
			break;
		}
		return true;
	}

	private void setOpen(FrameLayout container, int height) {
		LayoutParams params = (LayoutParams) container.getLayoutParams();
		if (params == null) {
			return;
		}
		params.height = height;
		container.setLayoutParams(params);
		// Opening the header lays the view out lower by height, so translating it up by the same
		// amount keeps it in place on screen while the raised header covers its top.
		if (!targetScrollWithLayout && target != null && container == headerContainer) {
			// the header opens over the view: the view keeps its place
			target.setTranslationY(-height);
		}
	}

	private static int height(View view) {
		if (view == null) {
			return 0;
		}
		// A view not yet laid out has measured height 0; measuring it unbounded gives its natural
		// height, so thresholds work before the first layout. A null view counts as 0.
		if (view.getMeasuredHeight() == 0) {
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		return view.getMeasuredHeight();
	}
}
