/*
 * Shows a reminder title and a sign-in day count on a study page. onCreateView inflates the layout
 * and keeps both text views, and the two setter methods write into them only after the view
 * exists.
 */
package com.pelvolix.mlds.business.active.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;

/**
 * 学习页：显示提醒标题和签到天数
 */
public class ActiveTestFragment extends Fragment {

	/**
	 * Both stay null until onCreateView runs, so calls to remenber or showremenber made before
	 * that are dropped, not queued.
	 */
	private TextView titleText, signDayText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.active_fragment_test, container, false);
		titleText = (TextView) view.findViewById(R.id.tv_title);
		signDayText = (TextView) view.findViewById(R.id.tv_sign_day);
		return view;
	}

	public void remenber(String title) {
		if (titleText != null)
			titleText.setText(title);
	}

	public void showremenber(String signDay) {
		if (signDayText != null)
			signDayText.setText(signDay);
	}

	public void onRefreshComplete() {
	}
}
