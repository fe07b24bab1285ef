/*
 * Checks that starting the app as the launcher does lands on the login screen with the login,
 * account, password, register and find-password views visible, and with a site address beginning
 * with http stored. It then walks the visible view tree, prints each text, hint or named image,
 * and asserts that the login button's text is in that printout.
 */
package com.pelvolix.mlds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.view.LoginActivity;
import com.pelvolix.mlds.component.db.preferences.PreferencesDB;

import org.junit.Test;

/** The app starts from the launcher on the login screen (issue 2); prints what the screen shows. */
public class LaunchTest extends AppTestCase {

	@Test
	public void launcherShowsTheLoginScreen() throws Exception {
		LoginActivity login = launch();
		for (int id : new int[] { R.id.login, R.id.user_account_edit, R.id.user_password_edit, R.id.loginBtn,
				R.id.tv_register, R.id.tv_findpwd }) {
			assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
		}
		assertTrue(PreferencesDB.getInstance().getMlds().startsWith("http"));
		StringBuilder screen = new StringBuilder();
		print(login.getWindow().getDecorView(), screen);
		System.out.println("Login screen shows:\n" + screen);
		assertTrue(screen.toString().contains(((TextView) login.findViewById(R.id.loginBtn)).getText()));
	}

	private static void print(View view, StringBuilder out) {
		// An invisible or gone view is skipped together with its whole subtree. A text view with
		// empty text prints its hint in parentheses, so an empty field with hint h shows as
		// "EditText: (h)".
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ImageView && view.getId() != View.NO_ID) {
			out.append("ImageView: ").append(view.getResources().getResourceEntryName(view.getId())).append('\n');
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			out.append(view.getClass().getSimpleName()).append(": ")
					.append(text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")").append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
