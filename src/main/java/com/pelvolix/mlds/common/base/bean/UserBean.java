/*
 * Logged-in user as a LitePal record and a Serializable object; most fields are read-only here and
 * come from the login reply, while login name, organisation, password and the skin fields have
 * setters so the app can fill or change them.
 */
package com.pelvolix.mlds.common.base.bean;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * 登录用户(登录回复的字段, 加上登录时的机构、账号与密码), 本地只存一条
 */
public class UserBean extends DataSupport implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * LitePal maps each field to a column by its name, so renaming a field changes the stored
	 * column.
	 */
	private String my_id;
	private String sid;
	private String login_name;
	private String user_name;
	private String phone;
	private String email;
	private String birth_day;
	private String sex;
	private String parent_id;
	private String org_id;
	private String rank_id;
	private String education_id;
	private String updatebasicinfo;
	/**
	 * The only numeric field; it stays 0 when never set.
	 */
	private int unread_count;
	private String referer;
	private String skin_url;
	private String skin_name;
	private String head_photo;
	private String login_org;
	private String password;

	public String getMy_id() {
		return my_id;
	}

	public String getSid() {
		return sid;
	}

	public String getLogin_name() {
		return login_name;
	}

	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getEmail() {
		return email;
	}

	public String getBirth_day() {
		return birth_day;
	}

	public String getSex() {
		return sex;
	}

	public String getParent_id() {
		return parent_id;
	}

	public String getOrg_id() {
		return org_id;
	}

	public String getRank_id() {
		return rank_id;
	}

	public String getEducation_id() {
		return education_id;
	}

	public String getUpdatebasicinfo() {
		return updatebasicinfo;
	}

	public int getUnread_count() {
		return unread_count;
	}

	public String getReferer() {
		return referer;
	}

	public String getSkin_url() {
		return skin_url;
	}

	public void setSkin_url(String skin_url) {
		this.skin_url = skin_url;
	}

	public String getSkin_name() {
		return skin_name;
	}

	public void setSkin_name(String skin_name) {
		this.skin_name = skin_name;
	}

	public String getHead_photo() {
		return head_photo;
	}

	public String getLogin_org() {
		return login_org;
	}

	public void setLogin_org(String login_org) {
		this.login_org = login_org;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
