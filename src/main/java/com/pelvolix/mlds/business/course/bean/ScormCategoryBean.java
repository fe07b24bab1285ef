/*
 * Describes one courseware item of an online course: its name, client type, URL and end time.
 */
package com.pelvolix.mlds.business.course.bean;

import com.pelvolix.mlds.common.utils.TimeUtils;

import java.io.Serializable;

/**
 * 在线课程的课件
 */
public class ScormCategoryBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	/** 客户端类型 1 仅电脑端，2 手机端可学 */
	private String client_type;
	private String url;
	private String end_time;

	public String getName() {
		return name;
	}

	public String getClient_type() {
		return client_type;
	}

	public String getUrl() {
		return url;
	}

	/** 课程未过期才能学习 */
	public boolean canShowDetail() {
		// TimeUtils.overdue checks end_time at the moment of each call, so the answer can change
		// as time passes.
		return !TimeUtils.overdue(end_time);
	}
}
