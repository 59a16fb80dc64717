/*
 * Lets the user pick a payment method and hands it back to the calling activity in the
 * "ZhiChuFangShi" extra with result code 9016. Two fixed buttons return preset labels, and rows
 * loaded from the zhiChuLeibie table return the row's short name joined to its Mo4wei text.
 * onCreate wires the buttons, opens the database through the shared SplashFace db/dbb fields and
 * calls refreshZhiChuFangShi, which rebuilds listItem and the adapter. That refresh runs again
 * after the add screen (request 900) returns and after a confirmed long-press delete. The Back key
 * instead returns code 901, and the banner shown at start is destroyed in onDestroy.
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

public class SavemoneySelectZhiChuFangshi extends Activity {

	Button bt_xianjin;
	Button bt_xinyongka;
	Button buttonAddLeibie;
	
	/**
	 * banner广告开始
	 * **/
	private BannerView bannerView;
	private RelativeLayout bannerContainer;
	/**
	 * banner广告结束
	 * **/
	
	public Context context;
	ListView list;
	/**
	 * Backing rows for the adapter. refreshZhiChuFangShi replaces this list, and onItemClick
	 * indexes it by position, so it must match what the ListView shows.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	SimpleAdapter listItemAdapter;
	CommonFunction cm;
	/**
	 * Filled from the long-pressed row in onContextItemSelected and read later, when the delete is
	 * confirmed. It keeps "0" until the first long press.
	 */
	public String leibieId = "0";
	private AlertDialog myDialog = null;

		/**
	 * banner广告开始
	 * **/
	private void showBannerAD() {

		bannerContainer = (RelativeLayout) this.findViewById(R.id.bannerContainer);
		// cm supplies the app and position ids, so it must exist before this runs; onCreate
		// creates cm first.
		bannerView = new BannerView(this, ADSize.BANNER,
				cm.getEqqAdvAPP_ID(), cm.getEqqAdvPOSI_ID());

		bannerView.setRefresh(30);
		// Both callbacks are empty, so when no ad arrives the container simply stays blank.
		bannerView.setADListener(new AbstractBannerADListener() {

			@Override
			public void onNoAD(int arg0) {
			}

			@Override
			public void onADReceiv() {
			}
		});

		// The view is attached to the container first and only then asked to load.
		bannerContainer.addView(bannerView);
		bannerView.loadAD();

	}
	/**
	 * banner广告结束
	 * **/
	
	public void addNewLeibie() {
		// A new entry is inserted only when no exportClass row has this name yet; otherwise the
		// "already exists" toast is shown instead.
		EditText et_new_leibie = (EditText) findViewById(R.id.et_new_leibie);
		String newLeibieName = et_new_leibie.getText().toString().trim();
		// The name is trimmed, so input made only of spaces counts as empty and nothing is
		// inserted.
		if (newLeibieName.equals("")) {
			cm.showToast("先输入类别名称哦", context, "long");
		} else {
			String sql = "select id,exportClass,exportClassCount   from exportClass where exportClass=?";
			Cursor cursor = null;

			// Bound parameter lookup by exact name; the count decides between inserting and the
			// "already exists" toast.
			cursor = SplashFace.dbb.rawQuery(sql, new String[] { newLeibieName });
			cm.showLogs(cursor.getCount());
			if (cursor.getCount() <= 0) {
				// Closed here because the same cursor variable is reused for the reload below.
				cursor.close();
				Map noteInfoMap = new HashMap();
				noteInfoMap.clear();
				noteInfoMap.put("exportClass", newLeibieName);// leibie 类别
				noteInfoMap.put("exportClassCount", "0");
				try {
					// New entries start with a count of "0".
					SplashFace.db.insertExportClass(noteInfoMap, SplashFace.dbb);
					MobclickAgent.onEvent(context,
							"saveNewClass");
					MobclickAgent.onEvent(this, "NEWLeiBie",
							newLeibieName);// 自定义参数统计
					// After the insert the list is reloaded from zhiChuLeibie, bound through the
					// suibizhairuleibiemyrow layout, with the raw bill-day value instead of the
					// sentence refreshZhiChuFangShi builds.
					listItem = new ArrayList<HashMap<String, Object>>();

					sql = "select id,fangshiJiancheng,fangshiMo4wei,fangshiZhangdanri   from zhiChuLeibie order by id desc";
					cursor = SplashFace.dbb.rawQuery(sql, null);
					cm.showLogs(cursor.getCount());
					// With no rows it returns early: the old adapter stays, and the input text and
					// success toast are skipped.
					if (cursor.getCount() <= 0) {
						cursor.close();
						return;
					}
					cursor.moveToFirst();
					for (int i = 0; i < cursor.getCount(); i++) {
						cm.showLogs(cursor.getString(1).toString());
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ItemImage", R.drawable.ico);// 图像资源的ID
						map.put("ItemJiancheng", cursor.getString(1).toString());// 文字
						map.put("ItemMo4wei", cursor.getString(2).toString());// 文字
						map.put("ItemZhangdanri", cursor.getString(3)
								.toString());// 文字
						map.put("ItemId", cursor.getString(0).toString()); // 文字
						listItem.add(map);
						cursor.moveToNext();
					}
					cursor.close();

					listItemAdapter = new SimpleAdapter(this, listItem,// 数据源
							R.layout.suibizhairuleibiemyrow, new String[] {
									"ItemImage", "ItemJiancheng",
									"ItemMo4wei", "ItemZhangdanri", "ItemId" },
							new int[] { R.id.ItemImageSuibiRu,
									R.id.ItemJiancheng, R.id.ItemMo4wei,
									R.id.ItemZhangdanri, R.id.ItemId }
					);
					list.setAdapter(listItemAdapter);
					cm.showToast("新类别创建成功", context, "long");
					et_new_leibie.setText("");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				cursor.close();
				cm.showToast("这个类别已经存在了", context, "long");
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.shifouzhuanzhang);

		
		context = this;
		list = (ListView) super.findViewById(R.id.suibi_list);

		// Created before showBannerAD, which reads the ad ids from it.
		cm = new CommonFunction();
		
		bannerContainer=(RelativeLayout) this.findViewById(R.id.bannerContainer);
		this.showBannerAD();
		
		bt_xianjin = (Button) super.findViewById(R.id.bt_xianjin);
		bt_xianjin.setOnTouchListener(new Button.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:

					// The launching intent is reused as the result, so extras the caller passed
					// come back together with ZhiChuFangShi.
					Intent aintent = getIntent();
					aintent.putExtra("ZhiChuFangShi", "现金/储藏卡");
					SavemoneySelectZhiChuFangshi.this.setResult(9016, aintent);
					SavemoneySelectZhiChuFangshi.this.finish();
					SavemoneySelectZhiChuFangshi.this.overridePendingTransition(
							R.anim.stay_still, R.anim.now_out);
					break;
				default:
					break;
				}
				// Returning false leaves the touch to the button's own handling as well; the work
				// is done only on ACTION_UP.
				return false;
			}

		});

		bt_xinyongka = (Button) super.findViewById(R.id.bt_xinyongka);
		bt_xinyongka.setOnTouchListener(new Button.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:

					Intent aintent = getIntent();
					aintent.putExtra("ZhiChuFangShi", "信用卡");
					SavemoneySelectZhiChuFangshi.this.setResult(9016, aintent);
					SavemoneySelectZhiChuFangshi.this.finish();
					SavemoneySelectZhiChuFangshi.this.overridePendingTransition(
							R.anim.stay_still, R.anim.now_out);
					break;
				default:
					break;
				}
				return false;
			}

		});

		buttonAddLeibie = (Button) super.findViewById(R.id.buttonAddLeibie);
		buttonAddLeibie.setOnTouchListener(new Button.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// The add screen is started with request 900 and an empty bundle; its return
					// triggers onActivityResult, which reloads the list.
					Intent intent = new Intent(
							SavemoneySelectZhiChuFangshi.this,
							SavemoneyAddZhiChuFangshi.class);
					Bundle bundle = new Bundle();
					intent.putExtras(bundle);
					SavemoneySelectZhiChuFangshi.this.startActivityForResult(
							intent, 900);
					SavemoneySelectZhiChuFangshi.this.overridePendingTransition(
							R.anim.now_in, R.anim.stay_still);
					break;
				default:
					break;
				}
				return false;
			}
		});

		// The database must be opened before refreshZhiChuFangShi reads SplashFace.dbb; these
		// static fields are replaced on every onCreate.
		SplashFace.db = new DBHelper(this);
		SplashFace.dbb = SplashFace.db.getDb();// 获取数据库实例
		refreshZhiChuFangShi();

		

	}

	/**
	 * Rebuilds the rows newest first (id desc). With no rows it also shows no_info_layout.
	 */
	private void refreshZhiChuFangShi() {

		try {
			listItem.clear();
		} catch (Exception e) {
		}
		listItem = new ArrayList<HashMap<String, Object>>();
		try {
			listItem.clear();
		} catch (Exception e) {
		}

		String sql = "select id,fangshiJiancheng,fangshiMo4wei,fangshiZhangdanri   from zhiChuLeibie order by id desc";
		Cursor cursor = null;

		cursor = SplashFace.dbb.rawQuery(sql, null);
		cm.showLogs(cursor.getCount());
		if (cursor.getCount() <= 0) {
			
			RelativeLayout no_info_layout = (RelativeLayout) findViewById(R.id.no_info_layout);
			no_info_layout.setVisibility(View.VISIBLE);
		} else {
			
			RelativeLayout no_info_layout = (RelativeLayout) findViewById(R.id.no_info_layout);
			no_info_layout.setVisibility(View.GONE);
		}
		// With zero rows moveToFirst fails and the loop runs zero times, so an empty adapter is
		// still set.
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			cm.showLogs(cursor.getString(1).toString());
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", R.drawable.ico);// 图像资源的ID
			map.put("ItemJiancheng", cursor.getString(1).toString());// 文字
			map.put("ItemMo4wei", "" + cursor.getString(2).toString());// 文字
			// For example, a stored bill day of "15" is shown as "账单日为每月 15 号".
			map.put("ItemZhangdanri",
					"账单日为每月 " + cursor.getString(3).toString() + " 号");// 文字
			// The id is bound to a row view so onContextItemSelected can read it back from the
			// long-pressed row.
			map.put("ItemId", cursor.getString(0).toString()); // 文字
			listItem.add(map);
			cursor.moveToNext();
		}
		cursor.close();

		listItemAdapter = new SimpleAdapter(this, listItem,// 数据源
				R.layout.suibizhairuzhichumyrow, new String[] { "ItemImage",
						"ItemJiancheng", "ItemMo4wei", "ItemZhangdanri",
						"ItemId" },
				new int[] { R.id.ItemImageSuibiRu, R.id.ItemJiancheng,
						R.id.ItemMo4wei, R.id.ItemZhangdanri, R.id.ItemId }
		);
		list.setAdapter(listItemAdapter);

		// 添加点击
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 在本例中position=id
				setTitle("点击第" + position + "个项目");
				cm.showLogs(listItem.get(position).get("ItemJiancheng"));

				Intent aintent = getIntent();
				// The result is the short name followed by the Mo4wei text, with no separator: "A"
				// and "1234" give "A1234".
				aintent.putExtra("ZhiChuFangShi",
						listItem.get(position).get("ItemJiancheng").toString()
								+ listItem.get(position).get("ItemMo4wei")
										.toString());
				SavemoneySelectZhiChuFangshi.this.setResult(9016, aintent);
				SavemoneySelectZhiChuFangshi.this.finish();
				SavemoneySelectZhiChuFangshi.this.overridePendingTransition(
						R.anim.stay_still, R.anim.now_out);
			}
		});

		// 添加长按点击
		list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("可选择");
				menu.add(0, 0, 0, "放心安全的删除这个信用卡");
			}
		});

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		cm.showLogs("点击了长按菜单里面的第" + item.getItemId() + "个项目:"
				+ item.getOrder());
		// Name and id are taken from the long-pressed row's views rather than from listItem.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		TextView itemname = (TextView) info.targetView
				.findViewById(R.id.ItemJiancheng);
		String leibieName = itemname.getText().toString();
		TextView itemid = (TextView) info.targetView.findViewById(R.id.ItemId);
		leibieId = itemid.getText().toString();
		cm.showLogs("itemid:" + leibieId);
		cm.showLogs("itemname:" + leibieName);

		if (!TextUtils.isEmpty(leibieName)) {
			// A row named "其它" is never deleted; only the toast is shown.
			if (leibieName.equals("其它")) {
				cm.showToast("[其它]这个类别不能删除哦", context, "long");
				return super.onContextItemSelected(item);
			}

			if (item.getItemId() == 0) {

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setIcon(R.drawable.xinxi);
				builder.setTitle("可放心的删除,不影响支出记录");

				// 添加
				builder.setPositiveButton("好的，删除吧",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								try {
									// Deletes by the id text read from the row; the list is then
									// reloaded before the success dialog is shown.
									SplashFace.dbb
											.execSQL("delete from zhiChuLeibie where id="
													+ leibieId);
									MobclickAgent
											.onEvent(context, "delZhichu");

									// 刷新
									refreshZhiChuFangShi();

									myDialog = new AlertDialog.Builder(
											SavemoneySelectZhiChuFangshi.this)
											.create();
									myDialog.show();
									myDialog.getWindow().setContentView(R.layout.successdel);// 注意该方法一定要放在
									// show方法后面，否则会报空指针异常
									View exitBtn = myDialog
											.getWindow().findViewById(
													R.id.deletesuccessbackimageButton);
									exitBtn.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {

											myDialog.dismiss();

										}
									});

								} catch (Exception e) {

									e.printStackTrace();
								}
							}
						});

				// 取消
				builder.setNeutralButton("不删了",
						new DialogInterface.OnClickListener() {
							@Override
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		cm.showLogs("requestCode" + requestCode);
		cm.showLogs("resultCode" + resultCode);
		//刷新
		refreshZhiChuFangShi();
		
		

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕捉返回事件按钮
		// Back is consumed here: it returns 901 with an empty "leibie" extra instead of a
		// selection; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent aintent = new Intent(this, Player.class);
			aintent.putExtra("leibie", "");
			setResult(901, aintent);
			finish();
			overridePendingTransition(R.anim.stay_still, R.anim.now_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The banner is destroyed before the activity's own teardown.
		bannerView.destroy();
		super.onDestroy();
	}
}
