/*
 * An Android screen that keeps a shopping list in the shoppingChart table of the database shared
 * through SplashFace. Typing a name and releasing the add button checks the table for the same
 * name, inserts a new row plus a dated history row, and rebuilds the list newest-first.
 * Long-pressing a row opens a one-item context menu whose confirmation dialog deletes that row by
 * id and rebuilds the list. onCreate must open SplashFace.db and SplashFace.dbb before the first
 * refreshShoppingList, since every query here goes through that shared handle. A banner ad is
 * added in onCreate and destroyed in onDestroy.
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
import android.widget.Button;
import android.widget.EditText;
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

public class SavemoneyShoppingChart extends Activity {
	CommonFunction commonFunction;
	public Context context;
	ListView list;
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	Button buttonAddLeibie;
	public String leibieId = "0";
	SimpleAdapter listItemAdapter;

	private BannerView bannerView;
	private RelativeLayout bannerContainer;

	private void showBannerAD() {
		bannerContainer = (RelativeLayout) this.findViewById(R.id.bannerContainer);
		// The app and position ids come from commonFunction, so it must be created before this
		// method runs, as onCreate does.
		this.bannerView = new BannerView(this, ADSize.BANNER, commonFunction.getEqqAdvAPP_ID(), commonFunction.getEqqAdvPOSI_ID());
		bannerView.setRefresh(30);
		bannerView.setADListener(new AbstractBannerADListener() {

			@Override
			public void onNoAD(int arg0) {
			}

			@Override
			public void onADReceiv() {
			}
		});
		bannerContainer.addView(bannerView);
		bannerView.loadAD();
	}

	/**
	 * Adds the trimmed input as a new shopping item unless it is blank or already listed. The
	 * input box is cleared only after a successful save.
	 */
	public void addNewLeibie() {
		EditText et_new_leibie = (EditText) findViewById(R.id.et_new_leibie);
		String inputString = et_new_leibie.getText().toString().trim();
		// The input is trimmed first, so a box holding only spaces is treated as empty and only
		// shows the prompt toast.
		if (inputString.equals("")) {
			commonFunction.showToast("输入要买的东西", context, "long");
		} else {

			// 查询清单里是否已有同名商品
			String sql = "select " + "id,exportClassSC,exportClassCountSC" + "   from shoppingChart "
					+ "where exportClassSC=?";
			// Only the match count is used; the cursor is closed before any insert so it does not
			// stay open across the write.
			Cursor cursor = SplashFace.dbb.rawQuery(sql, new String[] { inputString });
			commonFunction.showLogs(cursor.getCount());
			int count = cursor.getCount();
			cursor.close();

			if (count > 0) {
				commonFunction.showToast("购买清单里已经有这个商品了哦", context, "long");
			} else {
				Map<String, String> noteInfoMap = new HashMap<String, String>();
				noteInfoMap.clear();
				noteInfoMap.put("exportClassSC", inputString);
				noteInfoMap.put("exportClassCountSC", "0");

				Map<String, String> noteInfoMapHistory = new HashMap<String, String>();
				noteInfoMapHistory.clear();
				noteInfoMapHistory.put("exportClassSC", inputString);
				noteInfoMapHistory.put("exportClassCountSC", "0");
				noteInfoMapHistory.put("exportClassAdddate", commonFunction.getDateNow());

				try {
					// If this main insert throws, the outer catch only prints the trace: no toast
					// appears and the typed text stays in the box.
					SplashFace.db.insertExportClassSC(noteInfoMap, SplashFace.dbb);

					// A failed history insert is swallowed, so the item still counts as saved and
					// the success path continues.
					try {
						SplashFace.db.insertExportClassSChistory(noteInfoMapHistory, SplashFace.dbb);
					} catch (Exception e) {
					}

					MobclickAgent.onEvent(context, "saveNewClassSC");
					MobclickAgent.onEvent(this, "NEWShoppingGoods", inputString);
					// The list is rebuilt from the table, so the new row appears at the top
					// because rows are ordered by id descending.
					refreshShoppingList();
					commonFunction.showToast("保存成功! 这下就不会忘记要买这个了!", context, "long");
					et_new_leibie.setText("");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_chart);

		context = SavemoneyShoppingChart.this;
		list = (ListView) findViewById(R.id.listview_leibie);
		commonFunction = new CommonFunction();

		bannerContainer = (RelativeLayout) this.findViewById(R.id.bannerContainer);

		showBannerAD();

		buttonAddLeibie = (Button) findViewById(R.id.button_add_leibie);
		// The add action runs on the touch release event instead of a click listener; returning
		// false lets the button keep its normal touch handling.
		buttonAddLeibie.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					addNewLeibie();
					break;
				}
				return false;
			}
		});

		// The database is opened here, after the touch listener is set, so addNewLeibie can only
		// run once this is done.
		SplashFace.db = new DBHelper(this);
		SplashFace.dbb = SplashFace.db.getDb();

		refreshShoppingList();
	}

	public void refreshShoppingList() {

		// A new backing list is built on each refresh, and the adapter is recreated below so the
		// ListView binds to this new list.
		listItem = null;
		listItem = new ArrayList<HashMap<String, Object>>();
		listItem.clear();
		listItem = new ArrayList<HashMap<String, Object>>();

		String sql = "select " + "id,exportClassSC,exportClassCountSC" + "   from shoppingChart "
				+ "order by id desc";

		Cursor cursor = SplashFace.dbb.rawQuery(sql, null);
		commonFunction.showLogs(cursor.getCount());

		// With no rows, the list view is hidden and the lv_nothing button is shown instead.
		if (cursor.getCount() > 0) {
			// The list and lv_nothing are always set to
			// opposite states.
			list.setVisibility(View.VISIBLE);
			Button lv_nothing = (Button) findViewById(R.id.lv_nothing);
			lv_nothing.setVisibility(View.GONE);

			// 根据cursor光标，获取查询到的数据值
			cursor.moveToFirst();
			// Column 1 (the item name) becomes the title and column 0 (the row id) goes into the
			// ItemId view, which onContextItemSelected reads back to know which row to delete.
			for (int i = 0; i < cursor.getCount(); i++) {

				commonFunction.showLogs(cursor.getString(1).toString());
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", R.drawable.agenda);// 图像资源的ID
				map.put("ItemTitle", cursor.getString(1).toString());
				map.put("ItemText", "");
				map.put("ItemId", cursor.getString(0).toString());
				listItem.add(map);
				cursor.moveToNext();
			}
			cursor.close();
		} else {
			Button lv_nothing = (Button) findViewById(R.id.lv_nothing);
			lv_nothing.setVisibility(View.VISIBLE);
			cursor.close();
			listItem.clear();
			list.setVisibility(View.GONE);
		}

		// The four keys bind in order to the four views, so ItemImage fills R.id.ItemImage and
		// ItemId fills R.id.ItemId.
		listItemAdapter = new SimpleAdapter(this, listItem, R.layout.item_leibie,
				new String[] { "ItemImage", "ItemTitle", "ItemText", "ItemId" }, new int[] { R.id.ItemImage,
						R.id.ItemTitle, R.id.ItemText, R.id.ItemId });
		list.setAdapter(listItemAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});

		// The single menu entry has item id 0, which is the value onContextItemSelected checks
		// before offering removal.
		list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("可选择");
				menu.add(0, 0, 0, "从清单里移除, 这次不买它了");

			}
		});

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		commonFunction.showLogs("点击了长按菜单里面的第" + item.getItemId() + "个项目:" + item.getOrder());
		// targetView is the long-pressed row, so its ItemId text gives the database id of that
		// item.
		AdapterView.AdapterContextMenuInfo itemMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		TextView tv = (TextView) itemMenuInfo.targetView.findViewById(R.id.ItemTitle);
		String name = tv.getText().toString();

		tv = (TextView) itemMenuInfo.targetView.findViewById(R.id.ItemId);
		// The id is kept in a field because the dialog's button handler runs later and reads
		// leibieId then.
		leibieId = tv.getText().toString();
		commonFunction.showLogs("itemid:" + leibieId);
		commonFunction.showLogs("itemname:" + name);

		if (TextUtils.isEmpty(name) == false) {
			if (item.getItemId() == 0) {

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setIcon(R.drawable.img_sleep);
				builder.setTitle("不买它了");

				builder.setPositiveButton("好的, 从清单中移除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							// Deletes the row whose id equals the text read from the row; the
							// refresh afterwards shows the empty-state button if this was the last
							// item.
							SplashFace.dbb.execSQL("delete from shoppingChart where id=" + leibieId);
							MobclickAgent.onEvent(context, "delExportClassSC");
							refreshShoppingList();
							commonFunction.showToast("删除成功", context, "long");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				builder.setNeutralButton("不删了", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		}

		// The superclass result is returned in every case, including after the dialog is shown.
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 实现回退功能

			Intent intent = new Intent();
			intent.putExtra("leibie", "");
			intent.setClass(SavemoneyShoppingChart.this, AddNewSave.class);
			// The calling screen receives result code 901 with an empty leibie extra.
			setResult(901, intent);

			this.finish();

			// The slide animation is set right after finish so it applies to this screen's exit.
			this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// bannerView is created in showBannerAD during onCreate, so it exists here once onCreate
		// has finished.
		bannerView.destroy();
		super.onDestroy();
	}

}
