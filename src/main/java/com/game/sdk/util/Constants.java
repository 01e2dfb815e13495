/*
 * Holds two string keys: a config name and a first-install flag name.
 */
package com.game.sdk.util;

public class Constants {
	public static final String CONFIG = "config";
	public static final String NEWVERSION_ISFIRST_INSTALL = "newversion_isfirst_install";
}
