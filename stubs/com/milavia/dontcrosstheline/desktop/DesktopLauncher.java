package com.milavia.dontcrosstheline.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.milavia.dontcrosstheline.MainGame;
import com.milavia.dontcrosstheline.PathProvider;
import com.milavia.dontcrosstheline.android.AndroidLauncher;

/**
 * Stand-in for the Android device: starts the game in a portrait desktop window with the same
 * key as AndroidLauncher (a compile-time constant, so no Android class is loaded).
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		MainGame game = MainGame.getInstance();
		game.setPathProvider(new PathProvider() {
			@Override
			public String getPath() {
				return AndroidLauncher.KEY;
			}
		});
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Dont Cross The Line");
		config.setWindowedMode(405, 720);
		new Lwjgl3Application(game, config);
	}
}
