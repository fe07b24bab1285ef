/*
 * Checks times against the device clock; unparseable times count as unlimited, so halfOfHour is
 * then true and overdue false.
 */
package com.pelvolix.mlds.common.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间判断, 时间格式 yyyy-MM-dd HH:mm(:ss); 无法解析的时间(如 "0")视为不限
 */
public class TimeUtils {

	/** 是否已到开始前半小时 */
	public static boolean halfOfHour(String beginTime) {
		long begin = parse(beginTime);
		// E.g. a begin time of 10:00 gives true from 09:30 on.
		return begin < 0 || System.currentTimeMillis() >= begin - 30 * 60 * 1000;
	}

	/** 是否已过结束时间 */
	public static boolean overdue(String endTime) {
		long end = parse(endTime);
		return end >= 0 && System.currentTimeMillis() > end;
	}

	private static long parse(String time) {
		try {
			// parse ignores trailing text, so ":ss" is dropped; a new format per call avoids
			// sharing SimpleDateFormat, which is not thread-safe.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime();
		} catch (Exception e) {
			return -1;
		}
	}
}
