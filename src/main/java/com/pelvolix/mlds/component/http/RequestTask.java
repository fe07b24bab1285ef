/*
 * Sends POST requests from a new thread and reports each outcome to a Handler by message code.
 * getAUrl and getUrl build the address. task and taskLogin pass the URL, parameters and handler to
 * start, which posts 1, opens the connection, lets write send a URL-encoded form or a multipart
 * entity, and turns the reply into one result code. Except at login, the sid of the last stored
 * user is added unless the parameters already hold one. Results are sent from the worker thread,
 * so the Handler's looper decides where they are handled.
 */
package com.pelvolix.mlds.component.http;

import android.app.Activity;
import android.os.Handler;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.common.base.bean.BaseJson;
import com.pelvolix.mlds.common.base.bean.UserBean;
import com.pelvolix.mlds.common.utils.HttpsUtils;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.ResourceUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.component.db.preferences.PreferencesDB;
import com.loopj.android.http.BlackholeHttpResponseHandler;

import org.litepal.crud.DataSupport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import cz.msebera.android.httpclient.HttpEntity;

/**
 * 网络请求: 在子线程中 POST, 结果发给 handler:
 * 1 请求开始; 然后 3 成功(obj 为回复文本, 空回复为 null), 7 服务器拒绝(4xx, obj 为 BaseJson), 4 请求失败, 8 请求超时
 */
public class RequestTask {

	/**
	 * Used once for connecting and once for reading, in milliseconds. A read that stalls longer
	 * than 15000 ms raises SocketTimeoutException and ends as 8.
	 */
	private static final int TIMEOUT = 15 * 1000;

	/** 当前的主界面 */
	public static Activity currentActivity;

	/** 中心服务器上的地址 */
	public static String getAUrl(String path) {
		return ResourceUtils.getString(R.string.central_server) + path;
	}

	/** 站点上的地址(没有站点地址时用中心服务器) */
	public static String getUrl(String path) {
		String mlds = PreferencesDB.getInstance().getMlds();
		return StringUtils.isEmpty(mlds) ? getAUrl(path) : mlds + path;
	}

	public static void task(String url, Map<String, Object> params, Handler handler) {
		start(url, params, handler, true);
	}

	/** 带文件的请求(multipart) */
	public static void task(String url, com.loopj.android.http.RequestParams params, Handler handler) {
		start(url, params, handler, true);
	}

	/** 登录: 不带上一个用户的 sid */
	public static void taskLogin(String url, Map<String, Object> params, Handler handler) {
		start(url, params, handler, false);
	}

	private static void start(final String url, final Object params, final Handler handler, final boolean withSid) {
		// Sent on the calling thread before the worker starts, so the start message is queued
		// ahead of any result.
		handler.sendEmptyMessage(1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = HttpsUtils.getHttpURLConnection(url);
					connection.setConnectTimeout(TIMEOUT);
					connection.setReadTimeout(TIMEOUT);
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					write(connection, params, withSid ? sid() : null);
					int code = connection.getResponseCode();
					if (code / 100 == 2) { // 回复为空时 obj 为 null
						String body = read(connection.getInputStream());
						handler.obtainMessage(3, body.length() == 0 ? null : body).sendToTarget();
						return;
					}
					// A 4xx reply becomes 7 only when its error body parses to a BaseJson. A null
					// error stream makes read throw, so the catch sends 4. A body that doesn't
					// parse falls through to 4 as well.
					if (code / 100 == 4) {
						BaseJson json = JsonUtils.parseToObjectBean(read(connection.getErrorStream()), BaseJson.class);
						if (json != null) {
							handler.obtainMessage(7, json).sendToTarget();
							return;
						}
					}
					handler.sendEmptyMessage(4);
				} catch (SocketTimeoutException e) {
					// This catch must stay ahead of the general one, because
					// SocketTimeoutException is an Exception too and would otherwise be reported
					// as 4.
					handler.sendEmptyMessage(8);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				}
			}
		}).start();
	}

	private static String sid() {
		UserBean user = DataSupport.findLast(UserBean.class);
		return user == null ? null : user.getSid();
	}

	@SuppressWarnings("unchecked")
	private static void write(HttpURLConnection connection, Object params, String sid) throws Exception {
		OutputStream out;
		// A multipart RequestParams gets the sid put into the caller's own object. A plain Map is
		// copied first, so the caller's map is left unchanged.
		if (params instanceof com.loopj.android.http.RequestParams) {
			com.loopj.android.http.RequestParams files = (com.loopj.android.http.RequestParams) params;
			if (sid != null && !files.has("sid")) {
				files.put("sid", sid);
			}
			HttpEntity entity = files.getEntity(new BlackholeHttpResponseHandler());
			// The multipart Content-Type carries the boundary. It is copied onto the request
			// before getOutputStream connects, since headers can't be set after that.
			connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
			out = connection.getOutputStream();
			entity.writeTo(out);
		} else {
			Map<String, Object> map = new HashMap<String, Object>((Map<String, Object>) params);
			if (sid != null && !map.containsKey("sid")) {
				map.put("sid", sid);
			}
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				// Entries with null values are dropped, and keys and values are URL-encoded as
				// UTF-8. For example, {a=1, b=null, c="x y"} becomes a=1&c=x+y, with pairs in
				// HashMap order.
				if (entry.getValue() != null) {
					body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
				}
			}
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
		}
		out.close();
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Bytes are collected and decoded once at the end, so a UTF-8 character split across two
		// 4096-byte reads stays whole.
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
