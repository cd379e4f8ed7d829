/*
 * Tests the Me tab's money screens for a logged-in user: redeemed goods, coupons, account figures,
 * fee details, and bike rentals with their payment. setUp starts the helper's backend, logs in the
 * seed user and opens tab 4, so every test begins on the Me tab held in main; tearDown stops the
 * backend. Rows are read by building adapter views directly, rowWith finds a row by its shown text
 * so that tests do not depend on row order, and returnTo hands a finished screen's result back to
 * its caller. openPayment keeps the rental list in orders, so a payment test can return its result
 * there and check the reload. The tests set BCPay's next result and read its lastFen, the amount
 * in fen that billing was asked for.
 */
package com.drarimex.TabActivity4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarimex.AppTestHelper;
import com.drarimex.MainTabActivity;
import com.drarimex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.beecloud.BCPay;

/** Jobs P4-P9: my redeemed goods, coupons, account figures, fee details, bike rentals and paying them. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
	/**
	 * The seed user's main screen, left on the Me tab by setUp.
	 */
	MainTabActivity main;
	/**
	 * Set only by openPayment; tests that do not call it find it null.
	 */
	Activity orders;

	@Before
	public void setUp() throws Exception {
		AppTestHelper.startBackend();
		main = AppTestHelper.loginAs("13800000001", "123456");
		main.findViewById(R.id.MainTabLinearLayout4).performClick();
		AppTestHelper.waitForServer();
	}

	@After
	public void tearDown() {
		AppTestHelper.stopBackend();
	}

	/** Taps a row of the Me tab and opens the screen it starts. */
	private Activity openFromMe(int rowId) throws Exception {
		main.findViewById(rowId).performClick();
		return AppTestHelper.next(main);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static View row(ListView list, int i) {
		// A null convertView makes the adapter build a fresh row, so rows that are off screen can
		// be read too.
		return list.getAdapter().getView(i, null, list);
	}

	/** The position of the first row whose view `id` shows `value`. */
	private static int rowWith(ListView list, int id, String value) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text(row(list, i), id).equals(value)) {
				return i;
			}
		}
		// When nothing matches, the test fails with the value named; some callers use this only to
		// assert that a row exists and ignore the position.
		throw new AssertionError("no row shows " + value);
	}

	private static void tapRow(ListView list, int i) throws Exception {
		// The item click goes through the list's listener with the row view and id 0;
		// waitForServer lets any request it starts finish.
		list.performItemClick(row(list, i), i, 0);
		AppTestHelper.waitForServer();
	}

	/** Hands what `done` finished with back to `caller`, as Android does when the user is back there. */
	private static void returnTo(Activity caller, Activity done) throws Exception {
		// receiveResult passes the request intent, the result code and the result data to caller's
		// onActivityResult.
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		AppTestHelper.waitForServer();
	}

	/** Opens the rental list from the Me tab (kept in `orders`) and there the payment of the rental awaiting payment. */
	private BikePayActivity openPayment() throws Exception {
		orders = openFromMe(R.id.MineUserMain_RelativeLayout12);
		ListView list = (ListView) orders.findViewById(R.id.BikePayOrder_List);
		// The list holds rentals in several states, so the one showing the awaiting-payment state
		// is picked by its text.
		tapRow(list, rowWith(list, R.id.BikeOrder_Listview_Style, "待付款"));
		return (BikePayActivity) AppTestHelper.next(orders);
	}

	/** Taps a fee-details row and its menu's item 1 (payment parts) or 2 (items); returns the list that opens. */
	private static ListView openFromMenu(DetailedActivity details, int row, int itemId, int listId) throws Exception {
		// The row tap opens a menu fragment tagged DetaileMenu; its chosen item starts a screen,
		// and the list with id listId on that screen is returned.
		tapRow((ListView) details.findViewById(R.id.UserDetailed_List), row);
		((DialogFragment) details.getSupportFragmentManager().findFragmentByTag("DetaileMenu")).getView().findViewById(itemId).performClick();
		return (ListView) AppTestHelper.next(details).findViewById(listId);
	}

	private static void pay(BikePayActivity pay) throws Exception {
		pay.findViewById(R.id.BikePay_Button).performClick();
		AppTestHelper.waitForServer();
	}

	@Test
	public void p4_redeemedGoodsShowTheirStatesAndConfirmingAShippedOneMakesItDone() throws Exception {
		Activity records = openFromMe(R.id.MineUserMain_RelativeLayout11);
		ListView list = (ListView) records.findViewById(R.id.UserExchange_List);

		// The seed has three exchange records: a shipped one whose goods is 保温杯, and one ordered
		// but not yet shipped.
		assertEquals(3, list.getAdapter().getCount());
		int shipped = rowWith(list, R.id.Exchangeinfo_Listview_State, "货物已发送");
		assertEquals("保温杯", text(row(list, shipped), R.id.Exchangeinfo_Listview_Name));
		rowWith(list, R.id.Exchangeinfo_Listview_State, "已下单，未发货");
		// Confirming receipt on the shipped row sends a request and reloads the records.
		row(list, shipped).findViewById(R.id.Exchangeinfo_Listview_Button).performClick();
		// Polls at most 2000 times, idling the main looper and sleeping 10 ms each round (about 20
		// s in all), until the receipt toast appears.
		for (int i = 0; i < 2000 && !"收货完毕".equals(ShadowToast.getTextOfLatestToast()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Checked while the reload may still be running: the adapter's count and the ListView's
		// count must agree.
		assertEquals(list.getAdapter().getCount(), list.getCount()); // while the records reload, the list view knows its rows
		AppTestHelper.waitForServer();

		assertEquals("收货完毕", ShadowToast.getTextOfLatestToast());
		// After the reload, the same position shows the completed state, and its confirm button is
		// INVISIBLE.
		assertEquals("订单完成", text(row(list, shipped), R.id.Exchangeinfo_Listview_State));
		assertEquals(View.INVISIBLE, row(list, shipped).findViewById(R.id.Exchangeinfo_Listview_Button).getVisibility());
	}

	@Test
	public void p5_couponsFilterByUseAndOpeningThemClearsTheRedDot() throws Exception {
		ImageView dot = (ImageView) main.findViewById(R.id.MainTab4_Banner_ImageVIew1);
		ImageView tab = (ImageView) main.findViewById(R.id.MainTabBtn4);
		// The seed user has an unseen coupon, so both the banner image and tab icon 4 show their
		// red-dot drawables.
		assertEquals(R.drawable.main4_coupon_redpoint, shadowOf(dot.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.main_tab_imagebtn_facus_4_redpoint, shadowOf(tab.getDrawable()).getCreatedFromResId());

		Activity coupons = openFromMe(R.id.MainTab4_Banner_Button1);
		ListView list = (ListView) coupons.findViewById(R.id.Coupon_List);
		// Three coupons in all: the unused filter shows two, and the used filter shows one, the
		// coupon named 2元骑行券.
		assertEquals(3, list.getAdapter().getCount());
		coupons.findViewById(R.id.Coupon_CheckLinearLayoutUnUsed).performClick();
		assertEquals(2, list.getAdapter().getCount());
		coupons.findViewById(R.id.Coupon_CheckLinearLayoutUsed).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("2元骑行券", text(row(list, 0), R.id.CouponListview_Name));

		// Opening the coupon screen turns both images back to their plain drawables.
		assertEquals(R.drawable.main4_coupon, shadowOf(dot.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.main_tab_imagebtn_facus_4, shadowOf(tab.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void p6_accountFiguresAndTheirDialogTurningAllMyBeansIntoPoints() throws Exception {
		StatisticsActivity statistics = (StatisticsActivity) openFromMe(R.id.MainTab4_Banner_Button2);

		// The seed figures are a 20.00 balance, 100 beans and 5000 points.
		assertEquals("20.00", text(statistics, R.id.Statistics_MyBalance));
		assertEquals("100", text(statistics, R.id.Statistics_MyImazamox));
		assertEquals("5000", text(statistics, R.id.Statistics_MyIntegral));
		statistics.findViewById(R.id.Statistics_ExchangeButton).performClick();
		AppTestHelper.waitForServer();
		View dialog = ((DialogFragment) statistics.getSupportFragmentManager().findFragmentByTag("EditNameDialog")).getView();
		((EditText) dialog.findViewById(R.id.HappyBeanExchange_EditCount)).setText("100");
		// Exchanging all 100 beans gives 100 × 100 = 10000 points, so the beans drop to 0 and the
		// points rise from 5000 to 15000.
		dialog.findViewById(R.id.HappyBeanExchange_ButtonOK).performClick();
		AppTestHelper.waitForServer();

		assertEquals("0", text(statistics, R.id.Statistics_MyImazamox));
		assertEquals("15000", text(statistics, R.id.Statistics_MyIntegral));
	}

	@Test
	public void p7_feeDetailsListTheMonthsOrdersAndARowOpensItsPaymentPartsOrItsItems() throws Exception {
		DetailedActivity details = (DetailedActivity) openFromMe(R.id.MineUserMain_RelativeLayout10);
		ListView list = (ListView) details.findViewById(R.id.UserDetailed_List);

		// The current month holds nine orders totalling 171.00.
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("171.00", text(details, R.id.UserDetailed_TextMoney));
		// The 6.00 order has three payment parts, one of them a 2.00 part, and its item list
		// starts with a rental line of 3 hours.
		int bike = rowWith(list, R.id.PurchaseDetails_Listview_Name2, "6.00");
		ListView parts = openFromMenu(details, bike, R.id.DetatieClick_Menu_1, R.id.UserConsumptionDetailed_List);
		assertEquals(3, parts.getAdapter().getCount());
		assertEquals("卡券", text(row(parts, rowWith(parts, R.id.UserConsumptionDetailed_Listview_Money, "2.00")), R.id.UserConsumptionDetailed_Listview_Type));

		View line = row(openFromMenu(details, bike, R.id.DetatieClick_Menu_2, R.id.UserConsumptionNames_List), 0);
		assertEquals("自行车租赁", text(line, R.id.UserConsumptionNames_Listview_Type));
		assertEquals("3小时", text(line, R.id.UserConsumptionNames_Listview_Num));
	}

	@Test
	public void p7_theRangeDialogClosesWhenTheScreenIsRebuilt() throws Exception {
		DetailedActivity details = (DetailedActivity) openFromMe(R.id.MineUserMain_RelativeLayout10);
		// The action button opens the range dialog, tagged DateDialog.
		details.findViewById(R.id.UserDetailed_ActionButton).performClick();
		AppTestHelper.waitForServer();
		details = (DetailedActivity) AppTestHelper.recreate(details);

		// After recreate the dialog must be gone, and the total still shows the month's 171.00.
		assertNull(details.getSupportFragmentManager().findFragmentByTag("DateDialog"));
		assertEquals("171.00", text(details, R.id.UserDetailed_TextMoney));
	}

	/** Picks a day in the range dialog's date picker under the begin or end field. */
	private static void pickDate(View rangeDialog, int fieldId, int year, int month, int day) throws Exception {
		rangeDialog.findViewById(fieldId).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are 0-based, so the 1-12 month the callers pass has 1 taken off;
		// month 2, for example, becomes 1.
		picker.updateDate(year, month - 1, day);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		AppTestHelper.waitForServer();
	}

	@Test
	public void p7_anEndBeforeTheBeginIsRefusedAndARangeWithoutOrdersShowsTheEmptyView() throws Exception {
		DetailedActivity details = (DetailedActivity) openFromMe(R.id.MineUserMain_RelativeLayout10);
		details.findViewById(R.id.UserDetailed_ActionButton).performClick();
		AppTestHelper.waitForServer();
		View range = ((DialogFragment) details.getSupportFragmentManager().findFragmentByTag("DateDialog")).getView();

		// An end day before the begin day is refused with a toast when OK is tapped. A whole-month
		// range with no seeded orders is then accepted.
		pickDate(range, R.id.DateSetDialog_BeginTimes, 2000, 2, 1);
		pickDate(range, R.id.DateSetDialog_EndTimes, 2000, 1, 31);
		range.findViewById(R.id.DateSetDialog_ButtonOK).performClick();
		assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
		pickDate(range, R.id.DateSetDialog_EndTimes, 2000, 2, 29);
		range.findViewById(R.id.DateSetDialog_ButtonOK).performClick();
		AppTestHelper.waitForServer();

		// The header shows the chosen range, the total becomes 0.00 and the empty-view image is
		// shown.
		assertEquals("2000-02-01 至 2000-02-29", text(details, R.id.UserDetailed_TextTimes));
		assertEquals("0.00", text(details, R.id.UserDetailed_TextMoney));
		assertEquals(View.VISIBLE, details.findViewById(R.id.UserDetailed_ComplaintImage).getVisibility());
	}

	@Test
	public void p8_rentalsShowTheirStatesOnlyOneAwaitingPaymentOpensPaymentAndPullingReloads() throws Exception {
		BikePayOrderActivity rentals = (BikePayOrderActivity) openFromMe(R.id.MineUserMain_RelativeLayout12);
		ListView list = (ListView) rentals.findViewById(R.id.BikePayOrder_List);

		// There are two rentals: tapping the finished one starts nothing, and the one awaiting
		// payment opens BikePayActivity with its 10.00 fee and its end time.
		assertEquals(2, list.getAdapter().getCount());
		tapRow(list, rowWith(list, R.id.BikeOrder_Listview_Style, "完成"));
		assertNull(shadowOf(rentals).getNextStartedActivity());
		int toPay = rowWith(list, R.id.BikeOrder_Listview_Style, "待付款");
		assertEquals("10.00", text(row(list, toPay), R.id.BikeOrder_Listview_PayMoney));
		tapRow(list, toPay);
		BikePayActivity pay = (BikePayActivity) AppTestHelper.next(rentals);
		assertEquals("10.00", text(pay, R.id.BikePay_PayMoney));
		assertEquals(text(row(list, toPay), R.id.BikeOrder_Listview_TimesEnd), text(pay, R.id.BikePay_TimesEnd));

		// server.change gives rental 3 to user 1; onRefresh is then called as a pull to refresh
		// would call it, and pass(100) lets the reload run.
		AppTestHelper.server.change("rentals", "3", "userId", "1");
		rentals.onRefresh();
		AppTestHelper.pass(100);
		assertEquals(3, list.getAdapter().getCount());
		// getChildAt takes the adapter position as a child index, which matches only while the
		// list shows its rows from the top; a rental in the renting state hides its pay-money
		// block.
		View renting = list.getChildAt(rowWith(list, R.id.BikeOrder_Listview_Style, "租赁中"));
		assertEquals("租赁中", text(renting, R.id.BikeOrder_Listview_Style));
		assertEquals(View.GONE, renting.findViewById(R.id.BikeOrder_Listview_PayMoney_LinearLayout).getVisibility());
	}

	@Test
	public void p9_beansCoveringTheWholeFeePayWithoutBillingAndTheRentalIsDone() throws Exception {
		BikePayActivity pay = openPayment();

		((EditText) pay.findViewById(R.id.BikePay_EditDouDou)).setText("10");
		// 10 beans cover the whole 10.00 fee, so 0.00 is left to pay. After payment the beans go
		// from 100 to 90, and the fee details show the order paid with 2 hours.
		assertEquals("0.00", text(pay, R.id.BikePay_TruePayMoney));
		pay(pay);

		assertEquals("订单应答支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
		assertEquals("90", text(AppTestHelper.open(StatisticsActivity.class), R.id.Statistics_MyImazamox));
		DetailedActivity details = AppTestHelper.open(DetailedActivity.class);
		ListView list = (ListView) details.findViewById(R.id.UserDetailed_List);
		// In the fee details the paid rental is found by its 10.00 amount.
		int order = rowWith(list, R.id.PurchaseDetails_Listview_Name2, "10.00");
		assertEquals("已付款", text(row(list, order), R.id.PurchaseDetails_Listview_Name3));
		ListView items = openFromMenu(details, order, R.id.DetatieClick_Menu_2, R.id.UserConsumptionNames_List);
		assertEquals("2小时", text(row(items, 0), R.id.UserConsumptionNames_Listview_Num));
	}

	@Test
	public void p9_couponAndBeansLowerTheFeeTheBillingPaysTheRestAndTheListReloads() throws Exception {
		BikePayActivity pay = openPayment();
		ListView coupons = (ListView) pay.findViewById(R.id.BikePay_Listview);

		assertEquals(2, coupons.getAdapter().getCount());
		// The 5元骑行券 coupon and 2 beans bring 10.00 down to 3.00; BCPay is set to succeed and must
		// be asked for 300 fen.
		tapRow(coupons, rowWith(coupons, R.id.BikePayCard_Listview_Name, "5元骑行券"));
		((EditText) pay.findViewById(R.id.BikePay_EditDouDou)).setText("2");
		assertEquals("3.00", text(pay, R.id.BikePay_TruePayMoney));
		BCPay.setNextResult("SUCCESS");
		pay(pay);

		assertEquals(Integer.valueOf(300), BCPay.lastFen);
		assertEquals("订单应答支付成功", ShadowToast.getTextOfLatestToast());
		// The payment's result goes back to the rental list, which reloads and shows the rental
		// completed; the used-coupon filter then lists two coupons.
		returnTo(orders, pay);
		ListView orderList = (ListView) orders.findViewById(R.id.BikePayOrder_List);
		assertEquals("完成", text(row(orderList, rowWith(orderList, R.id.BikeOrder_Listview_PayMoney, "10.00")), R.id.BikeOrder_Listview_Style));
		Activity couponScreen = AppTestHelper.open(CouponActivity.class);
		couponScreen.findViewById(R.id.Coupon_CheckLinearLayoutUsed).performClick();
		assertEquals(2, ((ListView) couponScreen.findViewById(R.id.Coupon_List)).getAdapter().getCount());
	}

	@Test
	public void p9_theBillingIsAskedForTheFeeShownToTheCent() throws Exception {
		// Rental 2's fee is set to 4.70, so billing must receive exactly 470 fen; a double product
		// such as (int)(4.70 * 100) would come to 469.
		AppTestHelper.server.change("rentals", "2", "conMoney", "4.70");
		BikePayActivity pay = openPayment();
		assertEquals("4.70", text(pay, R.id.BikePay_TruePayMoney));
		pay(pay);

		assertEquals(Integer.valueOf(470), BCPay.lastFen);
	}

	@Test
	public void p9_unpaidBillingLeavesTheRentalToPayAndBeansAboveMineAreRefused() throws Exception {
		BikePayActivity pay = openPayment();
		EditText beans = (EditText) pay.findViewById(R.id.BikePay_EditDouDou);

		// 101 beans exceed the 100 held, so the field is cleared and a toast is shown. 3 beans
		// then leave 7.00 to pay. No success result is set for BCPay, so the payment fails: the
		// screen stays open, the rental still awaits payment, and the beans stay at 100.
		beans.setText("101");
		assertEquals("您输入的快乐豆数量大于拥有量", ShadowToast.getTextOfLatestToast());
		assertEquals("", beans.getText().toString());
		beans.setText("3");
		assertEquals("7.00", text(pay, R.id.BikePay_TruePayMoney));
		pay(pay);

		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		ListView list = (ListView) AppTestHelper.open(BikePayOrderActivity.class).findViewById(R.id.BikePayOrder_List);
		rowWith(list, R.id.BikeOrder_Listview_Style, "待付款");
		assertEquals("100", text(AppTestHelper.open(StatisticsActivity.class), R.id.Statistics_MyImazamox));
	}
}
