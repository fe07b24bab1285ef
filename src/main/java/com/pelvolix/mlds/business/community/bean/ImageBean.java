/*
 * Holds one image URL. It is Serializable so a post's image list can go in an Intent to the photo
 * viewer.
 */
package com.pelvolix.mlds.business.community.bean;

import java.io.Serializable;

/**
 * 说说中的图片
 */
public class ImageBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String url;

	public String getUrl() {
		return url;
	}
}
