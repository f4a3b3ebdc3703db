/*
 * Main Wi-Fi tab. It runs a DLNA device search that fills a grid and scans Wi-Fi QR codes to offer
 * the scanned network. Permission checks use the host MainActivity: they add a name to
 * permissionList, register a ProxyTarget callback and call Dispatcher.dispatch, and the callback
 * re-enters this fragment when access is granted. The ssid and password fields are shared by the
 * QR parser, the connect dialog, connectWifi and WifiHandler. The search restarts on each resume
 * or unhide and stops on pause or hide.
 */
package app.wifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.adapter.DeviceAdapter;
import app.dlna.discovery.AppUtils;
import app.dlna.discovery.DlnaDiscovery;
import app.dlna.discovery.WifiToggleThread;
import app.model.Device;
import app.scan.ScanResultParser;
import app.util.DeviceUtil;
import app.util.DialogFactory;
import app.util.Dispatcher;
import app.util.config.AppConfig;
import app.util.display.StatusBarUtil;

import com.welvavo.wnwxgjdz.HelpActivity;
import com.welvavo.wnwxgjdz.MainActivity;
import com.welvavo.wnwxgjdz.PermissionFailActivity;
import com.welvavo.wnwxgjdz.R;
import com.welvavo.wnwxgjdz.SignalDetectionActivity;
import com.welvavo.wnwxgjdz.myview.MyLocalApp;
import com.king.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class WifiConnectFragment extends Fragment implements View.OnClickListener {
    /**
     * The current search. resetScanner replaces it, and it is stopped on pause or hide.
     */
    public DlnaDiscovery scanner;
    public View loadingView;
    public GridView gridView;
    public DeviceAdapter adapter;
    public MainActivity activity;
    public SharedPreferences prefs;
    public WifiManager wifiManager;
    /**
     * Poll counter owned by WifiHandler, which resets it to 0 on success or after the fifth poll.
     */
    public int retryCount;
    public ClipboardManager clipboard;
    /**
     * Bottom dialog created after a scan that yields an SSID; its cancel and connect buttons route
     * back to onClick.
     */
    public Dialog connectDialog;
    /**
     * Devices found by the current search. ScanResultListener appends here and DeviceAdapter is
     * built over this same list, so clear and add are both seen by the grid.
     */
    public List<Device> results = new ArrayList<>();
    /**
     * Receives messages 0, 1 and 2 from connectSavedWifi and from its own polling.
     */
    public Handler handler = new WifiHandler(this);
    /**
     * Filled from a scanned QR code. When it is null, connectSavedWifi opens
     * SignalDetectionActivity instead of connecting.
     */
    public String ssid = null;
    public String password = null;

    // The "ze"-suffixed preference key records that the permission has already been requested once.
    public final void checkCameraPermission() {
        // On the first call the request is queued on the activity with ScanPermissionCallback.
        // Later calls scan at once when the permission is held. Otherwise PermissionFailActivity
        // opens with request code 200, and its RESULT_OK reopens the scanner in onActivityResult.
        if (!AppUtils.getPreferenceBoolean(this.prefs, "android.permission.CAMERAze")) {
            AppUtils.setPreferenceTrue(this.prefs, "android.permission.CAMERAze");
            this.activity.permissionList.add("android.permission.CAMERA");
            this.activity.setPermissionListener(new ScanPermissionCallback(this));
            Dispatcher.dispatch(this.activity);
        } else if (Dispatcher.hasPermission(this.getActivity(), "android.permission.CAMERA")) {
            this.startCameraScan();
        } else {
            Intent intent = new Intent(this.activity, PermissionFailActivity.class);
            intent.putExtra("str", "android.permission.CAMERA");
            this.startActivityForResult(intent, 200);
        }
    }

    /**
     * Request code 0 is what onActivityResult treats as a QR scan result.
     */
    public final void startCameraScan() {
        Intent intent = new Intent(this.activity, CaptureActivity.class);
        intent.putExtra("key_title", "");
        intent.putExtra("key_continuous_scan", true);
        this.startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent intent) {
        super.onActivityResult(requestCode, result, intent);
        // Cancelled results and results without data are ignored for all three request codes.
        if (result == Activity.RESULT_OK && intent != null) {
            // Request codes are routed as follows: 0 is a QR scan, 200 returns from the camera
            // permission screen and reopens the scanner, and 201 returns from the location
            // permission screen and retries connectWifi.
            if (requestCode != 0) {
                if (requestCode != 200) {
                    if (requestCode == 201) {
                        connectWifi();
                    }
                } else {
                    startCameraScan();
                }
            } else {
                // Cleared first so that a code without an S: field leaves ssid null and no dialog
                // opens, and a code without P: leaves password null.
                ssid = null;
                password = null;
                String str = ScanResultParser.parseScanResult(intent);
                parseQrCode(str);
                if (ssid != null) {
                    View[] views = new View[2];
                    // The following lines read views[0] as the SSID text and views[1] as the root,
                    // matching the order of the id array txt_ssid, root.
                    connectDialog = DialogFactory.createDialog(R.layout.dialog_connect_wifi, true, new int[]{R.id.txt_cancle, R.id.txt_connect}, true, new int[]{R.id.txt_ssid, R.id.root}, views, R.style.BottomDialog, this.getActivity(), this);
                    ((TextView) views[0]).setText(("SSID：" + ssid));
                    Window window = connectDialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // Measuring UNSPECIFIED gives the root's natural height. The bottom dialog takes
                    // that as its window height.
                    views[1].measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    lp.height = views[1].getMeasuredHeight();
                    lp.alpha = 9f;
                    window.setAttributes(lp);
                    connectDialog.show();
                }
            }
        }
    }

    // Reads the SSID ("S:") and password ("P:") fields of a scanned WiFi QR code.
    public final void parseQrCode(String code) {
        // A null code leaves ssid and password as the caller cleared them.
        if (code != null) {
            // Fields are split on ';' and only the first ':' is cut off. For "S:Home;P:a:b" this
            // gives ssid "Home" and password "a:b". A later S: or P: field overwrites an earlier
            // one. The "WIFI:" that starts a Wi-Fi QR code is dropped before the first field.
            String[] split = code.replaceFirst("^WIFI:", "").split(";");
            for (String str : split) {
                // The prefix checks are case-sensitive, so fields written as s: or p: are ignored.
                if (str.startsWith("S:")) {
                    ssid = str.substring(str.indexOf(":") + 1);
                }
                if (str.startsWith("P:")) {
                    password = str.substring(str.indexOf(":") + 1);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout1:
            case R.id.layout2:
            case R.id.layout3:
                // The three media tiles share one path: request storage permission, then
                // MediaChoiceStarter reads the tapped tile's tag.
                this.activity.permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
                this.activity.setPermissionListener(new MediaChoiceStarter(this, view));
                Dispatcher.dispatch(this.activity);
                break;
            case R.id.layout_cwjc:
                // With ssid cleared, this path ends in SignalDetectionActivity once Wi-Fi is on,
                // rather than reconnecting to a previously scanned network.
                this.ssid = null;
                this.checkLocationPermission();
                break;
            case R.id.layout_help:
                Intent intent = new Intent(this.getActivity(), HelpActivity.class);
                intent.putExtra("type", 2);
                this.startActivity(intent);
                break;
            case R.id.layout_smlj:
                (new AlertDialog.Builder(this.getActivity())).setTitle("提示").setMessage("扫码连接功能是通过扫描对方手机分享出来的WiFi二维码，得到WiFi信息，一键连接到对方的WiFi!").setNegativeButton("详细教程", new HelpClickListener(this)).setPositiveButton("立即使用", new StartUseClickListener(this)).show();
                break;
            case R.id.txt_cancle:
                // These two ids belong to the connect dialog, so connectDialog has already been
                // created when they are clicked.
                connectDialog.cancel();
                break;
            case R.id.txt_connect:
                connectDialog.cancel();
                // The password goes to the clipboard and the system Wi-Fi settings open, so the
                // user joins by hand; connectWifi is not called on this path.
                ClipData mClipData = ClipData.newPlainText("", password);
                clipboard.setPrimaryClip(mClipData);
                Intent i = new Intent();
                i.setAction(Settings.ACTION_WIFI_SETTINGS);
                startActivity(i);
                DeviceUtil.showToast("复制成功，请手动连接", this.getContext());
                break;
            case R.id.txt_help:
                this.startActivity(new Intent(this.getActivity(), HelpActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_1, container, false);
        this.initViews(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the search. Showing again starts a fresh one through resetScanner, the same
        // as onResume.
        if (hidden) {
            if (this.scanner != null) {
                this.scanner.stopSearch();
            }
        } else {
            this.resetScanner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.scanner != null) {
            this.scanner.stopSearch();
        }

    }

    @Override
    public void onResume() {
        Log.i("wo", "onResume");
        super.onResume();
        // Each resume restarts discovery from an empty result list.
        this.resetScanner();
    }

    public final void initViews(View root) {
        // The host must be a MainActivity, because the permission flows use its permissionList and
        // setPermissionListener.
        this.activity = (MainActivity) WifiConnectFragment.this.getActivity();
        // These preferences hold the once-requested flags read by both permission checks.
        this.prefs = this.activity.getSharedPreferences("user", Context.MODE_PRIVATE);
        this.wifiManager = (WifiManager) this.activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        View layout1 = root.findViewById(R.id.layout1);
        View layout2 = root.findViewById(R.id.layout2);
        View layout3 = root.findViewById(R.id.layout3);
        root.findViewById(R.id.layout_help).setOnClickListener(this);
        ViewGroup.LayoutParams statusLayout = root.findViewById(R.id.status).getLayoutParams();
        statusLayout.height = StatusBarUtil.getStatusBarHeight(this.getActivity());
        WebView webView = root.findViewById(R.id.webview);
        this.gridView = root.findViewById(R.id.gridview);
        this.loadingView = root.findViewById(R.id.layout_loading);
        AppUtils.configureWebView(webView);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("file:///android_asset/setgif.html");
        TextView helpTextView = root.findViewById(R.id.txt_help);
        // setFlags replaces all other paint flags, such as anti-aliasing.
        helpTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        helpTextView.setOnClickListener(this);
        // Tags 1, 0 and 2 go to layout1, layout2 and layout3; MediaChoiceStarter later sends them
        // as the picker's type.
        layout1.setTag(1);
        layout2.setTag(0);
        layout3.setTag(2);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        root.findViewById(R.id.layout_smlj).setOnClickListener(this);
        root.findViewById(R.id.layout_cwjc).setOnClickListener(this);
        LinearLayout ysLayout = root.findViewById(R.id.layout_ys);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The native ad in layout_ys is sized to the screen width minus 40 dp. For example, if the
        // width is 1080 px and dpToPx gives 120 px for 40 dp, the ad gets 960 px.
        if (AppConfig.useAdaptiveLayout) {
            int tw = DeviceUtil.getScreenWidth(this.getActivity());
            int dp40 = DeviceUtil.dpToPx(this.getActivity(), 40);
            DeviceUtil.showNativeAd(ysLayout, this.getContext(), tw - dp40);
        }
    }

    public final void checkLocationPermission() {
        // Follows the same three-way flow as checkCameraPermission, for fine location. The first
        // call requests it with LocationPermissionCallback, later calls connect when it is held,
        // and otherwise PermissionFailActivity opens with request code 201 and an explanation
        // passed as desc.
        if (!AppUtils.getPreferenceBoolean(this.prefs, "android.permission.ACCESS_FINE_LOCATIONze")) {
            AppUtils.setPreferenceTrue(this.prefs, "android.permission.ACCESS_FINE_LOCATIONze");
            this.activity.permissionList.add("android.permission.ACCESS_FINE_LOCATION");
            this.activity.setPermissionListener(new LocationPermissionCallback(this));
            Dispatcher.dispatch(this.activity);
        } else if (Dispatcher.hasPermission(this.getActivity(), "android.permission.ACCESS_FINE_LOCATION")) {
            this.connectWifi();
        } else {
            Intent intent = new Intent(this.activity, PermissionFailActivity.class);
            intent.putExtra("str", "android.permission.ACCESS_FINE_LOCATION");
            intent.putExtra("desc", "连接WIFI需要地理位置权限,请点击此处进行授权！");
            this.startActivityForResult(intent, 201);
        }
    }

    public final void resetScanner() {
        // When a search already exists, it is stopped and the loading state is restored. adapter
        // is set to null so ScanResultListener builds a fresh one on the next find.
        if (this.scanner != null) {
            this.scanner.stopSearch();
            this.results.clear();
            this.loadingView.setVisibility(View.VISIBLE);
            this.gridView.setVisibility(View.GONE);
            this.adapter = null;
        }

        // Each call creates a new DlnaDiscovery that replaces any earlier one.
        this.scanner = new DlnaDiscovery(this.getActivity());
        this.scanner.startSearch();
        this.scanner.setListener(new ScanResultListener(this));
    }

    public final void connectWifi() {
        // With Wi-Fi on, it connects at once. Otherwise a WifiToggleThread in mode 1 starts, and
        // WifiEnableCallback calls connectSavedWifi once the thread reports it is no longer
        // pending.
        if (this.wifiManager.isWifiEnabled()) {
            connectSavedWifi();
        } else {
            // Stop a previous toggle thread before starting a new one.
            if (MyLocalApp.wifiToggleThread != null) {
                // notify, called under the thread object's lock as Java requires, wakes any wait
                // on that object so the cancelled flag is seen.
                synchronized (MyLocalApp.wifiToggleThread) {
                    MyLocalApp.wifiToggleThread.cancelled = true;
                    MyLocalApp.wifiToggleThread.notify();
                }
            }
            // The reference is static in MyLocalApp, so a later call, even from another fragment
            // instance, can cancel this thread.
            MyLocalApp.wifiToggleThread = new WifiToggleThread(this.wifiManager, new WifiEnableCallback(this), this.getActivity());
            MyLocalApp.wifiToggleThread.mode = 1;
            MyLocalApp.wifiToggleThread.start();
        }
    }

    public final void connectSavedWifi() {
        // With both SSID and password set, it reports success at once if already on that SSID, or
        // otherwise attempts the connection. An SSID without a password does nothing, and no SSID
        // opens SignalDetectionActivity.
        if (this.ssid != null) {
            if (this.password != null) {
                WifiInfo info = this.wifiManager.getConnectionInfo();
                if (AppUtils.isConnectedToSsid(this.ssid, info)) {
                    this.handler.sendEmptyMessage(1);
                } else {
                    // Only a result of 1 starts WifiHandler polling with message 0; any other
                    // value goes straight to the failure dialog through message 2.
                    int result = AppUtils.connectToWifi(this.ssid, this.password, this.wifiManager);
                    if (result == 1) {
                        this.handler.sendEmptyMessage(0);
                    } else {
                        this.handler.sendEmptyMessage(2);
                    }

                }
            }
        } else {
            this.startActivity(new Intent(this.getActivity(), SignalDetectionActivity.class));
        }
    }
}
