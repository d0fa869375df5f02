/*
 * Draws a small 3×3 grid of node drawables showing which nodes a pattern string covers. The
 * two-argument constructor loads the normal and pressed drawables and sizes the nodes and gaps
 * from the pressed one. onMeasure and onDraw use those sizes, and setPath stores the string and
 * requests a redraw. Node n, numbered 1 to 9 row by row, is drawn pressed when its digit appears
 * anywhere in the path.
 */
package com.selnedor.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cyrorel.assistant.R;

/**
 * 手势下方的动画连接线的操作
 *
 */
public class LockIndicator extends View {

//------------------------------------------生命周期函数--------------------------------

	public LockIndicator(Context context) {
		// This constructor loads no drawables, so onDraw returns at once.
		super(context);
	}
	
	public LockIndicator(Context context, AttributeSet attributeSet) {
		super(context, attributeSet, 0);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		
		normalNode = getResources().getDrawable(R.drawable.lock_pattern_node_normal);  //未选中的点
		pressedNode = getResources().getDrawable(R.drawable.lock_pattern_node_pressed);//选中的点
		if(pressedNode != null) {
			nodeWidth = pressedNode.getIntrinsicWidth();
			nodeHeight = pressedNode.getIntrinsicHeight();
			// Gaps are a quarter of the node size; a 40px node gives a 10px gap.
			verticalSpacing = nodeWidth / 4;
			horizontalSpacing = nodeHeight / 4;
			
			pressedNode.setBounds(0, 0, nodeWidth, nodeHeight);//设置圆的边界长短
			normalNode.setBounds(0, 0, nodeWidth, nodeHeight);
		}
	}

	/**
	 * 绘制小圆圈、图案
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Without both drawables there is nothing to draw.
		if(pressedNode == null || normalNode == null) return;
		
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				paint.setColor(Color.BLACK);
				// Column 2 with 40px nodes and 10px gaps lands at x = 80 + 20 = 100.
				int x = j * nodeHeight + j * horizontalSpacing;
				int y = i * nodeWidth + i * verticalSpacing;
				canvas.save();  //平移到当前格子
				canvas.translate(x, y);
				
				// Row-major numbering from 1: row 1, column 2 gives 1 * 3 + 2 + 1 = 6.
				int idx = i * columns + j + 1;
				String idxStr = String.valueOf(idx);
				if(!TextUtils.isEmpty(path)) {  //路径中包含的点画成选中状态
					// Only presence of the digit matters; the order of nodes and repeats in the
					// path are ignored.
					if(path.indexOf(idxStr) == -1)
						normalNode.draw(canvas);
					else
						pressedNode.draw(canvas);
				} else {  //没有路径时全部画未选中的点
					normalNode.draw(canvas);
				}
				canvas.restore();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (pressedNode != null) {
			// With 40px nodes and 10px gaps the view measures 3 * 40 + 10 * 2 = 140px on each
			// side.
			setMeasuredDimension(columns * nodeHeight + horizontalSpacing * (columns - 1), rows * nodeWidth + verticalSpacing * (rows - 1));
		}
	}
	
	
//--------------------------------------变量----------------------------------------
	
	private int rows = 3, columns = 3;   // 3 * 3表示图案的矩阵行列数

	/**
	 * 40 is used only until the constructor replaces it with the pressed drawable's intrinsic
	 * size.
	 */
	private int nodeWidth = 40;  //点的宽度

	private int nodeHeight = 40;

	private int verticalSpacing = 5;  // 点之间的垂直间距

	private int horizontalSpacing = 5; // 水平

	/**
	 * A null or empty path draws every node unlit.
	 */
	private String path;  //已连接的点序列

	private int strokeWidth = 3; // 笔画的宽度

	private Paint paint = null;

	private Drawable normalNode = null;

	private Drawable pressedNode = null;

	
//----------------------------------函数操作----------------------------------
	
	public void setPath(String path) {
		this.path = path;
		// invalidate schedules onDraw, so a new path shows on the next frame.
		invalidate();
	}
	
}
