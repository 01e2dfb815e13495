/*
 * Declares an empty result type with an empty nested PayConfig class.
 */
package com.game.sdk.domain;

public class GamePayResult {
	public static class PayConfig {
	}
}
