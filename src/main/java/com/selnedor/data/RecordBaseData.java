/*
 * Serializable bag of record fields with no behavior. hasUpdate and isSegmented are int flags
 * starting at 0; the other fields stay null, zero or false until callers set them.
 */
package com.selnedor.data;

import java.io.Serializable;

public class RecordBaseData implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public long ID;
	public long remoteId;
	public String userName;
	public String content;
	public String divideContent;
	public String amountMoney;
	
	public String filePath;
	public String fileName;
	
	public String textUserStatus;
	
	public int resultType;
	
	public int hasUpdate = 0;
	
	public int isSegmented = 0;
	
	public boolean canChooseFlag = false;
	public float contentTextSize = 0;
}
