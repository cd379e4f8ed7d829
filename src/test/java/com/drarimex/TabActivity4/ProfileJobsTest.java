/*
 * Robolectric tests that drive the profile screen, its edit screens, and the settings, about and
 * feedback screens against a backend started before each test and stopped after it. Each test taps
 * its way from the main tab to a screen, then checks texts, toasts, started intents or decoded QR
 * images. When an edit screen closes, back hands its result to the profile so the profile shows
 * the new value. qr reads a rendered QR bitmap with ZXing, and rows flattens the feedback list
 * into one string that a single assertion can compare.
 */
package com.drarimex.TabActivity4;

import static com.drarimex.AppTestHelper.*;
import static com.drarimex.TabActivity4.AccountJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarimex.MainTabActivity;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs A6-A13 of shared/JOBS.md: the profile and its edits, settings, about, feedback. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	/**
	 * The address returned by startBackend; tests prefix it to expected image, APK and web-page
	 * URLs.
	 */
	String base;

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so every screen opened in a test has a server to load from.
		base = startBackend();
	}

	@After
	public void tearDown() {
		stopBackend();
	}

	/** The text a QR code image holds. */
	static String qr(Activity a, int id) throws Exception {
		// The ImageView's drawable must be a BitmapDrawable; any other drawable makes this cast
		// throw and the test fail.
		Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
		// One int per pixel in row-major order, so a 200×200 image needs 40000 entries.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// The ARGB pixels become luminance, HybridBinarizer turns them black and white, and
		// QRCodeReader decodes the result; if no code is found, decode throws and the test fails.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	/** Opens the profile from the Me tab's avatar. */
	static Activity profile(MainTabActivity main) throws Exception {
		return next(tap(main, R.id.MainTab4_UserPhotoLinearLayout));
	}

	/** Hands an edit screen's result back to the profile, as Android does when it closes. */
	static void back(Activity profile, Activity edit) throws Exception {
		// The edit screen must already have called finish; otherwise the test stops here before
		// any result is delivered.
		assertTrue(edit.isFinishing());
		// The edit screen's own start intent is passed as the request, so the profile receives the
		// result code and data that the edit screen set, as it would after a real close.
		shadowOf(profile).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// The profile may call the server when it gets the result; the assertions that follow need
		// that call finished.
		waitForServer();
	}

	@Test
	public void profileShowsTheUserAndAQrCodeOfItsId() throws Exception {
		Activity p = profile(me(U1));
		assertEquals(U1, text(p, R.id.LoginInfoChange_TextView_Code));
		assertEquals("张同学", text(p, R.id.LoginInfoChange_TextView_Name));
		assertEquals("男", text(p, R.id.LoginInfoChange_TextView_Sex));
		assertEquals("南昌市", text(p, R.id.LoginInfoChange_TextView_City));
		assertEquals("城东大学", text(p, R.id.LoginInfoChange_TextView_School));
		assertEquals("城东大学1号楼101", text(p, R.id.LoginInfoChange_TextView_Address));
		assertEquals("1", qr(p, R.id.LoginInfoChange_DXingBmp));
	}

	@Test
	public void changeNameAndAddress() throws Exception {
		MainTabActivity main = me(U1);
		Activity p = profile(main);
		Activity edit = next(tap(p, R.id.LoginInfoChange_RelativeLayout_Name));
		assertEquals("姓名设置", text(edit, R.id.UserInfoModify_TextInfo));
		// With the field still empty, the action button only shows a toast and the screen stays
		// open.
		tap(edit, R.id.UserInfoModify_ActionButton);
		assertEquals("发送数据不能为空", toast());
		type(edit, R.id.UserInfoModify_EditInfo, "李 雷");
		back(p, tap(edit, R.id.UserInfoModify_ActionButton));
		assertEquals("李 雷", text(p, R.id.LoginInfoChange_TextView_Name));
		// The new name also appears on the main tab, not only on the profile.
		assertEquals("李 雷", text(main, R.id.MainTab4_Name));

		edit = next(tap(p, R.id.LoginInfoChange_RelativeLayout_Address));
		assertEquals("地址设置", text(edit, R.id.UserInfoModify_TextInfo));
		type(edit, R.id.UserInfoModify_EditInfo, "城西学院2号楼 205");
		back(p, tap(edit, R.id.UserInfoModify_ActionButton));
		assertEquals("城西学院2号楼 205", text(p, R.id.LoginInfoChange_TextView_Address));
	}

	@Test
	public void changeSex() throws Exception {
		Activity p = profile(me(U1));
		Activity sex = next(tap(p, R.id.LoginInfoChange_RelativeLayout_Sex));
		// Submitting before any option is picked is refused with a toast.
		tap(sex, R.id.UserSexModify_ActionButton);
		assertEquals("请选择一个选项", toast());
		tap(sex, R.id.UserSexModify_RelativeLayout2);
		assertEquals(R.drawable.answer_current, image(sex, R.id.UserSexModify_ImageCheck2));
		back(p, tap(sex, R.id.UserSexModify_ActionButton));
		assertEquals("女", text(p, R.id.LoginInfoChange_TextView_Sex));
	}

	@Test
	public void setCityAndSchool() throws Exception {
		Activity p = profile(me(U1));
		// The screen is built by hand rather than opened by tapping, so the test controls its
		// lifecycle: it is created, started and resumed but not yet made visible.
		ActivityController<AddressSetActivity> c = Robolectric.buildActivity(AddressSetActivity.class,
				shadowOf(tap(p, R.id.LoginInfoChange_RelativeLayout_City)).getNextStartedActivity()).create().start().resume();
		Activity set = tap(c.get(), R.id.AddressModify_ActionButton); // before the city list has arrived
		assertEquals("请选择城市", toast());
		// Making the screen visible here, after the premature tap, lets the rest of the test run
		// on a normally shown screen.
		c.visible();
		pass(100); // the city list, and the first city's schools before another city is picked
		Spinner city = (Spinner) set.findViewById(R.id.AddressModify_CitySpinner);
		// The city spinner holds two cities, so index 1 is the second and last one.
		assertEquals(2, city.getCount());
		city.setSelection(1); // 九江市
		pass(100);
		Spinner school = (Spinner) set.findViewById(R.id.AddressModify_SchoolSpinner);
		// Choosing the second city fills the school spinner with that city's schools and selects
		// the first.
		assertEquals("湖滨大学", school.getSelectedItem());
		back(p, tap(set, R.id.AddressModify_ActionButton));
		assertEquals("九江市", text(p, R.id.LoginInfoChange_TextView_City));
		assertEquals("湖滨大学", text(p, R.id.LoginInfoChange_TextView_School));
	}

	@Test
	public void aCityWithoutSchoolsLeavesTheSchoolToPick() throws Exception {
		// The change is made before the screen opens, so the city list the screen loads already
		// reflects it.
		server.change("schools", "3", "cityId", "10002"); // 九江市 has no school now
		Activity set = next(tap(profile(me(U1)), R.id.LoginInfoChange_RelativeLayout_City));
		pass(100); // the first city and its schools
		((Spinner) set.findViewById(R.id.AddressModify_CitySpinner)).setSelection(1);
		pass(100);
		tap(set, R.id.AddressModify_ActionButton);
		assertEquals("请选择学校", toast());
	}

	@Test
	public void chooseAnAvatarFromTheGallery() throws Exception {
		Activity p = profile(me(U1));
		Activity photos = next(tap(p, R.id.LoginInfoChange_RelativeLayout_Photo));
		tap(photos, R.id.PhotoSelect_ActionButton);
		assertEquals("请选择合适的图片", toast());
		GridView grid = (GridView) photos.findViewById(R.id.PhotoSelect_GridView);
		// Positions are zero-based: six avatars, and clicking position 2 picks the third, whose
		// URL ends in head3.png.
		assertEquals(6, grid.getCount());
		grid.performItemClick(null, 2, 0);
		// Building the cell again from the adapter shows the check mark that the click produced.
		View cell = grid.getAdapter().getView(2, null, grid);
		assertEquals(R.drawable.answer_current, shadowOf(((ImageView) cell.findViewById(R.id.HeadPhoto_ImageCheck)).getDrawable()).getCreatedFromResId());
		back(p, tap(photos, R.id.PhotoSelect_ActionButton));
		// The chosen avatar is stored in the application's user info as the full server URL.
		assertEquals(base + "/img/head3.png", PublicDataApplication.getInstance().GetUserInfo().headPortrait);
	}

	@Test
	public void settingsCheckTheVersionAndShowTheDownloadQrCode() throws Exception {
		Activity set = next(tap(me(null), R.id.MineUserMain_RelativeLayout215));
		tap(set, R.id.Set_RelativeLayout002);
		// The server's edition matches the app's version, so the check reports that the app is up
		// to date.
		assertEquals("已经是最新版本了", toast());
		server.change("editions", "1", "editionNumber", "1.0.1");
		// Clears the earlier toast, so the null check below covers only the second tap.
		ShadowToast.reset();
		tap(set, R.id.Set_RelativeLayout002);
		// After the server edition is raised to 1.0.1, the version check shows no toast.
		assertNull(toast());
		Activity qr = next(tap(set, R.id.Set_RelativeLayout003));
		assertEquals(base + "/apk/app.apk", qr(qr, R.id.AppQrCode_ZxingBmp));
		// The first settings row starts the password-reset screen.
		tap(set, R.id.Set_RelativeLayout001);
		assertEquals(LoginResetpassActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutShowsTheVersionAndTheServiceAgreement() throws Exception {
		Activity about = next(tap(me(null), R.id.MineUserMain_RelativeLayout22));
		assertEquals("版本号 1.0.0", text(about, R.id.About_TextView_Version));
		Activity web = next(tap(about, R.id.About_ServiceAgreement));
		assertEquals("服务协议", text(web, R.id.Web_Name));
		// The web screen receives the page address in its WEB_URL extra.
		assertEquals(base + "/explain/service/index.html", web.getIntent().getStringExtra("WEB_URL"));
	}

	/** The row texts of the feedback list, each "time|content|reply or -". */
	static String rows(Activity a) {
		// Each line holds a row's content, a bar, and the reply text, or "-" when the row has no
		// reply.
		ListView list = (ListView) a.findViewById(R.id.OpinionFeedback_ComplaintList);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing null as the convertView makes the adapter build a fresh view for each row.
			View row = list.getAdapter().getView(i, null, list);
			// A reply counts only when its layout is visible; a hidden reply layout gives "-".
			boolean replied = row.findViewById(R.id.ComplaintListviewReplyLinearLayout).getVisibility() == View.VISIBLE;
			sb.append(((TextView) row.findViewById(R.id.ComplaintListviewContent)).getText())
					.append('|').append(replied ? ((TextView) row.findViewById(R.id.ComplaintListviewReplyContent)).getText() : "-").append('\n');
		}
		return sb.toString();
	}

	@Test
	public void sendFeedbackAndReadTheReplies() throws Exception {
		Activity fb = next(tap(me(U1), R.id.MineUserMain_RelativeLayout21));
		// The existing feedback comes from the backend's stored data, and the send button stays
		// disabled until text is typed.
		assertEquals("自行车的座椅有点松。|-\n零食盒子能增加饮料吗？|已经在安排，谢谢您的反馈。\n", rows(fb));
		assertFalse(fb.findViewById(R.id.OpinionFeedback_ComplaintButton).isEnabled());
		type(fb, R.id.OpinionFeedback_ComplaintEdit, "希望增加 夜间 配送");
		tap(fb, R.id.OpinionFeedback_ComplaintButton);
		assertEquals("发送成功", toast());
		// After a successful send, the input field is cleared.
		assertEquals("", text(fb, R.id.OpinionFeedback_ComplaintEdit));
		// The new feedback appears at the top of the list with no reply.
		assertTrue(rows(fb).startsWith("希望增加 夜间 配送|-\n"));
	}

	@Test
	public void sendFeedbackLoggedOut() throws Exception {
		Activity fb = next(tap(me(null), R.id.MineUserMain_RelativeLayout21));
		// The complaint image is visible when no user is logged in, and it is still visible after
		// sending.
		assertEquals(View.VISIBLE, fb.findViewById(R.id.OpinionFeedback_ComplaintImage).getVisibility());
		type(fb, R.id.OpinionFeedback_ComplaintEdit, "匿名意见");
		tap(fb, R.id.OpinionFeedback_ComplaintButton);
		assertEquals("发送成功", toast());
		assertEquals(View.VISIBLE, fb.findViewById(R.id.OpinionFeedback_ComplaintImage).getVisibility());
	}
}
