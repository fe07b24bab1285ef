/*
 * Robolectric tests for a class's guide tab, for a lecturer's detail page, and for how long the
 * guide keeps its download receiver and bound service. Each test logs in through loginDemo and
 * opens a class from the home list with openClass, both from AppTestCase. It then reads views by
 * id and compares them with the data the test server returns. Class 0 is an open class. Class 1 is
 * an ended class. The last test builds the page through an ActivityController instead, so that it
 * can run the page's lifecycle itself and check registrations before and after destroy.
 */
package com.pelvolix.mlds.train;

import static com.pelvolix.mlds.train.ClassListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolix.mlds.AppTestCase;
import com.pelvolix.mlds.business.community.view.PhotoViewBySimpleActivity;
import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.business.train.down.TrainDownService;
import com.pelvolix.mlds.business.train.view.LecturerDetailActivity;
import com.pelvolix.mlds.business.train.view.TrainDetailTabActivity;
import com.pelvolix.mlds.common.utils.DrawableUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Issue 7, jobs 2 and 3: the class guide (introduction, help, site map, lecturers, files) and a lecturer's detail. */
public class GuideTest extends AppTestCase {

	/**
	 * Class 0 has a long introduction, three lecturers, two files and no site map. Class 1 has a
	 * short introduction, no files and a map, so it shows the opposite state of each control.
	 */
	@Test
	public void guideShowsIntroductionHelpMapLecturersAndFiles() throws Exception {
		MainActivity main = loginDemo();
		TrainDetailTabActivity detail = openClass(main, 0);
		View guide = detail.getGuideFragment().getView();
		TextView introduction = (TextView) guide.findViewById(R.id.tv_introduction);
		assertTrue(introduction.getText().toString().startsWith("帮助新员工了解公司的历史"));
		// The introduction starts folded to three lines with its toggle shown. After the toggle is
		// tapped, the toggle hides and maxLines equals the real line count, so the whole text
		// shows.
		assertEquals(3, introduction.getMaxLines());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.iv_introduction_up_or_down).getVisibility());
		guide.findViewById(R.id.iv_introduction_up_or_down).performClick();
		assertEquals(View.GONE, guide.findViewById(R.id.iv_introduction_up_or_down).getVisibility());
		assertEquals(introduction.getLineCount(), introduction.getMaxLines());
		assertTrue(text(guide, R.id.tv_tips).startsWith("请按课程表准时参加"));
		ListView lecturers = (ListView) guide.findViewById(R.id.lv_lecturer);
		// The lecturer list starts folded to two rows. Tapping its toggle expands it to all three,
		// and the third row is 周老师.
		assertEquals(2, lecturers.getAdapter().getCount());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.iv_lecturer_up_or_down).getVisibility());
		guide.findViewById(R.id.iv_lecturer_up_or_down).performClick();
		assertEquals(3, lecturers.getAdapter().getCount());
		assertEquals("周老师", text(lecturers.getAdapter().getView(2, null, lecturers), R.id.tv_lecturer_name));
		// With no site map, tapping the map image only raises the 暂无场地图 toast.
		guide.findViewById(R.id.iv_address).performClick();
		assertEquals("暂无场地图", toast());
		ListView files = (ListView) guide.findViewById(R.id.lv_train_file);
		// The file list's adapter only appears once the files have loaded, so counting before this
		// wait would hit a null adapter.
		waitFor(() -> files.getAdapter() != null);
		assertEquals(2, files.getAdapter().getCount());
		assertEquals("新员工手册.pdf", text(files.getAdapter().getView(0, null, files), R.id.tv_title));

		TrainDetailTabActivity endedClass = openClass(main, 1);
		View ended = endedClass.getGuideFragment().getView();
		ImageView map = (ImageView) ended.findViewById(R.id.iv_address);
		// Waits for DrawableUtils.equalsByAddress to turn false for the map image before the
		// checks and the tap below.
		waitFor(() -> !DrawableUtils.equalsByAddress(map));
		assertEquals(View.GONE, ended.findViewById(R.id.iv_introduction_up_or_down).getVisibility());
		assertEquals(View.GONE, ended.findViewById(R.id.iv_lecturer_up_or_down).getVisibility());
		assertEquals(View.VISIBLE, ended.findViewById(R.id.tv_empty_file).getVisibility());
		// With a map present, the tap starts PhotoViewBySimpleActivity. Its "url" extra is the
		// server base URL plus files/site_map.png.
		map.performClick();
		Intent photo = shadowOf(endedClass).getNextStartedActivity();
		assertEquals(PhotoViewBySimpleActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(server.baseUrl() + "files/site_map.png", photo.getStringExtra("url"));
	}

	/**
	 * Tapping the second lecturer opens LecturerDetailActivity with that lecturer's fields.
	 * Tapping the photo there opens the full-screen viewer.
	 */
	@Test
	public void lecturerOpensDetailAndPhotoFullScreen() throws Exception {
		TrainDetailTabActivity detail = openClass(loginDemo(), 0);
		ListView lecturers = (ListView) detail.getGuideFragment().getView().findViewById(R.id.lv_lecturer);
		lecturers.performItemClick(lecturers.getAdapter().getView(1, null, lecturers), 1, 1);
		// Peeks rather than takes, so the queued intent is still there for next to turn into the
		// started LecturerDetailActivity.
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		LecturerDetailActivity lecturer = next(detail, LecturerDetailActivity.class);
		View page = lecturer.getBaseView();
		assertEquals("讲师详情", text(page, R.id.common_activity_title_textview));
		assertEquals("刘老师", text(page, R.id.tv_lecturer_name));
		assertEquals("信息安全顾问", text(page, R.id.tv_lecturer_grade));
		assertEquals("13900000012", text(page, R.id.tv_lecturer_phone));
		assertEquals("liu@example.com", text(page, R.id.tv_lecturer_email));
		// trim() lets the check pass whatever whitespace surrounds the introduction shown on the
		// page.
		assertEquals("负责信息安全制度建设与培训。", text(page, R.id.tv_lecturer_introduction).trim());
		page.findViewById(R.id.iv_lecturer_logo).performClick();
		assertFalse(next(lecturer, PhotoViewBySimpleActivity.class).isFinishing());
	}

	/**
	 * While the class page exists it holds exactly one receiver for TrainDownService.ACTION and
	 * one bound service connection. Destroying the page must release both.
	 */
	@Test
	public void fileListTakesDownloadNewsOnlyWhileTheClassIsOpen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = loginDemo();
		ListView classes = (ListView) main.getHomeFragment().getView().findViewById(R.id.list);
		waitFor(() -> classes.getAdapter().getCount() > 0);
		classes.performItemClick(classes.getAdapter().getView(0, null, classes), 0, 0);
		// Created by hand from the intent the home list started, rather than through openClass, so
		// the test can step the looper and later drive pause, stop and destroy.
		ActivityController<TrainDetailTabActivity> page = controller(TrainDetailTabActivity.class,
				shadowOf(main).getNextStartedActivity());
		TrainDetailTabActivity detail = page.get();
		// one task at a time, so that news of a download of this class can come before the file list is built
		while (detail.getGuideFragment() == null || detail.getGuideFragment().getView() == null) {
			// An idle looper means the page is still waiting on background work, so the loop
			// sleeps briefly. Otherwise it runs exactly one task and looks for the guide's view
			// again.
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		// A download-progress broadcast for file f1 of class c1, with state "downing" and length
		// 10.
		Intent news = new Intent(TrainDownService.ACTION).putExtra("train_id", "c1").putExtra("downFile_id", "f1")
				.putExtra("state", "downing").putExtra("length", 10);
		// Calls the first receiver registered for this action directly, with the page as context.
		// This delivers the news before the file list's adapter exists.
		shadowOf(app).getReceiversForIntent(news).get(0).onReceive(detail, news);
		ListView files = (ListView) detail.getGuideFragment().getView().findViewById(R.id.lv_train_file);
		waitFor(() -> files.getAdapter() != null);
		assertEquals(1, shadowOf(app).getReceiversForIntent(news).size());
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		// After destroy, no receiver matches the news intent and no service connection is still
		// bound.
		page.pause().stop().destroy();
		assertTrue(shadowOf(app).getReceiversForIntent(news).isEmpty());
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
	}
}
