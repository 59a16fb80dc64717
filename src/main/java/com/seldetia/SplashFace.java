/*
 * Shows a splash screen that prepares the local database, waits, makes a dated backup when one is
 * due and then hands over to AddNewSave. onCreate copies the bundled database resource into the
 * app directory when no copy exists, opens it into the static db and dbb fields, clears the temp
 * picture folder and starts a thread that sleeps three seconds and posts TO_MAIN_FACE through
 * throwMessage. handlerNormal then backs up to external storage if needed and starts AddNewSave
 * for a result; when that returns, onActivityResult closes both database objects and finishes. The
 * back key closes them and finishes the same way. prepareMusicDB and saveTrack copy MediaStore
 * audio rows into the database.
 */
package com.seldetia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.ImageButton;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.params.HttpParams;
import org.apache.http.util.EncodingUtils;

public class SplashFace extends Activity {
	private ImageButton ibNew = null;
	private ImageButton ibAll = null;
	
	private ImageButton ibPhotoOne = null;
	
	private ImageButton ibQuickPhoto = null;
	
	private ImageButton ibPhoneNote = null;
	
	private ImageButton ibSetting = null;
	
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * 轮询是否隐藏玩该页面
	 */
	public boolean hidelogin = false;
	
	int responsei = 0;
	int goon = 0;
	
	HttpParams httpParameters  = null;
	
	/**
	 * 本地圖庫返回碼
	 */
	private static final int PICK_FROM_FILE = 3;
	
	/**
	 * 拍照返回码
	 */
	private static final int PICK_FROM_CAMERA = 1;
	
	/**
	 * 裁剪返回碼
	 */
	private static final int CROP_FROM_CAMERA = 2;
	
	private Uri mImageCaptureUri;
	private Uri mImageCaptureUri_;
	
	/**
	 * Filled by prepareMusicDB with every audio row's MediaStore _ID, in cursor order.
	 */
	private int[] ids;
	
	//重写back键功能
	public boolean onKeyDown(int keyCode, KeyEvent event)  
    {
        // Only the first press counts; repeated events while the key is held skip this branch. The
        // two try blocks close in opposite orders because a failure inside a block skips the rest
        // of that block: if dbb is already null, the first block stops at once and the second
        // block still closes db.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
        	cm.printLog("-", "exit");
        	cm.printLog("-", "exit");
        	cm.printLog("-", "exit");
        	cm.printLog("-", "exit");
        	cm.printLog("-", "exit");
        	cm.printLog("-", "exit");
            try{
            	cm.printLog("-", "db exit1");
            	dbb.close();
            	dbb = null;
            	db.close();
            	db = null;
            }catch(Exception e){
            }
            try{
            	cm.printLog("-", "db exit1");
            	db.close();
            	db = null;
            	dbb.close();
            	dbb = null;
            }catch(Exception e){
            }
            
            // Both static handles are cleared even when closing threw, so later code sees null
            // rather than a closed object.
            db = null;
            dbb = null;
            
            this.finish();
            this.finish();
            return false;  
        }
        return false;  
    }
	
	/**
	 * Sends one media scanner broadcast for each of four fixed folders under external storage, so
	 * files there can be picked up by MediaStore queries such as the one in prepareMusicDB.
	 */
	public void scanFileAsync() {
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory()
                +"/KuwoMusic"));
		sendBroadcast(scanIntent);
		
		scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory()
                +"/ttpod"));
		sendBroadcast(scanIntent);
		
		scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory()
                +"/qqmusic/song"));
		sendBroadcast(scanIntent);
		
		scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory()
                +"/DUOMI"));
		sendBroadcast(scanIntent);
	}

	// Content provider key for the track's name
    private static final String TITLE_KEY = MediaStore.Audio.Media.TITLE;

    // Content provider key for the track's duration in milliseconds
    private static final String DURATION_KEY = MediaStore.Audio.Media.DURATION;

    // Content provider key for the track's author
    private static final String AUTHOR_KEY = MediaStore.Audio.Media.ARTIST;

    // Content provider key for the track's ID
    private static final String ID_KEY = MediaStore.Audio.Media._ID;

    // Content provider key for the track's file name on disk
    private static final String FILENAME_KEY = MediaStore.Audio.Media.DISPLAY_NAME;

    // Content provider key for the absolute file path
    private static final String FILEPATH_KEY = MediaStore.MediaColumns.DATA;

    /** The indices for the data array. */
    private static final int TITLE_INDEX = 0, DURATION_INDEX = 1,
            AUTHOR_INDEX = 2, ID_INDEX = 3, FILENAME_INDEX = 4,
            FILEPATH_INDEX = 5;

    /** The cursor object pointing to the SD Card contents. */
    private Cursor myCur;

    
    /**
     * Shared by every instance and used by saveTrack. onCreate sets them, and the back key and
     * onActivityResult close and clear them. Both stay null if copying or opening the database
     * failed.
     */
    public static DBHelper db = null;
    public static SQLiteDatabase dbb = null;
    public static String uus = "";
    public static String pps = "";

    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.context = this;
        res = this.getResources();
        cm = new CommonFunction();
        
        String path = cm.getAppBaseDir();
        cm.showLogs(path);
        
        hidelogin = false;
        
        
        // 从资源中拷贝savemoney.sqlite3到data下面保存起来
        try {
        	// The raw resource is copied only when no database file exists yet, so existing
        	// records are never overwritten. A copy that fails is deleted, so the next start copies
        	// again. Any failure while copying or opening is swallowed, and db and dbb may then stay
        	// null.
        	String databaseFilename = cm.getAppBaseDir() + cm.databaseFilename;
        	cm.showLogs("databaseFilename" + databaseFilename);
        	File dbfile = new File(databaseFilename);
			// 判断文件是否存在，不存在则执行导入，否则直接打开数据库
			
			if (!dbfile.exists()) {// 不存在数据库文件时
				cm.showLogs("save");
				// Copies in 8 KB chunks; read returns -1 at end of stream, which ends the loop.
				InputStream is = getResources().openRawResource(R.drawable.savemoney);// 欲导入的数据库
				FileOutputStream fos = new FileOutputStream(databaseFilename);
				byte[] buffer = new byte[8192];
				int count = 0;
				
				try {
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				} catch (Exception e) {
					dbfile.delete();// 拷贝失败时删掉不完整的文件, 下次启动重新拷贝
					// Rethrown after the delete so the outer catch skips opening a database over a
					// missing file; finally still closes both streams.
					throw e;
				} finally {
					fos.close();
					is.close();
				}
			}

			cm.showLogs("ok");
			// Opened only after the file copy step, on every start, whether the file was just
			// copied or already there.
			db = new DBHelper(this);
			dbb = db.getDb();
			
			db.createTableZhichuLeibieIfNotExist();
		} catch (Exception e) {
			cm.showLogs("err");
		}
        
        
        /**
         * 清空临时文件夹图片
         */
        cm.emptyTmpPicDir();
        
        
        // The wait runs off the main thread. The message goes through handlerNormal, so the backup
        // and the activity start run on the thread that created the handler, unless the splash has
        // finished meanwhile (back key).
        try {
    		// 等待3秒后进入主界面
    		Runnable threadSend = new Runnable() {
    			public void run() {
    				hidelogin = true;
    				
    				SystemClock.sleep(3000);
    				
    				// The message is handled later on the handler's thread; this worker thread
    				// only posts it and ends.
    				throwMessage("handlerNormal", TO_MAIN_FACE);
    			}
    		};
    		new Thread(threadSend).start(); //开始执行
		} catch (Exception e) {
			e.printStackTrace();
		}
        
    }
    
    /**
     * handlerNormal handles PREPARE_MUSIC_DB and TO_MAIN_FACE; any other code reaches the default
     * branch and does nothing.
     */
    final public int CONNECT_TIME_OUT = 34;
    final public int TO_MAIN_FACE = 37;
    final public int CONNECTING_FAIL = 38;
    
    final public int PREPARE_MUSIC_DB = 399;
    
    public boolean updateTptimeout = false;
    
    public void prepareMusicDB(){
    	// Reads every external audio row, oldest DATE_ADDED first, with the six columns in the
    	// order the *_INDEX constants expect.
    	Cursor cursor = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { TITLE_KEY, DURATION_KEY, AUTHOR_KEY,
						ID_KEY, FILENAME_KEY, FILEPATH_KEY }, null, null,
				MediaStore.Audio.Media.DATE_ADDED);

		// Sized by the row count, so an empty library gives an empty array and the loop never
		// runs.
		ids = new int[cursor.getCount()];
		
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			// ids keeps every row's id, including rows that saveTrack then skips.
			ids[i] = cursor.getInt(ID_INDEX);
			// Adds the content from the cursor to the track
			saveTrack(i, cursor);

			// Set cursor to next available file
			cursor.moveToNext();
		}
		cursor.close();
    }
    
    
    /**
     * position is a cursor row position, not a MediaStore id. Rows whose file is missing or whose path
     * does not end in ".mp3" are skipped without inserting.
     */
    public void saveTrack(int position, Cursor cur) {
		// Set cursor to requested global position
		myCur = cur;
		// myCur keeps a reference to the caller's cursor after return; every field below is read
		// at this position.
		myCur.moveToPosition(position);  

		if(!CommonFunction.isFileExist(myCur.getString(FILEPATH_INDEX))){
			return;
		}
		
		String filePath = myCur.getString(FILEPATH_INDEX);
        // split takes a regex, and trailing empty pieces are dropped. For "/a/b.mp3", split gives
        // ["/a/b"], and substring(4) leaves ".mp3". For "/a/b.ogg", the one piece is the whole
        // path, so suffix is "".
        String[] pieces=filePath.split(".mp3");
        String suffix=filePath.substring( pieces[pieces.length-1].length() );
        System.out.println(suffix);
        if (!suffix.equals(".mp3")){
        	return;
        }
        
		Map noteInfoMap = new HashMap();
    	noteInfoMap.clear();
    	
    	Calendar cal = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日HH时mm分"); 
		Date currentTime = new Date(); //得到当前系统时间 

		String str = "于" + df.format(currentTime); //将日期时间格式化 
		
		
		
		
		String year = new Integer(cal.get(Calendar.YEAR)).toString();
		String month = new Integer(cal.get(Calendar.MONTH)+1).toString();
		String day = new Integer(cal.get(Calendar.DAY_OF_MONTH)).toString();
		
		String hour = new Integer(cal.get(Calendar.HOUR_OF_DAY)).toString();
		String minute = new Integer(cal.get(Calendar.MINUTE)).toString();
		String second = new Integer(cal.get(Calendar.SECOND)).toString();
		
		

		// MediaStore reports missing tags as "<unknown>" or null. Those rows are stored with a
		// fixed placeholder label instead.
		if(myCur.getString(TITLE_INDEX) == null || myCur.getString(TITLE_INDEX).equals("<unknown>")){
			noteInfoMap.put("songName", "[未知歌曲名]");
		}else{
			noteInfoMap.put("songName", myCur.getString(TITLE_INDEX));
		}
		
		if(myCur.getString(AUTHOR_INDEX) == null || myCur.getString(AUTHOR_INDEX).equals("<unknown>")){
			noteInfoMap.put("songSinger", "[未知演唱者]");
		}else{
			noteInfoMap.put("songSinger", myCur.getString(AUTHOR_INDEX));
		}
		
		
		// A null or non-numeric duration makes the parse throw; the stack trace is printed and the
		// stored duration stays 0. For "215000" the stored songDuration is "215000".
		int durationMs = 0;
		try{
			durationMs += new Integer(myCur.getString(DURATION_INDEX).toString());
		}catch(Exception err){
			err.printStackTrace();
		}
		
		//进行入库操作
		noteInfoMap.put("songFileDir", myCur.getString(FILEPATH_INDEX));
		// songId is the MediaStore _ID as text; songZhuanji starts empty and both counters start
		// at "0".
		noteInfoMap.put("songId", myCur.getString(ID_INDEX));
		noteInfoMap.put("songZhuanji", "");
		noteInfoMap.put("likeTimes", "0");
		noteInfoMap.put("ifNotLike", "0");
		
		
		try{
			noteInfoMap.put("songDuration", new Integer(durationMs).toString());
		}catch(Exception err){
			err.printStackTrace();
		}
		
    	try{
    		// Uses the static handles; if onCreate failed to open them, db is null, the call
    		// throws, and the row is dropped after the stack trace.
    		db.insertInfo(noteInfoMap, dbb);
    	}catch(Exception err){
    		err.printStackTrace();
    	}
	}
    
    //写入数据
  	public void writeFileData(String fileName, String message) {
  		// Replaces the file's whole content. getBytes uses the platform default charset, while
  		// readFileData decodes as UTF-8.
  		try (FileOutputStream fout = new FileOutputStream(fileName)) {
  			byte[] bytes = message.getBytes();
  			fout.write(bytes);
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
  	}
  	  	
  	
  	//读出数据
  	public String readFileData(String fileName) {
  		String res;
  		try (FileInputStream fin = new FileInputStream(fileName)) {
  			// available() is taken as the file length, and a single read fills the buffer.
  			int length = fin.available();
  			byte[] buffer = new byte[length];
  			fin.read(buffer);
  			// 用EncodingUtils.getString方法，将一个byte数组转换成String类型。
  			res = EncodingUtils.getString(buffer, "UTF-8");
  		} catch (Exception e) {
  			// A missing or unreadable file yields "" rather than null.
  			res = "";
  		}
  		return res;
  	}
  	
	public void throwMessage(String whichHandler, int what){
		// Any other handler name is ignored and nothing is sent.
		if(whichHandler.equals("handlerNormal")){//若是handlerNormal，则正常发
			try{
	    		cm.printLog("postanwser22", "");
	    		// handlerNormal was created on the thread that built this activity, so
	    		// handleMessage runs there rather than on the caller's thread. Failures while
	    		// sending are swallowed.
	    		Message message = new Message();    
	            message.what = what;
	            handlerNormal.sendMessage(message);//刷新界面
    		}catch(Exception err){}
		}
	}
	
	/**
	 * Runs whenever a started activity returns, here AddNewSave with request code 0, whatever the
	 * result. It closes the database in the same two orders as the back key and finishes the
	 * splash, so going back from AddNewSave never shows the splash again.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		cm.printLog("-", "sssssssssssssssssssssss");
		try{
        	cm.printLog("-", "db exit2");
        	dbb.close();
        	dbb = null;
        	db.close();
        	db = null;
        }catch(Exception e){
        }
        try{
        	cm.printLog("-", "db exit2");
        	db.close();
        	db = null;
        	dbb.close();
        	dbb = null;
        }catch(Exception e){
        }
        
        try{
        	db = null;
	        dbb = null;
	        SplashFace.this.finish();
        }catch(Exception e){
            
        }
        try{
        	SplashFace.this.finish();
        }catch(Exception e){
            
        }
        
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Created in onCreate; the back key, throwMessage and handlerNormal all use it, so they rely
	 * on onCreate having run first.
	 */
	CommonFunction cm; //通用方法类
	Resources res ;
	
	public Handler handlerNormal = new Handler() {
		public void handleMessage(Message msg) {
			// 等待中按了返回键: 界面已结束, 数据库已关闭, 不再备份和进入主界面
			if(SplashFace.this.isFinishing()){
				return;
			}
			switch (msg.what) {
			// This case has no break, so after filling the music table control falls into
			// TO_MAIN_FACE and also runs the backup and opens AddNewSave.
			case PREPARE_MUSIC_DB:
			{
				prepareMusicDB();
			}
			case TO_MAIN_FACE://默认进入再记一单
			{
				// With storage mounted, the backups are tried and AddNewSave opens; without it,
				// only a dialog is shown.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					String backupPath = Environment
							.getExternalStorageDirectory().toString() + "/" + cm.getBackupDir();
					File f = new File(backupPath);
					// On first run the folder is created and one copy made. The list below then
					// holds that copy, so the empty check is skipped, and when its date piece
					// matches today no second copy is made.
					if (!f.exists()){ // 文件夹不存在
						// 新建手机备份根目录
						f.mkdirs();
						
						// 每天保留一個備份
						if(cm.copyFile(cm.getAppBaseDir() + cm.databaseFilename, 
						backupPath + "/" +  cm.getFilePreStrOfBackup() + cm.getCurrentYMD_HMS() + cm.getFileEndStrOfBackup())){
							cm.showLogs("今天备份成功");
							MobclickAgent.onEvent(SplashFace.this.context, "newBackup");
						}else{
							cm.showToast("备份失败, 稍后手动试一下", SplashFace.this.context, "short");
							MobclickAgent.onEvent(SplashFace.this.context, "newBackupError");
						}
					}
					
					//检查已有备份, 今天没有备份则新建一份
					try{
						// An empty list here means the folder already existed but held no backup
						// files.
						ArrayList<FileInfo> fl = cm.getBackupFileList(backupPath);
						
						cm.showLogs("flsize:" + fl.size());
						
						if(fl.size() == 0){
							// 每天保留一個備份
							if(cm.copyFile(cm.getAppBaseDir() + cm.databaseFilename, 
							backupPath + "/" +  cm.getFilePreStrOfBackup() + cm.getCurrentYMD_HMS() + cm.getFileEndStrOfBackup())){
								cm.showLogs("今天备份成功");
								MobclickAgent.onEvent(SplashFace.this.context, "newBackup");
							}else{
								cm.showToast("备份失败, 稍后手动试一下", SplashFace.this.context, "short");
								MobclickAgent.onEvent(SplashFace.this.context, "newBackupError");
							}
						}
						
						fl = cm.getBackupFileList(backupPath);
						
						// Only the first list entry is checked: if its second underscore piece
						// equals getCurrentYMD_yyyymmdd the loop breaks, otherwise one new copy is
						// made.
						for(int i = 0 ; i < 1; i++){
							FileInfo fi = fl.get(i);
							cm.showLogs("file name:" + fi.name);
							String ymd = cm.getCurrentYMD_yyyymmdd();
							
							// 文件名中第二段为备份日期
							String[] nameParts = fi.name.split("_");
							cm.showLogs("file name::" + nameParts[1]);
							
							if(ymd.equals(nameParts[1])){
								cm.showLogs("今天备份过了");
								break;
							}else{
								// 每天保留一個備份
								if(cm.copyFile(cm.getAppBaseDir() + cm.databaseFilename, 
								backupPath + "/" +  cm.getFilePreStrOfBackup() + cm.getCurrentYMD_HMS() + cm.getFileEndStrOfBackup())){
									MobclickAgent.onEvent(SplashFace.this.context, "newBackup");
								}else{
									cm.showToast("备份失败, 稍后手动试一下", SplashFace.this.context, "short");
									MobclickAgent.onEvent(SplashFace.this.context, "newBackupError");
								}
							}
						}
					}catch(Exception err){}
					
					// Reached even when the backup steps threw, for example on an empty list, so a
					// failed backup never blocks entering AddNewSave.
					System.out.println("111");
					Intent intent = new Intent().setClass(SplashFace.this, AddNewSave.class);
					Bundle bundle = new Bundle();
					intent.putExtras(bundle);
					// Started for a result so that onActivityResult runs when AddNewSave returns
					// and ends this splash.
					startActivityForResult(intent, 0);
					System.out.println("122");
					System.out.println("123");
				}else{
					// setCancelable(false) keeps the back key from dismissing it; the only way out
					// is the button, which finishes the activity.
					new AlertDialog.Builder(context).setMessage("你的手机没有SDCARD,需要装一下才能使用的.").setCancelable(false).setNegativeButton("好的",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SplashFace.this.finish();
						}}).show();
				}
			}break;
			default:
				break;
			}
		};
	};
}
