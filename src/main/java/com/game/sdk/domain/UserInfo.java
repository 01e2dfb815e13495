/*
 * Logged-in user as returned by the login endpoint; UserManager reads appuid, loginToken and
 * username from it to build request parameters.
 */
package com.game.sdk.domain;

public class UserInfo {
	public String uid, appuid, username, nickname, gid, avatar, phone, loginToken, sign, loginTime, birthday, imeil;
}
