/*
 * Queues the UI skin and every sound effect and music track declared in SoundManager in show();
 * each act() then advances the asset manager, and once loading is done it notifies the game,
 * disposes this screen and requests the main menu screen.
 */
package com.milavia.dontcrosstheline.screens;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.milavia.dontcrosstheline.SoundManager;

public class LoadingScreen extends BaseScreen
{

	@Override
	public void act( final float delta )
	{
		super.act( delta );

		if ( game.assets.update() )
		{
			game.onAssetsLoaded();

			dispose();
			getScreen( MainMenuScreen.class );
		}
	}

	@Override
	public void dispose()
	{
		super.dispose();

	}

	@Override
	public void show()
	{
		super.show();

		game.assets.load( "data/graphics/pack.json", Skin.class );

		for ( final SoundManager.SoundEffect e : SoundManager.SoundEffect.values() )
		{
			game.assets.load( e.path,
					Sound.class );
		}
		for ( final SoundManager.MusicTrack e : SoundManager.MusicTrack.values() )
		{
			game.assets.load( e.path,
					Music.class );
		}
	}
}
