/*
 * Robolectric tests of the statistics: the 30-day chart on the main screen, spending by category
 * for a month or a year, and credit-card statement cycles. Rows are inserted straight into
 * savemoney and zhiChuLeibie in the forms the app's own screens save them. Screens are laid out at
 * 480 x 800 and drawn onto a bitmap canvas, and in the legacy graphics mode the shadow canvas
 * records the lines, texts and round rects drawn, which the tests read back. shown and shownCards
 * flatten a screen into one string that is compared whole.
 */
package com.seldetia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

/** Statistics: the main screen's 30-day chart, spending by category, credit-card cycles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class StatsTest {

	static final String CASH = "现金/储蓄卡";

	/** An expense row as Player saves it. */
	static void expense(String date, String money, String exportClass, String exportType) {
		// The date must be yyyy-MM-dd with numeric parts; Integer.valueOf turns "01" into 1 for
		// the month and day columns.
		String[] ymd = date.split("-");
		SplashFace.dbb.execSQL("insert into savemoney(memos,ifSync,exportDate,exportDateY,exportDateM,exportDateD,exportMoney,exportClass,exportType)"
				+ " values('','0',?,?,?,?,?,?,?)", new Object[] { date, Integer.valueOf(ymd[0]),
				Integer.valueOf(ymd[1]), Integer.valueOf(ymd[2]), money, exportClass, exportType });
	}

	/** A card as SavemoneyAddZhiChuFangshi saves it. */
	static void card(String jiancheng, String mo4wei, String zhangdanri) {
		SplashFace.dbb.execSQL("insert into zhiChuLeibie(fangshiJiancheng,fangshiMo4wei,fangshiZhangdanri) values(?,?,?)",
				new Object[] { jiancheng, mo4wei, zhangdanri });
	}

	static String daysAgo(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -n);
		// Counts in the default time zone; daysAgo(1) is yesterday, which is the chart's first
		// column.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** The phone's screen, 480 x 800, as StartApp draws it. */
	static void layout(Activity a) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	static ShadowCanvas draw(View v) {
		// The view must already be laid out; with a width or height of zero, createBitmap throws
		// IllegalArgumentException.
		Canvas c = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
		v.draw(c);
		return shadowOf(c);
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	static void pickDate(Activity a, int year, int month) {
		StartApp.tap(a.findViewById(R.id.buttonTongjiTitle));
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// month is 1-based here and converted to the picker's 0-based month; the day is fixed at
		// 10.
		d.updateDate(year, month - 1, 10);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mainScreenChartHasOneColumnADayAndATapShowsThatDay() throws Exception {
		SplashFace splash = StartApp.launchSplash();
		expense(daysAgo(1), "15", "餐饮", CASH);
		expense(daysAgo(1), "25", "交通", CASH);
		expense(daysAgo(3), "10", "餐饮", CASH);
		expense(daysAgo(30), "20", "餐饮", CASH);
		// 31 days ago falls outside the 30 columns, so its 999 is never drawn and yesterday's 40
		// stays the largest.
		expense(daysAgo(31), "999", "餐饮", CASH);
		AddNewSave main = Robolectric.buildActivity(AddNewSave.class, StartApp.waitForStart(splash)).setup().get();
		layout(main);
		View chart = ((ViewGroup) main.findViewById(R.id.tongji_tu_rl)).getChildAt(0);

		// Columns run from yesterday back 30 days; yesterday 15 + 25, 3 days ago 10, 30 days ago 20.
		double[] spent = new double[30];
		spent[0] = 40;
		spent[2] = 10;
		spent[29] = 20;
		ShadowCanvas c = draw(chart);
		float zero = c.getDrawnLine(2).stopY; // the line's point for 2 days ago, which had nothing
		for (int i = 0; i < 30; i++) {
			assertEquals(daysAgo(i + 1).substring(5), c.getDrawnTextEvent(i).text);
			float height = zero - c.getDrawnLine(i + 1).stopY;
			// Each height is scaled against yesterday's 40. For example, 3 days ago, 10 / 40, is a
			// quarter of yesterday's height, within 1 px.
			assertEquals(spent[i] / 40 * (zero - c.getDrawnLine(1).stopY), height, 1);
		}
		// The text drawn after the 30 date labels shows the selected day's sum, which starts at
		// yesterday's 40.
		assertEquals("￥40", c.getDrawnTextEvent(31).text);

		Field f = TongJiTuViewShu.class.getDeclaredField("colorballs");
		f.setAccessible(true);
		// colorballs is private and is read by reflection. Its index 2 is 3 days ago, in the same
		// order as the columns.
		ColorBall ball = ((ColorBall[]) f.get(chart))[2];
		// a finger on the middle of the 12 px point of 3 days ago
		touch(chart, MotionEvent.ACTION_DOWN, ball.getX() + 6, ball.getY() + 6);
		touch(chart, MotionEvent.ACTION_UP, ball.getX() + 6, ball.getY() + 6);
		assertEquals("￥10", draw(chart).getDrawnTextEvent(31).text);

		// a chart built with no days, or with none at all, takes a tap
		touch(new TongJiTuViewShu(main, new ArrayList<TongJiScore>()), MotionEvent.ACTION_UP, 10, 10);
		touch(new TongJiTuViewShu(main, null), MotionEvent.ACTION_UP, 10, 10);
	}

	/** Title, total, the list's rows, the chart's labels and its bar ends as shares of the first. */
	static String shown(SavemoneyTongji t) {
		layout(t);
		List<String> rows = new ArrayList<String>();
		ListView list = (ListView) t.findViewById(R.id.list);
		ListAdapter adapter = list.getAdapter();
		// Rows are built straight from the adapter, so the result does not depend on which rows
		// the list has on screen.
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.export_class)).getText() + " "
					+ ((TextView) row.findViewById(R.id.export_money)).getText());
		}
		List<String> chart = new ArrayList<String>();
		ViewGroup pillars = (ViewGroup) t.findViewById(R.id.pillars);
		if (pillars.getChildCount() > 0) {
			ShadowCanvas c = draw(pillars.getChildAt(0));
			for (int i = 0; i < c.getTextHistoryCount(); i++) {
				// bars and separators alternate; a bar ends at its share of the widest one
				chart.add(c.getDrawnTextEvent(i).text + " "
						+ Math.round(100 * c.getDrawnRoundRect(2 * i).right / c.getDrawnRoundRect(0).right) + "%");
			}
		}
		return StartApp.text(t, R.id.buttonTongjiTitle) + " " + StartApp.text(t, R.id.ib_tongji_money) + " " + rows + " " + chart;
	}

	@Test
	public void spendingByCategoryForMonthAndYearAndEachWayOfChangingPeriod() {
		AddNewSave main = StartApp.launch();
		expense("2023-12-01", "7", "娱乐", CASH);
		expense("2023-12-31", "10000.25", "餐饮", CASH);
		expense("2024-01-05", "12.5", "餐饮", CASH);
		expense("2024-01-20", "30", "餐饮", CASH);
		// This row is paid by card and still counts, so January is 12.5 + 30 + 20 = 62.5, of which
		// 餐饮 is 42.5.
		expense("2024-01-20", "20", "交通", "招行1234");
		StartApp.tap(main.findViewById(R.id.ib_tongji));
		SavemoneyTongji t = (SavemoneyTongji) StartApp.follow(main);

		String january = "2024年1月 62.5元 [餐饮 ￥ 42.5元, 交通 ￥ 20元] [餐饮 ￥ 42.5 100%, 交通 ￥ 20 47%]";
		// 7 is under a tenth of 10000.25: its bar is drawn at a tenth
		String december = "2023年12月 10007.25元 [餐饮 ￥ 10000.25元, 娱乐 ￥ 7元] [餐饮 ￥ 10000.25 100%, 娱乐 ￥ 7 10%]";
		pickDate(t, 2024, 1);
		assertEquals(january, shown(t));
		// a swipe to the right over the list goes back a period
		View list = t.findViewById(R.id.list);
		long now = SystemClock.uptimeMillis();
		// The finger moves from x 50 to 350, a swipe to the right, which steps back to December.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 20, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 200, 20, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 350, 20, 0));
		assertEquals(december, shown(t));
		StartApp.tap(t.findViewById(R.id.ib_next_ri));
		assertEquals(january, shown(t));
		StartApp.tap(t.findViewById(R.id.ib_next_ri));
		// February has no rows: the list is empty and pillars has no child to draw, so both lists
		// print as [].
		assertEquals("2024年2月 0元 [] []", shown(t));

		StartApp.tap(t.findViewById(R.id.ib_nian_yue));
		// Year mode keeps the same sums, since 2024 only has January rows and 2023 only has
		// December rows.
		assertEquals(january.replace("2024年1月", "2024年"), shown(t));
		StartApp.tap(t.findViewById(R.id.ib_pre_ri));
		assertEquals(december.replace("2023年12月", "2023年"), shown(t));
	}

	/** Title, then per card block its texts but the cycles' dates: name, statement day, sums. */
	static String shownCards(Activity a) {
		List<String> cards = new ArrayList<String>();
		ViewGroup blocks = (ViewGroup) a.findViewById(R.id.singleCardlist0);
		for (int i = 0; i < blocks.getChildCount(); i++) {
			StringBuilder sb = new StringBuilder();
			texts(blocks.getChildAt(i), sb);
			cards.add(sb.toString().trim());
		}
		return StartApp.text(a, R.id.buttonTongjiTitle) + " " + cards;
	}

	static void texts(View v, StringBuilder sb) {
		// Text views whose text contains " 至 " are the cycles' date ranges and are skipped; the
		// other texts are added in view order.
		if (v instanceof TextView && !((TextView) v).getText().toString().contains(" 至 ")) {
			sb.append(((TextView) v).getText()).append(" ");
		}
		// Walks the children depth-first, in child order.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	@Test
	public void creditCardCyclesForTheChosenMonthEachCardOnce() {
		AddNewSave main = StartApp.launch();
		card("招行", "1234", "31");
		card("工行", "5678", "15");
		expense("2023-12-31", "10000.25", "餐饮", "招行1234");
		expense("2024-01-31", "8", "餐饮", "招行1234");
		expense("2024-02-01", "9", "餐饮", "招行1234");
		expense("2024-02-29", "21", "交通", "招行1234");
		// With a statement day of 31, March's cycle holds 50 + 20 = 70; the 1000 paid in cash is
		// left out. February holds 9 + 21 = 30, January 8 and December 10000.25. 工行 has no
		// spending, so it shows 0 in every cycle.
		expense("2024-03-01", "50", "餐饮", "招行1234");
		expense("2024-03-15", "1000", "餐饮", CASH);
		expense("2024-03-31", "20", "餐饮", "招行1234");
		StartApp.tap(main.findViewById(R.id.ib_tongji_xyk));
		Activity x = StartApp.follow(main);

		// Statement day 31: the cycles are calendar months, the chosen one and the two before.
		pickDate(x, 2024, 3);
		assertEquals("2024年3月 [工行5678 每月 15 号 0元 0元 0元, 招行1234 每月 31 号 70元 30元 8元]", shownCards(x));
		StartApp.tap(x.findViewById(R.id.ib_pre_ri));
		assertEquals("2024年2月 [工行5678 每月 15 号 0元 0元 0元, 招行1234 每月 31 号 30元 8元 10000.25元]", shownCards(x));
		StartApp.tap(x.findViewById(R.id.ib_next_ri));
		StartApp.tap(x.findViewById(R.id.ib_next_ri));
		assertEquals("2024年4月 [工行5678 每月 15 号 0元 0元 0元, 招行1234 每月 31 号 0元 70元 30元]", shownCards(x));
	}

	@Test
	public void monthAndYearStepsCrossTheYearsEndAndKeepALateStatementDay() {
		// Each step crosses the year's end both ways, for months and for years.
		assertEquals("2023-12", CommonFunction.getSpecifiedMonthBefore("2024-1-1").substring(0, 7));
		assertEquals("2024-01", CommonFunction.getSpecifiedMonthAfter("2023-12-1").substring(0, 7));
		assertEquals("2024-12", CommonFunction.getSpecifiedYearAfter("2023-12-1").substring(0, 7));
		assertEquals("2023-01", CommonFunction.getSpecifiedYearBefore("2024-1-1").substring(0, 7));
		// The day of the month is kept when stepping back from the 26th.
		assertEquals("2023-12-26", CommonFunction.getSpecifiedMonthBefore("2024-01-26"));
		// Cycle bounds are compared as text with exportDate, so a late statement day stays that day
		// in each month before: "2024-02-31" ends February on the 29th, "2024-02-32" starts March.
		assertEquals(Arrays.asList("2024-02-31", "2024-01-31", "2023-12-31", "2024-02-32"), Arrays.asList(
				CommonFunction.getSpecifiedMonthBefore("2024-03-31"),
				CommonFunction.getSpecifiedMonthBefore("2024-02-31"),
				CommonFunction.getSpecifiedMonthBefore("2024-01-31"),
				CommonFunction.getSpecifiedMonthBefore("2024-03-32")));
	}
}
