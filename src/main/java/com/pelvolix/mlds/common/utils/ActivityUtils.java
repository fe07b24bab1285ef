/*
 * Starts and finishes activities; every start goes through startActivity(Context, Intent) or
 * startActivityForResult, and single entities travel under the "serializeEntity" extra.
 */
package com.pelvolix.mlds.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelvolix.mlds.business.community.view.PhotoViewBySimpleActivity;
import com.pelvolix.mlds.business.course.bean.ScormCategoryBean;
import com.pelvolix.mlds.common.base.activity.BaseHTMLActivity;
import com.pelvolix.mlds.common.base.bean.HTMLParamsBean;

import java.io.Serializable;
import java.util.Map;

/**
 * 界面跳转与关闭; 传递的实体放在 "serializeEntity" 中
 */
public class ActivityUtils {

	public static void startActivity(Context context, Intent intent) {
		context.startActivity(intent);
	}

	public static void startActivity(Context context, Class<?> cls) {
		startActivity(context, new Intent(context, cls));
	}

	public static void startActivity(Context context, Class<?> cls, Serializable entity) {
		// The receiving activity reads the entity back under "serializeEntity".
		startActivity(context, new Intent(context, cls).putExtra("serializeEntity", entity));
	}

	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		startActivity(context, new Intent(context, cls).putExtras(bundle));
	}

	public static void startActivity(Context context, Class<?> cls, Map<String, Object> extras) {
		Intent intent = new Intent(context, cls);
		for (Map.Entry<String, Object> entry : extras.entrySet()) {
			// Every value must be Serializable, or the cast throws ClassCastException before
			// anything starts; null values pass the cast.
			intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
		}
		startActivity(context, intent);
	}

	public static void startActivityWithData(Context context, Class<?> cls, Uri data) {
		// The Uri goes in as intent data, not as an extra.
		startActivity(context, new Intent(context, cls).setData(data));
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	/** 打开课件(网页) */
	public static void startCourseActivity(Activity activity, ScormCategoryBean bean, int requestCode) {
		// Wraps the course url and name in an HTMLParamsBean for BaseHTMLActivity and starts it
		// for a result under requestCode.
		startActivityForResult(activity, new Intent(activity, BaseHTMLActivity.class).putExtra("serializeEntity",
				new HTMLParamsBean(bean.getUrl(), bean.getName())), requestCode);
	}

	/** 查看单张图片, defaultImg 为加载前显示的图片 */
	public static void startSimplePhotoViewActivity(Context context, Integer defaultImg, String url) {
		Intent intent = new Intent(context, PhotoViewBySimpleActivity.class).putExtra("url", url);
		// With a null defaultImg no "defaultImg" extra is added, so the receiver finds it absent.
		if (defaultImg != null) {
			intent.putExtra("defaultImg", defaultImg.intValue());
		}
		startActivity(context, intent);
	}

	public static void finishActivity(Context context) {
		// Non-Activity contexts, such as the application context, are ignored.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
