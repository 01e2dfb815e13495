/*
 * Checks that start() leaves a LoginFragment on screen and that TTWSDKManager.ttwAppService is
 * this test host's service object.
 */
package com.game.sdk;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.sdk.fragment.LoginFragment;

import org.junit.Test;

public class StartTest extends SdkHost {

	@Test
	public void startOpensTheLoginPageAndBindsTheService() {
		assertTrue(shown(start()) instanceof LoginFragment);
		assertSame(service, TTWSDKManager.ttwAppService);
	}
}
