/*
 * Holds the company id, mobile and email bound to an account. It is filled by parsing and read
 * through its getters.
 */
package com.pelvolix.mlds.business.main.bean;

/**
 * 找回密码时账号的绑定信息（user/detectUserInfo）
 */
public class AccountMsgBean {

	private String company_id;
	private String mobile;
	private String email;

	public String getCompany_id() {
		return company_id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}
}
