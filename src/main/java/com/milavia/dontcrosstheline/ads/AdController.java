package com.milavia.dontcrosstheline.ads;

import com.milavia.dontcrosstheline.GameConfig;
import com.milavia.dontcrosstheline.MainGame;

/**
 * Stand-in for an ad network, which this project does not have: it never shows an ad and lets
 * every action go on at once.
 */
public class AdController {
	private MainGame game;
	private GameConfig config;
	/**
	 * Whether ads may show: yes on level select, no on the level screen.
	 */
	private boolean enabled;

	public AdController(MainGame game) {
		this.game = game;
	}

	public void loadConfig() {
		config = game.createDefaultConfig();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * No ad is shown, so the callback is handed straight to the game's dispatcher.
	 */
	public void proceed(final DoneCallback callback) {
		game.dispatcher.post(new Runnable() {
			@Override
			public void run() {
				callback.onComplete();
			}
		});
	}
}
