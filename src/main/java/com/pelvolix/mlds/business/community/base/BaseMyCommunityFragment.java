/*
 * Lists the posts of the current class's community page by page and loads the next page when the
 * last row scrolls into view. Subclasses must set baseView before calling super.onCreateView and
 * must supply the request URL. The community id comes from the hosting TrainDetailTabActivity,
 * whose bottom menu this fragment switches to show only the post button. requestList sends the
 * page number as the callback tag, and onSuccess reads it back to choose between replacing and
 * appending. A successful post in SendTalkActivity reloads page one.
 */
package com.pelvolix.mlds.business.community.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.business.community.adapter.CommunityPostAdapter;
import com.pelvolix.mlds.business.community.bean.CommunityBean;
import com.pelvolix.mlds.business.community.bean.CommunityPostBean;
import com.pelvolix.mlds.business.community.view.SendTalkActivity;
import com.pelvolix.mlds.business.train.bean.TrainClassDetail;
import com.pelvolix.mlds.business.train.view.TrainDetailTabActivity;
import com.pelvolix.mlds.common.base.request.BaseLoadRequestHandler;
import com.pelvolix.mlds.common.base.request.LoadRequesHandlerCallBack;
import com.pelvolix.mlds.common.utils.JsonUtils;
import com.pelvolix.mlds.common.utils.MapParamsUtils;
import com.pelvolix.mlds.common.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 社区说说列表 (分页，滑到底部加载下一页)；子类在 super.onCreateView 之前设置 baseView
 */
public abstract class BaseMyCommunityFragment extends Fragment implements LoadRequesHandlerCallBack {

	/**
	 * Also the test for hasMore: a page of exactly 10 posts means another page may follow.
	 */
	private static final int PAGE_SIZE = 10;
	/** SendTalkActivity 发表成功的结果码 */
	private static final int SEND_TALK = 20;
	/**
	 * Not inflated here; onCreateView looks up the list inside it, so it must already be set.
	 */
	protected View baseView;
	private BaseLoadRequestHandler requestHandler;
	private List<CommunityPostBean> list = new ArrayList<CommunityPostBean>();
	private CommunityPostAdapter adapter;
	/**
	 * The last page that was answered, taken from the response tag rather than from the request.
	 */
	private int page;
	/**
	 * Set to false before each next-page request, so scroll events that fire while it loads send
	 * no second request. onSuccess sets it again.
	 */
	private boolean hasMore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		requestHandler = new BaseLoadRequestHandler(getActivity(), this);
		adapter = new CommunityPostAdapter(getActivity(), list);
		ListView listView = (ListView) baseView.findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// True when the last row is visible. For example, first row 5 plus 6 visible rows
				// equals 11 total rows.
				if (hasMore && firstVisibleItem + visibleItemCount == totalItemCount) {
					hasMore = false;
					requestList(page + 1);
				}
			}
		});
		// The menu is set up here only while this fragment is shown; otherwise onHiddenChanged
		// does it once the fragment appears.
		if (!isHidden()) {
			showEdit();
		}
		requestList(1);
		return baseView;
	}

	public abstract String requestTaskUrl();

	/** 社区板块代码 */
	public abstract String getPagerType();

	private void requestList(int page) {
		Map<String, Object> map = MapUtils.crateMap();
		map.put("communityId", getCommunityBean().getMy_id());
		map.put("page", String.valueOf(page));
		map.put("pageSize", String.valueOf(PAGE_SIZE));
		requestHandler.sendRequest(requestTaskUrl(), map, MapParamsUtils.callbackTag(page));
	}

	@Override
	public void onSuccess(Map<String, Object> map, String response) {
		// The tag carries the page this response answers. Page 1 replaces the list and later pages
		// append to it.
		page = MapParamsUtils.getTag(map);
		if (page == 1) {
			list.clear();
		}
		List<CommunityPostBean> posts = JsonUtils.parseToObjectList(
				JsonUtils.getKeyResult(response, "list"), CommunityPostBean.class);
		list.addAll(posts);
		// For example, 10 posts make hasMore true, so the next bottom scroll requests page + 1.
		// With 7 posts, or an empty page, no further page is requested until page one reloads.
		hasMore = posts.size() == PAGE_SIZE;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			showEdit();
		}
	}

	/** 本班的社区 */
	private CommunityBean getCommunityBean() {
		// The host must be a TrainDetailTabActivity. A new CommunityBean is built from the class
		// detail on every call.
		TrainClassDetail detail = ((TrainDetailTabActivity) getActivity()).getClassDetailBean();
		return new CommunityBean(detail.getCommunity_id(), detail.getName());
	}

	/** 底部菜单只显示发表按钮 */
	private void showEdit() {
		TrainDetailTabActivity activity = (TrainDetailTabActivity) getActivity();
		activity.getSendBtn().setVisibility(View.GONE);
		activity.getFriend().setVisibility(View.GONE);
		activity.getSpaceView().setVisibility(View.VISIBLE);
		activity.getEdit().setVisibility(View.VISIBLE);
		activity.getEdit().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SendTalkActivity.class);
				intent.putExtra("serializeEntity", getCommunityBean());
				startActivityForResult(intent, SEND_TALK);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SEND_TALK serves both as the request code and as the expected result code.
		if (requestCode == SEND_TALK && resultCode == SEND_TALK) {
			requestList(1);
		}
	}
}
