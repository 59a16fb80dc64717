/*
 * Screen for adding a credit card as a spending method, from a bank short name, the card's last
 * four digits and its billing day. Releasing the add button validates the three fields and checks
 * the zhiChuLeibie table for the same lowercased values. A new row is inserted through
 * SplashFace.db only when no match exists. A banner ad is loaded into the layout on creation and
 * destroyed with the activity. Both a completed add and the Back key return result 1001 to the
 * caller and close the screen.
 */
package com.seldetia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SavemoneyAddZhiChuFangshi extends Activity {
	Button buttonAddLeibie;
	 public Context context;
	 ListView list;
	 
	public String leibieId = "0";
		CommonFunction cm;
		  
		 private RelativeLayout bannerContainer;//目前只是腾讯Banner

		 private BannerView bv;
		  
		  /**
		   * Must run after cm is created, since the ad IDs come from it. onDestroy relies on bv
		   * having been set here.
		   */
		  private void showBannerAD() {
			    bannerContainer = (RelativeLayout) findViewById(R.id.banner_container);
			    bv = new BannerView(this, ADSize.BANNER, cm.getEqqAdvAPP_ID(), cm.getEqqAdvPOSI_ID());
			    bv.setRefresh(30);
			    bv.setADListener(new AbstractBannerADListener() {

			      @Override
			      public void onNoAD(int arg0) {
			      }

			      @Override
			      public void onADReceiv() {
			      }
			    });
			    /** 发起广告请求，收到广告数据后会展示数据   */
			    bannerContainer.addView(bv);
			    bv.loadAD();
			  }
		 public void addNewLeibie(){
				EditText etYinhangJiancheng = (EditText)findViewById(R.id.etLeibie);
				String jiancheng = etYinhangJiancheng.getText().toString().trim();
				
				EditText etMoSiwei = (EditText)findViewById(R.id.etLeibie2);
				String mo4wei = etMoSiwei.getText().toString().trim();
				EditText etZhangDanRi = (EditText)findViewById(R.id.etLeibie3);
				String zhangdanri = etZhangDanRi.getText().toString().trim();
 
				
				
				// Fields are checked in order and only the first failing one is reported. A field
				// fails when it is empty after trimming or when checkSpecialChar returns true.
				if(jiancheng.equals("") || cm.checkSpecialChar(jiancheng)){
					cm.showToast("要输入一下银行的简称", context ,"long");
				}else if(mo4wei.equals("") || cm.checkSpecialChar(mo4wei)){
					cm.showToast("要输入一下信用卡的末4位", context ,"long");
				}else if(zhangdanri.equals("") || cm.checkSpecialChar(zhangdanri)){
					cm.showToast("要输入一下信用卡的账单日", context ,"long");
				
				}else{
				
				String sql = "select *   from zhiChuLeibie where (fangshiJiancheng=?) and  "
				+" (fangshiMo4wei=?) and  (fangshiZhangdanri=?)   "
				;
				
				 
				 
				// Values are trimmed and lowercased both for this lookup and for the insert, so
				// "ABC" and "abc" count as the same card.
				Cursor cursor = SplashFace.dbb.rawQuery(sql, new String[]{jiancheng.toLowerCase(), mo4wei.toLowerCase(), zhangdanri.toLowerCase()});
				cm.showLogs(cursor.getCount());
				if(cursor.getCount()<=0){
					cursor.close();
		             Map noteInfoMap = new HashMap<String,Object>(); 
					noteInfoMap.clear();
					noteInfoMap.put("fangshiJiancheng", jiancheng.toLowerCase().trim());
					noteInfoMap.put("fangshiMo4wei", mo4wei.toLowerCase().trim());
					noteInfoMap.put("fangshiZhangdanri", zhangdanri.toLowerCase().trim());
					
				// An exception from the insert or the analytics calls is only printed; the success
				// toast and the return to the picker still follow.
				try {
					SplashFace.db.insertZhichufangshi(noteInfoMap,SplashFace.dbb);
					MobclickAgent.onEvent(context, "saveNewZhichu");
					MobclickAgent.onEvent(SavemoneyAddZhiChuFangshi.this, "saveNewZhichu", jiancheng);
				} catch (Exception e) {
					e.printStackTrace();
				}
				cm.showToast("信用卡增加成功", context ,"long");
				this.backToParent();
				}else{
					cursor.close();
					cm.showToast("这张信用卡已经存在了呢", context ,"long");
				}
				 
			}
			
			}
			/**
			 * Sets result 1001 with a "tipStr" extra before finish(). The slide animation is set
			 * after finish so it applies to this screen's exit.
			 */
			public void backToParent(){
				 Intent intent = new Intent(SavemoneyAddZhiChuFangshi.this,
						 SavemoneySelectZhiChuFangshi.class);
				 
				 intent.putExtra("tipStr", "增加成功");
				 setResult(1001, intent);
				 finish();
			
				 overridePendingTransition(R.anim.card_in, R.anim.card_out_left);
			} 
		 
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	    	setContentView(R.layout.savemoney_add_zhichu_fangshi);
	    
		    context = this;
			list = (ListView) findViewById(R.id.listzhichu);

			cm = new CommonFunction();
			
			 bannerContainer = (RelativeLayout) findViewById(R.id.banner_container);
			    
				this.showBannerAD();//show adv
 
			 
			buttonAddLeibie = (Button)findViewById(R.id.btnAddLeibie);
				// Saving happens on ACTION_UP. Returning false leaves the event unconsumed, so the
				// button's default touch handling still runs.
				buttonAddLeibie.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:

							break;
						case MotionEvent.ACTION_UP:
						
							
							addNewLeibie();
 
							break;

						default:
							break;
						}
						return false;
					}

						

			});
	    }
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event)
	    {
	        // Back also leaves through backToParent, so the picker
	        // gets 1001 even when nothing was saved.
	        if(keyCode == KeyEvent.KEYCODE_BACK)
	        {
	            backToParent();
	            return true;
	        } else
	        {
	            return super.onKeyDown(keyCode, event);
	        }
	    }

	    @Override
	    protected void onDestroy() {
	    	bv.destroy();
	    	super.onDestroy();
	    }

}
