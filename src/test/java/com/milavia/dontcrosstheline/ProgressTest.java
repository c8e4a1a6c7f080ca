/*
 * Checks how progress is kept: SaveData changes are written to preferences under gamedata after a
 * delay, on dispose and on exit, and a new game started with keepSaved reads them back, falling
 * back to defaults when the stored text cannot be read. The last test uses SaveData alone to check
 * its change events, with old values, the bit storage of level flags and how listeners added
 * mid-notification are treated.
 */
package com.milavia.dontcrosstheline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.milavia.game.data.ObservableModel;
import com.milavia.game.data.SaveData;
import com.milavia.dontcrosstheline.screens.LevelScreen;
import com.milavia.dontcrosstheline.screens.LevelSelectScreen;
import com.milavia.dontcrosstheline.screens.MainMenuScreen;

import org.junit.AfterClass;
import org.junit.Test;

public class ProgressTest {
	private static Preferences prefs() {
		// The same preferences that TestGame.start clears unless told to keep them.
		return Gdx.app.getPreferences("com.milavia.dontcrosstheline.pref");
	}

	@AfterClass
	public static void stop() {
		TestGame.stop();
	}

	@Test
	public void aChangeIsSavedTenSecondsLaterAndReadBackByTheNextGame() {
		MainGame game = TestGame.start(false);
		SaveData data = game.getGameData();
		data.setLevelLocked(1, false);
		data.setTime(0, 30);
		data.setTime(1, 12.5f);
		data.setSoundOn(false);
		data.setDotSize(44);

		// 9.5 seconds of frames leave nothing stored; 0.6 more, 10.1 in all, and the data is
		// there, so the delay runs on game time from frames.
		TestGame.frames(9.5f);
		assertNull(prefs().getString("gamedata", null));
		TestGame.frames(0.6f);
		String saved = prefs().getString("gamedata", null);

		// The total time is not stored: the next game rebuilds it from the best times.
		assertFalse(saved.isEmpty());
		// Keeping saved data makes this new game read what the old one wrote.
		game = TestGame.start(true);
		data = game.getGameData();
		assertFalse(data.isLevelLocked(1));
		assertTrue(data.isLevelLocked(2));
		assertEquals(12.5f, data.getTime(1), 0);
		// 30 seconds on level 0 plus 12.5 on level 1 gives 42.5.
		assertEquals(42.5f, data.getTotalTime(), 0);
		assertFalse(data.isSoundOn());
		assertEquals(44, data.getDotSize(), 0);
	}

	@Test
	public void disposeReleasesEveryScreenAndSaves() {
		MainGame game = TestGame.start(false);
		// Asking for these two screens makes them, so dispose has three screens to release.
		game.screenManager.getScreen(LevelSelectScreen.class);
		game.screenManager.getScreen(LevelScreen.class);
		game.getGameData().setSoundOn(false);

		game.dispose();
		// removeScreen gives null for each, so none is left after dispose.
		assertNull(game.screenManager.removeScreen(MainMenuScreen.class));
		assertNull(game.screenManager.removeScreen(LevelSelectScreen.class));
		assertNull(game.screenManager.removeScreen(LevelScreen.class));
		// The sound flag comes back off, so dispose also saved.
		assertFalse(TestGame.start(true).getGameData().isSoundOn());
	}

	@Test
	public void unreadableSavedDataGivesAFreshStartWithOnlyLevelOneOpen() {
		TestGame.start(false);
		// Text that cannot be read as saved data, flushed so the next game finds it.
		prefs().putString("gamedata", "not saved data");
		prefs().flush();
		SaveData data = TestGame.start(true).getGameData();
		assertFalse(data.isLevelLocked(0));
		assertTrue(data.isLevelLocked(1));
		assertEquals(0, data.getTotalTime(), 0);
		assertTrue(data.isSoundOn());
	}

	@Test
	public void saveDataAnnouncesEachChangeUnderItsKeyAndKeepsLevelBitsApart() {
		SaveData data = new SaveData();
		final StringBuilder heard = new StringBuilder();
		ObservableModel.ChangeListener2<SaveData, Object> listener = new ObservableModel.ChangeListener2<SaveData, Object>() {
			@Override
			public void onChange(SaveData obj, String key, Object oldV, Object newV) {
				heard.append(key).append(':').append(oldV).append(' ');
			}
		};
		data.addListener(SaveData.timeKey, listener);
		data.addListener(SaveData.totalTimeKey, listener);
		data.setTime(3, 12.5f);
		data.setTime(3, 10);
		data.setTime(3, 10);
		// For the time key the old value heard is the level index, 3 here; setting an unchanged
		// time sends nothing, and the total goes from 0 to 12.5 to 10.
		assertEquals("time:3 totalTime:0.0 time:3 totalTime:12.5 ", heard.toString());
		assertEquals(10, data.getTotalTime(), 0);

		// Levels 1 and 33 share a bit index in different blocks.
		data.setLevelLocked(33, false);
		// Unlocking 33 leaves 1 and 32 locked, and skipping 40 leaves 8 alone, since 40 is 32 plus
		// 8.
		assertFalse(data.isLevelLocked(33));
		assertTrue(data.isLevelLocked(1));
		assertTrue(data.isLevelLocked(32));
		data.setSkipped(40, true);
		assertTrue(data.isSkipped(40));
		assertFalse(data.isSkipped(8));
		data.setLevelLocked(33, true);
		assertTrue(data.isLevelLocked(33));
		data.setSkipped(40, false);
		assertFalse(data.isSkipped(40));

		// A listener added while listeners are being told hears only later changes.
		heard.setLength(0);
		data.addListener(SaveData.soundOnKey, new ObservableModel.ChangeListener2<SaveData, Boolean>() {
			@Override
			public void onChange(SaveData obj, String key, Boolean oldV, Boolean newV) {
				// This listener adds the counting listener during its own call; the first change
				// is not heard by it, the second is, with old value false.
				obj.addListener(SaveData.soundOnKey, listener);
			}
		});
		data.setSoundOn(false);
		assertEquals("", heard.toString());
		data.setSoundOn(true);
		assertEquals("soundOn:false ", heard.toString());
	}
}
