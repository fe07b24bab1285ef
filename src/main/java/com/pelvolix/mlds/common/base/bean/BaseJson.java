/*
 * Holds the message of a refused request; the request handler shows msg as a toast.
 */
package com.pelvolix.mlds.common.base.bean;

/**
 * 服务器拒绝请求时的回复 {"msg": ...}
 */
public class BaseJson {

	private String msg;

	public String getMsg() {
		return msg;
	}
}
