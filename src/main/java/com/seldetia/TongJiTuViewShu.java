/*
 * Draws a scrollable chart of TongJiScore entries, one column per entry spaced interval_left_right
 * apart, and lets the user tap a column to show its value. init sizes the view's width from the
 * entry count and builds the paints and bitmaps. onDraw recomputes the layout offsets from the
 * current height, then draws the baseline, date labels, columns with an orange polyline and
 * markers, and the caption with the selected value. drawRectf rebuilds the ColorBall markers in
 * colorballs on every draw, and onTouchEvent hit-tests them by x to update valueN, valueNx and the
 * leftBall bubble before redrawing.
 */
package com.seldetia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TongJiTuViewShu extends View {

	
	private Paint paint_brokenLine, paint_brokenLine1, paint_brokenline_big, paint_rectf_gray,
	paint_rectf_blue, paint_split_line, paint_date, framPanint, paint_date_N, paint_dottedline;
	private Path path;
	private Canvas canvas;
	private Bitmap bitmap_point, bitmap_dialog_left, bitmap_dialog_middle, bitmap_dialog_right;
	private Context context;
	private String valueN = "0";
	/**
	 * One marker per entry, refilled by drawRectf; score must hold at most 30 entries for these
	 * indexes to stay in range.
	 */
	private ColorBall[] colorballs = new ColorBall[30];
	/**
	 * Bubble drawn above the chart; a tap moves its x to 10 px left of the tapped marker.
	 */
	private ColorBall[] leftBall = new ColorBall[1];
	private ColorBall[] rightBall = new ColorBall[1];
	/**
	 * Position of the "￥" value text; valueNx follows the tapped marker.
	 */
	private int valueNx;
	private int valueNy;
	private int balID = 0;
	private int fineLineColor= 0xFFFFF4EB,blueLineColor= 0xFFFF7200;
	/**
	 * tb, read from a dimension resource in init, is the unit that most sizes scale from: column
	 * pitch is 5 tb and the side margin is 1.7 tb.
	 */
	private float tb, interval_left_right, marginLeftRight = 0.0f, textSizef,barHeight=20,
	                startX_offset=35f,interval_word_number=15f;
	/**
	 * Assigned in onDraw on each draw, so they are 0 until the first draw.
	 */
	private int OFFSET_HEIGHT, TU_HEIGHT, TITLE_X;
	private int OFFSET_HEIGHT_Y;
	private int OFFSET_HEIGHT_X;
	String startDayExportValue="0";
	/**
	 * Stays false until the first ACTION_UP; while false, drawTitle shows the first entry's
	 * realValue.
	 */
	private boolean clickedChart=false;
	
	private List<TongJiScore> score;
	
	private int barWidth100;

	public TongJiTuViewShu(Context context, List<TongJiScore> scores) {
		super(context);
		this.context = context;
		init(scores);
		Point bubblePoint= new Point();
		// Both bubbles are built from the same Point (55,1) and empty strings.
		bubblePoint.x=55; bubblePoint.y=1;
		
		leftBall[0] = new ColorBall(context, R.drawable.dialog_box_left, bubblePoint, "", "");
		rightBall[0] = new ColorBall(context, R.drawable.dialog_box_mid, bubblePoint, "", "");
		
		// OFFSET_HEIGHT_X is still 0 here, so the value text starts at x = 70.
		valueNx = 70 -OFFSET_HEIGHT_X;
		valueNy = 45;
		
	}

	/**
	 * Returns early on a null or empty list, leaving score null so onDraw draws nothing.
	 */
	public void init(List<TongJiScore> scores) {
		if(scores == null) {
			return ;
		}
		if(scores.size() == 0) {
			return ;
		}
		score = scores;
		tb = getResources().getDimension(R.dimen.historyscore_tb);

		interval_left_right = tb * 5.0f;
		marginLeftRight = tb * 1.7f;
		
		
		paint_date_N = new Paint();
		paint_date_N.setStrokeWidth(tb * 0.1f);
		paint_date_N.setTextSize(tb * 1.3f);
		paint_date_N.setColor(0xFFFFFFFF);
		paint_date_N.setTextAlign(Paint.Align.LEFT);

		paint_date = new Paint();
		paint_date.setStrokeWidth(tb * 0.1f);
		textSizef = tb * 1.2f;
		paint_date.setTextSize(textSizef);
		paint_date.setColor(0xFF313131);
		paint_date.setTextAlign(Paint.Align.LEFT);

		paint_brokenLine = new Paint();
		paint_brokenLine.setStrokeWidth(tb * 0.2f);
		paint_brokenLine.setColor(0xFFE4E4E4);
		paint_brokenLine.setAntiAlias(true);

		paint_brokenLine1 = new Paint();
		paint_brokenLine1.setStrokeWidth(tb * 0.2f);
		paint_brokenLine1.setColor(0xFFFF7200);
		paint_brokenLine1.setAntiAlias(true);

		paint_rectf_gray = new Paint();
		paint_rectf_gray.setStrokeWidth(tb * 0.1f);
		paint_rectf_gray.setColor(fineLineColor);
		paint_rectf_gray.setStyle(Paint.Style.FILL);
		paint_rectf_gray.setAntiAlias(true);

		paint_rectf_blue = new Paint();
		paint_rectf_blue.setStrokeWidth(tb * 0.1f);
		paint_rectf_blue.setColor(blueLineColor);
		paint_rectf_blue.setStyle(Paint.Style.FILL);
		paint_rectf_blue.setAntiAlias(true);
		
		paint_split_line = new Paint( );
		paint_split_line.setStrokeWidth(1f);
		paint_split_line.setColor(0xFFCFCFCF);
		
		paint_dottedline= new Paint();
		paint_dottedline.setStyle(Paint.Style.STROKE);
		paint_dottedline.setColor(fineLineColor);
		
		paint_brokenline_big = new Paint();
		paint_brokenline_big.setStrokeWidth(tb * 0.4f);
		paint_brokenline_big.setColor(fineLineColor);
		paint_brokenline_big.setAntiAlias(true);
		
		framPanint = new Paint();
		framPanint.setAntiAlias(true);
		framPanint.setStrokeWidth(2);

		path = new Path();

		bitmap_point = BitmapFactory.decodeResource(getResources(),
				R.drawable.npoint_tongji);
		
		bitmap_dialog_left = BitmapFactory.decodeResource(getResources(),
			    R.drawable.dialog_box_left);
		bitmap_dialog_right = BitmapFactory.decodeResource(getResources(),
			    R.drawable.dialog_box_mid);
		// Width grows with the entry count: with tb = 10 and 30 entries it is 30·50 + 20 + 17 =
		// 1537 px, while the height fills the parent.
		setLayoutParams(new ViewGroup.LayoutParams((int) (score.size() * interval_left_right + 20f
				+ marginLeftRight), ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	@Override
	protected void onDraw(Canvas c) {
		if(score == null) {
			return ;
		}
		if(score.size() == 0) {
			return ;
		}
		
		//画布的位置
		TITLE_X = 50;
		// The bottom 50 px are kept for the date labels and the caption; at a height of 400,
		// TU_HEIGHT is 350.
		TU_HEIGHT = getHeight()- 50;
		OFFSET_HEIGHT_X = 20;
		OFFSET_HEIGHT_Y = 60;
		OFFSET_HEIGHT = 10;
		
		canvas = c;
		// Order matters: baseline and dates first, then columns, lines and markers, with the
		// caption drawn last on top.
		drawXY(c);
		drawDate(c);
		drawRectf(c);
		drawTitle(c);
	}
	
	public void drawXY(Canvas c) {
		float startX = tb * 1.0f + interval_left_right * 0+ OFFSET_HEIGHT_X;
		float startY = tb * 1.0f + interval_left_right * 0+ OFFSET_HEIGHT_X;
		
		float endY =TU_HEIGHT - 30.0f;
		float endX = tb * 1.0f + interval_left_right * 0+ 30;
		
		// Only this full-width baseline is drawn, at TU_HEIGHT − 20 (330 for a 400 px view).
		c.drawLine(0, TU_HEIGHT - 30.0f+OFFSET_HEIGHT, getWidth(), TU_HEIGHT - 30.0f+OFFSET_HEIGHT, paint_brokenLine);
	}

	public void drawRectf(Canvas c) {
		int idx = 0;
		float lineFrom_X=0, lineFrom_Y =0,
		lineTo_X=0, lineTo_Y=0;
		float startX, stopX, scale, endY, stopY;
		for (idx = 0; idx < score.size(); idx++) {
			barWidth100 = getWidth() - new Float(marginLeftRight).intValue();
			scale = score.get(idx).score
					* (tb * 10.0f/100);

			RectF rectf = new RectF();
			
			startX = tb * 0.2f + interval_left_right * idx ;
			stopX = tb * 3.2f + interval_left_right * idx ;
			endY = TU_HEIGHT - tb * 1.5f;
			stopY = TU_HEIGHT - (tb * 1.5f + scale);
			rectf.set(startX, stopY , stopX, endY );
			
			rectf.set(startX, stopY, stopX, endY);
			
			RectF rectf0 = new RectF();
			// Full-height gray column per entry: with tb = 10 and idx = 1 it spans x 90–112, from
			// y = 91 down to TU_HEIGHT − 22.
			rectf0.set(50+tb * 1.0f + interval_left_right * idx-OFFSET_HEIGHT_X,
					OFFSET_HEIGHT+(80+1), 
	                50+tb * 3.2f + interval_left_right * idx-OFFSET_HEIGHT_X, TU_HEIGHT - 32.0f+OFFSET_HEIGHT);
			c.drawRoundRect(rectf0, tb * 0.4f, tb * 0.3f, paint_rectf_gray);
			
			float startX_Y_gray = TU_HEIGHT - score.get(idx).score * TU_HEIGHT + 0;
			RectF rectf_gray = new RectF();
			rectf_gray.set(50+tb * 1.0f + interval_left_right * idx,
					        TU_HEIGHT - 31 - 40 - score.get(idx).score * (
									TU_HEIGHT - 31 - 40)+31.0f+OFFSET_HEIGHT_Y, 
							50+tb * 3.2f + interval_left_right * idx, TU_HEIGHT - 32.0f+OFFSET_HEIGHT);
			
			float startX_george = 50+tb * 1.0f + interval_left_right * idx;
			// The point's y is (TU_HEIGHT − 111)·(1 − score) + 101, so a score of 0 sits at
			// TU_HEIGHT − 10 and a score of 1 at y = 101.
			float startY_George = TU_HEIGHT - 31 - 40 - 40 - score.get(idx).score * (
					TU_HEIGHT - 31 - 40 -40)+31.0f-OFFSET_HEIGHT_Y+130;
			float stopX_george = 50+tb * 1.0f + interval_left_right * idx;
			float stopY_George = TU_HEIGHT - 31 - 40 - 40 - score.get(idx).score * 
					(TU_HEIGHT - 31 - 40 -40)+31.0f-OFFSET_HEIGHT_Y+130;
			float pointX_center=0;
			float pointY_xCoord=0;
			// The marker is centred horizontally on the point (minus 5 px) and sits one bitmap
			// height above it, plus 2 px.
			pointX_center = stopX_george + bitmap_point.getWidth() / 2 - 5;
			pointY_xCoord = stopY_George - bitmap_point.getHeight()+2;
			
			// 折线从上一个点连到当前点，第一个点只连到自身
			if (idx==0){
				lineFrom_X = startX_george;
				lineFrom_Y = startY_George;
			}else {
				lineFrom_X = lineTo_X;
				lineFrom_Y = lineTo_Y;
			}
			lineTo_X = startX_george;
			lineTo_Y = startY_George;
			// Each segment runs from the previous point to this one, shifted by 20 −
			// OFFSET_HEIGHT_X in x (0 at the current offset) and 10 px up.
			c.drawLine(20+lineFrom_X-OFFSET_HEIGHT_X, lineFrom_Y-10,
					20+lineTo_X-OFFSET_HEIGHT_X, lineTo_Y-10, paint_brokenLine1);
				
			if (idx==idx){
				Point markerPoint = new Point();
				markerPoint.x = (int) (pointX_center)-OFFSET_HEIGHT_X;
				markerPoint.y = (int)pointY_xCoord;
				// Each slot is replaced on every draw; realValue and date travel with the marker
				// so a tap can read them.
				colorballs[idx] = new ColorBall(context, R.drawable.npoint_tongji, markerPoint, score.get(idx).realValue,
						score.get(idx).date);
			}

		}
		// Markers are drawn in a second pass so that they cover every line segment.
		for(int i=0;i<score.size();i++) {
			c.drawBitmap(colorballs[i].getBitmap(), colorballs[i].getX(), colorballs[i].getY(), null);
		} 

		// The bubble is drawn 5 px left of and 12 px below its stored position.
		c.drawBitmap(leftBall[0].getBitmap(), leftBall[0].getX()-OFFSET_HEIGHT_X+15
				, leftBall[0].getY()+12, null);
		
	}
	
	public void drawDate(Canvas c) {
		for (int i = 0; i < score.size(); i++) {
			String date = score.get(i).date;
			// Keeps the text after the first "-"; a date with no "-" gives indexOf −1, so the
			// whole string is shown.
			String date_1 = date.substring(date.indexOf("-") + 1, date.length());
			paint_date.setStrokeWidth(tb * 2.8f);
			float x = 45f + tb * 0.8f + interval_left_right * i - OFFSET_HEIGHT_X;
			c.drawText(date_1, x, TU_HEIGHT+OFFSET_HEIGHT, paint_date);
			
		}
	}
	
	public void drawTitle(Canvas c){
		
		
		paint_date.setStrokeWidth(tb * 2.8f);
		// Caption sits 8 px above the bottom edge, at x = 40.
		c.drawText("*最近30日支出趋势", TITLE_X + 10-OFFSET_HEIGHT_X, getHeight()-8, paint_date);
		
		// Before any tap, valueN is reset on every draw to the first entry's realValue; after a
		// tap it keeps the tapped value.
		if (clickedChart==false){
			startDayExportValue = score.get(0).realValue;
			valueN = startDayExportValue;
			clickedChart = false;
		}
		
		c.drawText("￥" + valueN, valueNx, valueNy, paint_date_N);
		
	}
	
	/**
	 * Only ACTION_UP is handled, and every event is consumed and followed by a redraw.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int eventaction = event.getAction();
		int touchX = (int) event.getX();
		int touchY = (int) event.getY();
		switch (eventaction) {
		case MotionEvent.ACTION_UP: {
			balID = 0;
			for(int i=0;score != null && i<score.size();i++) {
				// Set on any ACTION_UP with a non-empty list, even if no marker is hit.
				clickedChart = true;
				ColorBall mColorBall = colorballs[i];
				int ballX = mColorBall.getX();
				int ballY = mColorBall.getY();
				// Only x is tested, against the open range (ballX, ballX + 32), and the first
				// match wins: a marker at x = 100 catches touches at 101–131, moving the bubble to
				// 90 and the value text to 105.
				if(touchX > ballX + 0 && touchX < ballX + 32) {
					balID = mColorBall.getID();
					leftBall[0].setX(mColorBall.getX()-10);
					valueN = mColorBall.getRealValue();
					valueNx = mColorBall.getX()+5;
					break;
				}
			}
		}
		}
		invalidate();
		return true;
	}
	

}
