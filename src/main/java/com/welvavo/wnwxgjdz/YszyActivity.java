/*
 * Shows a screen built from the activity_yszy layout with a title text, and switches the status
 * bar to dark icons for its light top.
 */
package com.welvavo.wnwxgjdz;

import android.os.Bundle;

import app.util.BaseActivity;
import app.util.display.StatusBarUtil;

/**
 * 隐私政策摘要
 */
public class YszyActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yszy);
        setTitleText("隐私政策摘要");
        StatusBarUtil.setLightMode(this, true);
    }
}
