/*
 * Read-only small account model that Gson fills field by field from server JSON; logintime and
 * login_time each map their own JSON key.
 */
package com.game.sdk.domain;

public class GameSmallAccount {
	private String gid, nickname, avatar, sign, logintime, login_time;

	public String getGid() {
		return gid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSign() {
		return sign;
	}

	public String getLogintime() {
		return logintime;
	}

	public String getLogin_time() {
		return login_time;
	}
}
