/*
 * Lets a logged-in user shoot or pick a photo, type a short topic and upload both as a multipart
 * POST, with a banner ad shown on the screen. select_img sets a timestamped target path in
 * currentPhotoName, plus a sibling .txt path, before it launches the camera or the gallery.
 * onActivityResult fills that path (the camera writes to it directly, and a gallery pick is copied
 * into it) and refreshes the thumbnail. shai_send checks the topic length and posts from a
 * background thread. On an HTTP 200 with a body it deletes the local photo and text file, and it
 * reports failures to the UI thread through handlerNormal.
 */
package com.seldetia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ShaiTu extends Activity {


	private ImageView mImageView;
	ImageView shai_pic;
	
    private static final int CROP_FROM_CAMERA = 2;
	Button shai_send,buttonBack;
	
	EditText shai_topic;
	/**
	 * Request codes matched in onActivityResult; select_img starts activities only with
	 * PICK_FROM_CAMERA and RESULT_LOAD_IMAGE.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int PICK_FROM_FILE = 3;
	private static final int RESULT_LOAD_IMAGE = 16;
	
	private RelativeLayout bannerContainer;
	private BannerView bannerView;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through backToPlayer, so the caller gets RESULT_OK with the empty
		// extra; the event is still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToPlayer();
		}
		return super.onKeyDown(keyCode, event);
	}

	private ImageButton xiaomideskButton = null;

	private Uri mImageCaptureUri,mImageCaptureUri_;
	CommonFunction cm;
	/**
	 * These stay empty until select_img assigns them; the send button treats an empty
	 * currentPhotoName as no photo chosen.
	 */
	private String currentPhotoName = "",currentPhotoName_ = "",needUploadPicNameTxt = "";
	public Context context;
	public boolean hasPicture = false;
	
	/**
	 * Must run after setContentView, since it looks up banner_container, and after cm is created,
	 * since the ad ids come from it; the listener only logs.
	 */
	private void showBannerAD() {
		bannerContainer = (RelativeLayout) this.findViewById(R.id.banner_container);

		bannerView = new BannerView(this, ADSize.BANNER, cm.getEqqAdvAPP_ID(), cm.getEqqAdvPOSI_ID());

		bannerView.setRefresh(30);

		bannerView.setADListener(new AbstractBannerADListener() {
			@Override
			public void onNoAD(int errorCode) {
				Log.i("AD_DEMO", "BannerNoAD锛宔Code=" + errorCode);
			}

			@Override
			public void onADReceiv() {
				Log.i("AD_DEMO", "ONBannerReceive");
			}
		});
		bannerContainer.addView(bannerView);
		bannerView.loadAD();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.shaitu_layout);
		
		
		
		RelativeLayout r_root  = (RelativeLayout)findViewById(R.id.r_root);
		// An empty listener still makes the root clickable, so taps on blank areas are consumed
		// and do nothing.
		r_root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		hasPicture = false;
		mImageView = (ImageView) findViewById(R.id.imageView1);
		cm = new CommonFunction();
		context = this;
		
		showBannerAD();
		cm.checkIfLogin();
		
		// shai_pic and mImageView are the same imageView1 view, so tapping the thumbnail reopens
		// the chooser and refreshThumb draws into it.
		shai_pic = (ImageView) findViewById(R.id.imageView1);
		shai_topic = (EditText)findViewById(R.id.shuo_topic);
	
		shai_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select_img();
				cm.showLogs("open camera");
			}
		});
		
		buttonBack = (Button)findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToPlayer();
			}
		});
		
		shai_send = (Button)findViewById(R.id.shai_send);
		shai_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A path alone is not enough, because the file must also exist; for example, if
				// the camera was opened and then cancelled, the path is set but no file exists, so
				// the toast is shown.
				if(currentPhotoName.equals("") || !cm.isExist(currentPhotoName)){
					cm.showToast("嗯, 要选一张物品的图片哦",context,"short");
				}else{
					shai_send();
					cm.showLogs("send shai");
				}
			}
		});
	}
	
	public void openLinks(){
		Uri uri = Uri.parse("http://apkupdate.miui.com/mihome/mihome2_latest/MiHome2_4157_1_android.apk");
        Intent it = new  Intent(Intent.ACTION_VIEW,uri);
        startActivity(it);
	}
	public void openLinks__1(){
		Uri uri = Uri.parse("http://apkupdate.miui.com/mihome/mihome2_latest/MiHome2_4157_1_android.apk");
        Intent it = new  Intent(Intent.ACTION_VIEW,uri);
        startActivity(it);
	}
	
	/**
	 * The Intent only carries the result extra back to the caller, since setResult does not start
	 * Player.
	 */
	public void backToPlayer(){
		Intent intent = new Intent();
		intent.setClass(ShaiTu.this, Player.class);
		Bundle b = new Bundle();
		b.putString("txt", "");
		intent.putExtras(b);
		this.setResult(RESULT_OK, intent);
		this.finish();
		this.overridePendingTransition(R.anim.hold, R.anim.push_left_out);
	}

	
	/**
	 * Each choice makes fresh paths such as tp_<ymd>_<millis>.jpg and tp_<ymd>_<millis>.jpg.txt in
	 * the temp directory, replacing any earlier ones, so a previously chosen file is no longer
	 * referenced.
	 */
	public void select_img(){
		final String items[] = {"拍一张", "从手机里选择"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this ,android.R.layout.select_dialog_item,items);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择相片");
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int item) {	
			
				String tmpPicDir = cm.getTmpPicDir();
				String millis = String.valueOf(System.currentTimeMillis());
				String ymd = cm.getCurrentYMDSMT();
				String picName = "tp_"+ymd+"_"+millis + ".jpg";
				String picName_ = "tp_"+ymd+"_"+millis + "_" + ".jpg";
				currentPhotoName = tmpPicDir + picName;
				currentPhotoName_ = tmpPicDir + picName_;
				needUploadPicNameTxt = tmpPicDir + picName + ".txt";
				cm.printLog("-", "currentPhotoName" + currentPhotoName);
				cm.printLog("-", currentPhotoName );
				mImageCaptureUri = Uri.fromFile(new File(tmpPicDir,picName));
				mImageCaptureUri_ = Uri.fromFile(new File(tmpPicDir,picName_));
				cm.showLogs("mImageCaptureUri:"+mImageCaptureUri.getPath());
				
				// Item 0 is the camera, with EXTRA_OUTPUT so the full image lands at
				// currentPhotoName; the catch covers the case where no activity can take the
				// capture intent.
				if(item == 0){
					try {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
						startActivityForResult(intent, PICK_FROM_CAMERA);
					} catch (Exception e) {
						cm.showToast("没有找到相机", context, "short");
					}
				}else{
					// A gallery pick only returns a content Uri; the file is copied to
					// currentPhotoName later, in onActivityResult.
					Intent i = new Intent(
							Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

							startActivityForResult(i, RESULT_LOAD_IMAGE);
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	public void refreshThumb(){
			DisplayMetrics metrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        Drawable drawable = cm.createThumb(currentPhotoName, 720, 200, 90);
	        // Wide thumbnails are scaled to the screen width, keeping the aspect ratio; for
	        // example, 720x480 on a 1080-pixel screen gets bounds 1080x720, and narrower ones keep
	        // their own size.
	        if(drawable.getIntrinsicWidth() >= 200){
	        	drawable.setBounds(0, 0, metrics.widthPixels, metrics.widthPixels * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
	    	}else{
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
			mImageView.setImageDrawable(drawable);
	}
	
	public String getInputStr(){
		return shai_topic.getText().toString().trim();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled results are ignored, which can leave currentPhotoName pointing at a file that
		// was never written.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {

			case PICK_FROM_CAMERA:
						// The topic is saved to the .txt file at this moment, so text typed later
						// is not in it.
						cm.saveStrToFile(needUploadPicNameTxt, getInputStr());				
						refreshThumb();
						
				break;
			case PICK_FROM_FILE:
				doCrop();
				break;

			case CROP_FROM_CAMERA:
				Bundle extras = data.getExtras();

				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					cm.printLog("-", "ssssssssssssssssss");
					
					
					try {
						/* 創建檔案*/
						BufferedOutputStream bos1 = new BufferedOutputStream(new FileOutputStream(String.format(currentPhotoName)));  
						// The full returned bitmap is written as JPEG quality 85 first; the 48x48
						// copy made next is only for the preview.
						photo.compress(Bitmap.CompressFormat.JPEG, 85, bos1);
						photo = Bitmap.createScaledBitmap(photo, 48, 48, false);
						bos1.flush();
						bos1.close();						
					} catch (Exception e) {
						e.printStackTrace();
					}
					cm.showLogs("no图了");
					hasPicture = true;
					mImageView.setImageBitmap(photo);

					findViewById(R.id.shuo_topic).setFocusableInTouchMode(true);
				} else {
					cm.printLog("-", "ffffffffffffffffffffff");
				}
			case RESULT_LOAD_IMAGE:
				   // The requestCode check keeps this branch to gallery results, including when
				   // control arrives from the case above.
				   if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
				        cm.saveStrToFile(needUploadPicNameTxt, getInputStr());	
				        //输入框里的文字，保存成txt文本，等待将来被上传的时候使用	
				        Uri selectedImage = data.getData();
				        String[] filePathColumn = { MediaStore.Images.Media.DATA };
				        // The MediaStore DATA column gives a file path, which is copied into
				        // currentPhotoName so the upload always reads its own file.
				        Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
				        cursor.moveToFirst();
				        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				        String picturePath = cursor.getString(columnIndex);
				        cursor.close();
				        cm.copyFile(picturePath, currentPhotoName);
				        refreshThumb();
				        cm.showLogs("orifile:"+picturePath);
				        cm.showLogs("orifile_to_newfile:"+currentPhotoName);
				    }
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Looks for activities that handle the crop intent. When none resolve, it shows a toast and
	 * returns; otherwise it saves the current topic to the .txt path.
	 */
	private void doCrop() {
		final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");

		List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

		int size = list.size();
		cm.printLog("-", "size" + size);

		if (size == 0) {
			Toast.makeText(this, "没有相片,请重新拍照.", Toast.LENGTH_SHORT).show();
			return;
		} else {
			cm.saveStrToFile(needUploadPicNameTxt, getInputStr());	
		}
	}
	
	
	 /**
	  * Only the name "handlerNormal" sends anything; the worker thread uses this so the toast runs
	  * on the thread that owns handlerNormal.
	  */
	 public void throwMessage(String whichHandler,int what,Object obj) {
			if(whichHandler.equals("handlerNormal")){
				try {
					cm.printLog("postanwser22", "");
					Message message = new Message();
					message.what = what;
					message.obj = obj;
					handlerNormal.sendMessage(message);
				} catch (Exception e) {
				}
			}
		}
		/**
		 * Reacts only to CONNECT_TIME_OUT, which the upload sends for every kind of failure, not
		 * just timeouts.
		 */
		public Handler handlerNormal = new Handler() {
			public void handleMessage(Message msg) {
				int what = msg.what;
				if(what==CONNECT_TIME_OUT){
					cm.showToast("网络不给力,晒图没有发出去", context, "short");
				}
			}
		};
		
	String tipStr = "";
	public JSONObject joInfos = null;
	public JSONObject joNewVer = null;
	public static final int CONNECT_TIME_OUT = 192;
	HttpParams httpParameters = null;
	public boolean updateTptimeout = false;

	public void shai_send(){
			
			// The trimmed topic must be 3 to 39 characters long: "ab" (2) is rejected, and so is a
			// 40-character topic.
			if(shai_topic.getText().toString().trim().length() <= 2){
				cm.showToast("至少要4个字哦", context, "short");
			}else if(shai_topic.getText().toString().trim().length() >= 40){
				cm.showToast("字数太多了吧,40个字差不多了吧：）", context, "short");
			}else{
				Runnable threadSend = new Runnable() {
					public void run() {
						
						
						
						
						String targetURL = "http://www.server.example/meitian_tuijian/" + "at.php";
						
						DefaultHttpClient httpclient = new DefaultHttpClient();
						/*设置HttpClient链接超时*/
						httpParameters = httpclient.getParams();
						// Only the connect timeout is set here: 20000 ms, which is 20 s.
						HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
						httpclient.setParams(httpParameters);						
						HttpPost httppost = new HttpPost(targetURL);

						// Text parts are Base64 of their UTF-8 bytes; with Base64.DEFAULT, "abc"
						// becomes "YWJj\n", including the trailing newline.
						MultipartEntity reqEntity = new MultipartEntity();
						try{
							reqEntity.addPart("from", new StringBody("fromMoAndroid"));
							reqEntity.addPart("dt", new StringBody("addShaiPic"));

							//base64编码
							byte[] encodedBytes = Base64.encode(shai_topic.getText().toString().getBytes("utf-8"), Base64.DEFAULT);
							String topic = new String(encodedBytes, "utf-8");
							reqEntity.addPart("xl_topic", new StringBody(topic));
							
							encodedBytes = Base64.encode(cm.getG_loginedUserPwdMd5().getBytes("utf-8"), Base64.DEFAULT);
							String userPwd = new String(encodedBytes, "utf-8");
							reqEntity.addPart("userPwd", new StringBody(userPwd));
							
							encodedBytes = Base64.encode(cm.getG_loginedUserName().getBytes("utf-8"), Base64.DEFAULT);
							String userLoginName = new String(encodedBytes, "utf-8");
							reqEntity.addPart("userLoginName", new StringBody(userLoginName));
							
							//文件
							File file = new File(currentPhotoName);
							reqEntity.addPart("shai_main_pic", new FileBody(file));

						}catch (Exception e) {
							e.printStackTrace();
						}						
						httppost.setEntity(reqEntity);

						try {

							updateTptimeout = false;

							HttpResponse response = httpclient.execute(httppost);
							int res_code = response.getStatusLine().getStatusCode();
							// Local files are removed only on status 200 with a body; the response
							// text is logged but not parsed. Other outcomes keep the photo and
							// text file.
							if (HttpStatus.SC_OK == res_code) {

								HttpEntity entity = response.getEntity();

								if (entity != null) {

									String responseText = EntityUtils.toString(entity);
									cm.showLogs("findKey6" + responseText);							

									// The length check of at least 10 characters keeps a path that
									// was never set from being used for a delete.
									if (currentPhotoName.length() >= 10){
										if(cm.isExist(currentPhotoName)){
											File t_file = new File(currentPhotoName);
											t_file.delete();
										}
									}
									
									if (needUploadPicNameTxt.length() >= 10){
										if(cm.isExist(needUploadPicNameTxt)){
											File t_file = new File(needUploadPicNameTxt);
											t_file.delete();
										}
									}
									
																		
								}
							}
						}catch (ConnectTimeoutException e) {
							e.printStackTrace();

							updateTptimeout = true;
							cm.printLog("-", "updateTptimeout1");
							throwMessage("handlerNormal", CONNECT_TIME_OUT, "");
						}catch (SocketTimeoutException e) {
							e.printStackTrace();

							updateTptimeout = true;
							cm.printLog("-", "updateTptimeout");
							throwMessage("handlerNormal", CONNECT_TIME_OUT, "");
						}catch (Exception e) {
							e.printStackTrace();
							throwMessage("handlerNormal", CONNECT_TIME_OUT, "");
						}
						// Reached after every outcome, because every exception from the request is
						// caught above.
						httpclient.getConnectionManager().shutdown();
					}
				};		
				// The UI thread does not wait: it counts the event, shows the toast and leaves at
				// once, so a failure shows up only as a later toast.
				new Thread(threadSend).start();
				MobclickAgent.onEvent(context, "shaiPicNew");
				tipStr = "发布中,一会儿就好！恭喜获得积分";
				cm.showToast("发布中,一会儿就好！恭喜获得积分", context, "short");
				backToPlayer();
				finish();
			}		
		}
	@Override
	protected void onDestroy() {
		// bannerView was assigned in onCreate through showBannerAD and is released here before the
		// activity goes away.
		bannerView.destroy();
		super.onDestroy();
	}
}
