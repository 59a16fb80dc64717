/*
 * Shows, for each card row in the zhiChuLeibie table, the spending totals for three consecutive
 * billing periods. The newest period is the open one in the selected month. onCreate opens the
 * shared SplashFace database handle if needed, starts a banner ad and wires three controls:
 * previous month, next month, and a title that opens a date picker. Each control updates the
 * shared mYear/mMonth strings and calls refreshTongji(). refreshTongji() rebuilds every card block
 * from the database under singleCardlist0.
 */
package com.seldetia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TimePicker;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class SavemoneyTongjiXinyongka extends Activity {
	CommonFunction cm;
	ListView list;
	SimpleAdapter listItemAdapter;
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	LinearLayout no_export_layout;
	RelativeLayout pillars;
	Button ib_next_ri, ib_pre_ri, ib_tongji_money;
	public DisplayMetrics dm;
	public Context context;
	Button buttonTongjiTitle;
	int biggestExportPx = 0;
	float drawWidthRatePx = 0;
	int screenWidthPx = 0;
	/**
	 * Unpadded month and year numbers as text, such as "3" rather than "03"; refreshTongji()
	 * relies on this when it compares m with "1" and "12".
	 */
	public String mMonth, mYear;
	public String leibieId = "0";
	private static final int DATE_DIALOG = 0;
	private static final int TIME_DIALOG = 1;
	private RelativeLayout bannerContainer;
	private BannerView bannerView;
	
	/**
	 * Creates the banner with the app and placement IDs from cm, puts it in bannerContainer and
	 * starts loading; the listener ignores both the no-ad and received callbacks.
	 */
	private void showBannerAD() {
		bannerContainer = (RelativeLayout) this.findViewById(R.id.bannerContainer);
        this.bannerView = new BannerView(this, ADSize.BANNER,cm.getEqqAdvAPP_ID(),cm.getEqqAdvPOSI_ID());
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

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongji_xinyongka_index);

		context = this;
		list = (ListView)this.findViewById(R.id.listViewForExport);
		
		cm = new CommonFunction();

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidthPx = dm.widthPixels;
		cm.showLogs("屏幕分辨率为:" + dm.widthPixels + " * " + dm.heightPixels);
		
		bannerContainer = (RelativeLayout) this.findViewById(R.id.bannerContainer);
		showBannerAD();
		
		no_export_layout = (LinearLayout) this.findViewById(R.id.no_export_layout);
		// Hidden by default; refreshTongji() makes it visible only when zhiChuLeibie has no rows.
		no_export_layout.setVisibility(View.GONE);

		ib_pre_ri = (Button) this.findViewById(R.id.ib_pre_ri);
		ib_next_ri = (Button) this.findViewById(R.id.ib_next_ri);

		// ib_pre_ri点击相应
		ib_pre_ri.setOnTouchListener(new Button.OnTouchListener() {
			// Returning false passes each event on to the button's own touch handling, which
			// consumes ACTION_DOWN so that ACTION_UP is still delivered here.
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ib_pre_ri.setBackgroundColor(getResources().getColor(R.color.pinkFontColor));
					break;
				case MotionEvent.ACTION_UP:
					ib_pre_ri
							.setBackgroundColor(getResources().getColor(
									R.color.alpha0));
					// Anchors on day 1 of the shown month; only the year and month fields of the
					// helper's dash-separated result are read back.
					String currentDay = mYear + "-" + mMonth + "-1";
					String preMonthDay = CommonFunction.getSpecifiedMonthBefore(currentDay);
					String[] preMonth = preMonthDay.split("-");
					// Parsing through Integer drops any leading zero, so a returned "03" is stored
					// as "3", keeping mMonth in the unpadded form refreshTongji() expects.
					int preYear = 0 + (new Integer(preMonth[0]).intValue());
					int preMonthg = 0
							+ (new Integer(preMonth[1]).intValue());
					mYear = new Integer(preYear).toString();
					mMonth = new Integer(preMonthg).toString();
					refreshTongji();
					break;
				}
				return false;
			}
		});

		// ib_next_ri点击相应
		ib_next_ri.setOnTouchListener(new Button.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ib_next_ri.setBackgroundColor(getResources().getColor(
							R.color.pinkFontColor));
					break;
				case MotionEvent.ACTION_UP:
					ib_next_ri
							.setBackgroundColor(getResources().getColor(
									R.color.alpha0));
					// Mirrors the previous-month handler, but steps one month forward through
					// getSpecifiedMonthAfter.
					String currentDay = mYear + "-" + mMonth + "-1";
					String nextMonthDay = CommonFunction
							.getSpecifiedMonthAfter(currentDay);
					String[] nextMonth = nextMonthDay.split("-");
					int nextYear = 0 + (new Integer(nextMonth[0]).intValue());
					int nextMonthg = 0
							+ (new Integer(nextMonth[1]).intValue());
					mYear = new Integer(nextYear).toString();
					mMonth = new Integer(nextMonthg).toString();
					refreshTongji();
					break;
				}
				return false;
			}
		});

		ib_tongji_money = (Button) this.findViewById(R.id.ib_tongji_money);
		buttonTongjiTitle = (Button) this.findViewById(R.id.buttonTongjiTitle);

		// buttonTongjiTitle点击相应
		buttonTongjiTitle.setOnTouchListener(new Button.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					buttonTongjiTitle.setTextColor(Color.rgb(90, 169, 163));
					break;
				case MotionEvent.ACTION_UP:
					cm.showLogs("hi1");
					buttonTongjiTitle.setTextColor(Color.rgb(66, 66, 66));
					// The picker's callback sets mYear and mMonth and calls refreshTongji().
					showDialog(DATE_DIALOG);
					break;
				}
				return false;
			}
		});


		// SplashFace.dbb must be open before refreshTongji() below, which queries it directly.
		if(SplashFace.db==null||SplashFace.dbb==null){
			SplashFace.db = new DBHelper(this);
			SplashFace.dbb = SplashFace.db.getDb();
		}
		// Starts on the current month; Calendar.MONTH is zero-based, hence the +1.
		Calendar c = Calendar.getInstance();
		mYear = new Integer(c.get(Calendar.YEAR)).toString();
		mMonth = new Integer(c.get(Calendar.MONTH) + 1).toString();
		buttonTongjiTitle.setText(new StringBuilder().append(mYear).append("年")
				.append(mMonth).append("月").toString());
		refreshTongji();
	}

	private int dateSetCount = 0;
	/**
	 * Holds today's date when a picker is built; refreshTongji() declares its own local c, which
	 * shadows this field.
	 */
	private Calendar c = null;

	// 自定义Dialog显示日期选择对话框
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// The counter stays 0, so every callback applies the chosen date.
							if (dateSetCount == 0) {
								cm.showLogs("您选择了：" + year + "年" + (month + 1)
										+ "月" + dayOfMonth + "日");
								mYear = new Integer(year).toString();
								mMonth = new Integer(month+1).toString();
								refreshTongji();
							} else if (dateSetCount >= 1) {
								dateSetCount = 0;
							}
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG:
			c = Calendar.getInstance();
			// The chosen time is only written to the log; no field changes.
			dialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							cm.showLogs("您选择了：" + hourOfDay + "时" + minute
									+ "分");
						}
					}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
					false);
			break;
		}
		return dialog;
	}

	// 如果没有消费记录要提示
	private void showNoRecordsDialog(Context context, String alertType,
			String name) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon_info);
		if (alertType == "exportMoney") {
			builder.setTitle(name + "没有支出记录");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
		}

		builder.show();
	}

	/**
	 * Builds one block per card under singleCardlist0, in place of the blocks built before. Periods
	 * are computed from mYear, mMonth and today's day of the month.
	 */
	public void refreshTongji() {
		Cursor cursor1;
		String cardSql = "";
		cardSql = "select id,fangshiJiancheng,fangshiMo4wei,fangshiZhangdanri   from zhiChuLeibie order by id desc";
		// Each row is one card, newest id first; the columns are id, short name, last-4 field and
		// statement day.
		cursor1 = SplashFace.dbb.rawQuery(cardSql, null);
		cm.showLogs(cursor1.getCount());
		// The title is updated on every refresh, so each month change from the buttons or the
		// picker shows up here.
		buttonTongjiTitle.setText(mYear + "年" + mMonth + "月");
		if (cursor1.getCount() > 0) { //数据库有数据

			no_export_layout = (LinearLayout) this.findViewById(R.id.no_export_layout);
			no_export_layout.setVisibility(View.GONE);
			
			LinearLayout pillars1 = (LinearLayout) this.findViewById(R.id.singleCardlist0);
			// Clears the blocks from the previous refresh so that rebuilding does not stack
			// duplicate cards.
			pillars1.removeAllViews();
			cursor1.moveToFirst();
			for (int i = 0; i < cursor1.getCount(); i++) {
				// This trimmed concatenation serves both as the card label and as the exportType
				// value matched in savemoney, so spending rows count only when their exportType
				// equals it exactly.
				String xyk_jc_4wei = cursor1.getString(1).trim() + cursor1.getString(2).trim();
				String xyk_zdr = cursor1.getString(3).trim();
				Calendar c = Calendar.getInstance();
				String y,m,d;
				y = mYear;
				m = mMonth;
				// The day comes from today while the year and month come from the selection. For
				// example, with a selected month of "3", today's day 5 and statement day 10, the
				// period is Y-2-11 to Y-3-10. With day 15 it becomes Y-3-11 to Y-4-10.
				d = new Integer(c.get(Calendar.DAY_OF_MONTH)).toString();
				cm.showLogs("cursor1,y,m,d:"+y+"-"+m+"-"+d);
				cm.showLogs("cursor1:信用卡："+xyk_jc_4wei);
				//startYear-startMonth-(xyk_zdr+1) 至  endYear-endMonth-xyk_zdr 之间的消费记录 
				String startYear,startMonth, endYear,endMonth;
				String startDay, endDay;
				// A non-numeric statement day throws NumberFormatException out of refreshTongji(). On or
				// before the statement day, the open period started after last month's statement
				// day. Otherwise it started after this month's.
				if(new Integer(d).intValue() <= new Integer(xyk_zdr).intValue()){
					// January steps back across the year. With month "1" and day 5 at or before
					// the statement day, the start becomes (Y-1)-12-(zdr+1).
					if(m.equals("1")){
						startYear = new Integer(new Integer(y)-1).toString();
						startMonth = "12";
					}else{
						startYear = y;
						startMonth = new Integer(new Integer(m)-1).toString();
					}
					endYear = y;
					endMonth = m;
					startDay = new Integer(new Integer(xyk_zdr)+1).toString();
					endDay = xyk_zdr;
				}else{
					startYear = y;
					startMonth = m;
					// December rolls the end forward into January of the next year.
					if(m.equals("12")){
						endYear = new Integer(new Integer(y)+1).toString();
						endMonth = "1";
					}else{
						endYear = y;
						endMonth = new Integer(new Integer(m)+1).toString();
					}
					startDay = new Integer(new Integer(xyk_zdr)+1).toString();
					endDay = xyk_zdr;
				}
				String startYMD, endYMD;
				// These strings are compared as text against exportDate in the SQL below, so their
				// format must match how exportDate values are written.
				startYMD = startYear + "-"+cm.add0_pre(startMonth)+"-"+cm.add0_pre(startDay);
				endYMD = endYear + "-"+cm.add0_pre(endMonth)+"-"+cm.add0_pre(endDay);
				
				RelativeLayout aXinyongkaRl = new RelativeLayout(this);
				RelativeLayout.LayoutParams params_aXinyongkaRl = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				aXinyongkaRl.setLayoutParams(params_aXinyongkaRl);
				
				LinearLayout aXinyongkaLl = new LinearLayout(this);
				LinearLayout.LayoutParams params_aXinyongkaLl = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				aXinyongkaLl.setLayoutParams(params_aXinyongkaLl);
				aXinyongkaLl.setOrientation(LinearLayout.VERTICAL);
				aXinyongkaLl.setBackgroundColor(0xFFFFFFFF);
				aXinyongkaLl.setPadding(0, 0, 0, 30);
				
				LinearLayout aXinyongkaInfoLl = new LinearLayout(this);
				LinearLayout.LayoutParams params_aXinyongkaLl2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				aXinyongkaInfoLl.setLayoutParams(params_aXinyongkaLl2);
				aXinyongkaInfoLl.setOrientation(LinearLayout.VERTICAL);
				aXinyongkaInfoLl.setBackgroundColor(0xFFFFFFFF);
				aXinyongkaInfoLl.setPadding(0, 0, 0, 0);
				
				
				RelativeLayout aXinyongkaInfoLl_rl = new RelativeLayout(this);
				RelativeLayout.LayoutParams params_aXinyongkaL2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				aXinyongkaInfoLl_rl.setLayoutParams(params_aXinyongkaL2);
				aXinyongkaInfoLl_rl.setBackgroundColor(0xFFF2F2F2);
				
				RelativeLayout.LayoutParams params_bt1 = new RelativeLayout.LayoutParams(  
				        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params_bt1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				Button bt_1 = new Button(this);
				bt_1.setLayoutParams(params_bt1); 
				bt_1.setText(xyk_jc_4wei.trim());//设置button的显示的文字  
				bt_1.setBackgroundDrawable(null);  
				bt_1.setTextSize(18);  
				bt_1.setTextColor(0xFF575757); 
				
				RelativeLayout.LayoutParams params_bt2 = new RelativeLayout.LayoutParams(  
				        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params_bt2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				Button bt_2 = new Button(this);
				bt_2.setText("每月 "+xyk_zdr.trim()+" 号");  
				bt_2.setLayoutParams(params_bt2);  
				bt_2.setBackgroundDrawable(null);  
				bt_2.setTextSize(18);  
				bt_2.setTextColor(0xFF575757); 
				 
				aXinyongkaInfoLl_rl.addView(bt_1);
				aXinyongkaInfoLl_rl.addView(bt_2);
				
				aXinyongkaInfoLl.addView(aXinyongkaInfoLl_rl);
				
				LinearLayout split1_ll = new LinearLayout(this);
				LinearLayout.LayoutParams params_split1_ll = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1);
				split1_ll.setLayoutParams(params_split1_ll);
				split1_ll.setBackgroundColor(0xFFE6E6E6);
				
				aXinyongkaLl.addView(split1_ll);
				aXinyongkaLl.addView(aXinyongkaInfoLl);
				
				//循环 3笔
				for(int k = 0; k <= 2; k++){
				if(k!=0){
					startYMD= CommonFunction.getSpecifiedMonthBefore(startYMD);
					endYMD= CommonFunction.getSpecifiedMonthBefore(endYMD);
				}
				cm.showLogs("ymd:"+startYMD+" -- "+endYMD);
				
				
				String sumSql;
					// An aggregate with no GROUP BY yields a single row, so the inner loop below
					// runs once per period; exportType and the two dates are bound as parameters.
					sumSql = "select sum(exportmoney) as m,exportType from savemoney   where (exportType=?)  and " +
							"(exportDate >= ?) and (exportDate <= ?)";
				cm.showLogs("cursor1:"+sumSql);
				Cursor cursor = SplashFace.dbb.rawQuery(sumSql,
						new String[] { xyk_jc_4wei.trim(), startYMD, endYMD });
				cm.showLogs(cursor.getCount());
				if (cursor.getCount() > 0) { //本期
					cursor.moveToFirst();
					for (int j = 0; j < cursor.getCount(); j++) {
						// Starts at "0" so that the label still reads "0元" if formatting throws.
						String bqkx = "0";
						try {
							bqkx = CommonFunction.formatDouble(cursor.getDouble(0));
						} catch (Exception e) {
						}
						
						try {
							if(bqkx==null){ bqkx="0";}
							cm.showLogs("cursor1:本期开销1:"+bqkx);
							
							
							// Each period adds one row, showing the date range on the left and the
							// total on the right. Rows follow the card header in the order current
							// period, then one month back, then two months back.
							LinearLayout aXinyongkaQiLl = new LinearLayout(this);
							RelativeLayout aXinyongkaQiLl_rl = new RelativeLayout(this);
							LinearLayout.LayoutParams params_aXinyongkaQiLl = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							aXinyongkaQiLl.setLayoutParams(params_aXinyongkaQiLl);
							aXinyongkaQiLl.setPadding(20, 0, 5, 0);
							aXinyongkaQiLl.setBackgroundColor(0xFFF7F7F7);
							aXinyongkaQiLl.setOrientation(LinearLayout.VERTICAL);
							
							
							RelativeLayout.LayoutParams params_aXinyongkaQiLl_rl = new RelativeLayout.LayoutParams(  
									RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							aXinyongkaQiLl_rl.setLayoutParams(params_aXinyongkaQiLl_rl);
							aXinyongkaQiLl_rl.setPadding(0, 5, 0, 5);
							
							RelativeLayout.LayoutParams params_bt3 = new RelativeLayout.LayoutParams(  
							        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							params_bt3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							Button bt_3 = new Button(this);
							bt_3.setText(startYMD+" 至 "+endYMD);  
							bt_3.setLayoutParams(params_bt3);  
							bt_3.setBackgroundDrawable(null);  
							bt_3.setTextSize(14);  
							bt_3.setTextColor(0xFF9F9F9F); 
							
							RelativeLayout.LayoutParams params_bt4 = new RelativeLayout.LayoutParams(  
							        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							params_bt4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							Button bt_4 = new Button(this);
							bt_4.setText(bqkx+"元");  
							bt_4.setLayoutParams(params_bt4);  
							bt_4.setBackgroundDrawable(null);  
							bt_4.setTextSize(14);  
							bt_4.setTextColor(0xFF9F9F9F); 
							 
							aXinyongkaQiLl_rl.addView(bt_3);
							aXinyongkaQiLl_rl.addView(bt_4);
							
							aXinyongkaQiLl.addView(aXinyongkaQiLl_rl);
							
							
							aXinyongkaLl.addView(aXinyongkaQiLl);
							
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						cursor.moveToNext();
					}
					// Each per-period cursor is closed on both branches before the next query
					// opens a new one.
					cursor.close();
				}else{
					cm.showLogs("cursor1:这个信用卡本期没有消费");
					cursor.close();
				}
				
			} //循环的括号3笔
				
				
				
				
				aXinyongkaRl.addView(aXinyongkaLl);
				
				
				
				RelativeLayout aXinyongkaRl_ = new RelativeLayout(this);
				RelativeLayout.LayoutParams params_aXinyongkaRl_ = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				aXinyongkaRl_.setLayoutParams(params_aXinyongkaRl_);
				aXinyongkaRl_.setBackgroundDrawable(null);

				// A transparent button sized to fill the overlay; aXinyongkaRl_ is added after
				// aXinyongkaRl, so it is drawn above the card contents.
				Button coverButton = new Button(this);
				coverButton.setLayoutParams(params_aXinyongkaRl_);
				coverButton.setText("");  
				coverButton.setPadding(0, 50, 0, 50);
				coverButton.setBackgroundColor(0x00ffffff);

				aXinyongkaRl_.addView(coverButton);

				
				RelativeLayout aXinyongkaRl_all = new RelativeLayout(this);
				RelativeLayout.LayoutParams params_aXinyongkaRl_all = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Order matters in a RelativeLayout: later children are drawn on top, so the card
				// comes first and the overlay second.
				aXinyongkaRl_all.addView(aXinyongkaRl);
				aXinyongkaRl_all.addView(aXinyongkaRl_);
				aXinyongkaRl_all.setLayoutParams(params_aXinyongkaRl_all);
				aXinyongkaRl_.setLayoutParams(params_aXinyongkaRl_);
				pillars1.addView(aXinyongkaRl_all);

			// Advances to the next card; the loop count is fixed by getCount() read before the
			// loop.
			cursor1.moveToNext();
			}
			cursor1.close();

		} else {
			// With no cards, the cursor is closed and the empty-state layout is shown in place of
			// any blocks.
			cursor1.close();

			no_export_layout = (LinearLayout) this.findViewById(R.id.no_export_layout);
			no_export_layout.setVisibility(View.VISIBLE);

		}
	}


	@Override
	protected void onDestroy() {
		// Releases the banner before the activity itself is torn down.
		bannerView.destroy();
		super.onDestroy();
	}

	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with a left-to-right slide; returning true stops the default back handling
		// from running as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			this.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
