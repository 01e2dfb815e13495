/*
 * Shows the minimum a game needs to integrate: set the game id, get the manager, and call
 * showLogin with both listeners. It then reports which activity opened, which fragment that
 * activity shows, and whether the service binding has completed.
 */
package com.game.sdk;

import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnLogoutListener;
import com.game.sdk.ui.SDKLoginActivity;

import org.junit.Test;

/**
 * The example game: run with -Dtest=ExampleGame. SdkHost plays the host (stand-in server, bound
 * service); below is what a game writes.
 */
public class ExampleGame extends SdkHost {

	@Test
	public void play() {
		TTWAppService.gameid = "1001";	// the game's id, before getInstance
		TTWSDKManager.getInstance(game).showLogin(game, new OnLoginListener() {
			@Override
			public void loginSuccess(LogincallBack callBack) {
				System.out.println("logged in as small account " + callBack.username);
			}
		}, new OnLogoutListener() {
			@Override
			public void logoutEvent() {
				System.out.println("logged out");
			}
		});
		// settle lets the asynchronous bind callback and any queued main-thread work run before
		// next builds the started activity.
		settle();
		SDKLoginActivity login = next(SDKLoginActivity.class);
		System.out.println("opened " + login.getClass().getSimpleName() + " showing "
				+ login.getFragmentManager().findFragmentById(android.R.id.content).getClass().getSimpleName()
				+ ", service bound: " + (TTWSDKManager.ttwAppService != null));
	}
}
