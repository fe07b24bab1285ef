/*
 * Loads the user's messages once on start, shows them with an unread marker, and opens each
 * message in a dialog when tapped. One handler sends two kinds of request, and onSuccess tells
 * them apart by callback tag: tag 1 is the list load, and any other tag is a read confirmation
 * carrying the tapped bean. Tapping an unread message shows it at once and sends the read request.
 * Only when that request succeeds is the bean set to read, the list redrawn and the main menu's
 * hint refreshed.
 */
package com.pelvolix.mlds.business.message.view;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.business.message.bean.MessageBean;
import com.pelvolix.mlds.common.base.activity.SimpleActivity;
import com.pelvolix.mlds.common.base.adapter.ListAdapter;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.utils.InflaterUtils;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.MapParamsUtils;
import com.pelvolix.mlds.common.utils.MapUtils;
import com.pelvolix.mlds.component.http.RequestTask;

import java.util.List;
import java.util.Map;

/**
 * 消息列表：点击查看并标记已读
 */
public class MessageActivity extends SimpleActivity implements LoadRequesHandlerCallBack, AdapterView.OnItemClickListener {

	private ListView listView;
	private List<MessageBean> messages;
	private ListAdapter adapter;
	private BaseLoadRequestHandler requestHandler;

	@Override
	protected void initEvent() {
		listView = (ListView) findViewById(R.id.lv_message);
		listView.setOnItemClickListener(this);
		requestHandler = new BaseLoadRequestHandler(this, this);
		// Tag 1 sends this response to the list-building branch of onSuccess; no request
		// parameters are added here.
		requestHandler.sendRequest(RequestTask.getUrl("message/list"), MapUtils.crateMap(), MapParamsUtils.callbackTag(1));
	}

	@Override
	public void onSuccess(Map<String, Object> callbackTag, String response) {
		if (MapParamsUtils.getTag(callbackTag) == 1) {
			// messages is replaced as a whole, and the adapter below reads rows from this same
			// list by position.
			messages = JsonUtils.parseToObjectList(JsonUtils.getKeyResult(response, "list"), MessageBean.class);
			adapter = new ListAdapter(this, messages) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					convertView = super.getView(position, convertView, parent);
					MessageBean bean = messages.get(position);
					((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.getTitle());
					((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.getTime());
					// The red hint shows only when is_read is exactly "0"; any other value,
					// including null, hides it. INVISIBLE keeps the row layout's space.
					convertView.findViewById(R.id.iv_hint).setVisibility("0".equals(bean.getIs_read()) ? View.VISIBLE : View.INVISIBLE);
					return convertView;
				}

				@Override
				public View inflate() {
					return InflaterUtils.inflater(mContext, R.layout.message_list_item);
				}
			};
			// This view is shown in place of the list when the parsed list is empty.
			listView.setEmptyView(findViewById(R.id.tv_empty));
			listView.setAdapter(adapter);
		} else {// 已读
			((MessageBean) MapParamsUtils.getObj(callbackTag)).setIs_read("1");
			// Redraws the rows so the message just marked read loses its hint.
			adapter.notifyDataSetChanged();
			((MainActivity) MainActivity.mContext).refreshMenu(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MessageBean bean = messages.get(position);
		new AlertDialog.Builder(this).setTitle(bean.getTitle()).setMessage(bean.getContent())
				.setPositiveButton(R.string.confirm, null).show();
		// Only unread messages send the read request, so reopening a read message makes no network
		// call; the dialog is shown either way.
		if ("0".equals(bean.getIs_read())) {
			Map<String, Object> map = MapUtils.crateMap();
			map.put("messageId", bean.getMy_id());
			// Tag 2 plus the bean lets onSuccess know which message to mark read once the server
			// answers.
			requestHandler.sendRequest(RequestTask.getUrl("message/read"), map, MapParamsUtils.callbackTag(2, bean));
		}
	}

	@Override
	public int getLayout() {
		return R.layout.message_activity_list;
	}

	@Override
	public SimpleControllerImpl getController() {
		return null;
	}
}
