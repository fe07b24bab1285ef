/*
 * Robolectric tests that drive the Q&A tab through proposing a topic, the expert application and
 * its review pages, opening questions and posting discussions, checking toasts, started activities
 * and what the stub server kept. Each test logs in, selects the tab with openTab, and then moves
 * from screen to screen by taking the next started intent from the current activity's shadow and
 * building it with controller. Picture picking never runs the album screen: pickFromAlbum pauses
 * the form, fills the application-wide ZXYApplication.selectPathList, sets isRefresh and resumes
 * the form. post sends a raw request carrying the stored user's sid to read back server data.
 */
package com.pelvolix.mlds.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolix.mlds.AppTestCase;
import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.business.question.view.main.QuestionFragment;
import com.pelvolix.mlds.business.question.view.question.QDiscussQuestionActivity;
import com.pelvolix.mlds.business.question.view.question.QJoinAskActivity;
import com.pelvolix.mlds.business.question.view.question.QJoinCheckActivity;
import com.pelvolix.mlds.business.question.view.question.QJoinCheckTwoActivity;
import com.pelvolix.mlds.business.question.view.question.QJoinRefuseActivity;
import com.pelvolix.mlds.business.question.view.question.QJoinRefuseTwoActivity;
import com.pelvolix.mlds.business.question.view.question.QJoinspecialistActivity;
import com.pelvolix.mlds.business.question.view.question.QJoinspecialistTwoActivity;
import com.pelvolix.mlds.business.question.view.question.QQuestionDetailActivity;
import com.pelvolix.mlds.business.question.view.search.QChooseTopicTwoActivity;
import com.pelvolix.mlds.common.base.bean.UserBean;
import com.pelvolix.mlds.common.picture.view.PhotoAlbumActivity;
import com.pelvolix.mlds.community.CommunityTest;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 8, jobs 1-5: topics, expert application, review pages, questions and discussions from the Q&A tab. */
public class QuestionTest extends AppTestCase {

	@Test
	public void proposeTopic() throws Exception {
		MainActivity main = loginDemo();
		openTab(main).getView().findViewById(R.id.question_ask_btn).performClick();
		// The ask button starts the form from the main activity, so its intent is taken from the
		// main activity's shadow.
		ActivityController<QJoinAskActivity> c = controller(QJoinAskActivity.class, shadowOf(main).getNextStartedActivity());
		QJoinAskActivity ask = c.get();
		assertEquals("提交", ((TextView) ask.findViewById(R.id.submitBtn)).getText().toString());
		ConnectivityManager network = (ConnectivityManager) ask.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = network.getActiveNetworkInfo();
		// With no active network info the form reports no connection. The original info is kept so
		// it can be restored before the next submits, which must reach the server.
		shadowOf(network).setActiveNetworkInfo(null);
		click(ask, R.id.submitBtn);
		assertEquals(ask.getString(R.string.common_network_wrong), toast());
		shadowOf(network).setActiveNetworkInfo(connected);
		// fields and hints are paired by index. Each pass submits with field i still empty,
		// expects hint i, and then fills field i. This asserts that the form checks title, content
		// and description in that order.
		int[] fields = { R.id.titleEdt, R.id.contentEdt, R.id.contentDescEdt };
		int[] hints = { R.string.question_ask_title_null, R.string.question_ask_desc_null, R.string.question_ask_reason_null };
		for (int i = 0; i < fields.length; i++) {
			click(ask, R.id.submitBtn);
			assertEquals(ask.getString(hints[i]), toast());
			((EditText) ask.findViewById(fields[i])).setText("移动办公" + i);
		}
		// With every text field filled, the only thing still missing is the cover picture.
		click(ask, R.id.submitBtn);
		assertEquals(ask.getString(R.string.question_ask_cover_null), toast());
		pickFromAlbum(c, ask, picture("a.jpg"));
		// Deleting cell 0, the only picked picture, leaves the form without a cover again.
		cell(ask, 0, R.id.item_grida_delete).performClick();
		click(ask, R.id.submitBtn);
		assertEquals(ask.getString(R.string.question_ask_cover_null), toast());
		// Two paths are handed over, yet the grid ends with a single cell.
		pickFromAlbum(c, ask, picture("a.jpg"), picture("b.jpg"));
		assertEquals(1, grid(ask).getAdapter().getCount());
		click(ask, R.id.submitBtn);
		// Submission completes asynchronously, so the test polls until the next activity has been
		// queued.
		waitFor(() -> shadowOf(ask).peekNextStartedActivity() != null);
		assertEquals(QJoinCheckActivity.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ask.isFinishing());
		// Field 0 received "移动办公0", so the server's topic list must now contain that title.
		assertTrue(post("question/topicList").contains("移动办公0"));
	}

	@Test
	public void applyToBecomeAnExpert() throws Exception {
		MainActivity main = loginDemo();
		QuestionFragment tab = openTab(main);
		// The expert button opens a different page depending on the user's application state; for
		// the demo user it is the blank form.
		ActivityController<QJoinspecialistActivity> c = expertPage(main, tab, QJoinspecialistActivity.class);
		QJoinspecialistActivity form = c.get();
		click(form, R.id.submitBtn);
		assertEquals(form.getString(R.string.question_specialist_desc_hit_null), toast());
		((EditText) form.findViewById(R.id.contentEdt)).setText("十年网络运维经验。");
		click(form, R.id.submitBtn);
		assertEquals(form.getString(R.string.question_specialist_header_null), toast());
		pickFromAlbum(c, form, picture("head.jpg"));
		click(form, R.id.submitBtn);
		// step2 keeps the chooser's intent so that the same intent can be answered at the later
		// receiveResult call.
		IntentForResult step2 = shadowOf(form).getNextStartedActivityForResult();
		QChooseTopicTwoActivity choose = controller(QChooseTopicTwoActivity.class, step2.intent).get();
		ListView topics = choose.findViewById(R.id.question_topic_lv);
		// The chooser loads three topics from the server; submitting with none checked must show a
		// toast.
		waitFor(() -> topics.getAdapter().getCount() == 3);
		click(choose, R.id.submitBtn);
		assertEquals(choose.getString(R.string.question_topic_null), toast());
		topics.setItemChecked(1, true);
		click(choose, R.id.submitBtn);
		waitFor(choose::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		// Delivering RESULT_OK for step2 is what makes the form finish.
		shadowOf(form).receiveResult(step2.intent, Activity.RESULT_OK, null);
		assertTrue(form.isFinishing());
		// Pressing the expert button again now leads to the pending-review page.
		expertPage(main, tab, QJoinCheckTwoActivity.class);
	}

	@Test
	public void refusedWithProfileAppliesAgain() throws Exception {
		// This user has been refused before and has a stored profile, so the refuse page offers a
		// prefilled form.
		MainActivity main = (MainActivity) login("wanghua", PASSWORD);
		QuestionFragment tab = openTab(main);
		QJoinRefuseTwoActivity refuse = expertPage(main, tab, QJoinRefuseTwoActivity.class).get();
		click(refuse, R.id.question_refuse_start);
		waitFor(() -> shadowOf(refuse).peekNextStartedActivity() != null);
		QJoinspecialistTwoActivity form = next(refuse, QJoinspecialistTwoActivity.class);
		// The form is filled from the stored profile, which is why the name is already set.
		assertEquals("王华", ((TextView) form.findViewById(R.id.name)).getText().toString());
		((EditText) form.findViewById(R.id.contentEdt)).setText("");
		click(form, R.id.submitBtn);
		assertEquals(form.getString(R.string.question_specialist_desc_hit_null), toast());
		((EditText) form.findViewById(R.id.contentEdt)).setText("十年销售管理经验，擅长团队建设。");
		click(form, R.id.submitBtn);
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		next(form, QJoinCheckActivity.class);
		assertTrue(form.isFinishing());
		// After resubmission the expert button leads to the review page, as in the fresh
		// application.
		expertPage(main, tab, QJoinCheckTwoActivity.class);
	}

	@Test
	public void refusedWithoutProfileOpensAFreshForm() throws Exception {
		// This refused user has no profile, so starting again closes the refuse page and opens the
		// blank form.
		MainActivity main = (MainActivity) login("zhaoli", PASSWORD);
		QJoinRefuseActivity refuse = expertPage(main, openTab(main), QJoinRefuseActivity.class).get();
		click(refuse, R.id.question_refuse_start);
		assertTrue(refuse.isFinishing());
		next(refuse, QJoinspecialistActivity.class);
	}

	@Test
	public void questionsOpenWithTheirDiscussions() throws Exception {
		MainActivity main = loginDemo();
		// Position 0 is the first of the two questions that openQuestion waits for.
		QQuestionDetailActivity detail = openQuestion(main, 0).get();
		assertEquals("如何申请年假？", ((TextView) detail.findViewById(R.id.question_title_txt)).getText().toString());
		ListView discussions = detail.findViewById(R.id.question_discuss_lv);
		waitFor(() -> discussions.getAdapter() != null);
		assertEquals(2, discussions.getAdapter().getCount());
		// row reads android.R.id.text1 from a freshly built row of discussion 0.
		assertEquals("在办公系统的请假模块里申请。", row(discussions, 0));
	}

	@Test
	public void writeADiscussion() throws Exception {
		MainActivity main = loginDemo();
		ActivityController<QQuestionDetailActivity> d = openQuestion(main, 1);
		click(d.get(), R.id.question_discuss_btn);
		Intent intent = shadowOf(d.get()).getNextStartedActivity();
		// The detail page passes its question id under "qusId"; position 1 is question q2.
		assertEquals("q2", intent.getStringExtra("qusId"));
		// The detail page is paused here and resumed after sending, so it reloads and shows the
		// new discussion.
		d.pause();
		ActivityController<QDiscussQuestionActivity> c = controller(QDiscussQuestionActivity.class, intent);
		QDiscussQuestionActivity discuss = c.get();
		click(discuss, R.id.sendBtn);
		assertEquals(discuss.getString(R.string.question_discuss_input_hint), toast());
		// Three pictures are handed over, so the grid has three cells.
		pickFromAlbum(c, discuss, picture("a.jpg"), picture("b.jpg"), picture("c.jpg"));
		assertEquals(3, grid(discuss).getAdapter().getCount());
		// Deleting the cell at position 1 leaves the grid count at 3.
		cell(discuss, 1, R.id.item_grida_delete).performClick();
		assertEquals(3, grid(discuss).getAdapter().getCount());
		// This second hand-over of three paths replaces the selection list, so the discussion is
		// sent with a.jpg, c.jpg and d.jpg.
		pickFromAlbum(c, discuss, picture("a.jpg"), picture("c.jpg"), picture("d.jpg"));
		((EditText) discuss.findViewById(R.id.contentEdt)).setText("重启路由器后再试。");
		// Going back with unsent text opens a confirmation dialog. Its negative button keeps the
		// form open.
		click(discuss, R.id.backImg);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// settle runs the pending main-thread work so that any finish triggered by the click has
		// happened before the check.
		settle();
		assertFalse(discuss.isFinishing());
		click(discuss, R.id.sendBtn);
		waitFor(discuss::isFinishing);
		assertEquals("评论成功", toast());
		d.resume();
		ListView discussions = d.get().findViewById(R.id.question_discuss_lv);
		// q2's list goes to exactly one entry, the discussion just sent.
		waitFor(() -> discussions.getAdapter() != null && discussions.getAdapter().getCount() == 1);
		assertEquals("重启路由器后再试。", row(discussions, 0));
		// Splitting on "files/upload" gives one piece more than the number of occurrences. Length
		// 4 therefore means the stored question holds three uploaded picture links.
		assertEquals(4, post("question/questionDetail", "questionId=q2").split("files/upload").length);
		click(d.get(), R.id.question_discuss_btn);
		QDiscussQuestionActivity again = next(d.get(), QDiscussQuestionActivity.class);
		((EditText) again.findViewById(R.id.contentEdt)).setText("补充");
		click(again, R.id.backImg);
		// The positive button discards the unsent text and closes the form.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(again.isFinishing());
	}

	/** Issue 16, find 25 and the same fault in the discussion form: the system recreates a form while the camera is open. */
	@Test
	public void cameraPictureOutlivesTheFormsRecreation() throws Exception {
		// Registers a MediaStore content provider so the camera flow can run under Robolectric.
		Robolectric.setupContentProvider(CommunityTest.Images.class, MediaStore.AUTHORITY);
		MainActivity main = loginDemo();
		QuestionFragment tab = openTab(main);
		ActivityController<QJoinspecialistActivity> expert = expertPage(main, tab, QJoinspecialistActivity.class);
		String path = photoAcrossRecreation(expert);
		((EditText) expert.get().findViewById(R.id.contentEdt)).setText("十年网络运维经验。");
		click(expert.get(), R.id.submitBtn);
		// The form must pass exactly the camera file's path on to the topic chooser, which shows
		// that the path survived recreation.
		assertEquals(Collections.singletonList(path),
				shadowOf(expert.get()).getNextStartedActivityForResult().intent.getSerializableExtra("imagePathList"));

		ActivityController<QQuestionDetailActivity> d = openQuestion(main, 1);
		click(d.get(), R.id.question_discuss_btn);
		ActivityController<QDiscussQuestionActivity> discuss = controller(QDiscussQuestionActivity.class, shadowOf(d.get()).getNextStartedActivity());
		photoAcrossRecreation(discuss);
		((EditText) discuss.get().findViewById(R.id.contentEdt)).setText("重启路由器后再试。");
		click(discuss.get(), R.id.sendBtn);
		waitFor(discuss.get()::isFinishing);
		// Length 2 means one upload link for q2: the single camera picture from this discussion.
		assertEquals(2, post("question/questionDetail", "questionId=q2").split("files/upload").length);
	}

	/** Takes a picture with the camera while the system recreates the form; gives the picture's path. */
	private static String photoAcrossRecreation(ActivityController<? extends Activity> c) throws Exception {
		// The last grid cell is tapped, as in pickFromAlbum, to open the picture popup.
		cell(c.get(), grid(c.get()).getAdapter().getCount() - 1, R.id.item_grida_image).performClick();
		popupButton(R.id.btn_photograph).performClick();
		Intent camera = shadowOf(c.get()).getNextStartedActivity();
		// The form asks the camera to write to the Uri under EXTRA_OUTPUT. An empty file is
		// created there so that a file exists when the result arrives.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		new FileOutputStream(photo).close();
		// recreate replaces the activity instance. The result is then delivered to the new
		// instance from c.get(), which only knows the output path if it was carried across
		// recreation.
		c.recreate();
		shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, null);
		return photo.getPath();
	}

	private static QuestionFragment openTab(MainActivity main) throws Exception {
		// rb4 selects the Q&A tab. settle lets the fragment attach before it is fetched.
		click(main, R.id.rb4);
		settle();
		return main.getQuestionFragment();
	}

	private static <T extends Activity> ActivityController<T> expertPage(MainActivity main, QuestionFragment tab, Class<T> page) throws Exception {
		tab.getView().findViewById(R.id.question_expert_btn).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		// The caller names the page it expects; controller builds that class from whatever intent
		// the button started.
		return controller(page, shadowOf(main).getNextStartedActivity());
	}

	private static ActivityController<QQuestionDetailActivity> openQuestion(MainActivity main, int position) throws Exception {
		// The question list is the first child of question_home_content. The test waits until both
		// questions have loaded before clicking.
		ListView list = (ListView) ((ViewGroup) openTab(main).getView().findViewById(R.id.question_home_content)).getChildAt(0);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// performItemClick is given no view, only the position and id, so the list's item listener
		// alone decides what opens.
		list.performItemClick(null, position, position);
		return controller(QQuestionDetailActivity.class, shadowOf(main).getNextStartedActivity());
	}

	private static String row(ListView list, int position) {
		// Builds a new row from the adapter instead of reading laid-out children, so it works even
		// before layout.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(android.R.id.text1)).getText().toString();
	}

	private static AdapterView<?> grid(Activity form) {
		return form.findViewById(R.id.choose_iamge_gridview);
	}

	private static View cell(Activity form, int position, int id) {
		// The cell is a fresh view from the adapter, so clicking it runs the adapter's listener
		// for that position.
		return grid(form).getAdapter().getView(position, null, grid(form)).findViewById(id);
	}

	private static View popupButton(int id) {
		// The picture choice is shown in a PopupWindow; the latest one shown in the application
		// holds the buttons.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static void pickFromAlbum(ActivityController<? extends Activity> c, Activity form, String... paths) {
		cell(form, grid(form).getAdapter().getCount() - 1, R.id.item_grida_image).performClick();
		popupButton(R.id.btn_photo_album).performClick();
		// The album activity is only checked for being started and is never run; the selection is
		// handed over through static fields instead.
		assertEquals(PhotoAlbumActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		c.pause();
		// Clearing first ensures that earlier picks do not carry into this hand-over.
		ZXYApplication.selectPathList.clear();
		Collections.addAll(ZXYApplication.selectPathList, paths);
		ZXYApplication.isRefresh = true;
		c.resume();
	}

	private static String picture(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// An 8x8 JPEG is written so that the file is a decodable image at a real path in the cache
		// directory.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getPath();
	}

	private String post(String path, String... params) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		connection.setDoOutput(true);
		// The sid comes from the last stored UserBean, the logged-in user. At most one extra
		// parameter, already in key=value form, is appended.
		String body = "sid=" + DataSupport.findLast(UserBean.class).getSid() + (params.length > 0 ? "&" + params[0] : "");
		connection.getOutputStream().write(body.getBytes("UTF-8"));
		// The "\\A" delimiter makes the Scanner return the whole response body as one token; an
		// empty body makes next() throw.
		return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}
}
