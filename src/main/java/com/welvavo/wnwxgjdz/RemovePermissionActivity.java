/*
 * Lets the user withdraw privacy consent or the storage permission. A row click stores the picked
 * action in choice and opens a full-screen confirmation popup. Its txt1 button performs that
 * action, and txt2 only closes the popup. onResume hides the storage row whenever the permission
 * is not currently granted.
 */
package com.welvavo.wnwxgjdz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.util.BaseActivity;
import app.util.Dispatcher;
import app.util.display.StatusBarUtil;

import com.welvavo.wnwxgjdz.myview.MyLocalApp;

public class RemovePermissionActivity extends BaseActivity {

	/**
	 * 0 means privacy consent and 1 means storage permission; it must be set before showPopup,
	 * because the confirm button reads it later.
	 */
	public int choice;
	public PopupWindow popupWindow;
	public View storageRow;
	public SharedPreferences prefs;

	public final void showPopup(String detail, View v) {
		View popupView = LayoutInflater.from(this).inflate(R.layout.pop_remove_permission, null, false);
		popupView.findViewById(R.id.txt1).setOnClickListener(this);
		popupView.findViewById(R.id.txt2).setOnClickListener(this);
		((TextView) popupView.findViewById(R.id.txt_detail)).setText(detail);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Each call replaces popupWindow, so txt1 and txt2 always dismiss the most recent popup.
		popupWindow.showAsDropDown(v, 0, 0);
	}

	public final void initViews() {
		prefs = getSharedPreferences("user", MODE_PRIVATE);

		findViewById(R.id.layout_ysxych).setOnClickListener(this);
		storageRow = findViewById(R.id.layout_ccqxch);
		storageRow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_ysxych:
			choice = 0;
			showPopup("撤回同意隐私协议\n将会导致您无法正常使用APP\n基本功能受到限制", v);
			break;
		case R.id.layout_ccqxch:
			choice = 1;
			showPopup("撤回同意文件存储权限,需要手动后台撤销\n将会导致您无法使用APP部分功能\n", v);
			break;
		case R.id.txt1:
			popupWindow.dismiss();
            if (choice == 0) {
                // commit writes the flag synchronously, so it is stored before this screen
                // finishes and MainActivity starts.
                prefs.edit().putBoolean("first", false).commit();
                finish();
                MyLocalApp.consentRevoked = true;
                startActivity(new Intent(RemovePermissionActivity.this, MainActivity.class));
            } else if (choice == 1) {
                // As the popup text says, the permission has to be revoked by hand, so this opens
                // the system app-details page for this package.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }

			break;
		case R.id.txt2:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qxlb);
		setTitleText("");
		initViews();
		StatusBarUtil.setLightMode(this, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The check runs on every resume, so the row disappears when the user revokes the
		// permission in settings and comes back.
		if (Dispatcher.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
			storageRow.setVisibility(View.VISIBLE);
		else
			storageRow.setVisibility(View.GONE);
	}
}
