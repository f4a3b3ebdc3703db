/*
 * Wi-Fi signal screen: initViews gets the WifiManager from the application context and hands the
 * activity to an RssiPollTask queued on ThreadPool, with a SignalHandler created alongside. A
 * banner ad is added only when AppConfig.adEnabled is set.
 */
package com.welvavo.wnwxgjdz;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.BaseActivity;
import app.util.DeviceUtil;
import app.util.ThreadPool;
import app.util.config.AppConfig;
import app.util.display.StatusBarUtil;
import app.player.RssiPollTask;
import app.player.SignalHandler;

public class SignalDetectionActivity extends BaseActivity {

	public Handler handler = new SignalHandler(this);
	public WifiManager wifiManager;
	public TextView statusText, progressText;

	public final void initViews() {
		StatusBarUtil.setLightMode(this, true);

		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		statusText = findViewById(R.id.txt_status);
		progressText = findViewById(R.id.txt_progress);

		// wifiManager, statusText and progressText are assigned before the task is queued, so they
		// are set when it starts.
		ThreadPool.execute(new RssiPollTask(this));
		if (AppConfig.adEnabled) {
			DeviceUtil.showBanner((LinearLayout) findViewById(R.id.layout_ys), this, DeviceUtil.getScreenWidth(this));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signal_detection);
		setTitleText("信号检测");

		initViews();
	}
}
