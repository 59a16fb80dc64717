/*
 * Shows one month of expense rows from the savemoney table, lets the user step between months, and
 * opens a row for editing. mYear and mMonth hold the month being viewed. The previous/next
 * buttons, a horizontal fling, the date dialog and a result from the editor each set that month
 * and then call refreshGroupedList(). That method queries the month, fills groupedListItems and
 * attaches a new SavemoneyLiuShuiBaseAdapter to the list. A tapped row's text views are copied
 * into an Intent for Player, and a 1001 result reloads whichever month the editor sends back.
 * onCreate has to open the database before the first load.
 */
package com.seldetia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Monthly expense list for the year and month held in mYear and mMonth. Both are unpadded decimal
 * strings, such as "3" rather than "03", because every query binds them directly against
 * exportDateY and exportDateM. The list is rebuilt by refreshGroupedList() whenever the month
 * changes, after an edit returns, or after a fling.
 */
public class SavemoneyLiuShui extends Activity implements GestureDetector.OnGestureListener {
	/**
	 * Set to this in onCreate. It is the context for the alert dialogs, the toast and the
	 * SimpleAdapter built in refreshList().
	 */
	public Context context;
	/**
	 * inflateMonthRows() inflates every row through this, so it must be assigned before that
	 * method runs.
	 */
	LayoutInflater inflater;
	/**
	 * Filled only by initRowsContainer(). inflateMonthRows() empties it and adds one child view
	 * per row.
	 */
	LinearLayout ll_all;
	
	/**
	 * listItem backs the SimpleAdapter built by refreshMonthList() and refreshList(). Each of
	 * those calls replaces the list object rather than reusing it, and the row click handler reads
	 * it by position.
	 */
	SimpleAdapter listItemAdapter;
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	
	// 私有常量，对话框窗口id
	private static final int DATE_DIALOG = 0;
	/**
	 * These ids go to showDialog() and come back in onCreateDialog(); this class only ever shows
	 * DATE_DIALOG.
	 */
	private static final int TIME_DIALOG = 1;
	// 获取按钮
	Button buttonLiushuiTitle;
	// 获取LinearLayout
	LinearLayout no_export_layout;
	// 获取ListView
	ListView list;
	// 标记是否为第一次点击时间活动

	private int dateSetCount = 0;
	// 申明一个Calendar类
	private Calendar calendar = null;

	/**
	 * One map per queried row, in query order, handed to SavemoneyLiuShuiBaseAdapter. It is
	 * rebuilt from scratch on every refreshGroupedList() call.
	 */
	private List<Map<String, Object>> groupedListItems = new ArrayList<Map<String, Object>>();

	/**
	 * Created in onCreate before any method that logs, shows a toast or reads the banner ids uses
	 * it.
	 */
	CommonFunction commonFunction;

	// 当前所处年和月
	public String mMonth;
	public String mYear;
	/**
	 * Row id of the last tapped or long-pressed row, kept as text; it is "0" until one is chosen.
	 */
	public String itemId = "0";
	/**
	 * exportDate of the previous row during refreshGroupedList(). It is reset to "" at the start
	 * of each run, so the first row always shows its date.
	 */
	String lastDate;
	// 第三方字体
	Typeface face;
	/**
	 * The application object cast to GlobalVar; it supplies the typeface for the header buttons.
	 */
	GlobalVar Gapp;
	Button ib_pre_ri, ib_next_ri;
	/**
	 * Message returned by the editor; onActivityResult shows it as a short toast when it is not
	 * empty.
	 */
	String tipStr = "";
	// 因为要前后滑动出现动画效果
	private GestureDetector gestureDetector = null;
	// 动画方向
	public String dongHuaDirection = "";
	Context mContext;
	private SavemoneyLiuShuiBaseAdapter listViewAdapter;// 支付流水列表适配器
	
	
	/**
	 * Called through showDialog(id). A managed dialog is created once per id and then reused, so
	 * the picker opens at the date or time current when it was first built.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			calendar = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						/*
						 * params：view：该事件关联的组件 params：myyear：当前选择的年
						 * params：monthOfYear：当前选择的月 params：dayOfMonth：当前选择的日
						 */
						@Override
						public void onDateSet(DatePicker view, int myyear,
								int monthOfYear, int dayOfMonth) {
							// 这里的月份需要 + 1，因为Java中的月份从 0 开始算
							if(SavemoneyLiuShui.this.dateSetCount==0){
								// A pick only takes effect while dateSetCount is 0, and the day is
								// ignored. The picker's zero-based month is stored unpadded, so
								// monthOfYear 2 becomes mMonth "3".
								commonFunction.showLogs("您选择了：" + myyear + "年"
										+ (monthOfYear + 1) + "月" + dayOfMonth + "日");
								mYear = new Integer(myyear).toString();
								mMonth = new Integer(monthOfYear + 1).toString();
								
								refreshGroupedList();
							}else if(SavemoneyLiuShui.this.dateSetCount>=1){
								// Any positive count is reset to 0 and this pick is dropped, so
								// the next pick is applied.
								dateSetCount=0;
							}
						}// onDateSet方法
					},// DateSetListener
					// 设置初始日期
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;
		
		case TIME_DIALOG:
			calendar = Calendar.getInstance();
			dialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// The time picker only logs the chosen time; it changes no state.
							commonFunction.showLogs("您选择了：" + hourOfDay + "时"
									+ minute + "分");
						}// onTimeSet方法
					},// TimeSetListener
					// 设置初始时间
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), false
			// 参数 is24HourView 若为 true 则是24小时制，反之12小时制
			);
			break;
		}
		// Any id other than the two constants yields null, so nothing is shown.
		return dialog;

	}

	// 警告对话框
	private void showNoRecordsDialog(Context context, String alertType, String monthLabel) {
		// Only the "exportMoney" type gets a title and an OK button that just closes the dialog;
		// any other type shows a dialog with only the icon.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.help);
		if (alertType == "exportMoney") {
			builder.setTitle(monthLabel + "没有支出记录");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

						}
					});
		}
		builder.show();

	}

	/**
	 * Must run before inflateMonthRows(), which dereferences ll_all on its first line.
	 */
	public void initRowsContainer() {
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
	}

	/**
	 * Builds the month by inflating one liushui_item per row directly into ll_all instead of using
	 * an adapter. initRowsContainer() must have set ll_all first.
	 */
	public void inflateMonthRows() {
		// Old rows are removed first, so repeated calls replace the month instead of stacking
		// rows.
		ll_all.removeAllViews();

		// The month's rows sorted by exportDate descending, at most 500. Column order is id,
		// amount, class, type, date, memo, and the loops below read them by these indices.
		String sql = "select id,exportMoney,exportClass,exportType,exportDate,memos  "
				+ " from savemoney where "
				+ "(exportDateY=?) and (exportDateM=?) order by exportDate desc limit 500";
		// Binding the year and month strings means their format must match how exportDateY and
		// exportDateM are stored.
		Cursor cursor = SplashFace.dbb.rawQuery(sql, new String[] { mYear, mMonth });
		commonFunction.showLogs(cursor.getCount());
		// 更新年月（当前查看的）
		buttonLiushuiTitle.setText(mYear + "年" + mMonth + "月");
		if (cursor.getCount() > 0) {
			no_export_layout.setVisibility(View.GONE);
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				commonFunction.showLogs(cursor.getString(1).toString());
				// HashMap,key / value
				Map<String, Object> map = new HashMap<String, Object>();
				// 现金图标
				if (cursor.getString(3).toString().equals("现金/储藏卡")) {
					// Only the exact type "现金/储藏卡" counts as cash and gets an empty label. Every
					// other type is treated as a card: plain "信用卡" is relabelled "一般信用卡" and any
					// other name is trimmed and shown as it is.
					map.put("ItemExportType", R.drawable.btn_class1_xj_tubiao);
					map.put("ItemExportTypeTv", "xianjin");
					map.put("ItemExportTypeTvStr", "");
				} else {
					map.put("ItemExportType", R.drawable.btn_class1_xyk_tubiao);
					map.put("ItemExportTypeTv", "xinyongka");
					if (cursor.getString(3).toString().equals("信用卡")) {
						map.put("ItemExportTypeTvStr", "一般信用卡");
					} else {
						map.put("ItemExportTypeTvStr", cursor.getString(3)
								.toString().trim());
					}
				}
				commonFunction.showLogs("ItemExportTypeTvStr:"
						+ cursor.getString(3).toString().trim());
				// Every value is read with toString(), so a NULL in columns 0 to 4 would throw
				// here; only the memo read is guarded.
				map.put("ItemExportDate", cursor.getString(4).toString());
				map.put("ItemExportMoney",
						cursor.getString(1).toString() + "元");
				map.put("ItemLeibie", "" + cursor.getString(2).toString());
				// A NULL memos column makes getString return null, so toString() throws and the
				// catch stores an empty memo.
				try {
					String memo = cursor.getString(5).toString();
					// Unlike refreshGroupedList(), an empty memo stays "" here, and the memo view for
					// that row is hidden below.
					if (memo.equals("")) {
						memo = "";
					} else {
						memo = "备注:" + memo;
					}
					map.put("ItemMemo", memo);
				} catch (Exception e) {
					map.put("ItemMemo", "");
				}
				map.put("ItemId", cursor.getString(0).toString());
				// Inflated without a parent, so the XML layout_* attributes of the row's root are
				// not applied before addView().
				View layout = inflater.inflate(R.layout.liushui_item, null);
				LinearLayout layout1 = (LinearLayout) layout
						.findViewById(R.id.layout1);
				Button xx1_leibie = (Button) layout
						.findViewById(R.id.liushui_xx1_leibie);
				Button xx2_money = (Button) layout.findViewById(R.id.liushui_xx2_money);
				Button xx3_memo = (Button) layout.findViewById(R.id.xx3_memo);
				// 信用卡
				Button xx4_xyk = (Button) layout.findViewById(R.id.liushui_xx4_xyk);
				Button xx5_date = (Button) layout.findViewById(R.id.liushui_xx5_date);
				ImageView iv_cash_xj = (ImageView) layout
						.findViewById(R.id.iv_cash_xj);
				ImageView iv_info_xj_xyk = (ImageView) layout
						.findViewById(R.id.liushui_iv_info_xj_xyk);

				xx1_leibie.setTypeface(face);
				xx2_money.setTypeface(face);
				xx3_memo.setTypeface(face);
				xx4_xyk.setTypeface(face);
				xx5_date.setTypeface(face);
				
				
				xx1_leibie.setText(map.get("ItemLeibie").toString());
				xx5_date.setText(map.get("ItemExportDate").toString());
				// Html.fromHtml("&#165;") yields "¥", which is put in front of an amount that
				// already ends with "元".
				xx2_money
						.setText(Html.fromHtml("&#165;")
								+ map.get("ItemExportMoney").toString());

				// For cash the card label view is hidden. For cards it shows ItemExportTypeTvStr
				// in amber, and each branch picks its own icon pair.
				if (map.get("ItemExportTypeTv").toString().equals("xianjin")) {
					xx4_xyk.setText("");
					xx4_xyk.setVisibility(View.GONE);

					iv_cash_xj.setBackgroundResource(R.drawable.xj);
					iv_info_xj_xyk
							.setBackgroundResource(R.drawable.btn_class1_xj_tubiao);
					xx4_xyk.setTextColor(Color.rgb(63, 189, 242));

				} else if (map.get("ItemExportTypeTv").toString()
						.equals("xinyongka")) {
					xx4_xyk.setText(map.get("ItemExportTypeTvStr").toString());
					xx4_xyk.setTextColor(Color.rgb(254, 202, 78));
					iv_cash_xj.setBackgroundResource(R.drawable.xyk);
					iv_info_xj_xyk
							.setBackgroundResource(R.drawable.btn_class1_xyk_tubiao);
					xx4_xyk.setVisibility(View.VISIBLE);
				}

				if (map.get("ItemMemo").toString().equals("")) {
					xx3_memo.setText("");
					xx3_memo.setVisibility(View.GONE);
				} else {
					xx3_memo.setText(map.get("ItemMemo").toString());
					xx3_memo.setVisibility(View.VISIBLE);
				}
				// Rows are appended in cursor order, so the screen keeps the newest-first order of
				// the query.
				ll_all.addView(layout);
				cursor.moveToNext();
			}
			// The cursor is closed on both the filled and the empty path.
			cursor.close();

		} else {
			cursor.close();
			ll_all.removeAllViews();
			no_export_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the month for the main list. A new adapter is attached even when the month is
	 * empty, so rows from the previous month never stay on screen.
	 */
	public void refreshGroupedList() {
		groupedListItems = new ArrayList<Map<String, Object>>();
		groupedListItems.clear();
		// Must be cleared here, otherwise the first row of a new month could be matched against
		// the last date of the previous load.
		lastDate = "";

		String sql = "select id,exportMoney,exportClass,exportType,exportDate,memos  "
				+ " from savemoney where "
				+ "(exportDateY=?) and (exportDateM=?) order by exportDate desc limit 500";
		Cursor cursor = SplashFace.dbb.rawQuery(sql, new String[] { mYear, mMonth });
		commonFunction.showLogs(cursor.getCount());
		// 更新年月（当前查看的）
		buttonLiushuiTitle.setText(mYear + "年" + mMonth + "月");
		if (cursor.getCount() > 0) {
			no_export_layout.setVisibility(View.GONE);

			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				commonFunction.showLogs(cursor.getString(1).toString());
				Map<String, Object> map = new HashMap<String, Object>();
				// 现金图标
				if (cursor.getString(3).toString().equals("现金/储藏卡")) {
					map.put("ItemExportType", R.drawable.btn_class1_xj_tubiao);
					map.put("ItemExportTypeTv", "xianjin");
					map.put("ItemExportTypeTvStr", "");
				} else {
					map.put("ItemExportType", R.drawable.btn_class1_xyk_tubiao);
					map.put("ItemExportTypeTv", "xinyongka");
					if (cursor.getString(3).toString().equals("信用卡")) {
						map.put("ItemExportTypeTvStr", "一般信用卡");
					} else {
						map.put("ItemExportTypeTvStr", cursor.getString(3)
								.toString().trim());
					}
				}
				commonFunction.showLogs("ItemExportTypeTvStr:"
						+ cursor.getString(3).toString().trim());
				// 同一天的记录只在第一条显示日期
				if (lastDate.equals("")) {
					// The query sorts by exportDate, so rows sharing a date are adjacent and only
					// the first of each run keeps ItemExportDateShow. For example, dates A, A, B
					// give "A", "", "B".
					lastDate = cursor.getString(4).toString();
					map.put("ItemExportDateShow", lastDate);
				} else {
					if (lastDate.equals(cursor.getString(4).toString())) {
						map.put("ItemExportDateShow", "");
					} else {
						lastDate = cursor.getString(4).toString();
						map.put("ItemExportDateShow", lastDate);
					}
				}

				// The full date is kept on every row, including those whose shown date is blank,
				// so the editor always receives it.
				map.put("ItemExportDate", cursor.getString(4).toString());
				map.put("ItemExportMoney",
						cursor.getString(1).toString() + "元");
				// The bare amount without "元", beside ItemExportMoney, which carries the unit.
				map.put("ItemExportMoneyShow", cursor.getString(1).toString());
				map.put("ItemLeibie", "" + cursor.getString(2).toString());
				try {
					String memo = cursor.getString(5).toString();
					if (memo.equals("")) {
						// An empty memo becomes "无备注". The row click handler maps that text back
						// to "" before passing it on.
						memo = "无备注" + memo;
					} else {
						memo = "备注:" + memo;
					}
					map.put("ItemMemo", memo);
				} catch (Exception e) {
					map.put("ItemMemo", "");
				}
				map.put("ItemId", cursor.getString(0).toString());

				groupedListItems.add(map);

				cursor.moveToNext();
			}
			cursor.close();

		} else {
			cursor.close();
			// The empty-month notice is shown, and the adapter below still replaces the list with
			// an empty one.
			no_export_layout.setVisibility(View.VISIBLE);

		}
		commonFunction.showLogs("x:"+groupedListItems.size());
		listViewAdapter=new SavemoneyLiuShuiBaseAdapter(this,groupedListItems);
		list.setAdapter(listViewAdapter);

	}

	/**
	 * Same query and row mapping as refreshGroupedList(), but without date grouping, bound through
	 * SimpleAdapter. Each key is paired with the view id at the same index, so "ItemExportType"
	 * fills iv_info_xj_xyk and "ItemExportTypeTvStr" fills xx4_xyk.
	 */
	public void refreshMonthList() {
		listItem = new ArrayList<HashMap<String, Object>>();

		String sql = "select id,exportMoney,exportClass,exportType,exportDate,memos  "
				+ " from savemoney where "
				+ "(exportDateY=?) and (exportDateM=?) order by exportDate desc limit 500";
		Cursor cursor = SplashFace.dbb.rawQuery(sql, new String[] { mYear, mMonth });
		commonFunction.showLogs(cursor.getCount());
		// 更新年月（当前查看的）
		buttonLiushuiTitle.setText(mYear + "年" + mMonth + "月");
		if (cursor.getCount() > 0) {
			no_export_layout.setVisibility(View.GONE);

			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				commonFunction.showLogs(cursor.getString(1).toString());
				// 生成动态数组，加入数据
				HashMap<String, Object> map = new HashMap<String, Object>();

				// 现金图标
				if (cursor.getString(3).toString().equals("现金/储藏卡")) {
					map.put("ItemExportType", R.drawable.btn_class1_xj_tubiao);
					map.put("ItemExportTypeTv", "xianjin");
					map.put("ItemExportTypeTvStr", "");
				} else {
					map.put("ItemExportType", R.drawable.btn_class1_xyk_tubiao);
					map.put("ItemExportTypeTv", "xinyongka");
					if (cursor.getString(3).toString().equals("信用卡")) {
						map.put("ItemExportTypeTvStr", "一般信用卡");
					} else {
						map.put("ItemExportTypeTvStr", cursor.getString(3)
								.toString().trim());
					}
				}
				commonFunction.showLogs("ItemExportTypeTvStr:"
						+ cursor.getString(3).toString().trim());

				map.put("ItemExportDate", cursor.getString(4).toString());
				map.put("ItemExportMoney",
						cursor.getString(1).toString() + "元");
				map.put("ItemLeibie", "" + cursor.getString(2).toString());
				try {
					String memo = cursor.getString(5).toString();
					if (memo.equals("")) {
						memo = "无备注" + memo;
					} else {
						memo = "备注:" + memo;
					}
					map.put("ItemMemo", memo);
				} catch (Exception e) {
					map.put("ItemMemo", "");
				}
				map.put("ItemId", cursor.getString(0).toString());

				listItem.add(map);

				cursor.moveToNext();
			}
			cursor.close();

		} else {
			cursor.close();
			// The list was just created, so this clear leaves it empty either way; the adapter
			// below then shows no rows.
			listItem.clear();
			no_export_layout.setVisibility(View.VISIBLE);

		}

		listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.listitem, new String[] { "ItemId", "ItemMemo",
						"ItemLeibie", "ItemExportMoney", "ItemExportDate",
						"ItemExportType", "ItemExportTypeTv",
						"ItemExportTypeTvStr" },
				new int[] { R.id.xx0_itemid, R.id.xx0_memo, R.id.xx1_leibie,
						R.id.xx2_money, R.id.xx5_date,
						R.id.iv_info_xj_xyk,R.id.iv_other,R.id.xx4_xyk});

		list.setAdapter(listItemAdapter);
		
		
		
	}

	// 广点通：
	private RelativeLayout bannerContainer;
	private BannerView bannerView;

	/**
	 * Creates the banner in its container using the app and position ids from commonFunction, sets
	 * its refresh value to 30 and starts loading. Both listener callbacks do nothing, so a missing
	 * ad leaves the container empty.
	 */
	private void showBannerAD() {
		bannerContainer = (RelativeLayout) this
				.findViewById(R.id.bannerContainer);
		bannerView = new BannerView(this, ADSize.BANNER,
				commonFunction.getEqqAdvAPP_ID(),
				commonFunction.getEqqAdvPOSI_ID());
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
	 * Order matters here: the views and commonFunction are looked up first, then the database is
	 * opened, then the current month is set, and only then is the first list loaded.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.liushui_main);
		
		// This activity is the gesture listener, and onFling() is the only callback that acts.
		gestureDetector= new GestureDetector(this);
		context = this;
		list = (ListView) findViewById(R.id.list);

		commonFunction = new CommonFunction();
		// 广点通：
		bannerContainer = (RelativeLayout) this.findViewById(R.id.bannerContainer);
		showBannerAD();

		Gapp = (GlobalVar) context.getApplicationContext();
		// 没有支出
		no_export_layout = (LinearLayout) findViewById(R.id.no_export_layout);
		// Hidden until a load finds no rows for the month.
		no_export_layout.setVisibility(View.GONE);
		// 上个月和下个月
		ib_pre_ri = (Button) findViewById(R.id.ib_pre_ri);
		ib_next_ri = (Button) findViewById(R.id.ib_next_ri);

		// Pressing tints the button and releasing restores it and steps back one month. Returning
		// false leaves the event unconsumed, so the button's own press handling still runs.
		ib_pre_ri.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ib_pre_ri.setBackgroundColor(getResources().getColor(
							R.color.qianqian));
					break;
				case MotionEvent.ACTION_UP:
					ib_pre_ri.setBackgroundColor(getResources().getColor(
							R.color.fullHaiTransparent));
					do_ib_pre_ri();
					break;
				}
				return false;
			}
		});
		// Mirror of the previous button: releasing moves forward one month.
		ib_next_ri.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ib_next_ri.setBackgroundColor(getResources().getColor(
							R.color.qianqian));
					break;
				case MotionEvent.ACTION_UP:
					ib_next_ri.setBackgroundColor(getResources().getColor(
							R.color.fullHaiTransparent));
					do_ib_next_ri();
					break;
				}
				return false;
			}
		});

		buttonLiushuiTitle = (Button) findViewById(R.id.buttonLiushuiTitle);

		// Pressing darkens the title text; releasing restores white and opens the month picker.
		buttonLiushuiTitle.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					buttonLiushuiTitle.setTextColor(Color.rgb(98, 88, 72));
					break;
				case MotionEvent.ACTION_UP:

					commonFunction.showLogs("hi1");
					buttonLiushuiTitle.setTextColor(Color
							.rgb(255, 255, 255));
					// 显示日期对话框
					showDialog(DATE_DIALOG);
					break;

				}
				return false;
				// 返回false才能执行onClick事件,返回true只执行onTouch事件
			}
		});
		Button ib_x2 = (Button) findViewById(R.id.ib_x2);
		ib_x2.setTypeface(Gapp.getFaceHsgbw3());
		buttonLiushuiTitle.setTypeface(Gapp.getFaceHsgbw3());
		Button ib_date_showfffff = (Button) findViewById(R.id.ib_date_showfffff);
		ib_date_showfffff.setTypeface(Gapp.getFaceHsgbw3());

		ib_next_ri.setTypeface(Gapp.getFaceHsgbw3());
		ib_pre_ri.setTypeface(Gapp.getFaceHsgbw3());
		// The database handle is stored in SplashFace's static fields, and every query in this
		// class reads SplashFace.dbb. This must therefore run before the first refreshGroupedList()
		// call below.
		SplashFace.db = new DBHelper(this);
		SplashFace.dbb = SplashFace.db.getDb();
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
		Date d = new Date();
		// 加载当月的流水列表
		mYear = new Integer(c.get(Calendar.YEAR)).toString();
		mMonth = new Integer((c.get(Calendar.MONTH) + 1)).toString();

		// This title is replaced at once by refreshGroupedList(), which sets plain year and month
		// text.
		buttonLiushuiTitle.setText(mYear + "年" + mMonth + "月支出流水");
		// 加载列表
		refreshGroupedList();

		// Touches on the list are also fed to the gesture detector for month flings. Returning
		// false lets the list still scroll and report item clicks.
		list.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return false;
			}
		});
		
		// 单击列表事件。
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// listItem is filled only by refreshMonthList() and refreshList(). The try keeps a
				// lookup at a position it does not hold from ending the click handler.
				try {
					commonFunction.showLogs(listItem.get(position)
							.get("ItemExportMoney"));
				} catch (Exception e) {
				}

				// Every value sent to the editor is read from the tapped row's views, so each row
				// layout must contain these ids as TextViews.
				itemId = ((TextView) view.findViewById(R.id.ItemId))
						.getText().toString();
				String m_exportTypeStr = ((TextView) view
						.findViewById(R.id.ItemExportTypeTvStr)).getText().toString();
				// 现金和信用卡标记的var
				String m_exportType = ((TextView) view
						.findViewById(R.id.ItemExportTypeTvStr)).getText().toString();
				commonFunction.showLogs("m_exportType:" + m_exportType);
				commonFunction.showLogs("m_exportTypeStr:" + m_exportTypeStr);
				String m_class = ((TextView) view
						.findViewById(R.id.ItemLeibie)).getText().toString();
				String m_date = ((TextView) view.findViewById(R.id.ItemExportDate))
						.getText().toString();
				String m_memos = ((TextView) view.findViewById(R.id.ItemMemo))
						.getText().toString();

				// Turns the shown memo back into raw text. "无备注" becomes "", and splitting on the
				// first colon only means "备注:a:b" yields "a:b". Text with no colon also yields "".
				m_memos = commonFunction.removeSpecialChar(m_memos);
				if (m_memos.equals("无备注")) {
					m_memos = "";
				}
				if (m_memos.split(":", 2).length >= 2) {
					m_memos = m_memos.split(":", 2)[1].trim();
				} else {
					m_memos = "";
				}

				String selectedMoney = ((TextView) view
						.findViewById(R.id.ItemExportMoney)).getText().toString();

				commonFunction.showLogs("itemid-----------:" + itemId);
				Intent intent = new Intent(SavemoneyLiuShui.this,
						Player.class);
				intent.putExtra("m_id", itemId); // 传递数据，简单数据,支出表的id
				intent.putExtra("m_money", selectedMoney);
				intent.putExtra("m_Month", mMonth);
				intent.putExtra("m_Year", mYear);
				intent.putExtra("m_class", m_class);
				intent.putExtra("m_memos", m_memos);
				intent.putExtra("m_date", m_date);
				intent.putExtra("m_exportType", m_exportType);
				// Reverses the display labels into stored type names: "" means cash "现金/储藏卡",
				// "一般信用卡" means "信用卡", and any other label is already the stored name.
				if (m_exportTypeStr.equals("")) {
					intent.putExtra("m_exportType_str", "现金/储藏卡");
				} else if (m_exportTypeStr.equals("一般信用卡")) {
					intent.putExtra("m_exportType_str", "信用卡");
				} else {
					intent.putExtra("m_exportType_str", m_exportTypeStr);
				}
				intent.putExtra("m_op", "update");
				Bundle bundle = new Bundle(); // 创建一个对象
				intent.putExtras(bundle);
				
				// onActivityResult reloads on result code 1001 without checking this request code.
				startActivityForResult(intent, 1000);
				overridePendingTransition(R.anim.zoom_enter,
						R.anim.zoom_exit);

			}
		});

		list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
			}
		});

	}



	/**
	 * Reads the row id from xx0_itemid of the long-pressed view. Menu item 0 opens a confirmation
	 * whose positive button reloads the month and whose neutral button just dismisses it.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		commonFunction.showLogs("点击了长按菜单里面的第" + item.getItemId() + "个项目:"
				+ item.getOrder());
		// 获取当前被选中的菜单项的信息
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The cast assumes the menu came from an AdapterView, so menuInfo is an
		// AdapterContextMenuInfo.
		itemId = ((TextView) info.targetView.findViewById(R.id.xx0_itemid))
				.getText().toString();
		commonFunction.showLogs("itemid:" + itemId);

		if (item.getItemId() == 0) {

			// 显示该对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(R.drawable.help);
			builder.setTitle("删除这个支出");
			builder.setPositiveButton("好的，删除吧",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							refreshGroupedList();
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

		return super.onContextItemSelected(item);
	}

	// 切换到下个月
	public void do_ib_next_ri() {
		String[] dateParts = com.seldetia.CommonFunction
				.getSpecifiedMonthAfter(
						mYear
								+ "-" + mMonth + "-1").split("-");

		// Parsing through Integer and back to String drops any zero padding, so a returned "03" is
		// stored as "3" to match the unpadded format the queries bind.
		int year = new Integer(dateParts[0]) + 0;
		int month = new Integer(dateParts[1]) + 0;
		mYear = new Integer(year).toString();
		mMonth = new Integer(month).toString();
		refreshGroupedList();

	}

	// 切换到上个月
	public void do_ib_pre_ri() {
		// Same as do_ib_next_ri() but steps one month back, for example "Y-1-1" to December of the
		// prior year if CommonFunction rolls the year.
		String[] dateParts = com.seldetia.CommonFunction
				.getSpecifiedMonthBefore(
						mYear
								+ "-" + mMonth + "-1").split("-");
		int year = new Integer(dateParts[0]) + 0;
		int month = new Integer(dateParts[1]) + 0;
		mYear = new Integer(year).toString();
		mMonth = new Integer(month).toString();
		refreshGroupedList();
	}

	// 编辑页面返回后重新加载列表
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		commonFunction.showLogs("requestCode" + requestCode);
		commonFunction.showLogs("resultCode" + resultCode);
		if (resultCode == 1001) {
			data.getExtras();
			data.getStringExtra("m_id").toString();
			data.getStringExtra("m_money").toString();
			mMonth = data.getStringExtra("m_Month").toString();
			mYear = data.getStringExtra("m_Year").toString();
			tipStr = data.getStringExtra("tipStr").toString();
			if (!tipStr.equals("") && !tipStr.equals(null)) {
				// 判断tipStr 有没有内容
				commonFunction.showToast(tipStr, context, "short");
			}
			refreshGroupedList();
		}
		// Other result codes just pass through without reloading.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 处理当前月的列表
	private void refreshList() {
		try {
			listItem = new ArrayList<HashMap<String, Object>>();
			String sql = "select id,exportMoney,exportClass,exportType,exportDate,memos  "
					+ " from savemoney where "
					+ "(exportDateY=?) and (exportDateM=?) order by id desc limit 500";
			Cursor cursor = SplashFace.dbb.rawQuery(sql, new String[] { mYear, mMonth });
			commonFunction.showLogs(cursor.getCount());
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					commonFunction.showLogs(cursor.getString(1).toString());
					// 生成动态数组，加入数据
					HashMap<String, Object> map = new HashMap<String, Object>();
					if (cursor.getString(3).toString().equals("现金/储藏卡")) {
						map.put("ItemExportType", R.drawable.btn_class1_xj_tubiao);
					} else {
						map.put("ItemExportType", R.drawable.btn_class1_xyk_tubiao);
					}
					map.put("ItemExportDate", cursor.getString(4).toString());
					map.put("ItemExportMoney",
							cursor.getString(1).toString() + "元");
					map.put("ItemLeibie", "" + cursor.getString(2).toString());
					try {
						String memo = cursor.getString(5).toString();
						if (memo.equals("")) {
							memo = "";
						} else {
							memo = "备注:" + memo;
						}
						map.put("ItemMemo", memo);
					} catch (Exception e) {
						map.put("ItemMemo", "");
					}
					map.put("ItemId", cursor.getString(0).toString());

					listItem.add(map);

					cursor.moveToNext();
				}
				cursor.close();

				listItemAdapter = new SimpleAdapter(context, listItem,
						R.layout.listitem, new String[] { "ItemId", "ItemMemo",
								"ItemLeibie", "ItemExportMoney",
								"ItemExportDate", "ItemExportType" }, new int[] {
								R.id.xx0_itemid, R.id.xx0_memo,
								R.id.xx1_leibie, R.id.xx2_money,
								R.id.xx5_date, R.id.iv_info_xj_xyk });
				list.setAdapter(listItemAdapter);
			} else {
				listItem.clear();
				listItemAdapter = new SimpleAdapter(context, listItem,
						R.layout.listitem, new String[] { "ItemId", "ItemMemo",
								"ItemLeibie", "ItemExportMoney",
								"ItemExportDate", "ItemExportType" }, new int[] {
								R.id.xx0_itemid, R.id.xx0_memo,
								R.id.xx1_leibie, R.id.xx2_money,
								R.id.xx5_date, R.id.iv_info_xj_xyk });
				list.setAdapter(listItemAdapter);
				// The label passed in is the unpadded year and month, as in the title.
				showNoRecordsDialog(context, "exportMoney", mYear + "年"
						+ mMonth + "月");
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Back is consumed here: this activity returns result 903 with an empty "liushui" extra,
	 * finishes, and plays the slide-out animation instead of the default.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent ahomeintent = new Intent(this, AddNewSave.class);
			ahomeintent.putExtra("liushui", "");
			setResult(903, ahomeintent);
			finish();
			this.overridePendingTransition(R.anim.no_change,
					R.anim.slide_left_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	// 手势操作
	public boolean onTouchEvent(MotionEvent event) {
		return this.gestureDetector.onTouchEvent(event);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	/**
	 * Only horizontal travel of more than 120 pixels counts, and vertical travel is ignored.
	 * Starting at x 100 and ending at 300 gives -200, so the view moves to the previous month,
	 * while 300 to 100 gives +200 and moves to the next month. Returning false leaves the fling
	 * unconsumed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 根据滑动方向切换月份并播放动画
		if (e1.getX() - e2.getX() < -120) {// 向右滑动：上个月
			commonFunction.showLogs("");
			dongHuaDirection = "rightToLeft";
			commonFunction.showLogs("dongHuaDirection::" + dongHuaDirection);
			do_ib_pre_ri();
			// This is checked after the month has changed, so the slide animation goes to
			// whichever of the empty notice or the list refreshGroupedList() left visible.
			if(no_export_layout.getVisibility()==View.VISIBLE){
				 no_export_layout.setAnimation(AnimationUtils.loadAnimation(this,
								 R.anim.slide_right_in));
			}else{
				list.setAnimation(AnimationUtils.loadAnimation(this,
						 R.anim.slide_right_in));
			}
			
		} else if(e1.getX() - e2.getX() > 120) {// 向左滑动：下个月
			dongHuaDirection = "leftToRight";
			commonFunction.showLogs("dongHuaDirection::" + dongHuaDirection);
			do_ib_next_ri();
			if(no_export_layout.getVisibility()==View.VISIBLE){
				 no_export_layout.setAnimation(AnimationUtils.loadAnimation(this,
								 R.anim.slide_left_in));
			}else{
				list.setAnimation(AnimationUtils.loadAnimation(this,
						 R.anim.slide_left_in));
			}
			
		}
		return false;
	}

	/**
	 * The banner is destroyed before the activity's own teardown; it was created in onCreate
	 * through showBannerAD().
	 */
	@Override
	protected void onDestroy() {
		bannerView.destroy();
		super.onDestroy();
	}
}
