/*
 * Help page whose "type" extra picks the content: 1 shows the cast-failure image, 2 the tutorial
 * image, and any other value keeps the "找不到大屏设备" title with the layout's image.
 */
package com.welvavo.wnwxgjdz;

import android.os.Bundle;
import android.widget.ImageView;

import app.util.BaseActivity;
import app.util.DeviceUtil;
import app.util.display.StatusBarUtil;

public class HelpActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        StatusBarUtil.setLightMode(this,true);
        setTitleText("找不到大屏设备");
        ImageView image=findViewById(R.id.image1);
        if(getIntent().getIntExtra("type",0)==1){
            setTitleText("投屏失败");
            image.setImageResource(R.mipmap.fail);
            // Height is screen width divided by the image's width-to-height ratio; a
            // 1080-pixel-wide screen gives 1080/1.99 ≈ 542 here, 2076 for the tutorial and 1459 by
            // default.
            image.getLayoutParams().height= (int) (DeviceUtil.getScreenWidth(this)/1.99f);
        }else if(getIntent().getIntExtra("type",0)==2){
            setTitleText("使用教程");
            image.setImageResource(R.mipmap.jcc);
            image.getLayoutParams().height= (int) (DeviceUtil.getScreenWidth(this)/0.52);
        }else {
            image.getLayoutParams().height= (int) (DeviceUtil.getScreenWidth(this)/0.74f);
        }
    }
}
