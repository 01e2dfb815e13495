package com.game.sdk.fragment;

import android.app.Activity;
import android.app.Fragment;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends Fragment {

	public int getLayoutId(String name) {
		return Util.getResId(getActivity(), name, "layout");
	}

	public int getViewId(String name) {
		return Util.getResId(getActivity(), name, "id");
	}

	public void makeToastShort(String msg) {
		Util.toastText(getActivity(), msg);
	}

	/**
	 * 同意隐私协议,之后登录不再弹出
	 */
	public void AgreePrivacy() {
		final Activity activity = getActivity();
		UserInfo user = UserManager.getInstance(activity).getUserInfo();
		Map<String, Object> params = new HashMap<>();
		params.put("gameid", TTWAppService.gameid);
		params.put("sdk_uid", user.appuid);
		params.put("token", user.loginToken);
		params.put("username", user.username);
		OkhttpRequestUtil.post(activity, ServiceInterface.postMemberAgree, params, new TCallback<Object>(activity, Object.class) {
			@Override
			public void onFaild(int code, String errorMsg) {
				Util.toastText(activity, errorMsg);
			}

			@Override
			public void onSuccess(Object response, int id) {
			}
		});
	}
}
