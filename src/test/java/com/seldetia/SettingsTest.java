/*
 * Robolectric tests that drive the settings screen and what hangs off it: the rating dialog, the
 * about page, the backup list with its create, delete and restore actions, the start-up backups,
 * the shopping list, the rating prompt after a saved expense, and leaving the main screen. Screens
 * are reached as a user reaches them, by tapping a button and following the activity that the tap
 * started. The static helpers drain the main looper after each input so that posted work runs
 * before assertions, and other test classes reuse them. The default time zone is JVM-wide state:
 * weekday changes it, and the @After method puts back the zone that was captured before the test
 * ran.
 */
package com.seldetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.seldetia.service.PlayerService;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Captured when JUnit builds the instance for each test, which happens before any test body
	 * can move the default zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		// Without this, a zone shifted by weekday would leak into later tests and move their idea
		// of today.
		TimeZone.setDefault(zone);
	}

	static void idle() {
		// Runs every message now queued on the main looper, so that posted handlers and dialog
		// callbacks have taken effect before the caller checks state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void back(Activity activity) {
		// Only a key-down event is dispatched. The looper is then drained so that anything the
		// back handling posts has run.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	static void confirm() {
		// Acts on the most recently shown alert dialog. If no dialog has been shown yet,
		// getLatestAlertDialog gives null and this line throws a NullPointerException.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Long-presses a row of the list and picks an item of the context menu it opens. */
	static void longPress(ListView list, int row, int menuItem) {
		// The first idle lets the list lay out its rows; until then getChildAt has no row to
		// return.
		idle();
		list.getChildAt(row).performLongClick();
		idle();
		// menuItem is the position of the entry in the context-menu dialog that the long press
		// opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menuItem);
		idle();
	}

	static String rowText(ListView list, int row, int id) {
		// getChildAt indexes the rows on screen, so the row must currently be shown.
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	static File backupDir() {
		// File.list on this directory gives null until it exists, so the tests that list it first
		// let a launch or mkdirs create it.
		return new File(Environment.getExternalStorageDirectory(), "savemoney/backup");
	}

	static String today() {
		// Uses the default time zone, so it agrees with the date part of backup names such as
		// savemoney_yyyyMMdd_HHmmss.sqlite3 made in the same zone.
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** The phone's calendar on the given day of the week (1 Sunday ... 7 Saturday), by its time zone. */
	static void weekday(int day) {
		// The weekday is read in GMT so that the offset below is measured from a zone with no
		// offset of its own.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
		int now = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Example: GMT reads Wednesday (4) and day is 2, so the offset is (2 - 4) * 86400000,
		// minus two days, and Calendar in the new default zone reads Monday.
		TimeZone.setDefault(new SimpleTimeZone((day - now) * 86400000, "day" + day));
	}

	static SavemoneySetting openSetting(AddNewSave main) {
		StartApp.tap(main.findViewById(R.id.imageButtonSetting));
		return (SavemoneySetting) StartApp.follow(main);
	}

	static SavemoneyBackup openBackup(SavemoneySetting setting) {
		StartApp.tap(setting.findViewById(R.id.backup));
		return (SavemoneyBackup) StartApp.follow(setting);
	}

	static int rows(String sql) {
		// The query must return at least one row whose first column is an integer. The result of
		// moveToFirst is not checked.
		Cursor c = SplashFace.dbb.rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void settingsRatesAndOpensAboutBackupsAndLink() {
		AddNewSave main = StartApp.launch();
		SavemoneySetting setting = openSetting(main);

		StartApp.tap(setting.findViewById(R.id.bt_pingfen));
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		CommonFunction cm = new CommonFunction();
		// Opening the rating dialog has already written the current version into the marker file,
		// before any button is pressed.
		assertEquals(CommonFunction.CURRENT_VER, cm.readFileContent(cm.getAppBaseDir() + cm.getPingfen_file()));
		// A phone with no store app: nothing takes the market link.
		shadowOf(setting.getApplication()).checkActivities(true);
		StartApp.tap(rate.getWindow().findViewById(R.id.exitOK));
		assertEquals("没有找到应用市场, 评不了分哦", ShadowToast.getTextOfLatestToast());
		shadowOf(setting.getApplication()).checkActivities(false);
		StartApp.tap(rate.getWindow().findViewById(R.id.exitOK));
		// With activity checking off, the started intent is only recorded, so the test can read it
		// instead of getting the toast.
		Intent store = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.seldetia", store.getDataString());
		StartApp.tap(rate.getWindow().findViewById(R.id.exitCancel));
		assertFalse(rate.isShowing());

		StartApp.tap(setting.findViewById(R.id.about));
		assertEquals(About.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		StartApp.tap(setting.findViewById(R.id.backup));
		assertEquals(SavemoneyBackup.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		StartApp.tap(setting.findViewById(R.id.xiaomidesktop));
		Intent link = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http", link.getData().getScheme());

		back(setting);
		// Back leaves RESULT_OK, and finishInto then checks that control returns to the main
		// screen.
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		StartApp.finishInto(setting, main);
	}

	@Test
	public void aboutShowsItsLinkAndGoesBack() {
		SavemoneySetting setting = openSetting(StartApp.launch());
		StartApp.tap(setting.findViewById(R.id.about));
		About about = (About) StartApp.follow(setting);
		StartApp.tap(about.findViewById(R.id.imageButton1));
		Intent link = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http", link.getData().getScheme());
		back(about);
		assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());
		StartApp.finishInto(about, setting);
	}

	@Test
	public void backupsListedNewestFirstMadeAndDeleted() throws Exception {
		AddNewSave main = StartApp.launch();
		// The launch has already made the day's backup, so the directory holds exactly that one
		// file.
		String started = backupDir().list()[0];
		File old = new File(backupDir(), "savemoney_20200101_080000.sqlite3");
		FileOutputStream out = new FileOutputStream(old);
		out.write(new byte[2048]);
		out.close();
		// The time is parsed in the default zone, and the list formats it in the same zone, so the
		// row shows 2020-01-01 08:00:00.
		old.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-01-01 08:00:00").getTime());

		SavemoneyBackup backup = openBackup(openSetting(main));
		ListView list = (ListView) backup.findViewById(R.id.list);
		idle();
		assertEquals(2, list.getCount());
		assertEquals(started, rowText(list, 0, R.id.leibie_name_tv));
		assertEquals(old.getName(), rowText(list, 1, R.id.leibie_name_tv));
		// 2048 bytes over 1024 gives the 2.00K shown.
		assertEquals("2.00K", rowText(list, 1, R.id.ItemSize));
		assertEquals("2020-01-01 08:00:00", rowText(list, 1, R.id.ItemDateTime));

		// Backup names go down to the second. Waiting over a second makes the new name differ from
		// the start-up backup made just before.
		Thread.sleep(1100);
		StartApp.tap(backup.findViewById(R.id.ib_new_leibie));
		idle();
		assertEquals(3, list.getCount());
		String made = rowText(list, 0, R.id.leibie_name_tv);
		assertTrue(made, made.startsWith("savemoney_" + today() + "_") && !made.equals(started));

		// The rows now run made, started, old, so row 2 is the 2020 file; menu item 1 deletes it.
		longPress(list, 2, 1);
		confirm();
		assertFalse(old.exists());
		assertEquals(2, list.getCount());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restoringBackupBringsBackItsRowsAfterRestart() {
		AddNewSave main = StartApp.launch();
		// This row goes in before the backup is taken, and the 2020-01-03 row goes in after it.
		// Restoring therefore keeps the first row and drops the second.
		SplashFaceTest.addExpense(2020, 1, 2, "5");
		SavemoneyBackup backup = openBackup(openSetting(main));
		StartApp.tap(backup.findViewById(R.id.ib_new_leibie));
		SplashFaceTest.addExpense(2020, 1, 3, "7");
		// Row 0 is the newest backup, the one just made; menu item 0 restores it.
		longPress((ListView) backup.findViewById(R.id.list), 0, 0);
		confirm();
		AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("恢复成功! 确定后自动重启应用!", shadowOf(restart).getMessage());
		// The restart ends with System.exit(0), which on a phone ends the process: here it is refused.
		SecurityManager before = System.getSecurityManager();
		// Every permission check passes except exit, which throws, so the restart's System.exit
		// cannot end the test JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			confirm();
		} finally {
			// The finally block puts back the previous manager even when the click throws.
			System.setSecurityManager(before);
		}
		assertTrue(backup.isFinishing());

		// The restart started the splash; building the main screen from the intent it waits for
		// reopens the database from the restored file.
		Activity again = StartApp.follow(backup);
		assertTrue(again instanceof SplashFace);
		Robolectric.buildActivity(AddNewSave.class, StartApp.waitForStart(again)).setup();
		assertEquals(1, rows("select count(*) from savemoney where exportDate='2020-01-02' and exportMoney=5"));
		assertEquals(0, rows("select count(*) from savemoney where exportDate='2020-01-03'"));
	}

	@Test
	public void noBackupsShowsEmptyState() {
		SavemoneySetting setting = openSetting(StartApp.launch());
		SavemoneyBackup backup = openBackup(setting);
		// Row 0 is the only backup, the one made at launch; menu item 1 deletes it and leaves the
		// directory empty.
		longPress((ListView) backup.findViewById(R.id.list), 0, 1);
		confirm();
		assertEquals(0, backupDir().list().length);
		assertTrue(ShadowToast.showedToast("还没有备份, 快备份一下哦"));
		assertEquals(0, ((ListView) backup.findViewById(R.id.list)).getCount());
	}

	@Test
	public void firstStartOfDayBacksUpOnce() {
		StartApp.waitForStart(StartApp.launchSplash());
		String[] first = backupDir().list();
		assertEquals(1, first.length);
		assertTrue(first[0], first[0].matches("savemoney_" + today() + "_\\d{6}\\.sqlite3"));

		StartApp.waitForStart(StartApp.launchSplash());
		// A second start on the same day adds no backup, so the listing is unchanged.
		assertEquals(Arrays.asList(first), Arrays.asList(backupDir().list()));
	}

	@Test
	public void backupFromAnotherDayGetsTodaysAtStart() throws Exception {
		StartApp.phone();
		backupDir().mkdirs();
		File old = new File(backupDir(), "savemoney_20200101_080000.sqlite3");
		new FileOutputStream(old).close();
		// Sets a fixed past modification time rather than the current one.
		old.setLastModified(1577865600000L);

		StartApp.waitForStart(StartApp.launchSplash());
		String[] names = backupDir().list();
		// Sorting by name orders the files by their date part, so the 2020 file comes first and
		// today's second.
		Arrays.sort(names);
		assertEquals(2, names.length);
		assertTrue(names[1], names[1].startsWith("savemoney_" + today() + "_"));
	}

	@Test
	public void shoppingListAddsRefusesAndRemoves() {
		AddNewSave main = StartApp.launch();
		StartApp.tap(main.findViewById(R.id.ib_shopping_chart));
		SavemoneyShoppingChart chart = (SavemoneyShoppingChart) StartApp.follow(main);
		ListView list = (ListView) chart.findViewById(R.id.listview_leibie);
		View nothing = chart.findViewById(R.id.lv_nothing);
		EditText name = (EditText) chart.findViewById(R.id.et_new_leibie);
		View add = chart.findViewById(R.id.button_add_leibie);
		// The empty-list view shows before anything is added and hides once the list has a row.
		assertEquals(View.VISIBLE, nothing.getVisibility());

		name.setText("牛奶");
		StartApp.tap(add);
		assertEquals(1, list.getCount());
		assertEquals(View.GONE, nothing.getVisibility());
		// The field is cleared after an add, so the next tap submits empty input and gets the
		// prompt toast.
		assertEquals("", name.getText().toString());
		assertEquals(1, rows("select count(*) from shoppingChartHistory where exportClassSC='牛奶'"));

		StartApp.tap(add);
		assertEquals("输入要买的东西", ShadowToast.getTextOfLatestToast());
		// The same name with spaces around it is refused as a duplicate, so the input is trimmed
		// before the check.
		name.setText(" 牛奶 ");
		StartApp.tap(add);
		assertEquals("购买清单里已经有这个商品了哦", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getCount());

		idle();
		assertEquals("牛奶", rowText(list, 0, R.id.ItemTitle));
		longPress(list, 0, 0);
		confirm();
		// Adding was checked in shoppingChartHistory, while removing empties shoppingChart.
		assertEquals(0, rows("select count(*) from shoppingChart"));
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, nothing.getVisibility());

		back(chart);
		// Back from the shopping list ends it with result code 901.
		assertEquals(901, shadowOf(chart).getResultCode());
		StartApp.finishInto(chart, main);
	}

	/** Saves a 5 yuan expense through the main screen's "+" and its editor, which ends with 1001. */
	static void expenseSaved(AddNewSave main) {
		StartApp.tap(main.findViewById(R.id.imageButtonAddNew));
		Player editor = (Player) StartApp.follow(main);
		StartApp.tap(editor.findViewById(R.id.btn_cal_5));
		StartApp.tap(editor.findViewById(R.id.bt_savemoney));
		assertEquals(1001, shadowOf(editor).getResultCode());
		StartApp.finishInto(editor, main);
	}

	@Test
	public void ratingPromptAfterSavedExpenseOnceOnNamedDay() {
		// Day 2 is Monday in the numbering weekday uses.
		weekday(2);
		AddNewSave main = StartApp.launch();
		expenseSaved(main);
		assertEquals("好的,这笔支出保存成功了!", ShadowToast.getTextOfLatestToast());
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		// A phone with no store app: nothing takes the market link.
		shadowOf(main.getApplication()).checkActivities(true);
		StartApp.tap(rate.getWindow().findViewById(R.id.ok));
		assertEquals("没有找到应用市场, 评不了分哦", ShadowToast.getTextOfLatestToast());
		shadowOf(main.getApplication()).checkActivities(false);
		StartApp.tap(rate.getWindow().findViewById(R.id.ok));
		assertEquals("market://details?id=com.seldetia", shadowOf(main).getNextStartedActivity().getDataString());
		StartApp.tap(rate.getWindow().findViewById(R.id.cancel));
		assertFalse(rate.isShowing());

		expenseSaved(main);
		// The marker now holds the current version, so the second save opens no new dialog and the
		// same dialog object is still the latest.
		assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void ratingPromptOnlyOnNamedDaysAndAgainForNewVersion() {
		AddNewSave main = StartApp.launch();
		CommonFunction cm = new CommonFunction();
		String marker = cm.getAppBaseDir() + cm.getPingfen_file();
		weekday(1);
		expenseSaved(main);
		// No dialog has been shown in this test, so null means the Sunday save raised no prompt,
		// and no marker file was written.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(new File(marker).exists());

		// A marker holding another version brings the prompt back on a named day, and the prompt
		// then rewrites the marker with CURRENT_VER.
		cm.saveStrToFile(marker, "0.9");
		weekday(6);
		expenseSaved(main);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(CommonFunction.CURRENT_VER, cm.readFileContent(marker));
	}

	@Test
	public void exitFromMainScreenClosesDatabaseAndStopsPlayer() {
		AddNewSave main = StartApp.launch();
		// The reference is kept because exiting sets the static fields to null; it lets the test
		// check that the database itself was closed.
		SQLiteDatabase live = SplashFace.dbb;
		back(main);
		assertEquals("嗯, 记好了, 下次再记啦!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm();
		// Confirming the exit dialog stops PlayerService before the main screen finishes.
		assertEquals(PlayerService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
		assertFalse(live.isOpen());
		assertNull(SplashFace.dbb);
		assertNull(SplashFace.db);
		assertTrue(main.isFinishing());
	}
}
