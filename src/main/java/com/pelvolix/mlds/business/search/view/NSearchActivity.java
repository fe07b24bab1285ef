/*
 * Searches training classes by name and lists the matches. Tapping search sends the trimmed text,
 * while blank input only shows a hint toast. Each reply builds a new adapter over the parsed list,
 * and tapping a row opens the class detail with that row's bean.
 */
package com.pelvolix.mlds.business.search.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.train.adapter.TrainAdapter;
import com.pelvolix.mlds.business.train.bean.TrainClassBean;
import com.pelvolix.mlds.business.train.view.TrainDetailTabActivity;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.utils.ActivityUtils;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.MapUtils;
import com.pelvolix.mlds.common.utils.StringUtils;
import com.pelvolix.mlds.common.utils.ToastUtils;
import com.pelvolix.mlds.component.http.RequestTask;

import java.util.Map;

/**
 * 按名称搜索培训班
 */
public class NSearchActivity extends SimpleActivity implements LoadRequesHandlerCallBack, AdapterView.OnItemClickListener {

	private EditText searchEdit;
	private ListView listView;
	private TrainAdapter adapter;
	private BaseLoadRequestHandler requestHandler;

	@Override
	protected void initEvent() {
		searchEdit = (EditText) findViewById(R.id.et_search);
		listView = (ListView) findViewById(R.id.lv_search);
		listView.setOnItemClickListener(this);
		findViewById(R.id.tv_search).setOnClickListener(this);
		// One handler serves every search. Replies reach onSuccess without a tag, since only
		// search requests are sent.
		requestHandler = new BaseLoadRequestHandler(this, this);
	}

	@Override
	public void onClick(View v) {
		// The base click handling runs first; only the search button is handled here.
		super.onClick(v);
		if (v.getId() == R.id.tv_search) {
			// Trimmed so that input made only of spaces counts as empty.
			String name = searchEdit.getText().toString().trim();
			if (StringUtils.isEmpty(name)) {
				ToastUtils.show(mContext, R.string.search_hint);
				return;
			}
			Map<String, Object> map = MapUtils.crateMap();
			map.put("name", name);
			requestHandler.sendRequest(RequestTask.getUrl("train/class/search"), map);
		}
	}

	@Override
	public void onSuccess(Map<String, Object> callbackTag, String response) {
		// Each reply replaces the adapter, so the list shows only the latest search. The "public"
		// and "begin" arguments are fixed values.
		adapter = new TrainAdapter(this, JsonUtils.parseToObjectList(JsonUtils.getKeyResult(response, "list"),
				TrainClassBean.class), "public", "begin");
		listView.setAdapter(adapter);
		// This view is shown when the result list is empty.
		listView.setEmptyView(findViewById(R.id.tv_empty));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// adapter is always set by the time rows exist, because rows come only from a reply.
		ActivityUtils.startActivity(mContext, TrainDetailTabActivity.class, adapter.getBean(position));
	}

	@Override
	public int getLayout() {
		return R.layout.search_activity_search;
	}

	@Override
	public SimpleControllerImpl getController() {
		return null;
	}
}
