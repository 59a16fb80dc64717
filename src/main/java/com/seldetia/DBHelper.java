/*
 * Wraps the app's SQLite storage: record tables for the two money directions plus their category,
 * shopping and method tables. The constructor opens an existing database file directly at a path
 * built by CommonFunction, so SQLiteOpenHelper never creates the schema and onCreate and onUpgrade
 * are empty. Tables come from the createTable...IfNotExist methods, which run against that
 * directly opened handle. The insert and update helpers take a Map of column values and the handle
 * to write to. select, delete and update(int, String) instead use the connection SQLiteOpenHelper
 * manages under DATABASE_NAME.
 */
package com.seldetia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.PrintStream;
import java.util.Map;

public class DBHelper extends SQLiteOpenHelper{
    /**
     * Only the helper-managed connections used by select, delete and update use this name;
     * checkDataBase opens its own path.
     */
    private static final String DATABASE_NAME = "savemoney.sqlite3";
    /**
     * With onUpgrade empty, raising this number would run no migration.
     */
    private static final int DATABASE_VERSION = 1;     
    public static final String TABLE_ZHI_CHU = "savemoney";  //支出表 
    public static final String TABLE_SHOU_RU = "shouRu";  //收入表
    public static final String TABLE_EXPORT_CLASS = "exportClass";    
    public static final String TABLE_SHOPPING_CHART = "shoppingChart";
    public static final String TABLE_SHOPPING_CHART_HISTORY = "shoppingChartHistory";
    public static final String TABLE_SHOU_RU_CLASS = "shouRuClass";//收入类别
    public static final String TABLE_ZHI_CHU_FANGSHI = "zhiChuLeibie";    
    
    public static final String FIELD_ZHI_CHU_ID = "id";
    /**
     * Handle opened by checkDataBase. It stays null if the open fails, and every createTable
     * method writes through it.
     */
    private SQLiteDatabase db = null;
    CommonFunction cm = null;
    

    
    
    /**
     * Opening happens right away. A missing file is only logged, so callers of getDb must handle a
     * null result.
     */
    public DBHelper(Context context) {
    	
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        cm = new CommonFunction();
        
        if(checkDataBase()) cm.showLogs(" db exists");
        else {
        	cm.showLogs(" db not found ");
        }
    }    
    /* 
     * 打开应用目录下的数据库，成功时返回true
     */
    public boolean checkDataBase() {
        // OPEN_READWRITE without CREATE_IF_NECESSARY needs the file to exist already. A missing or
        // unreadable file raises SQLiteException and gives false.
        try {
        	System.out.println("cm.getAppBaseDir()+cm.DATABASE_FILENAME"+cm.getAppBaseDir()+cm.DATABASE_FILENAME);
            db = SQLiteDatabase.openDatabase(cm.getAppBaseDir()+cm.DATABASE_FILENAME, null,
                    SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            //database not exist
        	e.printStackTrace();
            return false;
        }
        return true;
    }
    public SQLiteDatabase getDb(){return db;}
    
    public void createTableShouruIfNotExist(){
    	// IF NOT EXISTS makes repeat calls leave an existing table untouched; db must be non-null.
    	String sql = "create table if not exists "+TABLE_SHOU_RU+
				"(id integer primary key autoincrement,"+

				"memosSR text null default '',"+

				"exportTypeSR varchar(250) null default '',"+
				"exportClassSR varchar(250) null default '',"+

				"exportDateSR datetime null ,"+
				"exportDateYSR tinyint(2) null default 0,"+
				"exportDateMSR tinyint(2) null default 0,"+
				"exportDateDSR tinyint(2) null default 0,"+
				"exportMoneySR decimal(12,2) null default 0.0,"+

				"ifSyncSR tinyint(2) null default 0"+				

				"); ";
		db.execSQL(sql);   
    }
    
    public void createTableShoppingChartIfNotExist(){
    	// Same repeat-safe creation. exportClassCountSC defaults to 0 when an insert leaves it
    	// out.
    	String sql = "create table if not exists "+TABLE_SHOPPING_CHART+
				"(id integer primary key autoincrement,"+

				"exportClassSC varchar(250) null default '',"+ //支出类别
				"exportClassCountSC int(11) null default 0"+				

				"); ";
		db.execSQL(sql);          	
    }
    
    public void createTableShoppingChartHistoryIfNotExist(){
    	String sql = "create table if not exists "+TABLE_SHOPPING_CHART_HISTORY+
				"(id integer primary key autoincrement,"+

				"exportClassSC varchar(250) null default '',"+ //支出类别
				"exportClassCountSC int(11) null default 0,"+
				"exportClassAdddate datetime null ,"+
				"exportClassIfFinished tinyint(2) null default 0 "+
				
				"); ";
		db.execSQL(sql);          	
		
		// CREATE INDEX has no IF NOT EXISTS, so on a second call each index already exists and
		// fails. The separate try blocks log that and carry on, so one failure does not skip the
		// later indexes.
		sql = "CREATE INDEX 'exportClassSC' ON '"+TABLE_SHOPPING_CHART_HISTORY+"' ('exportClassSC' ASC)";
		try {
		db.execSQL(sql);
		}catch (Exception e){
		cm.showLogs("update liket3imes error");
		}          
		
		sql = "CREATE INDEX 'exportClassAdddate' ON '"+TABLE_SHOPPING_CHART_HISTORY+"' ('exportClassAdddate' ASC)";
		try {
		db.execSQL(sql);
		}catch (Exception e){
		cm.showLogs("update liket3imes error");
		}   		

		sql = "CREATE INDEX 'exportClassIfFinished' ON '"+TABLE_SHOPPING_CHART_HISTORY+"' ('exportClassIfFinished' ASC)";
		try {
		db.execSQL(sql);
		}catch (Exception e){
		cm.showLogs("update liket3imes error");} 		    	
    }
    
    
    public void createTableShouruLeibieIfNotExist(){
    	String sql = "create table if not exists "+TABLE_SHOU_RU_CLASS+
				"(id integer primary key autoincrement,"+

				"exportClassSR varchar(250) null default '',"+
				"exportClassCountSR int(11) null default 0"+				

				"); ";
		db.execSQL(sql);          	
    }    
    
    public void createTableZhichuLeibieIfNotExist(){
    	// fangshiZhangdanri defaults to 0 and fangshiMo4wei holds at most 20 characters as
    	// declared. SQLite does not enforce that length.
    	String sql = "create table if not exists "+TABLE_ZHI_CHU_FANGSHI+
				"(id integer primary key autoincrement,"+

				"fangshiJiancheng varchar(250) null default '',"+
				"fangshiMo4wei varchar(20) null default '',"+

				"fangshiZhangdanri tinyint(2) null default 0"+

				"); ";
		db.execSQL(sql);          	
    } 
    

    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 数据库文件直接打开，此处不建表
    }
   

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    
    
    /**
     * Reads through the helper-managed connection, not db, newest id first. The caller owns the
     * cursor and must close it.
     */
    public Cursor select() {      
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ZHI_CHU, 
                null, null ,null, null, null, " id desc");
        return cursor;
    }    
    
    /**
     * fields null selects all columns. Each ? in wheres is filled from wheresValue in order.
     */
    public Cursor selectWhere(SQLiteDatabase dbb, String[] fields, String wheres ,
            String[] wheresValue) {
		Cursor cursor = dbb.query(TABLE_ZHI_CHU, 
		fields, wheres, wheresValue, null, null, " id desc");
		return cursor;
    }
    
	public void updateInfo(Map noteInfoMap, SQLiteDatabase dbb){
		String where = "id=?";
		// The map must hold both "id" and "content", since toString is called on each value.
		String[] whereValue = {noteInfoMap.get("id").toString()};
		ContentValues cv = new ContentValues();
		cv.put("content", noteInfoMap.get("content").toString());		
		dbb.update(TABLE_ZHI_CHU, cv, where, whereValue);
	}	    
    /**
     * Every listed key must be in the map, because a missing one fails on toString. Values are
     * stored as text and ifSync is forced to 0. Returns the new row id, or -1 if SQLite rejects
     * the row.
     */
    public long insertInfo(Map noteInfoMap, SQLiteDatabase dbb){       
        ContentValues cv = new ContentValues();
        
        cv.put("memos", noteInfoMap.get("memos").toString());	
        cv.put("ifSync", "0");
        cv.put("exportDate", noteInfoMap.get("exportDate").toString());	
        cv.put("exportDateY", noteInfoMap.get("exportDateY").toString());
        cv.put("exportDateM", noteInfoMap.get("exportDateM").toString());
        cv.put("exportDateD", noteInfoMap.get("exportDateD").toString());  
        cv.put("exportMoney", noteInfoMap.get("exportMoney").toString()); 
        cv.put("exportClass", noteInfoMap.get("exportClass").toString());
        cv.put("exportType", noteInfoMap.get("exportType").toString()); 
        
        long row = dbb.insert(TABLE_ZHI_CHU, null, cv);
        return row;
    }   
    
    /**
     * Takes the same map keys as insertInfo but writes them to the SR-suffixed columns of
     * TABLE_SHOU_RU, with ifSyncSR forced to 0.
     */
    public long insertInfoSR(Map noteInfoMap, SQLiteDatabase dbb){       
        ContentValues cv = new ContentValues();
        
        cv.put("memosSR", noteInfoMap.get("memos").toString());	
        cv.put("ifSyncSR", "0");
        cv.put("exportDateSR", noteInfoMap.get("exportDate").toString());	
        cv.put("exportDateYSR", noteInfoMap.get("exportDateY").toString());
        cv.put("exportDateMSR", noteInfoMap.get("exportDateM").toString());
        cv.put("exportDateDSR", noteInfoMap.get("exportDateD").toString());  
        cv.put("exportMoneySR", noteInfoMap.get("exportMoney").toString()); 
        cv.put("exportClassSR", noteInfoMap.get("exportClass").toString());
        cv.put("exportTypeSR", noteInfoMap.get("exportType").toString()); 
        
        long row = dbb.insert(TABLE_SHOU_RU, null, cv);
        return row;
    }     
    
    public long insertExportClass(Map noteInfoMap, SQLiteDatabase dbb){
    	 ContentValues cv = new ContentValues();
         
         cv.put("exportClass", noteInfoMap.get("exportClass").toString());	
         cv.put("exportClassCount", noteInfoMap.get("exportClassCount").toString());
         long row = dbb.insert(TABLE_EXPORT_CLASS, null, cv);
         return row;    	
    }
    
    public long insertExportClassSC(Map noteInfoMap, SQLiteDatabase dbb){
   	 ContentValues cv = new ContentValues();
       
        cv.put("exportClassSC", noteInfoMap.get("exportClassSC").toString());	
        cv.put("exportClassCountSC", noteInfoMap.get("exportClassCountSC").toString());
        // insertOrThrow raises SQLException on failure instead of returning -1 like the other
        // inserts.
        long row = dbb.insertOrThrow(TABLE_SHOPPING_CHART, null, cv);
        return row;   
    }
    
    /**
     * New history rows start unfinished, with exportClassIfFinished 0. The add date is copied from
     * the map as text.
     */
    public long insertExportClassSChistory(Map noteInfoMap, SQLiteDatabase dbb){
      	 ContentValues cv = new ContentValues();
          
           cv.put("exportClassSC", noteInfoMap.get("exportClassSC").toString());	
           cv.put("exportClassCountSC", noteInfoMap.get("exportClassCountSC").toString());
           cv.put("exportClassAdddate", noteInfoMap.get("exportClassAdddate").toString());
           cv.put("exportClassIfFinished", "0");
           long row = dbb.insert(TABLE_SHOPPING_CHART_HISTORY, null, cv);
           return row;   
    }
    /**
     * Reads the unsuffixed keys exportClass and exportClassCount and stores them in the SR
     * columns.
     */
    public long insertExportClassSR(Map noteInfoMap, SQLiteDatabase dbb){
      	 ContentValues cv = new ContentValues();
         
         cv.put("exportClassSR", noteInfoMap.get("exportClass").toString());	
         cv.put("exportClassCountSR", noteInfoMap.get("exportClassCount").toString());
         long row = dbb.insert(TABLE_SHOU_RU_CLASS, null, cv);
         return row;   	
    }
    
    /**
     * All three keys must be present. fangshiZhangdanri is passed as text into a tinyint column.
     */
    public long insertZhichufangshi(Map noteInfoMap, SQLiteDatabase dbb){
    	ContentValues cv = new ContentValues();
       
        cv.put("fangshiJiancheng", noteInfoMap.get("fangshiJiancheng").toString());	
        cv.put("fangshiMo4wei", noteInfoMap.get("fangshiMo4wei").toString());
        cv.put("fangshiZhangdanri", noteInfoMap.get("fangshiZhangdanri").toString());
        long row = dbb.insert(TABLE_ZHI_CHU_FANGSHI, null, cv);
        return row;     	
    }
    
    /**
     * Deletes through the helper-managed connection. An id matching no row deletes nothing.
     */
    public void delete(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "id=?";
        String[] whereValue = {Integer.toString(id)};
        
        db.delete(TABLE_ZHI_CHU, where, whereValue);
    }  
    
    /**
     * Writes updateString into the id column itself, so the matched row's primary key changes. A
     * value another row already uses breaks the primary key constraint.
     */
    public void update(int id, String updateString) {
        SQLiteDatabase db = this.getWritableDatabase();

        String where = "id=?";
        String[] whereValue = {Integer.toString(id)};        
        ContentValues cv = new ContentValues();
        cv.put("id", updateString);
        db.update(TABLE_ZHI_CHU, cv, where, whereValue);
    }  

	     
}
