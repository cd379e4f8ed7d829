/*
 * Exercises the points mall reached from the logged-in home tab: its goods grid, the user's
 * points, the rotating ticker of exchanges, turning beans into points in the bean dialog, and
 * redeeming goods. setUp starts the helper's backend and logs in the seed user before each test,
 * keeping the main screen in main; tearDown stops the backend. The bean dialog is a DialogFragment
 * with the tag EditNameDialog on both the mall and the statistics screen; the helpers open it,
 * type into it and tap OK, and they wait for the server after each step.
 */
package com.drarimex.TabActivity1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarimex.AppTestHelper;
import com.drarimex.MainTabActivity;
import com.drarimex.R;
import com.drarimex.TabActivity4.ExchangeInfoActivity;
import com.drarimex.TabActivity4.LoginActivity;
import com.drarimex.TabActivity4.StatisticsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs P1-P3: the points mall, beans to points, redeeming goods. */
@RunWith(RobolectricTestRunner.class)
public class PointsJobsTest {
	/**
	 * The seed user's main screen; the mall is opened from its home tab.
	 */
	MainTabActivity main;

	@Before
	public void setUp() throws Exception {
		AppTestHelper.startBackend();
		main = AppTestHelper.loginAs("13800000001", "123456");
	}

	@After
	public void tearDown() {
		AppTestHelper.stopBackend();
	}

	/** The home tab's mall tile opens the mall. */
	private ExchangeMainActivity openMall() throws Exception {
		main.findViewById(R.id.MainTab1_Exchange_Image_1).performClick();
		return (ExchangeMainActivity) AppTestHelper.next(main);
	}

	private static String text(Activity a, int id) {
		// Searching from the window's decor view reaches any view in the activity's window.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps a goods cell; the mall ignores taps within 3 s of opening or of the last tap, so the user waits first. */
	private static void tapGoods(ExchangeMainActivity mall, int position) throws Exception {
		// Sleeping 3100 ms clears the 3 s guard with some margin; without it, the tap is dropped
		// and no pay screen starts.
		Thread.sleep(3100);
		GridView grid = (GridView) mall.findViewById(R.id.ExchangeMain_GridView);
		// performItemClick drives the grid's item listener with the cell view, its position and id
		// 0, as a tap on that cell would.
		grid.performItemClick(grid.getChildAt(position), position, 0);
		AppTestHelper.waitForServer();
	}

	/** Opens the mall's bean dialog and returns its view. */
	private static View beanDialog(ExchangeMainActivity mall) throws Exception {
		mall.findViewById(R.id.ExchangeMain_ExchangeButton).performClick();
		AppTestHelper.waitForServer();
		// The fragment is found by its tag, and its content view is returned so callers can fill
		// it in and read its sum.
		return ((DialogFragment) mall.getSupportFragmentManager().findFragmentByTag("EditNameDialog")).getView();
	}

	/** Types the count into the dialog and taps OK. */
	private static void exchange(View dialog, String count) throws Exception {
		((EditText) dialog.findViewById(R.id.HappyBeanExchange_EditCount)).setText(count);
		dialog.findViewById(R.id.HappyBeanExchange_ButtonOK).performClick();
		AppTestHelper.waitForServer();
	}

	@Test
	public void p1_mallShowsGoodsMyPointsAndARotatingTickerWithMaskedPhones() throws Exception {
		ExchangeMainActivity mall = openMall();

		// The seed offers three goods and gives the user 5000 points.
		assertEquals(3, ((GridView) mall.findViewById(R.id.ExchangeMain_GridView)).getAdapter().getCount());
		assertEquals("5000", text(mall, R.id.ExchangeMain_TextIntegral));
		// The ticker shows a phone number with its middle four digits masked; after 5.6 s of
		// passing time it has moved on to the next exchange record.
		assertEquals("恭喜138****0001兑换笔记本", text(mall, R.id.ExchangeMain_LuckNameText));
		AppTestHelper.pass(5600);
		assertEquals("恭喜138****0002兑换笔记本", text(mall, R.id.ExchangeMain_LuckNameText));
	}

	@Test
	public void p1_tickerStopsWhenTheMallIsClosed() throws Exception {
		ExchangeMainActivity mall = openMall();
		TextView ticker = (TextView) mall.findViewById(R.id.ExchangeMain_LuckNameText);
		// Once the mall is destroyed, letting the same time pass must leave the ticker's text
		// unchanged, so the rotation ends with the screen.
		AppTestHelper.destroy(mall);
		AppTestHelper.pass(5600);
		assertEquals("恭喜138****0001兑换笔记本", ticker.getText().toString());
	}

	@Test
	public void p1_loggingOutWhileTheMallIsOpenSendsItsExchangesToTheLogin() throws Exception {
		ExchangeMainActivity mall = openMall();
		// Logs out through the Me tab's logout row and its confirmation dialog while the mall
		// stays open behind.
		main.findViewById(R.id.MainTabLinearLayout4).performClick();
		AppTestHelper.waitForServer();
		main.findViewById(R.id.MineUserMain_RelativeLayout23).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestHelper.waitForServer();

		// With no user logged in, the mall's exchange button starts LoginActivity instead of
		// opening the bean dialog.
		mall.findViewById(R.id.ExchangeMain_ExchangeButton).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void p2_beansBecomeHundredfoldPointsOnTheMallAndTheStatisticsScreen() throws Exception {
		ExchangeMainActivity mall = openMall();

		View dialog = beanDialog(mall);
		// 3 beans at 100 points each: the dialog sum shows 300, the mall's points go from 5000 to
		// 5300, and the seed's 100 beans drop to 97 on the statistics screen.
		exchange(dialog, "3");

		assertEquals("300", text(dialog, R.id.HappyBeanExchange_TextSum));
		assertEquals("5300", text(mall, R.id.ExchangeMain_TextIntegral));
		Activity statistics = AppTestHelper.open(StatisticsActivity.class);
		assertEquals("97", text(statistics, R.id.Statistics_MyImazamox));
		assertEquals("5300", text(statistics, R.id.Statistics_MyIntegral));
	}

	@Test
	public void p2_beanDialogRefusesAnEmptyCountAndMoreBeansThanIHave() throws Exception {
		View dialog = beanDialog(openMall());

		// The cases run in order: an empty count, a count above the 100 beans held, and then a
		// 20-digit count. The last one shows the sum is computed without overflow, as the digits
		// with 00 appended, before the balance check refuses it.
		exchange(dialog, "");
		assertEquals("输入数量不能为空！", ShadowToast.getTextOfLatestToast());
		exchange(dialog, "101");
		assertEquals("快乐豆数量不足！", ShadowToast.getTextOfLatestToast());
		exchange(dialog, "12345678901234567890");
		assertEquals("1234567890123456789000", text(dialog, R.id.HappyBeanExchange_TextSum));
		assertEquals("快乐豆数量不足！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void p2_beanDialogsCloseWhenTheirScreenIsRebuilt() throws Exception {
		ExchangeMainActivity mall = openMall();
		beanDialog(mall);
		// The rebuilt mall must not bring the dialog back, and it still shows 5000 points, so
		// nothing was exchanged.
		mall = (ExchangeMainActivity) AppTestHelper.recreate(mall);
		assertNull(mall.getSupportFragmentManager().findFragmentByTag("EditNameDialog"));
		assertEquals("5000", text(mall, R.id.ExchangeMain_TextIntegral));

		StatisticsActivity statistics = AppTestHelper.open(StatisticsActivity.class);
		// The statistics screen's exchange button opens the same tagged dialog, which is checked
		// the same way after recreation.
		statistics.findViewById(R.id.Statistics_ExchangeButton).performClick();
		AppTestHelper.waitForServer();
		statistics = (StatisticsActivity) AppTestHelper.recreate(statistics);
		assertNull(statistics.getSupportFragmentManager().findFragmentByTag("EditNameDialog"));
		assertEquals("5000", text(statistics, R.id.Statistics_MyIntegral));
	}

	@Test
	public void p3_redeemingFillsMyAddressAndPhoneTakesThePriceAndRecordsTheExchange() throws Exception {
		ExchangeMainActivity mall = openMall();
		// Goods 0 costs 3000 points, which is within the 5000 held.
		tapGoods(mall, 0);
		ExchangeGoodsPayActivity pay = (ExchangeGoodsPayActivity) AppTestHelper.next(mall);

		assertEquals("保温杯", text(pay, R.id.ExchangePay_GoodsName));
		assertEquals("3000积分", text(pay, R.id.ExchangePay_GoodsMoney));
		// The pay screen is prefilled with the seed user's address and phone.
		assertEquals("城东大学1号楼101", text(pay, R.id.ExchangePay_Address));
		assertEquals("13800000001", text(pay, R.id.ExchangePay_GoodsMobile));
		pay.findViewById(R.id.ExchangePay_ActionButton).performClick();
		AppTestHelper.waitForServer();

		assertEquals("兑换成功，请等待平台发货", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
		// The pay screen's result is handed back to the mall by hand, as Android would on return;
		// the mall then reloads its points: 5000 - 3000 = 2000.
		shadowOf(mall).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		AppTestHelper.waitForServer();
		assertEquals("2000", text(mall, R.id.ExchangeMain_TextIntegral));
		ExchangeInfoActivity records = AppTestHelper.open(ExchangeInfoActivity.class);
		// Row 0 of the exchange records is expected to be the new exchange, in its
		// ordered-but-not-shipped state.
		View first = ((ListView) records.findViewById(R.id.UserExchange_List)).getAdapter().getView(0, null, null);
		assertEquals("保温杯", text(first, R.id.Exchangeinfo_Listview_Name));
		assertEquals("已下单，未发货", text(first, R.id.Exchangeinfo_Listview_State));
	}

	@Test
	public void p3_goodsAboveMyPointsAreRefusedOnTheMall() throws Exception {
		ExchangeMainActivity mall = openMall();

		// Goods 1 costs more than the 5000 points held, so the mall refuses it with a toast and
		// starts no activity.
		tapGoods(mall, 1);

		assertEquals("您拥有的积分不足以兑换该物品！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mall).getNextStartedActivity());
	}
}
