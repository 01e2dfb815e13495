/*
 * Bridge object whose @JavascriptInterface methods let a WebView page close or redirect its
 * hosting Activity. The public fields title, is_skip and flag must be set before the page calls
 * in, because the methods branch on them. title tells whether the page is the real-name
 * verification step. is_skip and flag then choose between forcing a fresh login, marking a payment
 * to continue, or simply finishing.
 */
package com.game.sdk.domain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.ui.CountrySelecterActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;

public class JsCommonInterface {
	public String title, is_skip, flag;
	public Activity context;
	public WebView wv;

	@JavascriptInterface
	public void onResult(String data) {
	}

	@JavascriptInterface
	public void goToGame() {
		context.finish();
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void toLoginDialog() {
		if (title.contains("实名认证")) {
			// For is_skip "0" the floating view is removed, the stored user is cleared and the
			// login screen opens with isExit set; other values just finish.
			if ("0".contains(is_skip)) {
				TTWSDKManager.ttwAppService.removeView();
				UserManager.getInstance(context).setUserInfo(null);
				Intent intent = new Intent(context, SDKLoginActivity.class);
				intent.putExtra("isExit", true);
				context.startActivity(intent);
				context.finish();
			} else {
				context.finish();
			}
		}
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void continuePay() {
		if (title.contains("实名认证")) {
			// contains matches any flag holding the digit, e.g. "2" or "12"; isContinuePay is then
			// left as "2" for code that runs after this Activity finishes.
			if (flag.contains("2")) {
				TTWAppService.isContinuePay = "2";
				context.finish();
			} else {
				context.finish();
			}
		} else {
			context.finish();
		}
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void closeActivity() {
		context.finish();
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void toSelecterCountryCode() {
		Intent intent = new Intent(context, CountrySelecterActivity.class);
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void closeAuth(String data) {
		Util.toastText(context, "认证成功");
		TTWSDKManager.ttwAppService.createFloatView(context);
		context.finish();

		// The literals call equals, so a null flag does not throw; "3" or "4" reports 1, and any
		// other value reports 0.
		if ("3".equals(flag) || "4".equals(flag)) {
			TTWSDKManager.instance.postUserScreenTime(1);
		} else {
			TTWSDKManager.instance.postUserScreenTime(0);
		}
	}

	@JavascriptInterface
	@SuppressLint("NewApi")
	public void goToGift(String mcontent) {
		// Above Honeycomb the content ClipboardManager is used and older levels use the text one;
		// both copy mcontent as plain text and show the same toast.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			// 得到剪贴板管理器
			ClipboardManager mClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("simple text", mcontent);
			mClipboard.setPrimaryClip(clip);
			if (context != null)
				Util.toastText(context, "复制成功，请尽快使用");
		} else {
			android.text.ClipboardManager Mclipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			Mclipboard.setText(mcontent);
			if (context != null)
				Util.toastText(context, "复制成功，请尽快使用");
		}
	}
}
