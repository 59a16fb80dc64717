/*
 * Robolectric tests of the splash screen. On a fresh install it creates the database file and
 * hands over to the main screen, whose totals sum the expenses of today, this month and this year.
 * Pressing back during the splash's wait finishes it without starting anything. addExpense inserts
 * rows straight into the savemoney table and is reused by the other test classes.
 */
package com.seldetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashFaceTest {

	static void addExpense(int y, int m, int d, String money) {
		// Zero-pads month and day, so (2020, 1, 2) gives "2020-01-02", the text form the queries
		// compare exportDate against.
		String date = y + "-" + (m < 10 ? "0" : "") + m + "-" + (d < 10 ? "0" : "") + d;
		SplashFace.dbb.execSQL("insert into savemoney(memos,ifSync,exportDate,exportDateY,exportDateM,exportDateD,exportMoney,exportClass,exportType)"
				+ " values('',0,?,?,?,?,?,'其它','现金/储蓄卡')", new Object[] { date, y, m, d, money });
	}

	@Test
	public void freshInstallLandsOnMainScreenWithTotals() {
		SplashFace splash = StartApp.launchSplash();
		CommonFunction cm = new CommonFunction();
		assertTrue(new File(cm.getAppBaseDir() + cm.databaseFilename).exists());

		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DATE);
		addExpense(y, m, d, "12.5");
		// The choices keep the totals fixed on any date. Another day of this month adds 30 (day 2
		// when today is the 1st), another month adds 100, and last year's 1000 is left out. That
		// makes the month 12.5 + 30 = 42.5 and the year 42.5 + 100 = 142.5.
		addExpense(y, m, d == 1 ? 2 : 1, "30");
		addExpense(y, m == 1 ? 2 : 1, 3, "100");
		addExpense(y - 1, m, d, "1000");

		Intent next = StartApp.waitForStart(splash);
		assertEquals(AddNewSave.class.getName(), next.getComponent().getClassName());
		AddNewSave main = Robolectric.buildActivity(AddNewSave.class, next).setup().get();
		assertEquals("*今天是" + y + "年" + m + "月" + d + "日", StartApp.text(main, R.id.every_day_date));
		assertEquals("12.5", StartApp.text(main, R.id.every_day_sum));
		assertEquals("*本月花了42.5元  本年花了142.5元", StartApp.text(main, R.id.every_day_sum_nian_yue));
	}

	@Test
	public void backDuringSplashWaitOpensNothing() throws Exception {
		// Robolectric's SystemClock.sleep passes the 3 s at once, so the splash is resumed without
		// idling the looper (launchSplash's setup would run the message) and back comes first.
		StartApp.phone();
		SplashFace.db = null;
		SplashFace.dbb = null;
		SplashFace splash = Robolectric.buildActivity(SplashFace.class).create().start().postCreate(null).resume().get();
		SettingsTest.back(splash);
		assertTrue(splash.isFinishing());
		// 200 rounds of 20 ms is about 4 s of real time, longer than the splash's 3 s wait, and
		// each round drains the looper. After that no activity has been started.
		for (int i = 0; i < 200; i++) {
			SettingsTest.idle();
			Thread.sleep(20);
		}
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
