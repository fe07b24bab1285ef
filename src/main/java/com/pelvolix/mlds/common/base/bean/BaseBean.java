/*
 * Display helpers for entities: null becomes an empty string, and an empty value becomes a
 * resource text, where what counts as empty is decided by StringUtils.isEmpty.
 */
package com.pelvolix.mlds.common.base.bean;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;

/**
 * 实体的公共显示方法
 */
public class BaseBean {

	/** null 显示为空串 */
	protected String showIsEmpty(String value) {
		return value == null ? "" : value;
	}

	/** 空时显示"暂无" */
	protected String showTemporaryIsEmpty(String value) {
		return setEmptyTxt(value, R.string.common_temporary_empty);
	}

	/** 空时显示 resId 的文字 */
	protected String setEmptyTxt(String value, int resId) {
		return StringUtils.isEmpty(value) ? ResourceUtils.getString(resId) : value;
	}
}
