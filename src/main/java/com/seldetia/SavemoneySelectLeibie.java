/*
 * Lets the user pick an expense category from the exportClass table, add a new one or delete one,
 * and returns the chosen name to the caller. onCreate shows the banner and wires the add button.
 * It then replaces the static database handles on SplashFace and calls refreshLeibieList, which
 * fills listItem and binds the tap and long-press handlers. addNewLeibie and the delete dialog
 * both write to the table and then rebuild the list from it. Tapping a row finishes with result
 * code 901 and the row title in the "leibie" extra.
 */
package com.seldetia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 从这里选择支出的类别
 * 
 */
public class SavemoneySelectLeibie extends Activity {

	/**
	 * Set to this activity in onCreate; the toasts and the delete dialog use it.
	 */
	public Context context;

	private BannerView bannerView;
	private RelativeLayout bannerContainer;

	/**
	 * 展示广告条广告
	 */
	private void showBannerAD() {
		bannerContainer = (RelativeLayout) findViewById(R.id.bannerContainer);
		// Reads the ad ids from commonFunction, so onCreate has to create CommonFunction before it
		// calls this method.
		bannerView = new BannerView(this, ADSize.BANNER,
				commonFunction.getEqqAdvAPP_ID(), commonFunction.getEqqAdvPOSI_ID());
		// 设置广告轮播时间
		bannerView.setRefresh(30);
		// Both callbacks are empty, so neither a failed nor a successful ad load changes anything
		// else on the screen.
		bannerView.setADListener(new AbstractBannerADListener() {

			@Override
			public void onNoAD(int arg0) {
			}

			@Override
			public void onADReceiv() {
			}
		});
		bannerContainer.addView(bannerView);
		
		// bannerView is kept in a field so that onDestroy can release it.
		bannerView.loadAD();
	}


	ListView list;

	CommonFunction commonFunction;

	/**
	 * Each row is a map with ItemImage, ItemTitle, ItemText (always empty) and ItemId (the table
	 * id as text). The tap handler reads this field at tap time, so reassigning it elsewhere
	 * changes which list a tapped position is looked up in.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	/** An adapter that binds data rows to views. */
	SimpleAdapter listItemAdapter;

	ImageButton buttonAddLeibie;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savemoneyselectleibie);
		context = this;
		list = (ListView) findViewById(R.id.listview_select_leibie);

		commonFunction = new CommonFunction();

		bannerContainer = (RelativeLayout) this.findViewById(R.id.bannerContainer);
		/**
		 * 展示广告条广告
		 */
		showBannerAD();


		buttonAddLeibie = (ImageButton) findViewById(R.id.buttonAddLeibie);
		// Swaps the pressed and released images by hand and runs addNewLeibie on ACTION_UP.
		// Returning false leaves the event unconsumed, so it passes on to the button's own
		// handling.
		buttonAddLeibie.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					buttonAddLeibie.setImageDrawable(getResources().getDrawable(
							R.drawable.button_add_selected_down));
					break;
				case MotionEvent.ACTION_UP:
					buttonAddLeibie.setImageDrawable(getResources().getDrawable(
							R.drawable.button_add_selected_up));
					addNewLeibie();
					break;
				}
				return false;
			}
		});

		// 实例化DBHLPER
		SplashFace.db = new DBHelper(this);
		// SplashFace.db and dbb are static. They are replaced here before refreshLeibieList reads
		// dbb, and any other code that uses them afterwards gets this activity's helper.
		SplashFace.dbb = SplashFace.db.getDb();

		// 刷新列表
		refreshLeibieList();
	}

	//添加新的导出类别
	public void addNewLeibie() {
		
		// Takes the trimmed input and adds it with count "0" unless a row with exactly that name
		// already exists. For example, "  Food " is both checked and stored as "Food".
		EditText et_new_leibie = (EditText) findViewById(R.id.et_new_exportClass);
		String newLeibieName = et_new_leibie.getText().toString().trim();
		if(newLeibieName.equals("")){
			commonFunction.showToast("先输入类别名称哦",context,"long");
		} else {
			String sql = "select id,exportClass,exportClassCount   from exportClass where exportClass=?";
			Cursor cursor = SplashFace.dbb.rawQuery(sql, new String[] { newLeibieName });
			commonFunction.showLogs( cursor.getCount() );
			// The insert is tried only when no row matches. The lookup cursor is closed on both
			// branches before anything else runs.
			if (cursor.getCount() <= 0 ) {
				cursor.close();
				Map noteInfoMap = new HashMap<String, Object>();
				noteInfoMap.clear();
				noteInfoMap.put("exportClass", newLeibieName);
				noteInfoMap.put("exportClassCount", "0");

				try {
					SplashFace.db.insertExportClass(noteInfoMap,
							SplashFace.dbb);
					MobclickAgent.onEvent(context, "saveNewClass");
					MobclickAgent.onEvent(this, "NEWLeiBie", newLeibieName);
					// The list is re-read from the table instead of the new map being appended, so
					// its order matches the id desc query that refreshLeibieList uses.
					listItem = new ArrayList<HashMap<String, Object>>();
					
					//如果有数据的话,执行list列表
					sql = "select id,exportClass,exportClassCount   from exportClass order by id desc";
					cursor = SplashFace.dbb.rawQuery(sql, null);
					commonFunction.showLogs( cursor.getCount() );
					
					//如果没有就关闭游标
					if(cursor.getCount()<=0){
						cursor.close();
						// Returning here skips the success toast and leaves the typed text in the
						// field.
						return;
					} 
					cursor.moveToFirst();
					for (int i = 0; i < cursor.getCount(); i++) {
						commonFunction.showLogs( cursor.getString(1).toString() );
					
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ItemImage", R.drawable.head_image);
						map.put("ItemTitle", cursor.getString(1).toString() );
						map.put("ItemText", "");
						map.put("ItemId", cursor.getString(0).toString() );
						listItem.add(map);
						cursor.moveToNext();
					}
					cursor.close(); //类别列表
					
					// Only the adapter is replaced. The tap and long-press listeners set in
					// refreshLeibieList stay on the ListView and read the new listItem.
					listItemAdapter = new SimpleAdapter(this, listItem,
							R.layout.leibieitem, new String[] { "ItemImage",
									"ItemTitle", "ItemText", "ItemId" }, new int[] {
									R.id.ItemImage, R.id.ItemTitle, R.id.ItemText, R.id.ItemId });

					list.setAdapter(listItemAdapter);

				} catch (Exception e) {
					e.printStackTrace();
				}
				
				commonFunction.showToast("新类别创建成功",context,"long");
				et_new_leibie.setText("");
						
			} else {
				cursor.close();
				commonFunction.showToast("这个类别已经存在了",context,"long");
			}
		}
	}

	


	/**
	 *  刷新类别列表
	 */
	public void refreshLeibieList() {
		
		// These steps end with one fresh, empty listItem; the repeated assignments and the clear
		// give the same result as a single new list.
		listItem = null;
		listItem = new ArrayList<HashMap<String, Object>>();
		listItem.clear();//先清空item
		listItem = new ArrayList<HashMap<String, Object>>();
		
		// Newest ids come first. With ids 1, 2 and 3 the rows come out as 3, 2, 1, so position 0
		// in the ListView is id 3.
		String sql = "select id,exportClass,exportClassCount   from exportClass order by id desc";
		Cursor cursor = SplashFace.dbb.rawQuery(sql, null);
		commonFunction.showLogs(cursor.getCount());
		
		// For an empty table the adapter is still built, over an empty list, which clears whatever
		// the ListView showed before.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				commonFunction.showLogs(cursor.getString(1).toString());
			
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", R.drawable.head_image);
				map.put("ItemTitle", cursor.getString(1).toString());
				map.put("ItemText", "");
				map.put("ItemId", cursor.getString(0).toString());
				listItem.add(map);
				cursor.moveToNext();
			}
			cursor.close(); // 类别列表

		} else {
			cursor.close();
			listItem.clear(); //清除
			
		}
		listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.leibieitem, new String[] { "ItemImage", "ItemTitle",
						"ItemText", "ItemId" }, new int[] { R.id.ItemImage,
						R.id.ItemTitle, R.id.ItemText, R.id.ItemId });

		list.setAdapter(listItemAdapter);
		
		
		//绑定类别监听器
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setTitle("点击第" + position + "个项目");
				commonFunction.showLogs( listItem.get( position ).get("ItemTitle") );
				// Reuses the launching intent to carry the chosen title back. The position indexes
				// listItem, which lines up with the adapter that was built from it.
				Intent intent = getIntent();
				intent.putExtra("leibie", listItem.get(position).get("ItemTitle").toString());
				setResult(901, intent);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		//绑定长按菜单
		list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("可选择");
				// This is the only entry, and its id is 0, which onContextItemSelected checks
				// before it shows the delete dialog.
				menu.add(0, 0, 0, "放心安全的删除这个类别");
			}
		});

	}
	

	/**
	 * Holds the id of the long-pressed row from the menu choice until the dialog's confirm button
	 * reads it.
	 */
	public String leibieId = "0";
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		commonFunction.showLogs("点击了长按菜单里面的第" + item.getItemId() + "个项目:"
				+ item.getOrder());
		
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The name and id come from the row's TextViews, which SimpleAdapter filled from ItemTitle
		// and ItemId.
		String leibieName = ( (TextView) info.targetView.findViewById(R.id.ItemTitle) ).getText().toString();
		leibieId = ( (TextView) info.targetView.findViewById(R.id.ItemId)).getText().toString();
		commonFunction.showLogs("itemid:"+leibieId);
		commonFunction.showLogs("itemname:"+leibieName);
		
		if( !TextUtils.isEmpty(leibieName) ) {
			// "其它" cannot be deleted: choosing delete on it only shows a toast.
			if(leibieName.equals("其它")){
				
				commonFunction.showToast("[其它]这个类别不能删除哦",context,"long");
				return super.onContextItemSelected(item);
			}

			if (item.getItemId() == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setIcon(R.drawable.icon_info);
				builder.setTitle("可放心的删除类别,不影响支出记录");
				builder.setPositiveButton("好的，删除吧",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								try {
									// Deletes the exportClass row with the saved id.
									// refreshLeibieList then rebuilds the list so the entry
									// disappears.
									SplashFace.dbb.execSQL("delete from exportClass where id="+leibieId);
									MobclickAgent.onEvent(context, "delExportClass");
									// 刷新列表
									refreshLeibieList();
									commonFunction.showToast("类别删除成功",context,"long");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				builder.setNeutralButton("不删了",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});
				builder.show();
			}
		}
		
		return super.onContextItemSelected(item);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//按下键盘上返回按钮
			Intent intent = new Intent(this, Player.class);
			intent.putExtra("leibie",  "" );
			setResult(901, intent);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the banner that showBannerAD created.
		bannerView.destroy();
		super.onDestroy();
	}
}
