/*
 * Draws a horizontal bar chart with one row per TongJiScore: the date text after its first '-', a
 * blue rounded bar whose width scales with score, and a thin separator below it. init reads the
 * base size tb from the historyscore_tb dimension, derives all spacing and paints from it, and
 * sets the view's own height to fit every row; onDraw then paints labels and bars from those
 * values. A null or empty list leaves everything unset, and nothing is drawn.
 */
package com.seldetia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TongJiTuView extends View {
	
	private List<TongJiScore> score;
	
	private Paint paint_date; //日期画笔
	private Paint paint_rectf_gray; //淡灰色画笔
	private Paint paint_rectf_blue; //蓝色画笔
	private Paint paint_split_line; //分割线画笔
	
	private int fineLineColor = 0x5faaaaaa; //淡灰色
	private int blueLineColor = 0xff2ebbd0; //蓝色
	
	/**
	 * Base unit from R.dimen.historyscore_tb; row pitch, margin, text size and corner radius are
	 * all multiples of it.
	 */
	private float tb = 0;
	
	
	
	private float textSizef;
	
	private float interval_word_number = 15; //文字距离条的间距
	private float interval_left_right;
	private float startY_offset = 55; //上边开始位置
	
	private float marginLeftRight = 0; //左右边距
	private float barHeight = 20; //bar height
	/**
	 * View width minus the left margin, recomputed on each draw so it follows the current width.
	 */
	private int barWidth100 ; //多少像素代表100%
	
	public TongJiTuView(Context context,List<TongJiScore> scores) {
		 super(context);
		 init(scores);
	}
	
	public void init(List<TongJiScore> scores){
		
		if(scores == null || scores.size() == 0){
			return;
		}
		
		score = scores;
		
		
		tb = getResources().getDimension(R.dimen.historyscore_tb);
		
		
		interval_left_right = tb * 6;
		marginLeftRight = tb * 1.7f;
		
		
		paint_date = new Paint();
		paint_date.setStrokeWidth(0.1f*tb);
		textSizef = 1.7f * tb;
		paint_date.setTextSize(textSizef);
		paint_date.setColor(0xff393939);
		paint_date.setTextAlign(Paint.Align.LEFT);
		
		//灰色背景条
		paint_rectf_gray = new Paint();
		paint_rectf_gray.setStrokeWidth(0.1f*tb);
		
		paint_rectf_gray.setColor(fineLineColor);
		paint_rectf_gray.setStyle(Paint.Style.FILL);
		paint_rectf_gray.setAntiAlias(true);
		
		//蓝色进度条
		paint_rectf_blue = new Paint();
		paint_rectf_blue.setStrokeWidth(0.1f*tb);
		
		paint_rectf_blue.setColor(blueLineColor);
		paint_rectf_blue.setStyle(Paint.Style.FILL);
		paint_rectf_blue.setAntiAlias(true);
		
		//分割线
		paint_split_line = new Paint();
		paint_split_line.setStrokeWidth(1);
		
		paint_split_line.setColor(0xffcfcfcf);
		
		// The height fits every row: with tb 10 (pitch 60, margin 17) and 3 scores it is
		// 3*60+20+17 = 217 px.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (score.size() * interval_left_right + 20 + marginLeftRight));
		this.setLayoutParams(layoutParams);
	}

	
	protected void onDraw(Canvas canvas) {
		
		if(score == null || score.size() == 0){
			return;
		}
		
		drawDate(canvas);
		
		drawRectf(canvas);
	}
	
	public void drawRectf(Canvas canvas){
		for(int i = 0; i < score.size(); i++){
			barWidth100 = getWidth() - new Float(marginLeftRight).intValue();
			float percent = score.get(i).score * ( 10 * tb / 100 );
			RectF rf = new RectF();
			// With tb 10, row i's bar top is 55+60i+15 = 70+60i. The right edge is
			// score*barWidth100, so with width 317 and score 0.5 it lies at 0.5*300 = 150.
			rf.set(marginLeftRight, interval_left_right * i + startY_offset + interval_word_number,  score.get(i).score * barWidth100, interval_left_right * i + startY_offset + interval_word_number + barHeight);
			
			//画蓝条
			canvas.drawRoundRect(rf, 0.3f * tb, 0.3f * tb, paint_rectf_blue);
			
			//画分割线
			RectF fSplit = new RectF();
			fSplit.set(0, interval_left_right * i + startY_offset + interval_word_number + barHeight + marginLeftRight, getWidth(), interval_left_right * i + startY_offset + interval_word_number + barHeight + marginLeftRight + 2);
			canvas.drawRoundRect(fSplit, 0, 0, paint_split_line);
		}
	}
	
	public void drawDate(Canvas canvas){
		for(int i = 0; i < score.size(); i++){
			String dateStr = score.get(i).date;
			// Keeps the text after the first '-'; without a '-', indexOf gives -1, so the whole
			// string is kept.
			dateStr = dateStr.substring(dateStr.indexOf("-") + 1, dateStr.length());
			canvas.drawText(dateStr, marginLeftRight, (startY_offset + interval_left_right * i), paint_date);
		}
	}
}
