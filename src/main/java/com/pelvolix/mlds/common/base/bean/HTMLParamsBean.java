/*
 * Serializable so it can travel as an intent extra; BaseHTMLActivity reads it as serializeEntity
 * to load the url and title the action bar.
 */
package com.pelvolix.mlds.common.base.bean;

import java.io.Serializable;

/**
 * 网页界面的参数: 地址与标题
 */
public class HTMLParamsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private String title;

	public HTMLParamsBean(String url, String title) {
		this.url = url;
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}
}
