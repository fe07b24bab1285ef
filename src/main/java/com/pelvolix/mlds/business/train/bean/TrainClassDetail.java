/*
 * Holds the detail view of one training class: its descriptive texts, the learner's and the
 * class's status flags, lecturers, attached files, community and sign-in information, and the open
 * and appointment switches. Most getters return raw values, but several normalize on read. Name
 * becomes "" when empty, the introduction goes through StringUtils.isEmptyDesc, help goes through
 * showTemporaryIsEmpty, is_signed defaults to "2", and file_list never comes back null. The public
 * static string pairs give the values that open_flag and is_appoint are compared against.
 */
package com.pelvolix.mlds.business.train.bean;

import com.pelvolix.mlds.common.base.bean.BaseBean;
import com.pelvolix.mlds.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrainClassDetail extends BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String my_id; //培训班ID
	private String name; //培训计划名称
	private String train_introduction;//培训简介
	private String train_help; //培训帮助
	private String user_status; //退出前员工状态标识,0正常，1请假，2退出
	private String class_status; //退出前班级状态标识
	private String identity;
	private  String  class_sign;  // 课程表标识
	private  String  course_sign;  // 课程标识
	private List<LecturerBean> list; //讲师数组
	private String site_map_url; //签到地图
	
	
	
	private String has_community;// 是否 有社区
	
	/**
	 * 班级封面(url)
	 */
	private String cover;
	
	/**
	 * 社区id
	 */
	private String community_id;
	
	/** 是否有试卷 */
	private String has_paper;
	/** 签到信息 / 0已签到 1未签到（显示签到入口） 2不需要签到*/
	private String is_signed;
	
	private  List<TrainFileBean> file_list;
	
	public  String getClass_sign() {
		return class_sign;
	}

	public  void setClass_sign(String class_sign) {
		this.class_sign = class_sign;
	}

	public  String getCourse_sign() {
		return course_sign;
	}

	public  void setCourse_sign(String course_sign) {
		this.course_sign = course_sign;
	}
	
	public List<TrainFileBean> getFile_list() {
		// When the field is null, a fresh empty ArrayList is returned without being stored, so
		// adding items to that returned list leaves the bean unchanged. Callers must use
		// setFile_list to attach files.
		return file_list!=null?file_list:new ArrayList<TrainFileBean>();
	}

	public  void setFile_list(List<TrainFileBean> file_list) {
		this.file_list = file_list;
	}

	public String getMy_id() {
		return my_id;
	}

	public void setMy_id(String my_id) {
		this.my_id = my_id;
	}

	public String getName() {
		return StringUtils.isEmpty(name)?"":name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	
	public String getTrain_introduction() {
		return StringUtils.isEmptyDesc(train_introduction);
	}

	public void setTrain_introduction(String train_introduction) {
		this.train_introduction = train_introduction;
	}

	public String getTrain_help() {
		return showTemporaryIsEmpty(train_help);
	}

	public void setTrain_help(String train_help) {
		this.train_help = train_help;
	}

	public String getUser_status() {
		return user_status;
	}

	public void setUser_status(String user_status) {
		this.user_status = user_status;
	}

	public String getClass_status() {
		return class_status;
	}

	public void setClass_status(String class_status) {
		this.class_status = class_status;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	/**
	 * Unlike getFile_list, this returns the lecturer list as stored, so it can be null.
	 */
	public List<LecturerBean> getList() {
		return list;
	}

	public void setList(List<LecturerBean> list) {
		this.list = list;
	}

	public String getSite_map_url() {
		return site_map_url;
	}

	public void setSite_map_url(String site_map_url) {
		this.site_map_url = site_map_url;
	}

	public String getHas_paper() {
		return has_paper;
	}

	public void setHas_paper(String has_paper) {
		this.has_paper = has_paper;
	}

	public String getHas_community() {
		return has_community;
	}

	public void setHas_community(String has_community) {
		this.has_community = has_community;
	}

	public String getIs_signed() {
		// Both an empty value and the literal text "null" read as "2", which the field note gives
		// as the no-sign-in-needed state. "0" and "1" pass through unchanged, so per that note
		// only an explicit "1" shows the sign-in entry.
		return StringUtils.isEmpty(is_signed) || "null".equals(is_signed) ? "2" : is_signed;
	}

	public void setIs_signed(String is_signed) {
		this.is_signed = is_signed;
	}

	public String getCommunity_id() {
		return community_id;
	}

	public void setCommunity_id(String community_id) {
		this.community_id = community_id;
	}
	
	/**
	 * 是否开启 1 开启, 2 未开启
	 */
	private String open_flag;
	/**
	 * These open_flag values, together with IS_APPOINT_TRUE and IS_APPOINT_FALSE below, are
	 * compared against the raw getters. The two switches use different off values: "2" here and
	 * "0" for is_appoint.
	 */
	public static String OPEN_FLAG_TRUE = "1";//开启
	public static String OPEN_FLAG_FALSE = "2";//未开启
	
	/** 是否开启 预约 1 , 0 不开启 */
	public static String IS_APPOINT_TRUE = "1";//开启
	public static String IS_APPOINT_FALSE = "0";//未开启
	
	/**
	 * 1开启 0关闭
	 */
	private String is_appoint;

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getOpen_flag() {
		return open_flag;
	}

	public void setOpen_flag(String open_flag) {
		this.open_flag = open_flag;
	}

	public String getIs_appoint() {
		return is_appoint;
	}

	public void setIs_appoint(String is_appoint) {
		this.is_appoint = is_appoint;
	}
	
}
