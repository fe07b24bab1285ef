/*
 * LitePal record holding the site name used when recovering a password; unlike the login site name
 * it can be set.
 */
package com.pelvolix.mlds.common.base.bean.project;

import org.litepal.crud.DataSupport;

/**
 * 找回密码时的机构（user/projectConfig 的 getPasswordSiteName）
 */
public class GetPasswordSiteNameBean extends DataSupport {

	private String siteName;

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}
}
