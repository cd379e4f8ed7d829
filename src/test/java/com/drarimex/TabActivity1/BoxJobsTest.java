/*
 * Drives the snack-box screens reached from the home tab against a backend started before and
 * stopped after each test. The screens covered are the box list with the bound box in its header,
 * a box's stock list and count dialog, and paying through BCPay, whose lastTitle, lastFen and
 * setNextResult the tests read and set. Also covered are the restock prompt and its details,
 * binding a box, the restock and sales records, and the box's QR code. Each test logs in afresh
 * through boxes, taps views, waits with waitForServer and follows started screens with next. A
 * child screen's result reaches the box screen through receiveResult. Helpers read list cells by
 * building a fresh row view from the adapter.
 */
package com.drarimex.TabActivity1;

import static com.drarimex.AppTestHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.beecloud.BCPay;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs H6-H13 (shared/JOBS.md): my boxes, a box's stock, paying, restock, binding, records, the box's QR code. */
@RunWith(RobolectricTestRunner.class)
public class BoxJobsTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test logs in against its own freshly started backend.
		startBackend();
	}

	@After
	public void tearDown() {
		// Runs after every test, passing or failing, so no backend is left running.
		stopBackend();
	}

	@Test
	public void myBoxesShowTheBoundBoxOnTopAndTheOthersBelowEachOpeningItsBox() throws Exception {
		// The first user has one bound box, shown in the header, and one other box as list row 0;
		// each opens its own box, told apart by the first stock name.
		Activity list = boxes("13800000001");
		assertEquals("1号楼101", text(list, R.id.SnacksBoxList_MainBoxText));
		assertEquals("2号楼202", cell((ListView) list.findViewById(R.id.SnacksBoxList_List), 0, R.id.BoxListview_BoxName));

		list.findViewById(R.id.SnacksBoxList_MainBoxLinearLayout).performClick();
		Activity bound = next(list);
		assertEquals("1号楼101", text(bound, R.id.SnacksBoxMain_TextShow));
		assertEquals("薯片", stock(bound, 0, 1));
		Activity other = openRow(list);
		assertEquals("2号楼202", text(other, R.id.SnacksBoxMain_TextShow));
		assertEquals("矿泉水", stock(other, 0, 1));
	}

	@Test
	public void aReloadWithoutABoundBoxTurnsTheHeaderBackToTheScanner() throws Exception {
		Activity list = boxes("13800000001");
		// State 1 on this user's box link unbinds it on the backend; the broadcast makes the list
		// reload, so its header falls back to the scan prompt and now starts CaptureActivity.
		server.change("userBoxes", "1", "state", "1");
		list.sendBroadcast(new Intent(PublicDataApplication.UserSnacksBoxBindChange));
		waitForServer();

		assertEquals("您还没有绑定盒子，点击扫码添加", text(list, R.id.SnacksBoxList_MainBoxText));
		list.findViewById(R.id.SnacksBoxList_MainBoxLinearLayout).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutBoxesTheHeaderScansABoxAndOpensIt() throws Exception {
		// The second user has no boxes, so the header shows the scan prompt and the empty image is
		// visible.
		Activity list = boxes("13800000002");
		assertEquals("您还没有绑定盒子，点击扫码添加", text(list, R.id.SnacksBoxList_MainBoxText));
		assertEquals(View.VISIBLE, list.findViewById(R.id.SnacksBoxList_ComplaintImage).getVisibility());

		list.findViewById(R.id.SnacksBoxList_MainBoxLinearLayout).performClick();
		// Scanning a box code on the capture screen puts that code in the header, and the header
		// then opens that box.
		HomeJobsTest.scan((CaptureActivity) next(list), "100001");
		assertEquals("100001", text(list, R.id.SnacksBoxList_MainBoxText));
		list.findViewById(R.id.SnacksBoxList_MainBoxLinearLayout).performClick();
		assertEquals("薯片", stock(next(list), 0, 1));
	}

	@Test
	public void pickedCountsMayNotPassTheStockAndGiveBadgeAndTotal() throws Exception {
		Activity box = openRow(boxes("13800000001"));
		// Paying with nothing picked shows a toast and starts no pay screen.
		box.findViewById(R.id.SnacksBoxMain_PayButton).performClick();
		assertEquals("没有选择任何商品", ShadowToast.getTextOfLatestToast());

		// Asking for 9 of row 0 is more than its stock, so the warning toast appears and the
		// dialog stays open; its unit price is 1.50.
		View dialog = pick(box, 0, "9");
		assertEquals("单价:¥ 1.50", text(dialog, R.id.BoxSnacksSetBuy_SnacksMoney));
		assertEquals("购买量不能大于库存量", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShown());
		// Picking 2 is accepted: column 2 drops from 8 to 6 and column 3 shows the 2 picked.
		pick(box, 0, "2");
		assertEquals("6", stock(box, 0, 2));
		assertEquals("2", stock(box, 0, 3));
		// Opens row 1's dialog without a count, then the add button and OK pick it; the total 6.50
		// is 3.00 from row 0 (2 at 1.50) plus 3.50 from row 1.
		pick(box, 1, "");
		fragmentView(box).findViewById(R.id.BoxSnacksSetBuy_ButtonAdd).performClick();
		fragmentView(box).findViewById(R.id.BoxSnacksSetBuy_ButtonOK).performClick();
		waitForServer();
		assertEquals("合计:¥ 6.50", text(box, R.id.SnacksBoxMain_Money));
		// The cart badge becomes visible once anything is picked.
		assertEquals(View.VISIBLE, box.findViewById(R.id.SnacksBoxMain_ShoppintCartImage).getVisibility());
	}

	@Test
	public void theCountDialogClosesWhenTheBoxScreenIsRebuilt() throws Exception {
		Activity box = openRow(boxes("13800000001"));
		pick(box, 0, "");
		// After the activity is rebuilt, the count dialog must not come back, and the stock list
		// loads again.
		box = recreate(box);
		assertEquals(null, ((SnacksBoxMainActivity) box).getSupportFragmentManager().findFragmentByTag("EditNameDialog"));
		assertEquals("矿泉水", stock(box, 0, 1));
	}

	@Test
	public void anUnpaidPaymentLeavesTheStockAsItWas() throws Exception {
		Activity box = openRow(boxes("13800000001"));
		pick(box, 0, "2");
		Activity pay = toPay(box);
		// 3.00 is 2 at 1.50, and the goods list has one line with the name and count.
		assertEquals("3.00", text(pay, R.id.Pay_TextMoney));
		assertEquals("矿泉水 × 2", cell((ListView) pay.findViewById(R.id.Pay_goods_list), 0, android.R.id.text1));

		// No success result has been set, so the payment fails with the default channel: the toast
		// appears, the pay screen stays, and a reopened box still shows 8 in stock, so nothing was
		// taken off.
		pay.findViewById(R.id.Pay_Button).performClick();
		waitForServer();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("支付宝支付", BCPay.lastTitle);
		assertFalse(pay.isFinishing());
		assertEquals("8", stock(open(SnacksBoxMainActivity.class, box.getIntent()), 0, 2));
	}

	@Test
	public void aPaidOrderLowersTheStockResetsTheBoxAndIsASale() throws Exception {
		Activity box = openRow(boxes("13800000001"));
		pick(box, 0, "2");
		Activity pay = toPay(box);
		pay.findViewById(R.id.Pay_WeixinRelativeLayout).performClick();
		// Selects the other channel and sets a success result before paying; lastFen 300 is the
		// 3.00 total in fen, 100 to a unit.
		BCPay.setNextResult("SUCCESS");
		pay.findViewById(R.id.Pay_Button).performClick();
		waitForServer();
		assertEquals("微信支付", BCPay.lastTitle);
		assertEquals(300, (int) BCPay.lastFen);
		assertEquals("订单应答支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());

		// Hands the pay screen's result code to the box screen as its activity result, which makes
		// the box reload its stock.
		shadowOf(box).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), null);
		waitForServer();
		// After the reload the stock reads 6, the picked column 0, the total 0 and the cart badge
		// is hidden, so the picks were reset.
		assertEquals("6", stock(box, 0, 2));
		assertEquals("0", stock(box, 0, 3));
		assertEquals("合计:¥ 0", text(box, R.id.SnacksBoxMain_Money));
		assertEquals(View.INVISIBLE, box.findViewById(R.id.SnacksBoxMain_ShoppintCartImage).getVisibility());
		Activity sales = more(box, R.id.SnacksBox_PopWindowLayout3);
		assertEquals("矿泉水", cell((ListView) sales.findViewById(R.id.BoxConsumeDetaile_List), 1, R.id.BoxConsumeDetaile_Listview_Name2));
		// The sale appears as row 1 of the sales records, and the footer is gone because the first
		// page is shorter than a full page.
		assertEquals(View.GONE, sales.findViewById(R.id.xlistview_footer_content).getVisibility()); // a short first page
	}

	@Test
	public void confirmingTheRestockPromptAddsItsItemsToTheStock() throws Exception {
		Activity box = boundBox();
		// Opening the bound box raises the restock prompt; its positive button confirms the
		// restock on the backend.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新的入货记录，立即处理？", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForServer();
		assertEquals("执行成功", ShadowToast.getTextOfLatestToast());
		// Row 0's stock rises to 20, and a fourth row appears holding 12 of a restocked item.
		assertEquals("20", stock(box, 0, 2));
		assertEquals("矿泉水", stock(box, 3, 1));
		assertEquals("12", stock(box, 3, 2));
	}

	@Test
	public void theRestockDetailsListItsItemsAndConfirmThem() throws Exception {
		Activity box = boundBox();
		// The negative button opens the restock details instead of confirming them straight away.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitForServer();
		Activity details = next(box);
		ListView lines = (ListView) details.findViewById(R.id.PurchaseDetails_List);
		assertEquals(2, lines.getAdapter().getCount());
		assertEquals("矿泉水", cell(lines, 1, R.id.PurchaseDetails_Listview_Name1));
		assertEquals("12", cell(lines, 1, R.id.PurchaseDetails_Listview_Name2));

		// Confirming from the details finishes that screen; its result handed to the box gives the
		// same stock of 20 as confirming from the prompt.
		details.findViewById(R.id.PurchaseDetails_Button).performClick();
		waitForServer();
		assertTrue(details.isFinishing());
		shadowOf(box).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), null);
		waitForServer();
		assertEquals("20", stock(box, 0, 2));
	}

	@Test
	public void bindingABoxMakesItTheBoundOneAndTheBoundBoxSaysSo() throws Exception {
		Activity list = boxes("13800000001");
		Activity box = openRow(list);
		// Binding the other box swaps places: it moves into the header and the previously bound
		// box becomes list row 0.
		more(box, R.id.SnacksBox_PopWindowLayout1);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2号楼202", text(list, R.id.SnacksBoxList_MainBoxText));
		assertEquals("1号楼101", cell((ListView) list.findViewById(R.id.SnacksBoxList_List), 0, R.id.BoxListview_BoxName));

		list.findViewById(R.id.SnacksBoxList_MainBoxLinearLayout).performClick();
		// Binding the box that is already bound only shows a toast; more returns null here because
		// binding starts no screen.
		more(next(list), R.id.SnacksBox_PopWindowLayout1);
		assertEquals("您已经绑定了该零食盒子", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restockRecordsListTheBoxRecordsNewestFirst() throws Exception {
		Activity records = more(boundBox(), R.id.SnacksBox_PopWindowLayout2);
		ListView list = (ListView) records.findViewById(R.id.BoxEnterRecord_List);
		assertEquals(2, list.getAdapter().getCount());
		// Two records, newest first, so their amounts appear in this order.
		assertEquals("44.00", cell(list, 0, R.id.BoxEnterRecord_Listview_Name2));
		assertEquals("158.00", cell(list, 1, R.id.BoxEnterRecord_Listview_Name2));
	}

	@Test
	public void salesRecordsLoadTwentyAPageUntilAShortPage() throws Exception {
		Activity sales = more(boundBox(), R.id.SnacksBox_PopWindowLayout3);
		ListView list = (ListView) sales.findViewById(R.id.BoxConsumeDetaile_List);
		// The list wraps its rows with a header and footer, so the wrapped adapter is read to
		// count data rows only.
		Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View footer = sales.findViewById(R.id.xlistview_footer_content);
		// A full first page of 20 rows keeps the load-more footer visible.
		assertEquals(20, rows.getCount());
		assertEquals(View.VISIBLE, footer.getVisibility());

		((View) footer.getParent()).performClick();
		// Tapping the footer loads the next page, which holds one row, so the count reaches 21 and
		// the short page hides the footer.
		waitForServer();
		assertEquals(21, rows.getCount());
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void theBoxQrCodeHoldsTheBoxCode() throws Exception {
		Activity qr = more(openRow(boxes("13800000001")), R.id.SnacksBox_PopWindowLayout4);
		assertEquals("盒子编码:100002", text(qr, R.id.BoxZxingShow_BoxCode));
		Bitmap bmp = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.BoxZxingShow_DXingBmp)).getDrawable()).getBitmap();
		// Copies all width times height pixels row by row, with a stride of one row width, into
		// the luminance source so ZXing can decode the shown image.
		int[] px = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)));
		// The decoded text must equal the box code shown in the label, so the image encodes this
		// box.
		assertEquals("100002", new QRCodeReader().decode(image).getText());
	}

	/** Logs in, then the home tab's snack box tile: my boxes. */
	private static Activity boxes(String phone) throws Exception {
		// Every caller uses the same password; the phone picks the user, and so which boxes exist.
		MainTabActivity main = loginAs(phone, "123456");
		main.findViewById(R.id.MainTab1_HorizontalScrollView_1).performClick();
		return next(main);
	}

	/**
	 * For the first user the header holds the bound box, and opening it is what raises the restock
	 * prompt the restock tests rely on.
	 */
	private static Activity boundBox() throws Exception {
		Activity list = boxes("13800000001");
		list.findViewById(R.id.SnacksBoxList_MainBoxLinearLayout).performClick();
		return next(list);
	}

	private static Activity openRow(Activity list) throws Exception {
		ListView rows = (ListView) list.findViewById(R.id.SnacksBoxList_List);
		// Row 0 of the first user's list is the box that is not bound.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		return next(list);
	}

	/** Taps a stock row and, when count is not empty, types it into the dialog and taps OK; returns the dialog. */
	private static View pick(Activity box, int row, String count) throws Exception {
		ListView rows = (ListView) box.findViewById(R.id.SnacksBoxMain_List);
		// The row view is built from the adapter so the click works even before the list is laid
		// out.
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, 0);
		waitForServer();
		// The dialog's view is taken before OK is tapped, so it is still returned after the dialog
		// closes.
		View dialog = fragmentView(box);
		// With an empty count the dialog is left open for the caller to drive.
		if (count.length() > 0) {
			((EditText) dialog.findViewById(R.id.BoxSnacksSetBuy_EditCount)).setText(count);
			dialog.findViewById(R.id.BoxSnacksSetBuy_ButtonOK).performClick();
			waitForServer();
		}
		return dialog;
	}

	private static View fragmentView(Activity box) {
		// The count dialog shares the tag EditNameDialog with the notice on the main screen; it is
		// looked up on the box screen's own fragment manager.
		return ((SnacksBoxMainActivity) box).getSupportFragmentManager().findFragmentByTag("EditNameDialog").getView();
	}

	private static Activity toPay(Activity box) throws Exception {
		box.findViewById(R.id.SnacksBoxMain_PayButton).performClick();
		return next(box);
	}

	/** Opens the box's "more" menu, taps an entry and opens the screen it starts, if any. */
	private static Activity more(Activity box, int entry) throws Exception {
		box.findViewById(R.id.SnacksBoxMain_MoreButton).performClick();
		// The menu is the application's latest popup window; the entry is found inside its content
		// view.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		waitForServer();
		// Peeking leaves the intent queued so next can still start it; entries that start no
		// screen give null.
		return shadowOf(box).peekNextStartedActivity() == null ? null : next(box);
	}

	/** Column `col` (1-3) of a stock row. */
	private static String stock(Activity box, int row, int col) {
		// col is 1-based, so col 1 reads ids[0]; the stock rows reuse the purchase-details cell
		// ids.
		int[] ids = {R.id.PurchaseDetails_Listview_Name1, R.id.PurchaseDetails_Listview_Name2, R.id.PurchaseDetails_Listview_Name3};
		return cell((ListView) box.findViewById(R.id.SnacksBoxMain_List), row, ids[col - 1]);
	}

	private static String cell(ListView list, int row, int id) {
		// Passing a null convert view makes the adapter build a fresh row, so any position can be
		// read, laid out or not.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	private static String text(Object screen, int id) {
		// Accepts either an activity or a view such as a dialog's root, and searches from it.
		View v = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
		return ((TextView) v).getText().toString();
	}
}
