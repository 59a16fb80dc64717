package com.seldetia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

/**
 * A marker on TongJiTuViewShu: a picture at a point, with the value it stands for. The date is
 * taken but not kept.
 */
public class ColorBall {
	private Bitmap img;
	private int coordX = 0;
	private int coordY = 0;
	private int id;
	private static int count = 1;
	private String realValue;

	public ColorBall(Context context, int drawable, Point point, String realValue, String date) {
		img = BitmapFactory.decodeResource(context.getResources(), drawable);
		id = count;
		count++;
		coordX = point.x;
		coordY = point.y;
		this.realValue = realValue;
	}

	public void setX(int newValue) {
		coordX = newValue;
	}

	public int getX() {
		return coordX;
	}

	public int getY() {
		return coordY;
	}

	public int getID() {
		return id;
	}

	public String getRealValue() {
		return realValue;
	}

	public Bitmap getBitmap() {
		return img;
	}
}
