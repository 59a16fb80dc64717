/*
 * Fills the activity's listview with four-column rows and offers title lookup, row removal and
 * scrolling. showListPhotonote splits each String[] into four column lists, buildRows turns them
 * into maps with fixed key names, and a SimpleAdapter binds those keys to text views in
 * photonote_modellist. The ListView, backing list and adapter are kept in fields, so
 * showListPhotonote must run before the other methods.
 */
package com.seldetia;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class UtilTools {
	private ListView listV;
	private ArrayList<HashMap<String, Object>> list;
	private SimpleAdapter listItemAdapter;

	// 利用传过来的songlist填充列表
	public void showListPhotonote(Activity thisActivity, ArrayList<String[]> my_list) {
		listV = (ListView) thisActivity.findViewById(R.id.listview);
		/*
		 * 这里的思路是： 用传过来的list构造大小一样的四个SongList分别存放name、singer、zhuanji和id
		 * 将以上所得songlist传给buildRows，并且返回值赋给list 传递给列表填充用的SimpleAdapter
		 */
		String[][] my_arr = my_list.toArray(new String[0][]);
		ArrayList<String> listSongName = new ArrayList<String>();
		ArrayList<String> listSongSinger = new ArrayList<String>();
		ArrayList<String> listSongZhuanji = new ArrayList<String>();
		ArrayList<String> listSongId = new ArrayList<String>();
		int list_len;
		if (my_arr == null) {
			list_len = 0;

		} else {
			list_len = my_arr.length;

		}
		for (int i = 0; i < list_len; i++) {

			// Null rows are skipped; every other row needs at least four elements, read as indexes
			// 0–3.
			if (my_arr[i] != null) {
				listSongName.add(my_arr[i][0]);
				listSongSinger.add(my_arr[i][1]);
				listSongZhuanji.add(my_arr[i][2]);
				listSongId.add(my_arr[i][3]);
			}
		}
		String[] list_songName = listSongName.toArray(new String[0]);
		String[] list_songSinger = listSongSinger.toArray(new String[0]);
		String[] list_songZhuanji = listSongZhuanji.toArray(new String[0]);
		String[] list_songId = listSongId.toArray(new String[0]);
		// 将以上所得songlist传给buildRows，并且返回值赋给list
		list = buildRows(list_songName, list_songSinger, list_songZhuanji,
				list_songId, null);
		// 传递给列表填充用的SimpleAdapter listItemAdapter
		listItemAdapter = new SimpleAdapter(thisActivity, list,
				R.layout.photonote_modellist, new String[] { "songName",
						"songSinger", "songZhuanji", "songId" }, // 备注：这里的字符串应该与buildRows中的字符串相同
				new int[] { R.id.textView_songname, R.id.textView_songsinger,
						R.id.textView_zhuanji, R.id.textView_id });
		listV.setAdapter(listItemAdapter); // 给listView绑上listItemAdapter，显示数据项
	}
	
	
	/**
	 * getChildAt counts only the child views currently attached, so position is relative to the
	 * visible rows, not to the adapter.
	 */
	public String getTitle(int position){
		View view = listV.getChildAt(position);
		TextView nameView = (TextView) view.findViewById(R.id.textView_songname);
		return nameView.getText().toString().trim();
	}
	
	// 删除第一项
	public void removeFirst(int position) {
		// Drops the first map and notifies the adapter so the ListView rebinds its rows.
		list.remove(0);
		listItemAdapter.notifyDataSetChanged();
		listV.invalidate();
	}
	
	
	/**
	 * 滚到指定item
	 */
	public void scrollToItem(int position) {
		listV.setSelection(position);
	}

	// 在UI线程中删除第一项
	public void removeFirstOnUiThread(Activity activity, int index) {
		// View and adapter changes run on the UI thread: first the top child view is removed, then
		// the first map.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listV.removeViews(0, 1);
				list.remove(0);
				listItemAdapter.notifyDataSetChanged();
			}
		});
	}

	// 列表填充
	public ArrayList<HashMap<String, Object>> buildRows(String[] songName,
			String[] songSinger, String[] songZhuanji, String[] songId,
			String[] keys /* 这个keys是为了获取list相应的键名用的 */) {
		if (keys == null)
			keys = new String[] { "songName", "songSinger", "songZhuanji",
					"songId" };
		// 创建ArrayList
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// If any array is null, a single placeholder row is returned; showListPhotonote always
		// passes non-null arrays, so empty input gives zero rows.
		if (songName == null || songSinger == null || songZhuanji == null
				|| songId == null) { // 若没就敬请期待
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(keys[0], "暂时没有数据");
			map.put(keys[1], "");
			map.put(keys[2], "");
			map.put(keys[3], "");
			list.add(map);
		} else {
			// Row count comes from songName; the other three arrays must be at least as long.
			for (int i = 0; i < songName.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put(keys[0], songName[i]);
				map.put(keys[1], songSinger[i]);
				map.put(keys[2], songZhuanji[i]);
				map.put(keys[3], songId[i]);
				list.add(map);
			}
		}
		return list;

	}
}
