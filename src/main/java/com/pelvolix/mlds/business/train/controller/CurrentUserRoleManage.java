/*
 * Only the exact string "0" counts as the student identity; any other value returns false.
 */
package com.pelvolix.mlds.business.train.controller;

import com.pelvolix.mlds.common.utils.StringUtils;

/**
 * 当前用户在班级中的身份：0 学员
 */
public class CurrentUserRoleManage {

	public static boolean isStudent(String identity) {
		return StringUtils.isEquals("0", identity);
	}
}
