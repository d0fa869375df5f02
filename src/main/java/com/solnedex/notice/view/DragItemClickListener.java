/*
 * Relies on the grid's adapter being a DragAdapter: the click position goes straight to
 * toggleStatus, which flips that button's status and refreshes the grid.
 */
package com.solnedex.notice.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a cell of a DragGridView shows or hides that button.
 */
class DragItemClickListener implements AdapterView.OnItemClickListener {
	private final DragGridView gridView;

	DragItemClickListener(DragGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((DragAdapter) gridView.getAdapter()).toggleStatus(position);
	}
}
