package com.milavia.dontcrosstheline.android;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.milavia.dontcrosstheline.MainGame;
import com.milavia.dontcrosstheline.PathProvider;

/**
 * The Android start: gives the game the key that decrypts its assets and starts libGDX.
 */
public class AndroidLauncher extends AndroidApplication {
	/**
	 * The assets are encrypted with this key.
	 */
	public static final String KEY = "dontcrosstheline";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainGame game = MainGame.getInstance();
		game.setPathProvider(new PathProvider() {
			@Override
			public String getPath() {
				return KEY;
			}
		});
		initialize(game, new AndroidApplicationConfiguration());
	}
}
