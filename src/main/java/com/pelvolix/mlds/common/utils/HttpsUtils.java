/*
 * Opens an HTTP or HTTPS connection (HttpsURLConnection is a subclass) with the shared headers
 * added; other schemes fail the cast.
 */
package com.pelvolix.mlds.common.utils;

import com.pelvolix.mlds.component.http.HttpURLConnectionUtils;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpsUtils {

	/** 打开连接(http 或 https)并加上公共请求头 */
	public static HttpURLConnection getHttpURLConnection(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// openConnection does not connect yet, so headers can still be set.
		HttpURLConnectionUtils.addHeader(connection);
		return connection;
	}
}
