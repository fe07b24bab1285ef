/*
 * Exercises a class's community tab, the post form, the picture pickers and the single-picture
 * viewer, each test starting from a fresh login of the demo user. Before each test, Images is
 * registered under the MediaStore authority, so the album screens list the paths in Images.paths
 * and the camera's scan request gets a file URI back. The helpers open the first class, switch to
 * its community tab, open the post form, and tap the form's add cell and popup buttons.
 */
package com.pelvolix.mlds.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolix.mlds.AppTestCase;
import com.pelvolix.mlds.business.community.view.PhotoViewBySimpleActivity;
import com.pelvolix.mlds.business.community.view.PhotoViewByViewPagerActivity;
import com.pelvolix.mlds.business.community.view.SendTalkActivity;
import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.business.train.view.TrainDetailTabActivity;
import com.pelvolix.mlds.common.picture.view.PhotoAlbumActivity;
import com.pelvolix.mlds.common.picture.view.PhotoWallActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import uk.co.senab.photoview.PhotoView;

/** Issue 9, jobs 1-5: class community, publishing a post, picking and taking pictures, viewing one picture. */
public class CommunityTest extends AppTestCase {

	/** The device's images, as MediaStore gives them. */
	public static class Images extends ContentProvider {
		/**
		 * Filled by tests with the files they create and cleared in device(), so every query sees
		 * only the current test's pictures.
		 */
		static final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : paths) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		/** The media scanner's answer to MediaStore.scanFile (the camera's output file). */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Whatever the method, the argument is taken as a file path and returned as a file URI
			// under EXTRA_STREAM.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void device() {
		// Clearing the list first keeps earlier tests' pictures out. The static selection and
		// refresh flag of ZXYApplication are reset too, for the same reason.
		Images.paths.clear();
		Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
		ZXYApplication.selectPathList.clear();
		ZXYApplication.isRefresh = false;
	}

	private TrainDetailTabActivity openClass() throws Exception {
		// Returns only after the detail screen has its class detail, so later steps can rely on
		// it.
		MainActivity main = loginDemo();
		ListView classes = (ListView) main.findViewById(R.id.list);
		waitFor(() -> classes.getCount() > 0);
		classes.performItemClick(null, 0, 0);
		TrainDetailTabActivity detail = next(main, TrainDetailTabActivity.class);
		waitFor(() -> detail.getClassDetailBean() != null);
		return detail;
	}

	private ListView openCommunity(TrainDetailTabActivity detail, int count) throws Exception {
		// Waits until the tab's list holds exactly count posts, so a wrong count ends in waitFor's
		// timeout.
		click(detail, R.id.rb_community);
		waitFor(() -> detail.findViewById(R.id.list) != null
				&& ((ListView) detail.findViewById(R.id.list)).getCount() == count);
		return (ListView) detail.findViewById(R.id.list);
	}

	private static ActivityController<SendTalkActivity> openForm(TrainDetailTabActivity detail) {
		// The form is built from the started intent and returned as a controller, so tests can
		// pause, resume, recreate and destroy it themselves.
		click(detail, R.id.train_edit);
		return Robolectric.buildActivity(SendTalkActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
	}

	/** Taps the form's "add" cell and the popup's button. */
	private static void add(SendTalkActivity form, int button) {
		// The add cell is the grid's last item. Its image opens a popup whose button is then
		// tapped by id.
		GridView grid = (GridView) form.findViewById(R.id.choose_iamge_gridview);
		row(grid, grid.getCount() - 1).findViewById(R.id.item_grida_image).performClick();
		popup(button);
	}

	private static PhotoAlbumActivity album(ActivityController<SendTalkActivity> form) throws Exception {
		add(form.get(), R.id.btn_photo_album);
		// The form is paused while the album covers it, which pairs with the resume() the tests
		// call after the album closes.
		form.pause();
		return next(form.get(), PhotoAlbumActivity.class);
	}

	private static int count(SendTalkActivity form) {
		return ((GridView) form.findViewById(R.id.choose_iamge_gridview)).getAdapter().getCount();
	}

	private static View row(AdapterView<?> list, int position) {
		// The main looper is idled first, so posted adapter updates apply before getView builds
		// the row.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String picture(String path) throws Exception {
		// Each file holds its own path as content, so every picture exists and differs. The path
		// is returned so it can go straight into Images.paths.
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(path.getBytes());
		out.close();
		return path;
	}

	private static boolean checked(GridView photos, int position) {
		return ((CheckBox) row(photos, position).findViewById(R.id.photo_wall_item_cb)).isChecked();
	}

	private static void popup(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id)
				.performClick();
	}

	@Test
	public void classCommunityShowsPostsAndSwipesTheirPictures() throws Exception {
		TrainDetailTabActivity detail = openClass();
		// The class has two posts: the first with two pictures, the second with none.
		ListView posts = openCommunity(detail, 2);
		View first = row(posts, 0);
		assertEquals("张明", text(first, R.id.community_post_name));
		assertEquals("今天的企业文化课很有收获。", text(first, R.id.community_post_content));
		ViewGroup photos = (ViewGroup) first.findViewById(R.id.community_post_photos);
		assertEquals(2, photos.getChildCount());
		assertEquals(0, ((ViewGroup) row(posts, 1).findViewById(R.id.community_post_photos)).getChildCount());
		// Tapping the second picture must open the pager on that picture, shown as 2/2.
		photos.getChildAt(1).performClick();
		PhotoViewByViewPagerActivity viewer = next(detail, PhotoViewByViewPagerActivity.class);
		TextView index = (TextView) viewer.findViewById(R.id.index);
		assertEquals("2/2", index.getText().toString());
		((ViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(0);
		assertEquals("1/2", index.getText().toString());
	}

	@Test
	public void publishTextWithEmojiAndACameraPicture() throws Exception {
		TrainDetailTabActivity detail = openClass();
		openCommunity(detail, 2);
		ActivityController<SendTalkActivity> controller = openForm(detail);
		SendTalkActivity form = controller.get();
		EditText content = (EditText) form.findViewById(R.id.shuoshuo_edit);
		// An empty text is refused first, then a 2001-character text, one over the limit. The form
		// must stay open after both.
		click(form, R.id.send_btn);
		assertEquals("内容不能为空", toast());
		// new char[2001] is all '\0', so replacing '\0' gives 2001 copies of one character.
		content.setText(new String(new char[2001]).replace('\0', '字'));
		click(form, R.id.send_btn);
		assertEquals("内容不能超过2000个字", toast());
		assertFalse(form.isFinishing());

		content.setText("合影");
		// The change button shows the emoji panel, and the item at position 3 appends [微笑] to the
		// content.
		click(form, R.id.change);
		assertEquals(View.VISIBLE, form.findViewById(R.id.layout_tool_2).getVisibility());
		GridView emoji = (GridView) form.findViewById(R.id.gv_tool);
		emoji.performItemClick(row(emoji, 3), 3, 3);
		assertEquals("合影[微笑]", content.getText().toString());

		add(form, R.id.btn_photograph);
		Intent camera = shadowOf(form).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes a file at the camera's EXTRA_OUTPUT URI itself, then returns RESULT_OK
		// with no data.
		picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		// The taken picture plus the add cell.
		assertEquals(2, count(form));

		click(form, R.id.send_btn);
		waitFor(form::isFinishing);
		assertEquals(20, shadowOf(form).getResultCode());
		// The form's result code 20 and result intent are handed to the detail screen with
		// receiveResult, since the two activities were built separately.
		shadowOf(detail).receiveResult(controller.getIntent(), 20, shadowOf(form).getResultIntent());
		controller.destroy();
		ListView posts = (ListView) detail.findViewById(R.id.list);
		waitFor(() -> posts.getCount() == 3);
		View mine = row(posts, 0);
		assertEquals("合影[微笑]", text(mine, R.id.community_post_content));
		assertEquals(1, ((ViewGroup) mine.findViewById(R.id.community_post_photos)).getChildCount());
	}

	/** Issue 16, find 11: the system recreates the form while the camera is open; the picture still goes out. */
	@Test
	public void cameraPictureOutlivesTheFormsRecreation() throws Exception {
		TrainDetailTabActivity detail = openClass();
		openCommunity(detail, 2);
		ActivityController<SendTalkActivity> controller = openForm(detail);
		add(controller.get(), R.id.btn_photograph);
		Intent camera = shadowOf(controller.get()).getNextStartedActivity();
		picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// recreate() rebuilds the form from its saved state while the camera is pending. The new
		// instance gets the result and must still know where the picture was written.
		SendTalkActivity form = controller.recreate().get();
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		((EditText) form.findViewById(R.id.shuoshuo_edit)).setText("合影");
		click(form, R.id.send_btn);
		waitFor(form::isFinishing);
		shadowOf(detail).receiveResult(controller.getIntent(), 20, shadowOf(form).getResultIntent());
		ListView posts = (ListView) detail.findViewById(R.id.list);
		waitFor(() -> posts.getCount() == 3);
		assertEquals(1, ((ViewGroup) row(posts, 0).findViewById(R.id.community_post_photos)).getChildCount());
	}

	@Test
	public void pickPicturesFromTheDeviceAlbums() throws Exception {
		TrainDetailTabActivity detail = openClass();
		openCommunity(detail, 2);
		ActivityController<SendTalkActivity> form = openForm(detail);
		PhotoAlbumActivity album = album(form);
		// External storage is not mounted yet, so the screen warns, lists only the all-pictures
		// entry with 0, and opening it reports no album.
		assertEquals("没有存储卡", toast());
		ListView albums = (ListView) album.findViewById(R.id.select_img_listView);
		assertEquals("所有图片(0)", text(row(albums, 0), R.id.select_img_gridView_path));
		albums.performItemClick(null, 0, 0);
		assertEquals("没有相册", toast());
		click(album, R.id.backImg);
		assertTrue(album.isFinishing());
		form.resume();

		// With storage mounted, ten camera files and one screenshot must be grouped by folder name
		// after the all-pictures entry: 11, then Camera 10, then Screenshots 1.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String root = Environment.getExternalStorageDirectory().getPath();
		for (int i = 0; i < 10; i++) {
			Images.paths.add(picture(root + "/DCIM/Camera/" + i + ".jpg"));
		}
		Images.paths.add(picture(root + "/Pictures/Screenshots/s.png"));
		album = album(form);
		albums = (ListView) album.findViewById(R.id.select_img_listView);
		assertEquals(3, albums.getCount());
		assertEquals("所有图片(11)", text(row(albums, 0), R.id.select_img_gridView_path));
		assertEquals("Camera(10)", text(row(albums, 1), R.id.select_img_gridView_path));
		assertEquals("Screenshots(1)", text(row(albums, 2), R.id.select_img_gridView_path));
		albums.performItemClick(null, 1, 1);
		assertTrue(album.isFinishing());
		PhotoWallActivity wall = next(album, PhotoWallActivity.class);
		GridView photos = (GridView) wall.findViewById(R.id.photo_wall_grid);
		TextView done = (TextView) wall.findViewById(R.id.topbar_right_btn);
		assertEquals(10, photos.getCount());
		assertEquals("完成", done.getText().toString());
		// Tapping all ten rows selects the first nine. The tenth is refused with the limit toast
		// and stays unchecked, and the done button shows the count.
		for (int i = 0; i < 10; i++) {
			row(photos, i).performClick();
		}
		assertEquals("最多只能选择9张照片", toast());
		assertEquals("完成(9)", done.getText().toString());
		assertTrue(checked(photos, 8));
		assertFalse(checked(photos, 9));
		done.performClick();
		assertTrue(wall.isFinishing());
		form.resume();
		// At nine pictures the grid shows no add cell.
		assertEquals(9, count(form.get()));

		row((GridView) form.get().findViewById(R.id.choose_iamge_gridview), 0).findViewById(R.id.item_grida_delete)
				.performClick();
		// Deleting one picture leaves eight plus the add cell again, so the count stays 9.
		assertEquals(9, count(form.get()));
		album = album(form);
		((ListView) album.findViewById(R.id.select_img_listView)).performItemClick(null, 0, 0);
		wall = next(album, PhotoWallActivity.class);
		photos = (GridView) wall.findViewById(R.id.photo_wall_grid);
		assertEquals(11, photos.getCount());
		// The all-pictures wall shows all 11 with the eight still selected checked. Unchecking
		// each of them and pressing done leaves only the add cell.
		for (int i = 0; i < 11; i++) {
			if (checked(photos, i)) {
				row(photos, i).performClick();
			}
		}
		click(wall, R.id.topbar_right_btn);
		form.resume();
		assertEquals(1, count(form.get()));
	}

	@Test
	public void viewOnePictureFullScreen() throws Exception {
		TrainDetailTabActivity detail = openClass();
		ListView files = (ListView) detail.findViewById(R.id.lv_train_file);
		// The guide tab lists two files, and the second is a picture opened in the single-picture
		// viewer.
		waitFor(() -> files.getAdapter() != null && files.getCount() == 2);
		View file = row(files, 1);
		assertEquals("培训场地.jpg", text(file, R.id.tv_title));
		file.findViewById(R.id.tv_open).performClick();
		PhotoViewBySimpleActivity viewer = next(detail, PhotoViewBySimpleActivity.class);
		PhotoView photo = (PhotoView) viewer.findViewById(R.id.iv_photo);
		// The viewer shows the default_user placeholder until the picture loads, and the loaded
		// bitmap must be 160 pixels wide.
		waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.default_user);
		assertEquals(160, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
		long now = SystemClock.uptimeMillis();
		float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
		// A down and an up at the centre, 50 ms apart, make one tap. Idling the looper for a
		// second lets the delayed single-tap callback run, after which the viewer must be
		// finishing.
		photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(viewer.isFinishing());
	}
}
