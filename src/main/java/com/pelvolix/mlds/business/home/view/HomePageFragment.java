/*
 * Builds the home page: a scan button that opens the QR capture screen, a hint image the host can
 * show or hide, and an embedded list of ended classes. onCreateView also asks MainActivity to
 * refresh its menu, so the host activity must be a MainActivity.
 */
package com.pelvolix.mlds.business.home.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.integration.android.IntentIntegrator;
import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.business.train.view.EndPagerFragment;
import com.pelvolix.mlds.component.qr.MipcaActivityCapture;
import com.pelvolix.mlds.component.receiver.NetWorkReceiverImpl;

/**
 * 首页：扫码签到、消息红点、已结束的培训班
 */
public class HomePageFragment extends Fragment implements NetWorkReceiverImpl {

	/**
	 * Null until onCreateView runs, so setHintImageVisibility ignores calls made before the view
	 * exists.
	 */
	private View hintImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_fragment_home, container, false);
		hintImage = view.findViewById(R.id.iv_hint);
		view.findViewById(R.id.tv_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 结果回到MainActivity.onActivityResult
				new IntentIntegrator(getActivity()).setCaptureActivity(MipcaActivityCapture.class).initiateScan();
			}
		});
		// Added through the child fragment manager, so it lives inside this fragment. replace
		// keeps only one instance in the container each time the view is recreated.
		getChildFragmentManager().beginTransaction().replace(R.id.fl_end_class, new EndPagerFragment()).commit();
		((MainActivity) getActivity()).refreshMenu(true);
		return view;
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
