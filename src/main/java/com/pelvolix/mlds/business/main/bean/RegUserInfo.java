/*
 * Collects the fields of a registration or profile form as string getters and setters. These
 * include ids picked from the organisation, rank and education lists. It does no checking of its
 * own.
 */
package com.pelvolix.mlds.business.main.bean;

/**
 * 注册 / 完善个人信息提交的用户信息
 */
public class RegUserInfo {

	/**
	 * Every field stays null until it is set, and no format is checked here. For example,
	 * birth_day must already be in yyyy-MM-dd form when it is set.
	 */
	private String user_name;
	private String id_card;
	private String phone;
	private String email;
	/** yyyy-MM-dd */
	private String birth_day;
	/** "1" 男 / "2" 女 */
	private String sex;
	/** 二级机构id */
	private String org_id;
	/** 其他机构id */
	private String org_text;
	/**
	 * Rank and education are stored as ids, not names, like the organisation fields.
	 */
	private String rank_id;
	private String education_id;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getId_card() {
		return id_card;
	}

	public void setId_card(String id_card) {
		this.id_card = id_card;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBirth_day() {
		return birth_day;
	}

	public void setBirth_day(String birth_day) {
		this.birth_day = birth_day;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getOrg_id() {
		return org_id;
	}

	public void setOrg_id(String org_id) {
		this.org_id = org_id;
	}

	public String getOrg_text() {
		return org_text;
	}

	public void setOrg_text(String org_text) {
		this.org_text = org_text;
	}

	public String getRank_id() {
		return rank_id;
	}

	public void setRank_id(String rank_id) {
		this.rank_id = rank_id;
	}

	public String getEducation_id() {
		return education_id;
	}

	public void setEducation_id(String education_id) {
		this.education_id = education_id;
	}
}
