/*
 * Draws a rounded button. ShapeDrawable fills the shape in the given color, then draw adds an
 * optional border and a centred label. beginConfig and endConfig only return the builder;
 * buildRoundRect uses whatever values it holds at that moment.
 */
package com.selnedor.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;

/**
 * A round-cornered button face with a label, made with
 * builder().beginConfig()...endConfig().buildRoundRect(text, color, radius).
 */
public class QuickButtonView extends ShapeDrawable {

	private final String mText;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Border stroke width in pixels; 0, the builder default, draws no border.
	 */
	private final int mBorder;
	private final float mRadius;

	private QuickButtonView(Builder builder, String text, int color, int radius) {
		super(new RoundRectShape(radii(radius), null, null));
		mText = text;
		mBorder = builder.border;
		mRadius = radius;
		getPaint().setColor(color);
		mTextPaint.setColor(builder.textColor);
		mTextPaint.setTextSize(builder.fontSize);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorder);
		// The border uses the label colour.
		mBorderPaint.setColor(builder.textColor);
	}

	private static float[] radii(int radius) {
		// Eight values, an x and a y radius for each of the four corners, all equal here.
		float[] radii = new float[8];
		Arrays.fill(radii, radius);
		return radii;
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Rect r = getBounds();
		if (mBorder > 0) {
			RectF inner = new RectF(r);
			// A stroke straddles its path, so insetting by half its width keeps the whole border
			// inside the bounds.
			inner.inset(mBorder / 2f, mBorder / 2f);
			canvas.drawRoundRect(inner, mRadius, mRadius, mBorderPaint);
		}
		// Ascent is negative, so this puts the text's vertical middle on the centre: ascent -22
		// and descent 6 at centre 30 give a baseline of 38.
		float y = r.exactCenterY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
		canvas.drawText(mText, r.exactCenterX(), y, mTextPaint);
	}

	public static class Builder {
		private int textColor = 0xffffffff;
		private int border;
		private int fontSize = 24;

		public Builder beginConfig() {
			return this;
		}

		public Builder textColor(int color) {
			textColor = color;
			return this;
		}

		public Builder withBorder(int width) {
			border = width;
			return this;
		}

		public Builder fontSize(int size) {
			fontSize = size;
			return this;
		}

		public Builder endConfig() {
			return this;
		}

		public QuickButtonView buildRoundRect(String text, int color, int radius) {
			return new QuickButtonView(this, text, color, radius);
		}
	}
}
