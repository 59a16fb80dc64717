/*
 * Broadcast receiver whose onReceive reads the msg string extra from each incoming intent and
 * takes no other action.
 */
package com.seldetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {
     
     /** 
     * 自己的标识 
     */  
      private static final String TAG = "MyReceiver1";  
   
      public void BroadcastReceiver() {  
   
      }  
   
	     /** 
	     * 接收到广播后做的回应 
	     */  
	     @Override  
	     public void onReceive(Context context, Intent intent) {  
	    	 // getStringExtra yields null when the intent carries no msg extra.
	    	 String msg= intent.getStringExtra("msg");
	     }  
    }
