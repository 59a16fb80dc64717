/*
 * Turns touch gestures into broadcasts with action android.intent.action.MY_BROADCAST1, each
 * carrying a msg extra that names the gesture. A confirmed single tap sends singleClick, and a
 * long press above y=150 sends LongClickTop. A fling sends its direction, which becomes
 * rewind_down or fast_forward when a horizontal fling starts within 150 px of Player.screenHeight.
 * Each boolean callback returns false.
 */
package com.seldetia;

import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class 
MyGestureListener extends GestureDetector.SimpleOnGestureListener {
	private Context mContext;
	/**
	 * The context must be non-null, since every broadcast is sent through it.
	 */
	MyGestureListener(Context context){
		super();
		this.mContext = context;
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
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    	Intent intent=new Intent("android.intent.action.MY_BROADCAST1");
    	if(e.getY()<150){
    		intent.putExtra("msg","LongClickTop");
    		mContext.sendBroadcast(intent);
    		
    	}else if(e.getY()>=150 && e.getY()<(Player.screenHeight-150)){
    		//点击中间区域
    		if(e.getX()>(Player.screenWidth)/2){
    		}else{
    		}
    		
    	}else{
    	}
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    	Intent intent=new Intent("android.intent.action.MY_BROADCAST1");
    	// The checks run in the order left, right, down, up, so a diagonal fling that qualifies on
    	// both axes is classed as horizontal. Each needs more than 100 px of travel and a speed
    	// above 200 on that axis; e.g. x going from 400 to 250 with velocityX -900 gives left.
    	String gesture="";
    	 /*  
        * 判断上下或者左右 
        * x,y分别为在水平或者垂直方向上的速度 
        */  
       if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 200) {// 向左滑动  
       	gesture="left";
       }  
       else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200) {// 向右滑动  
       	gesture="right";
       }  
       else if (e2.getY() - e1.getY() > 100 && Math.abs(velocityY) > 200) {// 向下滑动  
       	gesture="flingdown";
       }  
       else if (e1.getY() - e2.getY() > 100 && Math.abs(velocityY) > 200) {// 向上滑动  
       	gesture="flingup";
       }
       
       // The bottom-band test uses the start point, so with height 1920 the fling must begin below
       // y=1770; vertical flings keep their names there.
       if(e1.getY()>Player.screenHeight-150){
    	   if(gesture.equals("left")){
    		   gesture="rewind_down";
    	   }else if(gesture.equals("right")){
    		   gesture="fast_forward";
    	   }
       }
       // If no direction matched, msg is the empty string and is still broadcast.
       intent.putExtra("msg", gesture);
		mContext.sendBroadcast(intent);
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Intent intent=new Intent("android.intent.action.MY_BROADCAST1");
		 intent.putExtra("msg", "singleClick");
			mContext.sendBroadcast(intent);
        return false;
    }
}
