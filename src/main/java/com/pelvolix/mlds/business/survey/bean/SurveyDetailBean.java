/*
 * Serializable holder for a survey's name, description, time window and page URL. It is passed
 * whole between activities as an Intent extra.
 */
package com.pelvolix.mlds.business.survey.bean;

import com.pelvolix.mlds.common.base.bean.BaseBean;

import java.io.Serializable;

/**
 * 问卷简介
 */
public class SurveyDetailBean extends BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	private String begin_time;
	private String end_time;
	private String url;

	public String getName() {
		return name;
	}

	public String getDescription() {
		// Description and both times go through BaseBean.showIsEmpty, while name and url are
		// returned as stored.
		return showIsEmpty(description);
	}

	public String getBegin_time() {
		return showIsEmpty(begin_time);
	}

	public String getEnd_time() {
		return showIsEmpty(end_time);
	}

	public String getUrl() {
		return url;
	}
}
