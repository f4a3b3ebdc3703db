/*
 * Previews the page at the "path" extra in a WebView and lets the user cast it to a DLNA device.
 * The main WebView gets a ProjectCallback bridge named "alistner", a FullscreenChromeClient and a
 * PreviewWebViewClient, while a second WebView shows a bundled help animation. Each resume starts
 * a fresh DlnaDiscovery whose MediaListener receives found devices, and pause stops it. Tapping a
 * list entry while mode is 1 records the device, raises a non-cancelable loading dialog and starts
 * a send thread that reports to the ProjectHandler.
 */
package com.welvavo.wnwxgjdz;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.player.FullscreenChromeClient;
import app.player.MediaListener;
import app.player.PreviewWebViewClient;
import app.player.ProjectCallback;
import app.player.ProjectHandler;
import app.adapter.DeviceAdapter;
import app.dlna.discovery.AppUtils;
import app.dlna.discovery.DlnaDiscovery;
import app.model.Device;
import app.util.BaseActivity;
import app.util.dialog.LoadingDialog;
import app.util.display.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 屏幕预览界面 电视
 */
public class VideoPreViewActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public FrameLayout contentLayout;
    public View topLayout;
    public String videoPath;
    public WebView webView;
    public View deviceLayout;

    /**
     * 搜索到的设备列表
     */
    public List<Device> devices = new ArrayList<>();
    public ListView deviceList;
    public DeviceAdapter deviceAdapter;

    public LoadingDialog progressDialog;
    public DlnaDiscovery deviceSearcher;

    public WebView helpWebView;

    public View loadingLayout;
    public ViewPager viewPager;
    public int mode;

    public Device selectedDevice;

    public Handler handler = new ProjectHandler(this);

    /**
     * Runs a script in the given page that looks at the first video element and calls back through
     * the "alistner" bridge with that element's attribute count, or '-1' when the page has none.
     */
    public void probeVideo(WebView webView) {
        // 页面中有 video 元素时回传其属性个数，否则回传 -1
        String call = "javascript:(function(){" + "var video =document.getElementsByTagName('video')[0];" +
                "if(video){window.alistner.aclick(video.attributes.length);}else{window.alistner.aclick('-1');" + "}" + "})()";
        webView.loadUrl(call);
    }

    public final void setupWebView() {
        // 添加js交互接口类
        webView.addJavascriptInterface(new ProjectCallback(VideoPreViewActivity.this), "alistner");
        ///@setWebChromeClient：辅助 WebView 处理 Javascript 的对话框、网站图标、网站标题等等。
        webView.setWebChromeClient(new FullscreenChromeClient(this));
        // @setWebViewClient：帮助WebView处理各种通知、请求事件。
        webView.setWebViewClient(new PreviewWebViewClient(this));
        // The bridge and clients are attached before loading so the first page already sees
        // window.alistner and is handled by the custom clients.
        webView.loadUrl(videoPath);
    }

    public final void initViews() {
        StatusBarUtil.initStatusBar(this);
        webView = findViewById(R.id.videowebview);
        contentLayout = findViewById(R.id.layout_content);
        topLayout = findViewById(R.id.layout_top);
        videoPath = getIntent().getStringExtra("path");
        setTitleText(getIntent().getStringExtra("name"));
        deviceLayout = findViewById(R.id.layout_device);
        // WebView settings are applied before setupWebView starts the first load.
        AppUtils.configureWebView(webView);
        setupWebView();
        helpWebView = findViewById(R.id.webview);
        loadingLayout = findViewById(R.id.layout_loading);
        viewPager = findViewById(R.id.viewPager);
        deviceList = findViewById(R.id.listview);
        deviceList.setOnItemClickListener(this);

        AppUtils.configureWebView(helpWebView);
        helpWebView.setWebChromeClient(new WebChromeClient());
        helpWebView.setWebViewClient(new WebViewClient());
        helpWebView.loadUrl("file:///android_asset/setgif.html");
        TextView txt = findViewById(R.id.txt_help);
        // setFlags replaces all paint flags, so the help text keeps only the underline flag.
        txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.txt_help) {
            startActivity(new Intent(this, HelpActivity.class));
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉信息栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_pre_view);
        initViews();

    }

    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
        helpWebView.destroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            // Only mode 1 handles taps; any other value ignores them.
            case 1:
                selectedDevice = devices.get(position);
                progressDialog = LoadingDialog.create(this);
                progressDialog.setMessage("正在投屏中，请稍候……");
                // Without cancelation the dialog stays up until code dismisses it, so the user
                // cannot back out mid-send.
                progressDialog.setCancelable(false);
                AppUtils.startSendThread(devices.get(position), 0, videoPath, handler);
                break;
        }
    }

    public void onPause() {
        super.onPause();
        if (deviceSearcher != null) {
            deviceSearcher.stopSearch();
        }
    }

    public void onResume() {
        super.onResume();
        if (deviceSearcher != null) {

            // A searcher left from an earlier resume is stopped and the list state reset to its
            // loading view, so results from the new search start from an empty device list.
            deviceSearcher.stopSearch();
            devices.clear();
            loadingLayout.setVisibility(View.VISIBLE);
            deviceList.setVisibility(View.GONE);
            deviceAdapter = null;

        }
        deviceSearcher = new DlnaDiscovery(this);
        deviceSearcher.startSearch();
        deviceSearcher.setListener(new MediaListener(this));
    }
}
