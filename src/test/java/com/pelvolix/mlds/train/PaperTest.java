/*
 * Tests for the paper tab of class 0, which has survey, exam and assessment lists. A tapped row
 * either opens BaseHTMLActivity on the served page with the paper's title, or shows a refusal
 * toast and starts nothing. The field detail is set by the test before tap, opens or refused are
 * called, and all three helpers read it.
 */
package com.pelvolix.mlds.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolix.mlds.AppTestCase;
import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.train.view.TrainDetailTabActivity;
import com.pelvolix.mlds.common.base.activity.BaseHTMLActivity;

import org.junit.Test;

/** Issue 7, job 7: the class's papers, each checked with canSurvey/canExam/canAssessment before it opens. */
public class PaperTest extends AppTestCase {

	private TrainDetailTabActivity detail;

	/**
	 * Passes item id 0 whatever the position, so the code under test can only tell rows apart by
	 * their position.
	 */
	private void tap(int listId, int position) {
		ListView list = (ListView) detail.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	/**
	 * Waits because the page starts only after the server's permission check has answered. It then
	 * checks both the action-bar title and the URL the WebView last loaded.
	 */
	private void opens(int listId, int position, String title) throws Exception {
		tap(listId, position);
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		BaseHTMLActivity page = next(detail, BaseHTMLActivity.class);
		assertEquals(title, page.actionBarTitle());
		assertEquals(server.baseUrl() + "files/page.html", shadowOf(
				(WebView) page.findViewById(R.id.common_html_webview)).getLastLoadedUrl());
	}

	/**
	 * Waits until the current toast equals the given prompt string. It then asserts that no
	 * activity was started, so a refusal is both shown and enforced.
	 */
	private void refused(int listId, int position, int prompt) throws Exception {
		tap(listId, position);
		waitFor(() -> detail.getString(prompt).equals(toast()));
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	private static String passScore(ListView exams, int position) {
		return ((TextView) exams.getAdapter().getView(position, null, exams).findViewById(R.id.tv_pass_score))
				.getText().toString();
	}

	@Test
	public void papersOpenOnlyWhenTheServerAllows() throws Exception {
		detail = openClass(loginDemo(), 0);
		click(detail, R.id.rb_paper);
		// Once the assessment list has its adapter, the survey and exam lists are read with no
		// further wait.
		waitFor(() -> ((ListView) detail.findViewById(R.id.lv_assess)).getAdapter() != null);
		assertEquals(2, ((ListView) detail.findViewById(R.id.lv_survey)).getAdapter().getCount());
		ListView exams = (ListView) detail.findViewById(R.id.lv_exam);
		assertEquals(2, exams.getAdapter().getCount());
		assertEquals("60", passScore(exams, 0));
		assertEquals("80", passScore(exams, 1));
		ListView assess = (ListView) detail.findViewById(R.id.lv_assess);
		// Assessment row 0 is already done. It shows the suveys_over mark, its title gets the
		// train_course_assessment suffix, and tapping it is refused with the questionnaire-ended
		// prompt.
		View done = assess.getAdapter().getView(0, null, assess);
		assertEquals(View.VISIBLE, done.findViewById(R.id.suveys_over).getVisibility());
		assertEquals("讲师评估" + detail.getString(R.string.train_course_assessment),
				((TextView) done.findViewById(R.id.train_suveys_title)).getText().toString());
		refused(R.id.lv_assess, 0, R.string.train_questionnaire_prompt_end);
		// Row 0 of surveys and exams and row 1 of assessments open. Survey row 1 is refused as not
		// started, and exam row 1 as overdue.
		opens(R.id.lv_survey, 0, "入职培训满意度调查");
		opens(R.id.lv_exam, 0, "入职考试");
		opens(R.id.lv_assess, 1, "培训组织评估");
		refused(R.id.lv_survey, 1, R.string.train_questionnaire_prompt_not_start);
		refused(R.id.lv_exam, 1, R.string.train_questionnaire_prompt_overdue);
	}
}
