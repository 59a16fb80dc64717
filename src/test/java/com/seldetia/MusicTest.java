/*
 * Robolectric tests for the music part of the expense editor, Player, together with PlayerService
 * and SongList, and for S3Tools' unsent notes, two plain layouts and DownLoadImage's picture
 * cache. songs() writes small files and rows into the songs table, registers each file with
 * ShadowMediaPlayer as a 1000 ms clip, and then makes Player reload. The playback test drives
 * PlayerService by hand: it builds the service with the intent Player started, runs
 * onStartCommand, and advances looper time so that songs end. Player.songsList,
 * Player.playSongIndex and PlayerService.mMediaPlayer are static state shared by the activity and
 * the service, and the tests read them directly. download() runs the AsyncTask against a local
 * HttpServer and polls it until it finishes.
 */
package com.seldetia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.seldetia.service.PlayerService;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

	/** The expense editor, opened from the main screen's "+": it is the Player the music part belongs to. */
	static Player openPlayer() {
		AddNewSave main = StartApp.launch();
		StartApp.tap(main.findViewById(R.id.imageButtonAddNew));
		return (Player) StartApp.follow(main);
	}

	/** Each song a one-frame MP3 of 1 s on the SD card and a row in songs; Player then reads the table (newest first). */
	static void songs(Player player, String... names) throws Exception {
		CommonFunction cm = new CommonFunction();
		// The same 417-byte buffer, zero after its first three bytes, is written for every song.
		// The length the shadow player uses comes from the MediaInfo registered below, not from
		// the file.
		byte[] frame = new byte[417];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) 0x90;
		for (String name : names) {
			String path = cm.getAppBaseDir() + name + ".mp3";
			FileOutputStream out = new FileOutputStream(path);
			out.write(frame);
			out.close();
			// songId is the name, so each name gives its own id; column 0 of songsList is later
			// read as the name and column 2 as the path.
			SplashFace.dbb.execSQL("insert into songs(songName,songSinger,songFileDir,songId) values(?,?,?,?)",
					new Object[] { name, name + "的歌手", path, name });
			// The info is registered under the same DataSource that source() builds, so the lookup
			// when a song is played matches. 1000 is the duration in ms and 0 the preparation
			// delay.
			ShadowMediaPlayer.addMediaInfo(source(path), new MediaInfo(1000, 0));
		}
		// The reload runs even when no names are given, so an empty table is read too.
		refresh(player);
	}

	/** The share popup's refresh, as a user reloads the songs: Player reads the table 2 s later. */
	static void refresh(Player player) throws Exception {
		ShareTest.share(player, R.id.refresh_sdcard);
		// Polls every 20 ms for at most 300 rounds, about 6 s, and stops once foundMsg is the
		// empty string. Real sleeps let time pass, and idling runs the reload when it comes due.
		for (int i = 0; i < 300 && !player.foundMsg.equals(""); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A finger's fling over the editor, from (x1,y1) to (x2,y2) in 100 ms. */
	static void fling(Player player, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// The midpoint move lands 50 ms in. Vertical flings open other screens, while a horizontal
		// fling across the middle plays the next song.
		player.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		player.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The song PlayerService was last asked to play (MSG 1), or null if it wasn't. */
	static String startedSong(Player player) {
		// getNextStartedService takes the intent off Robolectric's queue, so each call sees a
		// newer start request or null.
		Intent started = shadowOf(player).getNextStartedService();
		if (started == null || !started.getComponent().getClassName().equals(PlayerService.class.getName())
				|| started.getIntExtra("MSG", 0) != 1) {
			return null;
		}
		// The name comes from the shared index, not from the intent.
		return Player.songsList[Player.playSongIndex][0];
	}

	static DataSource source(String path) {
		return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(path)));
	}

	static String read(String path) throws Exception {
		// Decoded with the platform's default charset.
		return new String(Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void playerServicePlaysPausesAndGoesOnToTheNextSong() throws Exception {
		Player player = openPlayer();
		songs(player, "甲", "乙");
		Player.playSongIndex = 0;
		player.playMusic(1);
		ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class,
				shadowOf(player).getNextStartedService()).create().startCommand(0, 1);
		MediaPlayer mp = PlayerService.mMediaPlayer;
		assertTrue(mp.isPlaying());
		// songsList[0] is the song named 乙, the one inserted last, as the ticker text confirms.
		assertEquals(source(Player.songsList[0][2]), shadowOf(mp).getDataSource());
		Notification n = shadowOf(service.get()).getLastForegroundNotification();
		assertEquals(2130837632, n.icon);
		assertEquals("乙 - 乙的歌手", n.tickerText.toString());
		String log = new CommonFunction().getAppBaseDir() + "position.log";
		// The service writes the index of the song it plays to position.log: "0" here and "1" once
		// the second song starts.
		assertEquals("0", read(log));

		player.playMusic(2);
		// The controller keeps this intent for later startCommand calls. Sending it once pauses;
		// sending it again at startId 3 plays again, so this message toggles playback.
		service.withIntent(shadowOf(player).getNextStartedService()).startCommand(0, 2);
		assertFalse(mp.isPlaying());
		service.startCommand(0, 3);
		assertTrue(mp.isPlaying());

		// the first song's end: the second plays
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(1, Player.playSongIndex);
		assertTrue(mp.isPlaying());
		assertEquals(source(Player.songsList[1][2]), shadowOf(mp).getDataSource());
		assertEquals("甲 - 甲的歌手", shadowOf(service.get()).getLastForegroundNotification().tickerText.toString());
		assertEquals("1", read(log));
		// The song change also updates the editor's tip text.
		assertEquals("甲 - 甲的歌手", StartApp.text(player, R.id.tiptextview));

		// the last song's end: back to the first, nothing plays
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// After the last song the index wraps back to 0, but nothing is started.
		assertEquals(0, Player.playSongIndex);
		assertFalse(mp.isPlaying());

		// The same kept intent toggles playback on again.
		service.startCommand(0, 4);
		assertTrue(mp.isPlaying());
		service.destroy();
		assertNull(PlayerService.mMediaPlayer);
		// Destroying the service releases the player, whose shadow ends in state END, and clears
		// the static field.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());

		// the system restarts the sticky service after its process was killed: no intent, nothing plays
		ServiceController<PlayerService> restarted = Robolectric.buildService(PlayerService.class).create();
		// onStartCommand is called directly because a sticky restart delivers a null intent, which
		// the controller does not send.
		restarted.get().onStartCommand(null, 0, 5);
		assertFalse(PlayerService.mMediaPlayer.isPlaying());
		restarted.destroy();
	}

	@Test
	public void songListShowsTheSongsOnDiskAndPlaysTheTappedOne() throws Exception {
		Player player = openPlayer();
		songs(player, "甲", "乙");
		// Deletes the file of songsList[0] (乙) so that only 甲 still has its file on disk.
		new File(Player.songsList[0][2]).delete();
		Player.playSongIndex = 0;
		SongList list = Robolectric.buildActivity(SongList.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, list.findViewById(R.id.tipdiv).getVisibility());
		ListView lv = (ListView) list.findViewById(R.id.listview2);
		// One row: the list leaves out the song whose file is missing.
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getChildAt(0);
		assertEquals("甲", ((TextView) row.findViewById(R.id.songName)).getText().toString());
		assertEquals("甲的歌手", ((TextView) row.findViewById(R.id.songSinger)).getText().toString());
		// The row shows the stop icon because playSongIndex 0 points at the deleted song, not at
		// this one.
		assertEquals(R.drawable.stop, shadowOf(((ImageView) row.findViewById(R.id.play_state1)).getDrawable()).getCreatedFromResId());

		shadowOf(lv).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		// List position 0 maps to songsList index 1, because the list skips the missing song; the
		// tapped row then shows the play icon.
		assertEquals(1, Player.playSongIndex);
		row = lv.getChildAt(0);
		assertEquals(R.drawable.play, shadowOf(((ImageView) row.findViewById(R.id.play_state1)).getDrawable()).getCreatedFromResId());

		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
	}

	@Test
	public void editorFlingsOpenSongListWhoseTapPlaysThenNextSongAndAbout() throws Exception {
		Player player = openPlayer();
		songs(player, "甲", "乙", "丙");
		// songCount matches the three rows that were read.
		assertEquals(3, Player.songCount);

		SensorManager sensors = (SensorManager) player.getSystemService(Context.SENSOR_SERVICE);
		assertTrue(shadowOf(sensors).hasListener(player));
		// An upward fling, from y = 400 to y = 100, opens the song list.
		fling(player, 160, 400, 160, 100);
		SongList list = (SongList) StartApp.follow(player);
		// the song list covers the editor: paused, it hears the accelerometer no more
		Instrumentation host = InstrumentationRegistry.getInstrumentation();
		host.callActivityOnPause(player);
		assertFalse(shadowOf(sensors).hasListener(player));
		ListView lv = (ListView) list.findViewById(R.id.listview2);
		assertEquals(3, lv.getAdapter().getCount());
		// Position 1 of 丙, 乙, 甲 (newest first) is 乙, so the index becomes 1 and the service is
		// asked to play it.
		shadowOf(lv).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Player.playSongIndex);
		assertEquals("乙", startedSong(player));
		host.callActivityOnResume(player);
		assertTrue(shadowOf(sensors).hasListener(player));

		// mid-screen, a left fling plays the next song
		fling(player, 300, 200, 50, 200);
		// A left fling moves the index from 1 to 2, which is 甲.
		assertEquals("甲", startedSong(player));
		// after the last song, the next one is the first again
		fling(player, 300, 200, 50, 200);
		assertEquals(0, Player.playSongIndex);
		// From the last index, 2, the next song wraps to index 0, 丙.
		assertEquals("丙", startedSong(player));
		// A downward fling, from y = 100 to y = 400, opens About.
		fling(player, 160, 100, 160, 400);
		assertTrue(StartApp.follow(player) instanceof About);
	}

	@Test
	public void songListWithNoSongsShowsItsTip() throws Exception {
		// songs() with no names still reloads, so the list finds an empty table and shows its tip.
		songs(openPlayer());
		SongList list = Robolectric.buildActivity(SongList.class).setup().get();
		assertEquals(View.VISIBLE, list.findViewById(R.id.tipdiv).getVisibility());
	}

	/** An unsent note as the app writes it: URL-encoded JSON. */
	static String note(String title, String adddate) throws Exception {
		JSONObject json = new JSONObject();
		json.put("title", title);
		json.put("adddate", adddate);
		json.put("picNameUpload", title + ".jpg");
		json.put("picNameThumb", title + "_s.jpg");
		// Encoded as UTF-8 so that the titles survive URL encoding.
		return URLEncoder.encode(json.toString(), "utf-8");
	}

	static List<String> unsentTitles(String dir) {
		List<String> titles = new ArrayList<String>();
		// getUnsentTitle returns a list whose first element holds, under "map", one HashMap per
		// note; only each note's title is kept.
		for (Object row : (List<?>) new S3Tools().getUnsentTitle(dir).get(0).get("map")) {
			titles.add((String) ((HashMap<?, ?>) row).get("title"));
		}
		return titles;
	}

	@Test
	public void unsentNotesAreSavedAndListedNewestFirst() throws Exception {
		StartApp.phone();
		String dir = S3Tools.getAppUnsentDir();
		// no unsent folder yet: nothing to list, and a note can't be saved there
		assertTrue(unsentTitles(dir).isEmpty());
		// saveToFile returns false while the folder is missing.
		assertFalse(S3Tools.saveToFile(dir, note("早", "2024-05-01 08:00:00")));
		assertTrue(new File(dir).mkdirs());
		assertTrue(S3Tools.saveToFile(dir, note("早", "2024-05-01 08:00:00")));
		// The sleeps keep the saves apart in time. The expected order follows adddate, not the
		// order of saving: 午 was saved last, yet it comes second.
		Thread.sleep(5);
		assertTrue(S3Tools.saveToFile(dir, note("晚", "2024-05-01 20:00:00")));
		Thread.sleep(5);
		assertTrue(S3Tools.saveToFile(dir, note("午", "2024-05-01 12:00:00")));
		// the folder's marker file and a subfolder are not notes
		new FileOutputStream(dir + "already.upgrade.n").close();
		new File(dir + "old").mkdir();
		assertEquals(List.of("晚", "午", "早"), unsentTitles(dir));
	}

	static String shownText(Activity a) {
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		// Reads the first child of the layout root, so it assumes that the root is a ViewGroup
		// whose first child is a TextView.
		return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
	}

	@Test
	public void littleHelpAndTransparentTipShowTheirLayouts() {
		LittleHelp help = Robolectric.buildActivity(LittleHelp.class).setup().get();
		assertTrue(shownText(help).startsWith("小帮手"));
		TransparentTip tip = Robolectric.buildActivity(TransparentTip.class).setup().get();
		assertEquals("提示: 按返回键关闭", shownText(tip));
		// The tip's window is floating, not full screen.
		assertTrue(tip.getWindow().isFloating());
	}

	/** Runs a DownLoadImage to its end; the message its handler got, or -1 for none. */
	static int download(String url) throws Exception {
		final List<Integer> got = new ArrayList<Integer>();
		// The handler sits on the main looper, so a message reaches it only when that looper is
		// idled.
		DownLoadImage task = new DownLoadImage(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		});
		task.execute(url);
		// Polls every 20 ms for at most 200 rounds, about 4 s, until the task is FINISHED. The
		// last idle delivers a message posted as the task ends.
		for (int i = 0; i < 200 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Only the first message is returned; -1 means the handler got none.
		return got.isEmpty() ? -1 : got.get(0);
	}

	@Test
	public void downLoadImageCachesThePictureAndFindsItTheSecondTime() throws Exception {
		StartApp.phone();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 4x4 PNG, so that anything decoding the picture gets a valid image.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] picture = png.toByteArray();
		// A one-element array, because the handler lambda cannot reassign a captured local.
		final int[] hits = { 0 };
		// Port 0 lets the system pick a free port, which is read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/pic/1.png", ex -> {
			hits[0]++;
			ex.sendResponseHeaders(200, picture.length);
			ex.getResponseBody().write(picture);
			ex.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			String url = base + "/pic/1.png";
			assertEquals(100, download(url));
			CommonFunction cm = new CommonFunction();
			// The cached file is named by url.hashCode() inside the cache directory under the
			// app's base directory, and it holds exactly the served bytes.
			assertArrayEquals(picture, Files.readAllBytes(new File(cm.getAppBaseDir() + cm.getCacheDir() + url.hashCode()).toPath()));
			assertEquals(100, download(url));
			// The server saw a single request, so the second download was served from the cache.
			assertEquals(1, hits[0]);
			// a picture the server doesn't have: no message, and no cache file that would stop the next try
			assertEquals(-1, download(base + "/pic/2.png"));
			server.createContext("/pic/2.png", ex -> {
				ex.sendResponseHeaders(200, picture.length);
				ex.getResponseBody().write(picture);
				ex.close();
			});
			// The later success shows that the failed try left no cache file behind.
			assertEquals(100, download(base + "/pic/2.png"));
			assertArrayEquals(picture, Files.readAllBytes(new File(cm.getAppBaseDir() + cm.getCacheDir() + (base + "/pic/2.png").hashCode()).toPath()));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
