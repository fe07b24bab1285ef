/*
 * Paged training-class list. Each request asks for PAGE_SIZE rows and tags the request with its
 * page number. Replies replace the list for page 1 or append to it for later pages. Scrolling to
 * the last row asks for the next page while hasMore allows it. Subclasses supply the URL, extra
 * parameters and the two type strings, and must inflate baseView before calling this onCreateView.
 */
package com.pelvolix.mlds.business.train.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.train.adapter.TrainAdapter;
import com.pelvolix.mlds.business.train.bean.TrainClassBean;
import com.pelvolix.mlds.business.train.view.TrainDetailTabActivity;
import com.pelvolix.mlds.common.base.activity.BaseFragment;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.MapParamsUtils;
import com.pelvolix.mlds.common.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 培训班列表（分页，滑到底部加载下一页）；子类在 super.onCreateView 之前把 common_refresh_list 放进 baseView，
 * 点击一行进入班级详情
 */
public abstract class BaseTrainFragment extends BaseFragment implements LoadRequesHandlerCallBack,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/**
	 * A reply holding exactly this many rows is taken to mean more pages may follow.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * The adapter shares this list, so changing it and calling notifyDataSetChanged refreshes the
	 * rows.
	 */
	private List<TrainClassBean> list = new ArrayList<TrainClassBean>();
	private TrainAdapter adapter;
	private BaseLoadRequestHandler requestHandler;
	/**
	 * Last page number that was loaded, read back from the request tag in onSuccess.
	 */
	private int page;
	/**
	 * Gate for loading on scroll. It is set in onSuccess and cleared as soon as a new page is
	 * requested.
	 */
	private boolean hasMore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		requestHandler = new BaseLoadRequestHandler(getActivity(), this);
		adapter = new TrainAdapter(getActivity(), list, getMenuType(), getPagerType());
		// baseView must already contain the list from the subclass layout, or this lookup fails.
		ListView listView = (ListView) baseView.findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		// Page 1 is requested on each onCreateView; its reply clears any rows already held.
		requestList(1);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public abstract String requestTaskUrl();

	/** 分类：public 公开的班级，private 我的班级 */
	public abstract String getMenuType();

	/** 列表类型：begin、open、done、doing、back */
	public abstract String getPagerType();

	public abstract Map<String, Object> requestTaskParams(Map<String, Object> map);

	private void requestList(int page) {
		Map<String, Object> map = MapUtils.crateMap();
		map.put("page", String.valueOf(page));
		map.put("pageSize", String.valueOf(PAGE_SIZE));
		// The page number rides along as the callback tag, so onSuccess knows which page answered.
		requestHandler.sendRequest(requestTaskUrl(), requestTaskParams(map), MapParamsUtils.callbackTag(page));
	}

	@Override
	public void onSuccess(Map<String, Object> map, String response) {
		// Example: the reply to requestList(3) sets page to 3, and the next scroll then asks for
		// page 4.
		page = MapParamsUtils.getTag(map);
		if (page == 1) {
			list.clear();
		}
		List<TrainClassBean> data = JsonUtils.parseToObjectList(JsonUtils.getKeyResult(response, "list"),
				TrainClassBean.class);
		list.addAll(data);
		// With PAGE_SIZE 10, a 7-row reply stops further loading. A final page of exactly 10 rows
		// allows one more request, and its empty reply then stops loading.
		hasMore = data.size() == PAGE_SIZE;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// onScroll fires repeatedly while at the bottom. Example: 20 rows with first 15 and 5
		// visible gives 15 + 5 = 20, so page + 1 is requested.
		if (hasMore && firstVisibleItem + visibleItemCount == totalItemCount) {
			// Cleared before the request so repeated onScroll calls send only one request until
			// the reply resets it.
			hasMore = false;
			requestList(page + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the shared list directly, and the whole bean is handed to the
		// detail screen.
		ActivityUtils.startActivity(getActivity(), TrainDetailTabActivity.class, list.get(position));
	}

	@Override
	public String setMobclickAgentName() {
		return getClass().getSimpleName();
	}
}
