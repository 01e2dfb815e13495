/*
 * Read-only model with an is_open flag plus title and content, filled by field name from JSON.
 */
package com.game.sdk.domain;

public class GameUserResult {
	private int is_open;
	private String title, content;

	public int getIs_open() {
		return is_open;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
