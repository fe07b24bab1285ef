/*
 * Creates fresh HashMaps for request parameters and checks maps for null or emptiness.
 */
package com.pelvolix.mlds.common.utils;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {

	public static Map<String, Object> crateMap() {
		return new HashMap<String, Object>();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}
}
