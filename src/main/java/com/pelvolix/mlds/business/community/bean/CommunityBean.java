/*
 * Carries a community's id and name. It is Serializable so it can travel as an Intent extra to the
 * post screen.
 */
package com.pelvolix.mlds.business.community.bean;

import java.io.Serializable;

/**
 * 社区板块
 */
public class CommunityBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String my_id;
	private String name;

	public CommunityBean(String my_id, String name) {
		this.my_id = my_id;
		this.name = name;
	}

	public String getMy_id() {
		return my_id;
	}

	public String getName() {
		return name;
	}
}
