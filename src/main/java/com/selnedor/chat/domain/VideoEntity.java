/*
 * Plain data holder for one video's id, title, duration, file path and size.
 */
package com.selnedor.chat.domain;

/**
 * 视频实体类
 */
public class VideoEntity {
	public int ID;
	public String title;
	public int duration;
	public String filePath;
	public int size;
}
