/*
 * Draws a 3 by 3 node grid and records the nodes a finger touches in order. Nodes are held as
 * indices 0 to 8 in path and reported as digits 1 to 9. onSizeChanged must run before touches
 * count, because it places the node centres and the radius that both drawing and hit testing read.
 * On finger up, the listener gets the digit string. In verify mode, a pattern that differs from
 * password turns the lines red until clearPattern runs, either directly or after CLEAR_DELAY
 * milliseconds.
 */
package com.selnedor.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cyrorel.assistant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 3 * 3 手势图案的绘制区域。点按行从1到9编号，手指抬起时把连过的点的编号串（如"1235"）交给监听器。
 * 验证模式下，与密码不符的图案用红线显示，直到被清除。
 */
public class GesturePatternView extends View {

	/** 手指抬起后收到连接的点序列 */
	public interface OnPatternListener {
		void onPatternDetected(String pattern);
	}

	/**
	 * Milliseconds before a delayed clear runs.
	 */
	private static final long CLEAR_DELAY = 1000;

	private final boolean isVerify;
	private final String password;
	private final OnPatternListener listener;

	private final Drawable normalNode;
	private final Drawable pressedNode;
	private final Paint linePaint;

	private final int[] centerX = new int[9];
	private final int[] centerY = new int[9];
	private int nodeRadius;

	/**
	 * Node indices in the order touched; no index occurs twice.
	 */
	private final List<Integer> path = new ArrayList<Integer>();
	private float touchX, touchY;
	private boolean drawing = false;
	private boolean wrong = false;

	private final Runnable clearTask = new Runnable() {
		@Override
		public void run() {
			clearPattern(false);
		}
	};

	public GesturePatternView(Context context, boolean isVerify, String password, OnPatternListener listener) {
		super(context);
		this.isVerify = isVerify;
		this.password = password;
		this.listener = listener;
		normalNode = getResources().getDrawable(R.drawable.lock_pattern_node_normal);
		pressedNode = getResources().getDrawable(R.drawable.lock_pattern_node_pressed);
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	/** 把自己铺满放进父容器 */
	public void setParentView(FrameLayout parent) {
		parent.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 清除已画的图案。delayed为true时先让用户看清刚画的图案，稍后再清除。
	 */
	public void clearPattern(boolean delayed) {
		// Any pending delayed clear is dropped first, so an old timer cannot wipe a newer pattern.
		removeCallbacks(clearTask);
		if (delayed) {
			postDelayed(clearTask, CLEAR_DELAY);
			return;
		}
		path.clear();
		drawing = false;
		wrong = false;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The grid is the largest centred square. For w = 900 and h = 1200: side = 900, cell =
		// 300, left = 0, top = 150. The middle node, index 4, is centred at (450, 600), with
		// radius 75 and stroke width max(3, 15) = 15.
		int side = Math.min(w, h);
		int cell = side / 3;
		int left = (w - side) / 2;
		int top = (h - side) / 2;
		for (int i = 0; i < 9; i++) {
			centerX[i] = left + cell * (i % 3) + cell / 2;
			centerY[i] = top + cell * (i / 3) + cell / 2;
		}
		nodeRadius = cell / 4;
		linePaint.setStrokeWidth(Math.max(3, cell / 20));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch first wipes the previous pattern and its red state.
			clearPattern(false);
			drawing = true;
			addNodeAt(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (drawing) {
				addNodeAt(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (drawing) {
				// The finger-up point is tested too, so a node reached only by the final point
				// still counts.
				addNodeAt(x, y);
				drawing = false;
				if (!path.isEmpty()) {
					String pattern = getPattern();
					// wrong is set only in verify mode, and stays set until the next clear.
					wrong = isVerify && !pattern.equals(password);
					invalidate();
					listener.onPatternDetected(pattern);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern(false);
			break;
		default:
			break;
		}
		// The last finger position feeds the trailing line drawn in onDraw.
		touchX = x;
		touchY = y;
		invalidate();
		return true;
	}

	/** 手指落在某个点的圆内且该点还没连过时，把它接到图案上 */
	private void addNodeAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX[i];
			float dy = y - centerY[i];
			// The hit test allows distance squared up to 2r², so the hit zone is about 1.41 times
			// the drawn radius: 106 px for r = 75. A node the finger passes over without entering
			// its zone is not added. Nodes are tested in index order, and the first new hit wins.
			if (dx * dx + dy * dy <= nodeRadius * nodeRadius * 2 && !path.contains(i)) {
				path.add(i);
				return;
			}
		}
	}

	private String getPattern() {
		StringBuilder sb = new StringBuilder();
		for (Integer i : path) {
			// Index plus one gives the 1-based digit, so path [0, 1, 2, 4] becomes "1235".
			sb.append(i + 1);
		}
		return sb.toString();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		linePaint.setColor(wrong ? Color.RED : Color.rgb(0x3F, 0x51, 0xB5));
		for (int k = 1; k < path.size(); k++) {
			int from = path.get(k - 1);
			int to = path.get(k);
			canvas.drawLine(centerX[from], centerY[from], centerX[to], centerY[to], linePaint);
		}
		// While the finger is down, a line runs from the last node to the touch point.
		if (drawing && !path.isEmpty()) {
			int last = path.get(path.size() - 1);
			canvas.drawLine(centerX[last], centerY[last], touchX, touchY, linePaint);
		}
		// Nodes are drawn after the lines, so they sit on top of them.
		for (int i = 0; i < 9; i++) {
			Drawable node = path.contains(i) ? pressedNode : normalNode;
			node.setBounds(centerX[i] - nodeRadius, centerY[i] - nodeRadius, centerX[i] + nodeRadius,
					centerY[i] + nodeRadius);
			node.draw(canvas);
		}
	}
}
