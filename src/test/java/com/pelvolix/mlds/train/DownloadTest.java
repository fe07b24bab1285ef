/*
 * Robolectric tests of downloading a class's file: a ranged download split into parts, pausing,
 * resuming from the stored parts after reopening, failures when the server is down or ignores the
 * Range header, and opening the finished PDF. The download service is created directly and bound
 * through the shadow application before each test. Because Robolectric does not run started
 * services, tapToDownload hands the started intent to onStartCommand itself. Progress is read from
 * the row's RoundProgressBar, the state from the adapter item's down_state, and the parts from
 * MultiDownloadInfo rows stored with LitePal under downFile_id.
 */
package com.pelvolix.mlds.train;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolix.mlds.AppTestCase;
import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.business.search.view.NSearchActivity;
import com.pelvolix.mlds.business.train.bean.TrainFileBean;
import com.pelvolix.mlds.business.train.down.TrainDownService;
import com.pelvolix.mlds.business.train.down.TrainDownloader;
import com.pelvolix.mlds.business.train.view.TrainDetailTabActivity;
import com.pelvolix.mlds.common.base.model.media.MediaPlayBean;
import com.pelvolix.mlds.common.base.model.media.PDFActivity;
import com.pelvolix.mlds.common.constant.GlobalConstants;
import com.pelvolix.mlds.common.myview.view.RoundProgressBar;
import com.pelvolix.mlds.component.download.back.MultiDownloadInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Issue 7, job 9: a class's files: ranged download, pause, resume after coming back, reading, other types. */
public class DownloadTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The expected bytes of the served PDF, compared with what ends up in saved.
	 */
	private byte[] handbook;
	/**
	 * Where the downloader stores the class file, under the app's download folder.
	 */
	private File saved;
	private TrainDownService service;

	@Before
	public void bindService() throws Exception {
		handbook = Files.readAllBytes(new File("stubs/server/files/handbook.pdf").toPath());
		saved = new File(GlobalConstants.saveDownedTrainFile(), "handbook.pdf");
		service = Robolectric.buildService(TrainDownService.class).create().get();
		// Binding to TrainDownService returns this instance's binder, so the screens bind to the
		// same service that tapToDownload drives.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TrainDownService.class),
				service.onBind(null));
	}

	private static View firstFile(TrainDetailTabActivity detail) throws Exception {
		// The file list exists only after the class tab has loaded, so both the view and its
		// adapter are polled.
		waitFor(() -> detail.findViewById(R.id.lv_train_file) != null
				&& ((ListView) detail.findViewById(R.id.lv_train_file)).getAdapter() != null);
		ListView files = (ListView) detail.findViewById(R.id.lv_train_file);
		return files.getAdapter().getView(0, null, files);
	}

	private static String text(View row) {
		return ((TextView) row.findViewById(R.id.tv_open)).getText().toString();
	}

	private static RoundProgressBar ring(View row) {
		return (RoundProgressBar) row.findViewById(R.id.roundProgressBar);
	}

	private void tapToDownload(View row) {
		// Clearing the recorded services makes getNextStartedService return the one started by
		// this tap.
		shadowOf(app).clearStartedServices();
		row.findViewById(R.id.tv_open).performClick();
		assertEquals(View.VISIBLE, ring(row).getVisibility());
		// Runs the start the platform would have delivered, with flags 0 and start id 1.
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
	}

	private static void waitForState(TrainDetailTabActivity detail, String state) throws Exception {
		ListView files = (ListView) detail.findViewById(R.id.lv_train_file);
		// The state is read from the adapter's bean for file 0, not from the row's text.
		waitFor(() -> state.equals(((TrainFileBean) files.getAdapter().getItem(0)).getDown_state()));
	}

	@Test
	public void pdfDownloadsInThreePartsAndOpens() throws Exception {
		MainActivity main = loginDemo();
		TrainDetailTabActivity detail = openClass(main, 0);
		View pdf = firstFile(detail);
		assertEquals("下载", text(pdf));
		// Before any download, the ring's maximum is already the file size.
		assertEquals(handbook.length, ring(pdf).getMax());
		tapToDownload(pdf);
		waitForState(detail, TrainFileBean.FINISH);
		assertEquals("开始阅读", text(pdf));
		assertEquals(View.GONE, ring(pdf).getVisibility());
		assertEquals(handbook.length, ring(pdf).getProgress());
		List<MultiDownloadInfo> parts = DataSupport.where("downFile_id = ?", "f1").find(MultiDownloadInfo.class);
		// The file is fetched in three parts. Each part counts end minus start plus one bytes, for
		// example 100 bytes for a part from 0 to 99.
		assertEquals(3, parts.size());
		for (MultiDownloadInfo part : parts) {
			assertEquals(part.getEndPos() - part.getStartPos() + 1, part.getCompeleteSize());
		}
		assertArrayEquals(handbook, Files.readAllBytes(saved.toPath()));
		pdf.findViewById(R.id.tv_open).performClick();
		Intent reader = shadowOf(detail).getNextStartedActivity();
		assertEquals(PDFActivity.class.getName(), reader.getComponent().getClassName());
		MediaPlayBean book = (MediaPlayBean) reader.getSerializableExtra("serializeEntity");
		// The reader is given the local saved path, not the server URL.
		assertEquals(saved.getPath(), book.getMideaUrl());
		PDFActivity opened = Robolectric.buildActivity(PDFActivity.class, reader).setup().get();
		assertEquals(book.getMediaTitle(), ((TextView) opened.findViewById(R.id.common_activity_title_textview))
				.getText().toString());
		// The page list is the base view's second child; the one-page PDF gives one row.
		ListView pages = (ListView) ((ViewGroup) opened.getBaseView()).getChildAt(1);
		assertEquals(1, pages.getAdapter().getCount());
		ImageView page = (ImageView) pages.getAdapter().getView(0, null, pages);
		Bitmap shown = ((BitmapDrawable) page.getDrawable()).getBitmap();
		// The page keeps the height-to-width ratio 792:612, using integer arithmetic; for example,
		// a width of 612 gives a height of 792.
		assertEquals(shown.getWidth() * 792 / 612, shown.getHeight());
		// Pointing the reader at an HTML file must give the open-failed toast and close the
		// reader.
		book.setMideaUrl(new File("stubs/server/files/page.html").getPath());
		PDFActivity refused = Robolectric.buildActivity(PDFActivity.class,
				new Intent(app, PDFActivity.class).putExtra("serializeEntity", book)).setup().get();
		assertEquals(detail.getString(R.string.pdf_open_failed), toast());
		assertTrue(refused.isFinishing());
		// stored as still downloading (the app stopped before the finish was saved): the file opens
		ContentValues downing = new ContentValues();
		downing.put("down_state", TrainFileBean.DOWNING);
		DataSupport.updateAll(TrainFileBean.class, downing, "file_id = ?", "f1");
		TrainDetailTabActivity back = openClass(main, 0);
		View stored = firstFile(back);
		// A saved file is offered for reading even though its stored state says it is still
		// downloading.
		assertEquals("开始阅读", text(stored));
		stored.findViewById(R.id.tv_open).performClick();
		assertEquals(PDFActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());

		// Searching "管理" finds one class whose first file is of a type the app cannot open, so
		// tapping it only shows a toast.
		main.toSerch(null);
		NSearchActivity search = next(main, NSearchActivity.class);
		((EditText) search.findViewById(R.id.et_search)).setText("管理");
		click(search, R.id.tv_search);
		ListView found = (ListView) search.findViewById(R.id.lv_search);
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		View other = firstFile(next(search, TrainDetailTabActivity.class));
		assertEquals("下载", text(other));
		other.findViewById(R.id.tv_open).performClick();
		assertEquals(detail.getString(R.string.train_unsupport_file), toast());
	}

	@Test
	public void pausedDownloadResumesFromItsPartsAfterComingBack() throws Exception {
		View pdf = firstFile(openClass(loginDemo(), 0));
		// The stub server is stopped to free port 8080 for the slow server below.
		server.stop();
		CountDownLatch paused = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		ExecutorService threads = Executors.newCachedThreadPool();
		slow.setExecutor(threads);
		slow.createContext("/", ex -> {
			// A missing Range header becomes the string "null", which does not match, so such a
			// request gets the whole file with status 200.
			Matcher range = Pattern.compile("bytes=(\\d+)-(\\d+)")
					.matcher("" + ex.getRequestHeaders().getFirst("Range"));
			OutputStream out = ex.getResponseBody();
			if (!range.matches()) {
				ex.sendResponseHeaders(200, handbook.length);
				out.write(handbook);
				ex.close();
				return;
			}
			int from = Integer.parseInt(range.group(1));
			// The header announces the whole range, but only 100 bytes are sent before the handler
			// blocks on the latch, so every part stays incomplete while the test pauses.
			ex.sendResponseHeaders(206, Integer.parseInt(range.group(2)) - from + 1);
			out.write(handbook, from, 100);
			out.flush();
			try {
				paused.await();
			} catch (InterruptedException e) {
				return;
			}
			// After release, 50 more bytes are written and the exchange is never closed; stopping
			// the server ends it.
			out.write(handbook, from + 100, 50);
			out.flush();
		});
		slow.start();
		try {
			tapToDownload(pdf);
			// Some progress shows that the first chunks arrived before the pause.
			waitFor(() -> ring(pdf).getProgress() > 0);
			ring(pdf).performClick();
			assertEquals("暂停", text(pdf));
			assertEquals(View.GONE, ring(pdf).getVisibility());
			// Releasing the handlers lets the part threads read again and notice the pause.
			paused.countDown();
			waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
					.anyMatch(i -> "pause".equals(i.getStringExtra("state"))));
		} finally {
			// Stopping in finally frees port 8080 even when an assertion fails.
			slow.stop(0);
			threads.shutdownNow();
		}
		int stored = 0;
		for (MultiDownloadInfo part : DataSupport.where("downFile_id = ?", "f1").find(MultiDownloadInfo.class)) {
			// Every stored part is short of its range, and their sum is the progress expected
			// after reopening.
			assertTrue(part.getCompeleteSize() < part.getEndPos() - part.getStartPos() + 1);
			stored += part.getCompeleteSize();
		}
		assertTrue(stored > 0);

		server = StubServer.start(8080, new File("stubs/server/data.json"));
		TrainDetailTabActivity back = openClass(loginDemo(), 0);
		View again = firstFile(back);
		assertEquals("暂停", text(again));
		// The reopened row must rebuild its progress from the stored parts alone.
		assertEquals(stored, ring(again).getProgress());
		tapToDownload(again);
		waitForState(back, TrainFileBean.FINISH);
		assertEquals("开始阅读", text(again));
		assertEquals(handbook.length, ring(again).getProgress());
		assertArrayEquals(handbook, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void downloadThatFailsAtFirstStartsAfreshWhenTheServerIsBack() throws Exception {
		TrainDetailTabActivity detail = openClass(loginDemo(), 0);
		View pdf = firstFile(detail);
		server.stop();
		tapToDownload(pdf);
		// With the server down the state returns to waiting, and no parts are stored, so the next
		// tap starts from scratch.
		waitForState(detail, TrainFileBean.WAITTING);
		assertTrue(DataSupport.where("downFile_id = ?", "f1").find(MultiDownloadInfo.class).isEmpty());
		server = StubServer.start(8080, new File("stubs/server/data.json"));
		tapToDownload(pdf);
		waitForState(detail, TrainFileBean.FINISH);
		assertArrayEquals(handbook, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void serverThatIgnoresTheRangeWritesNothing() throws Exception {
		TrainDetailTabActivity detail = openClass(loginDemo(), 0);
		View pdf = firstFile(detail);
		String whole = "%PDF-1.4 the whole file, whatever the range";
		answerAll(whole);
		tapToDownload(pdf);
		waitForState(detail, TrainFileBean.WAITTING);
		for (MultiDownloadInfo part : DataSupport.where("downFile_id = ?", "f1").find(MultiDownloadInfo.class)) {
			// Each part records zero completed bytes and the ring stays at 0, while the saved
			// file's length equals the body's length.
			assertEquals(0, part.getCompeleteSize());
		}
		assertEquals(0, ring(pdf).getProgress());
		assertEquals(whole.length(), saved.length());
	}

	@Test
	public void downloaderWithNoPauseStyleReportsAFailedPart() throws Exception {
		// The server is down, so every connection the downloader opens fails.
		server.stop();
		TrainFileBean bean = new TrainFileBean();
		bean.setOrgName("o1");
		bean.setUser_id("u1");
		bean.setTrain_id("c1");
		bean.setFile_id("f1");
		bean.setFile_url("http://127.0.0.1:8080/files/handbook.pdf");
		bean.setFile_save_path(saved.getPath());
		List<Integer> messages = new ArrayList<Integer>();
		TrainDownloader downloader = new TrainDownloader(app, bean,
				new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what)));
		downloader.getDownloaderInfors();
		downloader.download();
		// The test waits for a message with what 69908, after which the downloader must report
		// that it is no longer downloading.
		waitFor(() -> messages.contains(69908));
		assertFalse(downloader.isdownloading());
	}
}
