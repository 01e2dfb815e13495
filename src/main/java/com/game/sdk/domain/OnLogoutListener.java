/*
 * Game callback for logout; TTWSDKManager.logout replaces the stored listener without calling it.
 */
package com.game.sdk.domain;

public interface OnLogoutListener {
	void logoutEvent();
}
