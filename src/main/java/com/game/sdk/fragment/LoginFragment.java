/*
 * Shows the username and password form and posts both values to the login endpoint. On success the
 * returned UserInfo becomes the current user in UserManager, and the host SDKLoginActivity
 * switches to the small account list. On failure the server's or network message is shown as a
 * toast and the form stays in place.
 */
package com.game.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号密码登录,新账号自动注册
 */
public class LoginFragment extends BaseFragment {

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Layout and view ids are looked up by name, so they resolve to 0 if the resource is
		// missing from the app package.
		View view = inflater.inflate(getLayoutId("login_account_layout"), null);
		final EditText etUsername = view.findViewById(getViewId("et_login_username"));
		final EditText etPassword = view.findViewById(getViewId("et_login_password"));
		view.findViewById(getViewId("btn_login")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> params = new HashMap<>();
				params.put("username", etUsername.getText().toString());
				params.put("password", etPassword.getText().toString());
				// Only the typed credentials are sent, not the common user parameters, because
				// this is the call that creates the logged-in state.
				OkhttpRequestUtil.post(getActivity(), ServiceInterface.login, params, new TCallback<UserInfo>(getActivity(), UserInfo.class) {
					@Override
					public void onFaild(int code, String errorMsg) {
						makeToastShort(errorMsg);
					}

					@Override
					public void onSuccess(UserInfo response, int id) {
						// The user is stored before the screen switches; the cast that follows
						// assumes the host activity is SDKLoginActivity.
						UserManager.getInstance(getActivity()).setUserInfo(response);
						((SDKLoginActivity) getActivity()).goSmallAccount();
					}
				});
			}
		});
		return view;
	}
}
