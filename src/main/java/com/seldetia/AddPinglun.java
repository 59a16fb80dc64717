/*
 * Lets a logged-in user write a comment on a topic and posts it to the server. The topic id and
 * its hash arrive as string extras, and the nickname field is filled from the stored login. The
 * save button runs addNewNote when the finger lifts. addNewNote checks the fields, then starts a
 * background thread that sends a multipart POST with Base64-encoded content, login name and stored
 * password value. Last, the thread posts message 1001 to handlerNormal, which returns to the
 * caller on the UI thread. Every way out sets result 1001 with reloadPinglun=1 and tipStr, the
 * status text for the caller.
 */
package com.seldetia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.umeng.analytics.MobclickAgent;

import java.net.SocketTimeoutException;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AddPinglun extends Activity implements View.OnClickListener,View.OnTouchListener  {

	/**
	 * Message code posted on connect or socket timeout; handlerNormal only acts on 1001, so this
	 * code has no visible effect.
	 */
	public static final int CONNECT_TIME_OUT = 192;	
	private static final int DATE_DIALOG = 0;
	private static final int TIME_DIALOG = 1;	
	public Button btn_back;
	public Button btn_save;
	public Button ib_del;
	public Context context;
	/**
	 * Static reference to the current instance, used for the toast shown after the send thread
	 * starts.
	 */
	public static Context staticContext;
	public EditText etNiCheng;
	public EditText etMemoShow;
	
	public Button buttonDateShow;
	String m_id = "";
	String m_money = "";

	String m_Month="";//月份
	String m_Year="";//年份
	String m_class = "";
	String m_memos = "";
	String m_date= "";
	/**
	 * Status text handed back to the caller. It is empty until a send starts, then holds the
	 * failure text until a 200 response with a body replaces it with the success text.
	 */
	String tipStr = "";
	String m_exportType = "";
	public String sc_topic = "0";
	/**
	 * Set from the launching intent in onCreate; sc_id is sent as topic_id and sc_topicIdMd5 as
	 * pppp.
	 */
	public String sc_id = "";
	public String sc_topicIdMd5 = ""; 
	public String resultCodeX = "0";
	private RelativeLayout adContainer = null; 
	
	String selectedYear = "0";
	String selectedMonth = "0";
	String selectedDay = "0";
	private int dateSetCount = 0;
	private Calendar ca = null;
	
	private RelativeLayout bannerContainer;
	CommonFunction cm;
	private BannerView bannerView;
	private WebView wvDetailBody;
	
	public static ProgressBar pb1; 
	
			
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("KeyEvent.KEYCODE_BACK+4");
		System.out.println("keyCode+"+keyCode);
		// Same exit path as backToParent. Every key, Back or not, returns false without reaching
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			Intent aintent = new Intent(this, TjDetail.class);
			aintent.putExtra("reloadPinglun", 1);
			aintent.putExtra("tipStr", tipStr);
	
			setResult(1001,aintent);
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
		}
		return false;
	}	
	/**
	 * Result code 1001 with reloadPinglun=1 tells the caller to reload comments, and tipStr tells
	 * it how the send went.
	 */
	public void backToParent() {
		Intent aintent = new Intent(this, TjDetail.class);
		aintent.putExtra("reloadPinglun", 1);
		aintent.putExtra("tipStr", tipStr);

		setResult(1001,aintent);
		finish();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
		finish();
	}		
	
	/**
	 * Needs cm to exist already for the app and position ids, which is why onCreate creates cm
	 * before calling this. The banner refreshes every 30 seconds, and both listener callbacks are
	 * left empty.
	 */
	private void showBannerAD() {
		bannerContainer = (RelativeLayout) this.findViewById(R.id.bannerContainer);
	    // 设置广告条的宽和高
	    // 设置广告轮播时间，单位为s
		
		bannerView = new BannerView(this, ADSize.BANNER, cm.getEqqAdvAPP_ID(),  cm.getEqqAdvPOSI_ID());
		bannerView.setRefresh(30);
	    bannerView.setADListener(new AbstractBannerADListener() {
	        @Override
	        public void onNoAD(int arg0) {
	        	
	        }
	        @Override
	        public void onADReceiv() {
	        	
	        }
	    });
	    /* 发起广告请求，收到广告数据后会展示数据   */
	    bannerContainer.addView(bannerView);
	    bannerView.loadAD();

	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_pinglun);
		

		context = this;
		staticContext = this;	
		cm = new CommonFunction();
		
		cm.checkIfLogin();
		
		btn_back =(Button)findViewById(R.id.btn5);
		// KeyEvent.ACTION_UP has the same value, 1, as MotionEvent.ACTION_UP, so this fires when
		// the finger lifts. Returning false lets the button's own touch handling run too.
		btn_back.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View view, MotionEvent event) {
				boolean result = false;
				switch (event.getAction()) {
				case KeyEvent.ACTION_UP:	
					backToParent();
				break;
				default:break;	
				}
				return result;
			}  
		});
		
		ib_del =(Button)findViewById(R.id.ib_del);
		ib_del.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View view, MotionEvent event) {
				boolean result = false;
				switch (event.getAction()) {
					// Only gives a press colour: red while held, the summary colour on release.
					// The button is hidden later in onCreate.
					case KeyEvent.ACTION_DOWN: ib_del.setBackgroundColor(getResources().getColor(R.color.mmc_red)); break;
					case KeyEvent.ACTION_UP: 
						ib_del.setBackgroundColor(getResources().getColor(R.color.manage_summary)); 
					break;
				default:break;	
				}
				return result;
			}  
		});

		btn_save =(Button)findViewById(R.id.btn_save);
		btn_save.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View view, MotionEvent event) {
				boolean result = false;
				switch (event.getAction()) {
				// Each finger lift calls addNewNote, and every call that passes the checks starts
				// its own send thread.
				case KeyEvent.ACTION_UP: 
					addNewNote();
				break;
				default:break;	
				}
				return result;
			}  
		});
		
		
		// Reopens the shared database kept in SplashFace's static fields if either field is null.
		if(SplashFace.db==null||SplashFace.dbb==null){
			SplashFace.db = new DBHelper(this);        
			SplashFace.dbb = SplashFace.db.getDb();
		}
		
		// The launching intent must supply all three extras as strings.
		sc_topic = this.getIntent().getStringExtra("sc_topic").toString();
		sc_topicIdMd5 = this.getIntent().getStringExtra("sc_topicIdMd5").toString();
		sc_id = this.getIntent().getStringExtra("sc_id").toString();
		
		ib_del.setVisibility(View.GONE);
		
		showBannerAD();
		
		etNiCheng = (EditText) findViewById(R.id.ettopicSubject);
		etMemoShow = (EditText) findViewById(R.id.etMemo);
		String nickName = cm.getG_loginedUserNickName();
		etNiCheng.setText(nickName);
		// When a stored nickname is already filled in, focus goes straight to the comment field.
		if(!nickName.equals("")){
			etMemoShow.requestFocus();
		}
	
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.btn5: 
			break;
			default:
		}
	}
	/**
	 * Only the name "handlerNormal" is routed; any other name is ignored. Exceptions while
	 * building or sending the message are swallowed.
	 */
	public void throwMessage(String whichHandler,int what,Object obj){	
		if(whichHandler.equals("handlerNormal")){
			try{
				cm.printLog("postanwser22", "");
				Message message = new Message();
				message.what = what;
				message.obj =obj;//网络错误
				handlerNormal.sendMessage(message);
			}catch(Exception e){
			} 
		}
	}
	/**
	 * Created while the activity is being built on the main thread, so messages from the send
	 * thread are handled on the UI thread. Only 1001 is acted on, by returning to the caller.
	 */
	public Handler handlerNormal = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			if(what==1001){
				backToParent();
			}
		}
	};
	public JSONObject joInfos = null;
	public JSONObject joNewVer = null;
	/**
	 * Set by the send thread to the client's parameters just before the connect timeout is
	 * applied.
	 */
	HttpParams httpParameters = null;
	public boolean updateTptimeout = false;
	
	public void addNewNote(){
					
		// Both fields are trimmed. The comment needs at least 3 characters, so "ab  " fails with
		// 2, and the nickname needs at least 2. Only the first failing check shows its toast.
		if(etMemoShow.getText().toString().trim().length()<=2){			
			cm.showToast("字数少了些哦", context, "short");
		}else if(etNiCheng.getText().toString().trim().length()<2){			
			cm.showToast("要输入一个昵称或者姓名呢", context, "short");
		}else{
			// Set before the thread starts, so any outcome other than a 200 response with a body
			// leaves this failure text for the caller.
			tipStr = "网络不给力,评论没有发出去";
			Runnable threadSend = new Runnable() {
				public void run() {
					String targetURL = cm.globalWebUrl+cm.tuijian_jiekou;
					DefaultHttpClient httpclient = new DefaultHttpClient();		
			        httpParameters = httpclient.getParams();
					// 20 * 1000 ms is the connect timeout only; no read timeout is set here.
					HttpConnectionParams.setConnectionTimeout(httpParameters, 20*1000);
					httpclient.setParams(httpParameters);				
					HttpPost httppost = new HttpPost(targetURL);
					MultipartEntity reqEntity = new MultipartEntity();
					try {			
						String memo = etMemoShow.getText().toString().trim();
						cm.showLogs("nickname--"+new StringBody(memo));
						reqEntity.addPart("from", new StringBody("fromMoAndroid"));
						reqEntity.addPart("dt", new StringBody("addPinglun"));
						reqEntity.addPart("topic_id", new StringBody(sc_id));
						
						// Encodes the untrimmed text. With Base64.DEFAULT the output wraps every
						// 76 characters and ends with a newline, and the server gets it in that
						// form.
						byte[] contentBytes = Base64.encode(etMemoShow.getText().toString().getBytes("utf-8"), Base64.DEFAULT);
						String encodedContent = new String(contentBytes,"utf-8");						
						reqEntity.addPart("content", new StringBody(encodedContent));
						reqEntity.addPart("pppp", new StringBody(sc_topicIdMd5));
						cm.showLogs("pppp"+ sc_topicIdMd5);

						byte[] pwdBytes = Base64.encode(cm.getG_loginedUserPwdMd5().getBytes("utf-8"), Base64.DEFAULT);
						String encodedPwd = new String(pwdBytes,"utf-8");							
						reqEntity.addPart("userPwd", new StringBody(encodedPwd));
						
						byte[] nameBytes = Base64.encode(cm.getG_loginedUserName().getBytes("utf-8"), Base64.DEFAULT);
						String encodedName = new String(nameBytes,"utf-8");							
						reqEntity.addPart("userLoginName", new StringBody(encodedName));
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					httppost.setEntity(reqEntity);	
					HttpResponse response = null;		
				      try { 
				    	updateTptimeout = false;    	  
				    	response = httpclient.execute(httppost);
						// Only status 200 with a non-null entity switches tipStr to the success
						// text; the body is read only for logging.
						if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
							HttpEntity resEntity = response.getEntity();						
							if (resEntity != null) {
								String jStr = EntityUtils.toString(resEntity);
								tipStr = "评论成功";
								cm.showLogs("findKey6"+jStr);
							}
						}
					}catch (final org.apache.http.conn.ConnectTimeoutException etim) {	
						etim.printStackTrace();
						
						updateTptimeout = true;
						cm.printLog("-", "updateTptimeout1");
						throwMessage("handlerNormal",CONNECT_TIME_OUT,"");
					}catch(final SocketTimeoutException ese){ 
						ese.printStackTrace();
						updateTptimeout = true;
						cm.printLog("-", "updateTptimeout");
						throwMessage("handlerNormal",CONNECT_TIME_OUT,"");	
					} catch (Exception e1) {						
						e1.printStackTrace();
					}
					// Reached after every caught outcome, and followed by 1001, so the screen
					// closes after each send attempt whatever the result.
					httpclient.getConnectionManager().shutdown();
					throwMessage("handlerNormal",1001,"");
				}
			};
			new Thread(threadSend).start();
		
			// The analytics event and the toast happen right away on the UI thread while the
			// request is still running.
			MobclickAgent.onEvent(context, "saveNoteNEW");
			cm.showToast("评论中,一会儿就好", staticContext, "short");
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Releases the banner created in onCreate before the activity is torn down.
		bannerView.destroy();
		super.onDestroy();
	}
}
