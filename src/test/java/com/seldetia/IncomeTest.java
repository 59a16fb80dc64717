/*
 * Robolectric tests that drive the income screens the way a user would and then read back titles,
 * list rows, toasts, dialogs and result codes. The helpers at the top wrap each gesture, and most
 * of them idle the main looper so that work posted by a tap runs before the next assertion. list()
 * lays a ListView out at a fixed size so that its rows exist as child views to read or click.
 * addIncome writes rows straight into the shouRu table through SplashFace.dbb, and the test that
 * uses it calls it only after StartApp.launch.
 */
package com.seldetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IncomeTest {

	/**
	 * The cast takes whatever StartApp.follow returns for main, so it throws ClassCastException if
	 * the tapped button started anything other than a MyShouru.
	 */
	static MyShouru openList(AddNewSave main, int button) {
		StartApp.tap(main.findViewById(button));
		return (MyShouru) StartApp.follow(main);
	}

	/**
	 * Same as openList but without the cast, for any screen that opens another.
	 */
	static Activity open(Activity from, int button) {
		StartApp.tap(from.findViewById(button));
		return StartApp.follow(from);
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Only the key-down is sent, and it goes straight to onKeyDown, so the activity's own Back
	 * handling runs and sets the result code the tests check.
	 */
	static void back(Activity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static ListView list(Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		// A ListView in a test activity has no size until it is measured, and it creates its row
		// views during layout; without these two calls getChildAt would return null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** An income row as the list shows it: date, category, memo, amount, type label, type. */
	static String row(MyShouru shouru, int i) {
		// The list is laid out again on every call, so the row read here reflects the adapter's
		// data at that moment.
		View row = list(shouru, R.id.ListView01).getChildAt(i);
		// The fields are joined with '|' so that one assertion checks a whole row; an empty field
		// shows as two bars in a row, as in "|50元||xianjin".
		return text(row, R.id.ItemExportDate) + "|" + text(row, R.id.ItemLeibie) + "|" + text(row, R.id.ItemMemo) + "|"
				+ text(row, R.id.ItemExportMoney) + "|" + text(row, R.id.ItemExportTypeTvStr) + "|" + text(row, R.id.ItemExportTypeTv);
	}

	static void click(Activity a, int listId, int i) {
		ListView list = list(a, listId);
		list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
		// Idling runs whatever the click posted, such as the start of another activity, before the
		// caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A long press on row i, then the first item of the menu it opens. */
	static void longPressDelete(Activity a, int listId, int i) {
		ListView list = list(a, listId);
		list.getChildAt(i).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The long press is expected to show an AlertDialog menu. Item 0 is clicked, and if that
		// opens a confirmation, the caller answers it with okLatestDialog.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(menu).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void okLatestDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void pickDate(int y, int m, int d) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months run from 0, but m runs from 1 to 12, so pickDate(2021, 5, 20) sets
		// month index 4.
		dialog.updateDate(y, m - 1, d);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void addIncome(int y, int m, int d, String money, String type) {
		// Pads month and day to two digits, so 2024, 3, 9 becomes "2024-03-09", which is the form
		// the list rows show.
		String date = y + "-" + (m < 10 ? "0" : "") + m + "-" + (d < 10 ? "0" : "") + d;
		// The date is stored both as text and as separate year, month and day columns. The memo is
		// empty, the category is fixed, and the money is passed as a string.
		SplashFace.dbb.execSQL("insert into shouRu(memosSR,exportDateSR,exportDateYSR,exportDateMSR,exportDateDSR,exportMoneySR,exportClassSR,exportTypeSR)"
				+ " values('',?,?,?,?,?,'其它',?)", new Object[] { date, y, m, d, money, type });
	}

	@Test
	public void incomeListByMonthButtonSwipeAndDateDialog() {
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1;
		// The previous month wraps at January: m = 1 gives December of y - 1.
		int py = m == 1 ? y - 1 : y, pm = m == 1 ? 12 : m - 1;
		AddNewSave main = StartApp.launch();
		addIncome(y, m, 1, "100", "信用卡");
		addIncome(py, pm, 2, "50", "现金/储藏卡");
		// Only the first of the three rows falls in the current month, which is where the list
		// opens; the May row three years back is reached later through the date dialog.
		addIncome(y - 3, 5, 9, "7", "现金/储藏卡");

		MyShouru shouru = openList(main, R.id.ib_dancigushi12);
		assertEquals(y + "年" + m + "月", StartApp.text(shouru, R.id.buttonLiushuiTitle));
		// The empty memo is shown as a placeholder text and the amount gets a unit suffix. The
		// card type fills both of the last two fields, while the cash row checked below leaves the
		// label empty.
		assertEquals(y + "-" + (m < 10 ? "0" : "") + m + "-01|其它|无备注|100元|一般信用卡|xinyongka", row(shouru, 0));
		// A count of 1 shows that rows from other months are filtered out.
		assertEquals(1, list(shouru, R.id.ListView01).getCount());

		// ib_pre_ri and ib_next_ri step the shown month back and forward by one, wrapping across
		// years the same way py and pm do.
		StartApp.tap(shouru.findViewById(R.id.ib_pre_ri));
		assertEquals(py + "年" + pm + "月", StartApp.text(shouru, R.id.buttonLiushuiTitle));
		assertTrue(row(shouru, 0).endsWith("|50元||xianjin"));
		StartApp.tap(shouru.findViewById(R.id.ib_next_ri));
		assertEquals(y + "年" + m + "月", StartApp.text(shouru, R.id.buttonLiushuiTitle));

		// a swipe to the right goes back a month, to the left forward
		swipe(shouru, 50, 400);
		assertEquals(py + "年" + pm + "月", StartApp.text(shouru, R.id.buttonLiushuiTitle));
		swipe(shouru, 400, 50);
		assertEquals(y + "年" + m + "月", StartApp.text(shouru, R.id.buttonLiushuiTitle));

		StartApp.tap(shouru.findViewById(R.id.buttonLiushuiTitle));
		// Only the year and month of the picked date matter here: day 20 still shows the May row,
		// which is dated the 9th.
		pickDate(y - 3, 5, 20);
		assertEquals((y - 3) + "年5月", StartApp.text(shouru, R.id.buttonLiushuiTitle));
		assertEquals(1, list(shouru, R.id.ListView01).getCount());
		// no_export_layout is the empty-month view. It is hidden when the month has rows and shown
		// for April of y - 3, which has none.
		assertEquals(View.GONE, shouru.findViewById(R.id.no_export_layout).getVisibility());
		StartApp.tap(shouru.findViewById(R.id.ib_pre_ri));
		assertEquals(0, list(shouru, R.id.ListView01).getCount());
		assertEquals(View.VISIBLE, shouru.findViewById(R.id.no_export_layout).getVisibility());
		// two picks in a row each count
		StartApp.tap(shouru.findViewById(R.id.buttonLiushuiTitle));
		// Picking the same month again after stepping away from it reloads that month's rows.
		pickDate(y - 3, 5, 20);
		assertEquals(1, list(shouru, R.id.ListView01).getCount());
		StartApp.tap(shouru.findViewById(R.id.buttonLiushuiTitle));
		pickDate(y, m, 1);
		assertEquals(y + "年" + m + "月", StartApp.text(shouru, R.id.buttonLiushuiTitle));

		back(shouru);
		// The result code set by Back is checked before control goes back to the main screen.
		assertEquals(903, shadowOf(shouru).getResultCode());
		StartApp.finishInto(shouru, main);
	}

	/**
	 * Sends down, move and up events 40 ms apart along y = 100 on the list. The direction comes
	 * only from from and to, which are x coordinates inside the 480-wide layout.
	 */
	static void swipe(Activity a, float from, float to) {
		View list = a.findViewById(R.id.ListView01);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addTwoIncomesRefuseAnEmptyOneAndEditOneFromTheList() {
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DATE);
		// d2 is another day in the same month: the 1st, or the 2nd when today is the 1st. This
		// keeps both incomes in the month the list shows, on different dates.
		int d2 = d == 1 ? 2 : 1;
		String ym = y + "-" + (m < 10 ? "0" : "") + m + "-";
		String today = ym + (d < 10 ? "0" : "") + d;
		AddNewSave main = StartApp.launch();
		MyShouru shouru = openList(main, R.id.imageshouru);

		// cash, a new category, today
		AddShouru add = (AddShouru) open(shouru, R.id.ib_new_shouru);
		assertEquals(today, StartApp.text(add, R.id.as_date));
		StartApp.tap(add.findViewById(R.id.as_save));
		// An empty amount is refused with an alert rather than a toast.
		assertEquals("还没有输入金额", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		type(add, R.id.as_money, "0");
		StartApp.tap(add.findViewById(R.id.as_save));
		// An amount of 0 is refused too: the editor stays open.
		assertFalse(add.isFinishing());
		type(add, R.id.as_money, "3000");
		Activity leibie = open(add, R.id.as_leibie);
		type(leibie, R.id.et_new_exportClass, "工资");
		StartApp.tap(leibie.findViewById(R.id.buttonAddLeibie));
		// The test relies on the category just added being row 0 of the list; clicking it selects
		// it and closes the picker.
		click(leibie, R.id.listview_select_leibie, 0);
		StartApp.finishInto(leibie, add);
		Activity fangshi = open(add, R.id.as_fangshi);
		StartApp.tap(fangshi.findViewById(R.id.bt_xianjin));
		StartApp.finishInto(fangshi, add);
		type(add, R.id.as_memo, "三月:补发");
		StartApp.tap(add.findViewById(R.id.as_save));
		// Saving finishes the editor back into the income list.
		StartApp.finishInto(add, shouru);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// on a card added on the way, another category and day
		add = (AddShouru) open(shouru, R.id.ib_new_shouru);
		type(add, R.id.as_money, "88.5");
		leibie = open(add, R.id.as_leibie);
		type(leibie, R.id.et_new_exportClass, "奖金");
		StartApp.tap(leibie.findViewById(R.id.buttonAddLeibie));
		click(leibie, R.id.listview_select_leibie, 0);
		StartApp.finishInto(leibie, add);
		fangshi = open(add, R.id.as_fangshi);
		// Adding a card needs a bank short name, its last four digits and a billing day. Once
		// added, the card is row 0, the only one in the list, and that row is picked.
		Activity card = open(fangshi, R.id.buttonAddLeibie);
		type(card, R.id.etLeibie, "ZH");
		type(card, R.id.etLeibie2, "1234");
		type(card, R.id.etLeibie3, "15");
		StartApp.tap(card.findViewById(R.id.btnAddLeibie));
		StartApp.finishInto(card, fangshi);
		click(fangshi, R.id.suibi_list, 0);
		StartApp.finishInto(fangshi, add);
		StartApp.tap(add.findViewById(R.id.as_date));
		pickDate(y, m, d2);
		StartApp.tap(add.findViewById(R.id.as_save));
		StartApp.finishInto(add, shouru);

		// Rows are listed with the later date first. With today the 15th and d2 = 1, the cash row
		// is at 0; with today the 1st and d2 = 2, it is at 1.
		int cash = d2 < d ? 0 : 1;
		assertEquals(2, list(shouru, R.id.ListView01).getCount());
		assertEquals(today + "|工资|备注:三月:补发|3000元||xianjin", row(shouru, cash));
		// d2 is 1 or 2, so a single "0" pads it. The card row's label is the bank short name in
		// lower case followed by the last four digits, so "ZH" and "1234" give "zh1234".
		assertEquals(ym + "0" + d2 + "|奖金|无备注|88.5元|zh1234|xinyongka", row(shouru, 1 - cash));

		// edit the cash income: the editor shows its values, and it stays cash
		click(shouru, R.id.ListView01, cash);
		// A tap on a row opens the editor filled with that income's values.
		add = (AddShouru) StartApp.follow(shouru);
		assertEquals("3000", StartApp.text(add, R.id.as_money));
		assertEquals("工资", StartApp.text(add, R.id.as_leibie));
		assertEquals("现金/储藏卡", StartApp.text(add, R.id.as_fangshi));
		assertEquals("三月:补发", StartApp.text(add, R.id.as_memo));
		assertEquals(today, StartApp.text(add, R.id.as_date));
		type(add, R.id.as_money, "3100");
		StartApp.tap(add.findViewById(R.id.as_save));
		StartApp.finishInto(add, shouru);
		// The count stays at 2 and the other row is unchanged, so saving an edit updates the
		// income in place rather than adding a new one.
		assertEquals(2, list(shouru, R.id.ListView01).getCount());
		assertEquals(today + "|工资|备注:三月:补发|3100元||xianjin", row(shouru, cash));
		assertEquals(ym + "0" + d2 + "|奖金|无备注|88.5元|zh1234|xinyongka", row(shouru, 1 - cash));
	}

	@Test
	public void incomeCategoriesPickAddAndDelete() {
		AddNewSave main = StartApp.launch();
		AddShouru add = (AddShouru) open(openList(main, R.id.ib_dancigushi12), R.id.ib_new_shouru);
		Activity leibie = open(add, R.id.as_leibie);
		StartApp.tap(leibie.findViewById(R.id.buttonAddLeibie));
		// Adding with an empty name only shows a toast.
		assertEquals("先输入类别名称哦", ShadowToast.getTextOfLatestToast());
		type(leibie, R.id.et_new_exportClass, "其它");
		StartApp.tap(leibie.findViewById(R.id.buttonAddLeibie));
		type(leibie, R.id.et_new_exportClass, "工资");
		StartApp.tap(leibie.findViewById(R.id.buttonAddLeibie));
		assertEquals("新收入类别创建成功", ShadowToast.getTextOfLatestToast());
		type(leibie, R.id.et_new_exportClass, "工资");
		StartApp.tap(leibie.findViewById(R.id.buttonAddLeibie));
		assertEquals("这个收入类别已经存在了", ShadowToast.getTextOfLatestToast());
		// Only two names were accepted, so the repeated name was not stored twice.
		assertEquals(2, list(leibie, R.id.listview_select_leibie).getCount());

		longPressDelete(leibie, R.id.listview_select_leibie, 1);
		// Row 1 holds the category the screen refuses to delete; row 0, the one added, is deleted
		// after the confirmation.
		assertEquals("[其它]这个类别不能删除哦", ShadowToast.getTextOfLatestToast());
		longPressDelete(leibie, R.id.listview_select_leibie, 0);
		okLatestDialog();
		assertEquals("收入类别删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list(leibie, R.id.listview_select_leibie).getCount());

		back(leibie);
		assertEquals(901, shadowOf(leibie).getResultCode());
		StartApp.finishInto(leibie, add);
		// Going back without a pick leaves the editor's category field showing its tip text.
		assertEquals(AddShouru.C_LEIBIE_TIP, StartApp.text(add, R.id.as_leibie));
		leibie = open(add, R.id.as_leibie);
		click(leibie, R.id.listview_select_leibie, 0);
		// A pick closes the picker with a different result code from Back, and the editor takes
		// the picked name.
		assertEquals(9015, shadowOf(leibie).getResultCode());
		StartApp.finishInto(leibie, add);
		assertEquals("其它", StartApp.text(add, R.id.as_leibie));
	}

	@Test
	public void paymentMethodsAddCardWithItsChecksAndDeleteTheLastOne() {
		AddNewSave main = StartApp.launch();
		AddShouru add = (AddShouru) open(openList(main, R.id.imageshouru), R.id.ib_new_shouru);
		Activity fangshi = open(add, R.id.as_fangshi);
		// With no cards yet, the empty-state layout is shown.
		assertEquals(View.VISIBLE, fangshi.findViewById(R.id.no_info_layout).getVisibility());

		Activity card = open(fangshi, R.id.buttonAddLeibie);
		StartApp.tap(card.findViewById(R.id.btnAddLeibie));
		// The three card fields are checked one at a time in this order, and each missing field
		// gets its own toast; the card is added only once all three are filled.
		assertEquals("要输入一下银行的简称", ShadowToast.getTextOfLatestToast());
		type(card, R.id.etLeibie, "ZH");
		StartApp.tap(card.findViewById(R.id.btnAddLeibie));
		assertEquals("要输入一下信用卡的末4位", ShadowToast.getTextOfLatestToast());
		type(card, R.id.etLeibie2, "1234");
		StartApp.tap(card.findViewById(R.id.btnAddLeibie));
		assertEquals("要输入一下信用卡的账单日", ShadowToast.getTextOfLatestToast());
		type(card, R.id.etLeibie3, "15");
		StartApp.tap(card.findViewById(R.id.btnAddLeibie));
		assertEquals("信用卡增加成功", ShadowToast.getTextOfLatestToast());
		StartApp.finishInto(card, fangshi);
		assertEquals(1, list(fangshi, R.id.suibi_list).getCount());
		assertEquals(View.GONE, fangshi.findViewById(R.id.no_info_layout).getVisibility());

		// the same card with capitals is the same card
		card = open(fangshi, R.id.buttonAddLeibie);
		// Only the case of the bank name differs from the existing card, and it is still refused.
		type(card, R.id.etLeibie, "Zh");
		type(card, R.id.etLeibie2, "1234");
		type(card, R.id.etLeibie3, "15");
		StartApp.tap(card.findViewById(R.id.btnAddLeibie));
		assertEquals("这张信用卡已经存在了呢", ShadowToast.getTextOfLatestToast());
		// After the duplicate toast the card screen stays open, and only Back closes it without
		// adding a card.
		assertFalse(card.isFinishing());
		back(card);
		StartApp.finishInto(card, fangshi);
		assertEquals(1, list(fangshi, R.id.suibi_list).getCount());

		// deleting the last card empties the list
		longPressDelete(fangshi, R.id.suibi_list, 0);
		okLatestDialog();
		assertEquals(0, list(fangshi, R.id.suibi_list).getCount());
		// Deleting the only card brings back the empty-state layout.
		assertEquals(View.VISIBLE, fangshi.findViewById(R.id.no_info_layout).getVisibility());

		// Choosing the card kind with the button works even when no card is listed, and the editor
		// shows the generic card text.
		StartApp.tap(fangshi.findViewById(R.id.bt_xinyongka));
		assertEquals(9016, shadowOf(fangshi).getResultCode());
		StartApp.finishInto(fangshi, add);
		assertEquals("信用卡", StartApp.text(add, R.id.as_fangshi));
		fangshi = open(add, R.id.as_fangshi);
		// Back from the payment screen keeps the editor's earlier choice.
		back(fangshi);
		assertEquals(901, shadowOf(fangshi).getResultCode());
		StartApp.finishInto(fangshi, add);
		assertEquals("信用卡", StartApp.text(add, R.id.as_fangshi));
	}
}
