/*
 * Reads the last saved ProjectConfigBean and copies its switches into ZXYApplication's static
 * flags. If no row is saved, nothing changes, and isOpenProjectConfig stays as it was.
 */
package com.pelvolix.mlds.business.main.controller;

import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.common.base.bean.project.ProjectConfigBean;

import org.litepal.crud.DataSupport;

/**
 * 把保存的项目配置设置到 ZXYApplication 的定制开关
 */
public class ProjectCofigController {

	public static void setProjectConfig() {
		ProjectConfigBean bean = DataSupport.findLast(ProjectConfigBean.class);
		if (bean == null) {
			return;
		}
		ZXYApplication.isOpenProjectConfig = true;
		// Only the exact string "1" turns a flag on. Null, "0" or any other value turns it off,
		// even if it was on before.
		ZXYApplication.isHideLoginOrg = "1".equals(bean.getIsHideLoginOrg());
		ZXYApplication.isCanNotEditLoginOrg = "1".equals(bean.getIsCanNotEditLoginOrg());
		ZXYApplication.isHideFindPwdOrg = "1".equals(bean.getIsHideFindPwdOrg());
		ZXYApplication.isCanNotEditFindPwdOrg = "1".equals(bean.getIsCanNotEditFindPwdOrg());
		ZXYApplication.isHideIndex = "1".equals(bean.getIsHideIndex());
		ZXYApplication.isHideShare = "1".equals(bean.getIsHideShare());
		ZXYApplication.isHideCheckUpdate = "1".equals(bean.getIsHideCheckUpdate());
		ZXYApplication.isHideInternational = "1".equals(bean.getIsHideInternational());
		ZXYApplication.isDefineAbout = "1".equals(bean.getIsDefineAbout());
	}
}
