/*
 * Hosts a JavaScript-enabled WebView that fills the activity and exposes two bridge objects to the
 * page, under the names JsSDKInterface and JsCommonInterface. Both bridges receive this activity,
 * the WebView, the title and the flag extra; only the common one also gets is_skip. A missing or
 * empty url extra falls back to the download page under BASE_URL.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.game.sdk.domain.JsCommonInterface;
import com.game.sdk.domain.JsSDKInterface;
import com.game.sdk.util.okhttputils.ServiceInterface;

/**
 * SDK的网页,网页通过JsSDKInterface和JsCommonInterface回调SDK
 */
public class DownloadActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String url = intent.getStringExtra("url");
		setTitle(title);
		WebView wv = new WebView(this);
		wv.getSettings().setJavaScriptEnabled(true);

		// The bridges are registered before loadUrl so they already exist when the page's scripts
		// first run.
		JsSDKInterface sdkInterface = new JsSDKInterface();
		sdkInterface.context = this;
		sdkInterface.wv = wv;
		sdkInterface.title = title;
		sdkInterface.flag = intent.getStringExtra("flag");
		wv.addJavascriptInterface(sdkInterface, "JsSDKInterface");

		JsCommonInterface commonInterface = new JsCommonInterface();
		commonInterface.context = this;
		commonInterface.wv = wv;
		commonInterface.title = title;
		commonInterface.flag = intent.getStringExtra("flag");
		commonInterface.is_skip = intent.getStringExtra("is_skip");
		wv.addJavascriptInterface(commonInterface, "JsCommonInterface");

		wv.loadUrl(TextUtils.isEmpty(url) ? ServiceInterface.BASE_URL + ServiceInterface.boxDownload : url);
		setContentView(wv);
	}
}
