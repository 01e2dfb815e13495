/*
 * Keeps the logged-in UserInfo in one lazily created, process-wide instance; the Context argument
 * is ignored. setUserInfo(null) marks the user as logged out, and getUserParams needs a user
 * because it reads the user's fields directly.
 */
package com.game.sdk.util;

import android.content.Context;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前登录的用户
 */
public class UserManager {
	private static UserManager instance;
	private UserInfo userInfo;

	public static synchronized UserManager getInstance(Context context) {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * 用户接口的公共参数
	 */
	public Map<String, Object> getUserParams() {
		// A fresh map is built on each call, so callers may add their own keys to it.
		Map<String, Object> params = new HashMap<>();
		params.put("game_id", TTWAppService.gameid);
		params.put("sdk_uid", userInfo.appuid);
		params.put("token", userInfo.loginToken);
		params.put("username", userInfo.username);
		return params;
	}
}
