/*
 * Turns a long press on a grid cell into the start of a drag. The cell is drawn into a bitmap,
 * which is shown in a separate window scaled up and centred on the touch-down point. DragGridView
 * learns of the drag through its shared fields isDragging and lastPosition. DragGridView must have
 * recorded downRawX and downRawY before the long press fires, and it moves and removes the window;
 * the dragView tag, 0 or 1, is their shared record of whether the window is attached.
 */
package com.solnedex.notice.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

/**
 * A long press on a cell of a DragGridView starts dragging it: a 1.2x image of the cell follows
 * the finger in its own window (DragGridView moves and removes it) until the finger lifts.
 */
class DragLongClickListener implements AdapterView.OnItemLongClickListener {
	private static final float DRAG_SCALE = 1.2f;
	private final DragGridView gridView;

	DragLongClickListener(DragGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		gridView.dragView.setImageBitmap(bitmap);

		WindowManager.LayoutParams params = gridView.dragParams;
		params.gravity = Gravity.TOP | Gravity.START;
		params.width = (int) (view.getWidth() * DRAG_SCALE);
		params.height = (int) (view.getHeight() * DRAG_SCALE);
		// Centres the window on the touch-down point in screen coordinates: a touch at (300, 500)
		// with a 120x96 window gives x = 240 and y = 452.
		params.x = gridView.downRawX - params.width / 2;
		params.y = gridView.downRawY - params.height / 2;
		// Not focusable and not touchable, so the finger's events keep going to the grid
		// underneath, which moves the window as they arrive.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		params.format = PixelFormat.TRANSLUCENT;
		params.windowAnimations = 0;
		// DragGridView removes the image when the tag says it was added.
		if ((int) gridView.dragView.getTag() == 0) {
			gridView.windowManager.addView(gridView.dragView, params);
			gridView.dragView.setTag(1);
		}
		gridView.isDragging = true;
		gridView.lastPosition = position;
		// Returning true consumes the long press, so the grid does not also report a click for it.
		return true;
	}
}
