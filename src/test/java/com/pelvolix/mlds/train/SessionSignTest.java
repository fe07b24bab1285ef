/*
 * Tests for signing a single schedule session by QR code. tapSignOfFirstRow signs into class 0,
 * opens the schedule and taps row 0's sign button, which starts the scanner activity for a result.
 * scan then checks that the scanner was started and hands a result straight back to the page as
 * the scanner's reply. The page holds one pending scan per tap, so each retry taps the button
 * again.
 */
package com.pelvolix.mlds.train;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolix.mlds.AppTestCase;
import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.train.bean.ScheduleBean;
import com.pelvolix.mlds.business.train.view.TrainDetailTabActivity;
import com.pelvolix.mlds.component.qr.MipcaActivityCapture;


import org.junit.Test;

/** Issue 7, job 6: session sign-in by QR code from a schedule row's button. */
public class SessionSignTest extends AppTestCase {

	private TrainDetailTabActivity detail;
	private ListView list;

	/**
	 * The class must be signed first, or row 0 would not show its sign button.
	 */
	private void tapSignOfFirstRow() throws Exception {
		detail = openClass(loginDemo(), 0);
		detail.getSendBtn().performClick();
		waitFor(() -> "1".equals(detail.getClassDetailBean().getIs_signed()));
		click(detail, R.id.rb_schedule);
		settle();
		list = (ListView) detail.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 6);
		View row = row(0);
		assertEquals("公司制度讲解", ((TextView) row.findViewById(R.id.schedule_name)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_sgined).getVisibility());
		row.findViewById(R.id.btn_sgined).performClick();
	}

	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private void scan(int resultCode, String contents) {
		// Takes the scanner intent that the tap queued and returns resultCode to the page. A null
		// contents sends no data intent, as a cancelled scan would.
		Intent scanner = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(MipcaActivityCapture.class.getName(), scanner.getComponent().getClassName());
		shadowOf(detail).receiveResult(scanner, resultCode,
				contents == null ? null : new Intent().putExtra("SCAN_RESULT", contents));
	}

	@Test
	public void sessionCodeSignsTheRow() throws Exception {
		tapSignOfFirstRow();
		// A code naming another session (s2) or another class (c2) gives error_qr. A cancelled
		// scan gives scan_failed.
		scan(Activity.RESULT_OK, "https://example.com/sign?classId=c1&classCourseId=s2");
		assertEquals(detail.getString(R.string.error_qr), toast());
		row(0).findViewById(R.id.btn_sgined).performClick();
		scan(Activity.RESULT_OK, "https://example.com/sign?classId=c2&classCourseId=s1");
		assertEquals(detail.getString(R.string.error_qr), toast());
		row(0).findViewById(R.id.btn_sgined).performClick();
		scan(Activity.RESULT_CANCELED, null);
		assertEquals(detail.getString(R.string.scan_failed), toast());
		row(0).findViewById(R.id.btn_sgined).performClick();
		// Class c1 and session s1 match row 0. After the server accepts, the row's bean gets
		// sign_flag "1", the button turns INVISIBLE and the signed mark shows.
		scan(Activity.RESULT_OK, "https://example.com/sign?classId=c1&classCourseId=s1");
		waitFor(() -> "1".equals(((ScheduleBean) list.getAdapter().getItem(0)).getSign_flag()));
		assertEquals(detail.getString(R.string.sign_success), toast());
		View row = row(0);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.btn_sgined).getVisibility());
		ImageView mark = (ImageView) row.findViewById(R.id.iv_sign_status);
		assertEquals(View.VISIBLE, mark.getVisibility());
		assertEquals(R.drawable.schedule_signed, shadowOf(mark.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void signInWithoutAnswerOffersRescan() throws Exception {
		tapSignOfFirstRow();
		answerAll("");
		// After answerAll(""), a matching code that is only a query string ends in the re-scan
		// popup rather than a toast.
		scan(Activity.RESULT_OK, "classId=c1&classCourseId=s1");
		assertEquals(detail.getString(R.string.sign_failed_please_re_scan), popupContent());
	}
}
