/*
 * Builds and reads callback marker maps; the int tag is autoboxed to Integer, which getTag casts
 * back.
 */
package com.pelvolix.mlds.common.utils;

import java.util.Map;

/**
 * 请求的回调标记: "tag" 为请求编号, "obj" 为随请求带回的对象
 */
public class MapParamsUtils {

	public static Map<String, Object> callbackTag(int tag) {
		Map<String, Object> map = MapUtils.crateMap();
		map.put("tag", tag);
		return map;
	}

	public static Map<String, Object> callbackTag(int tag, Object obj) {
		Map<String, Object> map = callbackTag(tag);
		map.put("obj", obj);
		return map;
	}

	public static int getTag(Map<String, Object> map) {
		// A map without "tag" makes the unboxing throw NullPointerException.
		return (Integer) map.get("tag");
	}

	public static Object getObj(Map<String, Object> map) {
		return map.get("obj");
	}
}
