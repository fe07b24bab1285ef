/*
 * Tests for the schedule tab of class 0, whose demo schedule has six rows. openSchedule opens the
 * class, optionally signs into it, switches to the schedule tab and waits for all six rows. The
 * fields detail and list are shared by the helpers. The second test changes the beans that the
 * screen itself holds (the class detail and the row items) between taps. Each tap then meets the
 * next gate, and the test checks which message that gate raises.
 */
package com.pelvolix.mlds.train;

import static com.pelvolix.mlds.train.ClassListTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelvolix.mlds.AppTestCase;
import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.survey.view.SurveyDetailTwoActivity;
import com.pelvolix.mlds.business.train.bean.ScheduleBean;
import com.pelvolix.mlds.business.train.bean.TrainClassDetail;
import com.pelvolix.mlds.business.train.view.ScheduleDetailActivity;
import com.pelvolix.mlds.business.train.view.TrainDetailTabActivity;
import com.pelvolix.mlds.common.base.activity.BaseHTMLActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Issue 7, job 5: the class schedule's rows, the gates of a tapped row and what a row opens. */
public class ScheduleTest extends AppTestCase {

	private TrainDetailTabActivity detail;
	private ListView list;

	/**
	 * With signIn true, it taps the bottom button and waits for is_signed "1" before switching
	 * tabs. Unsigned, row 5 stops at 请先完成培训班签到 instead.
	 */
	private void openSchedule(boolean signIn) throws Exception {
		detail = openClass(loginDemo(), 0);
		if (signIn) {
			detail.getSendBtn().performClick();
			waitFor(() -> "1".equals(detail.getClassDetailBean().getIs_signed()));
		}
		click(detail, R.id.rb_schedule);
		waitFor(() -> detail.findViewById(R.id.list) != null);
		list = (ListView) detail.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
	}

	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private void tap(int position) {
		// Clears earlier toasts, so a message left from a previous tap cannot pass for this tap's
		// result.
		ShadowToast.reset();
		list.performItemClick(row(position), position, position);
	}

	private <T extends Activity> T opened(Class<T> type) throws Exception {
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		return next(detail, type);
	}

	/**
	 * Returns the resource id the drawable was created from. background picks the view's
	 * background (type icons, course status) rather than its image source (the sign mark).
	 */
	private static int drawable(View row, int id, boolean background) {
		ImageView image = (ImageView) row.findViewById(id);
		return shadowOf(background ? image.getBackground() : image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void rowsShowTypeTimesPlaceAndMarksAndOpenTheirPages() throws Exception {
		openSchedule(true);
		// Begin and end times come from the row's own bean, so the check holds whatever times the
		// demo serves.
		ScheduleBean first = (ScheduleBean) list.getAdapter().getItem(0);
		View row = row(0);
		assertEquals("公司制度讲解", text(row, R.id.schedule_name));
		assertEquals("开始：" + first.getBegin_time(), text(row, R.id.more_class_tv_start_time));
		assertEquals("结束：" + first.getEnd_time(), text(row, R.id.more_class_tv_end_time));
		assertEquals("总部三楼培训室", text(row, R.id.schedule_address));
		// Row 0 is a teaching session that is not yet signed and has no course badge.
		assertEquals(R.drawable.train_icon_teaching, drawable(row, R.id.iv_type, true));
		assertEquals(R.drawable.schedule_unsigned, drawable(row, R.id.iv_sign_status, false));
		assertEquals(View.GONE, row.findViewById(R.id.courseStatusImg).getVisibility());
		// Row 3 is an online course with a studying badge and no sign mark. Row 4 is an undone
		// survey, and row 5 is an "other" session that is already signed.
		View online = row(3);
		assertEquals(R.drawable.train_icon_online, drawable(online, R.id.iv_type, true));
		assertEquals(R.drawable.course_icon_studying, drawable(online, R.id.courseStatusImg, true));
		assertEquals(View.GONE, online.findViewById(R.id.iv_sign_status).getVisibility());
		assertEquals(R.drawable.train_icon_survey, drawable(row(4), R.id.iv_type, true));
		assertEquals(View.GONE, row(4).findViewById(R.id.suveys_over).getVisibility());
		assertEquals(R.drawable.train_icon_other, drawable(row(5), R.id.iv_type, true));
		assertEquals(R.drawable.schedule_signed, drawable(row(5), R.id.iv_sign_status, false));

		// Row 5 opens ScheduleDetailActivity, row 3 opens BaseHTMLActivity on the served page, and
		// row 4 opens SurveyDetailTwoActivity.
		tap(5);
		ScheduleDetailActivity session = opened(ScheduleDetailActivity.class);
		assertEquals("破冰活动", text(session.getBaseView(), R.id.common_activity_title_textview));
		assertEquals("总部一楼大厅", text(session.getBaseView(), R.id.schedule_address));
		tap(3);
		BaseHTMLActivity course = opened(BaseHTMLActivity.class);
		assertEquals("信息安全基础", text(course.getBaseView(), R.id.common_activity_title_textview));
		assertEquals(server.baseUrl() + "files/page.html",
				shadowOf((WebView) course.findViewById(R.id.common_html_webview)).getLastLoadedUrl());
		tap(4);
		SurveyDetailTwoActivity survey = opened(SurveyDetailTwoActivity.class);
		assertEquals("入职培训满意度调查", text(survey.getBaseView(), R.id.common_activity_title_textview));
	}

	@Test
	public void tappedRowsStopAtEachGateWithItsMessage() throws Exception {
		openSchedule(false);
		tap(5);
		assertEquals("请先完成培训班签到", toast());
		TrainClassDetail bean = detail.getClassDetailBean();
		// Marks the class as signed in the screen's own bean, with no server call, so the next
		// taps reach the per-row gates.
		bean.setIs_signed("1");
		// Row 1 is too early to sign, row 2 has passed, and row 0 is a session not yet signed.
		tap(1);
		assertEquals("开课前半小时才能签到", toast());
		tap(2);
		assertEquals("已过期", toast());
		tap(0);
		assertEquals("请先签到本次课程", toast());
		ScheduleBean online = (ScheduleBean) list.getAdapter().getItem(3);
		// The refusal for course k2 or k3 arrives after a server reply, hence waitFor rather than
		// a direct check.
		online.setCourse_id("k2");
		tap(3);
		waitFor(() -> "请在电脑端学习该课程".equals(toast()));
		online.setCourse_id("k3");
		tap(3);
		waitFor(() -> "课程已过期，无法查看".equals(toast()));
		// With class_status "4", row 0 and the undone survey give 培训班已结束. Once is_done is "1", the
		// same survey opens.
		bean.setClass_status("4");
		tap(0);
		assertEquals("培训班已结束", toast());
		tap(4);
		assertEquals("培训班已结束", toast());
		((ScheduleBean) list.getAdapter().getItem(4)).setIs_done("1");
		tap(4);
		opened(SurveyDetailTwoActivity.class);
		bean.setIs_signed("2");
		tap(5);
		assertEquals("培训班已结束", toast());
		// user_status "2" yields the approval message, and class_status "2" yields the sign-up
		// message.
		bean.setUser_status("2");
		tap(5);
		assertEquals("审核通过后才能查看日程", toast());
		bean.setClass_status("2");
		tap(5);
		assertEquals("培训班报名中，暂不能参加活动", toast());
		// With class_status "3" and identity "1", row 0 opens its detail even though that session
		// was never signed.
		bean.setClass_status("3");
		bean.setIdentity("1");
		tap(0);
		assertEquals("公司制度讲解", opened(ScheduleDetailActivity.class).actionBarTitle());
	}
}
