/*
 * Runs the game as one shared instance that owns the viewport, batch, assets, screen and sound
 * managers, and the save data. create() sets these up and opens the loading screen, which calls
 * onAssetsLoaded() to move on to the main menu. Levels come from an encrypted text file holding
 * one JSON level per line, decrypted with the key from the path provider and cached by index. Save
 * data is read lazily from preferences and marked dirty by a change listener. It is written back
 * after ten seconds of dirty frames, on exit and on dispose.
 */
package com.milavia.dontcrosstheline;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.milavia.game.data.ObservableModel.ChangeListener2;
import com.milavia.game.data.SaveData;
import com.milavia.dontcrosstheline.ads.AdController;
import com.milavia.dontcrosstheline.d.DelegatingDispatcher;
import com.milavia.dontcrosstheline.b.LevelData;
import com.milavia.dontcrosstheline.ScreenManager.NavigationMode;
import com.milavia.dontcrosstheline.screens.LoadingScreen;
import com.milavia.dontcrosstheline.screens.MainMenuScreen;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MainGame extends Game implements PathProvider{
	/**
	 * Set by the private constructor and cleared by exitGame(), so a later getInstance() builds a
	 * fresh game.
	 */
	private static MainGame instance;
	
	public Viewport viewport;
	
	public Batch batch;
	
	public ScreenManager screenManager;
	
	public AssetManager assets;
	
	public SoundManager sound;
	
	private PathProvider pathProvider;
	private Array<String> levelLines;
	
	private SaveData gameData = null;
	/**
	 * Set by the global listener that getGameData() adds, and cleared by each save.
	 */
	private boolean dirty = false;
	private ChangeListener2<SaveData, Object> dirtyListener = new ChangeListener2<SaveData, Object>() {
		@Override
		public void onChange(SaveData model, String key, Object oldValue, Object value) {
			dirty = true;
		}
	};
	private float autoSaveTimer = 0;
	
	private Json json = null;
	private IntMap<LevelData> levelCache = new IntMap<LevelData>();
	
	public AdController adController;
	public DelegatingDispatcher dispatcher;
	
	private MainGame() {
		instance = this;
		this.dispatcher = new DelegatingDispatcher();
		this.adController = new AdController(this);
	}
	
	public static MainGame getInstance() {
		if (instance == null) {
			instance = new MainGame();
		}
		
		return instance;
	}
	
	/**
	 * Turns the save data into JSON, Base64-encodes it and reverses the characters before storing
	 * it under "gamedata"; getGameData() undoes these steps in reverse order. For example, Base64
	 * "YWI=" is stored as "=IWY".
	 */
	private void saveProgress() {
		String payload = getJson().toJson(getGameData());
		String data = new StringBuilder(Base64Coder.encodeString(payload)).reverse().toString();
		Preferences pref = getPreferences();
		pref.putString("gamedata", data);
		pref.flush();
		dirty = false;
	}
	
	/**
	 * Reads the decrypted level file once and reuses the same array after that. The key comes from
	 * getPath(), so the path provider must be set before the first call. A read error is swallowed
	 * and keeps whatever lines were read so far.
	 */
	private Array<String> loadLevelLines() {
		if (levelLines == null) {
			levelLines = new Array<String>();
			FileHandle file = new EncryptedFileHandle(getPath(), Gdx.files.internal("data/levels/Data.txt"));
			InputStream in = file.read();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			
			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					levelLines.add(line);
				}
			} catch (Exception e) {
			}
			
			try {
				reader.close();
			} catch (Exception e) {
			}
			
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		
		return levelLines;
	}
	
	/**
	 * The index is a zero-based line of the level file, and each line is parsed only once. An
	 * index past the last line makes lines.get throw.
	 */
	public LevelData getLevel(int index) {
		if (levelCache.containsKey(index)) return levelCache.get(index);
		
		Array<String> lines = loadLevelLines();
		LevelData data = getJson().fromJson(LevelData.class, lines.get(index));
		levelCache.put(index, data);
		
		return data;
	}
	
	/**
	 * 3725 gives 62 minutes and 5 seconds, then 1 hour and 2 minutes, so "01:02:05"; 75 gives
	 * "01:15" because hours appear only when there is at least one.
	 */
	public String formatTime(float sec) {
		int mins = (int)(sec / 60);
		int secs = (int)(sec % 60);
		int hrs = mins / 60;
		mins = mins % 60;
		if (hrs > 0) {
			return String.format("%02d:%02d:%02d", hrs, mins, secs);
		} else {
			return String.format("%02d:%02d", mins, secs);
		}
	}
	
	public void setPathProvider(PathProvider provider) {
		this.pathProvider = provider;
	}
	
	@Override
	public String getPath() {
		return pathProvider != null ? pathProvider.getPath() : null;
	}
	
	/**
	 * Logged only while the game runs; the push service can call this without it.
	 */
	public void logMessage(String message) {
		if (Gdx.app != null) {
			Gdx.app.log("MainGame", message);
		}
	}
	
	public void exitGame() {
		if (dirty) {
			saveProgress();			
		}
		Gdx.app.exit();
		instance = null;
	}
	
	/**
	 * Missing or unreadable saved data falls back to fresh data with the first level unlocked. The
	 * total time is summed again from the per-level times, which reads the level file to get the
	 * count. The dirty listener is added after that, so setting the total here does not mark the
	 * data dirty.
	 */
	public SaveData getGameData() {
		if (gameData == null) {
			String data = getPreferences().getString("gamedata", null);
			if (data != null) {
				try {
					gameData = getJson().fromJson(SaveData.class, Base64Coder.decodeString(new StringBuilder(data).reverse().toString()));
				} catch (Exception e) {
					gameData = new SaveData();
					gameData.setLevelLocked(0, false); // unlock the first level of fresh data
				}
			} else {
				gameData = new SaveData();
				gameData.setLevelLocked(0, false); // unlock the first level of fresh data
			}
			float totalTime = 0;
			
			for (int i = 0; i < getLevelCount(); i++) {
				totalTime += gameData.getTime(i);
			}
			gameData.setTotalTime(totalTime);
			gameData.addGlobalListener(dirtyListener);
		}
		
		return gameData;
	}

	@Override
	public void create() {
		assets = new AssetManager();
		// Each texture file is wrapped in an EncryptedFileHandle, so its data is decrypted as it
		// loads, using the same key as the level file.
		assets.setLoader(Texture.class, new TextureLoader(new InternalFileHandleResolver()) {
			@Override
			public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
				super.loadAsync(manager, fileName, new EncryptedFileHandle(getPath(), file), parameter);
			}
		});
		
		batch = new SpriteBatch();
		
		screenManager = new ScreenManager(this);
		// SoundManager reads the save data in its constructor, which also loads the level file, so
		// the path provider has to be set before create().
		sound = new SoundManager(this);
		
		// Keeps at least a 720 by 1280 world in view and extends one side to match the screen's
		// aspect ratio.
		viewport = new ExtendViewport(720, 1280);
		
		adController.loadConfig();
		
		screenManager.showScreenDefault(LoadingScreen.class);
	}
	
	/**
	 * Called by LoadingScreen once every asset is in. The loading screen leaves the back stack, so
	 * Back on the main menu exits.
	 */
	public void onAssetsLoaded() {
		screenManager.showScreen(MainMenuScreen.class, NavigationMode.ClearBackStack);
	}
	
	public Preferences getPreferences() {
		return Gdx.app.getPreferences("com.milavia.dontcrosstheline.pref");
	}
	
	@Override
	public void dispose() {
		super.dispose();
		
		screenManager.disposeAll();
		assets.dispose();
		
		if (dirty) {
			saveProgress();			
		}
	}
	
	public Json getJson() {
		if (json == null) {
			json = new Json();
		}
		
		return json;
	}
	
	/**
	 * Adds one to the play-time counter; through the listener this marks the data dirty.
	 */
	public void advanceLevel() {
		getGameData().setPlayTime(getGameData().getPlayTime() + 1);
	}
	
	public int getLevelCount() {
		return loadLevelLines().size;
	}
	
	public GameConfig createDefaultConfig() {
		GameConfig config = new GameConfig();
		config.level = 5;
		config.stage = 1;
		
		return config;
	}
	
	/**
	 * While the data is dirty, frame times add up, and a save happens once they reach 10 seconds.
	 */
	@Override
	public void render() {
		super.render();
		
		if (dirty) {
			autoSaveTimer += Gdx.graphics.getDeltaTime();
			if (autoSaveTimer >= 10) { // save every 10 secs
				saveProgress();
				autoSaveTimer = 0;
			}
		}
	}
	
}
