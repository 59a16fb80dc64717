/*
 * Robolectric tests of sharing to WeChat, both through the two activities that send as soon as
 * they are created and through the share popup on Player. In the test environment the WeChat SDK
 * fails its signature check and logs one line for each send, so counting those lines counts the
 * sends that reached it. Player keeps its song list and position in static fields, which the
 * @After method clears so one test's songs do not leak into the next.
 */
package com.seldetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.seldetia.wxapi.WXEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/** How many sends reached the WeChat SDK, which answers each with its check finding no WeChat. */
	static int sendsRefusedBySdk() {
		// Only lines under the SDK's tag whose text matches exactly are counted.
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
			if (item.msg.equals("sendReq failed for wechat app signature check failed")) {
				n++;
			}
		}
		return n;
	}

	/** From the main screen's "+" to Player, as a user opens it. */
	static Player openPlayer() {
		AddNewSave main = StartApp.launch();
		StartApp.tap(main.findViewById(R.id.imageButtonAddNew));
		return (Player) StartApp.follow(main);
	}

	/** Player's 分享 button, then the popup's button {@code id}. */
	static void share(Player player, int id) {
		ArrayList<View> share = new ArrayList<View>();
		// The button is found by its visible text, and the first view with that text is taken.
		player.getWindow().getDecorView().findViewsWithText(share, "分享", View.FIND_VIEWS_WITH_TEXT);
		StartApp.tap(share.get(0));
		// The popup is the latest one Robolectric recorded for the application, and the button is
		// looked up in its content view.
		StartApp.tap(shadowOf(player.getApplication()).getLatestPopupWindow().getContentView().findViewById(id));
	}

	@After
	public void noSongs() {
		// These fields are static, so without clearing them they would carry over to the next test
		// in the same JVM.
		Player.songsList = null;
		Player.songCount = 0;
		Player.playSongIndex = 0;
	}

	@Test
	public void sendToWxSharesToChatThroughSdkThenCloses() {
		StartApp.phone();
		SendToWX wx = Robolectric.buildActivity(SendToWX.class).setup().get();
		// Exactly one send happens during creation, and the activity finishes right after it.
		assertEquals(1, sendsRefusedBySdk());
		assertEquals("正在分享到微信好友", ShadowToast.getTextOfLatestToast());
		assertTrue(wx.isFinishing());
	}

	@Test
	public void sendToWxpySharesToTimelineThroughSdkThenCloses() {
		StartApp.phone();
		SendToWXPY wx = Robolectric.buildActivity(SendToWXPY.class).setup().get();
		assertEquals(1, sendsRefusedBySdk());
		assertEquals("正在分享到微信好友圈", ShadowToast.getTextOfLatestToast());
		assertTrue(wx.isFinishing());
	}

	@Test
	public void popupSharesPlayingSongToChatAndTimeline() throws Exception {
		AddNewSave main = StartApp.launch();
		// the second song the last played, as PlayerService notes it
		FileOutputStream log = new FileOutputStream(new CommonFunction().getAppBaseDir() + "position.log");
		log.write("1".getBytes());
		log.close();
		StartApp.tap(main.findViewById(R.id.imageButtonAddNew));
		Player player = (Player) StartApp.follow(main);
		MusicTest.songs(player, "后来", "晴天");
		share(player, R.id.share_to_weixin);
		// The chat button sets "py" and the timeline button sets "pyq"; the two texts differ only
		// in who the song is recommended to.
		assertEquals("py", Player.sendtoWxWhere);
		assertEquals("我正在听-后来的歌手的《后来》，推荐给你听听哟[IdeaPlayer-我们爱音乐!我们爱生活!]", Player.wx_text);
		// The popup starts WXEntryActivity, which sends and finishes at once; the send count goes
		// to 1 here and to 2 after the timeline share.
		Activity entry = StartApp.follow(player);
		assertTrue(entry instanceof WXEntryActivity);
		assertTrue(entry.isFinishing());
		assertEquals(1, sendsRefusedBySdk());

		share(player, R.id.share_to_weixinpyq);
		assertEquals("pyq", Player.sendtoWxWhere);
		assertEquals("我正在听-后来的歌手的《后来》，推荐给大家听听哟[IdeaPlayer-我们爱音乐!我们爱生活!]", Player.wx_text);
		assertTrue(StartApp.follow(player).isFinishing());
		assertEquals(2, sendsRefusedBySdk());
	}

	@Test
	public void popupRefusesToShareWithNoSongPlaying() {
		// the song list as a rescan that found no music leaves it
		Player.songsList = new String[2000][8];
		Player player = openPlayer();
		share(player, R.id.share_to_weixin);
		assertEquals("当前没有正在播放歌曲哦", ShadowToast.getTextOfLatestToast());
		// Besides showing the toast, the refusal starts no activity.
		assertNull(shadowOf(player).getNextStartedActivity());
	}
}
