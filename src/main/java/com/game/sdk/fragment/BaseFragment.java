/*
 * Base class for the SDK's fragments. It looks up layouts and view ids by name at runtime through
 * Util.getResId and shows short toasts on the host activity.
 */
package com.game.sdk.fragment;

import android.app.Activity;
import android.app.Fragment;

import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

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
		// Sends the current user's common parameters, so a user must already be logged in; on
		// failure the server's or network message is shown as a toast.
		OkhttpRequestUtil.post(activity, ServiceInterface.postMemberAgree, UserManager.getInstance(activity).getUserParams(), new TCallback<Object>(activity, Object.class) {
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
