/*
 * In-app browser that loads a typed address or runs a web search for other text, and offers share,
 * bookmark, refresh and cast actions on the page. MediaSniffClient and WebTitleClient are attached
 * to the WebView. When the push button's tag is set, that tag is the string handed to CastDialog,
 * and going back in history clears it. Search terms are recorded through TagDao with their latest
 * search time.
 */
package com.welvavo.wnwxgjdz;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.BaseActivity;
import app.util.DeviceUtil;
import app.util.display.StatusBarUtil;
import app.player.MediaSniffClient;
import app.player.SaveEntryClickListener;
import app.player.SearchEditorListener;
import app.player.SearchHandler;
import app.player.WebTitleClient;
import app.dlna.cast.CastDialog;
import app.db.TagDao;
import app.dlna.discovery.AppUtils;
import app.model.TagItem;

public class SearchActivity extends BaseActivity {
	public EditText searchEdit;
	public WebView webView;
	public Handler handler = new SearchHandler(this);
	public ProgressBar progressBar;
	public View lineView, bottomLayout;
	public TextView titleText, goText;
	public ImageView pushButton;

	public final void initViews() {// webview播放界面
		StatusBarUtil.setLightMode(this, true);

		findViewById(R.id.image_back).setOnClickListener(this);
		findViewById(R.id.layout_query).setOnClickListener(this);
		goText = findViewById(R.id.txt_go);
		titleText = findViewById(R.id.txt_title);
		pushButton = findViewById(R.id.image_push);
		bottomLayout = findViewById(R.id.layout_bottom);
		pushButton.setOnClickListener(this);
		goText.setOnClickListener(this);
		lineView = findViewById(R.id.view_line);

		searchEdit = findViewById(R.id.edit_search);
		searchEdit.setOnEditorActionListener(new SearchEditorListener(this));

		webView = findViewById(R.id.webview);
		AppUtils.configureWebView(webView);
		progressBar = findViewById(R.id.progressbar);
		webView.setWebViewClient(new MediaSniffClient(this));
		webView.setWebChromeClient(new WebTitleClient(this));

		findViewById(R.id.image_share).setOnClickListener(this);
		findViewById(R.id.image_bookmark).setOnClickListener(this);
		findViewById(R.id.image_refresh).setOnClickListener(this);

		// A non-zero type extra means the caller supplied text in str to load at once; with 0, the
		// screen waits for input.
		int type = getIntent().getIntExtra("type", 0);
		if (type != 0) {
			loadQuery(getIntent().getStringExtra("str"));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_query:
			// Opens a new instance of this screen without a type extra, so it starts empty for a
			// fresh query.
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.image_share:
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sendIntent.setType("text/plain");
			// Title and URL are joined with no separator between them.
			sendIntent.putExtra(Intent.EXTRA_TEXT, titleText.getText() + webView.getUrl());
			startActivity(Intent.createChooser(sendIntent, "分享"));
			break;
		case R.id.image_push:
			// With no tag set, the tap does nothing.
			if (v.getTag() != null)
				new CastDialog(this, v.getTag() + "", titleText.getText().toString());
			break;
		case R.id.image_bookmark:
			View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_bookmark, null);
			EditText nameEdit = dialogView.findViewById(R.id.bookmark_name);
			EditText urlEdit = dialogView.findViewById(R.id.bookmark_url);
			nameEdit.setText(titleText.getText().toString());
			urlEdit.setText(webView.getUrl());

			new AlertDialog.Builder(this).setTitle("添加书签").setView(dialogView)
					.setPositiveButton("确定", new SaveEntryClickListener(this, nameEdit, urlEdit))
					.setNegativeButton("取消", null).show();
			break;
		case R.id.image_refresh:
			progressBar.setVisibility(View.VISIBLE);
			webView.reload();
			break;
		case R.id.txt_go:
			loadQuery(searchEdit.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {

			// Going back clears the tag and shows the disabled icon, so the push button stays
			// inert until a tag is set again.
			pushButton.setTag(null);
			pushButton.setImageResource(R.mipmap.ic_pushtv_disable);

			webView.goBack();

			// Returning true consumes the key so the activity stays open; with no history, the
			// default back handling runs.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public final void loadQuery(String query) {// 识别输入框内容 并 搜索/播放视频
		// Empty or null input only shows a toast and leaves the page unchanged.
		if (TextUtils.isEmpty(query)) {
			DeviceUtil.showToast("请输入要查询的内容或者链接地址", this);
			return;
		}

		bottomLayout.setVisibility(View.VISIBLE);
		// Any text starting with http, including https links, is loaded as an address; everything
		// else goes to a web search.
		if (query.startsWith("http"))
			webView.loadUrl(query);
		else {// 非链接内容用百度搜索
			// Uri.encode percent-escapes the text, so a query of cat video becomes cat%20video in
			// the wd parameter.
			webView.loadUrl("https://www.baidu.com/s?wd=" + Uri.encode(query));

			TagItem tag = TagDao.findTagByName(query);
			// A term found by name only gets its date refreshed, and a new term is inserted, so a
			// repeated search does not add a second record.
			if (tag == null) {
				tag = new TagItem();
				tag.name = query;
				tag.date = System.currentTimeMillis();
				TagDao.insertTag(tag);
			} else {
				tag.date = System.currentTimeMillis();
				TagDao.updateTag(tag);
			}
		}

		// The input field is swapped for a title bar that shows the query text.
		searchEdit.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(query);

		lineView.setVisibility(View.GONE);
		goText.setVisibility(View.GONE);
	}

}
