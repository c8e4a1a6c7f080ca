/*
 * Plays music and sound effects from the asset manager and does nothing while sound is off. The
 * on/off flag starts from the save data and then follows a listener on the sound key, which also
 * starts or stops the theme. Each asset is taken from the asset manager on its first play after
 * loading and kept in a map; before it is loaded, play calls do nothing.
 */
package com.milavia.dontcrosstheline;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.ObjectMap;
import com.milavia.game.data.ObservableModel.ChangeListener2;
import com.milavia.game.data.SaveData;

public class SoundManager {
	public static enum MusicTrack {
		Theme("data/sounds/music.mp3")
		;
		
		public final String path;
		
		private MusicTrack(String path) {
			this.path = path;
		}
	}
	
	public static enum SoundEffect {
		Button("data/sounds/sndClick.mp3"),
		Win("data/sounds/sndLevelComplete.mp3")
		;
		
		public final String path;
		
		private SoundEffect(String path) {
			this.path = path;
		}
	}

	private MainGame game;
	private ObjectMap<SoundEffect, Sound> sounds;
	private ObjectMap<MusicTrack, Music> music;
	private boolean enabled;

	public SoundManager(MainGame game) {
		this.game = game;
		this.sounds = new ObjectMap<SoundEffect, Sound>();
		this.music = new ObjectMap<MusicTrack, Music>();
		
		final SaveData data = game.getGameData();
		
		game.getGameData().addListener(SaveData.soundOnKey, new ChangeListener2<SaveData, Boolean>() {
			@Override
			public void onChange(SaveData model, String key, Boolean oldValue, Boolean newValue) {
				setMusicEnabled(newValue);
			}
		});
		
		this.enabled = data.isSoundOn();
	}

	/**
	 * Repeated writes of the same value are ignored, so the theme is not restarted when the
	 * setting is saved unchanged.
	 */
	private void setMusicEnabled(boolean value) {
		if (enabled == value) return;

		enabled = value;
		
		if (enabled) {
			playMusic(MusicTrack.Theme, true);
		} else {
			stopMusic(MusicTrack.Theme);
		}
	}
	
	public void stopMusic(MusicTrack track) {
		Music m = music.get(track, null);
		if (m != null) {
			m.stop();
		}
	}
	
	public void playMusic(MusicTrack track, boolean continuous) {
		if (!enabled) return;
		
		if (track == null) return;
		
		if (!music.containsKey(track) && game.assets.isLoaded(track.path, Music.class)) {
			Music m = game.assets.get(track.path, Music.class);
			music.put(track, m);
		}
		
		Music m = music.get(track, null);
		if (m != null) {
			m.setLooping(continuous);
			m.play();
		}
	}

	public void playSound(SoundEffect type) {
		playSound(type, false);
	}
	
	public void playSound(SoundEffect type, boolean continuous) {
		if (!enabled) return;
		
		if (type == null) return;
		
		if (!sounds.containsKey(type) && game.assets.isLoaded(type.path, Sound.class)) {
			Sound s = game.assets.get(type.path, Sound.class);
			sounds.put(type, s);
		}
		
		Sound s = sounds.get(type, null);
		if (s != null) {
			// Looping is set on the returned play id, so it affects only this playback.
			long sid = s.play();
			s.setLooping(sid, continuous);
		}
	}
}
