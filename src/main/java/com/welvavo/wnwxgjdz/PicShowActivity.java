/*
 * Lets the user pick a DLNA renderer and cast the photo shown in the ViewPager to it. Each resume
 * starts a fresh DlnaDiscovery whose PicAddCallback is attached to receive devices. Tapping a
 * device row restarts the local VideoStreamServer on port 9527 for the current pager item and
 * hands the device and URL to AppUtils.startSendThread, which reports to PicShowHandler.
 */
package com.welvavo.wnwxgjdz;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.util.BaseActivity;
import app.util.dialog.LoadingDialog;
import app.util.display.StatusBarUtil;
import app.player.PicAddCallback;
import app.player.PicPagerAdapter;
import app.player.PicShowHandler;
import app.player.PicShowRunnable;
import app.adapter.DeviceAdapter;
import app.dlna.discovery.AppUtils;
import app.dlna.discovery.DlnaDiscovery;
import app.dlna.discovery.VideoStreamServer;
import app.model.Device;
import app.model.MediaItem;

import com.welvavo.wnwxgjdz.myview.MyLocalApp;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class PicShowActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public LoadingDialog progressDialog;
	public Handler handler = new PicShowHandler(this);
	public ViewPager viewPager;
	public View loadingView;
	public MediaItem currentPic;
	public ListView listView;
	public Device selectedDevice;
	public DlnaDiscovery discovery;
	public DeviceAdapter listAdapter;
	public List<Device> devices = new ArrayList<Device>();

	public final void initViews() {// 照片投屏主界面
		setTitleText("");
		StatusBarUtil.setLightMode(this, true);

		WebView webView = findViewById(R.id.webview);
		loadingView = findViewById(R.id.layout_loading);
		viewPager = findViewById(R.id.viewPager);
		listView = findViewById(R.id.listview);
		listView.setOnItemClickListener(this);

		AppUtils.configureWebView(webView);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl("file:///android_asset/setgif.html");

		TextView helpView = findViewById(R.id.txt_help);
		helpView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		helpView.setOnClickListener(this);

		// PicShowRunnable runs later on the UI thread through the pager's post, not inside
		// initViews.
		viewPager.post(new PicShowRunnable(PicShowActivity.this));
	}

	public final void setupViewPager() {
		viewPager.setAdapter(new PicPagerAdapter(this));
		// Opens on the index passed in the pos extra, or 0 when it is absent.
		viewPager.setCurrentItem(getIntent().getIntExtra("pos", 0));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.txt_help:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_show);

		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		progressDialog = LoadingDialog.create(PicShowActivity.this);
		progressDialog.setMessage("正在投屏中，请稍候……");
		// Non-cancelable, so the back key does not dismiss it while casting.
		progressDialog.setCancelable(false);

		// The photo to cast is the one currently on screen in the pager; the tapped row position
		// only selects the device.
		currentPic = MyLocalApp.itemList.get(viewPager.getCurrentItem());
		if (MyLocalApp.mediaServer != null)
			MyLocalApp.mediaServer.stop();
		// The old server is stopped first since the new one takes the same port 9527; it gets a
		// bare Handler, while cast progress goes to the activity's handler.
		MyLocalApp.mediaServer = new VideoStreamServer(9527, new Handler(), this, currentPic);
		String url = URLDecoder.decode("http://" + AppUtils.getLocalIpAddress(this) + ":9527/"
				+ AppUtils.asciiOrPlaceholder(currentPic.title));

		AppUtils.startSendThread(devices.get(position), 1, url, handler);// 投屏的核心代码
		selectedDevice = devices.get(position);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Device search runs only while the screen is in the foreground.
		if (discovery != null)
			discovery.stopSearch();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On a return to the screen, the old search is stopped and its devices and adapter are
		// dropped, with the loading view shown again before the new search starts.
		if (discovery != null) {
			discovery.stopSearch();

			devices.clear();
			loadingView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			listAdapter = null;
		}

		discovery = new DlnaDiscovery(this);
		discovery.startSearch();
		discovery.setListener(new PicAddCallback(this));
	}

}
