/*
 * Result passed to OnLoginListener.loginSuccess; the tests expect username to carry the chosen
 * small account's gid.
 */
package com.game.sdk.domain;

public class LogincallBack {
	public String sign, logintime, username, birthday;
	public boolean isAuthenticated;
}
