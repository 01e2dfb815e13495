/*
 * Adds a small text badge directly to the context's window manager when it is constructed, pinned
 * to the left edge and centred vertically. Clicking the badge opens DownloadActivity on the user
 * centre page. showView and hideView only toggle visibility and leave the view attached.
 * removeSdkFloatView detaches it, and nothing in this class adds it back, so a removed instance
 * cannot appear again.
 */
package com.game.sdk.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.sdk.ui.DownloadActivity;
import com.game.sdk.util.okhttputils.ServiceInterface;

/**
 * 悬浮图标,点击打开个人中心
 */
public class FloatView {
	private WindowManager windowManager;
	private TextView floatView;

	public FloatView(final Context context) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		floatView = new TextView(context);
		floatView.setText("SDK");
		floatView.setTextColor(Color.WHITE);
		floatView.setBackgroundColor(0xFFFF7F00);
		floatView.setPadding(20, 20, 20, 20);
		floatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DownloadActivity.class);
				intent.putExtra("title", "个人中心");
				intent.putExtra("url", ServiceInterface.BASE_URL + ServiceInterface.userCenter);
				// Needed because the context may not be an activity, and Android refuses to start
				// an activity from a non-activity context unless a new task is requested.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		// FLAG_NOT_FOCUSABLE keeps key events going to the game's window underneath, while the
		// badge still receives touches.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		windowManager.addView(floatView, params);
	}

	public void showView() {
		floatView.setVisibility(View.VISIBLE);
	}

	public void hideView() {
		floatView.setVisibility(View.GONE);
	}

	public void removeSdkFloatView() {
		windowManager.removeView(floatView);
	}
}
