/*
 * Web screen that keeps all of WebBaseActivity's behavior and only switches the status bar to
 * light mode.
 */
package com.welvavo.wnwxgjdz;

import android.os.Bundle;

import app.util.WebBaseActivity;
import app.util.display.StatusBarUtil;

public class LocalWebActivity extends WebBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this,true);
    }
}
