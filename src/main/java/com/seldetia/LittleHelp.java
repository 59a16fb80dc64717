/*
 * Activity that only shows the xiaoco layout and has no other behavior.
 */
package com.seldetia;

import android.app.Activity;
import android.os.Bundle;

public class LittleHelp extends Activity {
 public void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 this.setContentView(R.layout.xiaoco);
 }
}
