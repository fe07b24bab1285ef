/*
 * Builds the profile tab: the name and head photo come from the last stored user record, and a
 * hint image marks unread messages. The main activity is asked to refresh its menu each time the
 * view is created. That activity can later call updateImage and setHintImageVisibility; both check
 * their view field for null because they may run before onCreateView.
 */
package com.pelvolix.mlds.business.person.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.common.base.bean.UserBean;
import com.pelvolix.mlds.common.base.controller.UserInfoController;
import com.pelvolix.mlds.component.receiver.NetWorkReceiverImpl;

import org.litepal.crud.DataSupport;

/**
 * 我的：姓名、头像、消息红点
 */
public class MyFragment extends Fragment implements NetWorkReceiverImpl {

	private ImageView headImage;
	private View hintImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_fragment_my, container, false);
		headImage = (ImageView) view.findViewById(R.id.iv_head);
		hintImage = view.findViewById(R.id.iv_hint);
		((TextView) view.findViewById(R.id.tv_name)).setText(DataSupport.findLast(UserBean.class).getUser_name());
		updateImage();
		((MainActivity) getActivity()).refreshMenu(true);
		return view;
	}

	public void updateImage() {
		if (headImage != null)
			UserInfoController.loadingUserInfoUrl(headImage, DataSupport.findLast(UserBean.class).getHead_photo());
	}

	public void setHintImageVisibility(int visibility) {
		if (hintImage != null)
			hintImage.setVisibility(visibility);
	}

	@Override
	public void netWorkConnected() {
	}

	@Override
	public void netWorkDisConnected() {
	}
}
