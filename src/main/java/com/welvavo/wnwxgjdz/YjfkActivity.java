/*
 * Feedback screen: a submit tap with empty text only shows a toast. Otherwise the text is packed
 * with a timestamp, the version name and code and the package name into a form map, signed and
 * handed to Callbacks.sendRequest with a FeedbackCallback.
 */
package com.welvavo.wnwxgjdz;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.player.FeedbackCallback;
import app.util.BaseActivity;
import app.util.Callbacks;
import app.util.DeviceUtil;
import app.util.Md5Util;
import app.util.display.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

public class YjfkActivity extends BaseActivity {
    public EditText suggestionEdit;
    public SharedPreferences preferences;

    public final void submitFeedback() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("timestamp", "" + System.currentTimeMillis());
        map.put("suggestion", suggestionEdit.getText().toString());
        map.put("vername", DeviceUtil.getVersionName(this));
        map.put("packname", getPackageName());
        map.put("vercode", "" + DeviceUtil.getVersionCode(this));

        // The digest input is the values in a fixed order plus a salt, independent of HashMap
        // order; with packname a, vername 1.0, vercode 3, suggestion hi and timestamp 1700 it
        // starts a1.03hi1700. Changing this order changes the signature.
        String sign = map.get("packname") + map.get("vername") + map.get("vercode") + map.get("suggestion") + map.get("timestamp") + "YOUR_SIGN_SALT";
        sign = Md5Util.md5(sign);
        // The sign entry is added after hashing so it is not part of its own input.
        map.put("sign", sign);
        String url = "https://app.service.example/api/suggestion";
        Callbacks.sendRequest(url, map, this, new FeedbackCallback(this));

    }

    public final void initViews() {
        StatusBarUtil.setLightMode(this, true);
        findViewById(R.id.txt_submit).setOnClickListener(this);

        suggestionEdit = findViewById(R.id.edit_suggest);
        preferences = getSharedPreferences("user", MODE_PRIVATE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_submit:
                // TextUtils.isEmpty only checks for zero length, so whitespace-only text still
                // passes.
                if (TextUtils.isEmpty(suggestionEdit.getText().toString())) {
                    DeviceUtil.showToast("反馈的内容不能为空", this);
                    return;
                }

                submitFeedback();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjfk);
        setTitleText("意见反馈");
        initViews();

    }
}
