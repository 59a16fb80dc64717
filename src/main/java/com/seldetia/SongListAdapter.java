/*
 * Turns each row map from SongList into a songlist_item view, reusing recycled views through a
 * ViewHolder kept as the view's tag. Row icons come from shared state: the row whose songIndex
 * equals Player.playSongIndex gets the play icons and all others get the stop icons, while
 * ifNotLike "2" or "1" picks the heart icon. getItem and getItemId both return the position
 * itself.
 */
package com.seldetia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class SongListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private AsyncSnsImageLoader asyncLoader = null;
	/**
	 * The caller's list is held by reference, so getCount and getView always read whatever
	 * SongList put in it.
	 */
	private ArrayList<HashMap<String, Object>> G_listItem = null;

	private ListView listView = null;
	public SongListAdapter(Context context,
			ArrayList<HashMap<String, Object>> in_G_listItem,
			ListView listView) {

		this.G_listItem = in_G_listItem;
		this.listView = listView;
		this.mInflater = LayoutInflater.from(context);
		asyncLoader = new AsyncSnsImageLoader();
	}

	@Override
	public int getCount() {
		return G_listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Shared field that each getView call overwrites; SongList's click handler reads the holder
	 * from the tapped view's tag instead.
	 */
	ViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A row is inflated only when there is no recycled view; otherwise its holder comes back
		// from the tag.
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.songlist_item,
					null);

			holder.songName = (TextView) convertView
					.findViewById(R.id.songName);
			holder.songSinger  = (TextView) convertView
					.findViewById(R.id.songSinger);
			holder.songZhuanji = (TextView) convertView
					.findViewById(R.id.songZhuanji);
			holder.songId = (TextView) convertView
			.findViewById(R.id.songId);
			holder.play_state1 = (ImageView) convertView
			.findViewById(R.id.play_state1);
			holder.play_state = (ImageView) convertView
			.findViewById(R.id.play_state);
			holder.songIndex = (TextView) convertView
			.findViewById(R.id.songIndex);
			holder.lovesong = (ImageView) convertView
			.findViewById(R.id.lovesong);
			

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		System.out.println("G_listItem.get(position).get(songName).toString()"+this.G_listItem.size());
		holder.songSinger
				.setText(G_listItem.get(position).get("songSinger").toString());
		holder.songName
		.setText(G_listItem.get(position).get("songName").toString());
		holder.songId
		.setText(G_listItem.get(position).get("songId").toString());

		holder.songZhuanji
		.setText(G_listItem.get(position).get("songZhuanji").toString());
		holder.songIndex
		.setText(G_listItem.get(position).get("songIndex").toString());
		// Falls back to 0 when songIndex is not a number, so such a row shows the play icons
		// whenever Player.playSongIndex is 0.
		int isCurrentPlaySong=0;
		try {
			isCurrentPlaySong = new Integer(holder.songIndex.getText().toString());
		} catch (Exception e) {
		}
		// Both branches set both icons because a recycled view would otherwise keep the icons of
		// the row it showed before.
		if (isCurrentPlaySong==Player.playSongIndex) {
			holder.play_state1.setImageResource(R.drawable.play);
			holder.play_state.setImageResource(R.drawable.pla);
		}else {
			holder.play_state1.setImageResource(R.drawable.stop);
			holder.play_state.setImageResource(R.drawable.paused);
		}
		// Any value other than "2" or "1" hides the icon; the else branch is needed because a
		// recycled view may still be VISIBLE.
		if (this.G_listItem.get(position).get("ifNotLike").toString().equals("2")) {
			holder.lovesong.setImageResource(R.drawable.lovesong);
			holder.lovesong.setVisibility(View.VISIBLE);
		}else if (this.G_listItem.get(position).get("ifNotLike").toString().equals("1")) {
			holder.lovesong.setImageResource(R.drawable.liked);
			holder.lovesong.setVisibility(View.VISIBLE);
		}else {
			holder.lovesong.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {

		public ImageView picNameThumb;
		public TextView songName;
		public TextView songSinger;
		public TextView songZhuanji;
		public TextView songIndex;
		public TextView songId;
		public ImageView play_state;
		public ImageView play_state1;
		public ImageView lovesong;

	}

}
