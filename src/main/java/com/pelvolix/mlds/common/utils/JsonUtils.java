/*
 * Gson helpers sharing one Gson instance: object parsing, list parsing and top-level key lookup.
 */
package com.pelvolix.mlds.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 解析(Gson), JSON 的键即实体的字段名
 */
public class JsonUtils {

	private static final Gson gson = new Gson();

	public static <T> T parseToObjectBean(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	public static <T> List<T> parseToObjectList(String json, Class<T> cls) {
		// The list type is built at runtime because T is erased; Gson returns null for empty
		// input, which becomes an empty list.
		List<T> list = gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
		return list == null ? new ArrayList<T>() : list;
	}

	/** 取顶层某键的值: 对象和数组返回 JSON 文本, 数字等返回其文本, 没有该键或无法解析返回 null */
	public static String getKeyResult(String json, String key) {
		try {
			JsonElement element = JsonParser.parseString(json).getAsJsonObject().get(key);
			if (element == null || element.isJsonNull()) {
				return null;
			}
			// E.g. {"a":1,"b":{"c":2}} gives "1" for a and {"c":2} for b; a top level that is not
			// an object throws and yields null.
			return element.isJsonPrimitive() ? element.getAsString() : element.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
