/*
 * Shows the daily recommendation list and opens the detail screen for a tapped row. onCreate wires
 * the back button and row clicks, then getTuijianList runs readList on a new thread; readList
 * posts a multipart form and turns the JSON answer's "list" array into one map per row. The thread
 * hands its result to handlerNormal through throwMessage, and the handler fills the ListView or
 * shows a message in tv_tip on the main thread. listItem is shared state: the handler replaces it,
 * and the click listener reads it by position, so a row index always refers to the list the
 * adapter was built from.
 */
package com.seldetia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

//每日推荐列表
public class TuiJian extends Activity {

	/**
	 * Message codes for handlerNormal. With GET_LIST_OK, obj carries the row list; with
	 * CONNECTING_FAIL, obj is not read.
	 */
	public static final int CONNECTING_FAIL = 192;
	public static final int GET_LIST_OK = 193;
	public Context context;
	CommonFunction cm;
	Button btn_back;
	TextView tv_tip;
	ListView list;
	/**
	 * Starts empty and is replaced as a whole, never appended to, when GET_LIST_OK arrives.
	 */
	ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key routes it through backToParent, so leaving by key or by button
		// plays the same slide animation; returning true stops the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToParent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void backToParent() {
		finish();
		// Called after finish() so that the closing transition uses these animations.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuijian);

		// Kept because the handler needs a Context to build the SimpleAdapter.
		context = this;
		cm = new CommonFunction();

		btn_back = (Button) findViewById(R.id.tj_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backToParent();
			}
		});
		tv_tip = (TextView) findViewById(R.id.tj_tip);
		list = (ListView) findViewById(R.id.tj_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each map holds all six keys requested in getTuijianList, because readList throws
				// rather than return a row with a key missing. The keys are passed on as "sc_"
				// extras.
				HashMap<String, String> m = listItem.get(position);
				Intent intent = new Intent(TuiJian.this, TjDetail.class);
				intent.putExtra("sc_id", m.get("id"));
				intent.putExtra("sc_topicIdMd5", m.get("idMd5"));
				intent.putExtra("sc_topic", m.get("topic"));
				intent.putExtra("sc_nickName", m.get("nickName"));
				intent.putExtra("sc_addTime", m.get("addTime"));
				intent.putExtra("sc_pic", m.get("pic"));
				startActivity(intent);
			}
		});

		// Started last, after tv_tip and list are found, because the handler touches both once the
		// answer arrives.
		getTuijianList();
	}

	/**
	 * Only the name "handlerNormal" is recognised; any other name drops the message without
	 * notice. Any exception while sending is swallowed.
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

	@SuppressWarnings("unchecked")
	public Handler handlerNormal = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_LIST_OK:
				// The cast holds because getTuijianList sends GET_LIST_OK only with the non-null
				// list from readList.
				listItem = (ArrayList<HashMap<String, String>>) msg.obj;
				// Only topic, nickName and addTime are shown. id, idMd5 and pic stay in the maps
				// for the click listener.
				list.setAdapter(new SimpleAdapter(context, listItem, R.layout.tuijian_item,
						new String[] { "topic", "nickName", "addTime" },
						new int[] { R.id.tj_item_text, R.id.tj_item_nickname, R.id.tj_item_time }));
				// If the server answers {"list":[]}, the size is 0: the tip stays visible with the
				// no-recommendations text. Otherwise the tip is hidden.
				if (listItem.size() == 0) {
					tv_tip.setText("还没有推荐哦");
				} else {
					tv_tip.setVisibility(View.GONE);
				}
				break;
			case CONNECTING_FAIL:
				// Any list already shown is kept; only the tip text changes.
				tv_tip.setText("网络不给力,稍后再试");
				break;
			default:
				break;
			}
		}
	};

	public void getTuijianList() {
		Runnable threadSend = new Runnable() {
			public void run() {
				try {
					// dt selects the server action. topicId is null, so readList sends no topic_id
					// part.
					ArrayList<HashMap<String, String>> items = readList(cm, "getTuijianList", null,
							"id", "idMd5", "topic", "nickName", "addTime", "pic");
					// A null result means a non-200 status. Both that case and a thrown exception
					// end in CONNECTING_FAIL, so the screen always receives one of the two codes.
					throwMessage("handlerNormal", items == null ? CONNECTING_FAIL : GET_LIST_OK, items);
				} catch (Exception e) {
					e.printStackTrace();
					throwMessage("handlerNormal", CONNECTING_FAIL, "");
				}
			}
		};
		// The network work runs off the main thread. Its results reach the views only through
		// handlerNormal.
		new Thread(threadSend).start();
	}

	/**
	 * Posts dt (and topic_id when given) to the recommendation server and reads the list of its
	 * URL-encoded JSON answer, each entry with the given keys; null when the server fails.
	 */
	static ArrayList<HashMap<String, String>> readList(CommonFunction cm, String dt, String topicId, String... keys) throws Exception {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// 20 * 1000 gives a 20000 ms connection timeout.
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 20 * 1000);
		HttpPost httppost = new HttpPost(cm.globalWebUrl + cm.tuijian_jiekou);
		MultipartEntity reqEntity = new MultipartEntity();
		reqEntity.addPart("from", new StringBody("fromMoAndroid"));
		reqEntity.addPart("dt", new StringBody(dt));
		if (topicId != null) {
			reqEntity.addPart("topic_id", new StringBody(topicId));
		}
		httppost.setEntity(reqEntity);
		HttpResponse response = httpclient.execute(httppost);
		// Any status other than 200 returns null without reading the body.
		if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
			return null;
		}
		// The whole body is URL-decoded as UTF-8 before JSON parsing, so a '+' in the body becomes
		// a space.
		String jStr = URLDecoder.decode(EntityUtils.toString(response.getEntity()), "utf-8");
		// The body must be a JSON object with a "list" array. Anything else makes the org.json
		// parser throw, and the exception reaches the caller.
		JSONArray ja = new JSONObject(jStr).getJSONArray("list");
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			HashMap<String, String> m = new HashMap<String, String>();
			// getString throws if a row lacks a requested key, so the method either returns every
			// row with every key or throws.
			for (String key : keys) {
				m.put(key, jo.getString(key));
			}
			items.add(m);
		}
		return items;
	}
}
