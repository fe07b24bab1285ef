/*
 * Holds one post as parsed from JSON, with getters only.
 */
package com.pelvolix.mlds.business.community.bean;

import java.util.ArrayList;

/**
 * 社区说说 (community/classList 的一行)
 */
public class CommunityPostBean {

	private String user_name;
	private String head_photo;
	private String content;
	private String time;
	/**
	 * Starts as an empty list, so if parsing leaves it unset the adapter still iterates it and
	 * simply shows no photos.
	 */
	private ArrayList<ImageBean> images = new ArrayList<ImageBean>();

	public String getUser_name() {
		return user_name;
	}

	public String getHead_photo() {
		return head_photo;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public ArrayList<ImageBean> getImages() {
		return images;
	}
}
