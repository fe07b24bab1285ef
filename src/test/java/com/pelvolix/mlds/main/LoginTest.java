/*
 * Checks the login screen and the login request against a fake server. Launching stores the site
 * configuration. The inputs drive the clear button and the login button colour, and the last user
 * is filled back in. A login stores one UserBean and keeps one HistoryOrgBean per organisation,
 * refreshing its createTime on a later login. Other tests cover a skin URL without a skin name, a
 * login made before the configuration was stored (no Referer value until another user's answer
 * supplies one), and the toasts for refused logins with no screen change.
 */
package com.pelvolix.mlds.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolix.mlds.AppTestCase;
import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.ZXYApplication;
import com.pelvolix.mlds.business.main.bean.HistoryOrgBean;
import com.pelvolix.mlds.business.main.view.LoginActivity;
import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.business.main.view.UserInfoActivity;
import com.pelvolix.mlds.common.base.bean.UserBean;
import com.pelvolix.mlds.common.base.bean.project.LoginSiteNameBean;
import com.pelvolix.mlds.component.db.preferences.PreferencesDB;


import java.util.List;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Issue 5, jobs 1 and 2: the login screen with its stored configuration, logging in and its refusals. */
public class LoginTest extends AppTestCase {

	@Test
	public void loginScreenStoresConfigAndFillsTheLastUser() throws Exception {
		LoginActivity login = launch();
		assertEquals("示范培训学院", DataSupport.findLast(LoginSiteNameBean.class).getSiteName());
		// Launching must store both the site name and the server's base URL before any login.
		assertEquals(server.baseUrl(), PreferencesDB.getInstance().getMlds());
		EditText account = (EditText) login.findViewById(R.id.user_account_edit);
		EditText password = (EditText) login.findViewById(R.id.user_password_edit);
		Button loginBtn = (Button) login.findViewById(R.id.loginBtn);
		assertEquals("", account.getText().toString());
		// The login button text is dimmed (#5FFFFFFF) while a field is empty and white once
		// account and password are both set. Clearing the account dims it again and hides
		// del_account_btn.
		assertEquals(Color.parseColor("#5FFFFFFF"), loginBtn.getCurrentTextColor());
		account.setText(DEMO);
		assertEquals(View.VISIBLE, login.findViewById(R.id.del_account_btn).getVisibility());
		password.setText(PASSWORD);
		assertEquals(Color.WHITE, loginBtn.getCurrentTextColor());
		click(login, R.id.del_account_btn);
		assertEquals("", account.getText().toString());
		assertEquals(View.GONE, login.findViewById(R.id.del_account_btn).getVisibility());
		assertEquals(Color.parseColor("#5FFFFFFF"), loginBtn.getCurrentTextColor());

		// After a demo login a fresh login screen comes prefilled with the last account and
		// password.
		loginDemo();
		LoginActivity again = launch();
		assertEquals(DEMO, ((EditText) again.findViewById(R.id.user_account_edit)).getText().toString());
		assertEquals(PASSWORD, ((EditText) again.findViewById(R.id.user_password_edit)).getText().toString());
		assertEquals(Color.WHITE, ((Button) again.findViewById(R.id.loginBtn)).getCurrentTextColor());
		LinearLayout lines = (LinearLayout) again.findViewById(R.id.projectAutoLayout);
		assertEquals(View.VISIBLE, lines.getVisibility());
		// The project info block holds three lines, with the hotline first, and the separate
		// hotline view stays hidden.
		assertEquals(3, lines.getChildCount());
		assertEquals("客服电话：400-000-0000", ((TextView) lines.getChildAt(0)).getText().toString());
		assertEquals(View.GONE, again.findViewById(R.id.hotline).getVisibility());
	}

	@Test
	public void loginStoresUserAndRemembersTheOrganisationOnce() throws Exception {
		loginDemo();
		UserBean user = DataSupport.findLast(UserBean.class);
		assertEquals("u1", user.getMy_id());
		assertEquals("示范培训学院", user.getLogin_org());
		assertFalse(user.getSid().isEmpty());
		List<HistoryOrgBean> orgs = DataSupport.findAll(HistoryOrgBean.class);
		assertEquals(1, orgs.size());
		assertEquals("示范培训学院", orgs.get(0).getName());
		// createTime is read by reflection and kept, so the next login can be shown to update it.
		long first = (Long) ReflectionHelpers.getField(orgs.get(0), "createTime");

		// newbie lands on UserInfoActivity. The same organisation still has one row, with a later
		// createTime. The user table holds only the latest user, u2.
		assertTrue(login("newbie", PASSWORD) instanceof UserInfoActivity);
		orgs = DataSupport.findAll(HistoryOrgBean.class);
		assertEquals(1, orgs.size());
		assertTrue((Long) ReflectionHelpers.getField(orgs.get(0), "createTime") > first);
		assertEquals("u2", DataSupport.findLast(UserBean.class).getMy_id());
		assertEquals(1, DataSupport.findAll(UserBean.class).size());
	}

	@Test
	public void loginAnswerWithSkinUrlButNoSkinNameOpensTheMainScreen() throws Exception {
		LoginActivity login = launch();
		answerAll("{\"my_id\":\"u1\",\"skin_url\":\"http://127.0.0.1/skin\"}");
		((EditText) login.findViewById(R.id.user_account_edit)).setText(DEMO);
		((EditText) login.findViewById(R.id.user_password_edit)).setText(PASSWORD);
		click(login, R.id.loginBtn);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("http://127.0.0.1/skin/android.apk", DataSupport.findLast(UserBean.class).getSkin_url());
	}

	@Test
	public void loginBeforeTheConfigurationWasStoredAndAgainAsAnotherUser() throws Exception {
		// The server is down while the login screen starts, so no configuration is stored. It
		// comes back before the login tap.
		server.stop();
		LoginActivity login = launch();
		startServer();
		((EditText) login.findViewById(R.id.user_account_edit)).setText(DEMO);
		((EditText) login.findViewById(R.id.user_password_edit)).setText(PASSWORD);
		click(login, R.id.loginBtn);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		// With no configuration the Referer header is left empty, only the CRLF remaining. Logging
		// in as wanghua then sets it to the east host.
		assertEquals("Referer:\r\n", ZXYApplication.getReferer());
		assertEquals("\r\n", ZXYApplication.getRefererValue());
		login("wanghua", PASSWORD);
		assertEquals("Referer:http://east.example.com/\r\n", ZXYApplication.getReferer());
		assertEquals("http://east.example.com/\r\n", ZXYApplication.getRefererValue());
	}

	@Test
	public void refusedLoginsShowTheirMessageAndStay() throws Exception {
		LoginActivity login = launch();
		EditText account = (EditText) login.findViewById(R.id.user_account_edit);
		EditText password = (EditText) login.findViewById(R.id.user_password_edit);
		// Each empty field is refused by a toast checked without waiting. A wrong password is
		// refused by the server, so that toast is awaited.
		click(login, R.id.loginBtn);
		assertEquals("请输入账号", toast());
		account.setText(DEMO);
		click(login, R.id.loginBtn);
		assertEquals("请输入密码", toast());
		password.setText("654321");
		click(login, R.id.loginBtn);
		waitFor(() -> "用户名或密码错误".equals(toast()));
		password.setText(PASSWORD);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is marked disconnected, so the tap fails at once with the network
		// toast. After settling, no activity has been started, the screen stays open and no user
		// is stored.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		click(login, R.id.loginBtn);
		assertEquals("网络连接失败，请检查网络", toast());
		settle();
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertNull(DataSupport.findLast(UserBean.class));
	}
}
