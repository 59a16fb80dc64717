/*
 * Shows the songs from Player's static song table whose files still exist, as a list where a tap
 * picks the song to play. onCreate and onActivityResult both call refresh, which rebuilds the row
 * maps from Player.songsList, installs a new SongListAdapter and attaches the list listeners. A
 * tap writes the row's songIndex into Player.playSongIndex and broadcasts "playSongIndex" through
 * Player.staticContext. Back returns RESULT_OK to Player with an empty "txt" extra.
 * postLoadingState and throwMessage pass loading-dialog requests as messages to handlerNormal,
 * which shows or dismisses the dialog.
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
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.params.HttpParams;

public class SongList extends Activity {
	private Context mContext;

	private ArrayList<HashMap<String, Object>> G_listItem = new ArrayList<HashMap<String, Object>>();
	HttpParams httpParameters = null;
	private ListView listView;

	private ArrayList<String[]> name;
	private S3Tools s3tools;
	private UtilTools utilTools;
	private String nums = "0";
	public static String titleDirFileNameLog;
	public static String titles;
	public static String currentPhotoName_;
	HashMap<Integer, Boolean> map;
	private CommonFunction commonFunction = null;


	private Context current_context;
	/**
	 * Only a first, non-repeated BACK press is consumed, and returning true keeps the system from
	 * handling it too; every other key goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent mIntent = new Intent();
			mIntent.setClass(SongList.this, Player.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("txt", "");
			mIntent.putExtras(mBundle);
			setResult(RESULT_OK, mIntent);
			SongList.this.finish();
			ret = true;
			// Android applies a pending transition only when it is called right after finish or
			// startActivity, so this has to follow finish.
			SongList.this.overridePendingTransition(R.anim.hold,R.anim.closeout);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}


	/**
	 * Any returning activity causes a full rebuild, whatever the request or result code, so the
	 * rows are checked against the files on disk again.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		commonFunction.printLog("-", "back1");
		refresh();
		commonFunction.printLog("-", "back2");
		super.onActivityResult(requestCode, resultCode, data);

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.songlist);
		s3tools = new S3Tools();
		utilTools = new UtilTools();
		commonFunction=new CommonFunction();
		current_context=this;
		// refresh logs through commonFunction, so it must run after commonFunction is created
		// above.
		refresh();
		// The tip depends on Player.songCount, not on how many rows survived the file check, so if
		// every file is missing the list is empty and the tip stays hidden.
		if (Player.songCount<=0) {
			LinearLayout tipDiv=(LinearLayout) this.findViewById(R.id.tipdiv);
			tipDiv.setVisibility(View.VISIBLE);
		}else {
			LinearLayout tipDiv=(LinearLayout) this.findViewById(R.id.tipdiv);
			tipDiv.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds one map per table row whose path in column 2 exists, using columns 0, 1, 4, 5, 6 and
	 * 7; songZhuanji is always empty. For example, with songCount 3 and the second file missing,
	 * there are two rows and position 1 holds the third song, which is why clicks read songIndex
	 * rather than position.
	 */
	private void refresh() {
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		items.clear();
		for (int i=0;i < Player.songCount;i++) {
			commonFunction.showLogs("Player.songsList[i][2]"+ Player.songsList[i][2]);
			if(CommonFunction.isFileExist(Player.songsList[i][2])){
				commonFunction.showLogs("Player.songsList[i][6]"+ Player.songsList[i][0]);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("songName", Player.songsList[i][0]);
				map.put("songSinger", Player.songsList[i][1]);
				map.put("songZhuanji", "");
				map.put("songId", Player.songsList[i][4]);

				map.put("songIndex", Player.songsList[i][5]);
				map.put("ifNotLike", Player.songsList[i][6]);
				map.put("likeTimes", Player.songsList[i][7]);

				items.add(map);
			}
		}

		G_listItem = new ArrayList<HashMap<String, Object>>();
		G_listItem.clear();
		G_listItem = items;
		// nums holds the visible row count as text, e.g. "2" in the example above.
		nums = (new Integer(this.G_listItem.size())).toString();
		commonFunction.printLog("-","selectectfffffffffffffffffffffffffion..........." + G_listItem.size());
		commonFunction.printLog("-","selectectfffffffffffffffffffffffffion..........." + G_listItem.size());
		commonFunction.printLog("-","selectectfffffffffffffffffffffffffion..........." + G_listItem.size());
		commonFunction.printLog("-","selectectfffffffffffffffffffffffffion..........." + G_listItem.size());
		commonFunction.printLog("-","selectectfffffffffffffffffffffffffion..........." + G_listItem.size());
		commonFunction.printLog("-","selectectfffffffffffffffffffffffffion..........." + G_listItem.size());
		commonFunction.printLog("-","selectectfffffffffffffffffffffffffion..........." + G_listItem.size());
		listView = (ListView) findViewById(R.id.listview2);
		// Each refresh creates a new adapter over the new list and replaces all three listeners,
		// so nothing from an earlier adapter stays attached.
		songListAdapter = new SongListAdapter(this, G_listItem, listView);
		listView.setAdapter(songListAdapter);
		listView = (ListView) findViewById(R.id.listview2);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SongListAdapter.ViewHolder holder = (SongListAdapter.ViewHolder) view
						.getTag();
				
				int oldIndex = 0;
				try {
					oldIndex = Player.playSongIndex;
					// Parses the row's songIndex; if the parse fails, the catch puts the previous
					// index back.
					Player.playSongIndex = new Integer(G_listItem.get(position).get("songIndex").toString());
				} catch (Exception e) {
					// keep the previous song when the index cannot be parsed
					Player.playSongIndex = oldIndex;
				}
				
				
				// The tapped row shows the playing icons at once; notifyDataSetChanged then
				// redraws every row from Player.playSongIndex, which resets the row that was
				// playing before.
				holder.play_state1.setImageResource(R.drawable.play);
				holder.play_state.setImageResource(R.drawable.pla);
				Intent broadCastIntent = new Intent(
				"android.intent.action.MY_BROADCAST1");
		broadCastIntent.putExtra("msg", "playSongIndex");
		// Requires Player.staticContext to be set before any tap, because the broadcast is sent
		// through it.
		Player.staticContext.sendBroadcast(broadCastIntent);
		
		
				songListAdapter.notifyDataSetChanged();
			}

		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Returning false reports the long press as not handled.
				return false;
			}

		});
		listView.requestFocus();

		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				commonFunction.printLog("-","selectection...........");

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	SongListAdapter songListAdapter = null;

	/**
	 * Inflates a fresh row for each adapter position and treats the tag of its songName view as a
	 * file path to delete. Failed deletes are ignored, and the toast is shown after the loop
	 * either way.
	 */
	private void deleteRowFiles() {
		View v;

		ListAdapter listAdapter = listView.getAdapter();

		for (int l = 0; l < listAdapter.getCount(); l++) {

			v = listAdapter.getView(l, null, null);

			TextView tv = (TextView) v.findViewById(R.id.songName);
			commonFunction.printLog("-","cb.getTag" + currentPhotoName_);
			commonFunction.printLog("-","tv.titleDirFileNameLog"+ tv.getTag());
			titleDirFileNameLog = tv.getTag().toString();
			try {
				File file = new File(titleDirFileNameLog);

				file.delete();
			} catch (Exception e) {
			}

		}
		commonFunction.showToast("删除成功",current_context,"long");
	}
	/**
	 * Turns a state name into a handler message code; any other string sends nothing.
	 */
	public void postLoadingState(String type) {
		if (type.equals("show")) {
			throwMessage("handlerNormal", SENDTOATNOTE_SHOW);
		} else if (type.equals("dismiss")) {
			throwMessage("handlerNormal", SENDTOATNOTE_HIDE);
		}else if (type.equals("NOTE_SAVE_SUCCESS")) {
			throwMessage("handlerNormal", NOTE_SAVE_SUCCESS);
		}
	}
	/**
	 * Message codes that handlerNormal switches on; postLoadingState produces only the last two
	 * and NOTE_SAVE_SUCCESS.
	 */
	private final  int NOTE_SAVE_SUCCESS=2;
	public final int CONNECT_TIME_OUT=34;
	public final int SENDTOATNOTE_SHOW = 35;
	public final int SENDTOATNOTE_HIDE = 36;
	public boolean updateTptimeout=false;
	/**
	 * Only the "handlerNormal" target is handled, and any exception while sending is dropped.
	 */
	public void throwMessage(String type,int what){
		if(type.equals("handlerNormal")){
			try{
				commonFunction.printLog("postanwser22","");
				Message message = new Message();
				message.what = what;
				handlerNormal.sendMessage(message);
			}catch(Exception e){}
		}
	}
	/**
	 * CONNECT_TIME_OUT is received but does nothing. SENDTOATNOTE_HIDE calls dismiss on
	 * commonFunction.loadingDialog, so it needs an earlier SHOW to have created that dialog.
	 */
	public Handler handlerNormal = new Handler() {
    	public void handleMessage(Message msg) {
    		switch (msg.what) {

    		case CONNECT_TIME_OUT:

    			break;
    		case NOTE_SAVE_SUCCESS:
    			commonFunction.loadingNow("sendToAtnoteSuccess",current_context);
    			break;
    		case SENDTOATNOTE_HIDE:
    			commonFunction.loadingDialog.dismiss();
    			break;
    		case SENDTOATNOTE_SHOW:
    			commonFunction.loadingNow("sendToAtnote",current_context);
    		    break;
    		}
    	}
    };

}
