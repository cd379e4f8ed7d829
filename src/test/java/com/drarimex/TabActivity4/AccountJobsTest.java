/*
 * Tests the account flows reached from the Me tab: logging in, registering with an SMS code,
 * resetting a password, logging out, and which Me tab entries need a login. setUp starts the
 * helper's backend and clears the app's static code-button timestamp, so each test can ask for a
 * code; tearDown stops the backend. The static helpers type into fields, tap and wait, and read
 * texts, drawables and toasts. submit fills a form in the order of an ids array and returns the
 * latest toast. askCode waits for the code button's countdown and then reads the code the server
 * recorded for that phone and kind. The rows of CHECKS are reused by both the register and the
 * reset screens.
 */
package com.drarimex.TabActivity4;

import static com.drarimex.AppTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarimex.MainTabActivity;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Jobs A1-A5 of shared/JOBS.md: log in, register, reset the password, log out, the Me tab's header and gating. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * U1 is the seed user's phone; NEW is a phone that is not registered, used for registration.
	 */
	static final String U1 = "13800000001", NEW = "13900000009";

	@Before
	public void setUp() throws Exception {
		startBackend();
		unlockCodeButtons();
	}

	/** The code button's countdown start is a static of the app: a code asked for earlier must not lock it. */
	static void unlockCodeButtons() throws Exception {
		// mCodes is a static long, so setLong with a null target writes it directly; setting it to
		// 0 leaves no earlier request to keep the button locked.
		Field f = PublicDataApplication.class.getDeclaredField("mCodes");
		f.setAccessible(true);
		f.setLong(null, 0);
	}

	@After
	public void tearDown() {
		stopBackend();
	}

	/** Opens the main screen (logged in as the seed user with that phone, if any) and taps its tab 4, "Me". */
	static MainTabActivity me(String phone) throws Exception {
		// A null phone leaves the app logged out; otherwise loginAs signs in with the seed
		// password 123456.
		MainTabActivity main = phone == null ? open(MainTabActivity.class) : loginAs(phone, "123456");
		return tap(main, R.id.MainTabLinearLayout4);
	}

	/**
	 * Returns its argument so calls can be nested, as in next(tap(main, id)).
	 */
	static <T extends Activity> T tap(T a, int id) throws Exception {
		a.findViewById(id).performClick();
		waitForServer();
		return a;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int image(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Fills phone, code and both passwords (ids in that order), taps the button and returns the toast. */
	static String submit(Activity a, int[] ids, int button, String... values) throws Exception {
		// values drives the loop, so it may be shorter than ids; if it were longer than ids,
		// ArrayIndexOutOfBoundsException would be thrown.
		for (int i = 0; i < values.length; i++) {
			type(a, ids[i], values[i]);
		}
		// Returning the latest toast means that a check which shows no toast of its own would
		// return the toast shown before it.
		tap(a, button);
		return toast();
	}

	/** Asks for an SMS code with the screen's code button; the button then counts down from 300 s. */
	static String askCode(Activity a, int phoneEdit, int button, String phone, String type) throws Exception {
		type(a, phoneEdit, phone);
		// Once a phone is typed the button must be enabled; on the register screen it starts
		// disabled.
		assertTrue(a.findViewById(button).isEnabled());
		tap(a, button);
		// Polls at most 40 times, 50 ms apart (about 2 s), until the label ends in "s", calling
		// waitForServer each round so the timer's update reaches the view.
		for (int i = 0; i < 40 && !text(a, button).endsWith("s"); i++) {
			Thread.sleep(50); // the countdown ticks on a timer thread
			waitForServer();
		}
		// The label must read 300s or 290s to 299s, which places it in the first ten seconds of a
		// 300 s countdown, and the button stays disabled meanwhile.
		assertTrue(text(a, button).matches("(300|29\\d)s"));
		assertFalse(a.findViewById(button).isEnabled());
		// type is the code kind recorded by the server: "0" for registration, "1" for a reset in
		// these tests.
		return server.lastCode(phone, type);
	}

	static Activity loginScreen(MainTabActivity main) throws Exception {
		// Tapping the user photo while logged out starts the login screen, which next returns.
		return next(tap(main, R.id.MainTab4_UserPhotoLinearLayout));
	}

	/**
	 * The ids are listed in the order submit types its values: phone and then password for login;
	 * phone, code, password and password again for register.
	 */
	static final int[] LOGIN = {R.id.Login_MobileEdit, R.id.Login_PassEdit};
	static final int[] REGISTER = {R.id.LoginRegister_MobileEdit, R.id.LoginRegister_CodeEdit, R.id.LoginRegister_Pass1Edit, R.id.LoginRegister_Pass2Edit};
	/** Phone, code, password, password again, and the message the register and reset screens give. */
	static final String[][] CHECKS = {{"", "123456", "abc123", "abc123", "手机号不能为空！"}, {"1380000000", "123456", "abc123", "abc123", "手机号应为11位！"},
			{U1, "", "abc123", "abc123", "验证码不能为空！"}, {U1, "12345", "abc123", "abc123", "验证码应为6位！"},
			{U1, "123456", "", "abc123", "密码一不能为空！"}, {U1, "123456", "abc12", "abc123", "密码一不能少于6位！"},
			{U1, "123456", "abc123", "", "密码二不能为空！"}, {U1, "123456", "abc123", "abc12", "密码二不能少于6位！"},
			{U1, "123456", "abc123", "abc124", "两次密码输入不一致，请检查！"}};
	/**
	 * RESET keeps the same order as REGISTER, so every CHECKS row fits both screens.
	 */
	static final int[] RESET = {R.id.LoginReset_MobileEdit, R.id.LoginReset_CodeEdit, R.id.LoginReset_Pass1Edit, R.id.LoginReset_Pass2Edit};

	@Test
	public void logInFromTheMeTab() throws Exception {
		// A successful login finishes the login screen and updates the Me tab in place: the name,
		// the logout label, the coupon and tab red dots, and the stored account phone.
		MainTabActivity main = me(null);
		Activity login = loginScreen(main);
		assertEquals("登录成功", submit(login, LOGIN, R.id.Login_LoginButton, U1, "123456"));
		assertTrue(login.isFinishing());
		assertEquals("张同学", text(main, R.id.MainTab4_Name));
		assertEquals("注销", text(main, R.id.MineUserMain_Text23));
		assertEquals(R.drawable.main4_coupon_redpoint, image(main, R.id.MainTab4_Banner_ImageVIew1));
		assertEquals(R.drawable.main_tab_imagebtn_facus_4_redpoint, image(main, R.id.MainTabBtn4));
		assertEquals(U1, PublicDataApplication.getInstance().GetBootInfo(PublicDataApplication.ACCOUNT_KEY));
	}

	@Test
	public void logInChecksItsFieldsAndShowsAWrongPassword() throws Exception {
		Activity login = loginScreen(me(null));
		// The cases run in turn on the same screen: an empty phone, a 10-digit phone, an empty
		// password, a 5-character password, and then a wrong password. None of them finishes the
		// screen or stores a user.
		String[][] cases = {{"", "123456", "手机号不能为空！"}, {"1380000000", "123456", "手机号应为11位！"},
				{U1, "", "密码不能为空！"}, {U1, "12345", "密码不能少于6位！"}, {U1, "654321", "密码错误"}};
		for (String[] c : cases) {
			assertEquals(c[2], submit(login, LOGIN, R.id.Login_LoginButton, c[0], c[1]));
		}
		assertFalse(login.isFinishing());
		assertNull(PublicDataApplication.getInstance().GetUserInfo());
	}

	@Test
	public void registerWithAnSmsCodeThenBeLoggedIn() throws Exception {
		MainTabActivity main = me(null);
		Activity login = loginScreen(main);
		Activity reg = next(tap(login, R.id.Login_RegisterButton));
		// The code button stays disabled until a phone is typed.
		assertFalse(reg.findViewById(R.id.LoginRegister_CodeButton).isEnabled());
		String code = askCode(reg, R.id.LoginRegister_MobileEdit, R.id.LoginRegister_CodeButton, NEW, "0");
		assertEquals("注册成功", submit(reg, REGISTER, R.id.LoginRegister_RegisterButton, NEW, code, "abc123", "abc123"));
		assertTrue(reg.isFinishing());
		// The register screen's result is handed to the login screen by hand; the login screen
		// then finishes as well, and the Me tab shows the new phone in place of a name.
		shadowOf(login).receiveResult(reg.getIntent(), shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		waitForServer();
		assertTrue(login.isFinishing());
		assertEquals(NEW, text(main, R.id.MainTab4_Name)); // no name yet: the phone
		// After registering, the typed password is what ends up stored as the boot password.
		assertEquals("abc123", PublicDataApplication.getInstance().GetBootInfo(PublicDataApplication.PASSWORD_KEY));
	}

	@Test
	public void registerChecksItsFields() throws Exception {
		Activity reg = next(tap(loginScreen(me(null)), R.id.Login_RegisterButton));
		// Each row breaks exactly one rule while its other fields are valid, so each message comes
		// from a single check.
		for (String[] c : CHECKS) {
			assertEquals(c[4], submit(reg, REGISTER, R.id.LoginRegister_RegisterButton, c[0], c[1], c[2], c[3]));
		}
		((CheckBox) reg.findViewById(R.id.LoginRegister_RegCheckBox)).setChecked(false); // the service agreement
		// Unchecking the service-agreement box must disable the register button.
		assertFalse(reg.findViewById(R.id.LoginRegister_RegisterButton).isEnabled());
	}

	@Test
	public void registerRefusesATakenPhoneAndAWrongCode() throws Exception {
		Activity reg = next(tap(loginScreen(me(null)), R.id.Login_RegisterButton));
		type(reg, R.id.LoginRegister_MobileEdit, U1);
		// Asking for a code for an already registered phone is refused with a toast before askCode
		// asks again for NEW.
		tap(reg, R.id.LoginRegister_CodeButton);
		assertEquals("该手机号已注册", toast());
		String code = askCode(reg, R.id.LoginRegister_MobileEdit, R.id.LoginRegister_CodeButton, NEW, "0");
		// wrong always differs from the real code: it is 000000, or 000001 when the real code is
		// 000000.
		String wrong = code.equals("000000") ? "000001" : "000000";
		assertEquals("验证码错误", submit(reg, REGISTER, R.id.LoginRegister_RegisterButton, NEW, wrong, "abc123", "abc123"));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void resetAForgottenPasswordThenLogInWithTheNewOne() throws Exception {
		Activity login = loginScreen(me(null));
		Activity reset = next(tap(login, R.id.Login_ResetButton));
		// Kind "1" asks for a reset code. After the reset the screen finishes, the old password is
		// refused and the new one logs in.
		String code = askCode(reset, R.id.LoginReset_MobileEdit, R.id.LoginReset_CodeButton, U1, "1");
		assertEquals("密码重置成功", submit(reset, RESET, R.id.LoginReset_LoginButton, U1, code, "newpass1", "newpass1"));
		assertTrue(reset.isFinishing());
		assertEquals("密码错误", submit(login, LOGIN, R.id.Login_LoginButton, U1, "123456"));
		assertEquals("登录成功", submit(login, LOGIN, R.id.Login_LoginButton, U1, "newpass1"));
	}

	@Test
	public void resetChecksItsFieldsAndTheCode() throws Exception {
		Activity reset = next(tap(loginScreen(me(null)), R.id.Login_ResetButton));
		// Asking for a reset code for a phone that is not registered is refused.
		type(reset, R.id.LoginReset_MobileEdit, NEW);
		tap(reset, R.id.LoginReset_CodeButton);
		assertEquals("用户不存在", toast());
		for (String[] c : CHECKS) {
			assertEquals(c[4], submit(reset, RESET, R.id.LoginReset_LoginButton, c[0], c[1], c[2], c[3]));
		}
		// With every field valid but a code that was never sent to U1, the server's wrong-code
		// message comes back.
		assertEquals("验证码错误", submit(reset, RESET, R.id.LoginReset_LoginButton, U1, "123456", "abc123", "abc123"));
	}

	/** Register, reset and log in send the password whole, "&" and all: its part before the "&" does not log in. */
	@Test
	public void aPasswordWithAnAmpersandOnlyMatchesItselfWhole() throws Exception {
		Activity login = loginScreen(me(null));
		Activity reg = next(tap(login, R.id.Login_RegisterButton));
		String code = askCode(reg, R.id.LoginRegister_MobileEdit, R.id.LoginRegister_CodeButton, NEW, "0");
		assertEquals("注册成功", submit(reg, REGISTER, R.id.LoginRegister_RegisterButton, NEW, code, "abc&1234", "abc&1234"));
		// A password with the same part before the & but a different ending is refused, so the
		// whole string is compared.
		assertEquals("密码错误", submit(login, LOGIN, R.id.Login_LoginButton, NEW, "abc&5678"));
		// The registration code started the static countdown, so it is cleared again before the
		// reset screen's button is used.
		unlockCodeButtons();
		Activity reset = next(tap(login, R.id.Login_ResetButton));
		code = askCode(reset, R.id.LoginReset_MobileEdit, R.id.LoginReset_CodeButton, NEW, "1");
		assertEquals("密码重置成功", submit(reset, RESET, R.id.LoginReset_LoginButton, NEW, code, "xyz&1234", "xyz&1234"));
		assertEquals("密码错误", submit(login, LOGIN, R.id.Login_LoginButton, NEW, "xyz&5678"));
		assertEquals("登录成功", submit(login, LOGIN, R.id.Login_LoginButton, NEW, "xyz&1234"));
	}

	@Test
	public void logOutAfterConfirming() throws Exception {
		// me(U1) logs in first, so the Me tab opens with the user's header filled in.
		MainTabActivity main = me(U1);
		assertEquals("张同学", text(main, R.id.MainTab4_Name));
		tap(main, R.id.MineUserMain_RelativeLayout23);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The logout row asks for confirmation in an AlertDialog, and the user is logged out only
		// after the positive button is clicked.
		assertEquals("确定退出登录吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForServer();
		// Logging out clears the in-memory user and sets both boot values to empty strings; the
		// header, the row label and both red dots return to their logged-out state.
		assertNull(PublicDataApplication.getInstance().GetUserInfo());
		assertEquals("", PublicDataApplication.getInstance().GetBootInfo(PublicDataApplication.ACCOUNT_KEY));
		assertEquals("", PublicDataApplication.getInstance().GetBootInfo(PublicDataApplication.PASSWORD_KEY));
		assertEquals("点击头像登录", text(main, R.id.MainTab4_Name));
		assertEquals("登录", text(main, R.id.MineUserMain_Text23));
		assertEquals(R.drawable.main4_coupon, image(main, R.id.MainTab4_Banner_ImageVIew1));
		assertEquals(R.drawable.main_tab_imagebtn_facus_4, image(main, R.id.MainTabBtn4));
	}

	@Test
	public void closingTheMainScreenUnregistersTheMeTabReceivers() throws Exception {
		MainTabActivity main = me(U1);
		// After destroy, no receiver for the login-state or new-user action may have a class name
		// starting with MainTabActivity4's, which also covers its nested classes such as
		// MainTabActivity4$1.
		destroy(main);
		for (String action : new String[] {PublicDataApplication.UserLoginState, PublicDataApplication.UserNewState}) {
			for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action))) {
				assertFalse(r.getClass().getName(), r.getClass().getName().startsWith(MainTabActivity4.class.getName()));
			}
		}
	}

	@Test
	public void meTabEntriesNeedALogin() throws Exception {
		MainTabActivity main = me(null);
		assertEquals("点击头像登录", text(main, R.id.MainTab4_Name));
		// While logged out, each gated entry (the header, both banner buttons, four rows and the
		// logout row) must start LoginActivity. getNextStartedActivity consumes each start, so
		// each tap is checked on its own.
		int[] gated = {R.id.MainTab4_UserPhotoLinearLayout, R.id.MainTab4_Banner_Button1, R.id.MainTab4_Banner_Button2,
				R.id.MineUserMain_RelativeLayout10, R.id.MineUserMain_RelativeLayout11, R.id.MineUserMain_RelativeLayout12,
				R.id.MineUserMain_RelativeLayout001, R.id.MineUserMain_RelativeLayout23};
		for (int id : gated) {
			tap(main, id);
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
