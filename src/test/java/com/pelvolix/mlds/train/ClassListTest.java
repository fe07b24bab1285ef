/*
 * Robolectric tests of the training-class list: the home page rows for the demo user's classes,
 * and TrainAdapter rows being reused. The first test reads row views laid out by the list and
 * opens a class from row 1. The second test builds the adapter directly from two parsed beans and
 * reuses the first row's view for the second bean, checking that the count and label are
 * rewritten.
 */
package com.pelvolix.mlds.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolix.mlds.AppTestCase;
import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.business.train.adapter.TrainAdapter;
import com.pelvolix.mlds.business.train.bean.TrainClassBean;
import com.pelvolix.mlds.business.train.view.TrainDetailTabActivity;
import com.pelvolix.mlds.common.utils.JsonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Issue 7, job 1: the home page lists the user's finished classes; a row opens the class. */
public class ClassListTest extends AppTestCase {

	@Test
	public void homeListsFinishedClassesAndARowOpensTheClass() throws Exception {
		MainActivity main = loginDemo();
		ListView list = (ListView) main.getHomeFragment().getView().findViewById(R.id.list);
		// Rows are read from the laid-out list, so the test waits until both children exist.
		waitFor(() -> list.getChildCount() == 2);
		View row = list.getChildAt(1);
		assertEquals("安全生产培训", text(row, R.id.more_live_tv_name));
		assertTrue(text(row, R.id.more_class_tv_start_time).matches("开始时间：\\d{4}-\\d\\d-\\d\\d"));
		assertTrue(text(row, R.id.more_class_tv_end_time).matches("结束时间：\\d{4}-\\d\\d-\\d\\d"));
		assertEquals("40", text(row, R.id.more_class_tv_member_num));
		assertEquals("人参训", text(row, R.id.tv_sgin_up_num));
		// The cover falls back to the default_class drawable, checked through the resource id it
		// was created from.
		assertEquals(R.drawable.default_class,
				shadowOf(((ImageView) row.findViewById(R.id.iv_cover)).getDrawable()).getCreatedFromResId());
		assertEquals("新员工入职培训", text(list.getChildAt(0), R.id.more_live_tv_name));
		TrainDetailTabActivity detail = openClass(main, 1);
		assertEquals("安全生产培训", text(detail.getBaseView(), R.id.common_activity_title_textview));
		// Opening row 1 must load class c2 into the detail screen.
		assertEquals("c2", detail.getClassDetailBean().getMy_id());
	}

	@Test
	public void doingListRowShowsItsOwnCountWhenRecycled() throws Exception {
		// Two beans with status 3 and status 1 are parsed from JSON. Only status and applied_count
		// are set.
		TrainAdapter adapter = new TrainAdapter(RuntimeEnvironment.getApplication(), JsonUtils.parseToObjectList(
				"[{\"status\":\"3\",\"applied_count\":\"12\"},{\"status\":\"1\",\"applied_count\":\"5\"}]",
				TrainClassBean.class), "private", "doing");
		View row = adapter.getView(0, null, null);
		assertEquals("人参训", text(row, R.id.tv_sgin_up_num));
		// Passing row as the convert view reuses it for bean 1, so the count "5" and the label
		// "人报名" must replace the values written for bean 0.
		adapter.getView(1, row, null);
		assertEquals("5", text(row, R.id.more_class_tv_member_num));
		assertEquals("人报名", text(row, R.id.tv_sgin_up_num));
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
