/*
 * Holds an id and a display name for one choice, read-only after parsing.
 */
package com.pelvolix.mlds.business.main.bean;

/**
 * 职级、学历
 */
public class AttachBean {

	private String my_id;
	private String name;

	public String getMy_id() {
		return my_id;
	}

	public String getName() {
		return name;
	}
}
