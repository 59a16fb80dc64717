/*
 * Settings screen that opens the about (request 988) and backup (989) screens, a rating prompt and
 * an external download link. The rating path first writes the current version string to a file
 * under the app's base directory, then shows a custom dialog whose OK button opens the store page.
 * The hardware Back key returns RESULT_OK with an empty "txt" extra, while the on-screen back
 * button only finishes.
 */
package com.seldetia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

public class SavemoneySetting extends Activity {

	private ImageButton xiaomideskButton = null;
	private Button bt_about = null;

	private Button bt_backup = null;
	private Button btn_back = null;

	public Context context;
	private Button bt_pingfen = null;// 评分点击
	CommonFunction cm;
	private AlertDialog myDialog = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through backToPlayer, and the event is still passed on to super afterwards,
		// this key included.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			backToPlayer();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rLayout);

		// The empty listener makes the root clickable, so taps on the background are taken by it
		// and do nothing.
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		cm = new CommonFunction();
		context = this;

		bt_pingfen = (Button) findViewById(R.id.bt_pingfen);
		bt_pingfen.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				doPingJia();
			}

		});

		bt_about = (Button) findViewById(R.id.about);
		bt_about.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(SavemoneySetting.this, About.class);
				intent.putExtra("nop", "");
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				SavemoneySetting.this.startActivityForResult(intent, 988);
				SavemoneySetting.this.overridePendingTransition(R.anim.next_in,
						R.anim.next_out);

			}

		});

		btn_back = (Button) findViewById(R.id.buttonBack);
		btn_back.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
				SavemoneySetting.this.overridePendingTransition(
						R.anim.pre_in, R.anim.pre_out);

			}
		});

		bt_backup = (Button) findViewById(R.id.backup);
		bt_backup.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(SavemoneySetting.this,
						SavemoneyBackup.class);
				intent.putExtra("nop", "");
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				SavemoneySetting.this.startActivityForResult(intent, 989);
				SavemoneySetting.this.overridePendingTransition(R.anim.next_in,
						R.anim.next_out);

			}

		});

		xiaomideskButton = (ImageButton) super
				.findViewById(R.id.xiaomidesktop);
		xiaomideskButton.setOnTouchListener(new ImageButton.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// The analytics event is sent before the link is opened, on finger release
					// only.
					MobclickAgent.onEvent(SavemoneySetting.this.context, "clickXiaomiDesktop");
					openLinks();
					break;
				default:
					break;
				}
				return false;
			}

		});

	}

	public void openLinks() {
		// Hands a fixed download address to whatever app handles ACTION_VIEW for it.
		Uri uri = Uri.parse("http://apkupdate.miui.com/mihome/mihome2_latest/MiHome2_4157_1_android.apk");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	public void backToPlayer() {
		 Intent intent = new Intent();
		 //用类名
		 intent.setClass(SavemoneySetting.this, Player.class);
		 Bundle b=new Bundle();
		 b.putString("txt", "");
		 intent.putExtras(b);
		 setResult(RESULT_OK, intent);
		 finish();
		 overridePendingTransition(R.anim.pre_in, R.anim.pre_out);
	}

	

	public void doPingJia() {
		// The version is saved to the rating file before the dialog appears, so it is written even
		// if the user then cancels.
		cm.saveStrToFile(cm
				.getAppBaseDir() + cm.getPingfen_file(),
				cm.getVer());

		cm.showLogs("cm.CURRENT_VER:"
				+ cm.CURRENT_VER);

		myDialog = new AlertDialog.Builder(this).create();
		myDialog.show();
		// The exit layout is reused for this prompt; its cancel button only dismisses, and OK
		// opens the store.
		myDialog.getWindow().setContentView(R.layout.exit);// 注意该方法一定要放在show方法后面

		myDialog.getWindow().findViewById(R.id.exitCancel)
				.setOnClickListener(
						new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialog.dismiss();
							}
						});

		myDialog.getWindow().findViewById(R.id.exitOK)
				.setOnClickListener(
						new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens the store page for this package, or says so by a toast
								// when no store app is installed. The dialog is not
								// dismissed here and stays open on return.
								Uri uri = Uri.parse("market://details?id="
										+ getPackageName());
								Intent intent = new Intent(
										Intent.ACTION_VIEW, uri);
								// NEW_TASK lets the store page open in its own task.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									// 手机上没有应用市场
									cm.showToast("没有找到应用市场, 评不了分哦", context, "short");
								}
							}
						});
	}

}
