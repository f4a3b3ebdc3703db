/*
 * About screen that loads its layout, sets the title, turns on light status bar mode and shows
 * "版本" followed by the version name from DeviceUtil.
 */
package com.welvavo.wnwxgjdz;

import android.os.Bundle;
import android.widget.TextView;

import app.util.BaseActivity;
import app.util.DeviceUtil;
import app.util.display.StatusBarUtil;

public class AboutUsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initViews();
        setTitleText("关于我们");
    }

    public final void initViews() {
        StatusBarUtil.setLightMode(this,true);
        TextView view= findViewById(R.id.txt_version);
        view.setText("版本"+ DeviceUtil.getVersionName(this));
    }
}
