/*
 * Lets the user make, list, restore and delete copies of the app's savemoney.sqlite3 database,
 * kept in a folder on external storage, under a banner ad. onCreate wires the buttons and fills
 * the list through loadBackupList, and each backup or delete calls that method again to rebuild
 * the adapter from the folder's files. A long press opens a two-item context menu, and
 * onContextItemSelected stores the pressed row's file name in selectedBkfileName so the later
 * dialog callbacks can build the file's path. Restoring copies the chosen file over the live
 * database, then relaunches the app and ends the process.
 */
package com.seldetia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SavemoneyBackup  extends Activity{
	

	public Button btn_back ;
	public Button ib_new_leibie;
	ImageButton buttonAddLeibie;
	
	ListView list;
	public Context context;	

	/**
	 * Holds the ItemId text of the last long-pressed row; for a backup row this is the row index
	 * as a string, so the third file gives "2".
	 */
	public String leibieId="0";
	/**
	 * Set before a dialog is shown and read when its button is pressed, because the click
	 * callbacks run later and have no other link to the pressed row.
	 */
	public String selectedBkfileName="";
	
	SimpleAdapter listItemAdapter; 
	
	CommonFunction commonFunction;
	
	
	
	private RelativeLayout bannerContainer;
	private BannerView bannerView;
	
	
	/**
	 * Backs the list adapter; loadBackupList and addNewLeibie each replace it with a new list
	 * instead of clearing it, and the item-click listener reads titles from it by position.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	   
	/**
	 * Needs commonFunction already built, since the ad ids come from it; the view it creates is
	 * the one onDestroy destroys.
	 */
	private void showBannerAD()
	{
	    bannerContainer = (RelativeLayout) this.findViewById(R.id.bannerContainer);
	    this.bannerView = new BannerView(this, ADSize.BANNER,commonFunction.getEqqAdvAPP_ID(), commonFunction.getEqqAdvPOSI_ID());
	    // 设置广告刷新时间为30秒
	    this.bannerView.setRefresh(30);	    
	    this.bannerView.setADListener(new AbstractBannerADListener(){
	 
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
    
	
	/**
	 * Adds a category from the et_new_leibie text: blank names and names already in exportClass
	 * stop with a toast, otherwise a row with count "0" is inserted and the list is refilled with
	 * all categories.
	 */
	public void addNewLeibie()
	{
		EditText et_new_leibie=(EditText)findViewById(R.id.et_new_leibie);
		String newLeibieName=et_new_leibie.getText().toString().trim();

		if ( newLeibieName.equals("") )
		{
			commonFunction.showToast("先输入类别名称哦",context,"long");
			return;
		}
		String sql="select id,exportClass,exportClassCount   from exportClass where exportClass=?";

		// The name is passed as a bound argument, so quotes in it do not change the query; any
		// match at all counts as a duplicate.
		Cursor cursor=SplashFace.dbb.rawQuery(sql,new String[] { newLeibieName });
		commonFunction.showLogs(cursor.getCount());
		if ( cursor.getCount()<=0 )
		{
			cursor.close();
		}
		else
		{
			cursor.close();
			commonFunction.showToast("这个类别已经存在了",context,"long");
			return;
		}
		
		Map noteInfoMap = new HashMap();

		noteInfoMap.clear();
		noteInfoMap.put("exportClass",newLeibieName);
		noteInfoMap.put("exportClassCount", "0");
		try {
			SplashFace.db.insertExportClass(noteInfoMap, SplashFace.dbb);

			// Both analytics events fire only after the insert returns without throwing.
			MobclickAgent.onEvent(context, "saveNewClass");

			MobclickAgent.onEvent(this, "NEWLeiBie",newLeibieName);

			listItem = new ArrayList<HashMap<String, Object>>();
			// Newest category first, so the one just added heads the list.
			sql="select id,exportClass,exportClassCount   from exportClass order by id desc";

			cursor=SplashFace.dbb.rawQuery(sql,null);
			commonFunction.showLogs(cursor.getCount());
			// An empty table returns here without the success toast and without clearing the
			// input.
			if ( cursor.getCount()<=0 )
			{
				cursor.close();
				return;
			}
			cursor.moveToFirst();
			 
			for ( int i=0;i<cursor.getCount();i++)
			{
				commonFunction.showLogs(cursor.getString(1).toString());

				   HashMap<String, Object> map = new HashMap<String, Object>();
				   map.put("ItemImage", R.drawable.fadefault); 	   
				   map.put("ItemTitle", cursor.getString(1).toString());
				   map.put("ItemText", "");
				   // ItemId keeps the database id as text; the row layout shows it in R.id.ItemId.
				   map.put("ItemId",  cursor.getString(0).toString());
						   
				   listItem.add(map);
				   cursor.moveToNext();
			}
			cursor.close();			
			
		       // Uses the same backup_item row layout as the backup list, so this adapter replaces
		       // the backup rows on screen until loadBackupList runs again.
		       listItemAdapter=new SimpleAdapter(this, listItem,
				R.layout.backup_item,    //作为列表项来源的布局
			        new String[] { "ItemImage", "ItemTitle", "ItemText","ItemId" },
				new int[] { R.id.d1,R.id.leibie_name_tv, R.id.d3,R.id.ItemId }//ListItem 布局文件内的组件
					   );
			list.setAdapter(listItemAdapter);		
			
		} catch (Exception e) {
			e.printStackTrace();
			commonFunction.showToast("新类别没有创建成功, 稍后再试一下",context,"long");
			return;
		}		
		// Reached only when the insert and the list rebuild went through.
		commonFunction.showToast("新类别创建成功",context,"long");
		et_new_leibie.setText("");
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.backup);
	   	   
	   // Dialogs and toasts take this field, so it has to be set before any listener can fire.
	   context=this;

		list=(ListView)findViewById(R.id.list);
		// Must come before showBannerAD and loadBackupList, which both call into commonFunction.
		commonFunction=new CommonFunction();
		
		
		bannerContainer = (RelativeLayout) this.findViewById(R.id.bannerContainer);
		showBannerAD();
		
		btn_back=(Button)findViewById(R.id.buttonBack);
			btn_back.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(
							  View v) {
				        	finish();
				    		// Same transition as the back key in onKeyDown, so both ways out look
				    		// alike.
				    		overridePendingTransition(R.anim.main_enter,R.anim.sub_exit);					
					    		}
							}
				);
		
		
		ib_new_leibie=(Button)findViewById(R.id.ib_new_leibie);
			ib_new_leibie.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(
							  View v) {
						// The backup name is prefix + getCurrentYMD_HMS() + suffix, copied from the
						// live savemoney.sqlite3 in the app base dir.
						String backupDirStr=Environment.getExternalStorageDirectory().toString()+"/"+commonFunction.getBackupDir();

						// Success only writes a log line, while failure shows a toast; the list is
						// reloaded in both cases so it matches what is now on disk.
						if ( commonFunction.copyFile(commonFunction.getAppBaseDir()+"savemoney.sqlite3",
								backupDirStr+"/"+commonFunction.getFilePreStrOfBackup()+commonFunction.getCurrentYMD_HMS()+commonFunction.getFileEndStrOfBackup()) )
						{
							MobclickAgent.onEvent(context, "newBackup");
							commonFunction.showLogs("备份成功"); 
						}
						else
						{
							commonFunction.showToast("备份失败, 稍后手动试一下",context,"short");
							MobclickAgent.onEvent(context, "newBackupError");
						}						
						
						loadBackupList();
					    		}
							}
				);
		
		loadBackupList();
	}



	/**
	 * Makes the backup folder if it is missing, asks commonFunction for its files and shows one
	 * row per file with name, formatted size and modified time, then sets the click and long-press
	 * handlers.
	 */
	public void loadBackupList()
	{
		
		String backupDirStr=Environment.getExternalStorageDirectory().toString()+"/"+commonFunction.getBackupDir();
		
		File file = new File(backupDirStr);
		
		// mkdirs also makes any missing parent folders; its result is not checked, so a failure
		// shows up later as the list error.
		if  (!file .exists()  && !file .isDirectory())      
		{       
		    file.mkdirs();
		} 				
		ArrayList<FileInfo> fl;

		// An exception here is taken to mean there are no backups: the toast is shown and the old
		// adapter stays in place.
		try {
			fl=commonFunction.getBackupFileList(backupDirStr);
		} catch (Exception x) {
			commonFunction.showToast("还没有备份, 快备份一下哦", context, "short");
			return;
		}
		
		if ( fl.size()==0 )
		{
			commonFunction.showToast("还没有备份, 快备份一下哦", context, "short");
		}
		{
			listItem = new ArrayList<HashMap<String, Object>>();
			
			for ( int i=0;i<fl.size();i++)
			{
				FileInfo fi=fl.get(i);
				  commonFunction.showLogs("file name1:"+fi.name);
			       HashMap<String, Object> map = new HashMap<String, Object>();
				   
				   // Formats lastModified, in milliseconds, as local date and time, with a 24-hour
				   // clock.
				   SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
				   Date dt = new Date(fi.lastModified);
				   String sDateTime = sdf.format( dt ); // formatDate
				  
			       map.put("ItemImage", R.drawable.fadefault); 	   
				   map.put("ItemTitle", fi.name);
				   map.put("ItemSize", commonFunction.FormetFileSize(fi.size) );
				   map.put("ItemTime", sDateTime);
				   // The row index, not a database id; onContextItemSelected reads it back from
				   // the row view into leibieId.
				   map.put("ItemId",  i);
						   
				   listItem.add(map);
			}
			
		       listItemAdapter=new SimpleAdapter(this, listItem,
					R.layout.backup_item,    //作为列表项来源的布局
				        new String[] { "ItemImage", "ItemTitle", "ItemSize","ItemTime","ItemId" },
					new int[] {R.id.d1,R.id.leibie_name_tv, R.id.ItemSize,
						R.id.ItemDateTime,
						R.id.ItemId}//ListItem 布局文件内的组件
						   );
				list.setAdapter(listItemAdapter);		
				list.setOnItemClickListener(
						new AdapterView.OnItemClickListener(){
							public void onItemClick(
									AdapterView<?> arg0, 
									View arg1, 
									int position, long id) {
			    		// A short tap only puts the row position in the title; restore and delete
			    		// are reached by a long press.
			    		setTitle("点击第"+position+"个项目");
			    		commonFunction.showLogs(listItem.get(position).get("ItemTitle"));
			    		}
					});


				list.setOnCreateContextMenuListener(
					new View.OnCreateContextMenuListener(){//长按时回调此方法



						public void onCreateContextMenu(
							ContextMenu menu, 
							View v,
							ContextMenu.ContextMenuInfo menuInfo) {
								menu.setHeaderTitle("可选择");
								// The item ids 0 and 1 set here are what onContextItemSelected
								// tests: 0 restores, 1 deletes.
								menu.add(0,0,0,"恢复这个备份");
								menu.add(0,1,0,"删除这个备份");
							}
						}
					);
		} //end if LIST	

	}
	//点击弹出菜单选择的项目后调用
	public boolean onContextItemSelected(MenuItem item ) {
		boolean returnVal=true;


		commonFunction.showLogs("点击了长按菜单里面的第"+item.getItemId()+"个项目:"+item.getOrder());
		AdapterView.AdapterContextMenuInfo menuInfo;
		// The row's own views give the file name, so the name comes from the text shown in
		// R.id.leibie_name_tv rather than from listItem.
		menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		TextView tv=(TextView)menuInfo.targetView.findViewById(R.id.leibie_name_tv);
		String bkfileName= tv.getText().toString();
		tv=(TextView)menuInfo.targetView.findViewById(R.id.ItemId);
		leibieId= tv.getText().toString();
		commonFunction.showLogs("itemid:"+leibieId);
		commonFunction.showLogs("itemname:"+bkfileName);
		
		
		selectedBkfileName=bkfileName;
		
		// Names of five characters or fewer, such as "a.bak", go to the default handling and no
		// dialog opens.
		if ( bkfileName.equals("") || bkfileName.equals(null) || bkfileName.length()<=5 )
		{
			returnVal= super.onContextItemSelected(item);
		}
		else
		{
		
			if (TextUtils.isEmpty(bkfileName))
			{
				returnVal= super.onContextItemSelected(item);
			}
			else
			{
				
				// Only a dialog is built here; the file work runs in the button callbacks after
				// the user confirms.
				if (item.getItemId() == 1 )
				{

				    AlertDialog.Builder builder = new AlertDialog.Builder(context);       
				    builder.setIcon(R.drawable.del);                                                              
				    builder.setTitle("确定删除这个备份么?");                                                             
				            builder.setPositiveButton("好的, 删除吧", new DialogInterface.OnClickListener() {             
				                public void onClick(DialogInterface dialog, int whichButton) {           
				                    //点击“确定”按钮之后的逻辑事件   
				                			try 
				                			{
												// The path is built again from selectedBkfileName
												// when the button is pressed, so a later long press
												// before confirming would change the target.
												File f = new File(Environment.getExternalStorageDirectory().toString()+"/"+commonFunction.getBackupDir()+"/"+selectedBkfileName);

												commonFunction.showLogs("file del:"+Environment.getExternalStorageDirectory().toString()+"/"+commonFunction.getBackupDir()+"/"+selectedBkfileName);
												// A file that is already gone is not an error: the
												// list is reloaded and success is still reported.
												if (f.exists()) 
												{
													// 删不掉时不报成功
													if (!f.delete()) throw new java.io.IOException("not deleted: "+f);
												}
												
												// Reloading first means the deleted file no longer
												// appears when the success toast shows.
												loadBackupList();
												
												MobclickAgent.onEvent(context, "delBackupOk");
												commonFunction.showToast("删除成功", context, "short");
											} catch (Exception e) {
												e.printStackTrace();
												commonFunction.showToast("删除没有成功, 稍后再试一下", context, "short");
												
												MobclickAgent.onEvent(context, "delBackupError");
											}

				                }                                                                      
				            });                                                                                           
				            builder.setNeutralButton("不删了", new DialogInterface.OnClickListener()                    
				            {                                                                                         
				                public void onClick(DialogInterface dialog, int whichButton) {                        
				                    //点击“取消”按钮之后关闭对话框   
				                    dialog.dismiss();                                                                     
				                }                                                                                     
				            });                                                                                       
				            builder.show();                                                                    		
					
				}
				else if (item.getItemId() == 0 )
				{

				    // The restore dialog reuses the delete icon; only "是的" does any work.
				    AlertDialog.Builder builder = new AlertDialog.Builder(context);       
				    builder.setIcon(R.drawable.del);                                                              
				    builder.setTitle("确定要恢复这个备份么?");                                                             
				    builder.setPositiveButton("是的", new DialogInterface.OnClickListener() {             
				                public void onClick(DialogInterface dialog, int whichButton) {           
				                    //点击“确定”按钮之后的逻辑事件   
				                			try 
				                			{
												File f = new File(Environment.getExternalStorageDirectory().toString()+"/"+commonFunction.getBackupDir()+"/"+selectedBkfileName);

												// If the file has vanished, nothing is copied and no
												// message is shown.
												if (f.exists()) 
												{
													// Overwrites the live database in the app base
													// folder with the backup, so the data in use before
													// the restore is replaced.
													if ( commonFunction.copyFile(Environment.getExternalStorageDirectory().toString()+"/"+commonFunction.getBackupDir()+"/"+selectedBkfileName,
												    		commonFunction.getAppBaseDir()+"savemoney.sqlite3"  ) )
													{
														MobclickAgent.onEvent(context, "huifuBackupOk");
														commonFunction.showToast("恢复成功", context, "short");
														
					                                    // Cannot be cancelled, so the user has to pass
					                                    // through the restart after a restore.
					                                    new AlertDialog.Builder(context)
					                                    .setMessage("恢复成功! 确定后自动重启应用!")
					                                    .setCancelable(false)
					                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
					                                            public void onClick(DialogInterface dialog, int id) {

					                                            		try
					                                            		{
					                                            			// getLaunchIntentForPackage gives the app's start
					                                            			// screen; with FLAG_ACTIVITY_CLEAR_TOP the app opens
					                                            			// afresh on the restored file, and any error here is
					                                            			// ignored so the exit below still runs.
					                                            			Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
					                                            			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					                                            			startActivity(i);
					                                            		}
					                                            		catch(Exception x)
					                                            		{
					                                            			
					                                            		}
					                                                    // Ends this screen and then the whole process, so
					                                                    // nothing keeps using the database as it was before
					                                                    // the restore.
					                                                    SavemoneyBackup.this.finish();
					                                            		try
					                                            		{
					                                                    System.exit(0);
					                                            		}
					                                            		catch(Exception x)
					                                            		{
					                                            			
					                                            		}
					                                            }
					                                    })
					                                    .show();                    		
													}
													else
													{
														commonFunction.showToast("恢复没有成功, 稍后再试一下", context, "short");
														MobclickAgent.onEvent(context, "huifuBackupError");
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
												
												MobclickAgent.onEvent(context, "huifuBackupError");
											}

				                }                                                                      
				            });                                                                                           
				            builder.setNeutralButton("取消", new DialogInterface.OnClickListener()                    
				            {                                                                                         
				                public void onClick(DialogInterface dialog, int whichButton) {                        
				                    //点击“取消”按钮之后关闭对话框   
				                    dialog.dismiss();                                                                     
				                }                                                                                     
				            });                                                                                       
				            builder.show();                                                                    		
					
				}
				// Reached after either dialog is shown; the dialog stays on screen and the parent
				// result is what this method returns.
				returnVal= super.onContextItemSelected(item);
			
		}
	}
	return returnVal;
}


	   @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {     
	        // Back closes the screen with the same transition as the back button; other keys get
	        // the default handling.
	        if (keyCode == KeyEvent.KEYCODE_BACK ) {     
	        	finish();
	    		overridePendingTransition(R.anim.main_enter,R.anim.sub_exit);
	            return true;     
	        }     
	        else {     
	            return super.onKeyDown(keyCode, event);     
	        }     

	    	
	    }



	
	
	@Override
	protected void onDestroy() {
		// bannerView is only set in showBannerAD, which onCreate calls, so it has to be called
		// before this runs.
		bannerView.destroy();
		super.onDestroy();
	}
}
