/*
 * LitePal record of the login page config: the logo and how the version info is aligned, both kept
 * as raw strings.
 */
package com.pelvolix.mlds.common.base.bean.project;

import org.litepal.crud.DataSupport;

/**
 * 登录页配置（user/projectConfig 的 loginPageConfig）
 */
public class LoginPageConfigBean extends DataSupport {

	private String login_logo;
	/** 版本信息对齐方式 "0" 居中 */
	private String versionInfo_TextAligment;

	public String getLogin_logo() {
		return login_logo;
	}

	public String getVersionInfo_TextAligment() {
		return versionInfo_TextAligment;
	}
}
