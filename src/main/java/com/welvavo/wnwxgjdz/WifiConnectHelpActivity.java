/*
 * Static screen that shows the Wi-Fi connection help layout under the title 使用教程.
 */
package com.welvavo.wnwxgjdz;

import android.os.Bundle;

import app.util.BaseActivity;

public class WifiConnectHelpActivity extends BaseActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_connect_help);
        setTitleText("使用教程");
    }
}
