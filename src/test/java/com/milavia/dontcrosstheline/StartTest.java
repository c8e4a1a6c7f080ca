/*
 * Starts a game and checks what the start leaves behind: the main menu showing, no loading screen
 * kept, the skin and every sound effect loaded, 17 levels of at least four nodes and four links,
 * the title and buttons in place after 1.2 seconds, and the theme music played on the mock.
 */
package com.milavia.dontcrosstheline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.milavia.dontcrosstheline.b.LevelData;
import com.milavia.dontcrosstheline.screens.LoadingScreen;
import com.milavia.dontcrosstheline.screens.MainMenuScreen;

import org.junit.AfterClass;
import org.junit.Test;

public class StartTest {
	@AfterClass
	public static void stop() {
		TestGame.stop();
	}

	@Test
	public void startLoadsEverythingAndShowsTheMainMenu() {
		MainGame game = TestGame.start(false);

		assertTrue(game.getScreen() instanceof MainMenuScreen);
		// removeScreen gives null, so no loading screen is kept once the menu shows.
		assertNull(game.screenManager.removeScreen(LoadingScreen.class));
		assertTrue(game.assets.isLoaded("data/graphics/pack.json", Skin.class));
		for (SoundManager.SoundEffect e : SoundManager.SoundEffect.values()) {
			assertTrue(game.assets.isLoaded(e.path, Sound.class));
		}
		assertEquals(17, game.getLevelCount());
		for (int i = 0; i < 17; i++) {
			LevelData level = game.getLevel(i);
			assertTrue(level.nodes.size >= 4 && level.links.size >= 4);
		}

		// The words slide in and the buttons pop in within about a second.
		TestGame.frames(1.2f);
		float top = TestGame.screen().getHeight();
		Image dont = TestGame.image("dont");
		Image line = TestGame.image("line");
		// The title image's top sits 80 units under the screen's top, and it is centred across the
		// width.
		assertEquals(top - 80, dont.getTop(), 0.5f);
		assertEquals((TestGame.screen().getWidth() - dont.getWidth()) / 2, dont.getX(), 0.5f);
		assertTrue(line.getTop() < dont.getY());
		assertNotNull(TestGame.image("btn_sound1"));
		Image play = TestGame.image("btn_play1");
		// The play button has reached at least full scale and full opacity, so its pop-in is over.
		assertTrue(play.getScaleX() >= 1 && play.getColor().a == 1);
		assertTrue(play.getTop() < line.getY());

		verify(game.assets.get(SoundManager.MusicTrack.Theme.path, Music.class)).play();
	}
}
