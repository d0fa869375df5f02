/*
 * A long press records dragPosition. While it is set, onTouchEvent takes over move events and
 * hands each row crossed to the adapter, which must be a DragListAdapter. Release or cancel clears
 * dragPosition and passes the event back to ListView.
 */
package com.solnedex.notice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnedor.adapter.DragListAdapter;

/**
 * 拖拽ListView：长按一项后上下拖动，经过的位置与它交换，松手结束。
 */
public class DragListView extends ListView {

	int dragPosition = INVALID_POSITION;

	public DragListView(Context context) {
		super(context);
		initView();
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DragListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragPosition = position;
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int newPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Acts only when the finger is over another row: dragging row 2 over row 4 calls
			// moveItem(2, 4), and row 4 becomes the dragged one.
			if (newPosition != INVALID_POSITION && newPosition != dragPosition) {
				((DragListAdapter) getAdapter()).moveItem(dragPosition, newPosition);
				dragPosition = newPosition;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragPosition = INVALID_POSITION;
			return super.onTouchEvent(ev);
		default:
			break;
		}
		return true;
	}
}
