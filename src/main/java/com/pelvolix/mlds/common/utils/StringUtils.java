/*
 * Null-safe string checks, format validation by whole-string regex match, and small display
 * helpers.
 */
package com.pelvolix.mlds.common.utils;

import android.content.Context;

import com.gdltax.mlds.business.main.R;

/**
 * 字符串判断与处理
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		// Whitespace-only strings count as empty.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** 15 位或 18 位(末位可为 X)身份证号 */
	public static boolean isIdNumber(String str) {
		// matches() needs the whole string to fit; e.g. seventeen digits plus "X" passes, sixteen
		// digits fail.
		return str != null && str.matches("\\d{15}|\\d{17}[\\dXx]");
	}

	/** 11 位手机号 */
	public static boolean isMobileExact(String str) {
		// A 1, then a digit from 3 to 9, then nine digits: eleven in all.
		return str != null && str.matches("1[3-9]\\d{9}");
	}

	public static boolean isEmail(String str) {
		return str != null && str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 显示的数量, 空时为 0 */
	public static String displayNum(String num) {
		// The literal text "null" also shows as "0".
		return isEmpty(num) || num.equals("null") ? "0" : num;
	}

	/** 取二维码内容中 key 之后到下一个 & 之前的值 */
	public static String getStringId(String content, String key) {
		if (content == null) {
			return "";
		}
		// key is a regex for split; e.g. "id=12&x=3" with key "id=" splits into "" and "12&x=3",
		// giving "12".
		String[] strs = content.replace(" ", "").split(key);
		if (strs.length > 1) {
			return strs[1].split("&")[0];
		}
		return "";
	}

	public static String isEmptyDesc(String desc) {
		return isEmpty(desc) ? ResourceUtils.getString(R.string.common_empty_desc) : desc;
	}

	/** 英文双引号换成中文引号 */
	public static String changeYinHao(String str) {
		// Every quote becomes the same opening quote “.
		return str.replace("\"", "“");
	}

	/** 超过 max 个字时提示并返回 true */
	public static boolean superLongString(Context context, int length, int max) {
		if (length > max) {
			ToastUtils.show(context, context.getString(R.string.common_text_too_long, max));
			return true;
		}
		return false;
	}
}
