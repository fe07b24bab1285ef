/*
 * Builds parameter maps for login, registration, SMS and course requests, plus a file set for
 * photo uploads; login maps start from get_LOGIN_MLDS, so "org" is always included.
 */
package com.pelvolix.mlds.component.http;

import com.pelvolix.mlds.business.main.bean.RegUserInfo;
import com.pelvolix.mlds.common.utils.MapUtils;
import com.pelvolix.mlds.common.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

/**
 * 登录、注册等请求的参数
 */
public class RequestParams {

	public static Map<String, Object> get_LOGIN(String org, String name, String pwd, String model, String release) {
		// Starting from the org-only map means login and site lookup share the same "org" key.
		Map<String, Object> map = get_LOGIN_MLDS(org);
		map.put("login_name", name);
		map.put("password", pwd);
		map.put("model", model);
		// The release string is sent under "sys_os".
		map.put("sys_os", release);
		return map;
	}

	public static Map<String, Object> get_LOGIN_MLDS(String org) {
		Map<String, Object> map = MapUtils.crateMap();
		map.put("org", org);
		return map;
	}

	public static Map<String, Object> getDetectUserInfo(String org, String account) {
		Map<String, Object> map = get_LOGIN_MLDS(org);
		map.put("account", account);
		return map;
	}

	public static Map<String, Object> getTextMessages(String phone, String type) {
		Map<String, Object> map = MapUtils.crateMap();
		map.put("phone", phone);
		map.put("type", type);
		return map;
	}

	public static Map<String, Object> getValidationTextMessages(String phone, String code) {
		Map<String, Object> map = MapUtils.crateMap();
		map.put("phone", phone);
		map.put("code", code);
		return map;
	}

	public static Map<String, Object> getUserExistence(String phone, String email, String idCard) {
		Map<String, Object> map = MapUtils.crateMap();
		map.put("phone", phone);
		map.put("email", email);
		// Values are stored as given, null included, unlike getUserRegister.
		map.put("id_card", idCard);
		return map;
	}

	/** 注册与修改基本信息, 空的项不传 */
	public static Map<String, Object> getUserRegister(RegUserInfo info) {
		// E.g. a whitespace-only email adds no "email" key.
		Map<String, Object> map = MapUtils.crateMap();
		putNotEmpty(map, "user_name", info.getUser_name());
		putNotEmpty(map, "id_card", info.getId_card());
		putNotEmpty(map, "phone", info.getPhone());
		putNotEmpty(map, "email", info.getEmail());
		putNotEmpty(map, "birth_day", info.getBirth_day());
		putNotEmpty(map, "sex", info.getSex());
		putNotEmpty(map, "org_id", info.getOrg_id());
		putNotEmpty(map, "org_text", info.getOrg_text());
		putNotEmpty(map, "rank_id", info.getRank_id());
		putNotEmpty(map, "education_id", info.getEducation_id());
		return map;
	}

	public static Map<String, Object> getCourseScormCategory(String courseId) {
		Map<String, Object> map = MapUtils.crateMap();
		map.put("course_id", courseId);
		return map;
	}

	private static void putNotEmpty(Map<String, Object> map, String key, String value) {
		// Skips null, empty and whitespace-only values.
		if (!StringUtils.isEmpty(value)) {
			map.put(key, value);
		}
	}

	/** 图片以 photo0..photoN 文件上传(multipart) */
	public static com.loopj.android.http.RequestParams getPhotoParams(List<String> paths) {
		// Adding files makes loopj send the request as multipart.
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		for (int i = 0; i < paths.size(); i++) {
			try {
				// A missing file is printed and skipped, but its index is still used, so keys can
				// have gaps, e.g. photo0 and photo2.
				params.put("photo" + i, new File(paths.get(i)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return params;
	}
}
