/*
 * Adds the shared request header taken from the last saved UserBean row.
 */
package com.pelvolix.mlds.component.http;

import com.pelvolix.mlds.common.base.bean.UserBean;
import com.pelvolix.mlds.common.utils.StringUtils;

import org.litepal.crud.DataSupport;

import java.net.HttpURLConnection;

public class HttpURLConnectionUtils {

	/** 公共请求头: 登录用户的 Referer */
	public static void addHeader(HttpURLConnection connection) {
		UserBean user = DataSupport.findLast(UserBean.class);
		if (user != null && !StringUtils.isEmpty(user.getReferer())) {
			// Must run before the connection connects, or setting a property throws
			// IllegalStateException.
			connection.setRequestProperty("Referer", user.getReferer());
		}
	}
}
