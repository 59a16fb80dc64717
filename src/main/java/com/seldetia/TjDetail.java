/*
 * Shows one recommendation from its intent extras, with an optional picture and the list of its
 * comments, and opens AddPinglun to add a comment. The picture comes from a cache file whose name
 * is derived from the picture URL; if that file is missing, DownLoadImage fetches it and reports
 * back to handlerNormal. getPinglunList runs TuiJian.readList on a background thread and passes
 * the result to handlerNormal, whose handleMessage updates the list and the tip text. A returning
 * AddPinglun can trigger the same reload.
 */
package com.seldetia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;


//一条推荐和它的评论
public class TjDetail extends Activity {

	public static final int PIC_OK = 100;//DownLoadImage下载好了
	/**
	 * Sent both when readList returns null and when it throws; the two cases show the same tip
	 * text.
	 */
	public static final int CONNECTING_FAIL = 192;
	public static final int GET_PINGLUN_OK = 193;
	public Context context;
	CommonFunction cm;
	Button btn_back;
	Button btn_pinglun;
	TextView tv_tip;
	ImageView iv_pic;
	ListView list;
	/**
	 * Filled from extras in onCreate; an empty sc_pic means the recommendation has no picture.
	 */
	public String sc_topic = "";
	public String sc_id = "";
	public String sc_topicIdMd5 = "";
	public String sc_pic = "";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToParent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void backToParent() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tjdetail);

		context = this;
		cm = new CommonFunction();

		Intent i = getIntent();
		// sc_id keys the comment query and is passed on to AddPinglun together with sc_topic and
		// sc_topicIdMd5.
		sc_id = i.getStringExtra("sc_id");
		sc_topicIdMd5 = i.getStringExtra("sc_topicIdMd5");
		sc_topic = i.getStringExtra("sc_topic");
		sc_pic = i.getStringExtra("sc_pic");
		((TextView) findViewById(R.id.tjd_topic)).setText(sc_topic);
		((TextView) findViewById(R.id.tjd_nickname)).setText(i.getStringExtra("sc_nickName"));
		((TextView) findViewById(R.id.tjd_time)).setText(i.getStringExtra("sc_addTime"));

		btn_back = (Button) findViewById(R.id.tjd_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backToParent();
			}
		});
		btn_pinglun = (Button) findViewById(R.id.tjd_pinglun);
		btn_pinglun.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(TjDetail.this, AddPinglun.class);
				intent.putExtra("sc_topic", sc_topic);
				intent.putExtra("sc_topicIdMd5", sc_topicIdMd5);
				intent.putExtra("sc_id", sc_id);
				startActivityForResult(intent, 1001);
			}
		});
		tv_tip = (TextView) findViewById(R.id.tjd_tip);
		iv_pic = (ImageView) findViewById(R.id.tjd_pic);
		list = (ListView) findViewById(R.id.tjd_list);

		// A cached file is shown at once; otherwise the download is started and showPic runs when
		// PIC_OK arrives.
		if (!sc_pic.equals("")) {
			if (new File(picCacheFile()).exists()) {
				showPic();
			} else {
				new DownLoadImage(handlerNormal).execute(sc_pic);
			}
		}
		getPinglunList();
	}

	//DownLoadImage存图的地方
	public String picCacheFile() {
		// The file name is the URL's String.hashCode, which can be negative, so a name may start
		// with '-'; a picture saved under any other name is not found here.
		return cm.getAppBaseDir() + cm.getCacheDir() + sc_pic.hashCode();
	}

	public void showPic() {
		// decodeFile returns null for a missing or broken file, and the picture view then keeps
		// its earlier visibility.
		Bitmap bt = BitmapFactory.decodeFile(picCacheFile());
		if (bt != null) {
			iv_pic.setImageBitmap(bt);
			iv_pic.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 1001 is handled: a reloadPinglun of 1 reruns the background query, and a
		// non-empty tipStr is shown as a toast.
		if (resultCode == 1001) {
			if (data.getIntExtra("reloadPinglun", 0) == 1) {
				getPinglunList();
			}
			String tipStr = data.getStringExtra("tipStr");
			if (!tipStr.equals("")) {
				cm.showToast(tipStr, context, "short");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only "handlerNormal" is recognised; any other name drops the message, and any error while
	 * sending is swallowed.
	 */
	public void throwMessage(String whichHandler, int what, Object obj) {
		if (whichHandler.equals("handlerNormal")) {
			try {
				Message message = new Message();
				message.what = what;
				message.obj = obj;
				handlerNormal.sendMessage(message);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The handler is built while the activity is constructed on the main thread, so it binds to
	 * the main looper and handleMessage can change the views.
	 */
	@SuppressWarnings("unchecked")
	public Handler handlerNormal = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PIC_OK:
				showPic();
				break;
			case GET_PINGLUN_OK:
				// The unchecked cast relies on getPinglunList sending the list from readList under
				// this code.
				ArrayList<HashMap<String, String>> listItem = (ArrayList<HashMap<String, String>>) msg.obj;
				list.setAdapter(new SimpleAdapter(context, listItem, R.layout.tuijian_item,
						new String[] { "content", "nickName", "addTime" },
						new int[] { R.id.tj_item_text, R.id.tj_item_nickname, R.id.tj_item_time }));
				// An empty list still gets an adapter, which clears any earlier rows, and the tip
				// then invites a first comment.
				if (listItem.size() == 0) {
					tv_tip.setText("还没有评论,来说两句吧");
				} else {
					tv_tip.setText("评论 " + listItem.size() + " 条");
				}
				break;
			case CONNECTING_FAIL:
				tv_tip.setText("网络不给力,稍后再试");
				break;
			default:
				break;
			}
		}
	};

	public void getPinglunList() {
		Runnable threadSend = new Runnable() {
			public void run() {
				try {
					// readList is asked for content, nickName and addTime, the same keys the
					// SimpleAdapter maps to the row's three text views; a null result is sent as
					// CONNECTING_FAIL.
					ArrayList<HashMap<String, String>> items = TuiJian.readList(cm, "getPinglunList", sc_id,
							"content", "nickName", "addTime");
					throwMessage("handlerNormal", items == null ? CONNECTING_FAIL : GET_PINGLUN_OK, items);
				} catch (Exception e) {
					e.printStackTrace();
					throwMessage("handlerNormal", CONNECTING_FAIL, "");
				}
			}
		};
		// Each call starts a new thread, and its result reaches the views only through
		// handlerNormal on the main thread.
		new Thread(threadSend).start();
	}
}
