/*
 * Drives the home tab's jobs from MainTabActivity: the banner that advances by itself, the info
 * tiles that open web pages, the apply tile that needs a login, scanning a box QR code, and the
 * sign-in calendar. setUp starts the helper's backend before each test and keeps its base URL in
 * base, so expected web addresses can be built; tearDown stops the backend. Private helpers read
 * the calendar grid, feed a synthetic camera frame to the capture screen, read a box's stock row
 * and a banner dot's drawable, and tap a view with a raw touch pair.
 */
package com.drarimex.TabActivity1;

import static com.drarimex.AppTestHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarimex.MainTabActivity;
import com.drarimex.R;
import com.drarimex.TabActivity4.LoginActivity;
import com.drarimex.publicClass.WebViewTextActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Jobs H1-H4 of the home tab (shared/JOBS.md), from the main screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/**
	 * The base URL returned by startBackend; every expected WEB_URL in these tests is this value
	 * plus a /communal/... path.
	 */
	String base;

	@Before
	public void setUp() throws Exception {
		base = startBackend();
	}

	@After
	public void tearDown() {
		stopBackend();
	}

	@Test
	public void bannerShowsOnePagePerActivityAdvancesByItselfAndATapOpensThePage() throws Exception {
		MainTabActivity main = open(MainTabActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager_banner);
		// Two banner pages are expected, one per seeded activity, with one dot per page in
		// viewGroup.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.viewGroup)).getChildCount());

		// After 3.5 s of passing time the pager has moved from page 0 to page 1; the selected dot
		// then shows icon_point_pre and the other dot icon_point.
		pass(3500);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.icon_point_pre, dot(main, 1));
		assertEquals(R.drawable.icon_point, dot(main, 0));
		// Another 3 s wraps the two-page banner back to page 0, so the tap below lands on the
		// first activity's page.
		pass(3000);
		assertEquals(0, pager.getCurrentItem()); // back on the first page: tapped where it shows
		// tap sends ACTION_DOWN, then ACTION_UP, at the pager's centre, as a finger would, rather
		// than calling performClick.
		tap(pager);
		waitForServer();
		Intent page = shadowOf(main).getNextStartedActivity();
		// The started intent carries the page's URL in WEB_URL and its title in WEB_NAME.
		assertEquals(base + "/communal/activity/index.html", page.getStringExtra("WEB_URL"));
		assertEquals("新品零食上架", page.getStringExtra("WEB_NAME"));
	}

	@Test
	public void infoTilesOpenTheirPages() throws Exception {
		MainTabActivity main = open(MainTabActivity.class);
		// tiles and pages are parallel arrays: tile i must open /communal/pages[i]/index.html. For
		// example, MainTab1_bike_Image_1 at index 4 maps to strategy.
		int[] tiles = {R.id.MainTab1_HorizontalScrollView_2, R.id.MainTab1_Snacks_Image_1, R.id.MainTab1_Snacks_Image_2,
				R.id.MainTab1_Snacks_Image_3, R.id.MainTab1_bike_Image_1, R.id.MainTab1_bike_Image_2, R.id.MainTab1_Driving_Image};
		String[] pages = {"bikes", "activity", "chips", "instantNoodles", "strategy", "bike", "cars"};
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			// Each click is followed by next(main) before the next tile is clicked, so every
			// tile's started activity is checked on its own.
			Activity web = next(main);
			assertTrue(web instanceof WebViewTextActivity);
			assertEquals(base + "/communal/" + pages[i] + "/index.html", web.getIntent().getStringExtra("WEB_URL"));
		}
	}

	@Test
	public void applyTileAsksForALoginThenOpensTheRequestPageWithTheUserId() throws Exception {
		MainTabActivity guest = open(MainTabActivity.class);
		// As a guest, the apply tile starts LoginActivity. Logged in as the seed user, whose id is
		// 1, it opens the request page with userId=1 appended.
		guest.findViewById(R.id.MainTab1_Apply_Button).performClick();
		assertTrue(next(guest) instanceof LoginActivity);

		MainTabActivity main = loginAs("13800000001", "123456");
		main.findViewById(R.id.MainTab1_Apply_Button).performClick();
		assertEquals(base + "/communal/userRequest/index.html?userId=1", next(main).getIntent().getStringExtra("WEB_URL"));
	}

	@Test
	public void scanningABoxCodeOpensThatBox() throws Exception {
		MainTabActivity main = loginAs("13800000001", "123456");
		main.findViewById(R.id.MainTab1_ScanButton).performClick();
		// The scan button starts CaptureActivity; its camera is then fed a frame that holds a QR
		// code for box 100002.
		CaptureActivity capture = (CaptureActivity) next(main);

		// A successful decode finishes the capture screen and starts SnacksBoxMainActivity with
		// the code as BOX_CODE_ID; the first stock row must be the seeded item.
		scan(capture, "100002");
		assertTrue(capture.isFinishing());
		Activity box = next(main);
		assertEquals(SnacksBoxMainActivity.class, box.getClass());
		assertEquals("100002", box.getIntent().getStringExtra("BOX_CODE_ID"));
		assertEquals("矿泉水", rowText(box, 0));
	}

	@Test
	public void signCalendarMarksSignedDaysByMonthAndSignsTodayOnce() throws Exception {
		MainTabActivity main = loginAs("13800000001", "123456");
		main.findViewById(R.id.MainTab1_RiliButton).performClick();
		Activity sign = next(main);
		// month starts at the current month and is stepped along with the arrows, so the expected
		// title is formatted exactly like the calendar's header.
		Calendar month = Calendar.getInstance();
		TextView title = (TextView) sign.findViewById(R.id.UserSign_Textdate);
		assertEquals(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(month.getTime()), title.getText().toString());
		int signedNow = signedDays(sign).size();
		sign.findViewById(R.id.UserSign_ImageDateReduce).performClick();
		waitForServer();
		month.add(Calendar.MONTH, -1);
		assertEquals(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(month.getTime()), title.getText().toString());
		// The seed's three signed days can fall in this month or the previous one, so only the sum
		// over both months is fixed. For example, on the 2nd of a month, 1 day ago is in this
		// month and 2 and 4 days ago are in the last month: 1 + 2 = 3.
		assertEquals(3, signedNow + signedDays(sign).size()); // the seed's days 1, 2 and 4 days ago
		sign.findViewById(R.id.UserSign_ImageDateAdd).performClick();
		waitForServer();
		// Stepping forward again must show the current month's marks once more.
		assertEquals(signedNow, signedDays(sign).size());

		// The first sign-in of the day succeeds and marks today's cell; a second one on the same
		// day is refused with the already-signed toast.
		sign.findViewById(R.id.UserSign_ActionButton).performClick();
		waitForServer();
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		assertTrue(signedDays(sign).contains(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))));
		sign.findViewById(R.id.UserSign_ActionButton).performClick();
		waitForServer();
		assertEquals("今天已签到", ShadowToast.getTextOfLatestToast());
	}

	/** Days of the shown month whose cell carries the signed mark. */
	private static List<String> signedDays(Activity sign) {
		GridView grid = (GridView) sign.findViewById(R.id.UserSign_GridView);
		List<String> days = new ArrayList<String>();
		// Each cell is built fresh from the adapter with a null convertView, so every day is read
		// whether or not the grid has laid it out.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			// A visible DateGrid_Image is the signed mark, and DateGrid_Text supplies the day
			// number, so the list holds strings such as "5".
			if (cell.findViewById(R.id.DateGrid_Image).getVisibility() == View.VISIBLE)
				days.add(((TextView) cell.findViewById(R.id.DateGrid_Text)).getText().toString());
		}
		return days;
	}

	/** Shows the camera of the capture screen a QR code of text: one NV21 preview frame (Y plane, then UV at 128). */
	static void scan(CaptureActivity capture, String text) throws Exception {
		// The frame takes the camera's preview size, so its length matches what the preview
		// callback decodes.
		android.hardware.Camera.Size size = capture.mCamera.getParameters().getPreviewSize();
		// The QR code is drawn as a side-by-side square in the top-left corner, where side is the
		// shorter edge; a 640×480 preview, for example, gets a 480×480 code.
		int w = size.width, h = size.height, side = Math.min(w, h);
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// An NV21 frame is w*h luma bytes followed by w*h/2 interleaved chroma bytes, hence the
		// factor 3/2; for 640×480 that is 460800 bytes.
		byte[] frame = new byte[w * h * 3 / 2];
		// Filling with 128 makes the chroma plane neutral; the loop below overwrites only the luma
		// plane.
		java.util.Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				frame[y * w + x] = (x < side && y < side && qr.get(x, y)) ? 0 : (byte) 255;
		// The shadow camera hands the frame to the activity's preview callback as if the camera
		// had delivered it; waitForServer then lets the decode and the box lookup finish.
		shadowOf(capture.mCamera).invokePreviewCallback(frame);
		waitForServer();
	}

	/** The name column of a row of a box's stock list. */
	static String rowText(Activity box, int row) {
		android.widget.ListView list = (android.widget.ListView) box.findViewById(R.id.SnacksBoxMain_List);
		// The row is built straight from the adapter, so it need not be on screen.
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(R.id.PurchaseDetails_Listview_Name1)).getText().toString();
	}

	/** The art of the i-th page dot. */
	private static int dot(Activity main, int i) {
		ImageView dot = (ImageView) ((ViewGroup) main.findViewById(R.id.viewGroup)).getChildAt(i);
		// getCreatedFromResId reports which drawable resource the dot's image came from, so it can
		// be compared with R.drawable ids.
		return shadowOf(dot.getDrawable()).getCreatedFromResId();
	}

	private static void tap(View v) throws Exception {
		// Both events share the down time t, and the up event comes 50 ms later at the same centre
		// point, so they read as a tap.
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2, v.getHeight() / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2, v.getHeight() / 2, 0));
	}
}
