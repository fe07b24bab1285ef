/*
 * Drives the same search on the search screen against three server states. With the stub server of
 * the login, it must show one loading dialog, close it, and list one class named 安全生产培训. After the
 * stub server is restarted without that login, the search must end in the expired-login toast.
 * With no server at all, it must end in the request-failed hint, and the dialog must still be
 * closed.
 */
package com.pelvolix.mlds.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvolix.mlds.AppTestCase;
import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.business.search.view.NSearchActivity;
import com.pelvolix.mlds.business.train.bean.TrainClassBean;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Issue 3, job 4: a screen's request through BaseLoadRequestHandler; answer, refusal and failure. */
public class RequestTest extends AppTestCase {

	@Test
	public void searchAnswersRefusalsAndFailuresReachTheScreen() throws Exception {
		MainActivity main = loginDemo();
		main.toSerch(null);
		NSearchActivity search = next(main, NSearchActivity.class);
		ListView list = (ListView) search.findViewById(R.id.lv_search);
		((EditText) search.findViewById(R.id.et_search)).setText("安全");
		// Dialogs shown before the search are counted, so only the one this search opens is
		// checked.
		int shown = ShadowDialog.getShownDialogs().size();
		click(search, R.id.tv_search);
		waitFor(() -> list.getAdapter() != null);
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		assertEquals(shown + 1, dialogs.size());
		assertFalse(dialogs.get(shown).isShowing());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("安全生产培训", ((TrainClassBean) list.getAdapter().getItem(0)).getName());

		server.stop();
		server = StubServer.start(8080, new File("stubs/server/data.json"));
		click(search, R.id.tv_search);
		waitFor(() -> "登录已失效，请重新登录".equals(toast()));
		server.stop();
		server = null;
		click(search, R.id.tv_search);
		waitFor(() -> search.getString(R.string.main_regist_ask_fail_hint).equals(toast()));
		assertFalse(dialogs.get(shown).isShowing());
	}
}
