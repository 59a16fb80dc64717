/*
 * Shows spending per category for one month or one year, read from the savemoney table. onCreate
 * wires the buttons, opens the shared database handle if none is open and calls refreshTongji.
 * refreshTongji runs a grouped sum query, fills the list rows, rebuilds the TongJiTuView bar chart
 * and writes the total. The period lives in mYear, mMonth and lastNianYue ("yue" for month, "nian"
 * for year). The arrow buttons, left/right flings, the date dialog and the month/year toggle each
 * change that state and then call refreshTongji again, while a banner ad is added at startup and
 * destroyed in onDestroy.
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
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import java.util.List;

/**
 * Implements OnGestureListener so the GestureDetector built in onCreate reports gestures back to
 * this activity; of its callbacks only onFling changes anything.
 */
public class SavemoneyTongji extends Activity implements GestureDetector.OnGestureListener{

	// 广告
	private BannerView bannerView;
	// 广告的父容器
	private RelativeLayout bannerContainer;
	
	GlobalVar Gapp;
	ImageButton ib_nian_yue;
	/**
	 * Year and month are kept as unpadded decimal strings, e.g. "3" rather than "03", and are put
	 * straight into the SQL text, so a row matches only if its stored exportDateY/exportDateM text
	 * equals these strings exactly.
	 */
	public String mYear;
	public String mMonth;
	Button ib_pre_ri;
	Button ib_next_ri;
	Button buttonTongjiTitle;
	Button ib_x2;
	Button ib_tongji_money;
	LinearLayout no_export_layout;
	ListView list;
	    SimpleAdapter listItemAdapter;  
	    ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>(); 
	    
	    /**
	     * Period mode: "yue" filters by year and month, "nian" by year only; any other value is
	     * treated as year mode by refreshTongji.
	     */
	    String lastNianYue;
	    RelativeLayout pillars;
	    
	 // 最大支出金额(取整),默认为0
	    int biggestExportPx=0;
	    // 相对于最大支出的比率,通常在 0-1 之间
	    float drawWidthRatePx=0; 
	    // 屏幕宽度
	    int screenWidthPx=0;
	 
	    /**
	     * Shared helper used for logging, the ad ids and the number formatting in refreshTongji.
	     */
	    CommonFunction cm;
	    // 分辨率和大小比例  打印变量
	    public DisplayMetrics dm;
	    
		/**
		 * Ids passed to showDialog and switched on in onCreateDialog.
		 */
		private final static int DATE_DIALOG = 0;
		private final static int TIME_DIALOG = 1;

		
	    private int dateSetCount = 0;
	    /**
	     * Set by onCreateDialog so each picker starts from the current date and time.
	     */
	    private Calendar c =  null;
	  	private GestureDetector gestureDetector = null;
	    public Context context;
	    public String leibieId="0";
	    /**
	     * Set by onFling to the direction of the last swipe; in this file it is only logged.
	     */
	    public String dongHuaDirection="";
	    
   // 展示横幅广告
	    private void showBannerAD() {   
				//  先从布局文件里,根据id 查找到 banner 的父容器   RelativeLayout ,然后再把banner 添加到容器里 
				bannerContainer = (RelativeLayout) this.findViewById(R.id.bannerContainer1);
				
				//  创建 BannerView
				this.bannerView = new BannerView(this, ADSize.BANNER, cm.getEqqAdvAPP_ID(),
						cm.getEqqAdvPOSI_ID());
				
				// 设置广告轮播时间，单位为秒
				this.bannerView.setRefresh(30);
				// Both ad callbacks are empty, so a missing ad or a received ad changes nothing on
				// screen.
				this.bannerView.setADListener(new AbstractBannerADListener() {
					@Override
					public void onNoAD(int arg0) {						
					}
					@Override
					public void onADReceiv() {					}
				});
				
				// The banner must be in the container before loadAD so the loaded ad has a place
				// to show.
				bannerContainer.addView(bannerView);
				
				// 调用 BannerView.loadAD 接口去展现 banner
				this.bannerView.loadAD();
	  }		
	    
	    
	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.savemoney_tongji_activity);
		  // This constructor takes the activity itself as the listener, which is why the class
		  // implements OnGestureListener.
		  gestureDetector = new GestureDetector(this);
	        context=this;
	        
	        list =(ListView)   findViewById(R.id.list);  
	
	        cm= new   CommonFunction();
	        
	        	   dm = new DisplayMetrics();  
	    		getWindowManager().getDefaultDisplay().getMetrics(dm);  
	    		// Screen width in pixels, e.g. 1080 on a 1080 x 1920 display; the row binder in
	    		// refreshTongji scales bar widths by dm.widthPixels.
	    		screenWidthPx=dm.widthPixels;
	    		
	 		  cm.showLogs("屏幕分辨率为:"+dm.widthPixels+" * "+dm.heightPixels);
	     
				bannerContainer = (RelativeLayout) this.findViewById(R.id.bannerContainer1);
	   			// showBannerAD reads the ad ids from cm, so it has to run after cm is created
	   			// above.
	   			showBannerAD();
	   			

					
	
		    		// The application object supplies the custom typeface applied to the title and
		    		// buttons below.
		    		Gapp=   (GlobalVar)   context.getApplicationContext();

	    	// refreshTongji() and the period buttons branch on this value. It starts in month mode and has to
	    	// be set before refreshTongji() runs.
	    	lastNianYue="yue";

	        ib_nian_yue = (ImageButton)this.findViewById(R.id.ib_nian_yue); 
	        ib_x2=(Button)this.findViewById(R.id.ib_x2);
	        
	        // Acts only on ACTION_UP and returns false, so the button's own press handling still
	        // runs after the toggle.
	        ib_nian_yue.setOnTouchListener(new ImageButton.OnTouchListener() {			@Override
	        public boolean onTouch(View v, MotionEvent event) {
	                        boolean ret = false;
	                        switch (event.getAction()) {
	                        case MotionEvent.ACTION_DOWN:
	                                ret = false;
	                                break;
	                        case MotionEvent.ACTION_UP:
	        					change_nian_yue();
	                                ret = false;
	                                break;
	                        }
	             return ret;
	             }
	         });
	        
	        no_export_layout =(LinearLayout)this.findViewById(R.id.no_export_layout);     
	        no_export_layout.setVisibility(View.GONE);
	        
	        
	        ib_pre_ri = (Button)this.findViewById(R.id.ib_pre_ri);  
	        
	        ib_next_ri = (Button)this.findViewById(R.id.ib_next_ri);  
	        
	        // Highlights the button on press and clears it on release, then steps to the previous
	        // month or year.
	        ib_pre_ri.setOnTouchListener(new Button.OnTouchListener() {
	                @Override
	                public boolean onTouch(View v, MotionEvent event) {
	                        boolean ret = false;
	                        switch (event.getAction()) {
	                        case MotionEvent.ACTION_DOWN:
	                        	ib_pre_ri.setBackgroundColor(getResources().getColor(R.color.ib_contorl_bacgrond_before_after_setected));
	                                ret = false;
	                                break;
	                        case MotionEvent.ACTION_UP:
	                        	ib_pre_ri.setBackgroundColor(getResources().getColor(R.color.transparent));
	        					do_ib_pre_ri();
	                                ret = false;
	                                break;
	                        }
	             return ret;
	             }
	         });
	        
	        // Same press feedback as the previous-period button, but steps forward.
	        ib_next_ri.setOnTouchListener(new Button.OnTouchListener() {
	                @Override
	                public boolean onTouch(View v, MotionEvent event) {
	                        boolean ret = false;
	                        switch (event.getAction()) {
	                        case MotionEvent.ACTION_DOWN:
	                        	ib_next_ri.setBackgroundColor(getResources().getColor(R.color.ib_contorl_bacgrond_before_after_setected));
	                                ret = false;
	                                break;
	                        case MotionEvent.ACTION_UP:
	                        	ib_next_ri.setBackgroundColor(getResources().getColor(R.color.transparent));
	        					do_ib_next_ri();
	                                ret = false;
	                                break;
	                        }
	             return ret;
	             }
	         });
	        
	        ib_tongji_money = (Button)this.findViewById(R.id.ib_tongji_money);  
	        
	        buttonTongjiTitle = (Button)this.findViewById(R.id.buttonTongjiTitle);  
	        
	        // 弹出 选择日期的 对话框
	        buttonTongjiTitle.setOnTouchListener(new Button.OnTouchListener() {
	                @Override
	                public boolean onTouch(View v, MotionEvent event) {
	                        boolean ret = false;
	                        switch (event.getAction()) {
	                        case MotionEvent.ACTION_DOWN:
	                        	buttonTongjiTitle.setTextColor(Color.rgb(98,88,72));
	                                ret = false;
	                                break;
	                        case MotionEvent.ACTION_UP:
	                        	cm.showLogs("hi1");
	                        	buttonTongjiTitle.setTextColor(Color.rgb(255,255,255));
	                                ret = false; 
	        			// The Activity creates a managed dialog through onCreateDialog only on its
	        			// first request and reuses it later, so the picker's starting date is the
	        			// one from when it was first built.
	        			showDialog(DATE_DIALOG);
	        			break;
	                        }  
	             return ret;
	             }
	         });
	        

	     	ib_x2.setTypeface(Gapp.getFaceHsgbw3());
	     	              
	     	    buttonTongjiTitle.setTypeface(Gapp.getFaceHsgbw3());
	     	    
	     	   Button ib_date_showfffff = (Button)  findViewById( R.id.ib_date_showfffff);
	            
	            	ib_date_showfffff.setTypeface(Gapp.getFaceHsgbw3());  
	            	    
	            	    
	            	      ib_next_ri.setTypeface(Gapp.getFaceHsgbw3());  
	            	    
	            	    
	            	      ib_pre_ri.setTypeface(Gapp.getFaceHsgbw3());  		
	        
	        
	        // refreshTongji() reads the database handle in SplashFace's static fields; one is opened here only
	        // if none is open. This must run before the first refreshTongji() call below.
	        if(SplashFace.db==null||SplashFace.dbb==null){
	        SplashFace.db = new DBHelper(this);
	    	SplashFace.dbb = SplashFace.db.getDb();
	        }
	         
	  

	    	// This local Calendar shadows the field c; the field is only assigned in
	    	// onCreateDialog.
	    	Calendar c = Calendar.getInstance();
	    	
	    	mYear =new Integer(c.get(Calendar.YEAR)).toString(); // 获取当前年份
	    	// Calendar.MONTH counts from 0, so January gives 0 and is stored as "1".
	    	mMonth =new Integer(c.get(Calendar.MONTH) + 1).toString();// 获取当前月份
	        

	    	buttonTongjiTitle.setText(mYear+"年"+mMonth+"月");
	    	// Runs after lastNianYue, the database handle and mYear/mMonth are all set, since
	    	// refreshTongji reads each of them.
	    	refreshTongji();
	     	

	     // List touches are also fed to the gesture detector so a fling over the list changes the
	     // period; returning false leaves scrolling and item clicks to the list.
	     list.setOnTouchListener(new ListView.OnTouchListener() {
          	   @Override
               public boolean onTouch(View v, MotionEvent event) {
	                 		gestureDetector.onTouchEvent(event);
				return false;
              }});  
	        
	          list.setOnItemClickListener(new   AdapterView.OnItemClickListener()     {  
	  
	              @Override    
	              public void onItemClick(AdapterView<?>   arg0,   View   arg1,int     position, long   arg3) {  
	              	
	              	// Only logs the tapped category; the catch swallows any lookup failure, such
	              	// as a position that has no row.
	              	try {
	              		cm.showLogs(listItem.get(position).get("ItemLeibieExport"));
	          		} catch (Exception e) {
	          		}

	              	                
	              }      
	          });   
	          // Registers an empty handler, so a long press builds no menu items.
	          list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

	                                                                                      @Override
	                                                                                      public void onCreateContextMenu(ContextMenu menu,
	                                                                                      	View v, ContextMenu.ContextMenuInfo menuInfo) {
	      		                                                                                      }
	      		
	      		
	      		
	      		});
	        
	    }
	    
	    /**
	     * Builds the dialog for a showDialog id; an unknown id returns null.
	     */
	    @Override 
	    protected Dialog onCreateDialog(int id) {
	    	Dialog dialog = null;

	    	switch (id) { 
	    	case DATE_DIALOG:
	    		c = Calendar.getInstance();

	    		dialog = new DatePickerDialog(
	    				this,
	    				new DatePickerDialog.OnDateSetListener() {

	    					@Override
	    					public void onDateSet(DatePicker dp, int year,
	    							int month, int dayOfMonth) { 
	    						
	    						// The counter stays 0, so every date callback applies the chosen
	    						// month and reloads.
	    						if(dateSetCount==0){
	    							cm.showLogs("您选择了："+year+"年"+(month+1)+"月"+dayOfMonth+"日");
	        						
	        						// Only year and month are kept; the chosen day is logged and
	        						// then dropped.
	        						mYear = new Integer(year).toString();
	        						mMonth = new Integer(month+1).toString();
	        						
	        						// Reloads in the current mode, so in year mode only the new
	        						// year changes what is shown.
	        						refreshTongji();
	        						
	    						}else if(dateSetCount>=1){
	    							dateSetCount=0;
	    						}
	    						
	    					}
	    				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
	    						.get(Calendar.DAY_OF_MONTH));
	    		break;
	    	// The time picker only logs the chosen hour and minute and changes no state.
	    	case TIME_DIALOG: 				
	    		c = Calendar.getInstance();
	    		dialog = new TimePickerDialog(this,
	    				new TimePickerDialog.OnTimeSetListener() {
	    					@Override
	    					public void onTimeSet(TimePicker view, int hourOfDay,
	    							int minute) {
	    						cm.showLogs("您选择了："+hourOfDay+"时"+minute+"分");
	    					}
	    				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);	 
	    		break; 

	    	}
	    	return dialog;
	    }
	    
	    private void showNoRecordsDialog(Context context, String alertType,String name) {
	    	AlertDialog.Builder b = new AlertDialog.Builder(context)
	    			.setIcon(R.drawable.alert_icon);

	    	// Only the "exportMoney" type sets a title and an OK button; any other type shows the
	    	// dialog with just the icon.
	    	if (alertType == "exportMoney") {
	    		b.setTitle(name+ "没有支出记录");
	    		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int whichButton) {

	    			}

	    		});
	    	}
	    	b.show();
	    }
	    
	    
	    /**
	     * Rebuilds the whole statistics view for the current period: query, list rows, chart,
	     * total and the empty-state layout.
	     */
	    public void refreshTongji(){
	    	
	    	// A fresh list is made on each refresh and handed to a new adapter below, so the
	    	// previous adapter keeps its old list.
	    	listItem = new ArrayList<HashMap<String, Object>>();    
	    	String sql="";

	    	
	    	if(lastNianYue.equals("yue")){

	    		// Sums amounts per category for the chosen month, largest first, e.g. mYear "2020"
	    		// and mMonth "3" match rows stored with exportDateY "2020" and exportDateM "3".
	    		// Column 0 is the sum and column 1 the category name, which the loop reads by
	    		// index.
	    		sql = "select  sum(exportmoney) as m,exportClass from savemoney   where (exportDateY=\""+ mYear + "\") and (exportDateM=\""+ mMonth + "\") group by exportClass order by m desc";
	    	}else{
	    		
	    		// Year mode drops the month condition and groups the whole year.
	    		sql = "select  sum(exportmoney) as m,exportClass from savemoney   where (exportDateY=\""+ mYear + "\")  group by exportClass order by m desc";
	    	}
	    	
	    	// Uses the handle that onCreate makes sure is open.
	    	Cursor   cursor = SplashFace.dbb.rawQuery(sql,   null);    
	    	cm.showLogs(cursor.getCount());
	    	Double   total=0.0;
	    	if(lastNianYue.equals("yue")){
	    	    buttonTongjiTitle.setText(mYear+"年"+mMonth+"月");
	    	}else{
	    		buttonTongjiTitle.setText(mYear+"年");
	    	}
	    		    	
	    	// Any row at all means there is spending, so the empty-state layout is hidden.
	    	if(cursor.getCount()>0){
	    		 
	    		   
	    		no_export_layout.setVisibility(View.GONE);

	    		   cursor.moveToFirst();    
	    		   
	      	 List<TongJiScore> listT = new ArrayList<TongJiScore>();
	      	   /**
	      	    * 第一条记录是支出最大的类别,比率为 1;
	      	    * 其余每条与最大值相比,得出 【0-1】之间的矩形宽度比率 drawWidthRate,
	      	    * 由 TongJiTuView 据此画出统计图的矩形
	      	    */
	    		   float drawWidthRate=0;
	    		   float biggestExport=0; 
	    		   
	    		   // Walks rows in descending order. With sums 200, 50 and 5, the rates come out
	    		   // 1, 0.25 and 0.025; the list rows keep those values and the chart gets 1, 0.25
	    		   // and 0.1 after the floor applied below.
	    		   for(int i=0; i<cursor.getCount(); i++){    
	    			    cm.showLogs(cursor.getString(1).toString());
	         	   HashMap<String, Object> map = new HashMap<String, Object>();   

	    				   map.put("ItemLeibieExport", cursor.getString(1).toString()+"");
	    				   map.put("ItemLeibieExportMoney", "￥ "+CommonFunction.formatDouble((cursor.getDouble(0)))+"元");

    				   // The query orders by sum descending, so the first row holds the maximum
    				   // that later rows are divided by.
    				   if(i==0){
    					   // The Px maximum is the formatted sum parsed to float and truncated to
    					   // int, e.g. 199.6 becomes 199, so its ratios can differ slightly from
    					   // the float ones.
    					   biggestExportPx=new Float(CommonFunction.formatDouble(Double.valueOf(cursor.getDouble(0)))).intValue();
    					   drawWidthRatePx=1;
    					   biggestExport=new Float(CommonFunction.formatDouble(Double.valueOf(cursor.getDouble(0))));
    					   drawWidthRate=1;
    					  // 第一条为最大值,比率为 1
    				   }else{
    					   // A top sum of 0 would make the float division give Infinity or NaN, so
    					   // the ratio is forced to 0 instead.
    					   if(biggestExportPx==0){
    						   drawWidthRatePx=0;
    					   }else{
    					   drawWidthRatePx=new Float(CommonFunction.formatDouble(Double.valueOf(cursor.getDouble(0)))).floatValue()/biggestExportPx;
    					   }
    					   
    					   if(biggestExport==0){
    						   drawWidthRate=0;
    					   }else{
    						   drawWidthRate=new Float(((new Float(CommonFunction.formatDouble(Double.valueOf(cursor.getDouble(0)))).floatValue())/new Float(biggestExport)));
    					   }
    				   }
    			    
    			    // The same ratio goes under two keys so both the percent view and the bar view
    			    // of a row receive it; the view binder turns it into a width.
    			    map.put("ItemDrawWidthRate", drawWidthRate);
    			    map.put("ItemExportPercent", drawWidthRate);
    			    
    			   // The 0.1 floor applies only to the chart value; the map entries above were
    			   // stored before it, so list bars can still be narrower.
    			   if(drawWidthRate<0.1){ drawWidthRate=new Float(0.1f);}
    				   // 在数据库里 的当前的金额 和 数据库里的 金额最大  之间的比率  TongJiScore
					cm.showLogs("drawWidthRate"+drawWidthRate);
					TongJiScore   s =  new   TongJiScore(); 
					// Chart label is the category name followed by the formatted amount.
					s.date = cursor.getString(1).toString()+" ￥ "+CommonFunction.formatDouble(Double.valueOf(cursor.getDouble(0))); 
					s.score = drawWidthRate;
				    listT.add(s);
				   // The total adds each row's sum as a double; the column's text has only six digits.
				   total=total+cursor.getDouble(0);
	          listItem.add(map); 
	          cursor.moveToNext();  
	          }
	    		  // The cursor is closed on both branches once its rows are read.
	    		  cursor.close();
	    		   
	      	   pillars =(RelativeLayout)   findViewById(R.id.pillars);  
	      	 // Clears the previous chart so repeated refreshes leave a single TongJiTuView in the
	      	 // container.
	      	 pillars.removeAllViews();
	      	 
	      	pillars.addView(new TongJiTuView(this,listT));
	      	
	      	String totalText =new String (CommonFunction.formatDouble(total));
	      	ib_tongji_money.setText(totalText+"元");
	    	}   else{
	    		  // With no rows, the list is emptied, the old chart removed, the total reads 0 and the
	    		  // "no spending" layout is shown in place of the list.
	    		  cursor.close();
	    		listItem.clear();
	    		((RelativeLayout) findViewById(R.id.pillars)).removeAllViews();
	    		ib_tongji_money.setText("0元");
	    		no_export_layout.setVisibility(View.VISIBLE);
	    		
	    	}
	    	   // Keys and view ids pair up by position: name to export_class, amount to
	    	   // export_money, and the ratio to both export_percent and export_percent_grog.
	    	   listItemAdapter = new SimpleAdapter(this, listItem,// 数据源 
	                   R.layout.list_item_savemoney_export_tongji,// ListItem 的 XML 实现
	                   //动态数组与 ImageItem 对应的子项    
	                   new String[] {"ItemLeibieExport","ItemLeibieExportMoney","ItemDrawWidthRate","ItemExportPercent"},    

	                   //  ListItem的 XML 文件里面对应的子项 View ID  
	                   new int[] {R.id.export_class,R.id.export_money,R.id.export_percent,R.id.export_percent_grog});    

	          list.setAdapter(listItemAdapter);   
	          
	          listItemAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
	        	  

	  	        // Returning true tells SimpleAdapter the value was bound here; false leaves the
	  	        // default binding, which sets text on text views.
	  	        public boolean setViewValue(View view, Object data,String textRepresentation) {
	  	         
	  	          //判断是否为我们要处理的对象
	  	          if(view instanceof ImageView  && data instanceof Drawable){
	  	           ImageView iv = (ImageView) view;
	  	           iv.setImageDrawable((Drawable)data);
	  	          }else if(view instanceof EditText ){
	  	        	  
	  	        	  EditText equalLength = (EditText) view;
	  	        	// An EditText receives the ratio turned into a pixel width as text, e.g. 0.25
	  	        	// on a 1080-pixel screen shows "270.0".
	  	        	float width=(Float) data;;
	  	        	
		  	        	width=width*dm.widthPixels;
		  	        	
	  	          equalLength.setText(new Float(width).toString());
	  	          
	  	          }else if(view instanceof LinearLayout ){
	  	        	  // A LinearLayout becomes a bar 8 pixels high: 0.25 on 1080 pixels gives 270,
	  	        	  // 0.005 gives 5.4 which is raised to 10, and 1 gives 1080, which reaches the
	  	        	  // screen width and switches to FILL_PARENT.
	  	        	  float width=(Float) data;;
	  	        	
		  	        	width=width*dm.widthPixels;
	  	        	if(width<=10){
	  	        		width=10;
	  	        	}
		  	          LinearLayout bar = (LinearLayout) view;
	  	          LinearLayout.LayoutParams fill_ll;
	  	          if(width>=dm.widthPixels){
	  	        	fill_ll = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,8);
	  	          }else{
	  	        	fill_ll = new LinearLayout.LayoutParams( new Float(width).intValue(),8);
	  	          }
	  	        // Side margins of 10 and a bottom margin of 15 are set on every bar the same way,
	  	        // whatever its width.
	  	        fill_ll.setMargins(10, 0, 10, 15);
	  	              bar.setLayoutParams(fill_ll);
	  	          }else{
	  	           
	  	          return false;
	  	          }
	  	          return true;
	  	        }
	  	       });
	          
	    	
	    }
	    @Override
	    protected void onDestroy() {
	    	// bannerView is created in onCreate, so it exists here when the activity is torn down.
	    	bannerView.destroy();
	    	super.onDestroy();
	    }
	    @Override
	    public boolean onContextItemSelected(MenuItem item) {
	    	return super.onContextItemSelected(item);
	    }
	    
	    // 按返回键时结束当前界面并播放切换动画
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event)
	    {                
	            // Back closes the screen with the custom exit animation; overridePendingTransition
	            // is called right after finish so the transition applies, and returning true
	            // consumes the key.
	            if(keyCode==KeyEvent.KEYCODE_BACK)
	            {
	            	finish();
	        		overridePendingTransition(R.anim.frist_show,
	    					R.anim.frist_overrides);
	                    return true;
	            }
	            else
	            {
	                    return super.onKeyDown(keyCode, event);
	            }
	    }
	 
	    /**
	     * Flips between month and year mode, updating the heading, toggle icon and title, then
	     * reloads. mMonth is left as it is, so switching back returns to the same month.
	     */
	    public void change_nian_yue(){
	    	
	    	 if(lastNianYue.equals("yue")){
		    	    		lastNianYue="nian";
		    	    		ib_x2.setText("年度分类支出统计");
		    		 
		    	    		ib_nian_yue.setImageDrawable(getResources().getDrawable( R.drawable.title_balk_white));
		    	    		
		    	    		buttonTongjiTitle.setTextColor(Color.rgb(255,255,255));
		    	    		
		 			
		    	    		buttonTongjiTitle.setText(mYear+"年");
		    	  }else{
		    		  lastNianYue="yue";
		    		  ib_x2.setText("月度分类支出统计");
		    		  
			    	    		ib_nian_yue.setImageDrawable(getResources().getDrawable(R.drawable.nian));
		 			
		    	    		buttonTongjiTitle.setTextColor(Color.rgb(255,255,255));
		 			
		    	    		buttonTongjiTitle.setText(mYear+"年"+mMonth+"月");
		    	  }
	    	  refreshTongji(); 
	    }
	    
	    /**
	     * Builds a "year-month-1" string from the current period and asks CommonFunction for the
	     * date one month or one year later, depending on mode.
	     */
	    public void do_ib_next_ri(){
	    	

	    	String steppedDate;
    	    if(lastNianYue.equals("yue")){
      	    steppedDate=CommonFunction.getSpecifiedMonthAfter(mYear+"-"+mMonth+"-1");}
      	    else{
      	    steppedDate=CommonFunction.getSpecifiedYearAfter(mYear+"-"+mMonth+"-1");
      	    }
      	           // The reply is read as "year-month-..." split on '-'; only the first two parts
      	           // are used.
      	           String[] yueri2=steppedDate.split("-");

	        	// Parsing through Integer drops leading zeros, e.g. "03" becomes "3", so mMonth
	        	// keeps the unpadded form used in the SQL filter.
	        	int year = new Integer(yueri2[0]).intValue()+0;
	        	int month = new Integer(yueri2[1]).intValue()+0;

	    	mYear=new Integer(year).toString();
	    	mMonth=new Integer(month).toString();
	    	
	    	refreshTongji();
	    }
	    
	    /**
	     * Mirror of do_ib_next_ri, stepping one month or one year back before reloading.
	     */
	    public void do_ib_pre_ri(){
    	    String steppedDate;
    	    if(lastNianYue.equals("yue")){
	    		steppedDate=CommonFunction.getSpecifiedMonthBefore(mYear+"-"+mMonth+"-1");}
	    	    else{
	    	    steppedDate=CommonFunction.getSpecifiedYearBefore(mYear+"-"+mMonth+"-1");
	    	    }
	         	String[] yueri2=steppedDate.split("-");

	        	int year = new Integer(yueri2[0]).intValue()+0;
	        	int month = new Integer(yueri2[1]).intValue()+0;
   
	        	mYear=new Integer(year).toString();
	        	mMonth=new Integer(month).toString();
	    		refreshTongji();   
    	}
	    
		  @Override
		  public boolean onTouchEvent(MotionEvent event){        
		       // Touches that reach the activity itself also go to the gesture detector, so flings
		       // outside the list change the period too.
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
		    /**
		     * A horizontal move of more than 120 pixels counts as a swipe: moving the finger
		     * right, e.g. from x 100 to x 300, shows the previous period, and moving it left shows
		     * the next. The animation is chosen after the reload, so it targets whichever of the
		     * list or the empty-state layout the reload left visible.
		     */
		    @Override
		    public boolean onFling(MotionEvent e1, MotionEvent e2,
		        float velocityX, float velocityY) {
		      // 左右滑动切换到上一期或下一期
		      if (e1.getX()-e2.getX()<-120){
		        cm.showLogs("");
		        dongHuaDirection="rightToLeft";
		        cm.showLogs("dongHuaDirection::"+dongHuaDirection);
		        do_ib_pre_ri();
		        
		        if(no_export_layout.getVisibility()==View.VISIBLE){
		        no_export_layout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.loading));
		        }else{
		        	list.setAnimation(AnimationUtils.loadAnimation(context, R.anim.loading));
		        }
		        
		      }       
		      else if(e1.getX()-e2.getX()>120){
		    	  dongHuaDirection="leftToRight";
			      cm.showLogs("dongHuaDirection::"+dongHuaDirection);
		       do_ib_next_ri();
		       
		       if(no_export_layout.getVisibility()==View.VISIBLE){
			        no_export_layout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_before));
			        }else{
			        	list.setAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_before));
			        }
		        
		      }       
		      // Returns false so the fling is not reported as consumed.
		      return false;
		    }
	    
}
