/*
 * Callback that receives the openid once an authorised login completes.
 */
package com.game.sdk.bzlogin;

public interface OnAuthLoginListener {
	void loginSuccess(LogincallBack logincallBack);
}
