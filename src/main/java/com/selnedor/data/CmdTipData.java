/*
 * Holds a tip's text, a drawable resource id and a text size as plain fields with getters and
 * setters; nothing here checks or changes the values.
 */
package com.selnedor.data;

public class CmdTipData {

	private String tipString;
	private int drawableId;
	private float textSizeString;
	/**
	 * Starts at 1 for every new instance, and no constructor sets it.
	 */
	public int id = 1;

	public CmdTipData() {
	}
	/**
	 * Leaves textSizeString at 0.0f until setTextSizeString is called.
	 */
	public CmdTipData(int drawableId, String tipString) {
		this.tipString = tipString;
		this.drawableId = drawableId;
	}
	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}

	public String getTipString() {
		return tipString;
	}

	public void setTipString(String tipString) {
		this.tipString = tipString;
	}
	public float getTextSizeString() {
		return textSizeString;
	}

	public void setTextSizeString(float textSizeString) {
		this.textSizeString = textSizeString;
	}
}
