/*
 * Robolectric tests that drive the community screens (RegLogin, ShaiTu, TuiJian with TjDetail,
 * AddPinglun, and the version check in AddNewSave) through taps and typed text, against
 * ServerStub. The apps' network calls run on their own threads, so the tests poll with waitFor,
 * which runs pending main-looper messages between short sleeps until a condition holds. The
 * helpers build on one another: register logs in a new user, post uploads a photo picked through
 * pickPicture, and openNewest checks the first TuiJian row and opens it. Each test registers with
 * a fresh address from email(), so no registration meets an address taken in an earlier test.
 */
package com.seldetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ServerStub;

/** The community part against the server stand-in: login, photo posts, recommendations, comments, the version check. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	/**
	 * Runs before every test, so ServerStub is started before any screen sends a request.
	 */
	@Before
	public void server() {
		ServerStub.start();
	}

	/** Lets the app's threads and the main looper run until ok holds. */
	static void waitFor(BooleanSupplier ok) throws InterruptedException {
		// 500 rounds with a 20 ms sleep give roughly 10 s before timing out. The looper is idled
		// before each check so that messages posted by background threads, such as TuiJian's
		// handler messages, have run.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (ok.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	static String email() {
		// System.nanoTime differs on each call, so every call yields a new address.
		return "u" + System.nanoTime() + "@mail.example";
	}

	/**
	 * Only the latest toast is visible here, so an assertion must follow the action that raised
	 * the toast before another toast replaces it.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static RegLogin regLogin() {
		StartApp.phone();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RegLogin.class).putExtra("fromWhat", "MAIN");
		return Robolectric.buildActivity(RegLogin.class, i).setup().get();
	}

	/** Fills RegLogin's register panel and sends it; on success the new user is logged in. */
	static RegLogin register(String email, String nick, String pwd) {
		RegLogin r = regLogin();
		// btn_switch's role depends on login state. When logged out it switches to the register
		// panel, which the assertion checks before typing. The first test shows that when logged
		// in it logs out instead.
		StartApp.tap(r.findViewById(R.id.btn_switch));
		assertEquals(View.VISIBLE, r.findViewById(R.id.ll_reg_panel).getVisibility());
		type(r, R.id.reg_usernickname_et, nick);
		type(r, R.id.reg_email_et, email);
		type(r, R.id.reg_pwd_et, pwd);
		StartApp.tap(r.findViewById(R.id.btn_reg));
		return r;
	}

	/** Taps the picture, chooses 从手机里选择, and the test, as the gallery, hands back a picture it put there. */
	static void pickPicture(ShaiTu s) throws Exception {
		StartApp.tap(s.findViewById(R.id.imageView1));
		// Item 1 of the picture dialog is the gallery choice, which starts an ACTION_PICK for a
		// result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "cup.jpg");
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// Inserting into MediaStore yields a row whose DATA column names a file path. The test
		// writes a real 300×200 JPEG to that path so the returned Uri resolves to a readable
		// image.
		Uri uri = s.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		Cursor c = s.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File jpg = new File(c.getString(0));
		c.close();
		// The folder behind the DATA path may not exist in the test file system.
		jpg.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		// Delivers RESULT_OK with the Uri as data, as a gallery would.
		shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** A photo post through ShaiTu by the logged-in user; waits for the server's answer. */
	static void post(String caption) throws Exception {
		ShaiTu s = Robolectric.buildActivity(ShaiTu.class).setup().get();
		pickPicture(s);
		type(s, R.id.shuo_topic, caption);
		StartApp.tap(s.findViewById(R.id.shai_send));
		// Sending finishes ShaiTu at once; the upload goes on in the background, which is why the
		// temp folder is polled.
		assertTrue(s.isFinishing());
		// once answered, ShaiTu deletes the picture and caption it sent
		final File tmp = new File(new CommonFunction().getTmpPicDir());
		waitFor(() -> tmp.list().length == 0);
	}

	/** Main screen, ib_tj, TuiJian: the newest recommendation is the given one; opens it. */
	@SuppressWarnings("rawtypes")
	static TjDetail openNewest(String caption, String nick) throws Exception {
		// From the main screen, ib_tj leads to TuiJian.
		AddNewSave main = StartApp.launch();
		StartApp.tap(main.findViewById(R.id.ib_tj));
		TuiJian tj = (TuiJian) StartApp.follow(main);
		final ListView list = (ListView) tj.findViewById(R.id.tj_list);
		// TuiJian sets its adapter only when GET_LIST_OK arrives, so a non-null adapter means the
		// server list has loaded.
		waitFor(() -> list.getAdapter() != null);
		// SimpleAdapter.getItem returns the row's map, which has the same keys TuiJian reads.
		Map first = (Map) list.getAdapter().getItem(0);
		assertEquals(caption, first.get("topic"));
		assertEquals(nick, first.get("nickName"));
		// The click goes through TuiJian's item listener, which copies the row's fields into the
		// TjDetail intent.
		shadowOf(list).performItemClick(0);
		return (TjDetail) StartApp.follow(tj);
	}

	/**
	 * Registers, sees nickname, email and 0 points, logs out, logs back in, and then logs out with
	 * btn_switch.
	 */
	@Test
	public void registerSeeAccountAndPointsLogOutLogIn() throws Exception {
		String email = email();
		final RegLogin reg = register(email, "小明", "secret");
		waitFor(reg::isFinishing);
		assertEquals("注册成功,欢迎你!", toast());

		final RegLogin shown = regLogin();
		assertEquals("昵称：小明", StartApp.text(shown, R.id.btn_login_userinfo_nickname));
		assertEquals("邮箱：" + email, StartApp.text(shown, R.id.btn_login_userinfo_email));
		// Points are fetched asynchronously, so the test waits for the text instead of asserting
		// it at once.
		waitFor(() -> StartApp.text(shown, R.id.btn_user_jifen).equals("积分：0 个"));
		StartApp.tap(shown.findViewById(R.id.btn_login_userinfo_logout));
		assertTrue(shown.isFinishing());

		final RegLogin login = regLogin();
		assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login_panel).getVisibility());
		type(login, R.id.login_email_et, email);
		type(login, R.id.login_pwd_et, "secret");
		StartApp.tap(login.findViewById(R.id.btn_login));
		waitFor(login::isFinishing);
		final RegLogin again = regLogin();
		assertEquals("昵称：小明", StartApp.text(again, R.id.btn_login_userinfo_nickname));
		// When logged in, btn_switch reads 退出登录. Tapping it finishes the screen, and the next
		// RegLogin shows the login panel.
		assertEquals("退出登录", StartApp.text(again, R.id.btn_switch));
		StartApp.tap(again.findViewById(R.id.btn_switch));
		assertTrue(again.isFinishing());
		assertEquals(View.VISIBLE, regLogin().findViewById(R.id.ll_login_panel).getVisibility());
	}

	/**
	 * Registration and login refusals. A taken email and a wrong password are answered by the
	 * server, so the test waits for them. The too-short nickname "红" and the too-short password
	 * "ab" are refused locally, so their toasts are already there right after the tap.
	 */
	@Test
	public void loginRefusesTakenEmailShortFieldsAndWrongPassword() throws Exception {
		String email = email();
		final RegLogin first = register(email, "小红", "secret");
		waitFor(first::isFinishing);
		// Logs the first user out, so the next RegLogin shows the register panel again.
		StartApp.tap(regLogin().findViewById(R.id.btn_logout));

		final RegLogin r = register(email, "小红二", "secret2");
		waitFor(() -> "这个邮箱已经存在了".equals(toast()));
		type(r, R.id.reg_usernickname_et, "红");
		StartApp.tap(r.findViewById(R.id.btn_reg));
		assertEquals("请输入正确的邮箱、昵称、密码", toast());

		StartApp.tap(r.findViewById(R.id.btn_switch));
		type(r, R.id.login_email_et, email);
		type(r, R.id.login_pwd_et, "ab");
		StartApp.tap(r.findViewById(R.id.btn_login));
		assertEquals("请输入正确的邮箱、密码", toast());
		type(r, R.id.login_pwd_et, "wrong1");
		StartApp.tap(r.findViewById(R.id.btn_login));
		waitFor(() -> "邮箱与密码不符".equals(toast()));
		assertFalse(r.isFinishing());
	}

	/**
	 * One photo post raises the points from 0 to 10, and the post becomes the newest
	 * recommendation.
	 */
	@Test
	public void photoPostShowsInTuiJianAndEarnsPoints() throws Exception {
		final RegLogin reg = register(email(), "晒图人", "secret");
		waitFor(reg::isFinishing);
		post("今天买的新杯子");
		assertEquals("发布中,一会儿就好！恭喜获得积分", toast());

		final TjDetail d = openNewest("今天买的新杯子", "晒图人");
		assertEquals("今天买的新杯子", StartApp.text(d, R.id.tjd_topic));
		// The picture view becomes visible only after the image has loaded, so the test waits for
		// it.
		waitFor(() -> d.findViewById(R.id.tjd_pic).getVisibility() == View.VISIBLE);
		waitFor(() -> StartApp.text(d, R.id.tjd_tip).equals("还没有评论,来说两句吧"));
		final RegLogin r = regLogin();
		waitFor(() -> StartApp.text(r, R.id.btn_user_jifen).equals("积分：10 个"));
	}

	/**
	 * ShaiTu refuses to send without a picture, including after a cancelled gallery pick. A
	 * 2-character caption is refused as too short, and 40 characters are refused as too many,
	 * while the 7-character caption in the posting tests is accepted.
	 */
	@Test
	public void photoPostRefusesNoPictureAndCaptionOutOfBounds() throws Exception {
		StartApp.phone();
		ShaiTu s = Robolectric.buildActivity(ShaiTu.class).setup().get();
		type(s, R.id.shuo_topic, "今天买的新杯子");
		StartApp.tap(s.findViewById(R.id.shai_send));
		assertEquals("嗯, 要选一张物品的图片哦", toast());
		// the gallery opened and left without a picture
		StartApp.tap(s.findViewById(R.id.imageView1));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// RESULT_CANCELED with no data leaves ShaiTu without a picture.
		shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		StartApp.tap(s.findViewById(R.id.shai_send));
		assertEquals("嗯, 要选一张物品的图片哦", toast());
		assertFalse(s.isFinishing());
		pickPicture(s);
		type(s, R.id.shuo_topic, "杯子");
		StartApp.tap(s.findViewById(R.id.shai_send));
		assertEquals("至少要4个字哦", toast());
		type(s, R.id.shuo_topic, "好".repeat(40));
		StartApp.tap(s.findViewById(R.id.shai_send));
		assertEquals("字数太多了吧,40个字差不多了吧：）", toast());
		assertFalse(s.isFinishing());
	}

	/**
	 * A comment from AddPinglun appears in TjDetail's list once the screen is back, and a comment
	 * that could not be sent is reported as not sent.
	 */
	@Test
	public void commentShowsInTjDetailAfterReturn() throws Exception {
		final RegLogin reg = register(email(), "评论人", "secret");
		waitFor(reg::isFinishing);
		post("这个杯子很好用");
		final TjDetail d = openNewest("这个杯子很好用", "评论人");
		waitFor(() -> StartApp.text(d, R.id.tjd_tip).equals("还没有评论,来说两句吧"));

		StartApp.tap(d.findViewById(R.id.tjd_pinglun));
		final AddPinglun p = (AddPinglun) StartApp.follow(d);
		// AddPinglun fills the name field with the logged-in user's nickname.
		assertEquals("评论人", StartApp.text(p, R.id.ettopicSubject));
		type(p, R.id.etMemo, "我也买了一个");
		StartApp.tap(p.findViewById(R.id.btn_save));
		waitFor(p::isFinishing);
		StartApp.finishInto(p, d);
		assertEquals("评论成功", toast());
		final ListView list = (ListView) d.findViewById(R.id.tjd_list);
		// The tip changes from the no-comments text to a count of 1 once TjDetail has reloaded its
		// comments.
		waitFor(() -> StartApp.text(d, R.id.tjd_tip).equals("评论 1 条"));
		assertEquals("我也买了一个", ((Map<?, ?>) list.getAdapter().getItem(0)).get("content"));
		assertEquals("评论人", ((Map<?, ?>) list.getAdapter().getItem(0)).get("nickName"));

		// the server can't be reached: the comment is not reported as sent
		StartApp.tap(d.findViewById(R.id.tjd_pinglun));
		final AddPinglun q = (AddPinglun) StartApp.follow(d);
		// Only this AddPinglun's cm is changed. TjDetail still reads from the server and still
		// finds exactly one comment.
		q.cm.globalWebUrl = "http://127.0.0.1:1/meitian_tuijian/";
		type(q, R.id.etMemo, "第二个也很好");
		StartApp.tap(q.findViewById(R.id.btn_save));
		waitFor(q::isFinishing);
		StartApp.finishInto(q, d);
		assertEquals("网络不给力,评论没有发出去", toast());
		waitFor(() -> StartApp.text(d, R.id.tjd_tip).equals("评论 1 条"));
	}

	@Test
	public void commentRefusesShortTextAndMissingNickname() {
		StartApp.phone();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AddPinglun.class)
				.putExtra("sc_topic", "杯子").putExtra("sc_topicIdMd5", "c4ca4238a0b923820dcc509a6f75849b").putExtra("sc_id", "1");
		AddPinglun p = Robolectric.buildActivity(AddPinglun.class, i).setup().get();
		type(p, R.id.ettopicSubject, "小明");
		type(p, R.id.etMemo, "好的");
		StartApp.tap(p.findViewById(R.id.btn_save));
		assertEquals("字数少了些哦", toast());
		type(p, R.id.ettopicSubject, "");
		type(p, R.id.etMemo, "我也买了一个");
		StartApp.tap(p.findViewById(R.id.btn_save));
		assertEquals("要输入一个昵称或者姓名呢", toast());
		assertFalse(p.isFinishing());
	}

	@Test
	public void versionCheckAtStartOffersOnlyANewerRelease() throws Exception {
		try {
			ServerStub.setRelease("1.0", "修复了一些问题", "http://www.update-server.example/savemoney.apk");
			final AddNewSave same = StartApp.launch();
			// joNewVer is set once the version answer arrives. The sleep and the extra idle then
			// give any dialog time to be posted, so that the null check means no dialog was
			// raised.
			waitFor(() -> same.joNewVer != null);
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());

			ServerStub.setRelease("2.0", "新增晒图和评论", "http://www.update-server.example/savemoney_2.0.apk");
			final AddNewSave main = StartApp.launch();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("检测到新版本", shadowOf(dialog).getTitle().toString());
			assertEquals("新增晒图和评论", shadowOf(dialog).getMessage().toString());
			assertEquals("现在更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			// The positive button starts an ACTION_VIEW on the release URL set above.
			StartApp.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
			Intent open = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals("http://www.update-server.example/savemoney_2.0.apk", open.getDataString());
		} finally {
			// Sets the release back to 1.0, so later launches against the same ServerStub see no
			// newer release.
			ServerStub.setRelease("1.0", "修复了一些问题", "http://www.update-server.example/savemoney.apk");
		}
	}
}
