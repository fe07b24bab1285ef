/*
 * Builds the parameter map of a survey detail request, holding only surveyId.
 */
package com.pelvolix.mlds.component.http;

import com.pelvolix.mlds.common.utils.MapUtils;

import java.util.Map;

/**
 * 问卷请求的参数
 */
public class SurveyRequestParams {

	public static Map<String, Object> surveyDetail(String surveyId) {
		Map<String, Object> map = MapUtils.crateMap();
		map.put("surveyId", surveyId);
		return map;
	}
}
