/*
 * Exercises registration and user-info forms through their picker dialogs and toasts against a
 * fake server. One test fills the one-page form, one the three-step wizard, and one completes the
 * info of a new account and checks it is shown again on reopening. Two tests aim at loading: the
 * rank row asks again after a failed start, and organisation lists asked for again appear only
 * once on each form. Each submit is checked against the validation toast expected at that step, so
 * the tests also pin the order of checks. pick() always acts on the latest dialog, so each tap
 * that opens a picker must come right before it.
 */
package com.pelvolix.mlds.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvolix.mlds.AppTestCase;
import com.pelvolix.mlds.business.main.R;
import com.pelvolix.mlds.business.main.view.LoginActivity;
import com.pelvolix.mlds.business.main.view.MainActivity;
import com.pelvolix.mlds.business.main.view.RegisterActivity;
import com.pelvolix.mlds.business.main.view.RegisterNewActivity;
import com.pelvolix.mlds.business.main.view.UserInfoActivity;
import com.pelvolix.mlds.common.base.bean.UserBean;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 5, jobs 3, 4 and 6: registering on one page, with the three-step wizard, and completing the user info. */
public class RegisterTest extends AppTestCase {

	@Test
	public void registerOnOnePage() throws Exception {
		LoginActivity login = launch();
		click(login, R.id.tv_register);
		RegisterNewActivity reg = next(login, RegisterNewActivity.class);
		// Taps only begin once tv_rank has a click listener.
		waitFor(() -> reg.findViewById(R.id.tv_rank).hasOnClickListeners());
		// The organisation is checked first, and the second level can't be opened before the
		// first.
		submitExpecting(reg, R.id.btn_opt, "请选择机构");
		submitExpecting(reg, R.id.ll_org_two, "请先选择上一级机构");
		click(reg, R.id.ll_org_one);
		// Index 1 on the first level, then index 0 on the second. tv_org_one then shows the
		// first-level name.
		pick(R.id.options1, 1);
		click(reg, R.id.ll_org_two);
		pick(R.id.options1, 0);
		assertEquals("华东分公司", text(reg, R.id.tv_org_one));
		submitExpecting(reg, R.id.btn_opt, "请输入姓名");
		set(reg, R.id.et_name, "孙新");
		submitExpecting(reg, R.id.tv_request_code, "请输入正确的手机号");
		submitExpecting(reg, R.id.btn_opt, "请选择出生日期");
		click(reg, R.id.ll_birth_date);
		// Only the year wheel is set, so the date reads 1995-01-01 with month and day left at 01.
		pick(R.id.year, 1995);
		assertEquals("1995-01-01", text(reg, R.id.tv_birth_date));
		submitExpecting(reg, R.id.btn_opt, "请输入正确的手机号");
		set(reg, R.id.et_phone, "13912345678");
		click(reg, R.id.tv_request_code);
		waitFor(() -> "验证码已发送".equals(toast()));
		assertFalse(reg.findViewById(R.id.tv_request_code).isEnabled());
		// After sending, the code button is disabled and counts down. The pattern accepts 110 to
		// 119 seconds left.
		waitFor(() -> text(reg, R.id.tv_request_code).matches("11\\d秒后重新获取"));
		submitExpecting(reg, R.id.btn_opt, "请输入验证码");
		String code = server.lastCode("13912345678");
		set(reg, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		submitExpecting(reg, R.id.btn_opt, "请选择职级");
		click(reg, R.id.tv_rank);
		pick(R.id.options1, 2);
		submitExpecting(reg, R.id.btn_opt, "请选择学历");
		click(reg, R.id.tv_education);
		pick(R.id.options1, 1);
		set(reg, R.id.et_phone, "13800000001");
		click(reg, R.id.btn_opt);
		waitFor(() -> "该手机号已注册".equals(toast()));
		set(reg, R.id.et_phone, "13912345678");
		click(reg, R.id.btn_opt);
		waitFor(() -> "验证码错误".equals(toast()));
		set(reg, R.id.et_code, code);
		click(reg, R.id.btn_opt);
		waitFor(() -> "注册成功".equals(toast()));
		assertTrue(reg.isFinishing());
		// The account then logs in with the last six digits of its phone as password: 13912345678
		// with 345678.
		assertTrue(login("13912345678", "345678") instanceof MainActivity);
		assertEquals("孙新", DataSupport.findLast(UserBean.class).getUser_name());
	}

	@Test
	public void registerWithTheWizard() throws Exception {
		RegisterActivity first = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		waitFor(() -> first.findViewById(R.id.tv_rank).hasOnClickListeners());
		submitExpecting(first, R.id.btn_next1, "请选择机构");
		click(first, R.id.tv_org_type);
		pick(R.id.options1, 0);
		click(first, R.id.tv_org_one);
		pick(R.id.options1, 1);
		// btn_clean restarts the form. A new RegisterActivity opens with empty organisation
		// fields, and the old one finishes.
		click(first, R.id.btn_clean);
		RegisterActivity reg = next(first, RegisterActivity.class);
		assertTrue(first.isFinishing());
		assertEquals("", text(reg, R.id.tv_org_type));
		assertEquals("", text(reg, R.id.tv_org_one));
		submitExpecting(reg, R.id.tv_org_one, "请先选择上一级机构");
		click(reg, R.id.tv_org_type);
		pick(R.id.options1, 1);
		// Type index 1 shows the tv_org_other row, which must then be chosen before step one
		// passes.
		assertEquals(View.VISIBLE, reg.findViewById(R.id.tv_org_other).getVisibility());
		submitExpecting(reg, R.id.btn_next1, "请选择机构");
		click(reg, R.id.tv_org_other);
		pick(R.id.options1, 1);
		click(reg, R.id.btn_next1);
		// Passing step one shows ll_info, the second step.
		assertEquals(View.VISIBLE, reg.findViewById(R.id.ll_info).getVisibility());

		submitExpecting(reg, R.id.btn_next2, "请输入正确的身份证号");
		set(reg, R.id.et_id_number, "11010119900101123X");
		set(reg, R.id.et_name, "周文");
		click(reg, R.id.tv_birth);
		pick(R.id.year, 1990);
		set(reg, R.id.et_phone, "13912340000");
		click(reg, R.id.tv_request_code);
		waitFor(() -> "验证码已发送".equals(toast()));
		set(reg, R.id.et_code, server.lastCode("13912340000"));
		submitExpecting(reg, R.id.btn_next2, "请输入正确的邮箱");
		set(reg, R.id.et_email, "demo@example.com");
		click(reg, R.id.btn_next2);
		// A registered e-mail keeps step three (ll_extra) hidden, while a new one reveals it.
		waitFor(() -> "该邮箱已注册".equals(toast()));
		assertEquals(View.GONE, reg.findViewById(R.id.ll_extra).getVisibility());
		set(reg, R.id.et_email, "zhouwen@example.com");
		click(reg, R.id.btn_next2);
		waitFor(() -> reg.findViewById(R.id.ll_extra).getVisibility() == View.VISIBLE);

		submitExpecting(reg, R.id.btn_finish, "请选择职级");
		click(reg, R.id.tv_rank);
		pick(R.id.options1, 0);
		click(reg, R.id.tv_education);
		pick(R.id.options1, 2);
		click(reg, R.id.btn_finish);
		// Finishing shows the footer and hides the header. Login then uses the last six phone
		// digits, 340000.
		waitFor(() -> reg.findViewById(R.id.ll_register_foot).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, reg.findViewById(R.id.ll_register_head).getVisibility());
		assertTrue(login("13912340000", "340000") instanceof MainActivity);
	}

	@Test
	public void completeUserInfoOnce() throws Exception {
		UserInfoActivity info = (UserInfoActivity) login("newbie", PASSWORD);
		waitFor(() -> info.findViewById(R.id.tv_rank).hasOnClickListeners());
		// The first gender is checked by default and is kept after saving.
		assertTrue(((RadioButton) info.findViewById(R.id.rb_gender1)).isChecked());
		submitExpecting(info, R.id.btn_opt, "请选择机构");
		click(info, R.id.ll_org_type);
		pick(R.id.options1, 0);
		click(info, R.id.ll_org_one);
		pick(R.id.options1, 0);
		click(info, R.id.ll_org_two);
		pick(R.id.options1, 1);
		submitExpecting(info, R.id.btn_opt, "请选择出生日期");
		click(info, R.id.ll_birth_date);
		pick(R.id.year, 1988);
		submitExpecting(info, R.id.btn_opt, "请选择职级");
		click(info, R.id.ll_rank);
		pick(R.id.options1, 1);
		submitExpecting(info, R.id.btn_opt, "请选择学历");
		click(info, R.id.ll_education);
		pick(R.id.options1, 2);
		click(info, R.id.btn_opt);
		waitFor(() -> "保存成功".equals(toast()));
		assertTrue(info.isFinishing());

		// Once the info is saved, newbie logs in straight to MainActivity. Reopening the form with
		// the stored UserBean must show every chosen value.
		assertTrue(login("newbie", PASSWORD) instanceof MainActivity);
		UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
						.putExtra("serializeEntity", DataSupport.findLast(UserBean.class))).setup().get();
		waitFor(() -> "主管".equals(text(again, R.id.tv_rank)));
		assertEquals("本系统机构", text(again, R.id.tv_org_type));
		assertEquals("集团总部", text(again, R.id.tv_org_one));
		assertEquals("信息技术部", text(again, R.id.tv_org_two));
		assertEquals("1988-01-01", text(again, R.id.tv_birth_date));
		assertEquals("硕士", text(again, R.id.tv_education));
		assertTrue(((RadioButton) again.findViewById(R.id.rb_gender1)).isChecked());
	}

	@Test
	public void rankRowAsksAgainForTheExtraInfo() throws Exception {
		// The server is down while the form starts, so its loading fails with a toast. Tapping
		// ll_rank after the restart must ask again and set the listener.
		server.stop();
		RegisterNewActivity reg = Robolectric.buildActivity(RegisterNewActivity.class).setup().get();
		waitFor(() -> "请求失败，请稍后再试".equals(toast()));
		startServer();
		click(reg, R.id.ll_rank);
		waitFor(() -> reg.findViewById(R.id.tv_rank).hasOnClickListeners());
	}

	@Test
	public void organisationsAskedAgainShowOnce() throws Exception {
		// The answer has one first-level organisation with no second level and no other
		// organisations.
		answerAll("{\"one\":[{\"my_id\":\"o1\",\"name\":\"集团总部\",\"two\":[]}],\"others\":[]}");
		askAgainThenOpen(2, 1, "集团总部");
	}

	@Test
	public void otherOrganisationsAskedAgainShowOnce() throws Exception {
		answerAll("{\"one\":[],\"others\":[{\"my_id\":\"o91\",\"name\":\"合作单位\"}]}");
		askAgainThenOpen(1, 2, "合作单位");
	}

	/** On each organisation form: taps row `empty` (1 first level, 2 other), whose list is empty, then opens `full`. */
	@SuppressWarnings("unchecked")
	private static void askAgainThenOpen(int empty, int full, String name) throws Exception {
		// Pages and rows pair up by i / 2: the first two forms use ll_ rows, the wizard uses tv_
		// rows. Example: with empty 2 and full 1, type index 1 is picked, the empty other row is
		// tapped, then type index 0 is picked and the first-level row must list only its one name.
		Class<?>[] pages = { RegisterNewActivity.class, UserInfoActivity.class, RegisterActivity.class };
		int[][] rows = { { R.id.ll_org_type, R.id.ll_org_one, R.id.ll_org_other },
				{ R.id.tv_org_type, R.id.tv_org_one, R.id.tv_org_other } };
		for (int i = 0; i < pages.length; i++) {
			Activity page = Robolectric.buildActivity((Class<? extends Activity>) pages[i]).setup().get();
			int[] row = rows[i / 2];
			waitFor(() -> page.findViewById(R.id.tv_rank).hasOnClickListeners());
			click(page, row[0]);
			pick(R.id.options1, empty - 1);
			click(page, row[empty]);
			// Tapping the empty row must end with no dialog showing before the type is picked
			// again.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			click(page, row[0]);
			pick(R.id.options1, full - 1);
			click(page, row[full]);
			assertArrayEquals(new String[] { name },
					((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.options1)).getDisplayedValues());
		}
	}

	/** Sets the wheel of the picker shown last and confirms it. */
	private static void pick(int wheel, int value) {
		// Acts on the latest dialog, so it must follow the tap that opened the picker. tv_finish
		// confirms the value set on the wheel.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((NumberPicker) dialog.findViewById(wheel)).setValue(value);
		dialog.findViewById(R.id.tv_finish).performClick();
	}

	/**
	 * The toast is asserted without waiting, so only checks that answer before any request can be
	 * tested this way.
	 */
	private static void submitExpecting(Activity activity, int button, String hint) {
		click(activity, button);
		assertEquals(hint, toast());
	}

	/**
	 * Package-visible so FindPasswordTest can import it.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void set(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}
}
