/*
 * Plays the button sound through the game's sound manager after the usual click handling, for any
 * actor this listener is attached to.
 */
package com.milavia.dontcrosstheline;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ButtonClickListener extends ClickListener {
	
	private MainGame game = MainGame.getInstance();
	
	@Override
	public void clicked(InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		
		game.sound.playSound(SoundManager.SoundEffect.Button);
	}
}
