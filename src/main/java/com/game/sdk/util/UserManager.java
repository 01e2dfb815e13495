package com.game.sdk.util;

import android.content.Context;

import com.game.sdk.domain.UserInfo;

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
}
