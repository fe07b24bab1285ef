/*
 * Holds one entry of the message list response. Only is_read has a setter, because the screen
 * changes it from "0" (unread) to "1" once marking the message read succeeds.
 */
package com.pelvolix.mlds.business.message.bean;

/**
 * 消息（message/list的列表项）
 */
public class MessageBean {

	private String my_id;
	private String title;
	private String content;
	private String time;
	private String is_read;

	public String getMy_id() {
		return my_id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getIs_read() {
		return is_read;
	}

	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}
}
