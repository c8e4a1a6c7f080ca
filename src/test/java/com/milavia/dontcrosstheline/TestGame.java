/*
 * Hosts each test's game on libGDX's headless backend: start builds the backend once, with mocked
 * GL and graphics, then for each game wipes or keeps saved data, mocks audio anew and renders
 * until the main menu shows. The headless app and the running game are static and shared by every
 * test, so each start first stops the game before it. frames advances game time by rendering on
 * the test's thread, find and image search the current screen's actor tree, and tap, press and
 * stageToScreen send input through the current screen as a device would.
 */
package com.milavia.dontcrosstheline;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.milavia.dontcrosstheline.android.AndroidLauncher;
import com.milavia.dontcrosstheline.screens.BaseScreen;
import com.milavia.dontcrosstheline.screens.MainMenuScreen;

import java.nio.IntBuffer;

/**
 * Runs the real game on libGDX's headless backend, frame by frame on the test's thread: GL is a
 * mock, audio hands out mock sounds and music, each frame lasts FRAME seconds.
 */
public final class TestGame {
	/**
	 * Also the mocked delta time, so each render advances game time by exactly one thirtieth of a
	 * second.
	 */
	public static final float FRAME = 1 / 30f;
	public static Audio audio;
	private static HeadlessApplication app;
	private static MainGame game;

	/**
	 * Starts a new game as the launchers do and runs it to the main menu. Saved data is wiped
	 * unless keepSaved.
	 */
	public static MainGame start(boolean keepSaved) {
		if (app == null) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			// The headless app's own listener is an empty adapter; the game is driven only by
			// render calls from the test.
			config.updatesPerSecond = -1;
			// Test preferences live in their own directory.
			config.preferencesDirectory = ".prefs-dontcrosstheline-test";
			app = new HeadlessApplication(new ApplicationAdapter() {}, config);
			Gdx.gl = Gdx.gl20 = mockGl();
			Graphics graphics = mock(Graphics.class);
			// A fixed delta and a 720 by 1280 screen make timing and layout the same on every run.
			when(graphics.getDeltaTime()).thenReturn(FRAME);
			when(graphics.getWidth()).thenReturn(720);
			when(graphics.getHeight()).thenReturn(1280);
			Gdx.graphics = graphics;
		}
		// Only one game runs at a time; the one before is disposed first.
		stop();
		if (!keepSaved) {
			// Clearing and flushing removes stored data, so the new game starts fresh.
			Gdx.app.getPreferences("com.milavia.dontcrosstheline.pref").clear();
			Gdx.app.getPreferences("com.milavia.dontcrosstheline.pref").flush();
		}
		// A new Audio mock for each game, with a new mock for each music or sound, so verify sees
		// only calls made by this game.
		audio = mock(Audio.class);
		when(audio.newMusic(any())).thenAnswer(i -> mock(Music.class));
		when(audio.newSound(any())).thenAnswer(i -> mock(Sound.class));
		Gdx.audio = audio;

		game = MainGame.getInstance();
		game.setPathProvider(new PathProvider() {
			@Override
			public String getPath() {
				return AndroidLauncher.KEY;
			}
		});
		game.create();
		long end = System.currentTimeMillis() + 30000;
		// Renders one frame at a time, 2 ms apart, until the main menu shows; after 30 seconds the
		// game is returned anyway and the test's own checks then fail.
		while (!(game.getScreen() instanceof MainMenuScreen) && System.currentTimeMillis() < end) {
			game.render();
			sleep();
		}
		return game;
	}

	/**
	 * Disposes the running game and lets the next getInstance build a new one.
	 */
	public static void stop() {
		if (game != null) {
			game.dispose();
			game.exitGame();
			game = null;
		}
	}

	public static void frames(float seconds) {
		// Renders while t stays under seconds, so 0.5 gives about 15 frames, one more when float
		// rounding leaves t just short of the bound.
		for (float t = 0; t < seconds; t += FRAME) game.render();
	}

	public static BaseScreen screen() {
		return (BaseScreen)game.getScreen();
	}

	public static Skin skin() {
		return game.assets.get("data/graphics/pack.json", Skin.class);
	}

	public static Image image(String drawable) {
		for (Image image : find(Image.class)) {
			// Matches by identity with the skin's drawable, so only Images made from that same
			// skin drawable are found; the first one in tree order wins.
			if (image.getDrawable() == skin().getDrawable(drawable)) return image;
		}
		return null;
	}

	/**
	 * Depth-first from the current screen's root, the root included, in child order; tests that
	 * take items by index rely on this order.
	 */
	public static <T extends Actor> Array<T> find(Class<T> type) {
		Array<T> found = new Array<T>();
		collect(screen().getRoot(), type, found);
		return found;
	}

	private static <T extends Actor> void collect(Actor actor, Class<T> type, Array<T> found) {
		if (type.isInstance(actor)) found.add(type.cast(actor));
		if (actor instanceof Group) {
			for (Actor child : ((Group)actor).getChildren()) collect(child, type, found);
		}
	}

	/**
	 * The actor's centre in screen pixels, as input events give it.
	 */
	public static Vector2 screenPos(Actor actor) {
		return stageToScreen(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
	}

	public static Vector2 stageToScreen(Vector2 stagePos) {
		return screen().stageToScreenCoordinates(stagePos);
	}

	public static void tap(Actor actor) {
		Vector2 p = screenPos(actor);
		// Down and up at one point with pointer 0 and button 0, with no frame rendered in between.
		screen().touchDown((int)p.x, (int)p.y, 0, 0);
		screen().touchUp((int)p.x, (int)p.y, 0, 0);
	}

	public static void press(int key) {
		// Sends only keyDown; no keyUp follows.
		screen().keyDown(key);
	}

	private static GL20 mockGl() {
		// Mockito answers 0 to unstubbed calls, so the create and gen calls return 1 instead and
		// the compile and link checks report success, letting shaders, textures and buffers be
		// made without a GPU.
		GL20 gl = mock(GL20.class);
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		when(gl.glGenTexture()).thenReturn(1);
		when(gl.glGenBuffer()).thenReturn(1);
		// Writes 1 into slot 0 of the IntBuffer passed as the third argument, which is where the
		// status is read back.
		doAnswer(i -> ((IntBuffer)i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
		doAnswer(i -> ((IntBuffer)i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
		return gl;
	}

	private static void sleep() {
		try {
			Thread.sleep(2);
		} catch (InterruptedException e) {
		}
	}
}
