/*
 * Tests for signing into a whole class with the bottom button or by scanning the class's code.
 * They cover signing once, a scan of another class's code, a repeated scan, an ended class, and a
 * class found by search in which the user has no identity. scan taps the scan icon, checks that
 * the scanner started, and hands back a successful result holding the given code.
 */
package com.pelvolix.mlds.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.pelvolix.mlds.AppTestCase;
import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.business.train.view.TrainDetailTabActivity;
import com.pelvolix.mlds.component.qr.MipcaActivityCapture;

import org.junit.Test;

/** Issue 7, job 4 (and issue 4's sign-in rules): class sign-in with the bottom button and by scanning. */
public class SignInTest extends AppTestCase {

	@Test
	public void buttonSignsOnceAndTurnsIntoConfirmedLabel() throws Exception {
		MainActivity main = loginDemo();
		TrainDetailTabActivity detail = openClass(main, 0);
		Button send = detail.getSendBtn();
		assertEquals(View.VISIBLE, send.getVisibility());
		assertEquals("签到", send.getText().toString());
		send.performClick();
		waitFor(() -> !send.isEnabled());
		assertEquals("签到成功", toast());
		assertEquals("已签到", send.getText().toString());
		// A freshly opened detail page for class 0 still shows 已签到 and stays disabled, so the
		// signed state is not held only in the first page's views.
		Button again = openClass(main, 0).getSendBtn();
		assertEquals("已签到", again.getText().toString());
		assertFalse(again.isEnabled());
	}

	@Test
	public void scanSignsWithTheClassOwnCodeOnlyAndOnce() throws Exception {
		TrainDetailTabActivity detail = openClass(loginDemo(), 0);
		// Code c2 belongs to another class. It gives registration_failure and leaves the button at
		// 签到.
		scan(detail, "c2");
		assertEquals(detail.getString(R.string.registration_failure), toast());
		assertEquals("签到", detail.getSendBtn().getText().toString());
		scan(detail, "c1");
		waitFor(() -> "签到成功".equals(toast()));
		assertEquals("已签到", detail.getSendBtn().getText().toString());
		// A second scan of c1 is answered with 您已签到 rather than a new sign-in.
		scan(detail, "c1");
		waitFor(() -> "您已签到".equals(toast()));
	}

	@Test
	public void othersHaveNoButtonAndTheServerRefusesThem() throws Exception {
		MainActivity main = loginDemo();
		TrainDetailTabActivity ended = openClass(main, 1);
		assertEquals(View.GONE, ended.getSendBtn().getVisibility());
		// For the ended class the server refuses the scan, and is_signed stays "2".
		scan(ended, "c2");
		waitFor(() -> "不在签到时间内".equals(toast()));
		assertEquals("2", ended.getClassDetailBean().getIs_signed());
		// shown as started (as a page left open past the class's end), the button is refused too
		ended.getClassDetailBean().setClass_status("3");
		// Re-runs the guide fragment's display from the changed bean, which brings the 签到 button
		// back for the ended class.
		ended.getGuideFragment().onHiddenChanged(false);
		assertEquals("签到", ended.getSendBtn().getText().toString());
		ended.getSendBtn().performClick();
		assertEquals(ended.getString(R.string.sign_error), popupContent());
		assertEquals("2", ended.getClassDetailBean().getIs_signed());
		assertEquals("签到", ended.getSendBtn().getText().toString());
		// The class found by searching 管理 has an empty identity. It shows no button, and its scan
		// is refused as not a member.
		TrainDetailTabActivity other = StatusLabelTest.search(main, "管理");
		assertEquals(View.GONE, other.getSendBtn().getVisibility());
		assertTrue(other.getClassDetailBean().getIdentity().isEmpty());
		scan(other, "c3");
		waitFor(() -> "您不是该班学员，不能签到".equals(toast()));
	}

	private static void scan(TrainDetailTabActivity detail, String code) {
		click(detail, R.id.train_scan);
		Intent scanner = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(MipcaActivityCapture.class.getName(), scanner.getComponent().getClassName());
		// The code goes in both the SCAN_RESULT and result extras.
		shadowOf(detail).receiveResult(scanner, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", code).putExtra("result", code));
	}
}
