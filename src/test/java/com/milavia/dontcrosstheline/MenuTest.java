/*
 * Drives the main menu and level select through TestGame with real taps, key presses and
 * fixed-length frames, then checks game state, saved data, which skin images are showing and calls
 * on the mock audio. Each test starts its own game through TestGame.start, mostly with saved data
 * wiped, and lets about 1.2 seconds of frames run before the first tap. The grid test builds a
 * PagedGrid straight on an ObservableArray and checks that model changes reach the table's cells
 * only when act runs.
 */
package com.milavia.dontcrosstheline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.milavia.game.data.SaveData;
import com.milavia.dontcrosstheline.d.ObservableArray;
import com.milavia.dontcrosstheline.d.PagedGrid;
import com.milavia.dontcrosstheline.screens.LevelSelectScreen;
import com.milavia.dontcrosstheline.screens.MainMenuScreen;

import org.junit.AfterClass;
import org.junit.Test;

public class MenuTest {
	/**
	 * Runs once after every test here; each TestGame.start already stops the game before it, so
	 * only the last one is left to dispose.
	 */
	@AfterClass
	public static void stop() {
		TestGame.stop();
	}

	@Test
	public void soundButtonOnTheMainMenuFlipsTheSavedFlagIconMusicAndClicks() {
		MainGame game = TestGame.start(false);
		// Lets the menu's entrance run for 1.2 seconds of game time before the test taps anything.
		TestGame.frames(1.2f);
		// These come from TestGame's mocked Audio, so verify can count the calls the game makes on
		// them.
		Music theme = game.assets.get(SoundManager.MusicTrack.Theme.path, Music.class);
		Sound click = game.assets.get(SoundManager.SoundEffect.Button.path, Sound.class);

		TestGame.tap(TestGame.image("btn_sound1"));
		assertFalse(game.getGameData().isSoundOn());
		assertNotNull(TestGame.image("btn_sound2"));
		verify(theme).stop();
		verify(click, times(1)).play();

		TestGame.tap(TestGame.image("btn_sound2"));
		assertTrue(game.getGameData().isSoundOn());
		assertNotNull(TestGame.image("btn_sound1"));
		// Two plays: one when the menu first starts and one when sound is turned back on.
		verify(theme, times(2)).play();
		// Still one click in all: the tap that turns sound back on is made while sound is off, so
		// it plays none.
		verify(click, times(1)).play();
	}

	@Test
	public void playOpensLevelSelectShowingEachLevelsSavedState() {
		MainGame game = TestGame.start(false);
		SaveData data = game.getGameData();
		// 65 seconds is shown as 01:05. Level 1 is opened and marked skipped, level 2 is only
		// opened, and level 3 keeps its locked default.
		data.setTime(0, 65);
		data.setLevelLocked(1, false);
		data.setSkipped(1, true);
		data.setLevelLocked(2, false);
		TestGame.frames(1.2f);

		// A second tap during the exit animation neither restarts nor delays the change.
		TestGame.tap(TestGame.image("btn_play1"));
		TestGame.frames(0.5f);
		TestGame.tap(TestGame.image("btn_play1"));
		// 1.1 seconds after the first tap the screen has changed, so the second tap did not push
		// the change later.
		TestGame.frames(0.6f);
		assertTrue(game.getScreen() instanceof LevelSelectScreen);
		TestGame.frames(1.5f);

		Array<LevelSelectScreen.LevelButton> buttons = TestGame.find(LevelSelectScreen.LevelButton.class);
		// One button per level, 17 in all.
		assertEquals(17, buttons.size);
		assertButton(buttons.get(0), Color.valueOf("b4da8a"), false, "01:05");
		assertButton(buttons.get(1), Color.ORANGE, false, "Skipped");
		assertButton(buttons.get(2), Color.WHITE, false, null);
		assertButton(buttons.get(3), Color.valueOf("999999"), true, null);
		// The first TextButton reads the same 01:05, level 0's time being the only one saved.
		assertEquals("01:05", TestGame.find(TextButton.class).first().getText().toString());

		// A locked level's button opens nothing.
		TestGame.tap(buttons.get(3));
		// The same wait that follows a level button tap in PlayTest's openLevel, long enough for a
		// screen change had one started.
		TestGame.frames(1.1f);
		assertTrue(game.getScreen() instanceof LevelSelectScreen);
	}

	@Test
	public void levelGridKeepsItemIOfItsModelInCell2iPlus1ThroughQueuedChanges() {
		TestGame.start(false);
		ObservableArray<String> model = new ObservableArray<>();
		model.add("a");
		model.add("b");
		model.add("c");
		PagedGrid<String, Actor> grid = new PagedGrid<String, Actor>(2, model, null, null, false) {
			@Override
			protected Actor createActor(String item) {
				Actor actor = new Actor();
				actor.setName(item);
				return actor;
			}
		};
		// Items sit between empty cells, so item i is in cell 2i+1: a in cell 1, b in 3, c in 5.
		assertEquals("_ a _ b _ c _", cells(grid));

		// Several changes queued before the grid acts are applied one by one.
		model.removeIndex(0);
		model.removeIndex(0);
		grid.act(0);
		// Removing index 0 twice drops a, then b, leaving only c.
		assertEquals("_ c _", cells(grid));
		model.insert(0, "d");
		model.insert(0, "e");
		model.add("f");
		model.add("g");
		grid.act(0);
		// Inserting d then e at 0 gives e d c; adding f and g puts them after c.
		assertEquals("_ e _ d _ c _ f _ g _", cells(grid));
	}

	/**
	 * Lists each cell's actor name in table order, with an underscore for an empty cell.
	 */
	private String cells(PagedGrid<String, Actor> grid) {
		StringBuilder names = new StringBuilder();
		for (Cell<?> cell : ((Table)grid.getActor()).getCells()) {
			names.append(cell.getActor() == null ? "_" : cell.getActor().getName()).append(' ');
		}
		return names.toString().trim();
	}

	/**
	 * Child 0 carries the state colour, child 1 shows only when open, child 2 only when locked,
	 * and child 3 is the time label, shown only when a time is expected.
	 */
	private void assertButton(LevelSelectScreen.LevelButton button, Color color, boolean locked, String time) {
		assertEquals(color, button.getChild(0).getColor());
		assertEquals(!locked, button.getChild(1).isVisible());
		assertEquals(locked, button.getChild(2).isVisible());
		Label timeLabel = (Label)button.getChild(3);
		assertEquals(time != null, timeLabel.isVisible());
		if (time != null) assertEquals(time, timeLabel.getText().toString());
	}

	@Test
	public void backButtonBackKeyAndEscapeReturnToTheMainMenu() {
		MainGame game = TestGame.start(false);
		// A negative entry means tapping the back image rather than pressing a key.
		int[] keys = { -1, Input.Keys.BACK, Input.Keys.ESCAPE };
		for (int key : keys) {
			// Each round starts on the main menu again, so its entrance is waited out once more.
			TestGame.frames(1.2f);
			TestGame.tap(TestGame.image("btn_play1"));
			TestGame.frames(1.6f);
			assertTrue(game.getScreen() instanceof LevelSelectScreen);
			if (key < 0) TestGame.tap(TestGame.image("btn_back1"));
			else TestGame.press(key);
			TestGame.frames(1.1f);
			assertTrue(game.getScreen() instanceof MainMenuScreen);
		}
	}

	@Test
	public void backOnTheMainMenuExitsTheGameAndSaves() {
		MainGame game = TestGame.start(false);
		TestGame.frames(1.2f);
		TestGame.tap(TestGame.image("btn_sound1"));
		TestGame.press(Input.Keys.BACK);

		// Exiting lets getInstance build a new game, so it no longer returns the old one.
		assertNotSame(game, MainGame.getInstance());
		String saved = Gdx.app.getPreferences("com.milavia.dontcrosstheline.pref").getString("gamedata", null);
		assertNotNull(saved);
		// A game started with saved data kept reads the sound flag that was turned off before the
		// exit.
		assertFalse(TestGame.start(true).getGameData().isSoundOn());
	}
}
