/*
 * Hosts an expense-entry screen. A calculator keypad builds an amount in opNumberStart and
 * opNumberEnd, and saveMoney writes it into the savemoney table through SplashFace.dbb together
 * with the date, category, memo and payment type. countMoney and countMoneyView then read that
 * table back to show day, month and year totals and a 30-day bar chart. The same activity also
 * carries music-player handling that shares static state (songsList, songCount, playSongIndex,
 * isPlaying) with PlayerService, driven by a broadcast receiver and a phone-state listener.
 * Background threads and timers report back by posting message codes through throwMessage to
 * handlerNormal, which runs on the UI thread. onCreate must run first, because it builds
 * commonFunction, opens the database when needed and wires every button.
 */
package com.seldetia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.seldetia.service.PlayerService;
import com.seldetia.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that acts as its own listener for sensor events and IWXAPI requests. Touch input
 * reaches mGestureDetector through dispatchTouchEvent and reaches the per-view touch listeners
 * installed in onCreate and initialButtonCals.
 */
public class Player extends Activity implements OnClickListener, OnGestureListener,
        SensorEventListener,IWXAPIEventHandler
{
    /**
     * Obtained in onResume and kept so that onPause and onDestroy can unregister this activity
     * from the same manager.
     */
    SensorManager smanager;
    private List<Sensor> sensors;
    private Sensor sensor;
    /**
     * Read by toggleLinearMenus to choose between the show and hide animations, and flipped after
     * each toggle; startSpringMenuAnimations forces it to true.
     */
    private boolean areMenusShowing;
    private Animation animRotateClockwise;
    private Animation animRotateAntiClockwise;
    private ViewGroup menusWrapper;
    private View shrinkRelativeLayout;
    private View imageViewPlus;
    private LinearLayout lala;
    private RelativeLayout layoutMain;
    /**
     * Indexed by child position in showLinearMenus, so menusWrapper must have no more children
     * than this array has entries.
     */
    private int[] mainResources = {R.drawable.icon, R.drawable.icon};

    private Class<?>[] intentActivity = new Class[] { About.class, About.class };
    /**
     * Sent as the cr form part by doUpdateXiaomiPushRegid, which runs when handlerNormal receives
     * ADD_CR.
     */
    public String cr="";

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[SensorManager.DATA_X]; 
        float y = event.values[SensorManager.DATA_Y]; 
        float z = event.values[SensorManager.DATA_Z]; 
    }
     
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
     
    /**
     * Registers for the first accelerometer each time the activity comes to the front. Together
     * with onPause, this keeps sensor events flowing only while the screen is visible.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // 注册加速度传感器监听
        smanager = (SensorManager) getSystemService (SENSOR_SERVICE);
        sensors = smanager.getSensorList (Sensor.TYPE_ACCELEROMETER);
        // Requires at least one accelerometer on the device, because get(0) on the empty list
        // returned otherwise throws IndexOutOfBoundsException.
        sensor = sensors.get(0);
        smanager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        // Paired with MobclickAgent.onPause in onPause so the analytics library can measure the
        // visible session.
        MobclickAgent.onResume(this);
    }
     
    /**
     * Unregisters the accelerometer listener so no sensor events arrive while paused; onResume
     * registers it again.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        // 注销加速度传感器监听，onResume时再注册
        smanager.unregisterListener(this);
        MobclickAgent.onPause(this);
    }
	
	private static final int FLING_MIN_DISTANCE = 100 ;  
    private static final int FLING_MIN_VELOCITY =200 ;  
	/**
	 * Set in onCreate. Toasts raised from listeners and SDK callbacks use it as their context.
	 */
	public static Context staticContext;
	/**
	 * Static share texts. The two share buttons in initPopuptWindow fill them right before
	 * WXEntryActivity is started.
	 */
	public static String wx_title="";
	public static String wx_description="";
	public static String wx_text="";
	/**
	 * Loaded from commonFunction in onCreate. APP_ID must be loaded before regToWx runs, since
	 * that method registers with it.
	 */
	private static String CONSUMER_KEY ="";
	private static String REDIRECT_URL ="";
	private static String APP_ID ="";
	private IWXAPI api;
	
      /**
       * Built in registerGesture. dispatchTouchEvent feeds it every touch before normal dispatch.
       */
      GestureDetector mGestureDetector;						//手势探测器
    SpannableString msp = null;
    private Calendar calendar = null;
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog.
     */
    private static final int DATE_DIALOG = 0;
    private static final int TIME_DIALOG = 1;
    /**
     * Static so the seek branches of myBroadcastReceiver can move it. Its progress is set from
     * MediaPlayer positions, so it is measured in milliseconds.
     */
    public static SeekBar audioSeekBar=null;
    public static List<String> mMusicList=new ArrayList<String>();
    private final static String MUSIC_PATH = new String("");
	/**
	 * Restored from position.log in registerBroadcast, and set equal to playSongIndex whenever a
	 * song is started.
	 */
	public static int currentListItme=0;
	/**
	 * Row of songsList that is playing. playNextSong wraps it to 0 past the last song, and
	 * playPrevSong clamps it at 0.
	 */
	public static int playSongIndex=0;
	public static int dealingMsg=0;
	public static String receivedBroadcase="no";
	
	/**
	 * Song table with one row per song. As filled by addSongFromDb, column 0 is the name, 1 the
	 * singer, 2 the file path, 3 a dash, 4 the songId, 5 the row index, 6 ifNotLike and 7
	 * likeTimes. Case 12345 in handlerNormal reallocates it as 2000 rows of 8 columns, so rows
	 * past songCount hold nulls.
	 */
	public static String[][] songsList=null;
	/**
	 * Number of filled songsList rows. addSongFromDb and addSongFromMediaStore increment it, and
	 * case 12345 resets it before a reload.
	 */
	public static int songCount=0;
	/**
	 * Placeholder label texts. saveMoney and showMemoInputDialog compare the button text against
	 * them to tell an untouched field from real input.
	 */
	public static String C_MEMO_TIP="写点备注";
	public static String C_LEIBIE_TIP="选择类别▼";
	/**
	 * Playback state code. The seek branches accept 1 or 4, the call listener reacts to 1, and
	 * every play method sets 4.
	 */
	public static int isPlaying=0;
    public static int screenWidth=0;
    public static int screenHeight=0;
    /**
     * Set to 0 by playNextSong and playSongIndexSong, and to 1 by playPrevSong.
     */
    public static int playApresong=0;
	/**
	 * Records which of the two share buttons was pressed: py for the first, pyq for the second.
	 */
	public static String sendtoWxWhere="";	
	
	/**
	 * Created in onCreate before registerBroadcast, which already reads position.log through it;
	 * nearly every method here logs through it.
	 */
	CommonFunction commonFunction;
	TelephonyManager manager;
	MyReceiver receiver;
	/**
	 * Cancelled in stopAni inside a try, so a timer that was never created is simply ignored.
	 */
	Timer tiptimer;
	public Context context;
	
	/**
	 * Date picked with the day buttons or the date picker, kept as strings. The value "0" means
	 * nothing was picked, and countMoney then substitutes today's year, month or day.
	 */
	String selectedYear="0";
	String selectedMonth="0";
	String selectedDay="0";
	
	String[][] zuijin30=new String[30][2];
	String[][] zuijin30_tmp=new String[30][2];
	/**
	 * Maps a yyyy-MM-dd day to its expense total as a string. countMoneyView seeds 30 days with
	 * "0" and then overwrites the days that have rows.
	 */
	HashMap<String, Object> mapZuijin30=new HashMap<String, Object>();
	
	/**
	 * Text size applied to the amount display in onCreate.
	 */
	public final float numberSize1=32;
	public final float numberSizePress=26;
    public Button buttonMemoShow;
    public Button buttonDateShow;
    public Button buttonSaveMoney;
    /**
     * Payment type stored with each expense. onCreate starts it at the credit-card label, and
     * buttonExportType toggles it.
     */
    public String exportType;
    public Button buttonExportType;
    public Button buttonLeiBieShow;
    public Button buttonExportShow;
    public Button buttonCalJia;
    public Button buttonCalJian;
    public Button buttonCalCheng;
    public Button buttonCalChu;
    public Button buttonCalDengYu;
    public Button buttonCalClear;
    public Button buttonCal0;
    public Button buttonCal1;
    public Button buttonCal2;
    public Button buttonCal3;
    public Button buttonCal4;
    public Button buttonCal5;
    public Button buttonCal6;
    public Button buttonCal7;
    public Button buttonCal8;
    public Button buttonCal9;
    public Button buttonCalDian;
    Button ib_export_jinri;
    Button ib_export_jinyue;
    Button ib_export_jinnian;
    Button ib_pre_ri;
    Button ib_next_ri;
    ImageButton ib_tong_ji;
    ImageButton ib_liushui;
    ImageButton ib_shezhi;
    /**
     * Container that receives the 30-day chart view built by countMoneyView.
     */
    RelativeLayout pillars;
    
	/**
	 * Last cursor handed to saveSongIfNew, addSongFromMediaStore or addSongFromDb; each of them
	 * repositions it before reading.
	 */
	private Cursor myCur;
	private Handler myHandler;
	int lastVolume=0;
	int ci=0;

    
    /**
     * Recomputes the three header totals for the selected day: the month total, the year total and
     * the day total. Each is a SUM over savemoney filtered by the exportDateY, exportDateM and
     * exportDateD columns. Those columns are compared as quoted strings, so y, m and d must have
     * the same form, padded or not, that saveMoney stored. For example, selectedMonth "3" matches
     * only rows stored with exportDateM "3", not "03".
     */
    public void countMoney(){
    	Calendar cal=Calendar.getInstance();
    	String y=this.selectedYear;
    	String m=this.selectedMonth;
    	String d=this.selectedDay;
    	// An unset part falls back to today. With nothing selected on 5 March 2024, the queries
    	// use "2024", "3" and "5".
    	if(y.equals("0"))
    		y=new Integer(cal.get(Calendar.YEAR)).toString();
    	if(m.equals("0"))
    		m=new Integer((cal.get(Calendar.MONTH))+1).toString();
    	if(d.equals("0"))
    		d=new Integer(cal.get(Calendar.DATE)).toString();
    	commonFunction.showLogs("Calendar.DATE-"+d);
    	
         // These three labels receive the day, month and year totals, each followed by the
         // currency character.
         ib_export_jinri=(Button)findViewById(R.id.ib_export_jinri);
         ib_export_jinnian=(Button)findViewById(R.id.ib_export_jinnian);
         ib_export_jinyue=(Button)findViewById(R.id.ib_export_jinyue);
                 
         // The month total is filtered by year and month only.
         String sql="select  sum(exportmoney) as m from savemoney "+
        		 "  where (exportDateY=\""+y+"\") and (exportDateM=\""+m+"\") "+
        		 " order by exportDateY desc";
         commonFunction.showLogs(sql);
 		 // SplashFace.dbb must already be open; onCreate opens it when SplashFace has left it
 		 // null.
 		 Cursor cursor = SplashFace.dbb.rawQuery(sql, null);
         String sum="0";
 		try{
         // An aggregate without GROUP BY yields exactly one row, so moveToFirst lands on it even
         // when no expense matches.
         cursor.moveToFirst();
         sum=CommonFunction.formatDouble(cursor.getDouble(0));
 		}catch(Exception ex)
 		{
 			
 		}
         commonFunction.showLogs(sum);
         ib_export_jinyue.setText(sum+"元");
         cursor.close();
         
         
         // The same aggregate without the month filter gives the year total.
         sql="select  sum(exportmoney) as m from savemoney "+
        		 "  where (exportDateY=\""+y+"\")  "+
        		 " order by exportDateY desc";
         cursor = SplashFace.dbb.rawQuery(sql, null);
 		try{          
 			cursor.moveToFirst();
 			sum=CommonFunction.formatDouble(cursor.getDouble(0));
 		}catch(Exception ex)
 		{
 			// Reset here because sum still holds the month total from the previous query.
 			sum="0";
 		}
         commonFunction.showLogs(sum);
         ib_export_jinnian.setText(sum+"元");
         cursor.close();
         
         // The day total adds the exportDateD filter to the month query.
         sql="select  sum(exportmoney) as m from savemoney "+
        		 "  where (exportDateY=\""+y+"\") and (exportDateM=\""+m+"\") and (exportDateD=\""+d+"\")  "+
        		 " order by exportDateY desc";
         commonFunction.showLogs(sql);
 		 cursor = SplashFace.dbb.rawQuery(sql, null);
         // Cleared so a failed read shows 0 rather than the year total.
         sum="0";
 		try{
 			cursor.moveToFirst();
 			sum=CommonFunction.formatDouble(cursor.getDouble(0));
 		}catch(Exception ex)
 		{
 			
 		}
 		
         commonFunction.showLogs(sum);
         ib_export_jinri.setText(sum+"元");
         cursor.close();

    }
    

    /**
     * Builds the 30-day bar chart. It pads today to yyyy-MM-dd, applies
     * CommonFunction.getSpecifiedDayBefore once to get the newest chart day, and seeds mapZuijin30
     * with "0" for that day and the 29 keys produced by repeated steps. It then fills in per-day
     * sums from savemoney and scales each day against the largest sum. The resulting list, newest
     * day first, goes to a TongJiTuViewShu that is added to rlayout_tongji.
     */
    public void countMoneyView(){
    	Calendar cal=Calendar.getInstance();
    	String y=  new Integer(cal.get(Calendar.YEAR)).toString();
    	String m=  new Integer((cal.get(Calendar.MONTH))+1).toString();
    	String d=  new Integer(cal.get(Calendar.DATE)).toString();

    	String ed="";
    	// Pads month and day to two digits so the key matches the exportDate format. For example,
    	// year 2024, month 3 and day 7 become 2024-03-07.
    	if(m.length()<=1)
    		ed=y+"-0"+m;
    	else
    		ed=y+"-"+m;
    	
        if(d.length()<=1)
    		ed=ed+"-0"+d;
    	else
    		ed=ed+"-"+d;
    	ed=CommonFunction.getSpecifiedDayBefore(ed);
        String d1=ed;
        // Seeds every chart day with "0" so days without spending still get an entry and a
        // zero-width bar.
        for(int i=0;i<30;i++)
        {
        	mapZuijin30.put(d1, "0");
        	commonFunction.showLogs("mapZuijin30:"+mapZuijin30.get(d1));
        	commonFunction.showLogs("d1--:"+d1);
        	d1=CommonFunction.getSpecifiedDayBefore(d1);
        }

    	d1=ed;
    	float biggestExport=0;
         // date(exportDate,'+30 day') > ed keeps rows whose date plus 30 days falls after ed. With
         // ed 2024-03-06, a row on 2024-02-06 (plus 30 days is 2024-03-07) is kept, while a row on
         // 2024-02-05 (plus 30 days is 2024-03-06) is not. Grouping by exportDate gives one sum
         // per day.
         String sql="SELECT  sum(exportMoney) as e, exportDate "+ 
        		    "FROM savemoney "+
        		    "where date(exportDate ,'+30 day') >'"+ ed+"' "+
        		    "group by exportDate order by exportDate desc";//按照日期排
         commonFunction.showLogs("ss"+sql);
         commonFunction.showLogs("mapZuijin30.count-----"+mapZuijin30.size());
         commonFunction.showLogs(sql);
		 Cursor cursor = SplashFace.dbb.rawQuery(sql, null);
		 cursor.moveToFirst();

         for (int i = 0; i < cursor.getCount(); i++) {
        	 
        	 // Tracks the largest daily sum returned by the query, which becomes the full-width
        	 // bar.
        	 if(biggestExport<new Float(CommonFunction.formatDouble(cursor.getDouble(0))))
        		biggestExport=new Float(CommonFunction.formatDouble(cursor.getDouble(0)));
        	 String sum="0";
         		try{
         			sum=CommonFunction.formatDouble(cursor.getDouble(0));
         		}catch(Exception ex)
         		{
         			
         		}
        	  commonFunction.showLogs("ccc:"+sum);
        	  commonFunction.showLogs("ddd:"+cursor.getString(1));
        	  // The exportDate text is used as the map key, so it only replaces a seeded day when
        	  // stored in the padded form. The one-time update in onCreate rewrites older rows
        	  // into that form.
        	  mapZuijin30.put(cursor.getString(1), sum);
              cursor.moveToNext();
         }
         cursor.close();
         
       	// The second loop reads only the 30 seeded keys, walking back from ed again.
       	List<TongJiScore> listT = new ArrayList<TongJiScore>();

          for (int i=0;i<30;i++) {
        	commonFunction.showLogs("mapZuijin30.count"+mapZuijin30.size());
         	commonFunction.showLogs("mapZuijin30.x"+mapZuijin30.get(d1));
         	float drawWidthRate=0;
         	
         	// When there is no spending at all, every bar gets rate 0 and the division is skipped.
         	if(biggestExport==0)
         		drawWidthRate=0;
         	else
         		drawWidthRate=new Float(mapZuijin30.get(d1).toString())/biggestExport;
       	    commonFunction.showLogs("drawWidthRate:"+drawWidthRate);
         	// Any nonzero day gets at least 10% width so small amounts stay visible. With daily
         	// sums 5 and 200, the rates are 0.025, raised to 0.1, and 1.0.
         	if(drawWidthRate>0&&drawWidthRate<0.1)
         		drawWidthRate=0.1f;
         	if(drawWidthRate==0)
         		drawWidthRate=0.0f;
         	// Each entry carries its date, its width ratio in the range 0 to 1, and the unscaled
         	// sum as text for display.
         	TongJiScore s=new TongJiScore();
         	s.date=d1;
         	s.score=drawWidthRate;
         	s.realValue=mapZuijin30.get(d1).toString();
         	
         	 listT.add(s);
         	d1=CommonFunction.getSpecifiedDayBefore(d1);
          }

        	// A new chart view is added on every call; countMoneyView runs only from onCreate.
        	pillars = (RelativeLayout)findViewById(R.id.rlayout_tongji);
        	pillars.addView(new TongJiTuViewShu(this, listT));
    }
    


	
	/**
	 * Creates the IWXAPI with APP_ID, registers that id, and lets the SDK inspect the launching
	 * intent. When that intent carries an SDK request or response, the SDK calls onReq or onResp
	 * on this activity.
	 */
	private void regToWx(){
		api = WXAPIFactory.createWXAPI(this, Player.APP_ID, true);
		api.registerApp(Player.APP_ID);
		
		api.handleIntent(this.getIntent(), this);
	}

    /**
     * Handles requests from the messaging app. A get-message request only shows a toast, a
     * show-message request is unpacked by goToShowMsg, and other types are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
        case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX: // 微信请求获取消息
        	System.out.println("message from wx");
        	commonFunction.showToast("message from wx", staticContext, "long");
            break;
        case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX: // 微信请求展示消息
            goToShowMsg((ShowMessageFromWX.Req) req);
            break;
        default:
            break;
        }
    }

    /**
     * Any SDK response just shows a long toast.
     */
    @Override
    public void onResp(BaseResp arg0) {
		Toast.makeText(this, "haaaaihi", Toast.LENGTH_LONG).show();
	}
	/**
	 * Casts the message's mediaObject to WXAppExtendObject, so a show request carrying another
	 * media type throws ClassCastException. The description is shown as a long toast and printed.
	 */
	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;       
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
        
    
        StringBuffer msg = new StringBuffer(); // 组织一个待显示的消息内容
        msg.append("description: ");
        msg.append(wxMsg.description);
        msg.append("\n");
        msg.append("extInfo: ");
        msg.append(obj.extInfo);
        msg.append("\n");
        msg.append("filePath: ");
        msg.append(obj.filePath);
        
        commonFunction.showToast("description:"+wxMsg.description, staticContext, "long");
        System.out.println("description:"+wxMsg.description);
    }
    
	/**
	 * Marks the menu as showing and runs a 300 ms enlarge animation on the tapped view.
	 */
	private void startSpringMenuAnimations(View view) 
    {
        areMenusShowing = true;
        Animation shrinkOut1;
        Animation growOut;

        shrinkOut1 = new ShrinkAnimationOut(300);
        growOut = new EnlargeAnimationOut(300);


        shrinkOut1.setInterpolator(new AnticipateInterpolator(2.0f));

        shrinkOut1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            	lovesongnot.clearAnimation();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(growOut);
    }
    
    /**
     * Loads the two rotation animations toggleLinearMenus plays, and gives each child of
     * menusWrapper a SpringMenuLauncher holding its index's entry from mainResources. menusWrapper
     * and shrinkRelativeLayout must be set before this runs, since both are dereferenced.
     */
    private void showLinearMenus()
    {

        animRotateClockwise = AnimationUtils.loadAnimation(this, R.anim.rotate_clockwise);
        animRotateAntiClockwise = AnimationUtils.loadAnimation(this, R.anim.rotate_anticlockwise);
        
        for (int i = 0; i < menusWrapper.getChildCount(); i++) 
        {
        	menusWrapper.getChildAt(i).setOnClickListener(new SpringMenuLauncher(null, mainResources[i]));
        }

    	 // Tapping the shrink layout toggles the menu between shown and hidden.
    	 shrinkRelativeLayout.setOnClickListener(new View.OnClickListener() {
    	 	@Override
    		public void onClick(View v) {
                toggleLinearMenus();
    	 	}
    	 });
        
        for (int i = 0; i < menusWrapper.getChildCount(); i++) 
        {
        	menusWrapper.getChildAt(i).setOnClickListener(new SpringMenuLauncher(null, mainResources[i]));
        }
    }
    
    
    /**
     * shows/hides the menu wrapper
     */
    private void toggleLinearMenus()
    {
        int[] size = DeviceUtility.getScreenSize(this);

        if(!areMenusShowing)
        {
            SpringAnimation.startAnimations(menusWrapper, ZoomAnimation.Direction.SHOW, size);
            imageViewPlus.startAnimation(animRotateClockwise);
        }
        else
        {
            SpringAnimation.startAnimations(menusWrapper, ZoomAnimation.Direction.HIDE, size);
            imageViewPlus.startAnimation(animRotateAntiClockwise);
        }

        // Flipped after the animation starts, so the next call plays the opposite direction.
        areMenusShowing = !areMenusShowing;
    }
    
    
	/**
	 * Click listener for a menu child. It plays the enlarge animation on the clicked view and
	 * shows a toast saying that no song is playing.
	 */
	private class SpringMenuLauncher implements OnClickListener 
    {
        private final Class<?> cls;
        private int resource;
        private SpringMenuLauncher(Class<?> cls, int resource) 
        {
        	this.cls = cls;
        	this.resource = resource;
        }
        
        @Override
        public void onClick(View v) 
        {
        	startSpringMenuAnimations(v);
        	   commonFunction.showToast("当前没有正在播放歌曲哦", staticContext, "LONG");
        }
    }

	/**
	 * Shows the share popup centred over ll_find. getPopupWindow builds a new window only when the
	 * field is null; otherwise it dismisses the existing one and keeps it, so the same instance is
	 * shown again.
	 */
	public void showPopupWindow (View v)
	{
		getPopupWindow();
		popupWindow.showAtLocation((View) findViewById(R.id.ll_find), Gravity.CENTER, 0, 0);
	}
	
	protected void initPopuptWindow ()
	{
		View popupWindow_view = getLayoutInflater().inflate(R.layout.popup_window_view, null, false);
		int[] size = DeviceUtility.getScreenSize(this);
		commonFunction.showLogs(size[0]);
		// Sized to the full screen and focusable (the last argument is true), so it holds input
		// focus until dismissed.
		popupWindow = new PopupWindow(popupWindow_view, size[0], size[1], true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		
		// A touch on the popup's root view dismisses it and clears the field, so the next
		// showPopupWindow inflates a fresh one. Returning false leaves the event unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
		
		Button shareToWeixin = (Button)popupWindow_view.findViewById(R.id.share_to_weixin);
		Button shareToWeixinpyq = (Button)popupWindow_view.findViewById(R.id.share_to_weixinpyq);
		Button shareToWeibo = (Button)popupWindow_view.findViewById(R.id.share_to_weibo);
		Button dislike = (Button)popupWindow_view.findViewById(R.id.dislike);		
		Button refresh_sdcard = (Button)popupWindow_view.findViewById(R.id.refresh_sdcard);		
		// Marks a scan as in progress through foundMsg and posts SHOW_TIP_REFRESH_SDCARD, which
		// starts media scans and a reload two seconds later.
		refresh_sdcard.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commonFunction.showLogs(foundMsg);
				foundMsg="正在搜索音乐,请稍等...";
				throwMessage("handlerNormal",Player.SHOW_TIP_REFRESH_SDCARD);
				popupWindow.dismiss();
				return;
			}
		});
		// Dismisses the popup and returns early when no singer or song name can be read. Otherwise
		// it only probes with Class.forName whether the SSO handler class is on the classpath and
		// logs the result.
		shareToWeibo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				try
				{
				if(getCurrentPlaySongSinger().equals(null)||getCurrentPlaySongSinger().equals("")||getCurrentPlaySongName().equals(null)||getCurrentPlaySongName().equals(""))
				{
		        	   commonFunction.showToast("当前没有正在播放歌曲哦", staticContext, "LONG");
		        	   return;
				}
				}catch(Exception ex){
					ex.printStackTrace();
					return;
					
				}
				 try {
					 Class.forName("com.weibo.sdk.android.sso.SsoHandler");
					 commonFunction.showLogs("com.weibo...sso.ssohandler "+" found");
			        } catch (ClassNotFoundException e) {
			            e.printStackTrace();
			            commonFunction.showLogs("com.weibo...sso.ssohandler "+" not found");
			            
			        }
			}
		});
		// Requires a current singer and song name. getCurrentPlaySongSinger and
		// getCurrentPlaySongName return null when the playing row's entry is null, and this check
		// turns that into the no-song toast.
		shareToWeixin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				try
				{
				if(getCurrentPlaySongSinger()==null||getCurrentPlaySongSinger().equals("")||getCurrentPlaySongName()==null||getCurrentPlaySongName().equals(""))
				{
		        	   commonFunction.showToast("当前没有正在播放歌曲哦", staticContext, "LONG");
		        	   return;
				}
				}catch(Exception ex){
					return;
					
				}
				
				// Fills the static share texts with singer and song, marks the target as py, and
				// starts WXEntryActivity with the extra send=now.
				Player.wx_title="IdeaPlayer";
				Player.wx_text="我正在听-"+getCurrentPlaySongSinger()+"的《"+getCurrentPlaySongName()+"》，推荐给你听听哟[IdeaPlayer-我们爱音乐!我们爱生活!]";
				Player.wx_description="我正在听-"+getCurrentPlaySongSinger()+"的《"+getCurrentPlaySongName()+"》，推荐给你听听哟[IdeaPlayer-我们爱音乐!我们爱生活!]";
				Player.sendtoWxWhere="py";
		        Intent intent=new Intent().setClass(Player.this,WXEntryActivity.class);
		        Bundle bundle=new Bundle();
		        bundle.putString("send", "now");
		        intent.putExtras(bundle);
		        startActivity(intent);
				return;
				
			}
		});
		
		// Same flow as the previous share button, except for the wording of the text and
		// sendtoWxWhere set to pyq.
		shareToWeixinpyq.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				try
				{
				if(getCurrentPlaySongSinger()==null||getCurrentPlaySongSinger().equals("")||getCurrentPlaySongName()==null||getCurrentPlaySongName().equals(""))
				{
		        	   commonFunction.showToast("当前没有正在播放歌曲哦", staticContext, "LONG");
		        	   return;
				}
				}catch(Exception ex){
					return;
					
				}
				
				Player.wx_title="IdeaPlayer";
				Player.wx_text="我正在听-"+getCurrentPlaySongSinger()+"的《"+getCurrentPlaySongName()+"》，推荐给大家听听哟[IdeaPlayer-我们爱音乐!我们爱生活!]";
				Player.wx_description="我正在听-"+getCurrentPlaySongSinger()+"的《"+getCurrentPlaySongName()+"》，推荐给大家听听哟 [IdeaPlayer-我们爱音乐!我们爱生活!]";
				Player.sendtoWxWhere="pyq";
		        Intent intent=new Intent().setClass(Player.this,WXEntryActivity.class);
		        Bundle bundle=new Bundle();
		        bundle.putString("send", "now");
		        intent.putExtras(bundle);
		        startActivity(intent);
				return;
			}
		});
		
		// Marks the playing song as disliked through updateMusicDB, using
		// songsList[playSongIndex][4] as the songId. A loaded row must exist at playSongIndex, or
		// the array read throws.
		dislike.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateMusicDB(songsList[playSongIndex][4],"dontlovesong");
				popupWindow.dismiss();
				
				commonFunction.showToast("好的,下次这首歌会帮你跳过", staticContext, "LONG");
				
				return;
			}
		});
	}
	
    /**
     * Share popup, built lazily by initPopuptWindow and cleared when a touch on its root dismisses
     * it.
     */
    private PopupWindow popupWindow;
    
	/**
	 * Only builds a window when none exists. The caller then shows whichever instance the field
	 * holds.
	 */
	private void getPopupWindow ()
	{
		if (popupWindow != null)
			popupWindow.dismiss();
		else
			initPopuptWindow();
	}
	
	
    /**
     * Returns result code 989 with an empty liushui extra to the caller and finishes with the exit
     * animation. The Back key and the saved dialog's OK button both end here.
     */
    private void closeAdd() {
    	Intent aintent = new Intent(this, AddNewSave.class);
   		aintent.putExtra("liushui","");
   		setResult(989, aintent);
   		this.finish();
   		this.overridePendingTransition(R.anim.main_exit,R.anim.main_exit2); 
    }
    
    /**
     * Back is consumed and closes the screen through closeAdd; every other key goes to the default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {
        boolean handled=false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	closeAdd();
           handled=true;
        }else{
        	handled=super.onKeyDown(keyCode, event);
        }
        return handled;
    }
	
    /**
     * Updates one songs row by songId. lovesong sets ifNotLike to 2 and adds one to likeTimes;
     * dontlovesong sets ifNotLike to 1. The same flag is written to songsList[playSongIndex][6],
     * so the id passed in must belong to the playing song. Any other action leaves sql empty.
     */
    public void updateMusicDB(String songDbId,String action)
    {
        commonFunction.showLogs("dt");
       String sql="";
       if(action.equals("lovesong"))
    	 {
    	    sql="update songs set ifNotLike=2,likeTimes=likeTimes+1 where songId="+songDbId;
    		songsList[playSongIndex][6]="2";
    	 }
       else if(action.equals("dontlovesong"))
    	 {
      		sql="update songs set ifNotLike=1 where songId="+songDbId;
      		songsList[playSongIndex][6]="1";
    	 }
     	
     	try{
     	SplashFace.dbb.execSQL(sql);
     	}catch(Exception ex)
     	{
     		commonFunction.showLogs("update liketimes error");
     	}
    }


    
    
    
    /**
     * Inserts a songs row for cursor row pi when no row with that songId exists yet. The cursor
     * columns read are 0 title, 1 duration, 2 artist, 3 id and 5 file path. Titles or artists
     * equal to <unknown> are replaced by placeholder labels. Every call ends by posting
     * HIDE_TIP_REFRESH_SDCARD, which clears foundMsg.
     */
    public void saveSongIfNew(int position,Cursor cur,int pi) {
		  myCur = cur;
		  myCur.moveToPosition(pi); 
		  commonFunction.showLogs("myCur.getString(3)"+myCur.getString(3));
		  String sql="select id,songName,songSinger,songZhuanji,listenDate,likeTimes,ifNotLike,songDuration,songFileDir,songId  from songs where songId="+myCur.getString(3)+
      		   " order by id desc";
      		   Cursor cursor = SplashFace.dbb.rawQuery(sql, null);
      			commonFunction.showLogs(sql);
      		   // A count of zero means the songId is not stored yet, so the map is built and
      		   // inserted.
      		   if(cursor.getCount()<=0)
      		   {
        			cursor.moveToFirst();
        			commonFunction.showLogs(myCur.getString(0));
        			Map playInfoMap=new HashMap();
        			playInfoMap.clear();
                	if(!myCur.getString(0).toString().equals("<unknown>")&&!myCur.getString(0).toString().equals(null))
                		 playInfoMap.put("songName", myCur.getString(0));
                	else
                		 playInfoMap.put("songName", "[未知歌曲名]");
                	if(!myCur.getString(2).toString().equals("<unknown>")&&!myCur.getString(2).toString().equals(null))
                		 playInfoMap.put("songSinger", myCur.getString(2));
                	else
                		 playInfoMap.put("songSinger", "[未知演唱者]");
                		 
                	 
     	        	// A duration that new Integer cannot parse leaves 0, after printing the stack
     	        	// trace.
     	        	int duration=0;
     		   		try
     		   		{
     		   		 duration+=new Integer(myCur.getString(1).toString());
     		   		}catch(Exception ex)
     		   		{
     		   			ex.printStackTrace();
     		   		}
                  
     		   		playInfoMap.put("songFileDir", myCur.getString(5));
                 	playInfoMap.put("songId", myCur.getString(3));
     		        playInfoMap.put("songZhuanji", "");
     		        playInfoMap.put("likeTimes", "0");
                    playInfoMap.put("ifNotLike", "0");

     		        try
     	        	{
                    playInfoMap.put("songDuration", new Integer(duration).toString());
     	        	}catch(Exception ex)
     	        	{
     	        		ex.printStackTrace();
     	        	}
     			    try {
     			    	// insertInfo receives the column map and the open database; failures are
     			    	// printed and the song is not stored.
     			    	SplashFace.db.insertInfo(playInfoMap,SplashFace.dbb);
     			    }
     			     catch (Exception e) {
     			    	 e.printStackTrace();
     			     } 
                   
        			
      		   }
      		   cursor.close();
    	throwMessage("handlerNormal", Player.HIDE_TIP_REFRESH_SDCARD);

    }
	
    /**
     * Inserts cursor row pi into the songs table and also fills songsList[position], incrementing
     * songCount. It returns without changes when the file at column 5 does not exist or its path
     * does not end in .mp3.
     */
    public void addSongFromMediaStore(int position,Cursor cur,int pi) {
		  myCur = cur;
		  myCur.moveToPosition(pi); 
    	  if(!CommonFunction.isFileExist(myCur.getString(5)))
    		  return;

    	  String str=myCur.getString(5);
    	  // Splitting on ".mp3" and cutting off the length of the last piece leaves ".mp3" for a
    	  // path with one trailing extension. For example, /sd/a.mp3 splits to [/sd/a], and
    	  // substring(5) is .mp3. For /sd/a.wav, the single piece is the whole path and the
    	  // remainder is empty.
    	  String[] spStr=str.split("\\.mp3");
    	  String str1=str.substring(spStr[spStr.length-1].length());
    	  if(str1.equals(".mp3"))
    	  {
    		  Map playInfoMap=new HashMap();
    		  playInfoMap.clear();
    		  Calendar cal=Calendar.getInstance();
    		  SimpleDateFormat format=new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
    		  Date now  =new Date();
    		  String s="于"+format.format(now);
    		  String y=  new Integer(cal.get(Calendar.YEAR)).toString();
    		  String m=  new Integer((cal.get(Calendar.MONTH))+1).toString();
    		  String d=  new Integer(cal.get(Calendar.DATE)).toString();
    		  String h=  new Integer(cal.get(Calendar.HOUR_OF_DAY)).toString();
    		  String mi=  new Integer(cal.get(Calendar.MINUTE)).toString();
    		  String sec=  new Integer(cal.get(Calendar.SECOND)).toString();
    		    
    		 
                	if(!myCur.getString(0).toString().equals("<unknown>")&&!myCur.getString(0).toString().equals(null))
                		{
                		 playInfoMap.put("songName", myCur.getString(0));
                		 songsList[position][0]=myCur.getString(0);
                		}
                	else
                		{
                		 playInfoMap.put("songName", "[未知歌曲名]");
                		 songsList[position][0]="[未知歌曲名]";
                		}
                	if(!myCur.getString(2).toString().equals("<unknown>")&&!myCur.getString(2).toString().equals(null))
                		{
                		 playInfoMap.put("songSinger", myCur.getString(2));
                		 songsList[position][1]=myCur.getString(2);
                		}
                	else
                		{
                		 playInfoMap.put("songSinger", "[未知演唱者]");
                		 songsList[position][1]="[未知演唱者]";
                		}
     	        	int duration=0;
     		   		try
     		   		{
     		   		 duration+=new Integer(myCur.getString(1).toString());
     		   		}catch(Exception ex)
     		   		{
     		   			ex.printStackTrace();
     		   		}
                  
     		   		playInfoMap.put("songFileDir", myCur.getString(5));
                 	playInfoMap.put("songId", myCur.getString(3));
     		        playInfoMap.put("songZhuanji", "");
     		        playInfoMap.put("likeTimes", "0");
                    playInfoMap.put("ifNotLike", "0");
                    playInfoMap.put("songIndex", new Integer(position).toString());

     		        try
     	        	{
                    playInfoMap.put("songDuration", new Integer(duration).toString());
     	        	}catch(Exception ex)
     	        	{
     	        		ex.printStackTrace();
     	        	}
     			    try {
     			    	SplashFace.db.insertInfo(playInfoMap,SplashFace.dbb);
     			    }
     			     catch (Exception e) {
     			    	 e.printStackTrace();
     			     } 
                
              // Columns 2 to 7 use the same layout as addSongFromDb, with ifNotLike and likeTimes
              // starting at 0.
              songsList[position][2]=myCur.getString(5);
              songsList[position][3]="-";
              songsList[position][4]=myCur.getString(3);
              songsList[position][5]=new Integer(position).toString();
              songsList[position][6]="0";
              songsList[position][7]="0";
              // position is chosen by the caller, so songCount matches the filled rows only when
              // callers pass consecutive positions starting at songCount.
              songCount++;
              commonFunction.showLogs(songsList[position][0]+"---"+songsList[position][1]+"---"+songsList[position][2]);

    	  }

    }
    
    /** 
     * 手势探测注册
     */
    public void registerGesture() {
        // MyGestureListener receives this activity. Setting findMusic to endFindMusic opens the
        // gate that myBroadcastReceiver checks before acting on any message.
        mGestureDetector = new GestureDetector(this, new MyGestureListener(this));
		findMusic="endFindMusic";//防止单击、长按等事件和滑动手势冲突
    };
    /** 注册广播  */
    public void registerBroadcast() {
       // Registers myBroadcastReceiver for MY_BROADCAST1 and a MyPhoneStateListener for call-state
       // changes, then restores the last list position.
       IntentFilter filter = new IntentFilter();  
       filter.addAction("android.intent.action.MY_BROADCAST1");  
       registerReceiver(myBroadcastReceiver, filter);  
       manager =(TelephonyManager) this
               .getSystemService(Context.TELEPHONY_SERVICE); //获取电话通讯服务
       manager.listen(new MyPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);//创建一个监听对象，监听电话状态改变事件
       try{
        // The position is read from position.log under the app base dir and trimmed of whitespace.
        // A missing, empty or non-numeric file makes the parse throw, giving 0.
        currentListItme=new Integer(readFileData(commonFunction.getAppBaseDir()+"position.log").trim());
       }catch(Exception ex)
       {
    	   currentListItme=0;
       }
       playSongIndex=currentListItme;

    };
    
    /**
     * Receiver for outgoing-call intents; it clears incomingFlag and reads the dialled number from
     * the extras.
     */
    private BroadcastReceiver phoneStatReceiver = new BroadcastReceiver() {
        private boolean incomingFlag = false; 
        private String incoming_number=null;
        @Override
        public void onReceive(Context context, Intent intent) { 
            if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {  //如果是去电
                incomingFlag = false;
                String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            }
        }
    };
    
   /**
    * Pauses PlayerService.mMediaPlayer when the phone rings or a call is picked up, and resumes it
    * when the line goes idle. Both happen only when isPlaying is 1, and each posts the matching
    * play-time code to handlerNormal.
    */
   class MyPhoneStateListener extends PhoneStateListener {  
              @Override  
               public void onCallStateChanged(int state, String incomingNumber) {  
              switch (state) {  
              case TelephonyManager.CALL_STATE_IDLE: //无活动状态
                   if(isPlaying==1)
                  {
                	  PlayerService.mMediaPlayer.start();
                	  throwMessage("handlerNormal",START_SUM_PLAY_TIME_UMENG_EVENT);
                  }
                	  
                  break;  
              case TelephonyManager.CALL_STATE_OFFHOOK: //接话状态
            	  if(isPlaying==1)
                  {
                	  PlayerService.mMediaPlayer.pause();
                	  throwMessage("handlerNormal",STOP_SUM_PLAY_TIME_UMENG_EVENT);
                  }
                  break;  
              case TelephonyManager.CALL_STATE_RINGING: //响铃状态
            	  if(isPlaying==1)
                  {
                	  PlayerService.mMediaPlayer.pause();
                	  throwMessage("handlerNormal",STOP_SUM_PLAY_TIME_UMENG_EVENT);
                  }
                  break;  
              default:  
                 break;  
              }  
              super.onCallStateChanged(state, incomingNumber);  
           }  
        }
    
    /**
     * Non-empty while a media scan is in progress. The options item 19999 checks it before
     * starting another scan, and HIDE_TIP_REFRESH_SDCARD and message 12345 clear it.
     */
    public String foundMsg="";
    /**
     * Gate for myBroadcastReceiver, which acts on messages only while this holds endFindMusic.
     * registerGesture, getSongListFromDB and ServerThread set that value.
     */
    public String findMusic="";
    /**
     * Worker thread that posts GET_SONG_LIST_NOW unless action is showfullscreen. When no songs
     * are loaded, it also opens the receiver gate.
     */
    public class ServerThread extends Thread {
    	private int delay=0;
    	private String action="";
        public ServerThread(int delay,final String action) {
            this.delay=delay;
            this.action=action;
        }
        
        public void run() {
        	if(!action.equals("showfullscreen"))
        		{
            throwMessage("handlerNormal",GET_SONG_LIST_NOW);

        		}
        	if(songCount<=0)
        	   {
        	      findMusic="endFindMusic";//防止和滑动手势事件冲突
        	   }

        }
        
    }
    
    /**
     * Dispatches on the msg extra of MY_BROADCAST1 intents. left and playnext advance to the next
     * song, right goes back, playSongIndex plays the current index, and flingdown and flingup open
     * About and SongList. fast_forward and rewind_down seek by 5 seconds. Every intent must carry
     * extras with msg, since getExtras().get is called without a null check.
     */
    private BroadcastReceiver myBroadcastReceiver=new BroadcastReceiver(){  
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	// Messages that arrive before the gate is open are dropped.
        	if(!findMusic.equals("endFindMusic"))
        		return;
        	commonFunction.showLogs(intent.getExtras().get("msg"));
        	commonFunction.showLogs(intent.getExtras().get("msg"));
        	commonFunction.showLogs(intent.getExtras().get("msg"));
        	commonFunction.showLogs(intent.getExtras().get("msg"));
        	
            if(intent.getExtras().get("msg").equals("left"))
            {
            	// Errors while switching songs are swallowed so a bad row cannot end the receiver
            	// with an exception.
            	dealingMsg=1;
            	try{
            	  playNextSong();
            	}catch(Exception ex){
            		
            	}
            }
            else if(intent.getExtras().get("msg").equals("updatePlayingSongInfo"))
            {   
            	showTips_();
            }else if(intent.getExtras().get("msg").equals("showTipsD"))
            {   
            }else if(intent.getExtras().get("msg").equals("singleClick"))
            { 
            	    if(findMusic.equals("down"))
                    {
            	    	commonFunction.showLogs("singleClick");
                    }
            }else if(intent.getExtras().get("msg").equals("playSongIndex"))
            { 
            	dealingMsg=1;
            	commonFunction.showLogs("playSongIndex");
            	playSongIndexSong();
            }
            else if(intent.getExtras().get("msg").equals("right"))
            {
            	dealingMsg=1;
            	try{
                  playPrevSong();
            	}catch(Exception ex){
            		
            	}
            }else if(intent.getExtras().get("msg").equals("playnext"))
            {
            	dealingMsg=1;
            	try{
                  playNextSong();
            	}catch(Exception ex){
            		
            	}
            }else if(intent.getExtras().get("msg").equals("flingdown"))
            {                
            	// Both fling branches open another screen with request code 0 and their own
            	// transition animations.
            	dealingMsg=1;
           	     Intent intentl = new Intent();
    	         intentl.setClass(Player.this, About.class);
    	         startActivityForResult(intentl,0);  
    	         overridePendingTransition(R.anim.night_mode_2,R.anim.night_mode_5);

            }
            else if(intent.getExtras().get("msg").equals("flingup"))
            {  
            	dealingMsg=1;
           	    Intent intentl = new Intent();
	            intentl.setClass(Player.this, SongList.class);
	            startActivityForResult(intentl,0);           	  
	            overridePendingTransition(R.anim.open_1,R.anim.open_4);
            }else if(intent.getExtras().get("msg").equals("LongClickTop"))
            {
            	dealingMsg=1;
            	showTips("SongName",8000);
            }
            else if(intent.getExtras().get("msg").equals("LongClickLeftSide"))
            	{ 
            	
            	}else if(intent.getExtras().get("msg").equals("LongClickRightSide"))
            	{ 
            	
            	}else if(intent.getExtras().get("msg").equals("fast_forward"))
            	{ 
            		// Acts only when isPlaying is 1 or 4, and adds FF_STEP to the current
            		// position.
            		if(isPlaying==1||isPlaying==4)
            		{
                       int position=PlayerService.mMediaPlayer.getCurrentPosition();
                       position+=FF_STEP;
                       // A jump that would land in the last FF_STEP of the track starts the next
                       // song instead. With a 180000 ms track, 170000 seeks to 175000, but 171000
                       // gives 176000 > 175000 and the next song starts.
                       if(position>(PlayerService.mMediaPlayer.getDuration()-FF_STEP)) {
                    	   try
                    	   {
                    		   playNextSong();
                    	   }
                    	   catch(Exception ex)
                    	   {}
                       }
                       else
                       {
                          audioSeekBar.setProgress(position);
                          PlayerService.mMediaPlayer.seekTo(position);
                       }
                      showTips("ff",3000);
            		}
                     else
                       showTips("stoping",3000);

            	}else if(intent.getExtras().get("msg").equals("rewind_down"))
            	{ 
            		// Subtracts RD_STEP and clamps at 0, so a position of 3000 becomes 0. The seek
            		// bar and the player are moved together.
            		if(isPlaying==1||isPlaying==4)
            		{
                        int position=PlayerService.mMediaPlayer.getCurrentPosition();
                        position-=RD_STEP;
                        if(position<=0) position=0;
                         audioSeekBar.setProgress(position);
                         PlayerService.mMediaPlayer.seekTo(position);
                         showTips("rd",3000);
            		}
            		else
            		   showTips("stoping",3000);
                    	
            	}

        }  
    };   
    
    /**
     * Shows "name - singer" for the playing song in tiptextview and makes the lna layout visible.
     * When the name contains "[" after its first character, the bracketed part is cut out; the
     * singer gets the same treatment and the "]" characters are then removed. For example,
     * Song[abc]x by Sing[q]y shows Songx - Singy.
     */
    public void showTips_()
    {
    	try{
        // Nothing is shown when the name is the text "null". A null entry makes equals throw, and
        // the outer catch also ends the method silently.
        if(songsList[playSongIndex][0].equals("null")||songsList[playSongIndex][0].equals(null))
              return;
    	
        TextView tipView=(TextView)findViewById(R.id.tiptextview);
        try{
        	String name=songsList[playSongIndex][0];
        	String text;
        	// indexOf("[") > 0 skips names that start with "[", which are shown whole.
        	if(name.indexOf("[")>0)
        	{
        		  String rest=name;
        		  try{
        		    name=name.substring(0, name.indexOf("["));
        		    rest=rest.substring(rest.indexOf("]"),rest.length());
        		  }catch(Exception ex){
        			  rest=name;
        		  }
        		  text=name+rest+" - ";
        		  
        		  try{
        		  name=songsList[playSongIndex][1];
        		  rest=name;
        		  name=name.substring(0, name.indexOf("["));
        		  rest=rest.substring(rest.indexOf("]"), rest.length());
        		  text+=name+rest;
        		  text=text.replaceAll("]", "");
        		  }catch(Exception ex){
        			  rest="";
           			  text+=name+rest;
           		  }
        	}
        	else
        		text=(songsList[playSongIndex][0]+" - "+songsList[playSongIndex][1]);
        	tipView.setText(text);
        	
        }catch(Exception ex)
        {
          // Used when building the text fails, so the tip still shows something.
          tipView.setText("理想听...");
        }	 
          LinearLayout tipLayout=(LinearLayout)findViewById(R.id.lna);
          tipLayout.setVisibility(View.VISIBLE);
    	}catch(Exception ex){
    	}
    }
    
    public void showTips(String dt, int sleepMillis)
    {
    }
    
    /**
     * Sets tiptextview to a message chosen by the suffix of tipType, shows lna, and schedules
     * HIDE_TIPS after sleepMillis. It returns at once when no songs are loaded.
     */
    public void showTips_old(String tipType, int sleepMillis)
    {
    	   if(songCount<=0)
    		   return;
    	   if(tipType.endsWith("SongName"))
           {
        	   TextView tipView=(TextView)findViewById(R.id.tiptextview);
               try{
        		tipView.setText("曲名:"+songsList[playSongIndex][0]);
               }catch(Exception ex){
               	tipView.setText("未知曲名");
               }
                  
           }
           else if(tipType.endsWith("ff"))
           {
        	   TextView tipView=(TextView)findViewById(R.id.tiptextview);
               tipView.setText("快进5秒");
           }
           else if(tipType.endsWith("rd"))
           {
        	   TextView tipView=(TextView)findViewById(R.id.tiptextview);
               tipView.setText("快退5秒");
           }
           else if(tipType.endsWith("stoping"))
           {
        	   TextView tipView=(TextView)findViewById(R.id.tiptextview);
               tipView.setText("还没有开始播放歌曲");
           }else if(tipType.endsWith("nextSong"))
           {
        	   TextView tipView=(TextView)findViewById(R.id.tiptextview);
               tipView.setText("下一首歌曲:"+songsList[playSongIndex][0]);
           }
           else if(tipType.endsWith("preSong"))
           {
        	   TextView tipView=(TextView)findViewById(R.id.tiptextview);
               tipView.setText("上一首歌曲:"+songsList[playSongIndex][0]);
           }
           else
           {
        	   TextView tipView=(TextView)findViewById(R.id.tiptextview);
               tipView.setText("IdeaPlayer - We love music. We love life.");
           }
        LinearLayout tipLayout=(LinearLayout)findViewById(R.id.lna);
        tipLayout.setVisibility(View.VISIBLE);
        // The TimerTask runs on the timer's own thread, so it posts HIDE_TIPS to handlerNormal
        // instead of touching the views itself.
        Timer timer = new Timer();
    	TimerTask task = new TimerTask() {
			public void run() {
				        throwMessage("handlerNormal",Player.HIDE_TIPS);
					}
		};
		timer.schedule(task,sleepMillis);
    }
    
    /**
     * Runnable that sleeps sleepMillis on its own thread and then posts HIDE_TIPS. An interruption
     * during the sleep is printed, and no message is posted.
     */
    public class MyThread implements Runnable {
    	private int sleepMillis=1000;//ms
    	
        MyThread(int sleepMillis)
    	{
    		this.sleepMillis=sleepMillis;
    	}
    	
		public void run() {
			try {
				Thread.sleep(sleepMillis);//毫秒为单位，即要暂停时间
				throwMessage("handlerNormal",Player.HIDE_TIPS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
    /**
     * Held in a field so stopAni can cancel the blinking started by tipDanChu or tipDanRuChu.
     */
    AlphaAnimation alphaAnimation1;
    /**
     * Message codes for handlerNormal. Each must differ from every other code switched on there,
     * including the literal 12345.
     */
    public static final int HIDE_TIPS=150;
    public static final int TIP_DANRU_CHU=201;
    public static final int TIP_DANCHU=202;
    public static final int TIP_DANRU=203;
    
    /**
     * Blinks tiptextview between full and 10% opacity, 3000 ms per direction. It repeats forever
     * in reverse mode until stopAni cancels it.
     */
    public void tipDanChu()
    {
        TextView tipView=(TextView)findViewById(R.id.tiptextview);
        alphaAnimation1 = new AlphaAnimation(1, 0.1f);  
        alphaAnimation1.setDuration(3000);
        alphaAnimation1.setRepeatCount(-1);
        alphaAnimation1.setRepeatMode(Animation.REVERSE);
        tipView.setAnimation(alphaAnimation1);
        alphaAnimation1.start();
    }
    public void tipDanRu()
    {
        TextView tipView=(TextView)findViewById(R.id.tiptextview);
    }
    
    /**
     * Same endless three-second fade as tipDanChu, followed by a log line.
     */
    public void tipDanRuChu()
    {
        TextView tipView=(TextView)findViewById(R.id.tiptextview);
        alphaAnimation1 = new AlphaAnimation(1, 0.1f);  
        alphaAnimation1.setDuration(3000);
        alphaAnimation1.setRepeatCount(-1);
        alphaAnimation1.setRepeatMode(Animation.REVERSE);
        tipView.setAnimation(alphaAnimation1);
        alphaAnimation1.start();
        commonFunction.showLogs("timtimer");
    }
	
    private ExecutorService executorService = Executors.newFixedThreadPool(5);

	public void musicList() {
	}
	
	/**
	 * Accepts names ending in lowercase .mp3 only, so a file named SONG.MP3 is rejected.
	 */
	class MusicFilter implements FilenameFilter {
		@Override	
		public boolean accept(File file, String name) {
			return name.endsWith(".mp3");
		}
	}
	
    /**
     * Sends the action code in the MSG extra to PlayerService. startService creates the service if
     * needed and delivers the intent to it; the song tip is then refreshed.
     */
    public void playMusic(int action)
    {
		Intent intent=new Intent();
		intent.putExtra("MSG", action);
		intent.setClass(this, PlayerService.class);
		startService(intent);
		showTips_();
    }
    
    /**
     * At the end of mMusicList, the index is clamped to the last item and nothing new plays; with
     * an empty list it becomes -1.
     */
    private void nextMusic()
    {
    	if(++currentListItme>=mMusicList.size())
    		currentListItme=mMusicList.size()-1;
    	else
    		playMusic(AppConstant.PlayerMag.PLAY_MAG);
    }
    
    /**
     * Steps back and plays; below 0 the index is reset to 0 without playing.
     */
    private void FrontMusic()
    {
    	if(--currentListItme>=0)
    		playMusic(AppConstant.PlayerMag.PLAY_MAG);
    	else
    		currentListItme=0;
    }
    
    /** 毫秒转换为 分:秒 */
    public String toTime(int times)
    {
    	// Works in whole seconds and drops the hour part through minutes%=60. For example, 3725000
    	// ms is 3725 s, 62 minutes and 5 seconds, shown as 02:05.
    	int totalSeconds=times/1000;
    	int minutes=totalSeconds/60;
    	int hours=minutes/60;
    	int seconds=totalSeconds%60;
    	minutes%=60;
    	return String.format("%02d:%02d", minutes, seconds);
    }
	
    public static final String TAG = "com.seldetia";
    public static final int FF_STEP = 5000;//快进步长,毫秒
    public static final int RD_STEP = 5000;//快退步长,毫秒
    /**
     * Message codes: CHECK_VERSION triggers doCheckVersion, and DO_VERSION compares the reply it
     * stored.
     */
    public static final int CHECK_VERSION = 101;
    public static final int DO_VERSION = 102;
    public static final int ADD_CR = 10000; //上传小米推送regid
    public static final int SHOW_TIP_REFRESH_SDCARD = 153; 
    public static final int HIDE_TIP_REFRESH_SDCARD = 154; 
    
    public final int CONNECT_TIME_OUT = 34;
    
    /**
     * Shared by the network threads; each one overwrites it with its own client's params before
     * setting the connect timeout.
     */
    HttpParams httpParameters=null;
    int responsei=0;
	 /**
	  * Reset to false before each request and set to true by a thread whose request timed out.
	  */
	 public boolean updateTptimeout=false;
	 public JSONObject json=null;
	 public JSONObject joInfos=null;

	/**
	 * Replaces songsList with an empty table of 200 rows and 5 columns. It then posts
	 * from=fromMoAndroid and dt=getSongList as multipart form data on a new thread, with a 10 s
	 * connect timeout. A 200 reply is URL-decoded and parsed into json, and GET_SONG_LIST_SUCCESS_
	 * is posted when postAnwserCode is Success. An unknown host or a timeout posts
	 * CONNECT_TIME_OUT.
	 */
	private void doGetSongList()
{
		 songsList=new String[200][5];
		 commonFunction.showLogs("hi1");
		 Runnable threadSend = new Runnable() {
 		    @Override
 		    public void run()
 		    {
		String targetURL =  "";
		commonFunction.showLogs("hi2");
		targetURL="http://www.savemoney.example/"+"moCpc.php";
		    DefaultHttpClient httpclient = new DefaultHttpClient();
 		   httpParameters = httpclient .getParams();  
            // Only the connect phase is limited. A stalled read is reported through
            // SocketTimeoutException only if the client's socket timeout is set elsewhere.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);  
            httpclient .setParams (httpParameters );
		    HttpPost httppost = new HttpPost(targetURL);

	        MultipartEntity reqEntity = new MultipartEntity();
	        try {
	        	StringBody aSB = new StringBody("fromMoAndroid");
	        	
	       		reqEntity.addPart("from", aSB);

	          StringBody a1SB = new StringBody("getSongList");
	   		reqEntity.addPart("dt", a1SB);
		    
		      } catch (Exception e) {
			        e.printStackTrace();
		      }
		      httppost.setEntity(reqEntity);
		    
		    responsei=0;
		    try {
		        updateTptimeout=false;
		        HttpResponse response = httpclient.execute(httppost);
		        if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) //联网并且有回应
		        {
		        	responsei=1;
		        HttpEntity entity = response.getEntity();
		        if (entity != null) {
		            try {
		            	commonFunction.printLog("5555555555555555555555555", "camero");
		            	commonFunction.printLog("4444444444444444444444444", "camero");
		            	commonFunction.printLog("4444444444444444444444444", "camero");
		            	commonFunction.printLog("4444444444444444444444444", "camero");
		            	commonFunction.printLog("4444444444444444444444444", "camero");
		            String responseText=EntityUtils.toString(entity);
		            // The body is URL-decoded before parsing. A JSONException is not caught by the
		            // inner handlers and ends in the outer catch, where it is printed.
		            responseText=URLDecoder.decode(responseText.toString(),"utf-8");
		            json = new JSONObject(responseText);
		            commonFunction.printLog("-", json.getString("postAnwserCode"));
		            commonFunction.showLogs(responseText);
		            if(json.getString("postAnwserCode").equals("Success")){
		            throwMessage("handlerNormal",GET_SONG_LIST_SUCCESS_);
		            
		            }
		            
		            } catch (ParseException e) {
		                e.printStackTrace();
		            } catch (IOException e) {
		                e.printStackTrace();
		            }
		        }
		        // Releases the connection even after the body has been read into responseText.
		        if (entity != null) {
		            try {
		                entity.consumeContent();
		            } catch (IOException e) {
		                e.printStackTrace();
		            }
		        }
		        
		        }
		    } 	catch (UnknownHostException e) {
				// 主机未找到，网络不可用
					throwMessage("handlerNormal",CONNECT_TIME_OUT);
			}catch ( 
				    ConnectTimeoutException e)
				    {
				    e.printStackTrace ();
				    updateTptimeout=true;
				    commonFunction.printLog("-", "updateTptimeout1");
				    throwMessage("handlerNormal",CONNECT_TIME_OUT);
				}catch ( SocketTimeoutException e){
				    e.printStackTrace ();    
				    updateTptimeout=true;
				    commonFunction.printLog("-", "updateTptimeout");
					throwMessage("handlerNormal",CONNECT_TIME_OUT);
				}
		    catch (Exception e) {
		        e.printStackTrace();
		    }
 		    }
		 };
		new Thread(threadSend).start();
        
    }
	
	
	
	
	/**
	 * Ends the MusicPlayTimeSum duration event that startSumPlayTime began; analytics errors are
	 * swallowed.
	 */
	public void stopSumPlayTime(){
		try{
			MobclickAgent.onEventEnd(this, "MusicPlayTimeSum");

		}catch(Exception ex)
		{
			
		}
	};
	public void startSumPlayTime(){
		try{
			MobclickAgent.onEventBegin(this, "MusicPlayTimeSum");
		}catch(Exception ex)
		{
			
		}
	};
	
	
    /**
     * Handler codes. GET_SONG_LIST_SUCCESS (40) leads to SHOW_AND_PLAY_SONG, and GET_SONG_LIST_
     * (391) starts doGetSongList.
     */
    public final int GET_SONG_LIST_NOW=490;
    public final int GET_SONG_LIST_SUCCESS=40;
	private final int START_SUM_PLAY_TIME_UMENG_EVENT=151;
	private final int STOP_SUM_PLAY_TIME_UMENG_EVENT=152;

	
    private final int SHOW_AND_PLAY_SONG=3;
	private final int START_FAST_FORWARD=9;
	private final int START_REWIND_DOWN=10;
    private final int DO_CHECK_MUSIC_LIST=520;
    public final int GET_SONG_LIST_=391;

	public final int GET_SONG_LIST_SUCCESS_=401;

	

   /**
    * Shows joNewVer's feature text with two buttons: one opens downloadurl in a VIEW intent, and
    * the other only dismisses. A missing key leaves the message empty or skips the launch, after
    * printing the JSONException.
    */
   private void showNewVersionDialog(Context context) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setIcon(R.drawable.icon);
	    builder.setTitle("检测到新版本");
	    try {
	    	builder.setMessage(joNewVer.getString("feature").toString());
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    }
	    builder.setPositiveButton("现在更新",new DialogInterface.OnClickListener() {
	     		public void onClick(DialogInterface dialog, int whichButton) {
		    	Intent intent = new Intent();
		    	intent.setAction(Intent.ACTION_VIEW);
				try {
					Uri content_url = Uri.parse(joNewVer.getString("downloadurl").toString());
			    	intent.setData(content_url);
			    	startActivity(intent);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		 });
		 builder.setNeutralButton("下次再更新",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	dialog.dismiss();
            }
		 });
		 builder.show();
   }
    
   /**
    * alertType is compared by reference. Callers pass the literal "exportMoney", which is
    * interned, so the OK button that calls closeAdd is added.
    */
   private void showSavedDialog(Context context, String alertType) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setIcon(R.drawable.icon);
	    if(alertType=="exportMoney"){
	        	builder.setTitle("好的,这笔支出保存成功了!");
	           	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	           		public void onClick(DialogInterface dialog, int whichButton) {
	    				closeAdd();
	    			}
	    		});
	        }
	        builder.show();
   }
   
   /**
    * Same reference comparison as showSavedDialog. The OK button only closes the dialog, leaving
    * the form as it was.
    */
   private void showNoAmountDialog(Context context, String alertType) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setIcon(R.drawable.icon);
	    if(alertType=="exportMoney"){
	        	builder.setTitle("还没有输入金额");
	           	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	           		public void onClick(DialogInterface dialog, int whichButton) {
	    				
	    			}
	    		});
	        }
	        builder.show();
   }

   
   /**
    * Stores the current expense. An empty or zero amount only shows the no-amount dialog.
    * Otherwise the memo, padded date, amount, category, payment type and raw date parts go into a
    * map. With m_op=update, row m_id is updated in place; otherwise insertInfo adds a row. When
    * opened with any m_op, it returns 1001 and finishes; otherwise the saved dialog appears.
    * Either way the form is reset.
    */
   public void saveMoney(){
	   commonFunction.showLogs(buttonExportShow.getText().toString());
	   if(buttonExportShow.getText().toString().equals("")||Double.parseDouble(buttonExportShow.getText().toString())==0)
		   {
		      showNoAmountDialog(context,"exportMoney");
		   }
	   else
		   {
		      Map noteInfoMap = new HashMap();
              noteInfoMap.clear();
              if(buttonMemoShow.getText().toString().equals(C_MEMO_TIP))
              {
                noteInfoMap.put("memos", "");
              }else{
                noteInfoMap.put("memos", buttonMemoShow.getText().toString());
              }
		   
              String ed="";
              // The date text must have three dash-separated parts. For example, 2024-3-5 becomes
              // exportDate 2024-03-05, while exportDateM and exportDateD keep the unpadded 3 and
              // 5.
              String[] dateSetArray=buttonDateShow.getText().toString().split("-");
              if(dateSetArray[1].length()<=1)
    		  		ed=(dateSetArray[0]+"-0"+dateSetArray[1]);
    		  else
    		  	ed=(dateSetArray[0]+"-"+dateSetArray[1]);
    		  
    		  if(dateSetArray[2].length()<=1)
    		  		ed=ed+"-0"+dateSetArray[2];
    		  else
    		  	ed=ed+"-"+dateSetArray[2];
              noteInfoMap.put("exportDate", ed);
              noteInfoMap.put("exportMoney", buttonExportShow.getText().toString());
            
              if(buttonLeiBieShow.getText().toString().equals(C_LEIBIE_TIP))
              {
            	  noteInfoMap.put("exportClass","其它");
  		      }else{
  		    	  noteInfoMap.put("exportClass", buttonLeiBieShow.getText().toString());
  		      }
 
        	  noteInfoMap.put("exportType",exportType);
        	  noteInfoMap.put("exportDateY",dateSetArray[0]);
        	  noteInfoMap.put("exportDateM",dateSetArray[1]);
        	  noteInfoMap.put("exportDateD",dateSetArray[2]);
        	  commonFunction.showLogs(dateSetArray[0]);
        	  commonFunction.showLogs(dateSetArray[1]);
        	  commonFunction.showLogs(dateSetArray[2]);
           	  
           try {
        	   
        	// Values are passed as bind arguments in column order, with m_id last for the WHERE
        	// clause.
        	if("update".equals(getIntent().getStringExtra("m_op")))
        		SplashFace.dbb.execSQL("update savemoney set memos=?,exportDate=?,exportDateY=?,exportDateM=?,exportDateD=?,exportMoney=?,exportClass=?,exportType=? where id=?",
        				new Object[] { noteInfoMap.get("memos"), noteInfoMap.get("exportDate"), noteInfoMap.get("exportDateY"), noteInfoMap.get("exportDateM"),
        				noteInfoMap.get("exportDateD"), noteInfoMap.get("exportMoney"), noteInfoMap.get("exportClass"), noteInfoMap.get("exportType"), getIntent().getStringExtra("m_id") });
        	else
        	SplashFace.db.insertInfo(noteInfoMap,SplashFace.dbb);
        	// 带 m_op 打开（主界面新增、流水列表修改）时以 1001 返回，月、年不补零
        	if(getIntent().getStringExtra("m_op")!=null)
        	{
        		Intent aintent = new Intent(this, AddNewSave.class);
        		aintent.putExtra("tipStr", "好的,这笔支出保存成功了!");
        		aintent.putExtra("m_id", getIntent().getStringExtra("m_id"));
        		aintent.putExtra("m_money", buttonExportShow.getText().toString());
        		aintent.putExtra("m_Month", new Integer(dateSetArray[1]).toString());
        		aintent.putExtra("m_Year", new Integer(dateSetArray[0]).toString());
        		setResult(1001, aintent);
        		this.finish();
        		this.overridePendingTransition(R.anim.main_exit,R.anim.main_exit2);
        	}
        	else
        	showSavedDialog(context,"exportMoney");
            // Memo, category, amount and both operands are reset for the next entry.
            buttonMemoShow.setText(C_MEMO_TIP);
    	    buttonLeiBieShow.setText(C_LEIBIE_TIP);
    	    buttonExportShow.setText("0");
    	    opNumberStart="0";
    	 	opNumberEnd="0";
    	    specialInfo="y";
             MobclickAgent.onEvent(context,"saveNewExportNEW");
            
		} catch (Exception e) {
			e.printStackTrace();
		}
		   }
   }
   
	/**
	 * Prefills the editor with the current memo unless the placeholder is still showing. A
	 * non-empty result passes through removeSpecialChar before being shown, and an empty result
	 * keeps the old memo.
	 */
	public void showMemoInputDialog() {
		final EditText memoInput = new EditText(this);
		if(!buttonMemoShow.getText().toString().equals(C_MEMO_TIP))
		{
			memoInput.setText(buttonMemoShow.getText().toString());
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("这里可以为支出加上些备注").setIcon(R.drawable.icon)
		.setView(memoInput).setNegativeButton("取消", null);
		builder.setPositiveButton("写好了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String memo=memoInput.getText().toString();
				if(!memo.equals(""))
					{
					memo=commonFunction.removeSpecialChar(memo);
					buttonMemoShow.setText(memo);
					}

			}
		});
		builder.show();
	}

	/**
	 * Calculator state. opNumberStart is the left operand and also the running result, opNumberEnd
	 * is the right operand, and opCurrentOp is "", +, -, *, / or "==" after equals.
	 */
	public String opNumberStart="";
    public String opNumberEnd="";
    public String opCurrentOp="";
    /**
     * While true, digits stop once the display reaches 10 characters. Operator touches set it to
     * false, and the first digit after an operator sets it back to true.
     */
    public boolean StopWhen10=true;
    public boolean OpPressed=false;
    
    /**
     * Adds one key press to the operand being typed and shows it. The first digit after an
     * operator touch skips the 10-character check, because clearCalOp set OpPressed on that touch.
     * For example, a display of 1234567890 refuses an 11th digit, but after + the next digit
     * starts the right operand.
     */
    public void setExportMoney(String exportmoney){
		System.out.println("StopWhen10"+StopWhen10);
    	if(OpPressed)
    	{
    		OpPressed=false;
    		StopWhen10=true;
    	}
        else
        {
           if(StopWhen10)
    	      if(buttonExportShow.length()>=10)
    		     return;
        }
        // Clears the operator highlight so the pressed operator stops looking active once a digit
        // is typed.
        clearCalOp();
 String values="";
        if(opCurrentOp.equals(""))
        {
          values=getExportMoneyStart(exportmoney);
        }
        else
        {
          values=getExportMoneyEnd(exportmoney);
        }
        buttonExportShow.setText(values);
 // After equals, the digit went into opNumberEnd, which equals had reset to 0, and is promoted to
 // a fresh left operand. For example, after 2+3= shows 5, pressing 7 makes opNumberStart 7 and
 // clears the operator.
 if(opCurrentOp.equals("=="))
        {
          opNumberStart=buttonExportShow.getText().toString();
          opNumberEnd="0";
          opCurrentOp="";
        }
    }
    
    public String specialInfo="y";
    /**
     * Appends one key to the left operand using leading-zero rules. A 0 is added to a value
     * starting with 0 only after "0.", a dot is added once, and any other digit replaces a lone
     * "0". For example, the keys 0, 5, . and 2 give 5.2.
     */
    public String getExportMoneyStart(String cal_x){
    	
    	if(cal_x.equals("0")) {
    		if(opNumberStart.startsWith("0"))
    			{
    			   if(opNumberStart.startsWith("0."))
    			       opNumberStart=opNumberStart.concat(cal_x);
    			}
    	    else
                opNumberStart=opNumberStart.concat(cal_x);//被X数
    	 }
    	else if(cal_x.equals("."))
    	{
           if(!opNumberStart.contains("."))
               opNumberStart=opNumberStart.concat(cal_x);//被X数
    	}
    	else
    	{
    		if(opNumberStart.equals("0"))
    			opNumberStart=cal_x;//被X数
    		else
    			opNumberStart=opNumberStart.concat(cal_x);//被X数
    	}
 
        commonFunction.showLogs("被X数:"+opNumberStart);
        return opNumberStart;
    }
    
    /**
     * Same rules as getExportMoneyStart, applied to the right operand.
     */
    public String getExportMoneyEnd(String cal_x){
    	if(cal_x.equals("0")) {
    		if(opNumberEnd.startsWith("0"))
    			{
    			   if(opNumberEnd.startsWith("0."))
    			       opNumberEnd=opNumberEnd.concat(cal_x);
    			}
    		else
                opNumberEnd=opNumberEnd.concat(cal_x);//X数
    	 }
    	else if(cal_x.equals("."))
    	{
           if(!opNumberEnd.contains("."))
               opNumberEnd=opNumberEnd.concat(cal_x);//X数
    	}
    	else
    	{
    		if(opNumberEnd.equals("0"))
    			opNumberEnd=cal_x;//X数
    		else
    			opNumberEnd=opNumberEnd.concat(cal_x);//X数
    	}
        commonFunction.showLogs("opCurrentOp:"+opCurrentOp);
        commonFunction.showLogs("X数:"+opNumberEnd);
        return opNumberEnd;
    }
    
    
    
    /**
     * Parses both operands, treating unparseable text as 0, and applies opCurrentOp. The result is
     * rounded by roundDouble and formatted by formatDouble. With no operator or "==", the left
     * operand is returned unchanged.
     */
    public String calNow(){
    	double v1=0;
        try{
        v1=Double.parseDouble(opNumberStart);
        }catch(Exception ex)
        {
        	
        }
        
        double v2=0;
        try{
        v2=Double.parseDouble(opNumberEnd);
        }catch(Exception ex)
        {
        	
        }
        double v=v1;
        
        if(opCurrentOp.equals("+"))
        {
        	v=v1+v2;
        }
        else if(opCurrentOp.equals("-"))
        	v=v1-v2; 
        else if(opCurrentOp.equals("*"))
        	v=v1*v2; 
        else if(opCurrentOp.equals("/"))
        	v=v1/v2; 
        	

        // For example, 7 / 3 gives 2.3333…, which roundDouble turns into 2.33.
        double doubleValue=roundDouble(v,3) ;
        String calValues="0";
        	try{
            calValues=CommonFunction.formatDouble(doubleValue);
        	}catch(Exception ex)
        	{
        		
        	}
           commonFunction.showLogs("calValues-:"+calValues);
           return calValues;
    }
    /**
     * Shows calNow's result without changing the operands or the operator.
     */
    public String calValue(){
    	String calValues=calNow();
    	buttonExportShow.setText(calValues);
    	return calValues;
    }
    
    /**
     * Resets the four operator buttons to the normal colour. When StopWhen10 is false, meaning an
     * operator was just touched, it also sets OpPressed so the next digit bypasses the length
     * check.
     */
    public void clearCalOp() {
    	if(!StopWhen10)
    	{
    		StopWhen10=false;
    		OpPressed=true;
    	}
		buttonCalJia.setBackgroundColor(getResources().getColor(R.color.numberBtNormal));
	    buttonCalJian.setBackgroundColor(getResources().getColor(R.color.numberBtNormal));	
		buttonCalCheng.setBackgroundColor(getResources().getColor(R.color.numberBtNormal));	
		buttonCalChu.setBackgroundColor(getResources().getColor(R.color.numberBtNormal));	
	}
    
    
    /** 四舍五入保留两位小数（precision 未使用） */
    public static  Double  roundDouble(double val,int precision){
    		Double ret=null;
    		try{
    			// Rounds to cents with Math.round, which sends halves toward positive infinity.
    			// For example, 2.125 becomes 212.5, then 213, then 2.13, while -2.125 gives -2.12.
    			ret=Math.round(val*100)/100d;
    			return ret;
    		}catch(Exception ex)
    		{
    			ex.printStackTrace();
    			ret=0d;
    		}
    		return ret;
    }
    /**
     * Backspace for the operand being typed, which is the left one when no operator is pending.
     * The last character is removed and 0 is shown once the operand is empty; an operand that is
     * exactly 0 is left alone. For example, 12.5 becomes 12., then 12, then 1, then 0.
     */
    public void clearNum(){
    	buttonCalClear.setBackgroundColor(getResources().getColor(R.color.numberBtClear));
    	commonFunction.showLogs("opCurrentOp:"+opCurrentOp);
        commonFunction.showLogs("opNumberStart:"+opNumberStart);
        commonFunction.showLogs("opNumberEnd:"+opNumberEnd);
        commonFunction.showLogs("exportType:"+exportType);
    	
    	if(opCurrentOp.equals(""))
        {
    		if(!opNumberStart.equals("0"))
    		{
               opNumberStart=opNumberStart.substring(0, opNumberStart.length()-1);
               commonFunction.showLogs("opNumberStart---:"+opNumberStart);
    		   if(opNumberStart.equals("")) opNumberStart="0";
    		   buttonExportShow.setText(opNumberStart);
    		}
        }
    	else
    	{
    		if(!opNumberEnd.equals("0"))
    		{
    	       opNumberEnd=opNumberEnd.substring(0, opNumberEnd.length()-1);
    	       if(opNumberEnd.equals("")) opNumberEnd="0";
               buttonExportShow.setText(opNumberEnd);
    		}
    	}
    }
    
    	/**
    	 * Resets both operands to 0 and wires the keypad. Digits and the dot call setExportMoney
    	 * on touch-up, operators chain pending calculations, equals evaluates, and clear either
    	 * resets everything or deletes one character. Every listener returns false so the buttons
    	 * keep their normal touch handling.
    	 */
    	public void initialButtonCals()
	    {
                opNumberStart="0";
    	 		opNumberEnd="0";
    	        specialInfo="y";
	        	buttonCalJia=(Button)findViewById(R.id.btn_cal_add);
	        	buttonCalJia.setOnTouchListener(new View.OnTouchListener() {
		        	    @Override
		        	    public boolean onTouch(View arg0, MotionEvent event) {
		        	        switch(event.getAction()) {
		        	        // Touch-down on an operator turns off the length check through
		        	        // StopWhen10 and clearCalOp, then highlights this button.
		        	        case MotionEvent.ACTION_DOWN:
		    					StopWhen10=false;
		        	        	clearCalOp();
		        	        	buttonCalJia.setBackgroundColor(getResources().getColor(R.color.numberBtDown));
		        	            break;
		        	        case MotionEvent.ACTION_UP:
		        	        	// The first operator only records +. With one already pending, it
		        	        	// is evaluated first: 2 + 3 + shows 5 and keeps 5 as the left
		        	        	// operand with + pending.
		        	        	if(opCurrentOp.equals(""))
		        	        	{
		          			       opCurrentOp="+";
		 
		        	        	}
		        	        	else
		        	        	{
		        	        	   String calResult=calNow();
		        	        	   opNumberStart=calResult;
		        	        	   opNumberEnd="0";
		        	        	   buttonExportShow.setText(calResult);
		        	        	   opCurrentOp="";
		        	        	   opCurrentOp="+";
		        	        	   specialInfo="y";
		        	        	}
		        	        	break;
		        	        }
		        	        return false;
		        	    }
		        	});
		        	buttonCalJian=(Button)findViewById(R.id.btn_cal_minus);
		        	buttonCalJian.setOnTouchListener(new View.OnTouchListener() {
		        	    @Override
		        	    public boolean onTouch(View arg0, MotionEvent event) {
		        	        switch(event.getAction()) {
		        	        case MotionEvent.ACTION_DOWN:
		    					StopWhen10=false;
		        	        	clearCalOp();
		        	        	buttonCalJian.setBackgroundColor(getResources().getColor(R.color.numberBtDown));
		        	            break;
		        	        case MotionEvent.ACTION_UP:
		        	        	// Same chaining as +, so 6 * 2 - shows 12 with - pending.
		        	        	if(opCurrentOp.equals(""))
		        	        	{
		          			       opCurrentOp="-";
		 
		        	        	}
		        	        	else
		        	        	{
		        	        	   String calResult=calNow();
		        	        	   opNumberStart=calResult;
		        	        	   opNumberEnd="0";
		        	        	   buttonExportShow.setText(calResult);
		        	        	   specialInfo="y";
		        	        	   opCurrentOp="";
		        	        	   opCurrentOp="-";
		        	        	}
		        	        	break;
		        	        }
		        	        return false;
		        	    }
		        	});
		        	buttonCalCheng=(Button)findViewById(R.id.btn_cal_cheng);
		        	buttonCalCheng.setOnTouchListener(new View.OnTouchListener() {
		        	    @Override
		        	    public boolean onTouch(View arg0, MotionEvent event) {
		        	        switch(event.getAction()) {
		        	        case MotionEvent.ACTION_DOWN:
		    					StopWhen10=false;
		        	        	clearCalOp();
		        	        	buttonCalCheng.setBackgroundColor(getResources().getColor(R.color.numberBtDown));
		        	            break;
		        	        case MotionEvent.ACTION_UP:
		        	        	// Chaining evaluates strictly left to right without precedence, so
		        	        	// 2 + 3 * evaluates 5 first.
		        	        	if(opCurrentOp.equals(""))
		        	        	{
		          			       opCurrentOp="*";
		 
		        	        	}
		        	        	else
		        	        	{
		        	        	   String calResult=calNow();
		        	        	   opNumberStart=calResult;
		        	        	   opNumberEnd="0";
		        	        	   buttonExportShow.setText(calResult);
		        	        	   opCurrentOp="";
		        	        	   opCurrentOp="*";
		        	        	   specialInfo="y";
		        	        	}
		        	        	break;
		        	        }
		        	        return false;
		        	    }
		        	});
		        	buttonCalChu=(Button)findViewById(R.id.btn_cal_chu);
		        	buttonCalChu.setOnTouchListener(new View.OnTouchListener() {
		        	    @Override
		        	    public boolean onTouch(View arg0, MotionEvent event) {
		        	        switch(event.getAction()) {
		        	        case MotionEvent.ACTION_DOWN:
		        	        	clearCalOp();
		    					StopWhen10=false;
		        	        	buttonCalChu.setBackgroundColor(getResources().getColor(R.color.numberBtDown));
		        	            break;
		        	        case MotionEvent.ACTION_UP:
		        	        	if(opCurrentOp.equals(""))
		        	        	{
		          			       opCurrentOp="/";
		 
		        	        	}
		        	        	else
		        	        	{
		        	        	   String calResult=calNow();
		        	        	   opNumberStart=calResult;
		        	        	   opNumberEnd="0";
		        	        	   buttonExportShow.setText(calResult);
		        	        	   opCurrentOp="";
		        	        	   opCurrentOp="/";
		        	        	   specialInfo="y";
		        	        	}
		        	        	break;
		        	        }
		        	        return false;
		        	    }
		        	});
		        	buttonCalDengYu=(Button)findViewById(R.id.btn_cal_run);
		        	buttonCalDengYu.setOnTouchListener(new View.OnTouchListener() {
		        	    @Override
		        	    public boolean onTouch(View arg0, MotionEvent event) {
		        	        switch(event.getAction()) {
		        	        case MotionEvent.ACTION_DOWN:
		    					StopWhen10=false;
		        	        	clearCalOp();
		        	        	buttonCalDengYu.setBackgroundColor(getResources().getColor(R.color.numberBtDown));
		        	            break;
		        	        case MotionEvent.ACTION_UP:
		        	        	buttonCalDengYu.setBackgroundColor(getResources().getColor(R.color.numberBtNormal));
		        	        	// Evaluates the pending operation and stores the result as the new
		        	        	// left operand. opCurrentOp becomes "==" so setExportMoney and the
		        	        	// clear button know a result is on screen.
		        	        	String calResult=calNow();
		    	        	    opNumberStart=calResult;
		    	        	    opNumberEnd="0";
		    	        	    buttonExportShow.setText(calResult);
		    	        	    opCurrentOp="";
		    	        	    opCurrentOp="";
		    	        	    opCurrentOp="==";
		    	        	    specialInfo="y";
		        	        	break;
		        	        }
		        	        return false;
		        	    }
		        	});
		        	
		        	buttonCalClear=(Button)findViewById(R.id.btn_cal_clear);
		        	
		        	// A long press resets the whole calculator. Returning false reports the long
		        	// press as not consumed.
		        	buttonCalClear.setOnLongClickListener(new View.OnLongClickListener() {
		    			
		        	    @Override
		        	    public boolean onLongClick(View v) {  //长按时清零
		        	    	opNumberStart="0";
		         		    opNumberEnd="0";
		         		    opCurrentOp="";
		         		    specialInfo="y";
		            		buttonExportShow.setText("0");
				    		commonFunction.showToast("计算器已清零, 开始新计算", context, "short");
				    		clearCalOp();
		        	        return false;    
		        	    }    
		        	});
		        	
		        	buttonCalClear.setOnTouchListener(new View.OnTouchListener() {
		        	    @Override
		        	    public boolean onTouch(View arg0, MotionEvent event) {
		        	        switch(event.getAction()) {
		        	        case MotionEvent.ACTION_DOWN:
		        	        	buttonCalClear.setBackgroundColor(getResources().getColor(R.color.numberBtDrClear));
		        	            break;
		        	        case MotionEvent.ACTION_UP:
		        	        	buttonCalClear.setBackgroundColor(getResources().getColor(R.color.numberBtClear));
		        	        	// A full reset happens right after an operator touch (OpPressed)
		        	        	// or after equals; otherwise one character is deleted through
		        	        	// clearNum.
		        	        	if(OpPressed)
		        	        	{
		        	        	    opNumberStart="0";
		        	        	    opNumberEnd="0";
		        	        	    opCurrentOp="";
		        	        	    specialInfo="y";
		        	        	    buttonExportShow.setText("0");
		        	        		commonFunction.showToast("计算器已清零, 开始新计算", context, "short");
		        	        		clearCalOp();
		        	        	}
		        	        	else if(opCurrentOp.endsWith("=="))
		        	        	{
		        	        		opNumberStart="0";
	        	        			opNumberEnd="0";
	        	        			opCurrentOp="";
	        	        			specialInfo="y";
	        	        			buttonExportShow.setText("0");
	        	        			commonFunction.showToast("计算器已清零, 开始新计算", context, "short");
	        	        			clearCalOp();
		        	        	}
		        	        	else
		        	        		clearNum();
		        	        	
		        	        	break;
		        	        }
		        	        return false;
		        	    }
		        	});
		        	// Digit keys only change colour on touch-down and enter their digit on
		        	// touch-up.
		        	buttonCal0=(Button)findViewById(R.id.btn_cal_0);
		        	buttonCal0.setOnTouchListener(new View.OnTouchListener() {
		        	    @Override
		        	    public boolean onTouch(View arg0, MotionEvent event) {
		        	        switch(event.getAction()) {
		        	        case MotionEvent.ACTION_DOWN:
		        	        	buttonCal0.setBackgroundColor(getResources().getColor(R.color.numberBtDown));
		        	            break;
		        	        case MotionEvent.ACTION_UP:
		        	        	buttonCal0.setBackgroundColor(getResources().getColor(R.color.numberBtNormal));
		        	        	setExportMoney("0");
		        	        	break;
		        	        }
		        	        return false;
		        	    }
		        	});
		        	buttonCal1=(Button)findViewById(R.id.btn_cal_1);
		        	buttonCal1.setOnTouchListener(new View.OnTouchListener() {
		        	    @Override
		        	    public boolean onTouch(View arg0, MotionEvent event) {
		        	        switch(event.getAction()) {
		        	        case MotionEvent.ACTION_DOWN:
		        	        	buttonCal1.setBackgroundColor(getResources().getColor(R.color.numberBtDown));
		        	            break;
		        	        case MotionEvent.ACTION_UP:
		        	        	buttonCal1.setBackgroundColor(getResources().getColor(R.color.numberBtNormal));
		        	        	setExportMoney("1");
		        	        	break;
		        	        }
		        	        return false;
		        	    }
		        	});
		        	buttonCal2=(Button)findViewById(R.id.btn_cal_2);
		        	buttonCal2.setOnTouchListener(new View.OnTouchListener() {
		        	    @Override
		        	    public boolean onTouch(View arg0, MotionEvent event) {
		        	        switch(event.getAction()) {
		        	        case MotionEvent.ACTION_DOWN:
		        	        	buttonCal2.setBackgroundColor(getResources().getColor(R.color.numberBtDown));
		        	            break;
		        	        case MotionEvent.ACTION_UP:
		        	        	buttonCal2.setBackgroundColor(getResources().getColor(R.color.numberBtNormal));
		        	        	setExportMoney("2");
		        	        	break;
		        	        }
		        	        return false;
		        	    }
		        	});
		        	buttonCal3=(Button)findViewById(R.id.btn_cal_3);
		        	buttonCal3.setOnTouchListener(new View.OnTouchListener() {
		        	    @Override
		        	    public boolean onTouch(View arg0, MotionEvent event) {
		        	        switch(event.getAction()) {
		        	        case MotionEvent.ACTION_DOWN:
		        	        	buttonCal3.setBackgroundColor(getResources().getColor(R.color.numberBtDown));
		        	            break;
		        	        case MotionEvent.ACTION_UP:
		        	        	buttonCal3.setBackgroundColor(getResources().getColor(R.color.numberBtNormal));
		        	        	setExportMoney("3");
		        	        	break;
		        	        }
		        	        return false;
		        	    }
		        	});
		        	buttonCal4=(Button)findViewById(R.id.btn_cal_4);
		        	buttonCal4.setOnTouchListener(new View.OnTouchListener() {
		        	    @Override
		        	    public boolean onTouch(View arg0, MotionEvent event) {
		        	        switch(event.getAction()) {
		        	        case MotionEvent.ACTION_DOWN:
		        	        	buttonCal4.setBackgroundColor(getResources().getColor(R.color.numberBtDown));
		        	            break;
		        	        case MotionEvent.ACTION_UP:
		        	        	buttonCal4.setBackgroundColor(getResources().getColor(R.color.numberBtNormal));
		        	        	setExportMoney("4");
		        	        	break;
		        	        }
		        	        return false;
		        	    }
		        	});
		        	buttonCal5=(Button)findViewById(R.id.btn_cal_5);
		        	buttonCal5.setOnTouchListener(new View.OnTouchListener() {
		        	    @Override
		        	    public boolean onTouch(View arg0, MotionEvent event) {
		        	        switch(event.getAction()) {
		        	        case MotionEvent.ACTION_DOWN:
		        	        	buttonCal5.setBackgroundColor(getResources().getColor(R.color.numberBtDown));
		        	            break;
		        	        case MotionEvent.ACTION_UP:
		        	        	buttonCal5.setBackgroundColor(getResources().getColor(R.color.numberBtNormal));
		        	        	setExportMoney("5");
		        	        	break;
		        	        }
		        	        return false;
		        	    }
		        	});
		        	buttonCal6=(Button)findViewById(R.id.btn_cal_6);
		        	buttonCal6.setOnTouchListener(new View.OnTouchListener() {
		        	    @Override
		        	    public boolean onTouch(View arg0, MotionEvent event) {
		        	        switch(event.getAction()) {
		        	        case MotionEvent.ACTION_DOWN:
		        	        	buttonCal6.setBackgroundColor(getResources().getColor(R.color.numberBtDown));
		        	            break;
		        	        case MotionEvent.ACTION_UP:
		        	        	buttonCal6.setBackgroundColor(getResources().getColor(R.color.numberBtNormal));
		        	        	setExportMoney("6");
		        	        	break;
		        	        }
		        	        return false;
		        	    }
		        	});
		        	buttonCal7=(Button)findViewById(R.id.btn_cal_7);
		        	buttonCal7.setOnTouchListener(new View.OnTouchListener() {
		        	    @Override
		        	    public boolean onTouch(View arg0, MotionEvent event) {
		        	        switch(event.getAction()) {
		        	        case MotionEvent.ACTION_DOWN:
		        	        	buttonCal7.setBackgroundColor(getResources().getColor(R.color.numberBtDown));
		        	            break;
		        	        case MotionEvent.ACTION_UP:
		        	        	buttonCal7.setBackgroundColor(getResources().getColor(R.color.numberBtNormal));
		        	        	setExportMoney("7");
		        	        	break;
		        	        }
		        	        return false;
		        	    }
		        	});
		        	buttonCal8=(Button)findViewById(R.id.btn_cal_8);
		        	buttonCal8.setOnTouchListener(new View.OnTouchListener() {
		        	    @Override
		        	    public boolean onTouch(View arg0, MotionEvent event) {
		        	        switch(event.getAction()) {
		        	        case MotionEvent.ACTION_DOWN:
		        	        	buttonCal8.setBackgroundColor(getResources().getColor(R.color.numberBtDown));
		        	            break;
		        	        case MotionEvent.ACTION_UP:
		        	        	buttonCal8.setBackgroundColor(getResources().getColor(R.color.numberBtNormal));
		        	        	setExportMoney("8");
		        	        	break;
		        	        }
		        	        return false;
		        	    }
		        	});
		        	buttonCal9=(Button)findViewById(R.id.btn_cal_9);
		        	buttonCal9.setOnTouchListener(new View.OnTouchListener() {
		        	    @Override
		        	    public boolean onTouch(View arg0, MotionEvent event) {
		        	        switch(event.getAction()) {
		        	        case MotionEvent.ACTION_DOWN:
		        	        	buttonCal9.setBackgroundColor(getResources().getColor(R.color.numberBtDown));
		        	            break;
		        	        case MotionEvent.ACTION_UP:
		        	        	buttonCal9.setBackgroundColor(getResources().getColor(R.color.numberBtNormal));
		        	        	setExportMoney("9");
		        	        	break;
		        	        }
		        	        return false;
		        	    }
		        	});
		        	// The dot goes through the same path as the digits, and getExportMoneyStart or
		        	// getExportMoneyEnd refuses a second one.
		        	buttonCalDian=(Button)findViewById(R.id.btn_cal_d);
		        	buttonCalDian.setOnTouchListener(new View.OnTouchListener() {
		        	    @Override
		        	    public boolean onTouch(View arg0, MotionEvent event) {
		        	        switch(event.getAction()) {
		        	        case MotionEvent.ACTION_DOWN:
		        	        	buttonCalDian.setBackgroundColor(getResources().getColor(R.color.numberBtDown));
		        	            break;
		        	        case MotionEvent.ACTION_UP:
		        	        	buttonCalDian.setBackgroundColor(getResources().getColor(R.color.numberBtNormal));
		        	        	setExportMoney(".");
		        	        	break;
		        	        }
		        	        return false;
		        	    }
		        	});
	    }
    	
    	
    	/**
    	 * Resets the memo, category and amount display plus both operands; the day buttons call it
    	 * after moving the date.
    	 */
    	public void initialSaveMoney()
    	{
           buttonMemoShow.setText(C_MEMO_TIP);
    	   buttonLeiBieShow.setText(C_LEIBIE_TIP);
    	   buttonExportShow.setText("0");
    	   opNumberStart="0";
    	   opNumberEnd="0";
    	   specialInfo="y";	
    	}
	
	/**
	 * Builds the screen in dependency order: analytics error reporting, the layout,
	 * commonFunction, gesture and broadcast registration, the version name, IWXAPI registration,
	 * the database and a one-time date-padding update. It then wires every button, prefills the
	 * form in update mode, requests a version check, and draws the totals and the chart.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    try{
            MobclickAgent.onError(this);
		}catch(Exception ex)
		{
	    		ex.printStackTrace();
		}   
        setContentView(R.layout.playset);

        context=this;
	    staticContext=this;
	    audioSeekBar=(SeekBar)findViewById(R.id.audioSeekBar);
	    
	    MobclickAgent.setDebugMode(false);
	    
	    // Must exist before registerBroadcast, which reads position.log through it.
	    commonFunction=new CommonFunction();
	    playPausebutton=(ImageButton)findViewById(R.id.playPausebutton);
	    int[] screenSize=DeviceUtility.getScreenSize(this);
	    screenWidth=screenSize[0];
	    screenHeight=screenSize[1];
	    registerGesture();
	    registerBroadcast();
	    
        context=this;
        
        try {
			PackageManager pm = getPackageManager();
		    // The DO_VERSION case parses this name with Float.parseFloat, so it is expected in a
		    // form like 1.5.
		    PackageInfo pinfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
		    String versionName = pinfo.versionName;
		    commonFunction.CURRENT_VER=versionName;
		} catch (PackageManager.NameNotFoundException e) { }
        
		commonFunction.showLogs("cm.CURRENT_VER");
		commonFunction.showLogs(commonFunction.CURRENT_VER);
        
		// APP_ID has to be loaded before regToWx registers with it.
		APP_ID=commonFunction.getWeiXinAppid();
		regToWx();
		
		CONSUMER_KEY=commonFunction.getWeiboAppKey();
		REDIRECT_URL=commonFunction.getWeiboREDIRECT_URL();
    	// Opens the database here when SplashFace has not done so, because countMoney and the save
    	// path use SplashFace.dbb directly.
    	if(SplashFace.db==null||SplashFace.dbb==null){
    	  SplashFace.db=new DBHelper(this);
    	  SplashFace.dbb = SplashFace.db.getDb();	
    	}
		
	    commonFunction.showLogs("kkkkkkkkkkkkkkkkk:"+readFileData(commonFunction.getAppBaseDir()+"upgradeDB.log").length());
	    // 只执行一次：把旧数据的exportDate补成两位月、日
	    if(readFileData(commonFunction.getAppBaseDir()+"upgradeDB.log").length()<=1)
	    {
	    	
      	 // Runs only while upgradeDB.log is missing or holds at most one character. Three updates
      	 // rebuild exportDate from the Y, M and D columns, adding a 0 before the month, the day or
      	 // both when they are below 10. For example, Y=2023, M=3 and D=15 becomes 2023-03-15.
      	 String sqlUpgrade="update savemoney set exportDate = exportDateY||\"-0\"||exportDateM||\"-\"||exportDateD where "+
      			 "(exportDateM <10) and (exportDateD>=10)";
      	 try{
      		 
      		SplashFace.dbb.execSQL(sqlUpgrade);
      	 }
      	 catch(Exception ex)
      	 {
      		 commonFunction.showLogs("update like1times error");
      	 }
      	 
      	 sqlUpgrade="update savemoney set exportDate = exportDateY||\"-\"||exportDateM||\"-0\"||exportDateD where "+
      			 "(exportDateD <10) and (exportDateM>=10)";
      	 try{
      		 
      		SplashFace.dbb.execSQL(sqlUpgrade);
      	 }
      	 catch(Exception ex)
      	 {
      		 commonFunction.showLogs("update like2times error");
      	 }
      	 
      	 
      	 sqlUpgrade="update savemoney set exportDate = exportDateY||\"-0\"||exportDateM||\"-0\"||exportDateD where "+
      			 "(exportDateM <10) and (exportDateD <10)";
      	 try{
      		 
      	SplashFace.dbb.execSQL(sqlUpgrade);
      	 }
      	 catch(Exception ex)
      	 {
      		 commonFunction.showLogs("update liket3imes error");
      	 }
      	 
     // Writing the marker keeps the upgrade from running again. If the write fails, it runs again
     // on the next launch.
     writeFileData(commonFunction.getAppBaseDir()+"upgradeDB.log", "upgrade_1_times");
	    }

      	 // Moves the shown date back with getSpecifiedDayBefore and copies its three parts into
      	 // selectedYear, selectedMonth and selectedDay, so countMoney filters on them. The entry
      	 // form is then cleared.
      	 ib_pre_ri = (Button) findViewById(R.id.ib_pre_ri);
    	 ib_pre_ri.setOnTouchListener(new View.OnTouchListener() {
    	    @Override
    	    public boolean onTouch(View arg0, MotionEvent event) {
    	        switch(event.getAction()) {
    	        case MotionEvent.ACTION_DOWN:
    	        	ib_pre_ri.setBackgroundColor(getResources().getColor(R.color.prenextday_down));
    	            break;
    	        case MotionEvent.ACTION_UP:
    	        	ib_pre_ri.setBackgroundColor(getResources().getColor(R.color.prenextday));
    	        	buttonDateShow.setText(CommonFunction.getSpecifiedDayBefore(buttonDateShow.getText().toString()));
   				    selectedYear=buttonDateShow.getText().toString().split("-")[0];
   				    selectedMonth=buttonDateShow.getText().toString().split("-")[1];
   				    selectedDay=buttonDateShow.getText().toString().split("-")[2];
                    countMoney();
                    initialSaveMoney();
    	        	break;
    	        }
    	        return false;
    	    }
    	});
    	 
    	 // Mirror of the previous-day button, stepping forward with getSpecifiedDayAfter.
    	 ib_next_ri=(Button) findViewById(R.id.ib_next_ri);
    	 ib_next_ri.setOnTouchListener(new View.OnTouchListener() {
    	    @Override
    	    public boolean onTouch(View arg0, MotionEvent event) {
    	        switch(event.getAction()) {
    	        case MotionEvent.ACTION_DOWN:
    	        	ib_next_ri.setBackgroundColor(getResources().getColor(R.color.prenextday_down));
    	            break;
    	        case MotionEvent.ACTION_UP:
    	        	ib_next_ri.setBackgroundColor(getResources().getColor(R.color.prenextday));
    	        	buttonDateShow.setText(CommonFunction.getSpecifiedDayAfter(buttonDateShow.getText().toString()));
   				    selectedYear=buttonDateShow.getText().toString().split("-")[0];
   				    selectedMonth=buttonDateShow.getText().toString().split("-")[1];
   				    selectedDay=buttonDateShow.getText().toString().split("-")[2];
                    countMoney();
                    initialSaveMoney();
    	        	break;
    	        }
    	        return false;
    	    }
    	});
    	
    	//保存支出
    	exportType="信用卡";
    	
    	buttonMemoShow=(Button)findViewById(R.id.tv_memos);
    	buttonMemoShow.setText(C_MEMO_TIP);
    	buttonMemoShow.setOnClickListener(new OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				showMemoInputDialog();
 			}
 		 });
    	
    	// Swaps to the pressed drawable on touch-down and back on touch-up, then opens
    	// SavemoneyTongji with request code 902. The flow-list (904) and settings (906) buttons
    	// below follow the same pattern.
    	ib_tong_ji=(ImageButton)findViewById(R.id.ib_tong_ji);
    	ib_tong_ji.setOnTouchListener(new View.OnTouchListener() {
     	    @Override
     	    public boolean onTouch(View arg0, MotionEvent event) {
     	        switch(event.getAction()) {
     	        case MotionEvent.ACTION_DOWN:
     	        	ib_tong_ji.setImageDrawable(getResources().getDrawable(R.drawable.tongji_down));
     	            break;
     	        case MotionEvent.ACTION_UP:
     	        	ib_tong_ji.setImageDrawable(getResources().getDrawable(R.drawable.tongji));
     	        	Intent intent=new Intent(Player.this,SavemoneyTongji.class);
			        Bundle bundle=new Bundle();
			        intent.putExtras(bundle);
			        startActivityForResult(intent,902);
			        overridePendingTransition(R.anim.main_enter,R.anim.main_exit); 
     	        	break;
     	        }
     	        return false;
     	    }
     	});
    	
    	ib_liushui=(ImageButton)findViewById(R.id.ib_liushui);
    	ib_liushui.setOnTouchListener(new View.OnTouchListener() {
     	    @Override
     	    public boolean onTouch(View arg0, MotionEvent event) {
     	        switch(event.getAction()) {
     	        case MotionEvent.ACTION_DOWN:
     	        	ib_liushui.setImageDrawable(getResources().getDrawable(R.drawable.liushui_down));
     	            break;
     	        case MotionEvent.ACTION_UP:
     	        	ib_liushui.setImageDrawable(getResources().getDrawable(R.drawable.liushui));
     	        	Intent intent=new Intent(Player.this,SavemoneyLiuShui.class);
			        Bundle bundle=new Bundle();
			        intent.putExtras(bundle);
			        startActivityForResult(intent,904);
			        overridePendingTransition(R.anim.main_enter,R.anim.main_exit); 
     	        	break;
     	        }
     	        return false;
     	    }
     	});
    	
  
    	ib_shezhi=(ImageButton)findViewById(R.id.ib_shezhi);
    	ib_shezhi.setOnTouchListener(new View.OnTouchListener() {
     	    @Override
     	    public boolean onTouch(View arg0, MotionEvent event) {
     	        switch(event.getAction()) {
     	        case MotionEvent.ACTION_DOWN:
     	        	ib_shezhi.setImageDrawable(getResources().getDrawable(R.drawable.shezhi_down));
     	            break;
     	        case MotionEvent.ACTION_UP:
     	        	ib_shezhi.setImageDrawable(getResources().getDrawable(R.drawable.shezhi));
    	        	Intent intent=new Intent(Player.this,SavemoneySetting.class);
			        Bundle bundle=new Bundle();
			        intent.putExtras(bundle);
			        startActivityForResult(intent,906);
			        overridePendingTransition(R.anim.main_enter,R.anim.main_exit); 
     	        	break;
     	        }
     	        return false;
     	    }
     	});
    	
    	
      // Opens the category picker with request code 900. onActivityResult applies a returned
      // result code of 901 as the chosen category.
      buttonLeiBieShow=(Button)findViewById(R.id.tv_exporttype);
      buttonLeiBieShow.setText(C_LEIBIE_TIP);
      buttonLeiBieShow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Player.this,SavemoneySelectLeibie.class);
		        Bundle bundle=new Bundle();
		        intent.putExtras(bundle);
		        startActivityForResult(intent,900);
		        overridePendingTransition(R.anim.main_enter,R.anim.main_exit); 
	
			}
        });
      
     buttonExportShow=(Button)findViewById(R.id.tv_export);
     buttonExportShow.setTypeface(commonFunction.getMsyiType(context));
     buttonExportShow.setTextSize(numberSize1);

      // Flips exportType between the two payment labels and swaps the button text and background
      // to match; the comparison is by reference against the literal.
      buttonExportType=(Button)findViewById(R.id.tv_exporttype_big);
      buttonExportType.setOnClickListener(new OnClickListener() {
        			@Override
        			public void onClick(View v) {
        		      if(exportType=="信用卡")
        		           {
        		    	   exportType="现金/储藏卡";
        		    	   buttonExportType.setText("现金/储藏卡");
        		    	   buttonExportType.setBackgroundDrawable(getResources().getDrawable(R.drawable.offsetdownblue));
        		           }
        		        else
        		           {
        		    	   exportType="信用卡";
        		    	   buttonExportType.setText("信用卡");
        		    	   buttonExportType.setBackgroundDrawable(getResources().getDrawable(R.drawable.offsetupblue));
        		           }
        			}
         });
      
      // The keypad listeners write to buttonExportShow, which is looked up just above.
      initialButtonCals();
      
      buttonDateShow=(Button)findViewById(R.id.tv_date);
      buttonDateShow.setText(commonFunction.getDateNow());
      // 从流水列表点进来修改：显示那一条的金额（形如"12.5元"）、日期、类别、备注和支付方式
      if("update".equals(getIntent().getStringExtra("m_op")))
      {
    	  // m_money arrives with the currency character, for example 12.5 followed by it.
    	  // Stripping that character leaves 12.5 as the left operand, so further typing extends
    	  // it.
    	  opNumberStart=getIntent().getStringExtra("m_money").replace("元","");
    	  buttonExportShow.setText(opNumberStart);
    	  buttonDateShow.setText(getIntent().getStringExtra("m_date"));
    	  buttonLeiBieShow.setText(getIntent().getStringExtra("m_class"));
    	  // Update mode also requires m_memos and m_exportType_str, since both are dereferenced
    	  // without null checks.
    	  if(!getIntent().getStringExtra("m_memos").equals(""))
    		  buttonMemoShow.setText(getIntent().getStringExtra("m_memos"));
    	  // The cash label is reached by clicking the toggle, which also swaps the background. Any
    	  // other value that differs from the default is copied as it is.
    	  if(getIntent().getStringExtra("m_exportType_str").equals("现金/储藏卡"))
    		  buttonExportType.performClick();
    	  else if(!getIntent().getStringExtra("m_exportType_str").equals(exportType))
    	  {
    		  exportType=getIntent().getStringExtra("m_exportType_str");
    		  buttonExportType.setText(exportType);
    	  }
      }
      
      // showDialog creates the date picker once through onCreateDialog and reuses it afterwards.
      buttonDateShow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG);
			}
      });
      
      buttonSaveMoney=(Button)findViewById(R.id.bt_savemoney);
      buttonSaveMoney.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveMoney(); 
				countMoney();
			}
      });
      
      // Returns false so the click listener above still saves after the colour feedback.
      buttonSaveMoney.setOnTouchListener(new View.OnTouchListener() {
   	    @Override
   	    public boolean onTouch(View arg0, MotionEvent event) {
   	        switch(event.getAction()) {
   	        case MotionEvent.ACTION_DOWN:
   	        	buttonSaveMoney.setBackgroundColor(getResources().getColor(R.color.numberBtDrClear));
   	            break;
   	        case MotionEvent.ACTION_UP:
   	        	buttonSaveMoney.setBackgroundColor(getResources().getColor(R.color.numberBtClear));
   	        	break;
   	        }
   	        return false;
   	    }
   	});

      
      // A short thread posts CHECK_VERSION. The handler then calls doCheckVersion on the UI
      // thread, and that method starts its own network thread.
      Runnable threadSend = new Runnable() {
		    @Override
		    public void run()
		    {
		    throwMessage("handlerNormal",Player.CHECK_VERSION);
		    }
		 };
		new Thread(threadSend).start();
    	
      // Header totals and the chart reflect the database state after the optional upgrade.
      countMoney();
      countMoneyView();
    	
	}
	
	/**
	 * Posts a Message with the given what code to handlerNormal; any other handler name is
	 * ignored. The Handler was created on the UI thread, so the message is handled there even when
	 * posted from a worker or timer thread.
	 */
	public void throwMessage(String whichHandler,int what)
	{
			if(whichHandler.equals("handlerNormal"))
			{
				try{
				    commonFunction.printLog("postanwser22", "");
				Message message = new Message();
				message.what = what;
				handlerNormal.sendMessage(message);
				}
				catch(Exception ex)
				{}
			}
	}
    /**
     * Created with the no-argument constructor while the activity is built on the UI thread, so it
     * is bound to that thread's looper.
     */
    public Handler handlerNormal = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Player.HIDE_TIPS:
		        TextView tipView=(TextView)findViewById(R.id.tiptextview);
		        tipView.setText("");
		        LinearLayout tipLayout=(LinearLayout)findViewById(R.id.lna);
		        tipLayout.setVisibility(View.GONE);
				break;
			case Player.HIDE_TIP_REFRESH_SDCARD:
				foundMsg="";
				break;
			// Requests media scans of four fixed folders on external storage. After two seconds it
			// posts 12345 to reload songsList from the database, and the timer cancels itself
			// after firing.
			case Player.SHOW_TIP_REFRESH_SDCARD:
				scanFileAsync();
				  final Timer timer = new Timer();
				  TimerTask task = new TimerTask() {
					public void run() {
						 System.out.println("timer task----1");
						// 扫描两秒后重新读取歌曲列表
						throwMessage("handlerNormal",12345);
						timer.cancel();
					}
				};
				timer.schedule(task, 2000);
				break;
			case Player.CHECK_VERSION:
				doCheckVersion();
				break;
			// Compares the server's ver with CURRENT_VER as floats. For example, 1.6 > 1.5 shows
			// the update dialog, while an equal or lower value only logs. doCheckVersion sets
			// joNewVer before posting this code.
			case Player.DO_VERSION:
				try {
	                commonFunction.showLogs("查看要不要提示升级");

					float newV = Float.parseFloat(joNewVer.getString("ver").toString());
			        	if(newV>Float.parseFloat(commonFunction.CURRENT_VER))
			        	{
			        		commonFunction.showLogs("---要提示升级");
			        		showNewVersionDialog(context);
			        		            
			        	}
			        	else
			        	{
			        		commonFunction.showLogs("---不要提示升级");
			        	}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;

			// A successful list fetch is turned into SHOW_AND_PLAY_SONG.
			case GET_SONG_LIST_SUCCESS:
				throwMessage("handlerNormal",SHOW_AND_PLAY_SONG);
                 commonFunction.printLog("-", "GET_SONG_LIST_SUCCESS");
				break;

			case GET_SONG_LIST_:

				doGetSongList();

				break;


			case Player.TIP_DANRU_CHU:
				tipDanRuChu();
				break;
			case Player.TIP_DANCHU:
				tipDanChu();
				break; 
			case Player.TIP_DANRU:
				tipDanRu();
				break; 
			case Player.ADD_CR:
				doUpdateXiaomiPushRegid();
				break;
			// Discards the current table, allocates 2000 rows of 8 columns, refills it from the
			// songs table, and clears foundMsg so another scan may start.
			case 12345:
				// 从数据库重新读取歌曲列表
				songCount=0;
				songsList=null;
				songsList=new String[2000][8];
				getSongListFromDB();
				foundMsg="";
				break;
			default:
				break;
			}
		}
		
	};
    
    /**
     * Database ids of the rows read by getSongListFromDB, in query order.
     */
    private int[] ids;
    /**
     * Reads every songs row, newest id first, and hands each to addSongFromDb, which keeps only
     * existing .mp3 files and appends them at songCount. Callers must reset songCount and
     * songsList first, as case 12345 does. The receiver gate is opened at the end.
     */
    public void getSongListFromDB(){
    	String query="select id,songName,songSinger,songZhuanji,listenDate,likeTimes,ifNotLike,songDuration,songFileDir,songId  from songs order by id desc";
    	Cursor cursor = SplashFace.dbb.rawQuery(query, null);
        ids=new int[cursor.getCount()];
        cursor.moveToFirst();
        commonFunction.showLogs("cursor.getCount()");
        commonFunction.showLogs(cursor.getCount());
        commonFunction.showLogs(cursor.getCount());
        commonFunction.showLogs(cursor.getCount());
        commonFunction.showLogs(cursor.getCount());
        commonFunction.showLogs(cursor.getCount());
        commonFunction.showLogs(cursor.getCount());
        commonFunction.showLogs(cursor.getCount());
        commonFunction.showLogs(cursor.getCount());
        commonFunction.showLogs(cursor.getCount());
        commonFunction.showLogs(cursor.getCount());
        
        // addSongFromDb repositions the cursor to i itself before reading.
        for (int i = 0; i < cursor.getCount(); i++) {
            ids[i]=cursor.getInt(0);
            addSongFromDb(i,cursor);
            cursor.moveToNext();
        }
        cursor.close();
        findMusic="endFindMusic";//防止和滑动手势事件冲突
    }
    
    /**
     * Copies cursor row position into songsList[songCount] when the file at songFileDir exists and
     * ends in .mp3, using the same suffix test as addSongFromMediaStore. An <unknown> title or
     * singer is replaced by a placeholder. Because rows can be skipped, the songsList index can
     * differ from the cursor position.
     */
    public void addSongFromDb(int position,Cursor cur) {
		  myCur = cur;
		  myCur.moveToPosition(position); 
    	  commonFunction.showLogs("mp3 path:"+myCur.getString(5));
       	  commonFunction.showLogs(myCur.getString(0));
       	  commonFunction.showLogs(myCur.getString(1));
       	  commonFunction.showLogs(myCur.getString(2));
       	  commonFunction.showLogs(myCur.getString(3));
       	  commonFunction.showLogs(myCur.getString(4));
       	  commonFunction.showLogs("myCur.getString(6)--"+myCur.getString(6));
       	  commonFunction.showLogs("myCur.getString(8)--"+myCur.getString(8));

      	 if(!CommonFunction.isFileExist(myCur.getString(8)))
      		  return;

      	 String str=myCur.getString(8);
      	  String[] spStr=str.split("\\.mp3");
      	  String str1=str.substring(spStr[spStr.length-1].length());
      	  if(str1.equals(".mp3"))
      	  {
      		
        	int i=songCount;
  		  Map playInfoMap=new HashMap();
  		  playInfoMap.clear();
        	if(!myCur.getString(1).toString().equals("<unknown>")&&!myCur.getString(1).toString().equals(null))
        		songsList[i][0]=myCur.getString(1);
        	else
        		songsList[i][0]="[未知歌曲名]";
        	if(!myCur.getString(2).toString().equals("<unknown>")&&!myCur.getString(2).toString().equals(null))
        		songsList[i][1]=myCur.getString(2);
        	else
        		songsList[i][1]="[未知演唱者]";
        	songsList[i][2]=myCur.getString(8);
          songsList[i][3]="-";
          songsList[i][4]=myCur.getString(9);
          songsList[i][5]=new Integer(i).toString();
        	// A null ifNotLike makes equals throw, and the catch then stores that null unchanged.
        	try{
            if(myCur.getString(6).equals(null))
        	   songsList[i][6]="0";
            else
               songsList[i][6]=myCur.getString(6);
        	}catch(Exception ex){
        		songsList[i][6]=myCur.getString(6);
        	}
          songsList[i][7]=myCur.getString(5);
          songCount++;
          commonFunction.showLogs("from db");
          commonFunction.showLogs(songsList[i][0]+"---"+songsList[i][1]+"---"+songsList[i][2]);
     
      }

    }
  
  

    /**
     * Builds the managed dialogs. The date picker starts at today and, once a date is set, stores
     * the parts unpadded, shows the padded yyyy-MM-dd text and refreshes the totals. The time
     * picker only logs the chosen time.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    		Dialog dialog = null;
		    switch (id) {
		    case DATE_DIALOG:
		    calendar = Calendar.getInstance();
		    dialog = new DatePickerDialog(
			    	    this,
			    	    new DatePickerDialog.OnDateSetListener() {
				    	        @Override
				    	        public void onDateSet(DatePicker dp, int year,int month, int dayOfMonth) {
		    					    selectedYear=new Integer(year).toString();
		    					    // DatePicker months are zero-based, so March arrives as 2 and
		    					    // is stored as "3".
		    					    selectedMonth=new Integer(month+1).toString();
		    					    selectedDay=new Integer(dayOfMonth).toString();
		    					    String ed="";
		    					    if(selectedMonth.length()<=1)
		    					    		ed=(selectedYear+"-0"+selectedMonth);
		    					    else
		    					    	ed=(selectedYear+"-"+selectedMonth);
		    					    
		    					    if(selectedDay.length()<=1)
		    					    		ed=ed+"-0"+selectedDay;
		    					    else
		    					    	ed=ed+"-"+selectedDay;
		    					    commonFunction.showLogs("您选择了：" + year + "年" + (month + 1) + "月"+ dayOfMonth + "日");
		    					    
		    					    buttonDateShow.setText(ed);
		    					    countMoney();
		    				        }
				    	    },
			    	    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE));
		        break;
		    case TIME_DIALOG:
		    	  calendar = Calendar.getInstance();
		    dialog = new TimePickerDialog(
			    	    this,
			    	    new TimePickerDialog.OnTimeSetListener() {
				    	        @Override
				    	        public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
				    	        	commonFunction.showLogs("您选择了：" + hourOfDay + "时" + minute + "分");
				    	        }
					    },
		    	    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
		        break;
		    default:
		        break;
		    
		    }
		    return dialog;
      }
  	
  	
  	
	/**
	 * Result code 901 carries a leibie category that replaces the label unless it is empty, and
	 * 903 refreshes the totals. data must be non-null for 901.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		commonFunction.showLogs("requestCode"+requestCode);
		commonFunction.showLogs("resultCode"+resultCode);
		if(resultCode==901)
         {
		    String leibie=data.getExtras().getString("leibie");
		    commonFunction.showLogs("c"+leibie);
		    if(!leibie.equals("")) buttonLeiBieShow.setText(leibie);
         }else if(resultCode==903)
         {
        	 countMoney();
         }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for four folders. The media scanner runs in the
     * background, which is why the handler waits before rereading the songs table.
     */
    public void scanFileAsync() {
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
                Uri.parse("file://" + Environment.getExternalStorageDirectory()+"/KuwoMusic"))); 
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
                Uri.parse("file://" + Environment.getExternalStorageDirectory()+"/ttpod"))); 
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
                Uri.parse("file://" + Environment.getExternalStorageDirectory()+"/qqmusic/song"))); 
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
                Uri.parse("file://" + Environment.getExternalStorageDirectory()+"/DUOMI"))); 
    }
    
    /**
     * Cancels tiptimer and the blinking animation, each inside its own try so a missing one is
     * ignored, then sets the stopani animation on tiptextview.
     */
    public void stopAni()
    {
        try{
        	tiptimer.cancel();
        	commonFunction.showLogs("pause timer");

        }catch(Exception ex)
        {
        	commonFunction.showLogs("pause timer err");

        }
        
        try{
	    	  alphaAnimation1.cancel();
	    	  commonFunction.showLogs("pause timer");
	      }catch(Exception ex)
	      {
	    	  commonFunction.showLogs("pause timer err");
	
	      }
	      
	      TextView tipView=(TextView)findViewById(R.id.tiptextview);
	      tipView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.stopani));
    }
    
    /**
     * Returns the playing row's singer with the bracketed part shortened: the text from "[" up to
     * "]" is dropped, so Sing[q]y gives Sing]y. It returns the slogan default when songsList is
     * missing, and null when the singer entry is null.
     */
    public String getCurrentPlaySongSinger()
    {
    	String s="理想听...我们爱音乐!我们爱生活!";
    	try{
        try{
        	String name=songsList[playSongIndex][1];
        	
        	if(name.indexOf("[")>0)
        	{
        		  String rest=name;
        		  try{
        		    name=name.substring(0, name.indexOf("["));
        		    rest=rest.substring(rest.indexOf("]"),rest.length());
        		  }catch(Exception ex){
        			  rest=name;
        		  }
        		  s=name+rest;
        	}
        	else
        		s=songsList[playSongIndex][1];
        }catch(Exception ex)
        {
        	s=songsList[playSongIndex][1];
        }	 
    	}catch(Exception ex){}
    	   return s;
    }
    
    /**
     * Same rules as getCurrentPlaySongSinger, applied to the song name in column 0.
     */
    public String getCurrentPlaySongName()
    {
    	String s="理想听...我们爱音乐!我们爱生活!";
        	try{
            try{
            	String name=songsList[playSongIndex][0];
            	
            	if(name.indexOf("[")>0)
            	{
            		  String rest=name;
            		  try{
            		    name=name.substring(0, name.indexOf("["));
            		    rest=rest.substring(rest.indexOf("]"),rest.length());
            		  }catch(Exception ex){
            			  rest=name;
            		  }
            		  s=name+rest;
            	}
            	else
            		s=songsList[playSongIndex][0];
            }catch(Exception ex)
            {
            	s=songsList[playSongIndex][0];
            }	 
        	}catch(Exception ex){}
        	   return s;
    }
    
    /**
     * Advances playSongIndex, marks the play button as playing, sets isPlaying to 4 and asks
     * PlayerService to play. Nothing happens when songCount is 0. The stop and start play-time
     * codes are posted first.
     */
    public void  playNextSong() {
    	playApresong=0;
    	   if(songCount>0){
    		   throwMessage("handlerNormal",STOP_SUM_PLAY_TIME_UMENG_EVENT);
   		       throwMessage("handlerNormal",START_SUM_PLAY_TIME_UMENG_EVENT);
       	try{playSongIndex+=1;}catch(Exception ex){playSongIndex=playSongIndex+1;};
       	   // Wraps around, so from the last of 10 songs (index 9) the next index is 0.
       	   if(playSongIndex>=songCount) {
       		   playSongIndex=0;
       	   }

       	
        currentListItme=playSongIndex;
        playPausebutton.setTag(R.id.tag_play_state, "playing");
        playPausebutton.setImageResource(R.drawable.pause);
        isPlaying=4;
		playMusic(AppConstant.PlayerMag.PLAY_MAG);
		
         showTips("nextSong",2000);
         stopAni();
		 commonFunction.showLogs("Player.songsList[Player.playSongIndex][6]"+AddNewSave.songsList[AddNewSave.playSongIndex][6]);

    	   }
      }

      /**
       * Steps back one song and clamps at 0 instead of wrapping, so from index 0 it plays index 0
       * again. It sets playApresong to 1.
       */
      public void playPrevSong()
      {
    	   if(songCount>0){
    		try{   
    		   playSongIndex-=1;
    		}
    		catch(Exception ex){
    			playSongIndex=0;
    		}
    	   if(playSongIndex<=0)
    	   {
    	      playSongIndex=0;
    	   }
    	   
        currentListItme=playSongIndex;
    	playApresong=1;
        playPausebutton.setTag(R.id.tag_play_state, "playing");
        playPausebutton.setImageResource(R.drawable.pause);
        isPlaying=4;
		playMusic(AppConstant.PlayerMag.PLAY_MAG);
        showTips("preSong",2000);
        stopAni();
    	   }

      }  
      
      /**
       * Plays the song at playSongIndex as already set, resetting the index to 0 when it exceeds
       * songCount.
       */
      public void  playSongIndexSong() {
    	  playApresong=0;
   	   if(songCount>0){
   		   throwMessage("handlerNormal",STOP_SUM_PLAY_TIME_UMENG_EVENT);
		   throwMessage("handlerNormal",START_SUM_PLAY_TIME_UMENG_EVENT);
   	   
   	   if(playSongIndex>songCount) {
   		   playSongIndex=0;
   	   }
    	   
    currentListItme=playSongIndex;
    playPausebutton.setTag(R.id.tag_play_state, "playing");
    playPausebutton.setImageResource(R.drawable.pause);
    isPlaying=4;
	playMusic(AppConstant.PlayerMag.PLAY_MAG);
	
     showTips("nextSong",2000);
     stopAni();

   	   }
      }
    
	/**
	 * Seek bar listener that sets the music stream volume to the bar's progress, with flag 0 so no
	 * system volume UI appears. mAudioManager must be set before the bar moves.
	 */
	class AudioVolumeChangeEvent implements SeekBar.OnSeekBarChangeListener {
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		}
		@Override
		public void onStartTrackingTouch(SeekBar riceSeekBar) {
		}
		@Override
		public void onStopTrackingTouch(SeekBar riceSeekBar) {
		}
	}
    

	private ImageButton playPausebutton=null;
	private ImageButton openCloseVolume=null;
	private ImageButton lovesong=null;
	private ImageButton lovesongnot=null;
	private ImageButton shareMore=null;
	private Button playButton=null;
	private Button mFrontButton=null;
	private Button mLastButton=null;
	private Button exit=null;
	private AudioManager mAudioManager = null;
	private SeekBar audioVolume=null;
	
	/**
	 * Sends a MY_BROADCAST1 intent whose msg matches none of the receiver's branches.
	 */
	public void send(View v) {
		  // 实例化一个意图，其中“MY_BROADCAST1”是动作标识符
		  Intent intent = new Intent("android.intent.action.MY_BROADCAST1");
		  // 向里面传数据，以键值对传入数据
		  intent.putExtra("msg", "hello receiver.");
		  // 发送广播
		  sendBroadcast(intent);
	}
   
   @Override
   public boolean onDown(MotionEvent e) {
             return false;
   }
   
   @Override
   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                            float velocityY) {
            return false;
   }
   
   
   @Override
   public void onLongPress(MotionEvent e) {
   }
   
   @Override
   public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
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
   public void onClick(View arg0) {
   }

	
	/**
	 * Feeds every touch to mGestureDetector first. When it reports a handled gesture, the event
	 * becomes ACTION_CANCEL, so views tracking the touch abandon it instead of seeing a click. If
	 * the detector throws, the event is dispatched unchanged.
	 */
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		boolean b;
		try{
		b= mGestureDetector.onTouchEvent(event); 	
		if(b)
		   event.setAction(MotionEvent.ACTION_CANCEL);
		}catch(Exception ex)
		{
			
		}
		b=super.dispatchTouchEvent(event);
		return b;
	}
    
    /**
     * activity销毁时，结束播放时长统计并注销广播和传感器监听
     */
    @Override
    protected void onDestroy() {
    	// Posted before super.onDestroy and handled later on the UI thread.
    	throwMessage("handlerNormal",STOP_SUM_PLAY_TIME_UMENG_EVENT);
        super.onDestroy();
		// Each unregister sits in its own try, so one that was never registered does not stop the
		// others.
		try{
			unregisterReceiver(myBroadcastReceiver);
			}catch(Exception ex)
			{
			}
		
		try{
			unregisterReceiver(phoneStatReceiver);
			}catch(Exception ex)
			{
				
			}
		
		try{
			smanager.unregisterListener(this);
		}catch(Exception ex)
		{
			
		}
    }
    
    /**
     * Overwrites fileName with message in the platform default charset. Errors are only printed,
     * so a failed write leaves the upgrade marker unset.
     */
    public void writeFileData(String fileName,String message){
        try{
         FileOutputStream fout =new FileOutputStream(fileName);
         byte [] bytes =message.getBytes();
         fout.write(bytes);
         fout.close();
        }
        catch(Exception e){
         e.printStackTrace();
        }
       }
      
      //读取数据
      public String readFileData(String fileName){ 
       // Returns the whole file decoded as UTF-8, sizing the buffer with available(). A missing or
       // unreadable file gives "", which is how position.log and upgradeDB.log read before they
       // are first written.
       String res="";
       try{
        FileInputStream fin = new FileInputStream(fileName);
        int length = fin.available();
        byte [] buffer = new byte[length];
        fin.read(buffer);     
        res = EncodingUtils.getString(buffer, "UTF-8");
        fin.close();     
       }catch(Exception e){
        res="";
       }
       return res;
      }  
   
    
   /**
    * On a new thread, posts from and cr as multipart form data with a 20 s connect timeout. The
    * reply body is read and then released, and a timeout only sets updateTptimeout.
    */
   public void doUpdateXiaomiPushRegid()
   {

    	 Runnable threadSend = new Runnable() {
    		    @Override
    		    public void run()
    		    {
        String targetURL =  "";
        targetURL="http://www.savemoney.example/"+"xiaomi_list.php";
        DefaultHttpClient httpclient = new DefaultHttpClient();
        httpParameters = httpclient.getParams();  
        HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);  

        httpclient.setParams(httpParameters);
        HttpPost httppost = new HttpPost(targetURL);


        MultipartEntity reqEntity = new MultipartEntity();
        try {
        	StringBody aSB = new StringBody("fromMoAndroid");
       		reqEntity.addPart("from", aSB);
   
       		StringBody cCR = new StringBody(cr);
       		reqEntity.addPart("cr", cCR);

	      } catch (Exception e) {
		        e.printStackTrace();
	      }
	      httppost.setEntity(reqEntity);
	      
        try {
            updateTptimeout=false;
            HttpResponse response = httpclient.execute(httppost);            
            if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode())
            {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                try {
                	commonFunction.printLog("5555555555555555555555555", "camero");
                	commonFunction.printLog("4444444444444444444444444", "camero");
                	commonFunction.printLog("4444444444444444444444444", "camero");
                	commonFunction.printLog("4444444444444444444444444", "camero");
                	commonFunction.printLog("4444444444444444444444444", "camero");
                String responseText=EntityUtils.toString(entity);

                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            }
        }catch ( 
			    ConnectTimeoutException e)
			    {
			    e.printStackTrace ();
			    updateTptimeout=true;
			    commonFunction.printLog("-", "updateTptimeout1");
			}catch ( SocketTimeoutException e){
			    e.printStackTrace ();    
			    updateTptimeout=true;
			    commonFunction.printLog("-", "updateTptimeout");
			}
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    };
    new Thread(threadSend).start();
        
   };
   

   
   /**
    * Starts a worker that posts dt=checkVer, then URL-decodes and parses the JSON reply. It stores
    * the reply in joNewVer and posts DO_VERSION, so the comparison and the dialog happen on the UI
    * thread. A malformed reply ends as a JSONException in the outer catch, and no dialog appears.
    */
   public void doCheckVersion()
   {

    	 Runnable threadSend = new Runnable() {
    		    @Override
    		    public void run()
    		    {
        String targetURL =  "";
        targetURL="http://www.savemoney.example/"+"moVerAndroidComSaveMoney.php";
        DefaultHttpClient httpclient = new DefaultHttpClient();
        httpParameters = httpclient.getParams();  
        HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);  

        httpclient.setParams(httpParameters);
        HttpPost httppost = new HttpPost(targetURL);


        MultipartEntity reqEntity = new MultipartEntity();
        try {
        	StringBody aSB = new StringBody("fromMoAndroid");
       		reqEntity.addPart("from", aSB);
   
          StringBody a1SB = new StringBody("checkVer");
   		reqEntity.addPart("dt", a1SB);


	      } catch (Exception e) {
		        e.printStackTrace();
	      }
	      httppost.setEntity(reqEntity);
	      
        try {
            updateTptimeout=false;
            HttpResponse response = httpclient.execute(httppost);
            if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode())
            {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                try {
                	commonFunction.printLog("5555555555555555555555555", "camero");
                	commonFunction.printLog("4444444444444444444444444", "camero");
                	commonFunction.printLog("4444444444444444444444444", "camero");
                	commonFunction.printLog("4444444444444444444444444", "camero");
                	commonFunction.printLog("4444444444444444444444444", "camero");
                String responseText=EntityUtils.toString(entity);
                JSONObject json;
                responseText=URLDecoder.decode(responseText.toString(),"utf-8");
                json = new JSONObject(responseText);
                commonFunction.printLog("-", json.getString("ver"));
                // Assigned before DO_VERSION is posted, so the handler reads this reply.
                joNewVer=json;
                throwMessage("handlerNormal",DO_VERSION);

                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            }
        }catch ( 
			    ConnectTimeoutException e)
			    {
			    e.printStackTrace ();
			    updateTptimeout=true;
			    commonFunction.printLog("-", "updateTptimeout1");
			    throwMessage("handlerNormal",CONNECT_TIME_OUT);
			}catch ( SocketTimeoutException e){
			    e.printStackTrace ();    
			    updateTptimeout=true;
			    commonFunction.printLog("-", "updateTptimeout");
				throwMessage("handlerNormal",CONNECT_TIME_OUT);
			}
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    };
    new Thread(threadSend).start();
        
   };
   
   public JSONObject joNewVer=null;
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 1, "支出统计");
        menu.add(0, 2, 2, "消费历史");
        menu.add(0, 3, 3, "关于");
        return super.onCreateOptionsMenu(menu);
    }
    
	/**
	 * Ids 1 to 3 open statistics (902), the flow list (904) and settings (906), like the bottom
	 * buttons. Id 19999 starts a media rescan unless foundMsg shows one is already running, in
	 * which case a short wait toast appears. Returns true so every selection counts as handled.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 19999) {
        	commonFunction.showLogs(foundMsg);
        	if(foundMsg.equals(""))
        	{
        		foundMsg="正在搜索音乐,请稍等...";
        		throwMessage("handlerNormal",Player.SHOW_TIP_REFRESH_SDCARD);
        	}
        	else
        	{
                Toast.makeText(this, "稍等片刻...", Toast.LENGTH_SHORT).show();
        	}

        }
        commonFunction.showLogs("item.getItemId()"+item.getItemId());
        
        switch(item.getItemId())
        {
        case 1:
        {
         	ib_tong_ji.setImageDrawable(getResources().getDrawable(R.drawable.tongji));
        	Intent intent=new Intent(Player.this,SavemoneyTongji.class);
	        Bundle bundle=new Bundle();
	        intent.putExtras(bundle);
	        startActivityForResult(intent,902);
	        overridePendingTransition(R.anim.main_enter,R.anim.main_exit); 
	        break;
        }
        case 2:
        {
     	    ib_liushui.setImageDrawable(getResources().getDrawable(R.drawable.liushui));
        	Intent intent=new Intent(Player.this,SavemoneyLiuShui.class);
	        Bundle bundle=new Bundle();
	        intent.putExtras(bundle);
	        startActivityForResult(intent,904);
	        overridePendingTransition(R.anim.main_enter,R.anim.main_exit); 
	        break;
        }
        case 3:
        {
          ib_shezhi.setImageDrawable(getResources().getDrawable(R.drawable.shezhi));
      	  Intent intent=new Intent(Player.this,SavemoneySetting.class);
	        Bundle bundle=new Bundle();
	        intent.putExtras(bundle);
	        startActivityForResult(intent,906);
	        overridePendingTransition(R.anim.main_enter,R.anim.main_exit); 
	        break;
        }
         	

       }

        return true;
    }

}
