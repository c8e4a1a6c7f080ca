/*
 * Shows the title as four word images, a pulsing play button and a sound toggle. layout() stacks
 * the words and records where each one rests; the entrance slides words in from alternating sides
 * and pops the buttons in, while the exit sends them back out. The play button runs the exit
 * animation and, after a one-second root delay, shows LevelSelectScreen, with a transitioning flag
 * blocking repeat clicks meanwhile. The sound button only writes to the save data, and a listener
 * on the sound key swaps its icon.
 */
package com.milavia.dontcrosstheline.screens;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.milavia.game.data.ObservableModel;
import com.milavia.game.data.SaveData;
import com.milavia.dontcrosstheline.ButtonClickListener;
import com.milavia.dontcrosstheline.SoundManager;

public class MainMenuScreen extends BaseScreen
{
	private Image			playButton;

	private Image			soundButton;

	private float			playX;
	private float			playY;

	private float			soundX;

	private float			soundY;

	/**
	 * Resting positions from layout(); each word moves between this point and a spot just past the
	 * left or right screen edge.
	 */
	private float			dontStartX;

	private float			dontStartY;

	private float			crossStartX;

	private float			crossStartY;

	private float			theStartX;

	private float			theStartY;

	private float			lineStartX;

	private float			lineStartY;

	/**
	 * Set on the first play click and cleared by the delayed action after level select is shown,
	 * so clicks within that second return early.
	 */
	private boolean			transitioning	= false;

	private Image			dontImage;
	private Image			crossImage;
	private Image			theImage;
	private Image			lineImage;

	public MainMenuScreen()
	{
		super();

		final Skin skin = game.assets.get( "data/graphics/pack.json", Skin.class );

		playButton = new Image( skin.getDrawable( "btn_play1" ) );
		// The first icon comes from the saved flag; later changes arrive through the soundOnKey
		// listener below.
		soundButton = new Image( skin.getDrawable( game.getGameData().isSoundOn() ? "btn_sound1" : "btn_sound2" ) );
		dontImage = new Image( skin.getDrawable(
				"dont" ) );
		crossImage = new Image( skin.getDrawable(
				"cross" ) );
		theImage = new Image( skin.getDrawable(
				"the" ) );
		lineImage = new Image( skin.getDrawable(
				"line" ) );

		addActor( dontImage );
		addActor( crossImage );
		addActor( theImage );
		addActor( lineImage );

		addActor( playButton );
		addActor( soundButton );

		playButton.addListener( new ButtonClickListener()
		{
			@Override
			public void clicked( final InputEvent event, final float x,
					final float y )
			{
				if ( transitioning )
					return;

				transitioning = true;

				super.clicked( event, x, y );

				// Clearing the root first drops any pending root action before the delayed screen
				// change is scheduled.
				getRoot().clearActions();
				// The one-second delay equals the length of the exit tweens, so level select
				// appears once the words and buttons are off screen or faded out.
				getRoot().addAction(
						Actions.delay( 1,
								Actions.run( new Runnable()
								{
									@Override
									public void run()
									{
										// Pushed on the back stack, so Back returns to the menu.
										game.screenManager.showScreenDefault( LevelSelectScreen.class );

										transitioning = false;
									}
								} ) ) );
				playExitAnimation();
			}

		} );

		soundButton.addListener( new ButtonClickListener()
		{
			@Override
			public void clicked( final InputEvent event, final float x,
					final float y )
			{
				super.clicked( event, x, y );

				// Only flips the stored flag; the icon follows through the listener, which also
				// covers any other code that changes the flag.
				game.getGameData().setSoundOn( !game.getGameData().isSoundOn() );

			}

		} );

		playButton.setOrigin( Align.center );
		soundButton.setOrigin( Align.center );

		game.getGameData().addListener( SaveData.soundOnKey,
				new ObservableModel.ChangeListener2< SaveData, Boolean >()
				{

					@Override
					public void onChange( final SaveData model, final String key,
							final Boolean oldValue, final Boolean newValue )
					{
						soundButton.setDrawable( skin.getDrawable( newValue ? "btn_sound1" : "btn_sound2" ) );

					}
				} );

		layout();

	}

	// Plays the entrance animation.
	private void playEntranceAnimation()
	{

		final Interpolation interpolation = Interpolation.fade;

		dontImage.clearActions();
		// "dont" and "the" start just off the left edge (x = -width) and "cross" and "line" at the
		// right edge, so the words come in from alternating sides over 1 s.
		dontImage.setPosition( -dontImage.getWidth(), dontStartY );
		dontImage.addAction(
				Actions.moveTo( dontStartX,
						dontStartY,
						1.f, interpolation ) );

		crossImage.clearActions();
		crossImage.setPosition( getWidth(), crossStartY );
		crossImage.addAction(
				Actions.moveTo( crossStartX,
						crossStartY,
						1.f, interpolation ) );

		theImage.clearActions();
		theImage.setPosition( -theImage.getWidth(), theStartY );
		theImage.addAction(
				Actions.moveTo( theStartX,
						theStartY,
						1.f, interpolation ) );

		lineImage.clearActions();
		lineImage.setPosition( getWidth(), lineStartY );
		lineImage.addAction(
				Actions.moveTo( lineStartX,
						lineStartY,
						1.f, interpolation ) );

		soundButton.clearActions();
		// Both buttons start invisible at scale 0, then after 0.5 s fade in and grow together over
		// 0.5 s.
		soundButton.setScale( 0 );
		soundButton.getColor().a = 0;
		soundButton.addAction( Actions.delay( 0.5f,
				Actions.parallel(
						Actions.alpha( 1, 0.5f ),
						Actions.scaleTo( 1, 1, 0.5f, Interpolation.circleOut ) ) ) );

		playButton.clearActions();
		playButton.setScale( 0 );
		playButton.getColor().a = 0;
		// After appearing, play pulses forever between scale 1.1 and 1, taking 0.8 s each way (1.6
		// s per cycle), until a later clearActions stops it.
		playButton.addAction(

				Actions.delay( 0.5f,
						Actions.sequence(
								Actions
										.parallel(
												Actions.alpha( 1,
														0.5f ),
												Actions
														.scaleTo(
																1,
																1,
																0.5f,
																Interpolation.circleOut ) ),
								Actions
										.forever( Actions
												.sequence(
														Actions
																.scaleTo( 1.1f,
																		1.1f,
																		0.8f ),
														Actions
																.scaleTo( 1,
																		1,
																		0.8f ) ) ) ) ) );
	}

	private void playExitAnimation()
	{

		final Interpolation interpolation = Interpolation.fade;

		dontImage.clearActions();
		dontImage.addAction(
				Actions.moveTo( -dontImage.getWidth(), dontStartY,
						1.f, interpolation ) );
		crossImage.clearActions();
		crossImage.addAction(
				Actions.moveTo( getWidth(), crossStartY,
						1.f, interpolation ) );
		theImage.clearActions();
		theImage.addAction(
				Actions.moveTo( -theImage.getWidth(), theStartY,
						1.f, interpolation ) );
		lineImage.clearActions();
		lineImage.addAction(
				Actions.moveTo( getWidth(), lineStartY,
						1.f, interpolation ) );

		soundButton.clearActions();

		soundButton.addAction(
				Actions.parallel(
						Actions.alpha( 0, 1 ),
						Actions.scaleTo( 0, 0, 1, Interpolation.circleOut ) ) );

		playButton.clearActions();
		playButton.addAction(
				Actions.parallel(
						Actions.alpha( 0, 1 ),
						Actions.scaleTo( 0, 0, 1, Interpolation.circleOut ) ) );

	}

	@Override
	protected void layout()
	{
		super.layout();

		align( soundButton ).rightOffset(
				-30 ).topOffset(
						-30 )
				.applyAndRelease();

		// Words are stacked top-down, each placed below the one before, so "dont" must be aligned
		// first and the play button last.
		align( dontImage ).topOffset(
				-80 ).centerHorizontal()
				.applyAndRelease();

		align( crossImage )
				.below( dontImage, -15 ).centerHorizontal()
				.applyAndRelease();

		align( theImage )
				.below( crossImage, -15 ).centerHorizontal()
				.applyAndRelease();

		align( lineImage )
				.below( theImage, -15 ).centerHorizontal()
				.applyAndRelease();

		align( playButton )
				.below( lineImage, -40 ).centerHorizontal()
				.applyAndRelease();

		// Read after alignment so the stored values are the final resting positions used by both
		// animations.
		playX = playButton.getX();
		playY = playButton.getY();

		soundX = soundButton.getX();
		soundY = soundButton.getY();

		dontStartX = dontImage.getX();
		dontStartY = dontImage.getY();

		crossStartX = crossImage.getX();
		crossStartY = crossImage.getY();

		theStartX = theImage.getX();
		theStartY = theImage.getY();

		lineStartX = lineImage.getX();
		lineStartY = lineImage.getY();

	}

	@Override
	public void show()
	{
		super.show();

		game.sound.playMusic( SoundManager.MusicTrack.Theme, true );

		playEntranceAnimation();
	}
}
