/*
 * Describes one item in a training schedule: its time window, address, map and courseware links,
 * the linked course and survey ids, the lecturers attached to it, and its sign-in, leave and
 * completion flags. Most getters return the stored string as is. A few substitute defaults on read
 * without changing the field: name and address go through showTemporaryIsEmpty, both times fall
 * back to "0", description falls back to a localized resource string, and finish_status falls back
 * to an empty string.
 */
package com.pelvolix.mlds.business.train.bean;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.common.base.bean.BaseBean;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class ScheduleBean extends BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 培训日程id
	 */
	private String my_id;

	/**
	 * 培训计划名称
	 */
	private String name;

	/**
	 * 预报名-是否正常 0正常 1超过报名时间
	 */
	private String is_signed;

	/**
	 * 状态标记是否完成 1完成
	 */
	private String is_done;

	/**
	 * 日程开始时间
	 */
	private String begin_time;

	/**
	 * 日程结束时间
	 */
	private String end_time;

	/**
	 * 培训地址
	 */
	private String train_address;

	/**
	 * 培训课件url
	 */
	private String url;

	/**
	 * 地图
	 */
	private String site_map_url;

	/**
	 * 类型
	 */
	private String type;

	/**
	 * 课程信息
	 */
	private String course_id;

	/**
	 * 问卷id
	 */
	private String survey_id;

	/**
	 * 讲师
	 */
	private List<LecturerBean> list;

	/**
	 * 请假描述
	 */
	private String description;
	private String time;
	
	/**
	 * 是否进行签到
	 */
	/** 1开启 */
	private String sign_flag;
	
	/**
	 * 	1完成 2未完成
	 */
	private String finish_status;

	public String getSign_flag() {
		return sign_flag;
	}

	public void setSign_flag(String sign_flag) {
		this.sign_flag = sign_flag;
	}
	public String getMy_id() {
		return my_id;
	}

	public void setMy_id(String my_id) {
		this.my_id = my_id;
	}

	public String getName() {
		return showTemporaryIsEmpty(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBegin_time() {
		// An empty time reads as the string "0" rather than null, so anything parsing it as a
		// number gets 0 instead of failing on null. For example, a null begin_time yields "0",
		// while "1500" is returned unchanged. getEnd_time follows the same rule.
		return StringUtils.isEmpty(begin_time) ? "0" : begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getEnd_time() {
		return StringUtils.isEmpty(end_time) ? "0" : end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getTrain_address() {
		return showTemporaryIsEmpty(train_address);
	}

	public void setTrain_address(String train_address) {
		this.train_address = train_address;
	}

	public String getSite_map_url() {
		return site_map_url;
	}

	public void setSite_map_url(String site_map_url) {
		this.site_map_url = site_map_url;
	}

	/**
	 * The lecturer list is returned by reference and stays null until setList is called, so
	 * callers that iterate it must check for null.
	 */
	public List<LecturerBean> getList() {
		return list;
	}

	public void setList(List<LecturerBean> list) {
		this.list = list;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCourse_id() {
		return course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	public String getSurvey_id() {
		return survey_id;
	}

	public void setSurvey_id(String survey_id) {
		this.survey_id = survey_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		// The fallback text is fetched through ResourceUtils on each call, so it follows the app's
		// current string resources. A null or empty stored description is never overwritten.
		return StringUtils.isEmpty(description) ? ResourceUtils.getString(R.string.question_refuse_back2) : description ;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIs_signed() {
		return is_signed;
	}

	public void setIs_signed(String is_signed) {
		this.is_signed = is_signed;
	}

	public String getIs_done() {
		return is_done;
	}

	public void setIs_done(String is_done) {
		this.is_done = is_done;
	}

	public String getFinish_status() {
		// Null collapses to an empty string, so a comparison such as
		// "1".equals(getFinish_status()) needs no null check, and an unset status matches neither
		// 1 nor 2.
		return StringUtils.isEmpty(finish_status) ? "" : finish_status;
	}

	public void setFinish_status(String finish_status){
		this.finish_status = finish_status;
	}
}
