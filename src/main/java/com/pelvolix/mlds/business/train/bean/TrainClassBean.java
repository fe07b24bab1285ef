/*
 * Serializable row of the training-class list, with every JSON field kept as a string. The list
 * fragment passes the whole bean to TrainDetailTabActivity, which uses my_id as the classId and
 * name as the title.
 */
package com.pelvolix.mlds.business.train.bean;

import com.pelvolix.mlds.common.base.bean.BaseBean;

import java.io.Serializable;

/**
 * 培训班列表项
 */
public class TrainClassBean extends BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String my_id; //培训班ID
	private String name;
	private String begin_time;
	private String end_time;
	private String cover; //封面(url)
	private String applied_count; //报名人数
	private String training_count; //参训人数
	/** 状态 1 未开始 2 报名中 3 进行中 4 已结束 */
	private String status;

	public String getMy_id() {
		return my_id;
	}

	public String getName() {
		return name;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getCover() {
		return cover;
	}

	public String getApplied_count() {
		return applied_count;
	}

	public String getTraining_count() {
		return training_count;
	}

	/**
	 * Status is a text code, so compare it as a string rather than as a number.
	 */
	public String getStatus() {
		return status;
	}
}
