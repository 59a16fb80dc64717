/*
 * Application subclass that loads the font asset at process start and exposes the resulting
 * Typeface through a getter and a setter, so every component can share one instance.
 */
package com.seldetia;

import android.app.Application;
import android.graphics.Typeface;

public class GlobalVar extends Application {
	public  final String G_font_hsgbw3 ="fonts/hsgbw3.otf";
	private Typeface  faceHsgbw3;
	public  void onCreate(){
		faceHsgbw3= Typeface.createFromAsset(getAssets(), G_font_hsgbw3); 
		super.onCreate();
	}
	public Typeface getFaceHsgbw3() {
		return faceHsgbw3;
	}
	public void setFaceHsgbw3(Typeface faceHsgbw3) {
		this.faceHsgbw3 = faceHsgbw3;
	}
	public  String getG_font_hsgbw3() {
		return G_font_hsgbw3;
	}
}
