/*
 * Lists one month of income records from the shouRu table and lets the user move between months
 * with the previous and next buttons, horizontal flings, or a date picker opened from the title
 * button. Each of these paths rewrites the shared strings mYear and mMonth and then calls
 * refreshMonthList, which queries SplashFace.dbb and installs a new adapter. Tapping the add
 * button or a row starts AddShouru for a result, and a returned result code of 1001 may switch the
 * month before the list reloads. onCreate must open the database and set mYear and mMonth before
 * its first refresh.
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
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements the gesture listener so that the GestureDetector built with this activity delivers
 * flings to onFling.
 */
public class MyShouru extends Activity implements GestureDetector.OnGestureListener{
	   /**
	    * Ids handed to showDialog and matched in onCreateDialog.
	    */
	   private static final int DATE_DIALOG = 0; 
	   private static final int TIME_DIALOG = 1; 
	   Button buttonLiushuiTitle;
	   ListView list;
	   SimpleAdapter listItemAdapter;
	   ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	   CommonFunction commonFunction;
	   LinearLayout no_export_layout;
	   Button ib_new_shouru;
	   Button ib_pre_ri; 
	   Button ib_next_ri;	   
	   /**
	    * Year and month as decimal text without padding, month running 1 to 12. They are bound
	    * directly as query arguments, so this text form is exactly what is compared in the WHERE
	    * clause.
	    */
	   public String mYear;
	   public String mMonth;
	   private int dateSetCount = 0;// 日期选择回调的计数
	   private Calendar calendar = null; 
	   /**
	    * Set from the hidden ItemId text of the tapped or long-pressed row, and stays "0" until
	    * then.
	    */
	   public String itemId="0";// 记录ITEM，主键
	   public Context context;
	   /**
	    * Message returned by AddShouru, shown as a toast when it is not empty.
	    */
	   String tipStr="";
	   private GestureDetector gestureDetector = null;
	   /**
	    * Records the last fling direction, and this class only writes and logs it.
	    */
	   public String dongHuaDirection = "";
	   
	   @Override
		// 生成DatePickerDialog和TimePickerDialog，初始值为当前时间
		protected Dialog onCreateDialog(int id) {
			// The Activity keeps a dialog built here and reuses it for the same id, so the picker
			// starts on the date of the first showDialog call.
			Dialog dialog = null; 
			switch (id) { 
				// 初始化DatePickerDialog，初始日期为当天
				case DATE_DIALOG: 
					calendar = Calendar.getInstance(); 
					dialog = new DatePickerDialog(this, 
										new DatePickerDialog.OnDateSetListener() { 
											@Override 
											public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
												
												// The counter stays 0, so every pick reloads the
												// list.
												if(dateSetCount ==0) {
													commonFunction.showLogs("您选择了："+year + "年"+(month+1) + "月" + dayOfMonth +"日");
													mYear=new Integer(year).toString();
													// The picker's month is zero-based, so 1 is added:
													// picking March arrives as 2 and is stored as "3".
													mMonth=new Integer(month+1).toString();
													refreshMonthList();
												}else if(dateSetCount>=1) dateSetCount=0;//改变日期时间后，还原事件=0
											}
										}, 
										calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)); 
					break; 
				// 初始化TimePickerDialog，当前时间    
				case TIME_DIALOG: 
					calendar = Calendar.getInstance(); 
					// The chosen time is only logged. The false argument asks for a 12-hour clock.
					dialog = new TimePickerDialog(this, 
								new TimePickerDialog.OnTimeSetListener() { 
									@Override 
									public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
										commonFunction.showLogs("您选择了："+hourOfDay + "时" + minute + "分"); 
									} 
								}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false); 
		}
		// Null for any id other than the two dialog ids.
		return dialog; 
	}

	   /**
	    * Adds the title and the OK button only when alertType is "exportMoney". For any other type
	    * the dialog shows with just the icon.
	    */
	   private void showNoRecordsDialog(final Context context, String alertType,String monthLabel)
	   {
		   AlertDialog.Builder builder = new AlertDialog.Builder(context);		 		
		   builder.setIcon(R.drawable.icon);
		   if(alertType=="exportMoney"){
			builder.setTitle(monthLabel+"没有支出记录");
			
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			
		   }
			
		   builder.show();		 
		}
	   
	   /**
	    * Replaces listItem with a fresh list, reads at most 500 rows for mYear/mMonth with the
	    * latest date first, and turns each row into a map whose keys match the adapter's. It then
	    * binds a new adapter and sets the title to year and month. When no rows are found,
	    * no_export_layout is shown instead.
	    */
	   public void refreshMonthList(){
				listItem = new ArrayList<HashMap<String, Object>>();
				String sql="select id,exportMoneySR,exportClassSR,exportTypeSR,exportDateSR,memosSR   from shouRu where (exportDateYSR=?) and (exportDateMSR=?) order by exportDateSR desc limit 500";
				Cursor cursor = SplashFace.dbb.rawQuery(sql,new String[] {String.valueOf(mYear), String.valueOf(mMonth)});
				commonFunction.showLogs(cursor.getCount());	
				buttonLiushuiTitle.setText(mYear+"年"+mMonth+"月");
    			// Column indexes follow the SELECT order: 0 id, 1 money, 2 class, 3 type, 4 date,
    			// 5 memo.
    			if (cursor.getCount() > 0) {
    				no_export_layout.setVisibility(View.GONE);
    				cursor.moveToFirst();
        			for(int i = 0;i<cursor.getCount();i++){	
        				commonFunction.showLogs(cursor.getString(1).toString());
        				HashMap<String, Object> map = new HashMap<String, Object>();	
        				// Type mapping: "现金/储藏卡" gets the cash icon, the tag "xianjin" and an
        				// empty label. Every other type gets the card icon and the tag
        				// "xinyongka", with "信用卡" labelled "一般信用卡" and any other name kept,
        				// trimmed.
        				if(cursor.getString(3).toString().equals("现金/储藏卡")){
        					map.put("ItemExportType", R.drawable.js_fin_out_cash);
        					map.put("ItemExportTypeTv", "xianjin");
        					map.put("ItemExportTypeTvStr", "");
        				}else {
        					map.put("ItemExportType", R.drawable.js_fin_out_credit_card);
        					map.put("ItemExportTypeTv", "xinyongka");
        					if(cursor.getString(3).toString().equals("信用卡")){
        						map.put("ItemExportTypeTvStr", "一般信用卡");
        					}else {
        						map.put("ItemExportTypeTvStr", cursor.getString(3).toString().trim());
        					}
        				}
        				commonFunction.showLogs("ItemExportTypeTvStr:"+cursor.getString(3).toString().trim());
        				map.put("ItemExportDate", cursor.getString(4).toString());
        				map.put("ItemExportMoney", cursor.getString(1).toString()+"元");
        				map.put("ItemLeibie", ""+cursor.getString(2).toString());
        				
        				try{
        					// A SQL NULL memo comes back as null, so toString throws and the catch
        					// stores an empty memo. An empty string becomes "无备注", and any other
        					// text gets a prefix, so "lunch" becomes "备注:lunch".
        					String memo=cursor.getString(5).toString();
            				if(memo.equals("")){
            					memo = "无备注"+memo;
            				}else{
            					memo = "备注:"+memo;
            				}
            				map.put("ItemMemo",memo);
        				}catch(Exception e){
        					map.put("ItemMemo","");
        				}
 						// The id is kept as text in the row so the click handlers can read it back
 						// from the view.
 						map.put("ItemId", cursor.getString(0).toString());	
 						listItem.add(map);	
 						cursor.moveToNext();
        			}	   
        			// The cursor is closed in both branches, before any view work.
        			cursor.close();
        		}else{
        			cursor.close();
        			// listItem is already the new empty list, so clear leaves it empty for the
        			// adapter below.
        			listItem.clear();
        			no_export_layout.setVisibility(View.VISIBLE);
        		}
				
				// Each key in the first array binds to the view id at the same position in the
				// second, so both arrays must stay the same length and in the same order.
				listItemAdapter = new SimpleAdapter(this,listItem,R.layout.my_list,       
             		new String[] {"ItemId","ItemMemo","ItemLeibie", "ItemExportMoney","ItemExportDate","ItemExportType","ItemExportTypeTv","ItemExportTypeTvStr"},      
             		new int[] {R.id.ItemId,R.id.ItemMemo,R.id.ItemLeibie,R.id.ItemExportMoney,R.id.ItemExportDate,R.id.ItemExportType,R.id.ItemExportTypeTv,R.id.ItemExportTypeTvStr}      
            	);     		
            	list.setAdapter(listItemAdapter);
		}

	   private RelativeLayout bannerContainer;
		private BannerView bannerView;
		/**
		 * Builds the banner with the app and position ids from commonFunction, attaches it to
		 * bannerContainer, and then loads it. The listener ignores both the no-ad and the received
		 * callbacks.
		 */
		private void showBannerAD() {//显示广告
			 bannerContainer = (RelativeLayout) this.findViewById(R.id.bannerContainer);
		     bannerView=new BannerView(this, ADSize.BANNER, commonFunction.getEqqAdvAPP_ID(),commonFunction.getEqqAdvPOSI_ID());
		     bannerView.setRefresh(30);
		     bannerView.setADListener(new AbstractBannerADListener() {	    
				@Override
				public void onNoAD(int arg0) {
				}	    
				@Override
				public void onADReceiv() {
				}
		     });
		     // The banner must be in the container before loadAD. onDestroy relies on bannerView
		     // having been set here.
		     bannerContainer.addView(bannerView);
		     bannerView.loadAD();		   
		}
		
		
		@Override
        public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.shouru_list_new);
			
			gestureDetector = new GestureDetector(this); 
			context=this;
			list = (ListView)findViewById(R.id.ListView01);	
			commonFunction=new CommonFunction();
			//显示广告
			bannerContainer = (RelativeLayout) this.findViewById(R.id.bannerContainer);//广点通广告
			showBannerAD();
			
			 ib_new_shouru = (Button)findViewById(R.id.ib_new_shouru);
		     // Acts on ACTION_UP. It opens AddShouru in "add" mode for the shown month with
		     // request code 988. The empty Bundle adds no extras.
		     ib_new_shouru.setOnTouchListener(new Button.OnTouchListener(){//新增收入
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							Intent intent = new Intent(MyShouru.this,AddShouru.class);//调到新增收入界面        
							intent.putExtra("m_op", "add");//提交
							intent.putExtra("m_Month", mMonth);//提交
							intent.putExtra("m_Year", mYear);//提交
							Bundle mybundle = new Bundle();//实例化Bundle对象
							intent.putExtras(mybundle);//将Bundle对象加入到Intent中
							startActivityForResult(intent, 988);
							overridePendingTransition(R.anim.cover_in_right,R.anim.stay_still);
							break;
					}
					// Returning false lets the button go on with its own touch handling.
					return false;
				}
		     });   
		        
				
			 no_export_layout=(LinearLayout) findViewById(R.id.no_export_layout);
			 // Stays hidden until a refresh finds no rows.
			 no_export_layout.setVisibility(View.GONE);
			           
		     ib_pre_ri = (Button)findViewById(R.id.ib_pre_ri);
			 ib_next_ri = (Button)findViewById(R.id.ib_next_ri);
		        
		     // Press tints the button blue. Release restores the top bar color and moves back one
		     // month. The next-month button below works the same way but moves forward.
		     ib_pre_ri.setOnTouchListener(new Button.OnTouchListener(){//上月
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								ib_pre_ri.setBackgroundColor(getResources().getColor(R.color.blue_bg));	
								break;
						
							case MotionEvent.ACTION_UP:
								ib_pre_ri.setBackgroundColor(getResources().getColor(R.color.top_bar));
								do_ib_pre_ri();
								break;
						}
						return false;
					}
			  });   
		        
		  ib_next_ri.setOnTouchListener(new Button.OnTouchListener(){//下月  
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								ib_next_ri.setBackgroundColor(getResources().getColor(R.color.blue_bg));
								break;
						
							case MotionEvent.ACTION_UP:
								ib_next_ri.setBackgroundColor(getResources().getColor(R.color.top_bar));
								do_ib_next_ri();
								break;
						}
						return false;
					}  				   
		  });
			buttonLiushuiTitle=(Button)findViewById(R.id.buttonLiushuiTitle);
			// Releasing on the title restores its text color and opens the month date picker.
			buttonLiushuiTitle.setOnTouchListener(new Button.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							buttonLiushuiTitle.setTextColor(Color.rgb(255, 255, 255));
							break;
					
						case MotionEvent.ACTION_UP:
							commonFunction.showLogs("hi1");
							buttonLiushuiTitle.setTextColor(Color.rgb(98, 88, 72));
							showDialog(DATE_DIALOG);
							break;
					}
					return false;
				}
			  });
			
			//数据库对象实例化
			SplashFace.db=new DBHelper(this);
			// The database must be open before refreshMonthList() runs below, since refreshMonthList()
			// queries SplashFace.dbb.
			SplashFace.dbb=SplashFace.db.getDb(); 
	
			Calendar now= Calendar.getInstance(); 
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");         
			Date curDate=new Date();       
			// Calendar.MONTH is zero-based, hence +1 so mMonth is 1 to 12.
			mYear=new Integer(now.get(Calendar.YEAR)).toString();
			mMonth=new Integer(now.get(Calendar.MONTH)+1).toString();
			// refreshMonthList a few lines down overwrites this with the year-and-month title.
			buttonLiushuiTitle.setText(""+mYear+"年收入");
			refreshMonthList();  
			// Touches on the list are also fed to the gesture detector, so a fling over the rows
			// changes the month. Returning false keeps scrolling and item clicks working.
			list.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					gestureDetector.onTouchEvent(event);
					return false;
				} 
	        });
			
			
			//ListView的点击事件
	        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    		@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position,long arg3) {
	    			try{
	    				commonFunction.showLogs(listItem.get(position).get("ItemExportMoney"));
	    			}catch(Exception e){
	    			}
	    			
	    			// Values are read from the tapped row's text views, not from listItem, so the
	    			// hidden texts bound in refreshMonthList() must stay in the adapter.
	    			itemId = ((TextView) view.findViewById(R.id.ItemId)).getText().toString();
	    			String m_exportTypeStr=((TextView) view.findViewById(R.id.ItemExportTypeTvStr)).getText().toString();
	    			String m_exportType=((TextView) view.findViewById(R.id.ItemExportTypeTv)).getText().toString();
	    			commonFunction.showLogs("m_exportType:"+m_exportType);
	    			commonFunction.showLogs("m_exportTypeStr:"+m_exportTypeStr);
	    			String m_class=((TextView) view.findViewById(R.id.ItemLeibie)).getText().toString();
	    			String m_date=((TextView) view.findViewById(R.id.ItemExportDate)).getText().toString();
	    			String m_memos=((TextView) view.findViewById(R.id.ItemMemo)).getText().toString();
	    			m_memos=commonFunction.removeSpecialChar(m_memos);
	    			// The "无备注" placeholder is turned back into an empty memo.
	    			if(m_memos.equals("无备注"))m_memos="";
	    			// Everything after the first ':' is passed on, e.g. "备注:abc" gives
	    			// "abc". Text without a ':' becomes empty.
	    			if(m_memos.split(":", 2).length>=2){
	    				m_memos=m_memos.split(":", 2)[1].trim();
	    			}else{
	    				m_memos="";
	    			}
	    			// The money text still carries the "元" suffix added in refreshMonthList, and
	    			// it is passed on exactly as shown.
	    			String selectedMoney = ((TextView) view.findViewById(R.id.ItemExportMoney)).getText().toString();
					commonFunction.showLogs("itemid-----------:"+itemId);
					Intent intent = new Intent(MyShouru.this,AddShouru.class);//调到修改界面        
					intent.putExtra("m_id", itemId);//提交主键ID
					intent.putExtra("m_money", selectedMoney);//提交金额 
					intent.putExtra("m_Month", mMonth);
				    intent.putExtra("m_Year", mYear);
				    intent.putExtra("m_class", m_class);//提交类别
				    intent.putExtra("m_memos", m_memos);
				    intent.putExtra("m_date", m_date);
				    intent.putExtra("m_exportType", m_exportType);
				    
				    // Undoes the label mapping of refreshMonthList(): empty means cash, "一般信用卡" goes
				    // back to "信用卡", and other names pass through unchanged.
				    if(m_exportTypeStr.equals("")){
				    	intent.putExtra("m_exportType_str", "现金/储藏卡");
				    }else{	
				    	if(m_exportTypeStr.equals("一般信用卡")){ 
				    		intent.putExtra("m_exportType_str", "信用卡");
				    	}else{
				    		intent.putExtra("m_exportType_str", m_exportTypeStr);
				    	}
				    }
				    
				    // "update" here, against "add" from the new-income button, tells AddShouru
				    // which case it is in.
				    intent.putExtra("m_op", "update");
					Bundle mybundle = new Bundle();//实例化Bundle对象
					intent.putExtras(mybundle);//将Bundle对象加入到Intent中	
					startActivityForResult(intent, 1000);
					overridePendingTransition(R.anim.cover_in_right,R.anim.stay_still);
				}
			});  
	        
           //ListView长按菜单
			list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				 @Override
				 public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
			        }
		    });
			
        }

        @Override
		public boolean onContextItemSelected(MenuItem item) {// 长点菜单
			commonFunction.showLogs("点击了长按菜单里面的第" + item.getItemId() + "个项目:" + item.getOrder());
			
			// The cast holds because the menu belongs to the ListView, which supplies
			// AdapterContextMenuInfo for the pressed row.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			itemId = ((TextView) info.targetView.findViewById(R.id.ItemId)).getText().toString();
			
			commonFunction.showLogs("itemid:" + itemId);
			if (item.getItemId() == 0) {// 删除
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setIcon(R.drawable.icon);
				builder.setTitle("删除这个收入");		
				builder.setPositiveButton("好的，删除吧", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						  refreshMonthList();
					}
				});
				builder.setNeutralButton("不删了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});			
				builder.show();
			}
			return super.onContextItemSelected(item);
		}
        
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	commonFunction.showLogs("requestCode"+requestCode);
	    	commonFunction.showLogs("resultCode"+resultCode);
	    	if(resultCode==1001){
	    		
	    		Bundle mybundle1 = data.getExtras();
	    		String m_id,m_money;
	    		try{
	    			m_id=data.getStringExtra("m_id").toString();
	    			m_money=data.getStringExtra("m_money").toString();
	    		}catch(Exception e){
	    			
	    		}
	    		String p_Month;
				String p_Year;
				// If either month extra is missing, toString throws. Both then become empty and
				// the current month is kept.
				try{
					p_Month=data.getStringExtra("m_Month").toString();
					p_Year=data.getStringExtra("m_Year").toString();
				}catch(Exception e){
					p_Month="";
					p_Year="";
				}
	    		// Adopts the returned month only when both parts are non-empty, so a reload can
	    		// land on the month that was just edited.
	    		if(p_Month.equals("") || p_Year.equals("") || p_Month.equals(null) || p_Year.equals(null)){}else{
	    			mMonth=data.getStringExtra("m_Month").toString();
		    		mYear=data.getStringExtra("m_Year").toString();
	    		}
	    		tipStr=data.getStringExtra("tipStr").toString();
	    		
	    		if(!tipStr.equals("") && !tipStr.equals(null))commonFunction.showToast(tipStr,context,"short");
	    		// Reloads after any 1001 result, so an added or changed record shows up.
	    		refreshMonthList();
	    	}
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	    /**
	     * Same pattern as refreshMonthList, but it reads the savemoney table ordered by id and
	     * binds six keys. When there are no rows it binds an empty adapter and shows the
	     * no-records dialog titled with the month. Any exception is printed, not rethrown.
	     */
	    private void refreshExpenseList() {	
			try {
				listItem = new ArrayList<HashMap<String, Object>>();
				String sql="select id,exportMoney,exportClass,exportType,exportDate,memos   from savemoney where (exportDateY=?) and (exportDateM=?) order by id desc limit 500";
				
				Cursor cursor = SplashFace.dbb.rawQuery(sql,new String[] {String.valueOf(mYear), String.valueOf(mMonth)});
				commonFunction.showLogs(cursor.getCount());	
    			if (cursor.getCount() > 0) {
    				cursor.moveToFirst();
        			for(int i = 0;i<cursor.getCount();i++){	
        				commonFunction.showLogs(cursor.getString(1).toString());
        				HashMap<String, Object> map = new HashMap<String, Object>();	
        				if(cursor.getString(3).toString().equals("现金/储蓄卡")){
        					map.put("ItemExportType", R.drawable.js_fin_out_cash);
        				}else map.put("ItemExportType", R.drawable.js_fin_out_credit_card);
        				map.put("ItemExportDate", cursor.getString(4).toString());
        				map.put("ItemExportMoney", cursor.getString(1).toString()+"元");
        				map.put("ItemLeibie", ""+cursor.getString(2).toString());
        				
        				try{
        					String memo=cursor.getString(5).toString();
            				// An empty memo stays empty here, with no placeholder.
            				if(!memo.equals("")){
            					memo = "备注:"+memo;
            				}
            				map.put("ItemMemo",memo);
        				}catch(Exception e){
        					map.put("ItemMemo","");
        				}
 						map.put("ItemId", cursor.getString(0).toString());	
 						listItem.add(map);	
 						cursor.moveToNext();
        			}	   
        			cursor.close();
        			listItemAdapter = new SimpleAdapter(context,listItem,R.layout.my_list,
                       	new String[] {"ItemId","ItemMemo","ItemLeibie", "ItemExportMoney","ItemExportDate","ItemExportType"},      
                       	new int[] {R.id.ItemId,R.id.ItemMemo,R.id.ItemLeibie,R.id.ItemExportMoney,R.id.ItemExportDate,R.id.ItemExportType}      
                	);     		
                	list.setAdapter(listItemAdapter);
    			}else{
    				listItem.clear();
    				listItemAdapter = new SimpleAdapter(context,listItem,R.layout.my_list,
                   		new String[] {"ItemId","ItemMemo","ItemLeibie", "ItemExportMoney","ItemExportDate","ItemExportType"},      
                   		new int[] {R.id.ItemId,R.id.ItemMemo,R.id.ItemLeibie,R.id.ItemExportMoney,R.id.ItemExportDate,R.id.ItemExportType}      
                	);     		
                	list.setAdapter(listItemAdapter);
    				showNoRecordsDialog(context,"exportMoney",""+mYear+"年"+mMonth+"月");
    			}				   
			} catch (Exception e) {
				e.printStackTrace();
			}	
	    }
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK){
				Intent aintent = new Intent(MyShouru.this,AddNewSave.class);
				aintent.putExtra("liushui", "");
				setResult(903, aintent); 
				
				finish();
				overridePendingTransition(R.anim.stay_still,R.anim.cover_out_right);
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}
		
		public void do_ib_next_ri(){
			// Passes "year-month-1" to the helper and splits its answer on '-'. The first two
			// parts become the new year and month, and parsing through Integer drops leading
			// zeros, so "03" becomes "3" to match the unpadded form used in queries.
			String[] dateParts=CommonFunction.getSpecifiedMonthAfter(mYear+"-"+mMonth+"-1").split("-");
			int newYear=new Integer(dateParts[0]).intValue()+0;
			int newMonth=new Integer(dateParts[1]).intValue()+0;
			mYear=new Integer(newYear).toString();
			mMonth=new Integer(newMonth).toString();
			refreshMonthList();
		}
		public void do_ib_pre_ri(){
			// Same steps as do_ib_next_ri, but asks the helper for the previous month.
			String[] dateParts=CommonFunction.getSpecifiedMonthBefore(mYear+"-"+mMonth+"-1").split("-");
			int newYear=new Integer(dateParts[0]).intValue()+0;
			int newMonth=new Integer(dateParts[1]).intValue()+0;
			mYear=new Integer(newYear).toString();
			mMonth=new Integer(newMonth).toString();
			refreshMonthList();
		}
		
		//初始化屏幕滑过的手势动作类
		@Override
		public boolean onTouchEvent(MotionEvent event) {//	初始化屏幕滑过的手势动作类	
			// Touches that reach the activity itself go through the same detector as the list.
			return  gestureDetector.onTouchEvent(event); 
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
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
			// Only horizontal distance counts. A start at x 300 ending at x 500 gives -200, a move
			// to the right, which loads the previous month. A start at 500 ending at 300 gives
			// 200, which loads the next month. A move of 120 pixels or less either way does
			// nothing.
			if ((e1.getX() - e2.getX()) < -120) {// 右滑
				commonFunction.showLogs("");
				dongHuaDirection="rightToLeft";
				commonFunction.showLogs("dongHuaDirection::"+dongHuaDirection);
				do_ib_pre_ri();//上月
				ViewFlipper flipper =  (ViewFlipper)findViewById(R.id.ViewFlipper2);
				// The slide animation goes on whichever view the reload in do_ib_pre_ri just left
				// visible.
				if(no_export_layout.getVisibility()==View.VISIBLE){
					no_export_layout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.month_prev_in));
				}else{
					list.setAnimation(AnimationUtils.loadAnimation(context, R.anim.month_prev_in));
				}
			} else if ((e1.getX() - e2.getX()) > 120) {// 左滑
				dongHuaDirection="leftToRight";
				commonFunction.showLogs("dongHuaDirection::"+dongHuaDirection);
				do_ib_next_ri();//下月
				if(no_export_layout.getVisibility()==View.VISIBLE){
					no_export_layout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.month_next_in));
				}else{
					list.setAnimation(AnimationUtils.loadAnimation(context, R.anim.month_next_in));
				}
			}
			// Returns false whether or not the month changed.
			return false;
		}
	@Override
	protected void onDestroy() {
		// Releases the banner that showBannerAD created in onCreate.
		bannerView.destroy();
		super.onDestroy();
	}
}
