/*
 * Payload handed to OnAuthLoginListener after an authorised login, holding only the openid.
 */
package com.game.sdk.bzlogin;

public class LogincallBack {
	public String openid;
}
