/*
 * LitePal record of per-project switches, each kept as a string so callers compare with "1" rather
 * than read a boolean; null or any other value means no.
 */
package com.pelvolix.mlds.common.base.bean.project;

import org.litepal.crud.DataSupport;

/**
 * 项目定制配置（user/projectConfig 的 projectConfig），各项 "1" 为是
 */
public class ProjectConfigBean extends DataSupport {

	/**
	 * The login and find-password pairs each match a hide switch with a can-not-edit switch for
	 * the organisation field.
	 */
	private String isHideLoginOrg;
	private String isCanNotEditLoginOrg;
	private String isHideFindPwdOrg;
	private String isCanNotEditFindPwdOrg;
	private String isHideIndex;
	private String isHideShare;
	private String isHideCheckUpdate;
	private String isHideInternational;
	private String isDefineAbout;

	public String getIsHideLoginOrg() {
		return isHideLoginOrg;
	}

	public String getIsCanNotEditLoginOrg() {
		return isCanNotEditLoginOrg;
	}

	public String getIsHideFindPwdOrg() {
		return isHideFindPwdOrg;
	}

	public String getIsCanNotEditFindPwdOrg() {
		return isCanNotEditFindPwdOrg;
	}

	public String getIsHideIndex() {
		return isHideIndex;
	}

	public String getIsHideShare() {
		return isHideShare;
	}

	public String getIsHideCheckUpdate() {
		return isHideCheckUpdate;
	}

	public String getIsHideInternational() {
		return isHideInternational;
	}

	public String getIsDefineAbout() {
		return isDefineAbout;
	}
}
