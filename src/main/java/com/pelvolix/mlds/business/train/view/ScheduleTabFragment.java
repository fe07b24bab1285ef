/*
 * Schedule tab of a training class, built on BaseScheduleFragment. It loads the class schedule
 * with a request tag of its own and passes the rows to the parent's adapter. Any other reply is
 * left to the parent. It reloads on resume when the parent has set isRefreshData.
 */
package com.pelvolix.mlds.business.train.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.train.base.BaseScheduleFragment;
import com.pelvolix.mlds.business.train.bean.ScheduleBean;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.utils.InflaterUtils;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.MapParamsUtils;
import com.pelvolix.mlds.common.utils.MapUtils;
import com.pelvolix.mlds.component.http.RequestTask;

import java.util.Map;

/**
 * 培训班的课程表（日程）
 */
public class ScheduleTabFragment extends BaseScheduleFragment {

	/** 日程列表请求的标记，与父类的 1~8 区分 */
	private static final int SCHEDULE_LIST = 10;
	private BaseLoadRequestHandler listHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// baseView must be inflated before super.onCreateView, which builds on it.
		baseView = InflaterUtils.inflater(inflater, R.layout.common_refresh_list);
		super.onCreateView(inflater, container, savedInstanceState);
		// A separate handler carries the list request, while replies still come back to this
		// fragment's onSuccess.
		listHandler = new BaseLoadRequestHandler(getActivity(), this);
		// The adapter is set up before the first request so the reply has a place to go.
		setAdapter();
		reStartRequest();
		return baseView;
	}

	/** 从在线课程回来时刷新（完成状态可能已变） */
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before the request, so one refresh happens per setting of it.
		if (isRefreshData) {
			isRefreshData = false;
			reStartRequest();
		}
	}

	@Override
	public View getFatherView() {
		return baseView;
	}

	@Override
	public void reStartRequest() {
		Map<String, Object> map = MapUtils.crateMap();
		// The class id comes from the parent's host lookup, so the class detail must already be
		// loaded.
		map.put("classId", getTrainClassDetailBean().getMy_id());
		listHandler.sendRequest(RequestTask.getUrl("train/schedule/list"), map,
				MapParamsUtils.callbackTag(SCHEDULE_LIST));
	}

	@Override
	public void onSuccess(Map<String, Object> map, String response) {
		// Only tag 10 is handled here; every other reply goes to the parent's onSuccess.
		if (MapParamsUtils.getTag(map) == SCHEDULE_LIST) {
			adapter.refresh(JsonUtils.parseToObjectList(JsonUtils.getKeyResult(response, "list"), ScheduleBean.class));
			return;
		}
		super.onSuccess(map, response);
	}
}
