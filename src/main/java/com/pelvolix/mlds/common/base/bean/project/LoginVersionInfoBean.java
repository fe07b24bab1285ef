/*
 * LitePal record of one version-info line: a name, a type code saying how to treat value, and the
 * value itself.
 */
package com.pelvolix.mlds.common.base.bean.project;

import org.litepal.crud.DataSupport;

/**
 * 登录页底部的一行版本信息（user/projectConfig 的 versionInfo）
 */
public class LoginVersionInfoBean extends DataSupport {

	private String name;
	/** "0" 文字, "1" 电话, "2" 网址 */
	private String type;
	private String value;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
