/*
 * Drives the main screen under Robolectric after a demo login. The tests cover tab switching, the
 * unread red dot, reading messages, class search, leaving through settings, sign-in by scanned
 * code, the double back press and opening the app from a push message. The helpers find the
 * fragment currently on screen, read its hint icon, read the text of the latest dialog, and fake
 * the scanner's result. Each test checks results against views, toasts and the UserBean row stored
 * with LitePal.
 */
package com.pelvolix.mlds.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolix.mlds.AppTestCase;
import com.pelvolix.mlds.business.active.view.ActiveTestFragment;
import com.pelvolix.mlds.business.home.view.HomePageFragment;
import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.view.CourseFragment;
import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.business.message.view.MessageActivity;
import com.pelvolix.mlds.business.person.view.MyFragment;
import com.pelvolix.mlds.business.question.view.main.QuestionFragment;
import com.pelvolix.mlds.business.search.view.NSearchActivity;
import com.pelvolix.mlds.business.setting.view.SettingActivity;
import com.pelvolix.mlds.business.train.bean.TrainClassBean;
import com.pelvolix.mlds.business.train.view.TrainDetailTabActivity;
import com.pelvolix.mlds.common.base.bean.UserBean;


import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 6, jobs 1-8: tabs, auto-login and red dot, messages, search, settings exit, QR sign-in, back, push. */
public class MainScreenTest extends AppTestCase {

	/**
	 * Returns the first fragment in manager order that is not hidden and whose view exists and is
	 * shown, or null if there is none. Tab fragments that have been switched away stay in the
	 * manager, so all three checks are needed to pick the visible one.
	 */
	private static Fragment shown(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden() && f.getView() != null && f.getView().isShown()) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Visibility of the iv_hint icon inside the fragment's view. This throws if the fragment has
	 * no view yet, so call it only on a fragment that has been displayed.
	 */
	private static int dot(Fragment f) {
		return f.getView().findViewById(R.id.iv_hint).getVisibility();
	}

	@Test
	public void tabsShowTheirPages() throws Exception {
		MainActivity main = loginDemo();
		HomePageFragment home = main.getHomeFragment();
		assertSame(home, shown(main));
		// The page classes are index-aligned with the rb2 to rb5 buttons clicked below.
		Class<?>[] pages = { CourseFragment.class, ActiveTestFragment.class, QuestionFragment.class, MyFragment.class };
		Fragment[] first = new Fragment[4];
		// The first round records each page instance. The second round checks that the first three
		// tabs reuse their instance, while MyFragment is a new instance on each visit.
		for (int round = 0; round < 2; round++) {
			for (int i = 0; i < 4; i++) {
				click(main, new int[] { R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5 }[i]);
				Fragment page = shown(main);
				assertEquals(pages[i], page.getClass());
				if (round == 0) {
					first[i] = page;
				} else if (i < 3) {
					assertSame(first[i], page);
				} else {
					assertNotSame(first[i], page);
				}
			}
			// Coming back to rb1 must show the very HomePageFragment that was there at start, in
			// both rounds.
			click(main, R.id.rb1);
			assertSame(home, shown(main));
		}
	}

	@Test
	public void autoLoginRefreshesUserAndRedDot() throws Exception {
		MainActivity main = loginDemo();
		click(main, R.id.rb5);
		Fragment me = shown(main);
		// The stored unread count is forced to 0 and the menu is refreshed, so the dot starts
		// invisible. The focus change then has to bring the count back from the server.
		ContentValues stale = new ContentValues();
		stale.put("unread_count", 0);
		DataSupport.updateAll(UserBean.class, stale);
		main.refreshMenu(true);
		assertEquals(View.INVISIBLE, dot(me));
		main.onWindowFocusChanged(true);
		// Once the stored count reaches 2, the dot must be visible on both the my page and the
		// home page.
		waitFor(() -> DataSupport.findLast(UserBean.class).getUnread_count() == 2);
		assertEquals(View.VISIBLE, dot(me));
		assertEquals(View.VISIBLE, dot(main.getHomeFragment()));
		assertEquals(DEMO, DataSupport.findLast(UserBean.class).getLogin_name());
	}

	@Test
	public void openingAMessageMarksItRead() throws Exception {
		MainActivity main = loginDemo();
		main.toMessage(null);
		ListView list = (ListView) next(main, MessageActivity.class).findViewById(R.id.lv_message);
		// The list holds three messages. Each tap opens a dialog whose text is read through
		// message().
		waitFor(() -> list.getCount() == 3);
		shadowOf(list).performItemClick(2);
		assertEquals("欢迎参加新员工入职培训。", message());
		shadowOf(list).performItemClick(0);
		assertEquals("“公司制度讲解”即将开始，请准时签到。", message());
		// After the first two taps the stored count is 1, so the home dot stays visible. The third
		// row then brings it to 0.
		waitFor(() -> DataSupport.findLast(UserBean.class).getUnread_count() == 1);
		assertEquals(View.VISIBLE, dot(main.getHomeFragment()));
		shadowOf(list).performItemClick(1);
		waitFor(() -> DataSupport.findLast(UserBean.class).getUnread_count() == 0);
		// The stored count can reach zero before the dot is updated, so pending work is settled
		// before the zero count and the hidden dot are asserted.
		settle();
		assertEquals(0, DataSupport.findLast(UserBean.class).getUnread_count());
		assertEquals(View.INVISIBLE, dot(main.getHomeFragment()));
		// The list is reopened and each row is built fresh through the adapter, with no recycled
		// view, to check that no row still shows its unread icon.
		main.toMessage(null);
		ListView again = (ListView) next(main, MessageActivity.class).findViewById(R.id.lv_message);
		waitFor(() -> again.getCount() == 3);
		for (int i = 0; i < 3; i++) {
			View row = again.getAdapter().getView(i, null, again);
			assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_hint).getVisibility());
		}
	}

	/**
	 * Text of android.R.id.message in the latest dialog. This assumes a dialog with that view has
	 * been shown.
	 */
	private static String message() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void noMessagesShowsTheEmptyPage() throws Exception {
		// This account has no messages, so once the adapter is set the empty page must be visible.
		MainActivity main = (MainActivity) login("zhaoli", PASSWORD);
		main.toMessage(null);
		MessageActivity messages = next(main, MessageActivity.class);
		waitFor(() -> ((ListView) messages.findViewById(R.id.lv_message)).getAdapter() != null);
		assertEquals(View.VISIBLE, messages.findViewById(R.id.tv_empty).getVisibility());
	}

	@Test
	public void searchListsClassesAndOpensOne() throws Exception {
		MainActivity main = loginDemo();
		main.toSerch(null);
		NSearchActivity search = next(main, NSearchActivity.class);
		// Searching with an empty box only shows the search_hint toast, which is checked without
		// waiting.
		click(search, R.id.tv_search);
		assertEquals(search.getString(R.string.search_hint), toast());
		((EditText) search.findViewById(R.id.et_search)).setText("培训");
		click(search, R.id.tv_search);
		ListView list = (ListView) search.findViewById(R.id.lv_search);
		waitFor(() -> list.getAdapter() != null);
		// The query matches two classes. Row 0 shows the first name, and tapping row 1 starts
		// TrainDetailTabActivity with the TrainClassBean carried under serializeEntity.
		assertEquals(2, list.getCount());
		assertEquals(View.GONE, search.findViewById(R.id.tv_empty).getVisibility());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("新员工入职培训", ((TextView) row.findViewById(R.id.more_live_tv_name)).getText());
		shadowOf(list).performItemClick(1);
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(TrainDetailTabActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("安全生产培训", ((TrainClassBean) open.getSerializableExtra("serializeEntity")).getName());
		((EditText) search.findViewById(R.id.et_search)).setText("财务");
		click(search, R.id.tv_search);
		// A query with no match empties the list and shows tv_empty.
		waitFor(() -> list.getCount() == 0);
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_empty).getVisibility());
	}

	@Test
	public void settingsExitLeavesTheApp() throws Exception {
		MainActivity main = loginDemo();
		main.toSet(null);
		// The for-result intent is peeked before next() takes the started activity. Robolectric
		// does not deliver results by itself, so the setting screen's result code and intent are
		// handed back to main by hand below.
		Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
		SettingActivity setting = next(main, SettingActivity.class);
		click(setting, R.id.btn_exit);
		assertTrue(setting.isFinishing());
		assertTrue(exits(() -> shadowOf(main).receiveResult(intent, shadowOf(setting).getResultCode(),
				shadowOf(setting).getResultIntent())));
		assertTrue(main.isFinishing());
	}

	/**
	 * Taps tv_scan on the home fragment, takes the started for-result intent and answers it with
	 * RESULT_OK and a SCAN_RESULT extra. The home fragment's view must already exist.
	 */
	private static void scan(MainActivity main, String contents) throws Exception {
		main.getHomeFragment().getView().findViewById(R.id.tv_scan).performClick();
		Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
	}

	@Test
	public void scannedCodeSignsIn() throws Exception {
		MainActivity main = loginDemo();
		// The s1 course signs in. The s3 course is refused with the out-of-time toast, which
		// arrives asynchronously. A URL without the classId and classCourseId parameters fails at
		// once with scan_failed.
		scan(main, "https://example.com/sign?classId=c1&classCourseId=s1");
		waitFor(() -> main.getString(R.string.sign_success).equals(toast()));
		scan(main, "https://example.com/sign?classId=c1&classCourseId=s3");
		waitFor(() -> "不在签到时间内".equals(toast()));
		scan(main, "https://example.com/other");
		assertEquals(main.getString(R.string.scan_failed), toast());
	}

	@Test
	public void signInWithoutAnswerOffersRescan() throws Exception {
		MainActivity main = loginDemo();
		// The home list is waited for before answers are emptied, so start-up loading is not hit
		// by the empty answer. Only the sign-in request gets it, which brings up the rescan popup.
		waitFor(() -> ((ListView) main.getHomeFragment().getView().findViewById(R.id.list)).getCount() > 0);
		answerAll("");
		scan(main, "classId=c1&classCourseId=s1");
		assertEquals(main.getString(R.string.sign_failed_please_re_scan), popupContent());
	}

	@Test
	public void backTwiceLeaves() throws Exception {
		MainActivity main = loginDemo();
		// The first press only shows the exit hint and keeps the activity. A second press straight
		// after it finishes the activity.
		assertFalse(exits(main::onBackPressed));
		assertEquals(main.getString(R.string.common_app_exit_hint), toast());
		assertFalse(main.isFinishing());
		assertTrue(exits(main::onBackPressed));
		assertTrue(main.isFinishing());
	}

	@Test
	public void pushMessageOpensMessages() throws Exception {
		// The login stores the user first. A MainActivity built with a pushMessage extra then goes
		// straight to MessageActivity, which loads the three messages.
		loginDemo();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("pushMessage", "课程提醒"))
				.setup().get();
		MessageActivity messages = next(main, MessageActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.lv_message);
		waitFor(() -> list.getCount() == 3);
	}
}
