/*
 * Uses a single centered text view showing the no-data string as the whole course page. No layout
 * is inflated and nothing is loaded.
 */
package com.pelvolix.mlds.business.main.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;

/**
 * 课程页
 */
public class CourseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		view.setGravity(Gravity.CENTER);
		view.setText(R.string.trian_not_data);
		return view;
	}
}
