/*
 * Drives the app's shell screens under Robolectric against a backend that AppTestHelper starts
 * before each test and stops after it. The screens covered are the splash's version check and
 * update download, the first-run guide, the four main tabs, silent login, the coupon red dot, the
 * list and rule tabs, the in-app web viewer and the city notice. Tests edit backend records with
 * server.change before opening a screen, open activities with open or loginAs, then click views.
 * They let queued work run with pass or waitForServer before asserting on views, toasts, dialogs
 * and the next started intent. Private helpers run a splash, tap a view, press back and read which
 * drawable resource an ImageView was built from.
 */
package com.drarimex;

import static com.drarimex.AppTestHelper.loginAs;
import static com.drarimex.AppTestHelper.next;
import static com.drarimex.AppTestHelper.open;
import static com.drarimex.AppTestHelper.pass;
import static com.drarimex.AppTestHelper.server;
import static com.drarimex.AppTestHelper.waitForServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarimex.publicClass.WebViewTextActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;

/** Jobs S1-S9: splash and update, first-run guide, the four tabs, silent login, red dot, tabs 2 and 3, web viewer, notice. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
	/**
	 * Base address returned by startBackend; every page URL asserted in S6 to S8 is built from it,
	 * so those checks follow whatever address the backend got for this test.
	 */
	String base;

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so every test starts its own backend and base is reassigned each
		// time.
		base = AppTestHelper.startBackend();
	}

	@After
	public void tearDown() {
		// JUnit runs this after every test, passing or failing, so a failed assertion does not
		// leave the backend running into the next test.
		AppTestHelper.stopBackend();
	}

	// S1
	@Test
	public void splashWithTheSameVersionOrNoServerGoesOnToTheGuide() throws Exception {
		// With the unedited edition record the splash starts the guide, and no alert dialog has
		// been built, so getLatestAlertDialog returns null.
		assertEquals(WelcomeFirstPageActivity.class.getName(), splash().getComponent().getClassName());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With the backend down the version request cannot succeed, and the splash must still move
		// on to the guide rather than stall.
		AppTestHelper.stopBackend();
		assertEquals(WelcomeFirstPageActivity.class.getName(), splash().getComponent().getClassName());
	}

	@Test
	public void newerMajorOrMinorVersionForcesUpdateOrExit() throws Exception {
		// A major bump and a minor bump must both force the update, so the same flow runs for
		// each; every pass opens a new splash whose dialog becomes the latest one.
		for (String version : new String[] {"2.0.0", "1.1.0"}) {
			server.change("editions", "1", "editionNumber", version);
			WelcomeActivity welcome = open(WelcomeActivity.class);
			// Four seconds of scheduled time let the splash's delayed work and the version request
			// finish before the dialog is read.
			pass(4000);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("立即更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			// The negative button of the forced dialog must finish the splash and start no other
			// screen, so the user leaves the app.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			waitForServer();
			assertTrue(welcome.isFinishing());
			assertNull(shadowOf(welcome).getNextStartedActivity());
		}
	}

	@Test
	public void newerPatchOffersAnOptionalUpdateAndLaterGoesOn() throws Exception {
		// Only the third part of the version differs, so the dialog offers a later choice on its
		// negative button, and taking it goes on to the guide.
		server.change("editions", "1", "editionNumber", "1.0.1");
		WelcomeActivity welcome = open(WelcomeActivity.class);
		pass(4000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("以后再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitForServer();
		assertEquals(WelcomeFirstPageActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void updateDownloadsTheApkAndStartsTheInstaller() throws Exception {
		// A minor bump gives the forced dialog, whose positive button starts the download.
		server.change("editions", "1", "editionNumber", "1.1.0");
		WelcomeActivity welcome = open(WelcomeActivity.class);
		pass(4000);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = null;
		// Polls at most 500 times at 20 ms, about ten seconds, idling the main looper each round
		// so the result posted by the download thread can start the installer; if it never does,
		// install stays null and the next line throws.
		for (int i = 0; i < 500 && install == null; i++) { // the download runs on its own thread
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			install = shadowOf(welcome).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent must point at update.apk, and that file in the cache directory must
		// be non-empty, so the bytes were really written before the install started.
		assertTrue(install.getData().getPath().endsWith("/update.apk"));
		assertTrue(new File(welcome.getCacheDir(), "update.apk").length() > 0);
		assertTrue(welcome.isFinishing());
	}

	// S2
	@Test
	public void guideLastPageLeadsToTheMainScreenAndIsNotShownAgain() throws Exception {
		Activity guide = open(WelcomeFirstPageActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.WelcomePage_Viewpager);
		// The guide has exactly three pages.
		assertEquals(3, pager.getAdapter().getCount());
		// A tap on the first page must start nothing; only the last page leads on.
		tap(pager); // the first page only shows its picture
		assertNull(shadowOf(guide).getNextStartedActivity());

		// Jumps without smooth scrolling so no animation has to settle; pass(500) then lets the
		// page-change handling redraw the index dots.
		pager.setCurrentItem(2, false); // swiped to the last page
		pass(500);
		// Draws the dot indicator into an off-screen 100 by 20 bitmap so the shadow canvas records
		// each circle; three circles with the third (index 2) in the focus colour show that the
		// last page is marked.
		Canvas dots = new Canvas(Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888));
		guide.findViewById(R.id.WelcomePage_ImageIndex).draw(dots);
		assertEquals(3, shadowOf(dots).getCirclePaintHistoryCount());
		assertEquals(guide.getResources().getColor(R.color.statusbar_bg), shadowOf(dots).getDrawnCircle(2).paint.getColor());
		tap(pager);
		waitForServer();
		assertEquals(MainTabActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// A second splash run goes straight to the main screen, so finishing the guide must have
		// been stored.
		assertEquals(MainTabActivity.class.getName(), splash().getComponent().getClassName());
	}

	// S3
	@Test
	public void tabsSwitchContentIconsAndColours() throws Exception {
		MainTabActivity main = open(MainTabActivity.class);
		int focus = main.getResources().getColor(R.color.statusbar_bg);
		// The six arrays are parallel, indexed by tab: its clickable bar, a view only its content
		// holds, its label, its icon, and the icon's focused and normal drawables.
		int[] tabs = {R.id.MainTabLinearLayout1, R.id.MainTabLinearLayout2, R.id.MainTabLinearLayout3, R.id.MainTabLinearLayout4};
		int[] contents = {R.id.MainTab1_CityButton, R.id.MainTab2_List, R.id.main_3_new_RelativeLayout_11, R.id.MainTab4_Name};
		int[] texts = {R.id.MainTabText1, R.id.MainTabText2, R.id.MainTabText3, R.id.MainTabText4};
		int[] icons = {R.id.MainTabBtn1, R.id.MainTabBtn2, R.id.MainTabBtn3, R.id.MainTabBtn4};
		int[] focusArt = {R.drawable.main_tab_imagebtn_facus_1, R.drawable.main_tab_imagebtn_facus_2,
				R.drawable.main_tab_imagebtn_facus_3, R.drawable.main_tab_imagebtn_facus_4};
		int[] normalArt = {R.drawable.main_tab_imagebtn_normal_1, R.drawable.main_tab_imagebtn_normal_2,
				R.drawable.main_tab_imagebtn_normal_3, R.drawable.main_tab_imagebtn_normal_4};
		// Visits tabs 2, 4, 3 and 1 in that order, so each switch leaves a different tab and every
		// tab is checked once as selected.
		for (int t : new int[] {1, 3, 2, 0}) {
			main.findViewById(tabs[t]).performClick();
			waitForServer();
			for (int i = 0; i < 4; i++) {
				View content = main.findViewById(contents[i]);
				// A content view counts as shown only if it exists and isShown is true; exactly
				// the selected tab's must pass. After tab 2 (t = 1), only contents[1] may be
				// shown.
				assertEquals("tab " + (t + 1) + " content " + (i + 1), i == t, content != null && content.isShown());
				// Only the selected tab's icon uses focus art and only its label has the
				// statusbar_bg colour; the other three use normal art and another colour.
				assertEquals(i == t ? focusArt[i] : normalArt[i], art((ImageView) main.findViewById(icons[i])));
				assertEquals(i == t, ((TextView) main.findViewById(texts[i])).getCurrentTextColor() == focus);
			}
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws Exception {
		MainTabActivity main = open(MainTabActivity.class);
		// Kept so the finally block can put it back whatever happens.
		SecurityManager before = System.getSecurityManager();
		// The replacement allows every permission but turns System.exit into a SecurityException
		// carrying the status, so the third back press can be caught and its status read.
		System.setSecurityManager(new SecurityManager() { // refuses System.exit during this test, so the JVM lives on
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back(main);
			assertEquals("再按一次退出快乐e校园", ShadowToast.getTextOfLatestToast());
			// Going past two seconds on the real clock makes the second press count as a first
			// press again, so it shows the same toast instead of exiting.
			Thread.sleep(2100); // the app reads the real clock
			ShadowToast.reset();
			back(main);
			assertEquals("再按一次退出快乐e校园", ShadowToast.getTextOfLatestToast());
			assertFalse(main.isFinishing());
			// This press comes within two seconds of the previous one, so the app must call exit
			// with status 0; fail runs only if no exit was attempted.
			try {
				back(main);
				fail("no exit");
			} catch (SecurityException e) {
				assertEquals("exit 0", e.getMessage());
			}
		} finally {
			System.setSecurityManager(before);
		}
		// Checked after the manager is restored: the activity was already finishing when it asked
		// to exit.
		assertTrue(main.isFinishing());
	}

	// S4
	@Test
	public void savedCredentialsLogInSilently() throws Exception {
		// With the correct password the main screen shows the login toast, and tab 4 then shows
		// the user's name loaded from the backend.
		MainTabActivity main = loginAs("13800000001", "123456");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.MainTabLinearLayout4).performClick();
		waitForServer();
		assertEquals("张同学", ((TextView) main.findViewById(R.id.MainTab4_Name)).getText().toString());
	}

	@Test
	public void noSavedOrWrongPasswordLogsNobodyIn() throws Exception {
		// An empty password and a wrong one must both end with no toast, no user info in the
		// application object and the login prompt as the tab 4 name.
		for (String password : new String[] {"", "wrong1"}) {
			MainTabActivity main = loginAs("13800000001", password);
			main.findViewById(R.id.MainTabLinearLayout4).performClick();
			waitForServer();
			assertNull(ShadowToast.getTextOfLatestToast());
			assertNull(PublicDataApplication.getInstance().GetUserInfo());
			assertEquals("点击头像登录", ((TextView) main.findViewById(R.id.MainTab4_Name)).getText().toString());
		}
	}

	// S5
	@Test
	public void unseenCouponsShowTheRedDotOnTab4AndTheMeBanner() throws Exception {
		MainTabActivity main = loginAs("13800000001", "123456");
		// While tab 4 is not selected, its icon already uses the red-dot variant of the normal art
		// because the logged-in user has unseen coupons.
		assertEquals(R.drawable.main_tab_imagebtn_normal_4_redpoint, art((ImageView) main.findViewById(R.id.MainTabBtn4)));
		main.findViewById(R.id.MainTabLinearLayout4).performClick();
		waitForServer();
		// Once tab 4 is selected, both the icon and the coupon banner switch to their red-dot art.
		assertEquals(R.drawable.main_tab_imagebtn_facus_4_redpoint, art((ImageView) main.findViewById(R.id.MainTabBtn4)));
		assertEquals(R.drawable.main4_coupon_redpoint, art((ImageView) main.findViewById(R.id.MainTab4_Banner_ImageVIew1)));

		// Logging in again as another user must drop the dots, so they follow the current user's
		// coupons rather than an earlier login.
		main = loginAs("13800000002", "123456"); // U2 has no coupons
		main.findViewById(R.id.MainTabLinearLayout4).performClick();
		waitForServer();
		assertEquals(R.drawable.main_tab_imagebtn_facus_4, art((ImageView) main.findViewById(R.id.MainTabBtn4)));
		assertEquals(R.drawable.main4_coupon, art((ImageView) main.findViewById(R.id.MainTab4_Banner_ImageVIew1)));
	}

	// S6
	@Test
	public void tab2ListsTheCityActivitiesAndARowOpensItsPage() throws Exception {
		MainTabActivity main = open(MainTabActivity.class);
		main.findViewById(R.id.MainTabLinearLayout2).performClick();
		waitForServer();
		ListView list = (ListView) main.findViewById(R.id.MainTab2_List);
		// The backend holds two active records for the city, so the list has two rows, is shown,
		// and its empty image stays hidden.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(list.isShown());
		assertFalse(main.findViewById(R.id.MainTab2_List_ComplaintImage).isShown());
		// Polls at most 250 times at 20 ms, about five seconds, idling the main looper so
		// callbacks posted from Glide's threads can set the images; covers turns true only when
		// every laid-out row has a drawable other than the error image.
		for (int i = 0; i < 250 && !covers(list); i++) { // Glide loads the cover images on its own threads
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(covers(list));

		// Builds row 1's view from the adapter and clicks position 1; that row opens the web page
		// whose title and address come from the second record.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Activity page = next(main);
		assertEquals("校园骑行攻略", ((TextView) page.findViewById(R.id.Web_Name)).getText().toString());
		assertEquals(base + "/communal/strategy/index.html", shadowOf((WebView) page.findViewById(R.id.Web_WebView)).getLastLoadedUrl());
	}

	@Test
	public void tab2ShowsTheEmptyViewWhenTheCityHasNoActivities() throws Exception {
		// Setting state 0 on both records drops them from the city's list, so the adapter is empty
		// and the empty image is shown.
		server.change("activities", "1", "state", "0");
		server.change("activities", "2", "state", "0");
		MainTabActivity main = open(MainTabActivity.class);
		main.findViewById(R.id.MainTabLinearLayout2).performClick();
		waitForServer();
		assertEquals(0, ((ListView) main.findViewById(R.id.MainTab2_List)).getAdapter().getCount());
		assertTrue(main.findViewById(R.id.MainTab2_List_ComplaintImage).isShown());
	}

	// S7
	@Test
	public void tab3RowsOpenTheirRulePages() throws Exception {
		MainTabActivity main = open(MainTabActivity.class);
		main.findViewById(R.id.MainTabLinearLayout3).performClick();
		waitForServer();
		// Rows, page names under /explain/ and titles are parallel arrays; the last two rows share
		// a title but open different pages.
		int[] rows = {R.id.main_3_new_RelativeLayout_11, R.id.main_3_new_RelativeLayout_12, R.id.main_3_new_RelativeLayout_21,
				R.id.main_3_new_RelativeLayout_31, R.id.main_3_new_RelativeLayout_32};
		String[] pages = {"useHappybean", "useIntegral", "happyBox", "team1", "team2"};
		String[] titles = {"快乐豆规则", "积分规则", "快乐零食盒子", "校园团队", "校园团队"};
		for (int i = 0; i < 5; i++) {
			main.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the one
			// its own row click started.
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(WebViewTextActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(base + "/explain/" + pages[i] + "/index.html", intent.getStringExtra("WEB_URL"));
			assertEquals(titles[i], intent.getStringExtra("WEB_NAME"));
		}
	}

	// S8
	@Test
	public void webViewerShowsTitleAndPageGoesBackAndShowsTheErrorPanelForOtherHosts() throws Exception {
		MainTabActivity main = open(MainTabActivity.class);
		main.findViewById(R.id.MainTabLinearLayout3).performClick();
		waitForServer();
		main.findViewById(R.id.main_3_new_RelativeLayout_12).performClick();
		Activity page = next(main);
		WebView web = (WebView) page.findViewById(R.id.Web_WebView);
		assertEquals("积分规则", ((TextView) page.findViewById(R.id.Web_Name)).getText().toString());
		assertEquals(base + "/explain/useIntegral/index.html", shadowOf(web).getLastLoadedUrl());

		// After this, loads report success to the page's client, so the loading dialog it shows
		// can close.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks(); // pages load from here on
		// A link on the backend's own host is loaded in the same view.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "/explain/happyBox/index.html");
		assertEquals(base + "/explain/happyBox/index.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
		// The latest dialog is the loading spinner, and a successful load must have closed it.
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading spinner is gone
		// With two entries in history the view can go back, so the exit button steps back one page
		// instead of finishing the activity.
		shadowOf(web).pushEntryToHistory(base + "/explain/useIntegral/index.html"); // the WebView's own history
		shadowOf(web).pushEntryToHistory(base + "/explain/happyBox/index.html");
		page.findViewById(R.id.Web_ExitButton).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());

		// The query carries the backend address, so a check that only searched the whole string
		// would let it through; the load must be refused, leaving the last loaded page as it was
		// and the error panel shown.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/?from=" + base + "/explain/happyBox/index.html");
		assertEquals(base + "/explain/happyBox/index.html", shadowOf(web).getLastLoadedUrl()); // another host, whatever its address holds
		assertTrue(page.findViewById(R.id.Web_ErrorSHow).isShown());
		// A plain address on another host also keeps the error panel shown and the web view
		// hidden.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/");
		assertTrue(page.findViewById(R.id.Web_ErrorSHow).isShown());
		assertFalse(web.isShown());
		// While the error panel is up, the exit button finishes the page instead of going back,
		// even with history still holding two entries.
		page.findViewById(R.id.Web_ExitButton).performClick();
		assertTrue(page.isFinishing());

		// Opened with a title but no WEB_URL extra; the exit button must still finish it.
		Activity blank = open(WebViewTextActivity.class, new Intent().putExtra("WEB_NAME", "积分规则")); // no page address
		blank.findViewById(R.id.Web_ExitButton).performClick();
		assertTrue(blank.isFinishing());
	}

	// S9
	@Test
	public void cityButtonOpensTheNoticeAndItsButtonClosesIt() throws Exception {
		MainTabActivity main = open(MainTabActivity.class);
		main.findViewById(R.id.MainTab1_CityButton).performClick();
		waitForServer();
		// The notice is a DialogFragment added under the tag EditNameDialog, and its dialog is
		// showing.
		DialogFragment notice = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("EditNameDialog");
		assertTrue(notice.getDialog().isShowing());
		// A positive layout height means a concrete pixel height was set, since MATCH_PARENT and
		// WRAP_CONTENT are the negative constants -1 and -2.
		assertTrue(notice.getView().findViewById(R.id.NoticeNewRelativeLayout).getLayoutParams().height > 0);

		notice.getView().findViewById(R.id.NoticeNew_Button).performClick();
		waitForServer();
		// After its button is tapped, the fragment is removed, so the lookup by tag returns null.
		assertNull(main.getSupportFragmentManager().findFragmentByTag("EditNameDialog"));
	}

	/** Opens the splash, lets its animation and version check run, and returns the screen it starts next. */
	private static Intent splash() throws Exception {
		WelcomeActivity welcome = open(WelcomeActivity.class);
		pass(4000);
		// Returns null when the splash started nothing; reading the intent also removes it from
		// the shadow's queue.
		return shadowOf(welcome).getNextStartedActivity();
	}

	/** Whether every row of the list shows a loaded cover rather than the placeholder. */
	private static boolean covers(ListView list) {
		// Only rows currently laid out as children are checked, not every adapter position.
		for (int i = 0; i < list.getChildCount(); i++) {
			ImageView image = (ImageView) list.getChildAt(i).findViewById(R.id.Discover_Listview_Image);
			// A null drawable means the image has not been set yet; the error drawable means
			// loading failed, so neither counts as a cover.
			if (image.getDrawable() == null || art(image) == R.drawable.image_load_error) {
				return false;
			}
		}
		// An empty list returns false, so the wait does not end before any row is laid out.
		return list.getChildCount() > 0;
	}

	private static int art(ImageView v) {
		// Compares drawables by the resource id they were created from, since each lookup can
		// yield a new drawable instance.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private static void tap(View v) {
		// Down and up at the view's centre, 50 ms apart with the same down time, make a short tap
		// rather than a drag for the pager's touch handling.
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2, v.getHeight() / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2, v.getHeight() / 2, 0));
	}

	private static void back(Activity a) {
		// Only a key-down event is sent, so the app's back handling has to react to key-down
		// alone.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
