/*
 * Bundles the organisation, account name, password, device model and system release used to log
 * in. All of them are fixed at construction.
 */
package com.pelvolix.mlds.business.main.bean;

/**
 * 登录参数
 */
public class LoginParams {

	private String org;
	private String name;
	private String pwd;
	private String model;
	private String release;

	public LoginParams(String org, String name, String pwd, String model, String release) {
		this.org = org;
		this.name = name;
		this.pwd = pwd;
		this.model = model;
		this.release = release;
	}

	public String getOrg() {
		return org;
	}

	public String getName() {
		return name;
	}

	public String getPwd() {
		return pwd;
	}

	public String getModel() {
		return model;
	}

	public String getRelease() {
		return release;
	}

	@Override
	public String toString() {
		// The password is left out of this text, so logging the object does not print it.
		return "LoginParams [org=" + org + ", name=" + name + ", model=" + model + ", release=" + release + "]";
	}
}
