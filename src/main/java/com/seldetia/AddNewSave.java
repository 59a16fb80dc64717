/*
 * Main screen of a spending ledger. On creation it opens or reuses the database handles held in
 * SplashFace, runs one-time schema upgrades guarded by marker files, wires the navigation buttons
 * and starts a background version check. refreshAll drives the display: countMoney sums
 * exportmoney from the savemoney table for the chosen or current day, month and year, and
 * countMoneyView draws the last 30 days as bars. The version check moves between threads through
 * handlerNormal: a worker posts CHECK_VERSION, the handler starts the HTTP request on another
 * thread, and that thread stores joNewVer and posts DO_VERSION so the dialog appears on the UI
 * thread. Results from child activities return through onActivityResult and mostly trigger
 * refreshAll.
 */
package com.seldetia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.seldetia.service.PlayerService;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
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

public class AddNewSave extends Activity implements View.OnClickListener ,
        GestureDetector.OnGestureListener, SensorEventListener,IWXAPIEventHandler, SplashADListener{
    /**
     * Message codes that handlerNormal switches on. CHECK_VERSION starts the network check and
     * DO_VERSION compares the fetched version, so DO_VERSION may only be posted after joNewVer has
     * been set.
     */
    public static final int CHECK_VERSION           = 101;
    public static final int DO_VERSION              = 102;

    public final static  String TAG = "com.seldetia";
    public static final int HIDE_TIPS = 150// 隐藏提示

            , TIP_DANRU_CHU = 201//单入出
            , TIP_DANCHU = 202//单出
            , TIP_DANRU = 203//单入
            ;
    /**
     * Set to this activity in onCreate and used by onReq as the toast context; being static, it
     * holds the most recently created instance.
     */
    public  static Context staticContext;
    GlobalVar Gapp;
    public static String wx_title = "";
    public static String wx_description = "";
    public static String wx_text = "";
    private IWXAPI api;
    private String loginedUserName          = "";
    private String loginedUserNickName      = "";
    private String loginedUserPwdMd5        = "";
    private static String CONSUMER_KEY  = "";
    private static String REDIRECT_URL  = "";
    private static String APP_ID        = "";
    CommonFunction commonFunction;
    public Context context;

    public static int currentListItme       = 0 ;
    public static int playSongIndex         = 0;
    public static int dealingMsg            = 0;
    public static String receivedBroadcase  = "no";


    Button bb_myshouru;
    Button bb_today_date;
    Button bb_today_export_sum;
    Button bb_today_nian_yue_export_sum;

    TelephonyManager manager;
    MyReceiver receiver;

    ImageButton ib_add_new,ib_tongji_xyk,ib_tongji,ib_mingxi,ib_sr,ib_setting;
    Button ib_shopping_chart;
    ImageButton ib_tj;


    //顶部日期选择显示
    public  Button buttonDateShow;
    //类别选择显示
    public Button buttonLeiBieShow;
    public Button buttonExportShow;
    //写备注
    public Button buttonMemoShow;

    public static String[][] songsList     = null;



    private static final int TIME_DIALOG  = 1;

    String s_jinnian;
    String s_jinyue;
    String s_jinri;

    String export_jinnian;
    String export_jinyue;
    String export_jinri;

    public final static int RD_STEP = 5000
            , FF_STEP = 5000
            ;

    public static int screenWidth = 0;
    public static int screenHeight = 0;
    AlphaAnimation alphaAnimation1;
    private Sensor sensor;
    SensorManager smanager;
    private List<Sensor> sensors;
    private Cursor myCur;
    /**
     * Date picked in the date dialog, kept as unpadded number strings. "0" means nothing has been
     * picked yet, and countMoney then uses today's value for that part.
     */
    String selectedYear = "0";
    String selectedMonth = "0";
    String selectedDay = "0";
    private static final int DATE_DIALOG = 0;
//计时器
    Timer tiptimer;
    private Handler myHandler;

    String [][] zuijin30 = new String[30][2];
    String [][] zuijin30_tmp = new String[30][2];
    /**
     * Maps a day key string to that day's summed spending as a string. countMoneyView writes it
     * from query rows and reads it back by keys built with getSpecifiedDayBefore, so those keys
     * must have the same text form as the stored exportDate values or days read as "0".
     */
    HashMap<String, Object>  mapZuijin30 = new HashMap<String, Object>();
    RelativeLayout pillars;
    public static int isPlaying     = 0 ;

    /**
     * Computes three totals of exportmoney, each with its own query: the month, the whole year and
     * the single day. It stores them in export_jinyue, export_jinnian and export_jinri, and stores
     * the date parts it used in s_jinnian, s_jinyue and s_jinri. refreshAll reads these fields
     * right after the call, so countMoney must run before any setText that shows them.
     */
    public void countMoney(){

        Calendar now = Calendar.getInstance();
        String y = selectedYear;
        String m = selectedMonth;
        String d = selectedDay;

        // Each part falls back to today on its own. The month uses Calendar.MONTH + 1 because
        // Calendar months start at 0: index 2 becomes "3". The parts stay unpadded, matching how
        // the exportDateY/M/D columns are compared below.
        if(y.equals("0")){
            y = new Integer(now.get(Calendar.YEAR)).toString();
        };
        if(m.equals("0")){
            m = new Integer(now.get(Calendar.MONTH)+1).toString();
        }
        if(d.equals("0")){
            d = new Integer(now.get(Calendar.DATE)).toString();
        }
        s_jinnian = y;
        s_jinyue = m;
        s_jinri = d;
        commonFunction.showLogs("Calendar.DATE-"+d);

        Cursor cursor = null;
        String sql = "";
        String sum = "0";

        // Month total: rows whose year and month columns equal y and m as text.
        sql = "select  sum(exportmoney) as m from savemoney   where (exportDateY=\""+y+"\") " +
                "and (exportDateM=\""+m+"\")  order by exportDateY desc";

        commonFunction.showLogs(sql);
        cursor = SplashFace.dbb.rawQuery(sql, null);
        // When no rows match, sum() yields NULL. Any exception while moving to or reading the
        // single result row leaves sum as "0", so the label never shows an error.
        try{
            cursor.moveToFirst();
            sum = CommonFunction.formatDouble(cursor.getDouble(0));
        }catch(Exception e){
            sum = "0";
        }
        commonFunction.showLogs(sum);
        export_jinyue = sum;
        // Each cursor is closed before the variable is reused for the next query.
        cursor.close();

        // Year total: the same filter without the month condition.
        sql = "select  sum(exportmoney) as m from savemoney   where (exportDateY=\""+y+"\") " +
                "  order by exportDateY desc";
        cursor = SplashFace.dbb.rawQuery(sql, null);
        commonFunction.showLogs("year-" + sql);
        sum = "0";
        try{
            cursor.moveToFirst();
            sum = CommonFunction.formatDouble(cursor.getDouble(0));
        }catch(Exception e){
            sum = "0";
        }
        commonFunction.showLogs(sum);
        export_jinnian = sum;
        cursor.close();

        // Day total: adds the exportDateD condition. The three queries run in the order month,
        // year, day.
        sql = "select  sum(exportmoney) as m from savemoney   where (exportDateY=\""+y+"\") " +
                "and (exportDateM=\""+m+"\") and (exportDateD=\""+d+"\")   order by exportDateY desc";
        commonFunction.showLogs(sql);
        cursor = SplashFace.dbb.rawQuery(sql, null);
        sum = "0";
        try{
            cursor.moveToFirst();
            sum = CommonFunction.formatDouble(cursor.getDouble(0));
        }catch(Exception e){
            sum = "0";
        }
        commonFunction.showLogs(sum);
        export_jinri = sum;
        cursor.close();
    }
    /**
     * Builds the 30-day bar chart. It formats today as a zero-padded year-month-day string, passes
     * it through getSpecifiedDayBefore to get ed, and then applies that function repeatedly to
     * produce 30 keys. Each key is preset to "0" so days with no records still get an entry.
     */
    public void countMoneyView(){
        Calendar now = Calendar.getInstance();
        String y = new Integer(now.get(Calendar.YEAR)).toString();
        String m = new Integer(now.get(Calendar.MONTH)+1).toString();
        String d = new Integer(now.get(Calendar.DATE)).toString();
        String ed ;
        // Single-digit parts get a leading zero, so month 3 and day 7 end in "-03-07". This is the
        // same form that the upgrade updates in onCreate write into exportDate, so keys and stored
        // dates compare equal.
        if(m.length()<=1)
            ed = y+"-0"+m;
        else
            ed = y+"-"+m;
        if(d.length()<=1)
            ed = ed+"-0"+d;
        else
            ed = ed+"-"+d;
        ed = CommonFunction.getSpecifiedDayBefore(ed);
        String d1 = ed;
        for(int i=0;i<30;i++){
            mapZuijin30.put(d1, "0");
            commonFunction.showLogs("mapZuijin30:"+mapZuijin30.get(d1));
            commonFunction.showLogs("d1--:"+d1);
            d1 = CommonFunction.getSpecifiedDayBefore(d1);
        }
        d1 = ed;
        float biggestExport = 0;
        // date(exportDate,'+30 day') > ed keeps every row dated later than 30 days before ed.
        // group by gives one summed row per exportDate, ordered newest first.
        String sql = "SELECT  sum(exportMoney) as e, exportDate FROM savemoney where date(exportDate ,'+30 day') >'"+ed+"' "+
                "group by exportDate order by exportDate desc";
        commonFunction.showLogs("ss"+sql);
        commonFunction.showLogs("mapZuijin30.count-----"+mapZuijin30.size());
        commonFunction.showLogs(sql);
        Cursor cursor = null;
        cursor = SplashFace.dbb.rawQuery(sql, null);
        cursor.moveToFirst();
        int rowCount = cursor.getCount();
        // For each grouped row, tracks the largest daily sum in biggestExport and stores the
        // formatted sum in the map under the row's exportDate, replacing the preset "0". Rows
        // whose date is not one of the 30 keys are stored as well, but the loop below never reads
        // them.
        for(int i=0;i<rowCount;i++){
            String sum = "0";
            // biggestExport is parsed from the same formatDouble string that is stored for the
            // day, so the divisor and the values divided by it carry the same rounding.
            if(biggestExport < new Float(CommonFunction.formatDouble(Double.valueOf(cursor.getDouble(0))))){
                biggestExport = new Float(CommonFunction.formatDouble(Double.valueOf(cursor.getDouble(0))));
            }
            try{
                sum = CommonFunction.formatDouble(cursor.getDouble(0));
            }catch(Exception e){

            }
            commonFunction.showLogs("ccc:"+sum);
            commonFunction.showLogs("ddd:"+cursor.getString(1));
            mapZuijin30.put(cursor.getString(1), sum);
            cursor.moveToNext();
        }
        cursor.close();

        float score = 0;

        List<TongJiScore> listT = new ArrayList<TongJiScore>();
        // Walks the same 30 keys back from ed and turns each day's sum into a share of
        // biggestExport. With a largest day of 200, a day of 150 scores 0.75, and a day of 5
        // scores 0.025, which is raised to 0.1 so small nonzero days still show a bar. Zero days
        // stay 0, and when biggestExport is 0 every day scores 0 without dividing.
        for(int i=0;i<30;i++){
            TongJiScore s = new TongJiScore();
            commonFunction.showLogs("mapZuijin30.count"+mapZuijin30.size());
            commonFunction.showLogs("mapZuijin30.x"+mapZuijin30.get(d1));
            if(biggestExport==0){
                score = 0;
            }else{
                // Every d1 visited here was preset in the first loop, so the get returns a value
                // for each of the 30 days.
                score = new Float(mapZuijin30.get(d1).toString())/biggestExport;
            }
            commonFunction.showLogs("drawWidthRate:"+score);
            if(score>0&&score<0.1){
                score = 0.1f;
            }
            if(score==0){
                score = 0f;
            }
            s.date = d1;
            s.score = score;
            s.realValue = mapZuijin30.get(d1).toString();
            listT.add(s);
            d1 = CommonFunction.getSpecifiedDayBefore(d1);
        }
        // Clearing tongji_tu_rl before adding the new TongJiTuViewShu keeps repeated refreshAll
        // calls from stacking charts on top of each other.
        pillars = (RelativeLayout) findViewById(R.id.tongji_tu_rl);
        pillars.removeAllViews();
        pillars.addView(new TongJiTuViewShu(this, listT));
    }
//曲线图 end

    private void regToWx(){
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);

        //将应用的appId注册到微信
        api.registerApp(APP_ID);

        // Hands the launching intent to the API, which delivers any request or response it carries
        // to onReq or onResp here. createWXAPI and registerApp must run first because this call
        // uses api.
        api.handleIntent(getIntent(), this);
    }

    /**
     * The accelerometer is registered here and unregistered in onPause, so readings arrive only
     * while the screen is in front. On a device without one the list is empty and nothing is
     * registered. MobclickAgent.onResume is paired with onPause below.
     */
    @Override
    protected void onResume()    {
        super.onResume();
        //传感器
        smanager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensors = smanager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (!sensors.isEmpty()) {
            // The first accelerometer reported is used. SENSOR_DELAY_GAME requests the framework's
            // game-rate updates.
            sensor = sensors.get(0);
            smanager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }

        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // smanager is assigned in onResume, which always runs before onPause, so it is set here.
        smanager.unregisterListener(this);

    }

    @Override
    public void onSensorChanged(SensorEvent event ) {

        //传感器
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
    }

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {

    }
    /**
     * Each unregister has its own try. unregisterReceiver throws IllegalArgumentException for a
     * receiver that was never registered, which happens when registerBroadcast did not run, and
     * one failure must not skip the remaining cleanup.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        try {
            this.unregisterReceiver(myBroadcastReceiver);
        } catch (Exception e) {
        }
        //电话监听
        try {
            this.unregisterReceiver(phoneStatReceiver);
        } catch (Exception e) {}

        //传感器
        try {
            smanager.unregisterListener(this);
        } catch (Exception e) {
        }
    }

    /**
     * Overwrites fileName with message's bytes in the platform default charset, which is UTF-8 on
     * Android and matches readFileData. Errors are only printed, so an unwritten marker file
     * leaves the matching upgrade block in onCreate to run again on the next launch.
     */
    public void writeFileData(String fileName,String message){
        try{
            FileOutputStream fout = new FileOutputStream(fileName);
            byte [] bytes = message.getBytes();
            fout.write(bytes);
            fout.close();
        }
        catch(Exception e){e.printStackTrace();}
    }
    /**
     * Reads as many bytes as available() reports in a single read and decodes them as UTF-8. A
     * missing or unreadable file yields "", which the marker checks in onCreate see as length 0.
     */
    public String readFileData(String fileName){
        String res="";
        try{
            FileInputStream fin = new FileInputStream(fileName);
            int length = fin.available();
            byte [] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
        }
        catch(Exception e){
            res = "";
        }
        return res;
    }
    /**
     * Broadcasts the custom action that registerBroadcast subscribes myBroadcastReceiver to, with
     * a fixed "msg" extra.
     */
    public void send(View view){
        Intent intent = new Intent("android.intent.action.MY_BROADCAST1");
        intent.putExtra("msg","hello receiver.");
        sendBroadcast(intent);
    }
    //接收广播
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    //电话监听

    private BroadcastReceiver phoneStatReceiver = new BroadcastReceiver() {
        private boolean incomingFlag = false;
        private String incoming_number = null;
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the outgoing-call action is handled: it clears incomingFlag and reads the
            // dialled number from the standard extra.
            if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                //电话拨出
                incomingFlag = false;
                String phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            }
        }
    };
    int responsei = 0;
    public JSONObject json = null;
    public String  foundMsg = "";
    /**
     * Created during field initialization on the UI thread, so it runs on the main looper.
     * Background threads reach it through throwMessage, and dialog code therefore runs on the UI
     * thread. Codes other than CHECK_VERSION and DO_VERSION, such as CONNECT_TIME_OUT, fall to
     * default and do nothing.
     */
    public Handler handlerNormal = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_VERSION:
                    doCheckVersion();
                    break;
                case DO_VERSION:
                    try {
                        commonFunction.showLogs("查看要不要提示升级");
                        // Versions are compared as floats. A server "ver" of "3.2" against an
                        // installed CURRENT_VER of "3.1" gives 3.2 > 3.1 and shows the dialog,
                        // while equal or lower values only log. A missing "ver" key prints the
                        // JSONException and shows nothing.
                        float newV = Float.parseFloat(joNewVer.getString("ver").toString());
                        if(newV>Float.parseFloat(commonFunction.CURRENT_VER)){
                            commonFunction.showLogs("---要提示升级");
                            showNewVersionDialog(AddNewSave.this.context);
                        }else{
                            commonFunction.showLogs("---不要提示升级");
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    break;
                default:
                    break;
            }

        }
    };

    SpannableString msp = null;



    public String findMusic =  "";
    int lastVolume = 0;
    int ci = 0;

    private ExecutorService executorService = Executors.newFixedThreadPool(5);



    private long mExitTime = 0;


    GestureDetector mGestureDetector;

    //当前日期
    private Calendar calendar = null;

    //网络异常
    public  final int CONNECT_TIME_OUT = 34;
    public  JSONObject joInfos = null ,joNewVer = null;

    HttpParams httpParameters = null;

    @Override
    public void onClick(View v) {
    }

    private void startSpringMenuAnimations(View view)
    {
        // Marks the menus as shown before any animation starts, then runs growOut on the given
        // view.
        areMenusShowing = true;

        //缩小动画
        Animation shrinkOut1 = new ShrinkAnimationOut(300);
        //放大动画
        Animation growOut = new EnlargeAnimationOut(300);
        //插补器
        shrinkOut1.setInterpolator(new AnticipateInterpolator(2.0f));
        shrinkOut1.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        });
        view.startAnimation( growOut );
    }

    private Animation  animRotateClockwise//顺时针旋转
            , animRotateAntiClockwise  //逆时针旋转
            ;


    //菜单是否显示标志
    private boolean areMenusShowing;

    private ViewGroup menusWrapper;




    //回到主Activity时
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results are dispatched by resultCode only; requestCode is just logged. 901 shows the
        // returned "leibie" extra on buttonLeiBieShow when it is non-empty. 903 and 989 refresh
        // totals and chart. 1001 toasts "tipStr", refreshes, then may offer the rating dialog. For
        // 901 and 1001, data must be non-null and carry those extras, or the call throws.
        commonFunction.showLogs("requestCode"+requestCode);
        commonFunction.showLogs("resultCode"+resultCode);
        if(resultCode==901){
            String c = data.getExtras().getString("leibie");
            commonFunction.showLogs("c"+c);
            if(!c.equals("")){
                buttonLeiBieShow.setText(c);
            }
        }else if(resultCode==903){
            refreshAll();
        }else if(resultCode==989){

            refreshAll();

        }else if(resultCode==1001){
            Bundle b= data.getExtras();
            String tipStr = data.getStringExtra("tipStr").toString();

            // An empty tipStr shows no toast, but the refresh below still runs.
            if (!(tipStr.equals("") || tipStr.equals(null))){
                commonFunction.showToast(tipStr, context, "short");
            }
            refreshAll();
            doPingJia();



        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    public static int songCount     = 0;
    public final float numberSize1 = 32;
    public final float numberSizePress = 26;


    public boolean updateTptimeout = false;

    private AlertDialog myDialog = null;

    /**
     * Runs only when getDayofWeek returns Monday, Thursday or Friday, and shows the rating dialog
     * at most once per app version. A marker file under getAppBaseDir holds the version last
     * prompted. If the file is missing it is created empty; if it was missing or its trimmed text
     * differs from getVer(), the current version is written first and the dialog is shown, so
     * later calls for the same version stay silent.
     */
    public void doPingJia(){

        commonFunction.showLogs("pf:"+commonFunction.getDayofWeek());
        if(commonFunction.getDayofWeek()==Calendar.THURSDAY||commonFunction.getDayofWeek()==Calendar.MONDAY||commonFunction.getDayofWeek()==Calendar.FRIDAY){
            boolean showPfDialog = false;
            if(CommonFunction.isFileExist(commonFunction.getAppBaseDir()+commonFunction.getPingfen_file())){
                //判断版本号
                String pf_ver = commonFunction.readFileContent(commonFunction.getAppBaseDir()+commonFunction.getPingfen_file()).trim();
                commonFunction.showLogs("getVer:pf_ver"+pf_ver);
                commonFunction.showLogs("getVer:"+commonFunction.getVer());
                if(!pf_ver.equals(commonFunction.getVer())){
                    showPfDialog = true;
                }else{
                    showPfDialog = false;
                }
            }else{

                commonFunction.saveStrToFile(commonFunction.getAppBaseDir()+commonFunction.getPingfen_file(), "");
                showPfDialog = true;
            }
            if(showPfDialog){
                commonFunction.saveStrToFile(commonFunction.getAppBaseDir()+commonFunction.getPingfen_file(), commonFunction.getVer());
                commonFunction.showLogs("cm.CURRENT_VER:"+commonFunction.CURRENT_VER);
                // show() comes before setContentView on the window because an AlertDialog installs
                // its own layout when shown; setting the content afterwards keeps the pingjia
                // layout.
                myDialog = new AlertDialog.Builder(this).create();
                myDialog.show();
                myDialog.getWindow().setContentView(R.layout.pingjia);
                myDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
                myDialog.getWindow().findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens this package's store page through a market: URI in a new task. If
                        // no installed app handles it, ActivityNotFoundException becomes a toast
                        // instead of a crash.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // 手机上没有应用市场
                            commonFunction.showToast("没有找到应用市场, 评不了分哦", AddNewSave.this, "short");
                        }
                    }
                });
            };
        }
    }

    private RelativeLayout bannerContainer;
    private SplashAD splashAD;

    /**
     * Builds the update prompt from joNewVer, so it must run after doCheckVersion has set that
     * field. "feature" becomes the message and "downloadurl" is opened with ACTION_VIEW from the
     * positive button; a missing key prints its JSONException and that part is left out.
     */
    private void showNewVersionDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.icon);
        builder.setTitle("检测到新版本");
        try{
            builder.setMessage(joNewVer.getString("feature").toString());
        } catch (JSONException e3) {
            e3.printStackTrace();
        }

        builder.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                try {
                    Intent i = new Intent(); //创建Intent对象
                    i.setAction(Intent.ACTION_VIEW); //设置Action
                    Uri content_url = Uri.parse(joNewVer.getString("downloadurl").toString()); //读取连接
                    i.setData(content_url);  //打开里面的连接
                    startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

		    /*
		     * 取消
		     */
        builder.setNeutralButton("下次再更新",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();

    }
    /**
     * The title and OK button are added only when alertType is the same String object as the
     * "exportMoney" literal, since == compares references. Otherwise the dialog shows just the
     * icon.
     */
    private void showSavedDialog(Context context,String alertType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.icon);
        if(alertType=="exportMoney"){
            builder.setTitle("好的,这笔支出保存成功了!");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        builder.show();

    }
    private void showNoAmountDialog(Context context,String alertType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.icon);
        // Same reference comparison as showSavedDialog; a matching alertType adds the title and an
        // OK button that only closes the dialog.
        if(alertType=="exportMoney"){
            builder.setTitle("还没有输入金额");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        builder.show();

    }
    /**
     * Scales by 10^precision, rounds to the nearest whole number and scales back. For 3.14159 with
     * precision 2: 314.159 rounds to 314, and 314 / 100 gives 3.14.
     */
    public static Double roundDouble(double val, int precision) {
        Double ret = 0.0;
        try{
            ret= Math.round(val*Math.pow(10, precision))/Math.pow(10, precision);
        }catch(Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Creates the SplashAD inside bannerContainer with IDs from commonFunction and this activity
     * as listener, so onADDismissed, onADPresent and onNoAD below receive its callbacks.
     * bannerContainer is assigned here, and hideBanner relies on that.
     */
    private void showBannerAD() {

        bannerContainer = (RelativeLayout) this.findViewById(R.id.bannerContainer);
        this.splashAD = new SplashAD(this, bannerContainer, commonFunction.getEqqAdvAPP_ID(), commonFunction.getEqqAdvKaiPing_ID(), this);


    }

    private void hideBanner() {
        bannerContainer.setVisibility(View.GONE);

    }



    /**
     * Both a dismissed ad and a no-ad result collapse the container with GONE so it takes no space
     * in the layout.
     */
    @Override
    public void onADDismissed() {
        hideBanner();
    }

    @Override
    public void onADPresent() {

    }

    @Override
    public void onNoAD(int arg0) {
        hideBanner();
    }


    /**
     * The layout is set before anything else because every step below looks up views. Then come
     * the context fields, the version, the database, the one-time upgrades, the buttons, the
     * version check and refreshAll, and last the typefaces on the buttons refreshAll has just
     * found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            MobclickAgent.onError(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.savemoney_main);

        context = this;
        staticContext = this;
        // The cast requires the application object to be a GlobalVar, or ClassCastException is
        // thrown. Its typefaces are applied at the end of onCreate.
        Gapp = (GlobalVar) context.getApplicationContext();
        //友盟
        MobclickAgent.setDebugMode(false);

        commonFunction = new CommonFunction();
        context = this;
        try {
            PackageManager pm = getPackageManager();
            // versionName stored in CURRENT_VER is the value DO_VERSION compares against. If the
            // package lookup fails, the previous CURRENT_VER stays.
            PackageInfo pinfo = pm.getPackageInfo(getPackageName(),PackageManager.GET_CONFIGURATIONS);
            commonFunction.CURRENT_VER = pinfo.versionName;

        } catch (PackageManager.NameNotFoundException e5) {
        }
        commonFunction.showLogs("cm.CURRENT_VER");
        commonFunction.showLogs(commonFunction.CURRENT_VER);

        // Reuses the database handles held statically in SplashFace and opens new ones only when
        // either is null, for example after exitApp has cleared them.
        if(SplashFace.db==null||SplashFace.dbb==null){
            SplashFace.db = new DBHelper(this);
            SplashFace.dbb = SplashFace.db.getDb();
        }
        // Each create call has its own try, so a failure in one table still lets the others be
        // created.
        try{
            //创建表
            SplashFace.db.createTableShouruIfNotExist();
        }catch(Exception e){
        }
        try{
            //创建表
            SplashFace.db.createTableShouruLeibieIfNotExist();
        }catch(Exception e){
        }
        try{

            SplashFace.db.createTableShoppingChartHistoryIfNotExist();

        }catch(Exception e){
        }

        try{

            SplashFace.db.createTableShoppingChartIfNotExist();

        }catch(Exception e){
        }
        commonFunction.showLogs("kkkkkkkkkkkkkkkkk:"+readFileData(commonFunction.getAppBaseDir()+"upgradeDB.log").length());
        // readFileData returns "" for a missing file, so a length of 1 or less means this upgrade
        // has not run. The marker "upgrade_1_times" written at the end keeps it from running
        // again.
        if(readFileData(commonFunction.getAppBaseDir()+"upgradeDB.log").length()<=1){
            // The three updates rebuild exportDate from its parts in zero-padded form, one per
            // case: month 3 with day 15 gives "-03-15", month 11 with day 5 gives "-11-05", and
            // month 3 with day 5 gives "-03-05". Rows with month and day both 10 or more are not
            // touched by any of the three.
            String sqlUpgrade = "update savemoney set exportDate = exportDateY||\"-0\"||exportDateM||\"-\"||exportDateD"+" where (exportDateM <10) and (exportDateD>=10)";
            try{
                SplashFace.dbb.execSQL(sqlUpgrade);
            }catch(Exception e){
                commonFunction.showLogs("update like1times error");
            }
            sqlUpgrade = "update savemoney set exportDate = exportDateY||\"-\"||exportDateM||\"-0\"||exportDateD"+" where (exportDateD <10) and (exportDateM>=10)";
            try{
                SplashFace.dbb.execSQL(sqlUpgrade);
            }catch(Exception e){
                commonFunction.showLogs("update like2times error");
            }
            sqlUpgrade = "update savemoney set exportDate = exportDateY||\"-0\"||exportDateM||\"-0\"||exportDateD"+" where (exportDateM <10) and (exportDateD <10)";
            try{
                SplashFace.dbb.execSQL(sqlUpgrade);
            }catch(Exception e){
                commonFunction.showLogs("update liket3imes error");
            }
            writeFileData(commonFunction.getAppBaseDir()+"upgradeDB.log","upgrade_1_times");
        }
        // First index block. CREATE INDEX on a name that already exists throws, so each statement
        // has its own try. Afterwards the marker holds "upgrade_1_times", which is 15 characters.
        if(readFileData(commonFunction.getAppBaseDir()+"upgradeDBIndex.log").length()<=1){
            //index
            String indexSql = "CREATE INDEX 'exportDate' ON 'savemoney' ('exportDate' ASC)";
            try{
                SplashFace.dbb.execSQL(indexSql);
            }catch(Exception e){
                commonFunction.showLogs("update liket3imes error");
            }
            indexSql = "CREATE INDEX 'exportType' ON 'savemoney' ('exportType' ASC)";
            try{
                SplashFace.dbb.execSQL(indexSql);
            }catch(Exception e){
                commonFunction.showLogs("update liket3imes error");
            }
            indexSql = "CREATE INDEX 'ifSync' ON 'savemoney' ('ifSync' ASC)";
            try{
                SplashFace.dbb.execSQL(indexSql);
            }catch(Exception e){
                commonFunction.showLogs("update liket3imes error");
            }
            indexSql = "CREATE INDEX 'exportDateY' ON 'savemoney' ('exportDateY' ASC)";
            try{
                SplashFace.dbb.execSQL(indexSql);
            }catch(Exception e){
                commonFunction.showLogs("update liket3imes error");
            }
            indexSql = "CREATE INDEX 'exportDateM' ON 'savemoney' ('exportDateM' ASC)";
            try{
                SplashFace.dbb.execSQL(indexSql);
            }catch(Exception e){
                commonFunction.showLogs("update liket3imes error");
            }
            indexSql = "CREATE INDEX 'exportDateD' ON 'savemoney' ('exportDateD' ASC)";
            try{
                SplashFace.dbb.execSQL(indexSql);
            }catch(Exception e){
                commonFunction.showLogs("update liket3imes error");
            }
            indexSql = "CREATE INDEX 'exportMoney' ON 'savemoney' ('exportMoney' ASC)";
            try{
                SplashFace.dbb.execSQL(indexSql);
            }catch(Exception e){
                commonFunction.showLogs("update liket3imes error");
            }
            writeFileData(commonFunction.getAppBaseDir()+"upgradeDBIndex.log","upgrade_1_times");
        }
        // Tests length <= 20, so a 15-character marker from the block above, whether written in
        // this launch or an earlier one, passes. Writing the 34-character
        // "upgrade_1_times_|_upgrade_SR_times" afterwards keeps both index blocks from running
        // again.
        if(readFileData(commonFunction.getAppBaseDir()+"upgradeDBIndex.log").length()<=20){
            //index
            String indexSql = "CREATE INDEX 'exportDateSR' ON 'shouRu' ('exportDateSR' ASC)";
            try{
                SplashFace.dbb.execSQL(indexSql);
            }catch(Exception e){
                commonFunction.showLogs("update liket3imes error");
            }
            indexSql = "CREATE INDEX 'exportClassSR' ON 'shouRu' ('exportClassSR' ASC)";
            try{
                SplashFace.dbb.execSQL(indexSql);
            }catch(Exception e){
                commonFunction.showLogs("update liket3imes error");
            }
            indexSql = "CREATE INDEX 'exportTypeSR' ON 'shouRu' ('exportTypeSR' ASC)";
            try{
                SplashFace.dbb.execSQL(indexSql);
            }catch(Exception e){
                commonFunction.showLogs("update liket3imes error");
            }
            indexSql = "CREATE INDEX 'ifSyncSR' ON 'shouRu' ('ifSyncSR' ASC)";
            try{
                SplashFace.dbb.execSQL(indexSql);
            }catch(Exception e){
                commonFunction.showLogs("update liket3imes error");
            }
            indexSql = "CREATE INDEX 'exportDateYSR' ON 'shouRu' ('exportDateYSR' ASC)";
            try{
                SplashFace.dbb.execSQL(indexSql);
            }catch(Exception e){
                commonFunction.showLogs("update liket3imes error");
            }
            indexSql = "CREATE INDEX 'exportDateMSR' ON 'shouRu' ('exportDateMSR' ASC)";
            try{
                SplashFace.dbb.execSQL(indexSql);
            }catch(Exception e){
                commonFunction.showLogs("update liket3imes error");
            }
            indexSql = "CREATE INDEX 'exportDateDSR' ON 'shouRu' ('exportDateDSR' ASC)";
            try{
                SplashFace.dbb.execSQL(indexSql);
            }catch(Exception e){
                commonFunction.showLogs("update liket3imes error");
            }
            indexSql = "CREATE INDEX 'exportMoneySR' ON 'shouRu' ('exportMoneySR' ASC)";
            try{
                SplashFace.dbb.execSQL(indexSql);
            }catch(Exception e){
                commonFunction.showLogs("update liket3imes error");
            }
            writeFileData(commonFunction.getAppBaseDir()+"upgradeDBIndex.log","upgrade_1_times_|_upgrade_SR_times");
        }


        //推荐
        ib_tj = (ImageButton) findViewById(R.id.ib_tj);
        // Starts the TuiJian activity for result with request code 939, using the fade_in and
        // stay_still transition.
        ib_tj.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                // checkIfLogin runs before getG_loginedUserName is read, so the name reflects that
                // check.
                commonFunction.checkIfLogin();
                Intent intent = null;
                if(commonFunction.getG_loginedUserName().equals("")){

                    intent = new Intent(AddNewSave.this,RegLogin.class).putExtra(
                        "fromWhat",
                        "MAIN"
                        );
                }
                else {
                    intent = new Intent(AddNewSave.this,TuiJian.class);
                }

                intent = new Intent(AddNewSave.this,TuiJian.class);
                startActivityForResult(intent, 939);
                overridePendingTransition(R.anim.fade_in, R.anim.stay_still);
            }
        });
        // The shopping-chart and bb_myshouru buttons both use request code 9882. onActivityResult
        // ignores requestCode, so only the returned resultCode matters.
        ib_shopping_chart = (Button) findViewById(R.id.ib_shopping_chart);
        ib_shopping_chart.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                Intent intent = null;

                intent = new Intent(AddNewSave.this,SavemoneyShoppingChart.class);

                startActivityForResult(intent, 9882);
                overridePendingTransition(R.anim.fade_in, R.anim.stay_still);
            }
        });

        bb_myshouru = (Button) findViewById(R.id.ib_dancigushi12);
        bb_myshouru.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                Intent intent = null;

                intent = new Intent(AddNewSave.this,MyShouru.class);

                startActivityForResult(intent, 9882);
                overridePendingTransition(R.anim.zoom_fade_in, R.anim.stay_still);
            }
        });

        ib_add_new = (ImageButton) findViewById(R.id.imageButtonAddNew);
        // Acts on ACTION_UP and returns false, so the button's normal touch handling still runs.
        // ACTION_UP reaches the view that got ACTION_DOWN even if the finger slid off, so lifting
        // anywhere after pressing opens Player with "m_op"="add" and request code 988. The empty
        // Bundle adds no extras.
        ib_add_new.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch ( event.getAction() )

                {
                    case MotionEvent.ACTION_DOWN:

                        break;
                    case ( MotionEvent.ACTION_UP ):
                        Intent intent = new Intent(AddNewSave.this,Player.class);
                        intent.putExtra("m_op", "add");
                        Bundle b = new Bundle();
                        intent.putExtras(b);
                        startActivityForResult(intent, 988);
                        overridePendingTransition(R.anim.editor_rise_in, R.anim.dim_out);
                        break;
                    case ( MotionEvent.ACTION_MOVE ):
                        break;
                }
                return false;
            }
        });

        ib_tongji_xyk = (ImageButton) findViewById(R.id.ib_tongji_xyk);
        // Same touch pattern: ACTION_UP opens SavemoneyTongjiXinyongka with request code 902.
        ib_tongji_xyk.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch ( event.getAction() )

                {
                    case MotionEvent.ACTION_DOWN:

                        break;
                    case ( MotionEvent.ACTION_UP ):
                        Intent intent = new Intent(AddNewSave.this,SavemoneyTongjiXinyongka.class);
                        Bundle b = new Bundle();
                        intent.putExtras(b);
                        startActivityForResult(intent, 902);
                        overridePendingTransition(R.anim.cover_in_right, R.anim.stay_still);
                        break;
                    case ( MotionEvent.ACTION_MOVE ):
                        break;
                }
                return false;
            }
        });

        ib_tongji = (ImageButton) findViewById(R.id.ib_tongji);
        // Opens SavemoneyTongji with request code 902, the same target and code as menu item 1.
        ib_tongji.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch ( event.getAction() )

                {
                    case MotionEvent.ACTION_DOWN:

                        break;
                    case ( MotionEvent.ACTION_UP ):
                        Intent intent = new Intent(AddNewSave.this,SavemoneyTongji.class);
                        Bundle b = new Bundle();
                        intent.putExtras(b);
                        startActivityForResult(intent, 902);
                        overridePendingTransition(R.anim.cover_in_right, R.anim.stay_still);
                        break;
                    case ( MotionEvent.ACTION_MOVE ):
                        break;
                }
                return false;
            }
        });

        ib_sr = (ImageButton) findViewById(R.id.imageshouru);
        // Opens MyShouru with request code 9882, the same target as bb_myshouru but with the
        // cover_in_right transition.
        ib_sr.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch ( event.getAction() )

                {
                    case MotionEvent.ACTION_DOWN:

                        break;
                    case ( MotionEvent.ACTION_UP ):
                        Intent intent = new Intent(AddNewSave.this,MyShouru.class);
                        Bundle b = new Bundle();
                        intent.putExtras(b);
                        startActivityForResult(intent, 9882);
                        overridePendingTransition(R.anim.cover_in_right, R.anim.stay_still);
                        break;
                    case ( MotionEvent.ACTION_MOVE ):
                        break;
                }
                return false;
            }
        });

        ib_mingxi = (ImageButton) findViewById(R.id.ib_shouru);
        // Opens SavemoneyLiuShui with request code 904, as menu item 2 does.
        ib_mingxi.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch ( event.getAction() )

                {
                    case MotionEvent.ACTION_DOWN:

                        break;
                    case ( MotionEvent.ACTION_UP ):
                        Intent intent = new Intent(AddNewSave.this,SavemoneyLiuShui.class);
                        Bundle b = new Bundle();
                        intent.putExtras(b);
                        startActivityForResult(intent, 904);
                        overridePendingTransition(R.anim.cover_in_right, R.anim.stay_still);
                        break;
                    case ( MotionEvent.ACTION_MOVE ):
                        break;
                }
                return false;
            }
        });

        ib_setting = (ImageButton) findViewById(R.id.imageButtonSetting);
        // Opens SavemoneySetting with request code 906, as menu item 3 does but with a different
        // transition.
        ib_setting.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch ( event.getAction() )

                {
                    case MotionEvent.ACTION_DOWN:

                        break;
                    case ( MotionEvent.ACTION_UP ):
                        Intent intent = new Intent(AddNewSave.this,SavemoneySetting.class);
                        Bundle b = new Bundle();
                        intent.putExtras(b);
                        startActivityForResult(intent, 906);
                        overridePendingTransition(R.anim.editor_rise_in, R.anim.dim_out);
                        break;
                    case ( MotionEvent.ACTION_MOVE ):
                        break;
                }
                return false;
            }
        });

        // A short thread only posts CHECK_VERSION. doCheckVersion then runs from the handler on
        // the UI thread and starts its own thread for the blocking HTTP call.
        Runnable threadSend = new Runnable() {

            public void run() {
                throwMessage( "handlerNormal", CHECK_VERSION );
            }
        };
        new Thread( threadSend ).start();

        // refreshAll must come before the typeface lines below because it assigns bb_today_date,
        // bb_today_export_sum and bb_today_nian_yue_export_sum, which are null until then.
        refreshAll();

        Button bb_today_info = (Button)findViewById(R.id.today_info);
        bb_today_info.setTypeface(Gapp.getFaceHsgbw3());
        Button bb_today_info1 = (Button)findViewById(R.id.today_info1);
        bb_today_info1.setTypeface(Gapp.getFaceHsgbw3());

        Button bb_today_info_yuan = (Button)findViewById(R.id.today_info_yuan);
        bb_today_info_yuan.setTypeface(Gapp.getFaceHsgbw3());

        bb_today_date.setTypeface(Gapp.getFaceHsgbw3());
        bb_today_nian_yue_export_sum.setTypeface(Gapp.getFaceHsgbw3());
        bb_today_export_sum.setTypeface(Gapp.getFaceHsgbw3());


    }
    /**
     * Looks up the three summary buttons, recomputes the totals with countMoney, writes them into
     * the labels, then redraws the chart. It uses the picked date when there is one and today
     * otherwise.
     */
    private void refreshAll(){
        //顶部日期
        bb_today_nian_yue_export_sum = (Button)findViewById(R.id.every_day_sum_nian_yue);
        bb_today_date = (Button)findViewById(R.id.every_day_date);
        bb_today_export_sum = (Button)findViewById(R.id.every_day_sum);

        countMoney();
        bb_today_export_sum.setText(export_jinri);
        // Shows s_jinnian, s_jinyue and s_jinri, which are the picked date after onDateSet, not
        // necessarily today.
        bb_today_date.setText("*今天是"+s_jinnian+"年"+s_jinyue+"月"+ s_jinri+"日");
        bb_today_nian_yue_export_sum.setText("*本月花了"+export_jinyue+"元  本年花了"+ export_jinnian+"元");
        countMoneyView();
    }
    //左右滑动界面切换
    private static final int FLING_MIN_DISTANCE = 100;
    // 移动的最短距离
    private static final int FLING_MIN_VELOCITY = 200;

    /**
     * Creates mGestureDetector for dispatchTouchEvent. Until this has run, the try in
     * dispatchTouchEvent absorbs the null detector.
     */
    public void registerGesture()
    {
        //手势识别
        mGestureDetector = new GestureDetector( this, new MyGestureListener(this));

        findMusic = "endFindMusic";

    }

    /**
     * Subscribes myBroadcastReceiver to the action that send uses and attaches a call-state
     * listener. It also restores currentListItme from position.log; a missing or non-numeric file
     * gives 0, and playSongIndex starts from the same value.
     */
    public void registerBroadcast()
    {
        //注册广播接收发出的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MY_BROADCAST1");
        registerReceiver(myBroadcastReceiver, filter);

        //手机状态
        manager=(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(new MyPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);// 注册一个监听器
        try{
            //读取当前列表的位置
            currentListItme = new Integer(readFileData(commonFunction.getAppBaseDir()+ "position.log").trim());
        }catch(Exception e){
            currentListItme = 0;
        }
        playSongIndex = currentListItme;

    }


    class MyPhoneStateListener extends PhoneStateListener{
        public void onCallStateChanged(int state, String incomingNumber) {
            switch(state){
                case TelephonyManager.CALL_STATE_RINGING:
                    break;
                case TelephonyManager.CALL_STATE_IDLE: //空闲状态
                    break;
            }
            // Every call state, matched or not, is passed on to the base class after the switch.
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    public class ServerThread extends Thread {
        private int code = 0;
        private String text = "";

        public ServerThread(int code, String text) {
            this.code = code;
            this.text = text;
        }

        public void run() {
            if(text.equals("showfullscreen"))
            {

            }

        }
    }
    /**
     * Reached through api.handleIntent. A message request from the app logs and shows a long toast
     * on staticContext; any other request type is ignored.
     */
    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            // 来自微信的消息请求
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                commonFunction.showLogs("message from wx");
                commonFunction.showToast("message from wx", staticContext,"long");
                break;
            default:
                break;
        }
    }
    @Override
    public void onResp(BaseResp arg0) {
        // Shows the same fixed long toast for every response, whatever its type or error code.
        Toast.makeText(this, "haaaaihi", Toast.LENGTH_LONG).show();
    }


    // 毫秒转换为 mm:ss
    public String toTime(int times){

        // Only minutes within the hour and seconds are shown. For example, 3,723,000 ms gives
        // totalSeconds 3723 and minute 62, which wraps to 2, with second 3, so the result is
        // "02:03".
        int totalSeconds = times / 1000;
        int minute = totalSeconds / 60;
        int hour = minute / 60;
        int second = totalSeconds % 60;
        minute %= 60;
        return String.format("%02d:%02d", minute, second);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch goes to the gesture detector first. When the detector reports it handled the
        // touch, the action becomes ACTION_CANCEL so child views drop the gesture, while the event
        // still passes to super. Any exception, including a detector not yet created, is swallowed
        // so touches keep working.
        try{
            if(mGestureDetector.onTouchEvent(event)){
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }catch(Exception e){
        }

        return super.dispatchTouchEvent(event);
        }
    private void exitApp(){
        // Stops PlayerService with an intent carrying PAUSE, then closes both shared database
        // handles and nulls the SplashFace fields so the next onCreate reopens them, and finally
        // finishes the activity.
        commonFunction.printLog("-","exit");
        commonFunction.printLog("-","exit");
        Intent intent = new Intent();
        intent.putExtra("MSG", AppConstant.PlayerMag.PAUSE);
        intent.setClass( this, PlayerService.class );
        context.stopService(intent);

        // The two blocks close in opposite orders, so if one ordering throws partway, the other
        // still tries the remaining handle. The nulling after them runs either way.
        try{
            SplashFace.dbb.close();
            SplashFace.dbb = null;
            SplashFace.db.close();
            SplashFace.db = null;
        }catch(Exception e){

        }
        try{
            SplashFace.db.close();
            SplashFace.db = null;
            SplashFace.dbb.close();
            SplashFace.dbb = null;
        }catch(Exception e){

        }
        SplashFace.db = null;
        SplashFace.dbb = null;
        finish();

    }
    //返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back shows a non-cancelable confirmation and returns true, which consumes the key so the
        // activity is not finished by default. Only the positive button calls exitApp; the
        // negative button just closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            new AlertDialog.Builder(context)

                    .setMessage("嗯, 记好了, 下次再记啦!")

                    .setCancelable(false)
                    .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                exitApp();

                            }
                        })
                    .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .show();

            return true;


        } else {
            return super.onKeyDown(keyCode, event);
        }
    }



    @Override
    protected Dialog onCreateDialog(int id) {
        // DATE_DIALOG builds a date picker that opens on today, and TIME_DIALOG builds a 12-hour
        // time picker (is24HourView false) that only logs the chosen time. Any other id returns
        // null.
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG:
                calendar = Calendar.getInstance();
                dialog = new DatePickerDialog(
                    this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker dp, int year,
                                              int month, int dayOfMonth) {
                            // Stores the picked parts unpadded for countMoney and builds a
                            // zero-padded string for buttonDateShow: month index 2 with day 7
                            // gives selectedMonth "3" and an ed ending in "-03-07". countMoney
                            // then recomputes the total fields, but the summary labels change only
                            // on the next refreshAll.
                            selectedYear = new Integer(year).toString();
                            selectedMonth = new Integer(month + 1).toString();
                            selectedDay = new Integer(dayOfMonth).toString();

                            String ed;
                            if(selectedMonth.length()<=1)
                                ed = selectedYear+"-0"+selectedMonth;
                            else
                                ed = selectedYear+"-"+selectedMonth;
                            if(selectedDay.length()<=1)
                                ed = ed+"-0"+selectedDay;
                            else
                                ed = ed+"-"+selectedDay;
                            commonFunction.showLogs("您选择了：" + year + "年"
                                + (month + 1) + "月" + dayOfMonth
                                + "日");
                            buttonDateShow.setText(ed);

                            countMoney();
                        }
                    }, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE));
                break;
            case TIME_DIALOG:
                calendar = Calendar.getInstance();
                dialog = new TimePickerDialog(
                    this,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view,
                                              int hourOfDay, int minute) {
                            commonFunction.showLogs("您选择了：" + hourOfDay + "时"
                                + minute + "分");
                        }
                    },
                    calendar.get(Calendar.HOUR_OF_DAY), calendar
                    .get(Calendar.MINUTE), false);
                break;
        }
        return dialog;
    }

    /**
     * Only the "handlerNormal" name is routed; any other name does nothing. sendMessage can be
     * called from any thread, which is how the background workers reach the UI thread.
     */
    public void throwMessage(String whichHandler,int what)
    {
        if( whichHandler.equals("handlerNormal"))
        {
            try
            {
                commonFunction.printLog("postanwser22",    "");
                Message msg = new Message(); msg.what = what; handlerNormal.sendMessage(msg);
            }catch(Exception e){}
        }

    }


    //检测版本号
    public void doCheckVersion()
    {
        // The request runs on a new thread because the HTTP call blocks. Its outcomes are reported
        // back only through throwMessage.
        Runnable threadSend = new Runnable() {
            public void run() {
                String targetURL = "http://www.update-server.example/_checkVer/"+"verAndroidComSaveMoney.php";
                DefaultHttpClient httpclient = new DefaultHttpClient();
                httpParameters = httpclient.getParams();
                // The connection attempt gives up after 20000 ms and throws
                // ConnectTimeoutException, which is handled below.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);

                httpclient.setParams(httpParameters);
                HttpPost httppost = new HttpPost( targetURL );
                MultipartEntity reqEntity = new MultipartEntity();
                try {
                    // The POST body is multipart with two text fields, "from" and "dt". A failure
                    // while adding them is printed and the request still goes out.
                    reqEntity.addPart("from",new StringBody("fromMoAndroid"));
                    reqEntity.addPart("dt",new StringBody("checkVer"));
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                httppost.setEntity(reqEntity);
                String qiJsonText = "";
                try {
                    // 提交参数
                    updateTptimeout = false;
                    HttpResponse response = httpclient.execute(httppost);

                    // Only status 200 is parsed. Any other status ends the thread quietly, leaving
                    // joNewVer unchanged.
                    if (200 == response.getStatusLine().getStatusCode()) {
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            try {
                                commonFunction.printLog("5555555555555555555555555","camero");
                                commonFunction.printLog("4444444444444444444444444","camero");
                                commonFunction.printLog("4444444444444444444444444","camero");
                                commonFunction.printLog("4444444444444444444444444","camero");
                                commonFunction.printLog("4444444444444444444444444","camero");
                                qiJsonText = EntityUtils.toString(entity);
                                // The body is URL-decoded before JSON parsing. A JSONException is
                                // not caught by the two inner catches; it reaches the final catch
                                // (Exception), so joNewVer stays unchanged and DO_VERSION is not
                                // posted.
                                qiJsonText = URLDecoder.decode(qiJsonText.toString(), "utf-8");
                                JSONObject json = new JSONObject(qiJsonText);
                                commonFunction.printLog("-",json.getString("ver"));
                                 // joNewVer is assigned before DO_VERSION is posted because the
                                 // handler reads it when handling that code.
                                 joNewVer = json;
                                throwMessage( "handlerNormal", DO_VERSION );

                            } catch (ParseException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // consumeContent releases the entity's stream so the connection can be
                        // freed, whether or not parsing succeeded.
                        if (entity != null) {
                            try {
                                entity.consumeContent();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }


                }catch (ConnectTimeoutException e) {
                    // Connect and socket timeouts set updateTptimeout and post CONNECT_TIME_OUT,
                    // which handlerNormal's switch sends to default.
                    e.printStackTrace();
                    updateTptimeout = true;
                    commonFunction.printLog("-","updateTptimeout1");
                    throwMessage( "handlerNormal", CONNECT_TIME_OUT );
                }
                catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    updateTptimeout = true;
                    commonFunction.printLog("-","updateTptimeout");
                    throwMessage( "handlerNormal", CONNECT_TIME_OUT );
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread( threadSend ).start();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids 1, 2 and 3 open the same activities with the same request codes as the statistics,
        // detail and settings buttons. Unknown ids do nothing, and the method returns true for
        // every item.
        commonFunction.showLogs("item.getItemId()"+item.getItemId());
        switch (item.getItemId()) {
            case (1):

                Intent intent12 = new Intent(this,SavemoneyTongji.class);
                Bundle b12 = new Bundle();
                intent12.putExtras(b12);
                startActivityForResult(intent12, 902);
                overridePendingTransition(R.anim.cover_in_right, R.anim.stay_still);
                break;
            case (2):

                Intent intent13 = new Intent(this,SavemoneyLiuShui.class);
                Bundle b13 = new Bundle();
                intent13.putExtras(b13);
                startActivityForResult(intent13, 904);
                overridePendingTransition(R.anim.cover_in_right, R.anim.stay_still);
                break;
            case (3):

                Intent intent14 = new Intent(this,SavemoneySetting.class);
                Bundle b14 = new Bundle();
                intent14.putExtras(b14);
                startActivityForResult(intent14, 906);
                overridePendingTransition(R.anim.cover_in_right, R.anim.stay_still);
                break;

        }
        return true;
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

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }
}
