/*
 * Receives the raw response string together with the tag of its request.
 */
package com.pelvolix.mlds.common.base.request;

import java.util.Map;

/**
 * 请求成功的回调(UI 线程); callbackTag 为发送请求时的标记
 */
public interface LoadRequesHandlerCallBack {

	void onSuccess(Map<String, Object> callbackTag, String response);
}
