/*
 * Activity that applies the dialogstyle theme before setContentView and shows the transparent_tips
 * layout.
 */
package com.seldetia;

import android.app.Activity;
import android.os.Bundle;

public class TransparentTip extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTheme(R.style.dialogstyle);
        setContentView(R.layout.transparent_tips);
    }
}
