/*
 * Read-only LitePal record of the site name sent at login.
 */
package com.pelvolix.mlds.common.base.bean.project;

import org.litepal.crud.DataSupport;

/**
 * 登录时提交的机构（user/projectConfig 的 siteName）
 */
public class LoginSiteNameBean extends DataSupport {

	private String siteName;

	public String getSiteName() {
		return siteName;
	}
}
