package com.pelvolix.mlds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ListView;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.view.LoginActivity;
import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.business.train.view.TrainDetailTabActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Shared set-up of the app's tests: a fresh stub server on the central address of res/values/config.xml
 * (127.0.0.1:8080) for every test, and helpers that drive the real screens from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	public static final String DEMO = "demo", PASSWORD = "123456";

	protected StubServer server;

	/** -Dstub.server=external: use the stub server already running on 8080 (README's start command). */
	private static final boolean EXTERNAL = "external".equals(System.getProperty("stub.server"));

	@Before
	public void startServer() throws Exception {
		server = EXTERNAL ? null : StubServer.start(8080, new File("stubs/server/data.json"));
	}

	private HttpServer fixedServer;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
		if (fixedServer != null) {
			fixedServer.stop(0);
		}
	}

	/** Puts a server that answers every request with 200 and this body ("" = no answer) in the stub server's place. */
	public void answerAll(String body) throws Exception {
		server.stop();
		server = null;
		byte[] bytes = body.getBytes("UTF-8");
		fixedServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		fixedServer.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		fixedServer.start();
	}

	/** The text of the centre popup once one shows. */
	public static String popupContent() throws Exception {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return ((TextView) popup.getContentView().findViewById(R.id.popup_content)).getText().toString();
	}

	/** Runs the main looper until the condition holds (request threads answer meanwhile). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Lets the requests under way answer. */
	public static void settle() throws Exception {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app as the launcher does and waits until the login page has its configuration. */
	public static LoginActivity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		waitFor(() -> !LoginActivity.isFirstQuestConfig);
		return login;
	}

	/** Launches the app, logs in and returns the screen that login opened. */
	public static Activity login(String account, String password) throws Exception {
		LoginActivity login = launch();
		((EditText) login.findViewById(R.id.user_account_edit)).setText(account);
		((EditText) login.findViewById(R.id.user_password_edit)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, Activity.class);
	}

	public static MainActivity loginDemo() throws Exception {
		return (MainActivity) login(DEMO, PASSWORD);
	}

	/** Builds and shows the activity that `from` started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return type.cast(Robolectric.buildActivity(cls, intent).setup().get());
	}

	/** Builds the activity of an intent that from started for result, keeping the intent for the result. */
	public static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Runs the action and tells whether it called System.exit (trapped, so the test JVM goes on). */
	public static boolean exits(Runnable action) {
		final boolean[] exited = { false };
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exited[0] = true;
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
		try {
			action.run();
		} catch (SecurityException e) {
			// the trapped exit
		} finally {
			System.setSecurityManager(old);
		}
		return exited[0];
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + id, view);
		view.performClick();
	}

	/** Opens the class of a row of the home page's finished classes (row 0: c1) on its guide tab. */
	public static TrainDetailTabActivity openClass(MainActivity main, int row) throws Exception {
		ListView list = (ListView) main.getHomeFragment().getView().findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() > row);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		TrainDetailTabActivity detail = next(main, TrainDetailTabActivity.class);
		waitFor(() -> detail.getGuideFragment() != null && detail.getGuideFragment().getView() != null);
		return detail;
	}
}
