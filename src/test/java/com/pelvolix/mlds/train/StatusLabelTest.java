/*
 * Tests the btn_status label on a class's detail page: its text and whether it can be tapped, for
 * each class status and user status. The first two classes come from the home list, and the
 * sign-up class comes from search. search is package-private and static so that SignInTest reuses
 * it to reach the same class.
 */
package com.pelvolix.mlds.train;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvolix.mlds.AppTestCase;
import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.business.search.view.NSearchActivity;
import com.pelvolix.mlds.business.train.bean.TrainClassDetail;
import com.pelvolix.mlds.business.train.controller.TrainClassRoleManage;
import com.pelvolix.mlds.business.train.view.TrainDetailTabActivity;

import org.junit.Test;

/** Issue 7, job 8: the sign-up status label of a class on its detail screen. */
public class StatusLabelTest extends AppTestCase {

	@Test
	public void labelShowsOneTextPerClassAndUserStatus() throws Exception {
		MainActivity main = loginDemo();
		assertLabel(openClass(main, 0), "进行中", false);
		assertLabel(openClass(main, 1), "已结束", false);
		TrainDetailTabActivity signUp = search(main, "管理");
		assertLabel(signUp, "报名", true);
		TrainClassDetail bean = signUp.getClassDetailBean();
		String[] texts = { "报名", "待确认", "待审核", "已通过", "未通过", "已放弃" };
		// Sets user_status from 5 down to 0 and redraws the label through
		// TrainClassRoleManage.displayBtnStatus. The text is texts[status], and only 0 and 1 leave
		// it enabled. For example, status 3 shows 已通过 and is disabled.
		for (int status = 5; status >= 0; status--) {
			bean.setUser_status(String.valueOf(status));
			TrainClassRoleManage.displayBtnStatus((Button) signUp.findViewById(R.id.btn_status), bean);
			assertLabel(signUp, texts[status], status < 2);
		}
	}

	/**
	 * Opens search with toSerch(null), searches for the name and waits for exactly one hit. It
	 * then opens that hit and waits until the guide fragment has a view, which means the detail
	 * page is built.
	 */
	static TrainDetailTabActivity search(MainActivity main, String name) throws Exception {
		main.toSerch(null);
		NSearchActivity search = next(main, NSearchActivity.class);
		((EditText) search.findViewById(R.id.et_search)).setText(name);
		click(search, R.id.tv_search);
		ListView found = (ListView) search.findViewById(R.id.lv_search);
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		TrainDetailTabActivity detail = next(search, TrainDetailTabActivity.class);
		waitFor(() -> detail.getGuideFragment() != null && detail.getGuideFragment().getView() != null);
		return detail;
	}

	private static void assertLabel(TrainDetailTabActivity detail, String text, boolean enabled) {
		Button label = (Button) detail.findViewById(R.id.btn_status);
		assertEquals(text, label.getText().toString());
		assertEquals(enabled, label.isEnabled());
	}
}
