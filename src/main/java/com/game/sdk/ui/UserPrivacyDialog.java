/*
 * Privacy agreement dialog that finds its title, WebView and continue button by resource name in
 * the constructor; the owner fills them afterwards through the three setters. The continue button
 * does nothing until setUserContinueListener is called, and this class never dismisses the dialog
 * itself.
 */
package com.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.sdk.util.Util;

/**
 * 隐私协议
 */
public class UserPrivacyDialog extends Dialog {
	private TextView tvTitle;
	private WebView wvContent;
	private View btnContinue;

	public UserPrivacyDialog(Context context, int theme) {
		super(context, theme);
		setContentView(Util.getResId(context, "dialog_user_privacy", "layout"));
		tvTitle = findViewById(Util.getResId(context, "tv_privacy_title", "id"));
		wvContent = findViewById(Util.getResId(context, "wv_privacy_content", "id"));
		btnContinue = findViewById(Util.getResId(context, "btn_privacy_continue", "id"));
	}

	public void setTitleText(String title) {
		tvTitle.setText(title);
	}

	public void setWebLoadUrl(String url) {
		wvContent.loadUrl(url);
	}

	public void setUserContinueListener(View.OnClickListener listener) {
		btnContinue.setOnClickListener(listener);
	}
}
