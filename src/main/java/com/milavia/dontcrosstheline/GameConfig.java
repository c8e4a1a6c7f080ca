/*
 * A plain holder of game settings, whose fields start at the defaults shown.
 */
package com.milavia.dontcrosstheline;

public class GameConfig {
	public String saveLabel = "";
	public String token = "";
	public String prefsName = "com.milavia.game.pref"; // default
	public int level = 1;
	public int stage = 1;
}
