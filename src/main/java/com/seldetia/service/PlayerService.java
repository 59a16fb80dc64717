/*
 * Plays songs from the shared Player song table through one static MediaPlayer, driven by start
 * commands and by the end of each track. playMusic loads the current row's file, starts playback
 * and sizes the seek bar. It then starts a progress thread, posts a foreground notification,
 * writes the index to position.log and broadcasts the new song. When a track ends, the index
 * advances and the next song plays unless the list wrapped back to 0; a failed load broadcasts a
 * request for the next song instead.
 */
package com.seldetia.service;

import static com.seldetia.Player.staticContext;
import static com.seldetia.Player.currentListItme;
import static com.seldetia.Player.dealingMsg;
import static com.seldetia.Player.playApresong;
import static com.seldetia.Player.playSongIndex;
import static com.seldetia.Player.songCount;
import static com.seldetia.Player.songsList;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

import com.seldetia.AppConstant;
import com.seldetia.CommonFunction;
import com.seldetia.Player;
import com.seldetia.R;

import java.io.File;
import java.io.FileOutputStream;

public class PlayerService extends Service implements Runnable,
		MediaPlayer.OnCompletionListener {
	private int MSG;
	public static final String INTENT_CLEAR_CACHE = "com.android.packageinstaller.CLEAR_CACHE";
	public static MediaPlayer mMediaPlayer = null;
	private static boolean isLoop = false; //循环播放
	private static final String MUSIC_PATH = new String("");
	/**
	 * Volatile so the run loop's comparison with this field sees the thread most recently assigned
	 * by playMusic.
	 */
	private volatile Thread updater; //当前的进度条更新线程
	CommonFunction cm;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Releases a player left in the static field by an earlier service instance, so only one
		// holds media resources.
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mMediaPlayer = new MediaPlayer();
		// Registers this service so onCompletion advances through the list.
		mMediaPlayer.setOnCompletionListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing extra counts as PLAY_MAG, which plays the current song; PAUSE toggles pause and
		// resume.
		// A sticky restart after the process was killed brings no intent and does nothing.
		MSG = intent == null ? 0 : intent.getIntExtra("MSG", AppConstant.PlayerMag.PLAY_MAG);
		if (MSG == AppConstant.PlayerMag.PLAY_MAG) {
			playMusic();
		}
		if (MSG == AppConstant.PlayerMag.PAUSE) {
			// Relies on onCreate having set mMediaPlayer before any start command arrives.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			} else {
				mMediaPlayer.start();
			}
		}
		// 标记为"1"的歌曲直接跳到末尾
		try {
			// An index outside songsList, a row shorter than seven columns or an unset seek bar
			// throws here, and the exception is ignored so the command still returns.
			if (songsList[playSongIndex][6].equals("1")) {
				if (playApresong != 1) {
					Player.audioSeekBar.setProgress(mMediaPlayer.getDuration());
					mMediaPlayer.seekTo(mMediaPlayer.getDuration());
				}
			}
		} catch (Exception e) {
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 作用：媒体播放
	 */

	public void playMusic() {
		// Any failure while loading, preparing or posting the notification lands in the catch
		// below.
		try {
			// 标记为"1"的歌曲直接跳到末尾
			if (songsList[playSongIndex][6].equals("1")) {
				if (playApresong != 1) {
					Player.audioSeekBar.setProgress(mMediaPlayer.getDuration());
					mMediaPlayer.seekTo(mMediaPlayer.getDuration());
				}
			}

			// Reset returns the player to the idle state so setDataSource can be called again
			// after an earlier song.
			mMediaPlayer.reset();
			// Column 2 of a row holds the file path; columns 0 and 1 form the title text.
			mMediaPlayer.setDataSource(PlayerService.this, Uri.fromFile(new File(
					songsList[playSongIndex][2])));
			// Prepare blocks until the file is ready and throws on an unreadable file.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mMediaPlayer.setLooping(isLoop);
			// Uses milliseconds, the same unit run reads from getCurrentPosition.
			Player.audioSeekBar.setMax(mMediaPlayer.getDuration());
			// Each successful play starts a new seek bar update thread; the previous one then ends.
			updater = new Thread(this);
			updater.start();
			cm = new CommonFunction();
			Notification notification = new Notification(
					R.drawable.icon,
					songsList[playSongIndex][0] + " - "
							+ songsList[playSongIndex][1],
					System.currentTimeMillis());
			Intent notificationIntent = new Intent(PlayerService.this,
					Player.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(
					PlayerService.this, 0, notificationIntent, 0);
			notification.setLatestEventInfo(PlayerService.this,
					songsList[playSongIndex][0], songsList[playSongIndex][1]
							+ " - " + songsList[playSongIndex][2],
					pendingIntent);
			// Reusing id 1000 makes each new song replace the same notification.
			startForeground(1000, notification);
			// Overwrites the file with the index as decimal text; index 3 writes "3".
			writeFileData(cm.getAppBaseDir() + "position.log", new Integer(
					playSongIndex).toString());
			Intent broadCastIntent = new Intent(
					"android.intent.action.MY_BROADCAST1");
			broadCastIntent.putExtra("msg", "updatePlayingSongInfo");
			staticContext.sendBroadcast(broadCastIntent);
			// Cleared only on success; the failure path leaves dealingMsg as it was.
			dealingMsg = 0;
		} catch (Exception e) {
			Intent broadCastIntent = new Intent(
					"android.intent.action.MY_BROADCAST1");
			broadCastIntent.putExtra("msg", "playnext");
			staticContext.sendBroadcast(broadCastIntent);	
		}
	}

	/**
	 * 记录Log
	 * @param fileName
	 * @param content
	 */
	public void writeFileData(String fileName, String content) {
		try {
			FileOutputStream fout = new FileOutputStream(fileName);
			byte[] bytes = content.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 作用：每秒更新进度条
	 */
	@Override
	public void run() {
		// Updates the seek bar once a second until the position reaches the duration taken at
		// start, the player is gone, or a newer song's thread has taken over.
		int CurrentPosition = 0;
		// The duration is read once, so the loop ends when the position reaches this value.
		int total = mMediaPlayer.getDuration();
		while (mMediaPlayer != null && CurrentPosition < total && Thread.currentThread() == updater) {
			try {
				Thread.sleep(1000);
				if (mMediaPlayer != null) {
					CurrentPosition = mMediaPlayer.getCurrentPosition();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Still runs after a failed sleep, using the last position read.
			Player.audioSeekBar.setProgress(CurrentPosition);
		}
	}

	/**
	 * 作用：播放下一首
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// A value of 0 lets the "1" flag check below skip the next song.
		playApresong = 0;
		// An empty list does nothing.
		if (songCount > 0) {
			playSongIndex++;
			// With songCount 5, index 4 becomes 5 and wraps to 0; no song is started and the seek
			// bar maximum drops to 0.
			if (playSongIndex >= songCount) {
				playSongIndex = 0;
				currentListItme = 0;
				// 播放完成后seekBar复位
				try {
					Player.audioSeekBar.setMax(0);
				} catch (Exception e) {
				}
			} else {

				playMusic();
					System.out.println("Player.songsList[Player.playSongIndex][6].equals(2)"+songsList[playSongIndex][6]);
				// 标记为"1"的歌曲直接跳到末尾
				if (songsList[playSongIndex][6].equals("1")) {
					if (playApresong != 1) {
						Player.audioSeekBar.setProgress(mMediaPlayer.getDuration());
						mMediaPlayer.seekTo(mMediaPlayer.getDuration());
					}
				}

			}

		}
	}

}
