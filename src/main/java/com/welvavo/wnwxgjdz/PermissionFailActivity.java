/*
 * Shown after a permission check fails, with the permission name in the "str" extra. Camera gets a
 * fixed title and message, fine location shows the "desc" extra, and other values keep the
 * layout's text. Tapping the message queues the permission in permissionList and calls
 * Dispatcher.dispatch with a PermissionCallback.
 */
package com.welvavo.wnwxgjdz;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.player.PermissionCallback;
import app.util.BaseActivity;
import app.util.Dispatcher;
import app.util.display.StatusBarUtil;

/**
 * 校验权限不通过
 */
public class PermissionFailActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_fail);
        setTitleText("");
        initViews();
        // Set after initViews and restored in onDestroy, so Dispatcher stays disabled for as long
        // as this screen exists.
        Dispatcher.enabled=false;
    }

    public final void initViews() {
        StatusBarUtil.setLightMode(this,true);
        TextView descTxt= findViewById(R.id.txt_rqm);
        descTxt.setOnClickListener(this);
        String str=getIntent().getStringExtra("str");
        if(android.Manifest.permission.CAMERA.equals(str)){
            setTitleText("摄像头");
            descTxt.setText("未授予摄像头权限，无法打开摄像头进行扫码，请点击授权！");
        }else if(android.Manifest.permission.ACCESS_FINE_LOCATION.equals(str)){
            descTxt.setText(getIntent().getStringExtra("desc"));
        }
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        switch (v.getId()){
            case R.id.txt_rqm:
                permissionList.add(getIntent().getStringExtra("str"));
                setPermissionListener(new PermissionCallback(this));
                Dispatcher.dispatch(this);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Dispatcher.enabled=true;
    }
}
