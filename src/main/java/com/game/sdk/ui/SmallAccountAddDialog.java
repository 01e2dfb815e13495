/*
 * Dialog that sends the typed nickname, the given gid and the current user's parameters to the
 * postTrumpetAdd endpoint. On success it closes and calls okButtonClick so the owner can reload
 * its list. On failure it stays open and shows the server's message, so the user can retry. Cancel
 * closes the dialog without sending a request and calls cancelButtonClick.
 */
package com.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.game.sdk.domain.GameSmallAccount;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.Map;

/**
 * 添加小号(gid为空)或修改小号昵称
 */
public class SmallAccountAddDialog extends Dialog {
	/**
	 * Must be set through setOnButtonClickListener before either button is pressed, because both
	 * handlers call it without a null check.
	 */
	private OnDialogButtonClickListener onButtonClickListener;

	public interface OnDialogButtonClickListener {
		void okButtonClick();

		void cancelButtonClick();
	}

	public SmallAccountAddDialog(final Context context, final String gid, int theme) {
		super(context, theme);
		setContentView(Util.getResId(context, "dialog_small_account_add", "layout"));
		final EditText etNickname = findViewById(Util.getResId(context, "et_small_account_nickname", "id"));
		findViewById(Util.getResId(context, "btn_small_account_ok", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> params = UserManager.getInstance(context).getUserParams();
				// gid may be null; OkhttpRequestUtil.post then sends it as an empty string through
				// Objects.toString.
				params.put("gid", gid);
				params.put("nickname", etNickname.getText().toString());
				OkhttpRequestUtil.post(context, ServiceInterface.postTrumpetAdd, params, new TCallback<GameSmallAccount>(context, GameSmallAccount.class) {
					@Override
					public void onFaild(int code, String errorMsg) {
						Util.toastText(context, errorMsg);
					}

					@Override
					public void onSuccess(GameSmallAccount response, int id) {
						dismiss();
						onButtonClickListener.okButtonClick();
					}
				});
			}
		});
		findViewById(Util.getResId(context, "btn_small_account_cancel", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onButtonClickListener.cancelButtonClick();
			}
		});
	}

	public void setOnButtonClickListener(OnDialogButtonClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}
}
