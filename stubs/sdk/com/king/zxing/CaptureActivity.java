/*
 * Stand-in for the QR scanner screen (a camera device's screen, not rebuilt here). It shows a
 * note and returns no result; a test returns the result intent the scanner would.
 */
package com.king.zxing;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("No camera here: the QR scanner is a stand-in.");
        setContentView(text);
    }
}
