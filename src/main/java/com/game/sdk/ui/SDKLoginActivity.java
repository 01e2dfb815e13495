/*
 * Entry screen of the login flow, which swaps fragments into the activity's content area. It opens
 * the login form when UserManager has no user and the small account list otherwise. goSmallAccount
 * gives that list the game's login listener plus a callback that records login success and shows
 * the floating icon when that is enabled. goBangding opens the phone binding page and closes this
 * screen.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.fragment.LoginFragment;
import com.game.sdk.fragment.SmallAccountFragment;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.okhttputils.ServiceInterface;

public class SDKLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (UserManager.getInstance(this).getUserInfo() == null) {
			goLogin();
		} else {
			goSmallAccount();
		}
	}

	public void goLogin() {
		showFragment(new LoginFragment());
	}

	public void goSmallAccount() {
		SmallAccountFragment fragment = SmallAccountFragment.newInstance();
		fragment.setLoginListener(TTWSDKManager.onLoginListener);
		fragment.setOnLoginFloatShowListener(new TTWSDKManager.OnLoginFloatShowListener() {
			@Override
			public void loginSuccessFloatEvent(boolean isShow) {
				TTWAppService.isLoginSuccess = isShow;
				if (isShow && TTWAppService.isShowFloatView) {
					TTWSDKManager.instance.showFloatView();
				}
			}
		});
		showFragment(fragment);
	}

	/**
	 * 绑定手机
	 */
	public void goBangding() {
		Intent intent = new Intent(this, DownloadActivity.class);
		intent.putExtra("title", "绑定手机");
		intent.putExtra("url", ServiceInterface.BASE_URL + ServiceInterface.bindPhone);
		startActivity(intent);
		finish();
	}

	private void showFragment(Fragment fragment) {
		// replace removes whatever fragment is currently shown, so switching screens never stacks
		// them, and nothing is added to the back stack.
		getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}
}
