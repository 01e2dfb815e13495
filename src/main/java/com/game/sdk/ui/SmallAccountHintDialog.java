/*
 * Inflates the hint layout by resource name and wires its OK button to dismiss the dialog; no
 * listener is offered, so the owner is not told when it closes.
 */
package com.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.game.sdk.util.Util;

/**
 * 小号说明
 */
public class SmallAccountHintDialog extends Dialog {

	public SmallAccountHintDialog(Context context, int theme) {
		super(context, theme);
		setContentView(Util.getResId(context, "dialog_small_account_hint", "layout"));
		findViewById(Util.getResId(context, "btn_hint_ok", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
