/*
 * Starts AndroidLauncher under Robolectric, with the GL check shadowed, and checks that the
 * activity registers itself as Gdx.app with the MainGame singleton as its listener. It then reads
 * the first level record through EncryptedFileHandle, using the string the game returns from
 * getPath().
 */
package com.milavia.dontcrosstheline.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.milavia.dontcrosstheline.EncryptedFileHandle;
import com.milavia.dontcrosstheline.MainGame;
import com.milavia.dontcrosstheline.b.LevelData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AndroidLauncherTest {
	@Test
	public void launcherStartsLibgdxWithTheGameAndTheKeyToItsAssets() throws Exception {
		// Only the create step is driven, so every assertion below must already hold right after
		// the activity's onCreate.
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).create().get();
		MainGame game = MainGame.getInstance();

		assertSame(launcher, Gdx.app);
		assertSame(game, launcher.getApplicationListener());
		EncryptedFileHandle levels = new EncryptedFileHandle(game.getPath(), Gdx.files.internal("data/levels/Data.txt"));
		BufferedReader reader = new BufferedReader(new InputStreamReader(levels.read()));
		// Only the first line is read, and it must parse as one LevelData JSON record named 1 with
		// four nodes. That can only succeed if the getPath() string set by the launcher opens the
		// level file.
		LevelData first = new Json().fromJson(LevelData.class, reader.readLine());
		reader.close();
		assertEquals("1", first.name);
		assertEquals(4, first.nodes.size);
	}
}
