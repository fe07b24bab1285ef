/*
 * Walks the recover-password flow from the login screen. An unknown account is refused. An account
 * with only a phone number goes straight to the phone form, while the demo account gets a choice
 * and takes the e-mail way. The code is then requested, rejected when wrong, and accepted when it
 * matches the one the fake server recorded. The new password must be entered twice, identically.
 * Finally the intent back to the login screen is delivered to the existing LoginActivity, which
 * must then log in with the new password.
 */
package com.pelvolix.mlds.main;

import static com.pelvolix.mlds.main.RegisterTest.set;
import static com.pelvolix.mlds.main.RegisterTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pelvolix.mlds.AppTestCase;
import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.view.ChoiceFindPswWayActivity;
import com.pelvolix.mlds.business.main.view.FindPasswordActivity;
import com.pelvolix.mlds.business.main.view.InputAccoutMsgActivity;
import com.pelvolix.mlds.business.main.view.LoginActivity;
import com.pelvolix.mlds.business.main.view.MainActivity;

import org.junit.Test;

/** Issue 5, job 5: find the password by phone or e-mail code, then log in with the new one. */
public class FindPasswordTest extends AppTestCase {

	@Test
	public void resetPasswordByEmailAndLogIn() throws Exception {
		LoginActivity login = launch();
		click(login, R.id.tv_findpwd);
		InputAccoutMsgActivity input = next(login, InputAccoutMsgActivity.class);
		// The organisation field comes prefilled with the site name stored when the login screen
		// started.
		assertEquals("示范培训学院", ((EditText) input.findViewById(R.id.orgEdit)).getText().toString());
		click(input, R.id.btn_next);
		assertEquals("请输入账号", toast());
		EditText account = (EditText) input.findViewById(R.id.accountEdit);
		account.setText("nobody");
		click(input, R.id.btn_next);
		waitFor(() -> "账号不存在".equals(toast()));
		// newbie gets no choice screen. Its intent is FindPasswordActivity, aimed at the phone
		// number.
		account.setText("newbie");
		click(input, R.id.btn_next);
		waitFor(() -> shadowOf(input).peekNextStartedActivity() != null);
		FindPasswordActivity byPhone = next(input, FindPasswordActivity.class);
		assertEquals("验证码将发送至：13800000002", text(byPhone, R.id.tv_find_target));

		account.setText(DEMO);
		click(input, R.id.btn_next);
		waitFor(() -> shadowOf(input).peekNextStartedActivity() != null);
		ChoiceFindPswWayActivity choice = next(input, ChoiceFindPswWayActivity.class);
		click(choice, R.id.btn_email_way);
		FindPasswordActivity find = next(choice, FindPasswordActivity.class);
		assertEquals("验证码将发送至：demo@example.com", text(find, R.id.tv_find_target));
		click(find, R.id.tv_request_code);
		waitFor(() -> "验证码已发送".equals(toast()));
		click(find, R.id.btn_next);
		assertEquals("请输入验证码", toast());
		// lastCode gives the code the server sent. The wrong code is picked so it can never equal
		// the real one: 000000 unless the real code is 000000, in which case 111111.
		String code = server.lastCode("demo@example.com");
		set(find, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		click(find, R.id.btn_next);
		waitFor(() -> "验证码错误".equals(toast()));
		set(find, R.id.et_code, code);
		click(find, R.id.btn_next);
		waitFor(() -> find.findViewById(R.id.ll_new_psw).getVisibility() == View.VISIBLE);
		click(find, R.id.btn_finish);
		assertEquals("请输入新密码", toast());
		set(find, R.id.et_new_psw, "abc123");
		set(find, R.id.et_confirm_psw, "abc124");
		click(find, R.id.btn_finish);
		assertEquals("两次输入的密码不一致", toast());
		set(find, R.id.et_confirm_psw, "abc123");
		click(find, R.id.btn_finish);
		waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);

		// The finish intent targets LoginActivity. Delivering it as a new intent to the open login
		// screen must fill in the account and the new password, and logging in with them reaches
		// MainActivity.
		Intent back = shadowOf(find).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(login, back);
		assertEquals(DEMO, text(login, R.id.user_account_edit));
		assertEquals("abc123", text(login, R.id.user_password_edit));
		click(login, R.id.loginBtn);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
