/*
 * Builds the parameter maps of question requests: expertId for an expert's details, and a
 * description for the active-expert operation.
 */
package com.pelvolix.mlds.component.http.testjson;

import com.pelvolix.mlds.common.utils.MapUtils;

import java.util.Map;

/**
 * 问答请求的参数
 */
public class QuestionRequestParams {

	public static Map<String, Object> getExpertDetail(String expertId) {
		Map<String, Object> map = MapUtils.crateMap();
		map.put("expertId", expertId);
		return map;
	}

	public static Map<String, Object> getOperateActiveExpert(String description) {
		Map<String, Object> map = MapUtils.crateMap();
		map.put("description", description);
		return map;
	}
}
