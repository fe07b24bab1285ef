/*
 * Base for screens with a title bar. During onCreate it inflates the common bar, puts it first in
 * getBaseView(), sets actionBarTitle() as its text and makes the back image finish the activity.
 * Subclasses must build their view and data before calling super.onCreate and call setContentView
 * afterwards.
 */
package com.pelvolix.mlds.common.base.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gdltax.mlds.business.main.R;
import com.pelvolix.mlds.common.utils.ActionBarUtils;
import com.pelvolix.mlds.common.utils.ActivityUtils;

/**
 * 带标题栏的界面：super.onCreate 把标题栏（返回、标题、分享、发送、编辑、好友）放在 getBaseView() 的最上面，
 * 所以 getBaseView() 在 super.onCreate 之前就要返回布局，其根布局为竖向 LinearLayout；之后子类自己 setContentView。
 */
public abstract class BaseActionbarActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the base view to be a ViewGroup, in practice a vertical LinearLayout,
		// so the bar sits on top.
		ViewGroup baseView = (ViewGroup) getBaseView();
		// Inflating with the parent but without attaching gives the bar layout params suited to
		// that parent, and addView then places it at index 0.
		View actionView = getLayoutInflater().inflate(R.layout.common_action_bar, baseView, false);
		baseView.addView(actionView, 0);
		((TextView) actionView.findViewById(R.id.common_activity_title_textview)).setText(actionBarTitle());
		actionView.findViewById(R.id.common_activity_backImage).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back closes through ActivityUtils rather than a plain finish().
				ActivityUtils.finishActivity(BaseActionbarActivity.this);
			}
		});
	}

	/** 显示标题栏的发送按钮 */
	public void displaySendBtn(int resId) {
		// Shows the send view in the title bar, then sets its text from the resource id.
		ActionBarUtils.displaySend(getBaseView());
		ActionBarUtils.getSendView(getBaseView()).setText(resId);
	}

	public abstract View getBaseView();

	public abstract String actionBarTitle();
}
