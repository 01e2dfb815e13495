/*
 * Holds the SDK's process-wide state in static fields and exposes the calls a game makes.
 * getInstance creates the single instance on first use, starts TTWAppService and binds to it
 * asynchronously, so ttwAppService stays null until onServiceConnected runs on the main thread.
 * The float-view methods and logout dereference that field, so they need the binding to have
 * completed first. showLogin stores both listeners statically for SDKLoginActivity to read, then
 * opens that activity. logout and postUserScreenTime go through UserManager, which must hold a
 * logged-in user.
 */
package com.game.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnLogoutListener;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.Map;

/**
 * 游戏调用SDK的入口。游戏先设置TTWAppService.gameid,再调用getInstance和showLogin
 */
public class TTWSDKManager {
	public static TTWSDKManager instance;
	public static Context mContext;
	public static TTWAppService ttwAppService;
	public static OnLoginListener onLoginListener;
	public static OnLogoutListener onLogoutlistener;

	public interface OnLoginFloatShowListener {
		void loginSuccessFloatEvent(boolean isShow);
	}

	public static synchronized TTWSDKManager getInstance(Context context) {
		if (instance == null) {
			instance = new TTWSDKManager();
			// Only the first caller's context is kept; later calls with another context return the
			// same instance and leave this one in place.
			mContext = context;
			TTWAppService.startService(context);
			context.bindService(new Intent(context, TTWAppService.class), new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					ttwAppService = ((TTWAppService.FloatViewBinder) service).getsService();
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
					ttwAppService = null;
				}
			}, Context.BIND_AUTO_CREATE);
		}
		return instance;
	}

	public void showLogin(Context context, OnLoginListener loginListener, OnLogoutListener logoutListener) {
		onLoginListener = loginListener;
		onLogoutlistener = logoutListener;
		context.startActivity(new Intent(context, SDKLoginActivity.class));
	}

	public void showFloatView() {
		ttwAppService.createFloatView(mContext);
		ttwAppService.showFloatView();
	}

	public void hideFloatAllView() {
		ttwAppService.hideFloatView();
	}

	public void removeFloatAllView() {
		ttwAppService.removeView();
	}

	/**
	 * 结束登录状态,不回调logoutEvent
	 */
	public void logout(OnLogoutListener logoutListener) {
		onLogoutlistener = logoutListener;
		TTWAppService.isLoginSuccess = false;
		// Clearing the user makes SDKLoginActivity open the login form next time instead of the
		// account list.
		UserManager.getInstance(mContext).setUserInfo(null);
		ttwAppService.removeView();
	}

	/**
	 * 上报防沉迷时长类型
	 */
	public void postUserScreenTime(int screenTime) {
		// getUserParams builds a new map on each call, so adding screen_time here does not leak
		// into other requests.
		Map<String, Object> params = UserManager.getInstance(mContext).getUserParams();
		params.put("screen_time", screenTime);
		OkhttpRequestUtil.post(mContext, ServiceInterface.postScreenTime, params, new TCallback<Object>(mContext, Object.class) {
			@Override
			public void onFaild(int code, String errorMsg) {
			}

			@Override
			public void onSuccess(Object response, int id) {
			}
		});
	}
}
