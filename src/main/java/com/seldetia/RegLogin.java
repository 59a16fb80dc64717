/*
 * Screen where a user logs in, registers, sees their jifen or logs out, talking to one remote
 * endpoint by multipart HTTP POST. onCreate wires the views and calls initialBtns, which shows the
 * login or register form, or, when cm already reports a logged-in user name, the account panel
 * plus a background jifen fetch. Button taps and worker threads go through throwMessage, which
 * queues a code on handlerNormal; its handleMessage runs on the main thread, checks input, starts
 * request threads and reacts to the result codes they post back. Worker threads and the handler
 * share fields such as json, loginedUserNickName and userCurrentJifen. Leaving the screen goes
 * through backToPlayer, which hands the outcome to the caller as an activity result.
 */
package com.seldetia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Serves as its own click listener: onClick picks the action from the id of the tapped view.
 */
public class RegLogin extends Activity implements View.OnClickListener{
	

	 /**
	  * Login form inputs; the email is sent as the account's userName.
	  */
	 EditText login_email_et;
	 EditText login_pwd_et;
	 /**
	  * Register form inputs; nickname, email and password all go into the userReg request.
	  */
	 EditText reg_usernickname_et;
	 EditText reg_email_et;
	 EditText reg_pwd_et;
	 
	 Button btn_login;     
	 Button btn_reg;
	 
	 /**
	  * Labels in the logged-in panel, filled by initialBtns from cm.
	  */
	 Button btn_login_userinfo_nickname;     
	 Button btn_login_userinfo_email;
	 Button btn_login_userinfo_logout;
	 
	 Button btn_logout;
	 
	 /**
	  * Shows a loading text first and is updated when GET_JIFEN_OK arrives.
	  */
	 Button btn_user_jifen;
	 
	 LinearLayout ll_logined_info_panel;
	 
	 
	 /**
	  * Message codes for handlerNormal. The instance ones still work as case labels because each
	  * is a final int with a constant initializer.
	  */
	 public static final int DO_LOGIN  = 10001;
	 public static final int  DO_REG   = 10002;	 
	 public final int LOGIN_SUCCESS_   = 10003;	 
	 public final int LOGIN_ERROR_     = 10006;
	 public final int REG_SUCCESS_     = 10004;	
	 public final int REG_ERROR_       = 10005;
	 /**
	  * Posted by the login and register threads on unknown host, connect timeout or read timeout.
	  */
	 public final int CONNECT_TIME_OUT = 34;
	 public final int CONNECTING_FAIL  = 38;
	 /**
	  * LOADING_USER_JIFEN starts the jifen request; GET_JIFEN_OK puts its result on the label.
	  */
	 public final int LOADING_USER_JIFEN  = 998;
	 public final int GET_JIFEN_OK = 999;
	 
	 public JSONObject joInfos=null;
	 /**
	  * Receives the parsed jifen response.
	  */
	 public JSONObject joNewVer=null;
	 
	 private Button btn_about_us;
	 private Button btn_back;
	 private Button btn_switch;
	 private Button btn_title;
	 
	 /**
	  * Shared by every request thread; each one overwrites it with its own client's params before
	  * setting the timeout.
	  */
	 HttpParams httpParameters  = null;
    
	/**
	 * Reset to false before each request; only the login and register threads set it true, on a
	 * connect or read timeout.
	 */
	public boolean updateTptimeout=false;
	
	 /**
	  * Set to 0 before each login or register request and to 1 once the server answers with HTTP
	  * 200.
	  */
	 int responsei=0;
	 private Context context;
	 /**
	  * Helper for login state, files, hashing, logs and toasts; created in onCreate, so every
	  * method here needs onCreate to have run.
	  */
	 CommonFunction cm;
	
	 
	 /**
	  * Copied from the launching intent and handed back unchanged by backToPlayer.
	  */
	 private String fromWhat;	
	 /**
	  * Stays empty on a plain back; set only by LOGIN_SUCCESS_ or REG_SUCCESS_ just before
	  * returning.
	  */
	 private String backFromWhat="";
	 private String loginedUserNickName="";
	 	 	 
	 /**
	  * Last parsed login or register response, written from worker threads.
	  */
	 public JSONObject json=null;
	 
	 /**
	  * Written by the jifen thread and read by the GET_JIFEN_OK case on the main thread.
	  */
	 public String userCurrentJifen="";
	 
	 /**
	  * initialBtns shows one of these two and hides the other while no user is logged in, and
	  * hides both when one is.
	  */
	 private LinearLayout ll_reg_panel;
	 private LinearLayout ll_login_panel;
	 	 
    
	 /**
	  * The back key first sets the result and finishes through backToPlayer; the event is then
	  * still passed to the superclass, and other keys only take that default path.
	  */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {																						    	   	   
	    	backToPlayer();
	    }
	 return super.onKeyDown(keyCode, event);
	 }
    
	 
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.reg_login);
		 
		 cm=new CommonFunction();
		 context=this;
		 
		 // Called before initialBtns, which reads the logged-in user name from cm.
		 cm.checkIfLogin();
		 
		 ll_logined_info_panel=(LinearLayout)findViewById(R.id.ll_logined_info_panel);
		 
		 Button btn_logout=(Button)findViewById(R.id.btn_logout);
		 btn_logout.setOnClickListener(this);
		 
		 btn_user_jifen=(Button)findViewById(R.id.btn_user_jifen);
		 
		 btn_login_userinfo_nickname=(Button)findViewById(R.id.btn_login_userinfo_nickname);
		 btn_login_userinfo_email=(Button)findViewById(R.id.btn_login_userinfo_email);
		 
		 
		 RelativeLayout rootLayout=(RelativeLayout)findViewById(R.id.rr);
		 // Makes the root clickable, so taps on empty background are consumed here and do nothing.
		 rootLayout.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {				  
			 }
		 });		 
	     
		 btn_login_userinfo_logout=(Button)findViewById(R.id.btn_login_userinfo_logout);
		 btn_login_userinfo_logout.setOnClickListener(this);
		 
		 
		 Intent i = getIntent();
		 // The launching intent must carry a fromWhat string extra, since toString is called on
		 // the result directly.
		 fromWhat=i.getStringExtra("fromWhat").toString();
		 
		 btn_back=(Button)findViewById(R.id.btn_back);
		 btn_back.setOnClickListener(this);
		 
		 btn_switch=(Button)findViewById(R.id.btn_switch);
		 btn_switch.setOnClickListener(this);
		 
		 btn_title=(Button)findViewById(R.id.btn_title);
		 btn_title.setOnClickListener(this);
		 		 
		 ll_reg_panel=(LinearLayout)findViewById(R.id.ll_reg_panel);
		 ll_login_panel=(LinearLayout)findViewById(R.id.ll_login_panel);
		 
		 reg_usernickname_et=(EditText)findViewById(R.id.reg_usernickname_et);
		 reg_email_et=(EditText)findViewById(R.id.reg_email_et);
		 reg_pwd_et=(EditText)findViewById(R.id.reg_pwd_et);
		 
		 btn_reg=(Button)findViewById(R.id.btn_reg);
		 btn_reg.setOnClickListener(this);
		 
		 login_email_et=(EditText)findViewById(R.id.login_email_et);
		 login_pwd_et=(EditText)findViewById(R.id.login_pwd_et);
		 
		 btn_login=(Button)findViewById(R.id.btn_login);
		 btn_login.setOnClickListener(this);
		 
		 // Starts in login mode; initialBtns shows the account panel instead when a user is
		 // already logged in.
		 initialBtns("login");		 		
		 
    }
 
   
 /**
  * Returns to the caller with result code 100210 and a bundle of fromWhat, backFromWhat and
  * loginedUserNickName, then finishes with a slide-out animation.
  */
 public void backToPlayer(){
       Intent intent = new Intent(); 
       intent.setClass(RegLogin.this, AddNewSave.class);
	   Bundle b=new Bundle();//存放数据 
	   b.putString("fromWhat",fromWhat);
	   b.putString("backFromWhat",backFromWhat);
	   
	   b.putString("loginedUserNickName",loginedUserNickName);
	      
	   intent.putExtras(b);
	   // setResult comes before finish so the caller receives this intent.
	   setResult(100210, intent); 			    	                               						    
	   finish();
	   // Called right after finish so the exit uses these animations instead of the default
	   // transition.
	   overridePendingTransition(R.anim.left_in, R.anim.right_out);
  }
	 
	 @Override
	 public void onClick(View view) {
		 switch (view.getId()) {
	        case R.id.btn_back: 
	        	backToPlayer();
	        	break;	        	        	
	        // btn_switch acts on its current label, which initialBtns sets: in login mode it reads
	        // reg_tip and opens the register form, in register mode it reads login_tip and falls
	        // to the else branch, and when logged in it reads logout_tip and logs out.
	        case R.id.btn_switch: 	        		
	        		cm.showLogs(btn_switch.getText().toString());
	        		cm.showLogs(getString(R.string.reg_tip));
	            if(btn_switch.getText().toString().equals(getString(R.string.logout_tip))){
	            	// Logging out writes an empty string to u.txt under the app base directory,
	            	// the same file a successful login or registration fills.
	            	cm.writeFileStr(cm.getAppBaseDir()+"u.txt", "");
	            	backToPlayer();
	            }else if(btn_switch.getText().toString().equals(getString(R.string.reg_tip))){
	            	initialBtns("reg");
	            }else{
	            	initialBtns("login");
	            }
	        	break; 
	        case R.id.btn_login:
	        	// Input checks and the request both run from the handler, not here.
	        	throwMessage("handlerNormal", DO_LOGIN);	
	        	break;   
	        case R.id.btn_reg:
	        	// Records an analytics event for the register tap before the request starts.
	        	MobclickAgent.onEvent(context,"clickRegButton");
	        	throwMessage("handlerNormal", DO_REG);	
	        	break;   
	        // Both logout buttons do the same as btn_switch in logged-in mode.
	        case R.id.btn_logout:  	
	        	cm.writeFileStr(cm.getAppBaseDir()+"u.txt", "");
	        	backToPlayer();
	        	break;
	        case R.id.btn_login_userinfo_logout:  	
	        	cm.writeFileStr(cm.getAppBaseDir()+"u.txt", "");
	        	backToPlayer();
	        	break;
		 }  
	}
	 
	 /**
	  * whatIni "login" shows the login form and any other value the register form; it is ignored
	  * when cm reports a logged-in user name, which instead fills the account panel and starts a
	  * thread that only posts LOADING_USER_JIFEN, so the real request is started from the handler.
	  */
	 public void initialBtns(String whatIni){
		 if(cm.getG_loginedUserName().equals("")){	 
			if(whatIni.equals("login")){
				ll_reg_panel.setVisibility(View.GONE);
				ll_login_panel.setVisibility(View.VISIBLE);
				btn_title.setText(R.string.login_tip);
				btn_switch.setText(R.string.reg_tip);
			}else{
				ll_reg_panel.setVisibility(View.VISIBLE);
				ll_login_panel.setVisibility(View.GONE);				
				btn_switch.setText(R.string.login_tip);
				btn_title.setText(R.string.reg_tip);				
			}
		 }else{					
			ll_reg_panel.setVisibility(View.GONE);
			ll_login_panel.setVisibility(View.GONE);
			
			ll_logined_info_panel.setVisibility(View.VISIBLE);
			btn_login_userinfo_nickname.setText("昵称："+cm.getG_loginedUserNickName());
			btn_login_userinfo_email.setText("邮箱："+cm.getG_loginedUserName());
			// Stays on this loading text if the jifen request fails or returns no jifen key.
			btn_user_jifen.setText("积分：读取中...");
			
			btn_switch.setText(R.string.logout_tip);
			btn_title.setText(R.string.welcome_tip);
			
			Runnable threadSend1 = new Runnable(){
				public void run() {
						throwMessage("handlerNormal", LOADING_USER_JIFEN);
				}
			};
			new Thread(threadSend1).start();
		} 
	 }
		 
		
	/**
	 * Created during construction on the main thread, so it is bound to the main looper and each
	 * case runs there, whatever thread called throwMessage. Cases that need the network start
	 * their own thread and report back by posting another code.
	 */
	public Handler handlerNormal = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			switch(msg.what){				
				case LOADING_USER_JIFEN:
					// Called again right before the request reads the stored password hash and
					// user name from cm.
					cm.checkIfLogin();
					 Runnable threadSendjifen = new Runnable(){
						    public void run() {
						     // Same endpoint as login and registration; the dt part selects the
						     // action.
						     String targetURL="http://server.example/meitian_tuijian/at_user.php";
						     
						     DefaultHttpClient httpclient = new DefaultHttpClient();
						     	
						     // 得到httpparams
						     httpParameters = httpclient.getParams();
						     // 设置连接超时
						     HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);			     
						     // Only the connect timeout is set, 20 seconds here against 10 for
						     // login and register.
						     httpclient.setParams(httpParameters);
						     
						     // 创建一个 httppost
						     HttpPost httppost = new HttpPost(targetURL);
						     			
						     MultipartEntity reqEntity = new MultipartEntity();
						     
						     try {
						      // Parts: a fixed client tag, the action name, then the stored
						      // password hash and user name, each URL-encoded before it is wrapped
						      // in a StringBody.
						      reqEntity.addPart("from",new StringBody("fromMoAndroid" ));
						      reqEntity.addPart("dt",new StringBody("getUserJifen" ));					      	  
						      String t_md5Pwd=cm.getG_loginedUserPwdMd5();
						      t_md5Pwd=URLEncoder.encode(t_md5Pwd);					      
						      reqEntity.addPart("userPwd",new StringBody(t_md5Pwd));
						      
						      String t_userName=cm.getG_loginedUserName();
						      t_userName=URLEncoder.encode(t_userName);
						      reqEntity.addPart("userName",new StringBody(t_userName));				      						      
						      
						      cm.showLogs("user:"+cm.getG_loginedUserName());
						      
						     } catch (Exception e) {
						      e.printStackTrace();
						     }
						     
						     // 设置http post 请求参数
						     httppost.setEntity(reqEntity);
						     
						     try {		        
						      // 发送 http post 请求				     
						      updateTptimeout=false;
						      HttpResponse response = httpclient.execute(httppost);				      
						      int serverCode=response.getStatusLine().getStatusCode();
						      // Any status other than 200 posts nothing, leaving the loading text
						      // in place.
						      if (200 == serverCode) {
							       HttpEntity resEntity = response.getEntity();
							       if (resEntity != null) {						    	  
								        try {								        	
								        	cm.printLog("5555555555555555555555555", "camero");								        	
								        	cm.printLog("4444444444444444444444444", "camero");
								        	cm.printLog("4444444444444444444444444", "camero");
								        	cm.printLog("4444444444444444444444444", "camero");
								        	cm.printLog("4444444444444444444444444", "camero");							        	
											String content = EntityUtils.toString(resEntity);											
											// The whole body is URL-decoded as UTF-8 first, so
											// percent-escapes become plain characters before JSON
											// parsing.
											content=URLDecoder.decode(content.toString(),"utf-8");																						
											// A body that is not JSON throws JSONException, which
											// neither inner catch matches; it reaches the outer
											// catch-all and nothing is posted.
											JSONObject json=new JSONObject(content);											      
										    joNewVer=json;
										   
										    try {
										    	// A response without a jifen key is ignored here;
										    	// otherwise the value is stored in the shared field
										    	// before the UI update is posted.
										    	userCurrentJifen=json.getString("jifen").toString();
										    	throwMessage("handlerNormal", GET_JIFEN_OK);										    	
										    }catch (Exception e2) {}
										       
										
									        
									     } catch (ParseException e) {
											e.printStackTrace();
											cm.showLog(" err1");
											
										} catch (IOException e) {
											cm.showLog(" err2");
											e.printStackTrace();
										}
							       }
							       
							      // Releases the response entity once the 200 response has been
							      // handled.
							      if (resEntity != null) {
									try {
										cm.showLog(" err3");
										resEntity.consumeContent();
									} catch (IOException e) {
										e.printStackTrace();
										cm.showLog(" err4");
									}
							      }
						      }
						      
						     } catch (ConnectTimeoutException e) {
						      // Timeouts here are only logged; the label keeps its loading text.
						      e.printStackTrace();							      
						     } catch (SocketTimeoutException e) {
						      e.printStackTrace();
						      
						      cm.printLog("-", "updateTptimeout");							     
						     } catch (Exception e) {
						      e.printStackTrace();
						     }
						    }//run
					 };
					 new Thread(threadSendjifen).start();	
				break;   
				case GET_JIFEN_OK:
					// Any exception while setting the label is swallowed and leaves the old text.
					try{
						btn_user_jifen.setText("积分："+userCurrentJifen+" 个");
					}catch(Exception e){}
					
				break; 
				case DO_LOGIN:
		        	if(login_pwd_et.getText().toString().equals("") || login_email_et.getText().toString().equals("") ||
		        		login_pwd_et.getText().toString().length()<3 || login_email_et.getText().toString().length()<8	
		        	){	        		
		        		cm.showToast("请输入正确的邮箱、密码",context,"short");
	    			}else{												
						Runnable threadSend = new Runnable(){
							    public void run() {
							     cm.showLogs("hi2");
							     String targetURL="http://server.example/meitian_tuijian/at_user.php";
							     DefaultHttpClient httpclient = new DefaultHttpClient();
							     	
							     // 得到httpparams
							     httpParameters = httpclient.getParams();
							     // 设置连接超时
							     HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);			     
							     httpclient.setParams(httpParameters);
							     
							     // 创建一个 httppost
							     HttpPost httppost = new HttpPost(targetURL);
							     			
							     MultipartEntity reqEntity = new MultipartEntity();
							     try {
							      reqEntity.addPart("from",new StringBody("fromMoAndroid" ));
							      reqEntity.addPart("dt",new StringBody("userLogin" ));
							      
							      // The typed password gets a fixed suffix, is hashed with cm.MD5,
							      // then URL-encoded; LOGIN_SUCCESS_ repeats the suffix and hash
							      // to store in u.txt, so both places must change together.
							      String t_md5Pwd=login_pwd_et.getText().toString()+"PASSWORD_SALT_PLACEHOLDER";
							     
							      t_md5Pwd=cm.MD5(t_md5Pwd);
							      
							      t_md5Pwd=URLEncoder.encode(t_md5Pwd);
							      reqEntity.addPart("userPwd",new StringBody(t_md5Pwd));
							      
							      String t_userName=login_email_et.getText().toString();
							      t_userName=URLEncoder.encode(t_userName);
							      reqEntity.addPart("userName",new StringBody(t_userName));				      						      
							     } catch (Exception e) {
							      e.printStackTrace();
							     }
							     // 设置http post 请求参数
							     httppost.setEntity(reqEntity);
							     responsei=0;
							     try {		        
							      // 发送 http post 请求				     
							      updateTptimeout=false;
							      HttpResponse response = httpclient.execute(httppost);				      
							      int serverCode=response.getStatusLine().getStatusCode();
							      if (200 == serverCode) {
							    	   responsei=1;  
								       HttpEntity resEntity = response.getEntity();
								       if (resEntity != null) {						    	  
									        try {
									        	cm.printLog("5555555555555555555555555", "camero");								        	
									        	cm.printLog("4444444444444444444444444", "camero");
									        	cm.printLog("4444444444444444444444444", "camero");
									        	cm.printLog("4444444444444444444444444", "camero");
									        	cm.printLog("4444444444444444444444444", "camero");							        	
												String content = EntityUtils.toString(resEntity);
												content=URLDecoder.decode(content.toString(),"utf-8");
												// The server can answer with one of two plain-text
												// error tokens instead of JSON; both are checked
												// before parsing and map to LOGIN_ERROR_.
												if(content.trim().equals("errorUserNameAndPwd")){
													throwMessage("handlerNormal", LOGIN_ERROR_);
													return;
												}else if(content.trim().equals("errorUserNameOrPwd")){
													
													throwMessage("handlerNormal", LOGIN_ERROR_);
													return;
												}
												
												json=new JSONObject(content);
												cm.printLog("-", json.getString("code"));
												
												cm.showLogs(content);
												
											    // Code "100" means success and must carry
											    // userNickName; any other code is a login error. A
											    // missing key throws JSONException, handled by the
											    // outer catch without posting a code.
											    if(json.getString("code").equals("100")){											    	
											    	// Written on this thread before LOGIN_SUCCESS_ is
											    	// posted, so the handler and backToPlayer read the
											    	// new nickname.
											    	loginedUserNickName=json.getString("userNickName").toString();											    	
											    	throwMessage("handlerNormal", LOGIN_SUCCESS_);
											    }else{
											    	throwMessage("handlerNormal", LOGIN_ERROR_);
											    }
											    
										       
										     } catch (ParseException e) {
												e.printStackTrace();												
											} catch (IOException e) {
												e.printStackTrace();
											}
								       }
								       
								      if (resEntity != null) {
										try {
											resEntity.consumeContent();
										} catch (IOException e) {
											e.printStackTrace();
										}
								      }
							      }
							  } catch (UnknownHostException e) {
							      // Reported with the same code as the two timeouts, but without
							      // setting updateTptimeout.
							      throwMessage("handlerNormal", CONNECT_TIME_OUT);							      
							  } catch (ConnectTimeoutException e) {							    
							      e.printStackTrace();
							      updateTptimeout=true;
							      cm.printLog("-", "updateTptimeout1");						      
							      throwMessage("handlerNormal", CONNECT_TIME_OUT);
							     } catch (SocketTimeoutException e) {							    
							      e.printStackTrace();
							      updateTptimeout=true;
							      cm.printLog("-", "updateTptimeout");						      
							      throwMessage("handlerNormal", CONNECT_TIME_OUT);
							     } catch (Exception e) {
							      // Any other failure, JSON errors included, is only printed and
							      // the user sees no message.
							      e.printStackTrace();							     
							     }
							    }//run
						 };
						 new Thread(threadSend).start();	
	        		}
			    break;   
				case DO_REG:
		        	// Same rule as login plus a nickname of at least 2 characters, so a nickname
		        	// "a" is rejected.
		        	if(reg_pwd_et.getText().toString().equals("") || reg_usernickname_et.getText().toString().equals("") ||
		        		reg_email_et.getText().toString().equals("") ||
		        		reg_pwd_et.getText().toString().length()<3 || reg_usernickname_et.getText().toString().length()<2 ||reg_email_et.getText().toString().length()<8	
		        	){	        	
	        			cm.showToast("请输入正确的邮箱、昵称、密码",context,"short");
	    			}else{ 
						Runnable threadSend = new Runnable(){
							    public void run() {
							     cm.showLogs("hi2");
							     String targetURL="http://server.example/meitian_tuijian/at_user.php";
							     DefaultHttpClient httpclient = new DefaultHttpClient();
							     	
							     // 得到httpparams
							     httpParameters = httpclient.getParams();
							     // 设置连接超时
							     HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);			     
							     httpclient.setParams(httpParameters);
							     
							     // 创建一个 httppost
							     HttpPost httppost = new HttpPost(targetURL);
							     			
							     MultipartEntity reqEntity = new MultipartEntity();
							     try {
							      reqEntity.addPart("from",new StringBody("fromMoAndroid" ));
							      reqEntity.addPart("dt",new StringBody("userReg" ));
							      
							      // Hashed exactly as in login; REG_SUCCESS_ repeats the same
							      // computation for u.txt.
							      String t_md5Pwd=reg_pwd_et.getText().toString()+"PASSWORD_SALT_PLACEHOLDER";
							     
							      t_md5Pwd=cm.MD5(t_md5Pwd);
							      t_md5Pwd=URLEncoder.encode(t_md5Pwd);
							      
							      reqEntity.addPart("userPwd",new StringBody(t_md5Pwd));
							      
							      // The nickname part is sent only in registration.
							      String t_userNickName=reg_usernickname_et.getText().toString();
							      t_userNickName=URLEncoder.encode(t_userNickName);
							      reqEntity.addPart("userNickName",new StringBody(t_userNickName));
							      
							      String t_userName=reg_email_et.getText().toString();
							      t_userName=URLEncoder.encode(t_userName);
							      reqEntity.addPart("userName",new StringBody(t_userName));			      						      
							     } catch (Exception e) {
							      e.printStackTrace();
							     }
							     // 设置http post 请求参数
							     httppost.setEntity(reqEntity);
							     responsei=0;
							     try {		        
							      // 发送 http post 请求				     
							      updateTptimeout=false;
							      HttpResponse response = httpclient.execute(httppost);				      
							      int serverCode=response.getStatusLine().getStatusCode();
							      if (200 == serverCode) {
							    	   responsei=1;  
								       HttpEntity resEntity = response.getEntity();
								       if (resEntity != null) {						    	  
									        try {
									        	cm.printLog("5555555555555555555555555", "camero");								        	
									        	cm.printLog("4444444444444444444444444", "camero");
									        	cm.printLog("4444444444444444444444444", "camero");
									        	cm.printLog("4444444444444444444444444", "camero");
									        	cm.printLog("4444444444444444444444444", "camero");							        	
												String content = EntityUtils.toString(resEntity);
												content=URLDecoder.decode(content.toString(),"utf-8");
												// Only one plain-text token is checked here; it
												// shows a toast from inside this thread and returns
												// without posting a result code.
												if(content.trim().equals("errorUserNameAndPwd")){
													cm.showToast("请输入正确的邮箱和密码",context,"short");
													return;
												}
												json=new JSONObject(content);
												cm.printLog("-", json.getString("code"));
												
												cm.showLogs(content);
												cm.showLogs(json.getString("code").equals("101"));
												
											    // Code "101" means registered; any other code goes
											    // to REG_ERROR_, whose toast says the email already
											    // exists.
											    if(json.getString("code").equals("101")){
											    	throwMessage("handlerNormal", REG_SUCCESS_);
											    }else{											    	
											    	throwMessage("handlerNormal", REG_ERROR_);
											    }
										       
										     } catch (ParseException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											}
								       }
								       
								      if (resEntity != null) {
										try {
											resEntity.consumeContent();
										} catch (IOException e) {
											e.printStackTrace();
										}
								      }
							      }
							  } catch (UnknownHostException e) {
							      throwMessage("handlerNormal", CONNECT_TIME_OUT);							      
							  } catch (ConnectTimeoutException e) {							    
							      e.printStackTrace();
							      updateTptimeout=true;
							      cm.printLog("-", "updateTptimeout1");						      
							      throwMessage("handlerNormal", CONNECT_TIME_OUT);
							     } catch (SocketTimeoutException e) {							    
							      e.printStackTrace();
							      updateTptimeout=true;
							      cm.printLog("-", "updateTptimeout");						      
							      throwMessage("handlerNormal", CONNECT_TIME_OUT);
							     } catch (Exception e) {
							      e.printStackTrace();							     
							     }
							    }//run
						 };
						 new Thread(threadSend).start();	
	        		}
			    break; 
				case LOGIN_SUCCESS_:
					String u_tmp=login_email_et.getText().toString().trim().toString()+"\t"+loginedUserNickName+"\t";
					String r_tmp=login_pwd_et.getText().toString()+"PASSWORD_SALT_PLACEHOLDER";
					u_tmp+=cm.MD5(r_tmp);
					cm.writeFileStr(cm.getAppBaseDir()+"u.txt", u_tmp);
					// Lets the caller tell a successful login from a plain back.
					backFromWhat = "from_login_success";
					backToPlayer();
				break; 
				case REG_SUCCESS_:					
					// Same line format, but the nickname comes from the register form.
					u_tmp=reg_email_et.getText().toString().trim().toString()+"\t"+reg_usernickname_et.getText().toString().trim().toString()+"\t";
					r_tmp=reg_pwd_et.getText().toString()+"PASSWORD_SALT_PLACEHOLDER";
					u_tmp+=cm.MD5(r_tmp);
					cm.writeFileStr(cm.getAppBaseDir()+"u.txt", u_tmp);					
					// The toast is shown before finishing, so it stays up over the calling screen.
					cm.showToast("注册成功,欢迎你!",context,"short");
					backFromWhat = "from_reg_success";					  
					backToPlayer();
				break; 
				case REG_ERROR_:
					// Shown for any code other than "101", not only for a taken email.
					cm.showToast("这个邮箱已经存在了",context,"short");
				break;
				case LOGIN_ERROR_:
					cm.showToast("邮箱与密码不符",context,"short");
				break;				
			}
		}
	};
	

	/**
	 * Can be called from worker threads, because sendMessage only queues the message for the
	 * handler's main-thread loop. Only the name "handlerNormal" is recognised; any other name
	 * sends nothing, and exceptions are swallowed.
	 */
	public void throwMessage(String whichHandler,int what){
		 if(whichHandler.equals("handlerNormal")){
			 try{
				 cm.printLog("postanwser22", "");
			     Message message = new Message();  
			     message.what = what;  
				 handlerNormal.sendMessage(message);
				}catch (Exception e){}
		 }
	 }
	 
}
