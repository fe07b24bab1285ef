/*
 * Builds the parameter maps for training-class requests, each static method returning a fresh map
 * from MapUtils.crateMap. The exam maps are layered: canSurvey puts paperId, canExam adds classId,
 * and canAssessment adds userId on top of that.
 */
package com.pelvolix.mlds.component.http;

import com.pelvolix.mlds.common.utils.MapUtils;

import java.util.Map;

/**
 * 培训班请求的参数
 */
public class TrianRequestParams {

	/** 扫码课程签到 */
	public static Map<String, Object> active_sign(String classCourseId, String classId) {
		Map<String, Object> map = MapUtils.crateMap();
		map.put("classCourseId", classCourseId);
		map.put("classId", classId);
		return map;
	}

	/** 班级签到, type "1" 按钮签到, "0" 扫码签到 */
	public static Map<String, Object> sign(String classId, String type) {
		Map<String, Object> map = MapUtils.crateMap();
		map.put("classId", classId);
		map.put("type", type);
		return map;
	}

	public static Map<String, Object> lecturerDetail(String teacherId) {
		Map<String, Object> map = MapUtils.crateMap();
		map.put("teacherId", teacherId);
		return map;
	}

	public static Map<String, Object> scheduleDetail(String scheduleId) {
		Map<String, Object> map = MapUtils.crateMap();
		map.put("scheduleId", scheduleId);
		return map;
	}

	public static Map<String, Object> canSurvey(String paperId) {
		Map<String, Object> map = MapUtils.crateMap();
		map.put("paperId", paperId);
		return map;
	}

	public static Map<String, Object> canAssessment(String trainId, String paperId, String userId) {
		Map<String, Object> map = canExam(trainId, paperId);
		map.put("userId", userId);
		return map;
	}

	public static Map<String, Object> canExam(String trainId, String paperId) {
		Map<String, Object> map = canSurvey(paperId);
		// The trainId argument is sent under the key classId, so canExam("t1", "p1") gives
		// {paperId=p1, classId=t1}.
		map.put("classId", trainId);
		return map;
	}
}
