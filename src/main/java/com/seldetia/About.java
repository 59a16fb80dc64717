/*
 * Shows the about screen. Tapping the image button logs an analytics event, opens a fixed download
 * address through whatever app handles ACTION_VIEW, and writes a log line. The Back key hands an
 * OK result to the caller and closes the screen with a slide animation.
 */
package com.seldetia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

public class About extends Activity {

	CommonFunction cm;
	public Context context;
	private ImageButton xiaomideskButton = null; 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here and the event is still passed on to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			backToPlayer();
		}
		return super.onKeyDown(keyCode, event);
	}	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		// An empty listener makes the root layout clickable, so taps on blank areas are taken by
		// it and do nothing.
		rootLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});	
		cm = new CommonFunction();
		context = this;
		xiaomideskButton = (ImageButton) findViewById(R.id.imageButton1);
		xiaomideskButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "clickXiaomiDesktop");
				openLinks();
				cm.showLogs("clickXiaomiDesktop");
			}
		});		
	}
	
	/**
	 * Uses a plain ACTION_VIEW intent, so the system picks the app that handles the address,
	 * usually a browser.
	 */
	public void openLinks(){
		String url = "http://apkupdate.miui.com/mihome/mihome2_latest/MiHome2_4157_1_android.apk";
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}	
	
	public void openLinksCopy(){
		String url = "http://apkupdate.miui.com/mihome/mihome2_latest/MiHome2_4157_1_android.apk";
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}		
	
	/**
	 * The result goes to whichever activity started this one for a result; the class set on the
	 * intent does not decide where it is delivered.
	 */
	public void backToPlayer() {
		Intent intent = new Intent();		
		intent.setClass(About.this, Player.class);
		Bundle b = new Bundle();
		b.putString("txt", "");
		intent.putExtras(b);		
		
		setResult(RESULT_OK, intent);
		finish();
		// Runs after finish() so the closing transition uses these slides instead of the default.
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	 }
}
