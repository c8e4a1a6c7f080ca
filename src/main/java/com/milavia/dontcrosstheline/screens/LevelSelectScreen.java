/*
 * Builds the level-select screen: a title, a paged grid with one button per level, a back button
 * and a clock showing total play time. layout() places everything and records where the title and
 * clock rest, and the entrance and exit animations tween to and from those points. Leaving the
 * screen goes through exitScreen, which ignores repeat requests and runs its callback after a
 * one-second delay. That callback either returns through the parent's onBack or opens LevelScreen
 * for the chosen level. Each LevelButton reads its level's lock, time and skip state from the save
 * data, and re-reads it when save-data listeners report a change for its index.
 */
package com.milavia.dontcrosstheline.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.milavia.game.data.ObservableModel;
import com.milavia.game.data.SaveData;
import com.milavia.dontcrosstheline.ButtonClickListener;
import com.milavia.dontcrosstheline.ads.DoneCallback;
import com.milavia.dontcrosstheline.b.LevelData;
import com.milavia.dontcrosstheline.d.ObservableArray;
import com.milavia.dontcrosstheline.d.PagedGrid;

public class LevelSelectScreen extends BaseScreen
{
	/**
	 * Set while an exit animation runs, so a second click on back or on a level during that second
	 * is ignored; the delayed root action clears it just before the callback runs.
	 */
	private boolean		transitioning	= false;

	private Label		titleLabel;

	private PagedGrid< Integer,
						LevelButton >				levelGrid;

	/**
	 * Resting positions recorded by layout(); the entrance and exit animations move the title and
	 * clock between these points and the screen edges.
	 */
	float titleStartX;

	float titleStartY;

	float clockStartX;

	float clockStartY;

	private Image		backButton;

	private TextButton	clockButton;

	public LevelSelectScreen()
	{
		super();

		// Same skin path that LoadingScreen queues; get() needs it to be loaded already when this
		// screen is constructed.
		final Skin skin = game.assets.get( "data/graphics/pack.json", Skin.class );

		titleLabel = new Label( "Level Select", skin, "title" );
		addActor( titleLabel );

		// one entry per level
		final ObservableArray< Integer >		data	= new ObservableArray<>();
		// Grid items are just level indices 0 to count-1, e.g. a count of 12 gives 0..11, and
		// createActor below turns each index into a LevelButton.
		final int								count	= game.getLevelCount();
		for ( int i = 0; i < count; i++ )
		{
			data.add( i );
		}

		levelGrid = new PagedGrid< Integer,
									LevelButton >( 4, data,
													null, null, false )
		{

			@Override
			protected LevelButton createActor( final Integer item )
			{
				return new LevelButton( skin, item );
			}

		};
		addActor( levelGrid );
		levelGrid.setFillWidth( false );
		levelGrid.setAlign( Align.center );
		levelGrid.setRowSpacing( 20 );

		backButton = new Image( skin.getDrawable( "btn_back1" ) );
		addActor( backButton );
		backButton.setOrigin( Align.center );

		backButton.addListener( new ButtonClickListener()
		{
			@Override
			public void clicked( final InputEvent event, final float x,
					final float y )
			{
				super.clicked( event, x, y );

				// The click goes through the ad controller first; onBack, and with it the exit
				// animation, runs only once proceed calls onComplete.
				game.adController.proceed(
						new DoneCallback()
						{

							@Override
							public void onComplete()
							{

								onBack();
							}

						} );

			}

		} );

		clockButton = new TextButton( game.formatTime( game.getGameData()
				.getTotalTime() ), skin, "clock" );
		addActor( clockButton );

		// layout() must run here because it fills titleStartX and the other start fields that
		// playEntranceAnimation reads in show().
		layout();

		levelGrid.relayout();

		// Keeps the clock text in step with the saved total time; a new text can change the
		// button's width, so it is re-aligned with the same centring and bottom offset that
		// layout() uses.
		game.getGameData().addListener( SaveData.totalTimeKey,
				new ObservableModel.ChangeListener2< SaveData, Float >()
				{

					@Override
					public void onChange( final SaveData model, final String key,
							final Float oldValue, final Float newValue )
					{
						clockButton.setText(
								game.formatTime( newValue.floatValue() ) );
						align( clockButton ).centerHorizontal().bottomOffset(
								150 )
								.applyAndRelease();

					}
				} );

	}

	private void exitScreen( final Runnable callback )
	{

		if ( transitioning )
			return;
		transitioning = true;

		// Staggered shrink: button i starts after i * 0.03 s, e.g. the tenth button (i = 9) starts
		// at 0.27 s and is gone by 0.77 s, within the one-second delay before the callback.
		for ( int i = 0; i < levelGrid.size(); i++ )
		{
			final Actor btn = levelGrid.getItemActor( i );

			btn.clearActions();
			btn.addAction( Actions.delay(
					i * 0.03f, Actions.scaleTo( 0, 0, 0.5f ) ) );
		}

		backButton.clearActions();
		backButton.addAction( Actions.scaleTo( 0, 0, 0.5f ) );

		titleLabel.clearActions();
		// Title slides up to the top edge and the clock slides off to the right, the reverse of
		// the entrance.
		titleLabel.addAction( Actions
				.moveTo( titleStartX, getHeight(), 0.5f ) );

		clockButton.clearActions();
		clockButton.addAction(
				Actions.moveTo( getWidth(), clockStartY, 0.5f ) );

		// The callback hangs on the root rather than on an animated actor, so the clearActions
		// calls on those actors cannot cancel it; act returns true so the action ends after
		// running once.
		getRoot().addAction( Actions.delay(
				1, new Action()
				{

					@Override
					public boolean act( final float delta )
					{

						transitioning = false;
						if ( callback != null )
						{
							callback.run();
						}
						return true;
					}
				} ) );
	}

	// Plays the entrance animation.
	private void playEntranceAnimation()
	{

		// Every element is reset to its hidden start state first (scale 0, title at the top edge,
		// clock at the right edge), so the entrance looks the same each time show() runs; buttons
		// stagger by 0.03 s, while back, title and clock wait 0.5 s.
		for ( int i = 0; i < levelGrid.size(); i++ )
		{
			final Actor btn = levelGrid.getItemActor( i );

			btn.clearActions();
			btn.setScale( 0 );
			btn.addAction( Actions.delay(
					i * 0.03f,
					Actions.scaleTo( 1, 1, 0.5f ) ) );
		}

		backButton.clearActions();
		backButton.setScale( 0 );
		backButton.addAction( Actions.delay(
				0.5f, Actions.scaleTo( 1, 1, 0.5f ) ) );

		titleLabel.clearActions();
		titleLabel.setY( getHeight() );
		titleLabel.addAction(
				Actions.delay( 0.5f,
						Actions.moveTo( titleStartX, titleStartY, 0.5f ) ) );

		clockButton.clearActions();
		clockButton.setX( getWidth() );
		clockButton.addAction(
				Actions.delay( 0.5f,
						Actions.moveTo( clockStartX, clockStartY, 0.5f ) ) );
	}

	@Override
	protected void layout()
	{
		super.layout();

		align( titleLabel ).topOffset(
				-20 ).centerHorizontal()
				.applyAndRelease();
		align( backButton ).leftOffset(
				20 ).bottomOffset(
				150 )
				.applyAndRelease();
		align( clockButton ).centerHorizontal().bottomOffset(
				150 ).applyAndRelease();

		// Must come after the title and back button are aligned, since the grid spans the space
		// between them, inset 30 on each side.
		align( levelGrid ).leftOffset(
				30 ).rightOffset(
						-30 ).above(
								backButton, 30 ).below( titleLabel, -30 )
				.applyAndRelease();

		// Read after alignment so they hold the final resting positions that the animations return
		// to.
		titleStartX = titleLabel.getX();
		titleStartY = titleLabel.getY();

		clockStartX = clockButton.getX();
		clockStartY = clockButton.getY();
	}

	@Override
	protected void onBack()
	{
		// Defers the parent's onBack until the exit animation and its one-second delay have
		// finished.
		exitScreen( new Runnable()
		{

			@Override
			public void run()
			{

				LevelSelectScreen.super.onBack();

			}
		} );
	}

	@Override
	public void show()
	{
		super.show();

		playEntranceAnimation();

		game.adController.setEnabled( true );

	}

	/**
	 * Inner class so it can reach game and exitScreen; shows a tinted circle, the level number or
	 * a lock, and a small time or "Skipped" label.
	 */
	public class LevelButton extends Group
	{

		private Image	circleImage;

		private Label	numberLabel;

		private Image	lockImage;

		private Label	timeLabel;

		/**
		 * Zero-based; the number label shows levelIndex + 1, so index 0 reads "1".
		 */
		private int		levelIndex;

		public LevelButton( final Skin skin, final int levelIndex )
		{
			this.levelIndex = levelIndex;

			final SaveData data = game.getGameData();

			final boolean locked = data.isLevelLocked( levelIndex );
			final float time = data.getTime( levelIndex );
			final boolean skipped = data.isSkipped( levelIndex );

			// Circle image
			circleImage = new Image( skin.getDrawable( "level_circle" ) );

			// Locked is checked first and shows grey; an unlocked level with time 0 is orange if
			// skipped, else white; any other time gives green.
			if ( locked )
				circleImage.setColor( Color.valueOf( "999999" ) );
			else if ( time == 0 )
				if ( skipped )
					circleImage.setColor( Color.ORANGE );
				else
					circleImage.setColor( Color.WHITE );
			else
				circleImage.setColor( Color.valueOf( "b4da8a" ) );

			addActor( circleImage );

			// The group takes the circle's size so that the centred scale origin and the centring
			// of the children below use the circle's bounds; setSize therefore has to come before
			// setOrigin and the setPosition calls.
			setSize( circleImage.getWidth(),
					circleImage.getHeight() );

			setOrigin( Align.center );

			// Number
			numberLabel = new Label( String.valueOf( levelIndex + 1 ),
					skin, "level" );
			addActor( numberLabel );

			numberLabel.setPosition( ( getWidth() - numberLabel.getWidth() ) / 2,
					( getHeight() - numberLabel.getHeight() ) / 2 );

			numberLabel.setVisible( !locked );

			// Lock
			lockImage = new Image( skin.getDrawable( "lock" ) );
			addActor( lockImage );

			lockImage.setPosition( ( getWidth() - lockImage.getWidth() ) / 2,
					( getHeight() - lockImage.getHeight() ) / 2 );

			lockImage.setVisible( locked );

			// Time

			timeLabel = new Label(
					locked ? "00:00"
							: skipped ? "Skipped" : game.formatTime( time ),
					skin,
					"level_small" );

			timeLabel.setPosition(
					( getWidth() - timeLabel.getWidth() ) / 2, 10 );

			// Shown only when unlocked and either a time above 0 is stored or the level was
			// skipped with time 0; an unlocked, unplayed level shows no time.
			timeLabel
					.setVisible( !locked && ( time > 0 || time == 0 && skipped ) );

			addActor( timeLabel );

			// All three listeners call refresh only when the event's oldValue equals this button's
			// index, so changes to other levels are ignored.
			data.addListener( SaveData.levelLockDataKey,
					new ObservableModel.ChangeListener2< SaveData, Integer >()
					{

						@Override
						public void onChange( final SaveData model, final String key,
								final Integer oldValue,
								final Integer newValue )
						{
							if ( oldValue == LevelButton.this.levelIndex )
								refresh();

						}
					} );

			data.addListener( SaveData.timeKey,
					new ObservableModel.ChangeListener2< SaveData, Integer >()
					{

						@Override
						public void onChange( final SaveData model, final String key,
								final Integer oldValue,
								final Integer newValue )
						{
							if ( oldValue == LevelButton.this.levelIndex )
								refresh();

						}
					} );

			data.addListener( SaveData.skipDataKey,
					new ObservableModel.ChangeListener2< SaveData, Integer >()
					{

						@Override
						public void onChange( final SaveData model, final String key,
								final Integer oldValue,
								final Integer newValue )
						{
							if ( oldValue == LevelButton.this.levelIndex )
								refresh();

						}
					} );

			addListener( new ButtonClickListener()
			{
				@Override
				public void clicked( final InputEvent event, final float x,
						final float y )
				{
					super.clicked( event, x, y );

					// Lock state is read again at click time instead of reusing the constructor's
					// value, so a level unlocked after this button was built can be opened.
					final boolean locked = game.getGameData()
							.isLevelLocked( LevelButton.this.levelIndex );
					if ( locked )
						return;

					exitScreen( new Runnable()
					{

						@Override
						public void run()
						{

							// Level data is fetched only after the exit animation finishes, then
							// passed with the index to the LevelScreen that showScreenDefault
							// returns.
							final LevelData levelData = game
									.getLevel( LevelButton.this.levelIndex );

							game.screenManager.showScreenDefault( LevelScreen.class ).loadLevel( LevelButton.this.levelIndex,
									levelData );

						}
					} );

				}

			} );
		}

		/**
		 * Applies the same colour and visibility rules as the constructor, so the button follows
		 * the save data without being rebuilt.
		 */
		private void refresh()
		{
			final SaveData data = game.getGameData();

			final boolean locked = data.isLevelLocked( levelIndex );
			final float time = data.getTime( levelIndex );
			final boolean skipped = data.isSkipped( levelIndex );

			if ( locked )
				circleImage.setColor( Color.valueOf( "999999" ) );
			else if ( time == 0 )
				if ( skipped )
					circleImage.setColor( Color.ORANGE );
				else
					circleImage.setColor( Color.WHITE );
			else
				circleImage.setColor( Color.valueOf( "b4da8a" ) );

			numberLabel.setVisible( !locked );

			lockImage.setVisible( locked );

			timeLabel.setText(
					locked ? "00:00"
							: skipped ? "Skipped" : game.formatTime( time ) );
			// pack() resizes the label to its new text before centring; without it the width from
			// the old text (e.g. "Skipped" versus a time) would throw the centring off.
			timeLabel.pack();
			// center label
			timeLabel.setPosition(
					( getWidth() - timeLabel.getWidth() ) / 2, 10 );

			timeLabel.setVisible(
					!locked && ( time > 0 || time == 0 && skipped ) );

		}
	}

}
