/*
 * Builds community post parameters: a loopj RequestParams with files when images are attached, a
 * plain map for text only.
 */
package com.pelvolix.mlds.component.http;

import com.loopj.android.http.RequestParams;
import com.pelvolix.mlds.common.utils.MapUtils;

import java.util.List;
import java.util.Map;

/**
 * 社区请求的参数
 */
public class CommunityRequestParams {

	/** 发表带图片的说说, 图片为 photo0..photoN */
	public static RequestParams sendTalk(String communityId, String content, List<String> paths) {
		// Fully qualified because the imported RequestParams is loopj's, and this package's class
		// has the same name.
		RequestParams params = com.pelvolix.mlds.component.http.RequestParams.getPhotoParams(paths);
		params.put("communityId", communityId);
		params.put("content", content);
		return params;
	}

	/** 发表纯文字的说说 */
	public static Map<String, Object> sendTalkContent(String communityId, String content) {
		Map<String, Object> map = MapUtils.crateMap();
		map.put("communityId", communityId);
		map.put("content", content);
		return map;
	}
}
