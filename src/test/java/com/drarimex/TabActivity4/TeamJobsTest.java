/*
 * Robolectric tests for the campus-team screens opened from the Me tab's agent row, logging in by
 * phone number against a backend started before each test and stopped after it. agent logs in and
 * opens the agent screen; click taps a view and returns the activity it started. scan first checks
 * the scanner request the screen made and then broadcasts the result a scanner would send. row
 * flattens a list row's visible texts, and rangeDialog with pickDate drive the report's date-range
 * dialog. Expected numbers come from the backend's stored data; some tests change one record with
 * server.change before the screen loads it.
 */
package com.drarimex.TabActivity4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarimex.AppTestHelper;
import com.drarimex.MainTabActivity;
import com.drarimex.PublicDataApplication;
import com.drarimex.R;
import com.drarimex.TabActivity1.CaptureActivity;
import com.drarimex.TabActivity1.SnacksBoxListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;

/** Campus team jobs T1-T8, from the Me tab's agent row. U1 is the team member; U2 is not and rents at depot 1. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

	@Before
	public void setUp() throws Exception {
		// Each test gets a backend of its own lifetime; tearDown stops it.
		AppTestHelper.startBackend();
	}

	@After
	public void tearDown() {
		AppTestHelper.stopBackend();
	}

	@Test
	public void memberSeesTheTeamAndMayAct() throws Exception {
		Activity agent = agent("13800000001");

		assertEquals("城东大学校园团队", text(agent, R.id.AgentMain_GroupID));
		// For a member, the team-account button opens TeamAccountActivity.
		assertTrue(click(agent, R.id.AgentMain_TeamAccount) instanceof TeamAccountActivity);
	}

	@Test
	public void nonMemberIsToldSoAndEveryButtonRefuses() throws Exception {
		Activity agent = agent("13800000002");

		assertEquals("您不是团队成员，无法进行任何操作", text(agent, R.id.AgentMain_GroupID));
		// All six action buttons are checked the same way.
		for (int id : new int[] {R.id.AgentMain_AddBox, R.id.AgentMain_BoxDetails, R.id.AgentMain_AddSnacks,
				R.id.AgentMain_BikeBegin, R.id.AgentMain_BikeEnd, R.id.AgentMain_TeamAccount}) {
			// Resetting before each click ensures the assertion reads the toast from this button,
			// not the previous one.
			ShadowToast.reset();
			agent.findViewById(id).performClick();
			assertEquals("您没有操作的权限", ShadowToast.getTextOfLatestToast());
			// A refused button starts no screen.
			assertNull(shadowOf(agent).getNextStartedActivity());
		}
	}

	@Test
	public void newBoxIsRegisteredAndJoinsTheTeamBoxes() throws Exception {
		Activity agent = agent("13800000001");
		Activity add = click(agent, R.id.AgentMain_AddBox);
		add.findViewById(R.id.BoxAdd_SchoolCode).performClick();
		// The screen must have started the scanner with type 3; the code 100009 is new to the
		// server.
		scan(add, 3, "100009");
		((Spinner) add.findViewById(R.id.BoxAdd_SchoolSpinner2)).setSelection(1); // 城西学院
		((EditText) add.findViewById(R.id.BoxAdd_DormName)).setText("3号楼303");
		add.findViewById(R.id.BoxAdd_SubmitButton).performClick();
		// Registration goes to the server; the toast and finish happen only after the reply.
		AppTestHelper.waitForServer();

		assertEquals("零食盒子添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		AdapterView<?> grid = (AdapterView<?>) click(agent, R.id.AgentMain_BoxDetails).findViewById(R.id.BoxDetails_GridView);
		// The team had two boxes before this test, so the new box is the third, at position 2.
		assertEquals(3, grid.getCount());
		assertEquals("3号楼303", row(grid, 2));
	}

	@Test
	public void newBoxFormChecksItsFieldsAndRefusesAKnownCode() throws Exception {
		Activity add = click(agent("13800000001"), R.id.AgentMain_AddBox);
		View submit = add.findViewById(R.id.BoxAdd_SubmitButton);

		// The checks run in order: an empty code first, then empty dorm text, and only then the
		// server's duplicate check.
		submit.performClick();
		assertEquals("盒子编码为空", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.BoxAdd_SchoolCode).performClick();
		scan(add, 3, "100001");
		submit.performClick();
		assertEquals("宿舍信息为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.BoxAdd_DormName)).setText("1号楼102");
		submit.performClick();
		AppTestHelper.waitForServer();
		assertEquals("盒子编码已存在", ShadowToast.getTextOfLatestToast());
		// After the server refuses, the submit button is enabled again so the form can be resent.
		assertTrue(submit.isEnabled());
	}

	@Test
	public void teamBoxesOpenABoxStock() throws Exception {
		FragmentActivity boxes = (FragmentActivity) click(agent("13800000001"), R.id.AgentMain_BoxDetails);
		AdapterView<?> grid = (AdapterView<?>) boxes.findViewById(R.id.BoxDetails_GridView);
		assertEquals(2, grid.getCount());
		assertEquals("1号楼101", row(grid, 0));

		grid.performItemClick(null, 0, 0);
		AppTestHelper.waitForServer();
		// Clicking a box shows a dialog fragment tagged "BoxMenu", titled with the box's dorm.
		DialogFragment menu = (DialogFragment) boxes.getSupportFragmentManager().findFragmentByTag("BoxMenu");
		assertEquals("1号楼101", ((TextView) menu.getView().findViewById(R.id.BoxGridClick_Menu_Title)).getText().toString());
		menu.getView().findViewById(R.id.BoxGridClick_Menu_1).performClick();
		Activity stock = AppTestHelper.next(boxes);
		assertEquals("1号楼101", text(stock, R.id.TeamViewBoxDetails_TextShow));
		AdapterView<?> list = (AdapterView<?>) stock.findViewById(R.id.TeamViewBoxDetails_List);
		// The stock list has three items; row joins each row's visible texts with spaces.
		assertEquals(3, list.getCount());
		assertEquals("薯片 30 10", row(list, 0));
	}

	@Test
	public void loadingAScannedBoxOffersItsOwnerTheRestock() throws Exception {
		AppTestHelper.server.change("restocks", "2", "isStorage", "2"); // no restock waits before the load
		Activity agent = agent("13800000001");
		agent.findViewById(R.id.AgentMain_AddSnacks).performClick();
		// This scan is started from the agent screen itself, with type 2, and the code opens the
		// loading screen.
		scan(agent, 2, "100001");
		Activity load = AppTestHelper.next(agent);
		assertEquals("100001", text(load, R.id.BoxAddSnacks_TextShow));

		load.findViewById(R.id.BoxAddSnacks_AddButton).performClick();
		((Spinner) load.findViewById(R.id.BoxAddSnacks_Spinner1)).setSelection(2); // 矿泉水
		((EditText) load.findViewById(R.id.BoxAddSnacks_AddSetCount)).setText("5");
		load.findViewById(R.id.BoxAddSnacks_AddSetButton).performClick();
		// Adding an item puts a row into the pending list, ahead of the submit.
		assertEquals("删除 矿泉水 5", row((AdapterView<?>) load.findViewById(R.id.BoxAddSnacks_List), 0));
		load.findViewById(R.id.BoxAddSnacks_SubmitButton).performClick();
		AppTestHelper.waitForServer();

		assertEquals("装零食成功，等待盒主确认", ShadowToast.getTextOfLatestToast());
		Activity list = AppTestHelper.open(SnacksBoxListActivity.class);
		list.findViewById(R.id.SnacksBoxList_MainBoxLinearLayout).performClick();
		AppTestHelper.next(list);
		// Opening the box list for the box afterwards prompts about the new load record.
		assertEquals("有新的入货记录，立即处理？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void rentalStartsForTheScannedRenter() throws Exception {
		Activity begin = bikeBegin();
		AdapterView<?> bikes = (AdapterView<?>) begin.findViewById(R.id.BikeBegin_List);
		assertEquals(2, bikes.getCount());
		// The second bike type shows 4 remaining; after one rental starts, it shows 3.
		assertEquals("双人车 5.00元/小时 剩余：4", row(bikes, 1));

		begin.findViewById(R.id.BikeBegin_UserIDActionButton).performClick();
		// Type 5 marks the renter scan; the scanned code "1" becomes the renter id shown on the
		// screen.
		scan(begin, 5, "1");
		assertEquals("1", text(begin, R.id.BikeBegin_UserIDText));
		bikes.performItemClick(null, 1, 0);
		begin.findViewById(R.id.BikeBegin_CheckLinearLayout3).performClick();
		((EditText) begin.findViewById(R.id.BikeBegin_EditMoney)).setText("50");
		begin.findViewById(R.id.BikeBegin_LoginButton).performClick();
		AppTestHelper.waitForServer();

		assertEquals("租车成功", ShadowToast.getTextOfLatestToast());
		assertEquals("双人车 5.00元/小时 剩余：3", row(bikes, 1));
		AdapterView<?> rentals = (AdapterView<?>) AppTestHelper.open(BikePayOrderActivity.class).findViewById(R.id.BikePayOrder_List);
		// The row text is the failure message, so a mismatch shows what the row actually held.
		assertTrue(row(rentals, 0), row(rentals, 0).contains("租赁中") && row(rentals, 0).contains("双人车"));
	}

	@Test
	public void rentalNeedsRenterAndTypeAndIsRefusedWhileOneIsOpen() throws Exception {
		Activity begin = bikeBegin();
		View submit = begin.findViewById(R.id.BikeBegin_LoginButton);

		// Each missing input is reported in turn: renter first, then bike type, and then the
		// server's refusal for a renter who already has a bike out.
		submit.performClick();
		assertEquals("请先扫描租车人的二维码", ShadowToast.getTextOfLatestToast());
		begin.findViewById(R.id.BikeBegin_UserIDActionButton).performClick();
		scan(begin, 5, "2");
		submit.performClick();
		assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
		((AdapterView<?>) begin.findViewById(R.id.BikeBegin_List)).performItemClick(null, 0, 0);
		submit.performClick();
		AppTestHelper.waitForServer();
		assertEquals("该用户有未归还的车辆", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreturnedBikesListTheRenterWhoIsCalledAfterAsking() throws Exception {
		Activity records = click(bikeBegin(), R.id.BikeBegin_SearchRecordButton);
		AdapterView<?> list = (AdapterView<?>) records.findViewById(R.id.BikeNotReturnRecord_List);
		// One rental is unreturned; its row shows the renter's phone and the deposit kind.
		assertEquals(1, list.getCount());
		assertTrue(row(list, 0), row(list, 0).contains("13800000002") && row(list, 0).contains("押金： 证件"));

		// The call button is taken from a freshly built row view.
		list.getAdapter().getView(0, null, list).findViewById(R.id.BikeNotReturn_Listview_CallPhone).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("电话:13800000002,确定拨打吗？", shadowOf(ask).getMessage().toString());
		// Confirming the dialog starts an ACTION_CALL intent with a tel: URI for that phone.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestHelper.waitForServer();
		Intent call = shadowOf(records).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
	}

	@Test
	public void bikeTakenBackIsChargedPerStartedHourAndReturnsToTheDepot() throws Exception {
		// The rental's start is set to 150 minutes before now, cut to whole seconds, so the return
		// is billed as 2.5 hours.
		AppTestHelper.server.change("rentals", "3", "startTime", LocalDateTime.now().minusMinutes(150).withNano(0).toString());
		Activity agent = agent("13800000001");
		Activity end = click(agent, R.id.AgentMain_BikeEnd);
		scan(end, 6, "2");
		assertEquals(View.VISIBLE, end.findViewById(R.id.BikeEnd_InfoLinearLayout).getVisibility());
		assertEquals("山地车", text(end, R.id.BikeEnd_BikeType));
		assertEquals("证件", text(end, R.id.BikeEnd_Diya));
		end.findViewById(R.id.BikeEnd_LoginButton).performClick();
		AppTestHelper.waitForServer();

		assertEquals("还车成功", ShadowToast.getTextOfLatestToast());
		assertTrue(end.isFinishing());
		Activity depots = click(agent, R.id.AgentMain_BikeBegin);
		((AdapterView<?>) depots.findViewById(R.id.BikeGroupNamege_List)).performItemClick(null, 0, 0);
		// After the return, the first depot's mountain bikes are back to 10 remaining.
		assertEquals("山地车 2.00元/小时 剩余：10", row((AdapterView<?>) AppTestHelper.next(depots).findViewById(R.id.BikeBegin_List), 0));
		// Logging in as the renter shows the renter's own order list.
		AppTestHelper.loginAs("13800000002", "123456");
		String rental = row((AdapterView<?>) AppTestHelper.open(BikePayOrderActivity.class).findViewById(R.id.BikePayOrder_List), 0);
		assertTrue(rental, rental.contains("待付款") && rental.contains("6.00")); // 2.5 h → 3 h × 2.00
	}

	@Test
	public void bikeEndedAtOnceCostsOneHourAndARenterWithoutOneIsTold() throws Exception {
		// A start time of now means zero minutes have passed, yet the order below is still billed
		// for one hour, 2.00.
		AppTestHelper.server.change("rentals", "3", "startTime", LocalDateTime.now().withNano(0).toString());
		Activity agent = agent("13800000001");
		Activity end = click(agent, R.id.AgentMain_BikeEnd);
		scan(end, 6, "2");
		end.findViewById(R.id.BikeEnd_LoginButton).performClick();
		AppTestHelper.waitForServer();

		// Scanning the same renter again after the return is refused, because no rental is open.
		end = click(agent, R.id.AgentMain_BikeEnd);
		scan(end, 6, "2");
		assertEquals("该用户没有租赁中的车辆", ShadowToast.getTextOfLatestToast());
		AppTestHelper.loginAs("13800000002", "123456");
		String rental = row((AdapterView<?>) AppTestHelper.open(BikePayOrderActivity.class).findViewById(R.id.BikePayOrder_List), 0);
		assertTrue(rental, rental.contains("待付款") && rental.contains("2.00"));
	}

	@Test
	public void teamAccountShowsTheMonthFromPaidOrders() throws Exception {
		Activity account = click(agent("13800000001"), R.id.AgentMain_TeamAccount);

		// The figures fit together: 165.00 sales minus 123.00 principal is 42.00, and 21.00 is
		// half of that. Bike income of 6.00 gives a team share of 1.80, which is 30%, and 21.00 +
		// 1.80 = 22.80.
		assertEquals("165.00", text(account, R.id.TeamAccount_Snacks_Total_Sales));
		assertEquals("123.00", text(account, R.id.TeamAccount_Snacks_Principal));
		assertEquals("42.00", text(account, R.id.TeamAccount_Snacks_Win));
		assertEquals("21.00", text(account, R.id.TeamAccount_Snacks_Team_Win));
		assertEquals("6.00", text(account, R.id.TeamAccount_Bike_All));
		assertEquals("1.80", text(account, R.id.TeamAccount_Bike_Team_Win));
		assertEquals("22.80", text(account, R.id.TeamAccount_All_Win));
	}

	@Test
	public void teamAccountTakesAPickedRangeAndRefusesAnEndBeforeTheBegin() throws Exception {
		FragmentActivity account = (FragmentActivity) click(agent("13800000001"), R.id.AgentMain_TeamAccount);
		View range = rangeDialog(account);

		// DatePicker months are zero-based, so month 3 is April, shown below as 2020-04-10.
		pickDate(range, R.id.DateSetDialog_BeginTimes, 2020, 3, 10);
		pickDate(range, R.id.DateSetDialog_EndTimes, 2020, 3, 1);
		// The begin date is the 10th and the end date the 1st, so OK is refused and the dialog
		// stays up for another pick.
		range.findViewById(R.id.DateSetDialog_ButtonOK).performClick();
		assertEquals("结束时间不能大于开始时间", ShadowToast.getTextOfLatestToast());
		pickDate(range, R.id.DateSetDialog_EndTimes, 2020, 3, 20);
		range.findViewById(R.id.DateSetDialog_ButtonOK).performClick();
		AppTestHelper.waitForServer();

		assertEquals("2020-04-10", text(account, R.id.TeamAccount_Date_begin));
		assertEquals("2020-04-20", text(account, R.id.TeamAccount_Date_end));
		// No paid orders fall in the picked April range, so every total is 0.00.
		assertEquals("0.00", text(account, R.id.TeamAccount_Snacks_Total_Sales));
		assertEquals("0.00", text(account, R.id.TeamAccount_Bike_All));
		assertEquals("0.00", text(account, R.id.TeamAccount_All_Win));

		range = rangeDialog(account); // one day, the end's own
		pickDate(range, R.id.DateSetDialog_BeginTimes, 2020, 3, 20);
		range.findViewById(R.id.DateSetDialog_ButtonOK).performClick();
		AppTestHelper.waitForServer();
		assertEquals("2020-04-20", text(account, R.id.TeamAccount_Date_begin));
	}

	@Test
	public void teamAccountRangeDialogClosesWhenTheScreenIsRebuilt() throws Exception {
		FragmentActivity account = (FragmentActivity) click(agent("13800000001"), R.id.AgentMain_TeamAccount);
		rangeDialog(account);
		// After the screen is rebuilt, the date dialog fragment is gone, and the totals are
		// reloaded for the default month, 22.80.
		account = (FragmentActivity) AppTestHelper.recreate(account);

		assertNull(account.getSupportFragmentManager().findFragmentByTag("DateDialog"));
		assertEquals("22.80", text(account, R.id.TeamAccount_All_Win));
	}

	/** Logs in as the phone (password 123456), opens the Me tab and its agent row. */
	private static Activity agent(String phone) throws Exception {
		MainTabActivity main = AppTestHelper.loginAs(phone, "123456");
		// Switches to the fourth tab and waits for it to load before tapping its agent row.
		main.findViewById(R.id.MainTabLinearLayout4).performClick();
		AppTestHelper.waitForServer();
		main.findViewById(R.id.MineUserMain_RelativeLayout001).performClick();
		return AppTestHelper.next(main);
	}

	/** The member's way to depot 1's start-rental screen. */
	private static Activity bikeBegin() throws Exception {
		Activity depots = click(agent("13800000001"), R.id.AgentMain_BikeBegin);
		((AdapterView<?>) depots.findViewById(R.id.BikeGroupNamege_List)).performItemClick(null, 0, 0);
		return AppTestHelper.next(depots);
	}

	private static Activity click(Activity from, int id) throws Exception {
		// Returns the activity started by the tap.
		from.findViewById(id).performClick();
		return AppTestHelper.next(from);
	}

	/** Checks that the screen started the scanner with the type, then sends the result as CaptureActivity does. */
	private static void scan(Activity from, int type, String code) throws Exception {
		// This takes the screen's next started intent; if the screen did not start the scanner,
		// started is null and the test fails here.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(type, started.getExtras().getInt("ZXING_TYPE"));
		// The broadcast echoes the requested type in SAO_YI_SAO next to the scanned code, then the
		// test waits for any server call the screen makes in response.
		Intent result = new Intent(PublicDataApplication.ZxingBroadcast);
		result.putExtra("SAO_YI_SAO", type);
		result.putExtra("SAO_CODE", code);
		from.sendBroadcast(result);
		AppTestHelper.waitForServer();
	}

	/** Taps the report's date button; returns the range dialog's view. */
	private static View rangeDialog(FragmentActivity account) throws Exception {
		// The dialog fragment is looked up by its "DateDialog" tag after the tap.
		account.findViewById(R.id.TeamAccount_DateButton).performClick();
		AppTestHelper.waitForServer();
		return ((DialogFragment) account.getSupportFragmentManager().findFragmentByTag("DateDialog")).getView();
	}

	private static void pickDate(View range, int field, int year, int month, int day) throws Exception {
		range.findViewById(field).performClick();
		// Tapping a date field opens a DatePickerDialog, which is the latest dialog shown.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months here are zero-based, as in DatePicker.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestHelper.waitForServer();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The non-empty texts of a list row, in order, joined by spaces. */
	private static String row(AdapterView<?> list, int position) {
		StringBuilder out = new StringBuilder();
		// Passing null as the convertView gives a freshly inflated row.
		texts(list.getAdapter().getView(position, null, (ViewGroup) list), out);
		// trim drops the trailing space after the last text, giving for example "双人车 5.00元/小时
		// 剩余：4".
		return out.toString().trim();
	}

	private static void texts(View v, StringBuilder out) {
		// The walk is depth-first in child order. Only a TextView's own visibility is checked, not
		// that of its parents, and empty texts are skipped. EditText is a TextView, so typed text
		// counts too.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append(' ');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
