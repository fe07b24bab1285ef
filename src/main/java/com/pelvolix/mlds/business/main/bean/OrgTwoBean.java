/*
 * Holds the id and name of one second-level organisation or one other organisation.
 */
package com.pelvolix.mlds.business.main.bean;

/**
 * 二级机构，或其他机构
 */
public class OrgTwoBean {

	private String my_id;
	private String name;

	public String getMy_id() {
		return my_id;
	}

	public String getName() {
		return name;
	}
}
