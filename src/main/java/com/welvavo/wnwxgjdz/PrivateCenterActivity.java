/*
 * Privacy menu: initViews registers the activity as click listener on six rows, and onClick routes
 * each row either to DeviceUtil.openWebPage with LocalWebActivity and a page key, or to
 * YszyActivity or RemovePermissionActivity.
 */
package com.welvavo.wnwxgjdz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.util.BaseActivity;
import app.util.DeviceUtil;
import app.util.config.AppConfig;
import app.util.display.StatusBarUtil;

public class PrivateCenterActivity extends BaseActivity {

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_ysxy:
                // The privacy policy page comes from AppConfig.privacyPolicy, while the other web
                // rows pass fixed keys such as personal_infolist.
                DeviceUtil.openWebPage(PrivateCenterActivity.this, AppConfig.privacyPolicy, LocalWebActivity.class);
                break;
            case R.id.layout_yszczy:
                startActivity(new Intent(this, YszyActivity.class));
                break;
            case R.id.layout_sjgrxxqd:
                DeviceUtil.openWebPage(PrivateCenterActivity.this, "personal_infolist", LocalWebActivity.class);
                break;
            case R.id.layout_dsf:
                DeviceUtil.openWebPage(PrivateCenterActivity.this, "personal_infolist_third", LocalWebActivity.class);
                break;
            case R.id.layout_qxlb:
                DeviceUtil.openWebPage(PrivateCenterActivity.this, "permission_list", LocalWebActivity.class);
                break;
            case R.id.layout_cxqx:
				// Withdrawing consent or storage permission is handled on its own screen.
				startActivity(new Intent(this, RemovePermissionActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_center);
        setTitleText("");
        // initViews must run after setContentView, since it looks up the rows in that layout.
        initViews();
        StatusBarUtil.setLightMode(this,true);
    }

    public final void initViews() {
        findViewById(R.id.layout_ysxy).setOnClickListener(this);
        findViewById(R.id.layout_yszczy).setOnClickListener(this);
        findViewById(R.id.layout_sjgrxxqd).setOnClickListener(this);
        findViewById(R.id.layout_dsf).setOnClickListener(this);
        findViewById(R.id.layout_qxlb).setOnClickListener(this);
        findViewById(R.id.layout_cxqx).setOnClickListener(this);
    }
}
