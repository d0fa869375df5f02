/*
 * Mutable holder for an operation entry's drawableId, opeString, text size and click flag. Both
 * constructors leave canClick false, and the no-arg one leaves the other fields at Java defaults.
 */
package com.selnedor.data;

public class OperationData {
	private int drawableId;
	private String opeString;
	private float opeTextSize;
	private boolean canClick;
	
	public OperationData(){
		this.canClick = false;
	}
	/**
	 * Goes through the setters, so any logic added to them also runs here.
	 */
	public OperationData(int drawableId,String opeString,float opeTextSize){
		this.drawableId = drawableId;
		setOpeString(opeString);
		setOpeTextSize(opeTextSize);
		this.canClick = false;
	}
	public int getDrawableId() {
		return drawableId;
	}
	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}
	public String getOpeString() {
		return opeString;
	}
	public void setOpeString(String opeString) {
		this.opeString = opeString;
	}
	public float getOpeTextSize() {
		return opeTextSize;
	}
	public void setOpeTextSize(float opeTextSize) {
		this.opeTextSize = opeTextSize;
	}
	public boolean isCanClick() {
		return canClick;
	}
	public void setCanClick(boolean canClick) {
		this.canClick = canClick;
	}
	
}
