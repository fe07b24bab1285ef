/*
 * Holds a first-level organisation's id and name together with its list of second-level
 * organisations.
 */
package com.pelvolix.mlds.business.main.bean;

import java.util.List;

/**
 * 一级机构及其二级机构
 */
public class OrgOneBean {

	private String my_id;
	private String name;
	private List<OrgTwoBean> two;

	public String getMy_id() {
		return my_id;
	}

	public String getName() {
		return name;
	}

	public List<OrgTwoBean> getTwo() {
		return two;
	}
}
