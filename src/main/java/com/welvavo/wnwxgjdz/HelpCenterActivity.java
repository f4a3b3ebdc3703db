/*
 * Help menu whose three entries each open HelpActivity: the first with no "type" extra so it falls
 * back to 0, the second with type 1 and the third with type 2.
 */
package com.welvavo.wnwxgjdz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.util.BaseActivity;
import app.util.display.StatusBarUtil;

public class HelpCenterActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        setTitleText("帮助中心");
        setupClickListeners();
    }

    public final void setupClickListeners() {
        // Besides wiring the three rows to onClick, this also switches the status bar to light
        // mode.
        StatusBarUtil.setLightMode(this,true);
        findViewById(R.id.layout_zbd).setOnClickListener(this);
        findViewById(R.id.layout_tpsb).setOnClickListener(this);
        findViewById(R.id.layout_syjc).setOnClickListener(this);
    }

    @Override
    public void onClick(View view){
        // The base class sees every click first; only the three row ids are handled here.
        super.onClick(view);
        switch (view.getId()){
            case R.id.layout_zbd:
                startActivity(new Intent(this,HelpActivity.class));
                break;
            case R.id.layout_tpsb:
                Intent intent1=new Intent(this,HelpActivity.class);
                intent1.putExtra("type",1);
                startActivity(intent1);
                break;
            case R.id.layout_syjc:
                Intent intent2=new Intent(this,HelpActivity.class);
                intent2.putExtra("type",2);
                startActivity(intent2);
                break;
        }
    }
}
