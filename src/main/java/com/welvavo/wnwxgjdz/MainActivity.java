/*
 * Home screen hosting three tabs (Wi-Fi connect, Wi-Fi history, more) through TabManager, which
 * swaps fragments into layout_content and recolors the matching icon and text. Back presses open a
 * lazily built exit dialog whose confirm and cancel buttons route into this activity's onClick. On
 * resume, the consentRevoked flag in MyLocalApp closes this screen and restarts SplashActivity.
 */
package com.welvavo.wnwxgjdz;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.player.LayoutRunnable;
import app.util.AdManager;
import app.util.BaseActivity;
import app.util.DialogFactory;
import app.util.TabManager;
import app.util.config.AppConfig;
import app.util.display.StatusBarUtil;
import app.wifi.MoreFragment;
import app.wifi.WifiConnectFragment;
import app.wifi.WifiHistoryFragment;

import com.welvavo.wnwxgjdz.myview.MyLocalApp;

public class MainActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        // Needs the tabManager built in initViews, so this order matters; tab 0 is shown first.
        tabManager.switchTab(WifiConnectFragment.class,0);
    }

    /**
     * Indexes 0 to 2 pair each tab's icon and label with the same slot of the on and off icon
     * arrays given to TabManager.
     */
    public ImageView[] tabIcons=new ImageView[3];
    public TextView[] tabTexts=new TextView[3];
    public TabManager tabManager;
    public Dialog exitDialog;

    public void initViews(){
        StatusBarUtil.initStatusBar(this);
        findViewById(R.id.layout1).setOnClickListener(this);
        findViewById(R.id.layout2).setOnClickListener(this);
        findViewById(R.id.layout3).setOnClickListener(this);
        tabIcons[0]= findViewById(R.id.image1);
        tabIcons[1]= findViewById(R.id.image2);
        tabIcons[2]= findViewById(R.id.image3);
        tabTexts[0]=findViewById(R.id.txt1);
        tabTexts[1]=findViewById(R.id.txt2);
        tabTexts[2]=findViewById(R.id.txt3);
        tabManager=new TabManager(tabIcons,tabTexts,this,R.id.layout_content,
                getResources().getColor(R.color.tab_chose_color),getResources().getColor(R.color.tab_normal_color),
                new int[]{R.mipmap.tab1_on, R.mipmap.tab2_on,R.mipmap.tab3_on},
                new int[]{R.mipmap.tab1_off, R.mipmap.tab2_off,R.mipmap.tab3_off});
        if(AppConfig.adEnabled){
            AdManager.loadAd(this,"YOUR_AD_CODE_ID");
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.layout1:
                // Light mode is turned off for the connect tab and on for the more tab; the
                // history tab leaves the status bar as it was.
                StatusBarUtil.setLightMode(this,false);
                tabManager.switchTab(WifiConnectFragment.class,0);
                break;
            case R.id.layout2:
                tabManager.switchTab(WifiHistoryFragment.class,1);
                break;
            case R.id.layout3:
                StatusBarUtil.setLightMode(this,true);
                tabManager.switchTab(MoreFragment.class,2);
                break;
            // Both dialog button ids arrive here because this activity is passed as the dialog's
            // click listener.
            case R.id.txt_comfirn:
                exitDialog.cancel();
                finish();
                break;
            case R.id.txt_cancle:
                exitDialog.cancel();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // a fresh bundle is passed so no fragment state gets saved
        super.onSaveInstanceState(new Bundle());
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; the user has to confirm in the exit dialog.
        showExitDialog();
    }

    public final void showExitDialog() {
        // The dialog is built once and reused; views is passed in and views[0] is read back
        // afterwards as the ad container.
        if(exitDialog==null){
            View[] views=new View[1];
            exitDialog= DialogFactory.createDialog(R.layout.dialog_exist,true,new int[]{R.id.txt_cancle,R.id.txt_comfirn},false,new int[]{R.id.layout_ys},views,R.style.mydialog,this,this);
            LinearLayout adLayout=(LinearLayout) views[0];
            if(AppConfig.adEnabled&&!isHuaweiDevice()){
                // Posting makes LayoutRunnable run after the container is laid out; devices
                // matched by isHuaweiDevice get no ad.
                adLayout.post(new LayoutRunnable(this,adLayout));
            }
        }
        exitDialog.show();
    }

    public boolean isHuaweiDevice(){
        String m=getManufacturer();
        // getManufacturer lowercases the name, so "HUAWEI" becomes "huawei" and matches, as does
        // "Honor" via "honor"; null or empty gives "unknown", which matches none.
        return m.contains("HUAWEI")||m.contains("OCE")||m.contains("huawei")||m.contains("honor");
    }

    public String getManufacturer() {
        String manufacturer= Build.MANUFACTURER;
        if (manufacturer != null && manufacturer.length() > 0) {
            return manufacturer.toLowerCase();
        }else {
            return "unknown";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(MyLocalApp.consentRevoked){
            // The flag is cleared before restarting, so each revocation triggers only one restart.
            MyLocalApp.consentRevoked=false;
            finish();
            startActivity(new Intent(this,SplashActivity.class));
        }
    }
}
