/*
 * Tests application start-up and its locale-change receiver. The first test checks what onCreate
 * set up, including the context, image loader, options, version name, LitePal database and a
 * receiver for ACTION_LOCALE_CHANGED. It then calls onCreate again before and after a launch. The
 * second test sends a locale change twice: with isHideInternational set, nothing must exit or
 * close; with it cleared, the app must exit, delete the document cache, finish its screens, clear
 * FragmentController.instance and store isExitAPP.
 */
package com.pelvolix.mlds.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelvolix.mlds.AppTestCase;
import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.business.main.controller.FragmentController;
import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.business.search.view.NSearchActivity;
import com.pelvolix.mlds.common.constant.GlobalConstants;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Issue 3, jobs 1 and 2: ZXYApplication start-up and its language-change receiver. */
public class AppStartTest extends AppTestCase {

	@Test
	public void startUpReadsTheSavedProjectConfigOnTheNextStart() throws Exception {
		ZXYApplication app = (ZXYApplication) RuntimeEnvironment.getApplication();
		assertSame(app, ZXYApplication.mContext);
		assertTrue(ZXYApplication.imageLoader.isInited());
		assertNotNull(ZXYApplication.options);
		assertNotNull(app.localVersionName);
		assertTrue(app.getDatabasePath("litepal.db").exists());
		boolean registered = false;
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			registered |= w.getBroadcastReceiver() instanceof ZXYApplication.LocaleChangeReceiver
					&& w.getIntentFilter().hasAction(Intent.ACTION_LOCALE_CHANGED);
		}
		assertTrue(registered);
		// The flag is cleared by hand before each onCreate, so the assertion sees only what that
		// call set. Before any launch it must stay false.
		ZXYApplication.isOpenProjectConfig = false;
		app.onCreate();
		assertFalse(ZXYApplication.isOpenProjectConfig);
		// After a launch, the same onCreate call must set the flag.
		launch();
		ZXYApplication.isOpenProjectConfig = false;
		app.onCreate();
		assertTrue(ZXYApplication.isOpenProjectConfig);
	}

	@Test
	public void languageChangeClearsTheDocCacheAndLeavesTheApp() throws Exception {
		MainActivity main = loginDemo();
		main.toSerch(null);
		NSearchActivity search = next(main, NSearchActivity.class);
		File doc = new File(GlobalConstants.saveDocCarchFileDir(), "c1/a.pdf");
		doc.getParentFile().mkdirs();
		Files.write(doc.toPath(), new byte[] { 1 });
		Runnable change = () -> {
			main.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
			// Idling the main looper runs the receiver inside the action, while exits still traps
			// System.exit.
			shadowOf(Looper.getMainLooper()).idle();
		};
		ZXYApplication.isHideInternational = true;
		assertFalse(exits(change));
		assertTrue(doc.exists() && !search.isFinishing());
		ZXYApplication.isHideInternational = false;
		assertTrue(exits(change));
		// The whole document cache directory must be gone, not just the one file.
		assertFalse(new File(GlobalConstants.saveDocCarchFileDir()).exists());
		assertTrue(search.isFinishing() && main.isFinishing());
		assertNull(FragmentController.instance);
		assertTrue(main.getSharedPreferences("mlds", Context.MODE_PRIVATE).getBoolean("isExitAPP", false));
	}
}
