/*
 * Robolectric tests of expense entry: the Player editor with its date controls, calculator keypad,
 * payment type, category and memo, the category screen, the monthly list, and the totals on the
 * main screen. The tests seed and check rows directly in SplashFace.dbb's savemoney table through
 * insert and count, so they can prepare data or see exactly what a save stored. Dates and month
 * titles are computed from today (day, monthDay, monthTitle), so the assertions hold on any run
 * date. List rows are found by laying the ListView out at a fixed size and matching a TextView's
 * text.
 */
package com.seldetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExpenseTest {

	/**
	 * Today moved by offset days, formatted as yyyy-MM-dd. Calendar.add carries across month and
	 * year ends, so -1 is always yesterday.
	 */
	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	static Player newExpense(AddNewSave main) {
		StartApp.tap(main.findViewById(R.id.imageButtonAddNew));
		return (Player) StartApp.follow(main);
	}

	/**
	 * Taps each key in order, as a user would.
	 */
	static void keys(Player p, int... ids) {
		for (int id : ids) {
			StartApp.tap(p.findViewById(id));
		}
	}

	/**
	 * Only ACTION_DOWN is dispatched, so a screen leaves through this helper only if it acts on
	 * key down.
	 */
	static void back(android.app.Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * month is 1-based here and DatePicker is 0-based, so month 3 becomes index 2. Confirming then
	 * goes through ok.
	 */
	static void pickDate(int year, int month, int dayOfMonth) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month - 1, dayOfMonth);
		ok(d);
	}

	/**
	 * Clicks the positive button, then idles the main looper so that any work posted by the
	 * listener has run.
	 */
	static void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lays the list out as the screen would, so its rows exist as views. */
	static ListView laidOut(ListView list) {
		// Without measure and layout the ListView has no child views and getChildCount is 0. A
		// height of 2000 px holds all the rows these tests create.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list;
	}

	static View row(ListView list, int textId, String text) {
		laidOut(list);
		// Only laid-out rows are searched, and the first match wins, so the text must be unique in
		// the list. For example, "其它" appears once per month in the tests that use it.
		for (int i = 0; i < list.getChildCount(); i++) {
			View r = list.getChildAt(i);
			if (((TextView) r.findViewById(textId)).getText().toString().equals(text)) {
				return r;
			}
		}
		throw new AssertionError("no row " + text);
	}

	static String shown(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static SavemoneySelectLeibie categories(Player p) {
		StartApp.tap(p.findViewById(R.id.tv_exporttype));
		return (SavemoneySelectLeibie) StartApp.follow(p);
	}

	static void pick(SavemoneySelectLeibie s, String name, Player p) {
		View r = row(s.list, R.id.ItemTitle, name);
		s.list.performItemClick(r, s.list.indexOfChild(r), 0);
		StartApp.finishInto(s, p);
	}

	static int count(String where) {
		// where is pasted into the SQL text; for example, "1=1" counts every row.
		Cursor c = SplashFace.dbb.rawQuery("select count(*) from savemoney where " + where, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	static void insert(String date, String money, String leibie, String type, String memo) {
		// split("-") on yyyy-MM-dd gives year, month and day in that order. The parameters follow
		// the column list: memo, date, Y, M, D, money, class, type, with ifSync fixed at 0.
		String[] d = date.split("-");
		SplashFace.dbb.execSQL("insert into savemoney(memos,ifSync,exportDate,exportDateY,exportDateM,exportDateD,exportMoney,exportClass,exportType)"
				+ " values(?,0,?,?,?,?,?,?,?)", new Object[] { memo, date, d[0], d[1], d[2], money, leibie, type });
	}

	static String monthTitle(int offset) {
		Calendar c = Calendar.getInstance();
		// The day is set to 1 before the month changes, so a run on the 31st does not roll into
		// the following month. The title has no zero padding on the month, and an offset of -1
		// from January gives December of the year before.
		c.set(Calendar.DATE, 1);
		c.add(Calendar.MONTH, offset);
		return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
	}

	static String monthDay(int offset, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		// The day is set first and the month is moved afterwards. The tests pass days 1, 3 and 5,
		// which exist in every month.
		c.set(Calendar.DATE, dayOfMonth);
		c.add(Calendar.MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/**
	 * A down event, one move at the midpoint and an up event, 20 ms apart at y 300. The
	 * monthly-list test shows that swipe(100, 400), 300 px to the right, shows the previous month,
	 * and a swipe to the left shows the next.
	 */
	static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SavemoneyLiuShui openList(AddNewSave main) {
		StartApp.tap(main.findViewById(R.id.ib_shouru));
		return (SavemoneyLiuShui) StartApp.follow(main);
	}

	/**
	 * Item 0 of the long-press dialog is the action used in the category test, where it leads to
	 * deletion. Idling after each step lets the resulting dialog or toast appear.
	 */
	static void longPressMenu(View row) {
		row.performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * An expense entered from the main screen is stored with the chosen date, computed amount,
	 * payment type, default category and memo, and it appears in the main screen's recent-days
	 * map.
	 */
	@Test
	public void addExpenseFromMainScreen() {
		AddNewSave main = StartApp.launch();
		Player p = newExpense(main);

		StartApp.tap(p.findViewById(R.id.tv_date));
		// A date is picked as yesterday through the dialog. The next-day and previous-day buttons
		// then move it by exactly one day.
		String[] y = day(-1).split("-");
		pickDate(Integer.parseInt(y[0]), Integer.parseInt(y[1]), Integer.parseInt(y[2]));
		assertEquals(day(-1), StartApp.text(p, R.id.tv_date));
		keys(p, R.id.ib_next_ri);
		assertEquals(day(0), StartApp.text(p, R.id.tv_date));
		keys(p, R.id.ib_pre_ri);
		assertEquals(day(-1), StartApp.text(p, R.id.tv_date));

		// 2 0 C 5 = 25; *2= 50; -5= 45; /3= 15; +.5= 15.5
		keys(p, R.id.btn_cal_2, R.id.btn_cal_0, R.id.btn_cal_clear, R.id.btn_cal_5,
				R.id.btn_cal_cheng, R.id.btn_cal_2, R.id.btn_cal_run,
				R.id.btn_cal_minus, R.id.btn_cal_5, R.id.btn_cal_run,
				R.id.btn_cal_chu, R.id.btn_cal_3, R.id.btn_cal_run,
				R.id.btn_cal_add, R.id.btn_cal_d, R.id.btn_cal_5, R.id.btn_cal_run);
		assertEquals("15.5", StartApp.text(p, R.id.tv_export));

		// The payment type starts as 信用卡, and one tap changes it to 现金/储藏卡. The second test saves
		// a type it never tapped and sees 信用卡 rows listed as 一般信用卡.
		StartApp.tap(p.findViewById(R.id.tv_exporttype_big));
		assertEquals("现金/储藏卡", StartApp.text(p, R.id.tv_exporttype_big));
		StartApp.tap(p.findViewById(R.id.tv_memos));
		AlertDialog memo = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(memo).getView()).setText("午饭");
		ok(memo);
		assertEquals("午饭", StartApp.text(p, R.id.tv_memos));

		StartApp.tap(p.findViewById(R.id.bt_savemoney));
		// 1001 is the result code Player sets after a successful save.
		assertEquals(1001, shadowOf(p).getResultCode());
		StartApp.finishInto(p, main);
		assertEquals("好的,这笔支出保存成功了!", ShadowToast.getTextOfLatestToast());

		Cursor c = SplashFace.dbb.rawQuery("select exportDate,exportDateY,exportDateM,exportDateD,exportMoney,exportClass,exportType,memos from savemoney", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(day(-1), c.getString(0));
		// The split date parts are stored as integers whose zero-padded join equals exportDate.
		assertEquals(day(-1), c.getInt(1) + "-" + String.format("%02d-%02d", c.getInt(2), c.getInt(3)));
		assertEquals(15.5, c.getDouble(4), 0);
		// No category was picked, so the default 其它 is stored.
		assertEquals("其它", c.getString(5));
		assertEquals("现金/储藏卡", c.getString(6));
		assertEquals("午饭", c.getString(7));
		c.close();
		// mapZuijin30 is keyed by date and holds that day's total as text.
		assertEquals("15.5", main.mapZuijin30.get(day(-1)));
	}

	@Test
	public void mainScreenListensToTheAccelerometerOnlyWhileShown() {
		// The accelerometer listener exists while AddNewSave is resumed, goes away on pause, and
		// returns on resume.
		ActivityController<AddNewSave> c = Robolectric.buildActivity(AddNewSave.class, StartApp.waitForStart(StartApp.launchSplash())).setup();
		ShadowSensorManager sensors = shadowOf((SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE));
		assertTrue(sensors.hasListener(c.get()));
		c.pause();
		assertFalse(sensors.hasListener(c.get()));
		c.resume();
		assertTrue(sensors.hasListener(c.get()));
	}

	@Test
	public void monthListByButtonsSwipeAndDateDialog() {
		AddNewSave main = StartApp.launch();
		// Seeds two rows this month and one last month. Only the first row has a memo, and it
		// contains a colon of its own.
		insert(monthDay(0, 1), "12.5", "其它", "现金/储藏卡", "午饭:牛肉面");
		insert(monthDay(0, 1), "30", "交通", "信用卡", "");
		insert(monthDay(-1, 3), "7", "其它", "招行卡", "");
		SavemoneyLiuShui list = openList(main);
		assertEquals(monthTitle(0), StartApp.text(list, R.id.buttonLiushuiTitle));
		View cash = row(list.list, R.id.ItemLeibie, "其它");
		assertEquals("¥12.5", shown(cash, R.id.ItemExportMoneyShow));
		// A cash row shows an empty type text. A memo is shown with the 备注: prefix, and an empty
		// memo is shown as 无备注.
		assertEquals("", shown(cash, R.id.ItemExportTypeTvStr));
		assertEquals("备注:午饭:牛肉面", shown(cash, R.id.ItemMemo));
		View credit = row(list.list, R.id.ItemLeibie, "交通");
		assertEquals("一般信用卡", shown(credit, R.id.ItemExportTypeTvStr));
		assertEquals("无备注", shown(credit, R.id.ItemMemo));

		StartApp.tap(list.findViewById(R.id.ib_pre_ri));
		assertEquals(monthTitle(-1), StartApp.text(list, R.id.buttonLiushuiTitle));
		assertEquals("招行卡", shown(row(list.list, R.id.ItemLeibie, "其它"), R.id.ItemExportTypeTvStr));
		assertEquals(1, list.list.getAdapter().getCount());
		StartApp.tap(list.findViewById(R.id.ib_next_ri));
		assertEquals(monthTitle(0), StartApp.text(list, R.id.buttonLiushuiTitle));
		assertEquals(2, list.list.getAdapter().getCount());

		// A right swipe shows the previous month, and a left swipe brings the list back.
		swipe(list.list, 100, 400);
		assertEquals(monthTitle(-1), StartApp.text(list, R.id.buttonLiushuiTitle));
		swipe(list.list, 400, 100);
		assertEquals(monthTitle(0), StartApp.text(list, R.id.buttonLiushuiTitle));

		StartApp.tap(list.findViewById(R.id.buttonLiushuiTitle));
		// Picking any day of a month switches the list to that month.
		String[] d = monthDay(-1, 3).split("-");
		pickDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]), 3);
		assertEquals(monthTitle(-1), StartApp.text(list, R.id.buttonLiushuiTitle));
		assertEquals(1, list.list.getAdapter().getCount());
		// a second pick in a row counts too
		StartApp.tap(list.findViewById(R.id.buttonLiushuiTitle));
		d = monthDay(0, 1).split("-");
		pickDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]), 1);
		assertEquals(monthTitle(0), StartApp.text(list, R.id.buttonLiushuiTitle));
		assertEquals(2, list.list.getAdapter().getCount());

		// the editor gets the whole memo, its own colon included
		cash = row(list.list, R.id.ItemLeibie, "其它");
		list.list.performItemClick(cash, list.list.indexOfChild(cash), 0);
		Player p = (Player) StartApp.follow(list);
		assertEquals("午饭:牛肉面", StartApp.text(p, R.id.tv_memos));
		back(p);
		StartApp.finishInto(p, list);

		back(list);
		// 903 is the result code the list returns when left with the back key.
		assertEquals(903, shadowOf(list).getResultCode());
		StartApp.finishInto(list, main);
	}

	@Test
	public void twoExpensesOneRefusedOneEditedFromList() {
		AddNewSave main = StartApp.launch();
		Player p = newExpense(main);
		keys(p, R.id.btn_cal_3, R.id.btn_cal_0);
		StartApp.tap(p.findViewById(R.id.tv_exporttype_big));
		StartApp.tap(p.findViewById(R.id.bt_savemoney));
		StartApp.finishInto(p, main);

		p = newExpense(main);
		StartApp.tap(p.findViewById(R.id.bt_savemoney));
		// Saving with no amount raises a dialog instead of saving.
		assertEquals("还没有输入金额", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		keys(p, R.id.btn_cal_1, R.id.btn_cal_2);
		SavemoneySelectLeibie s = categories(p);
		((EditText) s.findViewById(R.id.et_new_exportClass)).setText("交通");
		StartApp.tap(s.findViewById(R.id.buttonAddLeibie));
		pick(s, "交通", p);
		StartApp.tap(p.findViewById(R.id.bt_savemoney));
		StartApp.finishInto(p, main);
		assertEquals(2, count("1=1"));
		assertEquals("42", StartApp.text(main, R.id.every_day_sum));

		SavemoneyLiuShui list = openList(main);
		assertEquals("", shown(row(list.list, R.id.ItemLeibie, "其它"), R.id.ItemExportTypeTvStr));
		View credit = row(list.list, R.id.ItemLeibie, "交通");
		assertEquals("一般信用卡", shown(credit, R.id.ItemExportTypeTvStr));
		list.list.performItemClick(credit, list.list.indexOfChild(credit), 0);
		p = (Player) StartApp.follow(list);
		// The editor receives the stored row: amount 12, today's date, 交通, 信用卡, and the
		// placeholder tip for an empty memo.
		assertEquals("12", StartApp.text(p, R.id.tv_export));
		assertEquals(day(0), StartApp.text(p, R.id.tv_date));
		assertEquals("交通", StartApp.text(p, R.id.tv_exporttype));
		assertEquals("信用卡", StartApp.text(p, R.id.tv_exporttype_big));
		assertEquals(Player.C_MEMO_TIP, StartApp.text(p, R.id.tv_memos));
		// clear removes the last digit, as 20 C 5 gave 25 earlier, so 12 C 5 becomes 15.
		keys(p, R.id.btn_cal_clear, R.id.btn_cal_5, R.id.bt_savemoney);
		StartApp.finishInto(p, list);
		assertEquals("好的,这笔支出保存成功了!", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.list.getAdapter().getCount());
		View edited = row(list.list, R.id.ItemLeibie, "交通");
		assertEquals("¥15", shown(edited, R.id.ItemExportMoneyShow));
		assertEquals("一般信用卡", shown(edited, R.id.ItemExportTypeTvStr));
		assertEquals("¥30", shown(row(list.list, R.id.ItemLeibie, "其它"), R.id.ItemExportMoneyShow));

		back(list);
		StartApp.finishInto(list, main);
		assertEquals("45", StartApp.text(main, R.id.every_day_sum));
		// The month and year totals equal the day total because the only two rows were both
		// entered today.
		assertTrue(StartApp.text(main, R.id.every_day_sum_nian_yue).startsWith("*本月花了45元  本年花了45元"));
	}

	@Test
	public void categoriesAddRefuseDeleteAndPick() {
		AddNewSave main = StartApp.launch();
		Player p = newExpense(main);
		SavemoneySelectLeibie s = categories(p);
		EditText name = (EditText) s.findViewById(R.id.et_new_exportClass);
		StartApp.tap(s.findViewById(R.id.buttonAddLeibie));
		assertEquals("先输入类别名称哦", ShadowToast.getTextOfLatestToast());
		name.setText("其它");
		StartApp.tap(s.findViewById(R.id.buttonAddLeibie));
		assertEquals("这个类别已经存在了", ShadowToast.getTextOfLatestToast());
		assertEquals(1, s.list.getAdapter().getCount());
		name.setText("交通");
		StartApp.tap(s.findViewById(R.id.buttonAddLeibie));
		assertEquals("新类别创建成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, s.list.getAdapter().getCount());

		longPressMenu(row(s.list, R.id.ItemTitle, "交通"));
		// Deletion waits for this confirmation dialog. For 其它 the refusal toast comes without a
		// confirmation.
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("类别删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, s.list.getAdapter().getCount());
		longPressMenu(row(s.list, R.id.ItemTitle, "其它"));
		assertEquals("[其它]这个类别不能删除哦", ShadowToast.getTextOfLatestToast());
		assertEquals(1, s.list.getAdapter().getCount());

		pick(s, "其它", p);
		assertEquals("其它", StartApp.text(p, R.id.tv_exporttype));
	}

	@Test
	public void calculatorChainsOperatorsRoundsAndStopsAtTenDigits() {
		AddNewSave main = StartApp.launch();
		Player p = newExpense(main);
		keys(p, R.id.btn_cal_1, R.id.btn_cal_add, R.id.btn_cal_2, R.id.btn_cal_add);
		assertEquals("3", StartApp.text(p, R.id.tv_export));
		keys(p, R.id.btn_cal_3, R.id.btn_cal_run);
		assertEquals("6", StartApp.text(p, R.id.tv_export));
		keys(p, R.id.btn_cal_1, R.id.btn_cal_0, R.id.btn_cal_chu, R.id.btn_cal_3, R.id.btn_cal_run);
		assertEquals("3.33", StartApp.text(p, R.id.tv_export));
		keys(p, R.id.btn_cal_clear);
		assertEquals("0", StartApp.text(p, R.id.tv_export));
		for (int i = 0; i < 11; i++) {
			keys(p, R.id.btn_cal_9);
		}
		assertEquals("9999999999", StartApp.text(p, R.id.tv_export));
	}

	@Test
	public void zeroAmountIsRefusedAndBackReturns989() {
		AddNewSave main = StartApp.launch();
		Player p = newExpense(main);
		StartApp.tap(p.findViewById(R.id.bt_savemoney));
		assertEquals("还没有输入金额", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		keys(p, R.id.btn_cal_d, R.id.btn_cal_0);
		assertEquals("0.0", StartApp.text(p, R.id.tv_export));
		// The reset clears the first tap's dialog, so the later assertion sees a dialog raised by
		// the second tap.
		ShadowAlertDialog.reset();
		StartApp.tap(p.findViewById(R.id.bt_savemoney));
		assertEquals(0, count("1=1"));
		assertFalse(p.isFinishing());
		assertEquals("还没有输入金额", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		back(p);
		assertEquals(989, shadowOf(p).getResultCode());
		StartApp.finishInto(p, main);
	}

	@Test
	public void updateRewritesItsRowAndWithoutOpTheSavedDialogReturns989() {
		AddNewSave main = StartApp.launch();
		insert(day(0), "12", "其它", "信用卡", "");
		insert(day(0), "30", "其它", "信用卡", "");
		Intent edit = new Intent(main, Player.class);
		edit.putExtra("m_op", "update");
		edit.putExtra("m_id", "1");
		// The money extra carries a trailing 元, and the editor shows it without it, as "12.0".
		edit.putExtra("m_money", "12.0元");
		edit.putExtra("m_class", "其它");
		edit.putExtra("m_memos", "早饭");
		edit.putExtra("m_date", day(0));
		edit.putExtra("m_exportType_str", "现金/储藏卡");
		Player p = Robolectric.buildActivity(Player.class, edit).setup().get();
		assertEquals("12.0", StartApp.text(p, R.id.tv_export));
		assertEquals("现金/储藏卡", StartApp.text(p, R.id.tv_exporttype_big));
		assertEquals("早饭", StartApp.text(p, R.id.tv_memos));
		StartApp.tap(p.findViewById(R.id.tv_date));
		String[] d = monthDay(-2, 5).split("-");
		// Moves the date two months back, to day 5.
		pickDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]), 5);
		StartApp.tap(p.findViewById(R.id.bt_savemoney));
		assertEquals(1001, shadowOf(p).getResultCode());
		Intent result = shadowOf(p).getResultIntent();
		assertEquals("1", result.getStringExtra("m_id"));
		// m_Month is the month without padding, for example "3" rather than "03".
		assertEquals(String.valueOf(Integer.parseInt(d[1])), result.getStringExtra("m_Month"));
		assertEquals(d[0], result.getStringExtra("m_Year"));
		assertEquals(2, count("1=1"));
		// Row 1 is rewritten in place with the new date, its month stored as a number, the cash
		// type and the memo; row 2 is left as inserted.
		assertEquals(1, count("id=1 and exportDate='" + monthDay(-2, 5) + "' and exportDateM=" + Integer.parseInt(d[1])
				+ " and exportMoney=12 and exportType='现金/储藏卡' and memos='早饭'"));
		assertEquals(1, count("id=2 and exportDate='" + day(0) + "' and exportMoney=30"));

		p = Robolectric.buildActivity(Player.class).setup().get();
		keys(p, R.id.btn_cal_8, R.id.bt_savemoney);
		assertEquals(3, count("1=1"));
		AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("好的,这笔支出保存成功了!", shadowOf(saved).getTitle());
		ok(saved);
		assertEquals(989, shadowOf(p).getResultCode());
	}
}
