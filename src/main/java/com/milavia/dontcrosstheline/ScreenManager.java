/*
 * Creates one instance per screen class on demand and keeps a back stack of the screens shown.
 * showScreen() switches the game's screen, adjusts the stack by navigation mode and pushes the new
 * screen. goBack() pops back to the previous screen, or exits the game when nothing lies below.
 * Screens stay in the map until removeScreen() or disposeAll(), whether or not they are on the
 * stack.
 */
package com.milavia.dontcrosstheline;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.milavia.dontcrosstheline.screens.BaseScreen;

public class ScreenManager {
	public static enum NavigationMode {
		ClearTop,
		ClearBackStack,
		Default,
	}

	private ObjectMap<Class<? extends BaseScreen>, BaseScreen> screensByClass = new ObjectMap<Class<? extends BaseScreen>, BaseScreen>();
	private Array<BaseScreen> screenStack = new Array<BaseScreen>();

	private MainGame game;

	public ScreenManager(MainGame game) {
		this.game = game;
	}

	/**
	 * Screens are cached per class, so the same instance can be pushed more than once; earlier
	 * entries that are the top instance are taken out here.
	 */
	private void removeDuplicatesOfTop() {
		if (this.screenStack.size >= 2) {
			// All previous screens that duplicate the top one are removed
			BaseScreen top = this.screenStack.get(this.screenStack.size - 1);
			for (int i = 0, count = this.screenStack.size - 1; i < count; ++i) {
				if (this.screenStack.get(i) == top){
					this.screenStack.removeIndex(i);
					--count;
				}
			}
		}
	}

	/**
	 * The screen class needs a public no-argument constructor; if creating it fails, the error is
	 * printed and null is returned.
	 */
	public <T extends BaseScreen> T getScreen(Class<T> screenClass) {
		if (game == null)
			return null;

		try {
			if (!screensByClass.containsKey(screenClass)) {
				T screen = screenClass.newInstance();
				screensByClass.put(screenClass, screen);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return (T)screensByClass.get(screenClass);
	}

	public <T extends BaseScreen> T showScreen(Class<T> screenClass, NavigationMode backStackMode) {
		T desiredScreen = getScreen(screenClass);

		game.setScreen(desiredScreen);

		// ClearBackStack empties the stack, ClearTop trims it from the screen's first existing
		// entry upward, and Default leaves it alone; the screen is then pushed on top.
		switch (backStackMode) {
		case ClearBackStack:
			this.screenStack.clear();
			break;

		case ClearTop:
			int i = 0;
			while (i < this.screenStack.size && this.screenStack.get(i) != desiredScreen)
				++i;

			if (i < this.screenStack.size)
				this.screenStack.removeRange(i, this.screenStack.size - 1);

			break;
		}

		this.screenStack.add(desiredScreen);
		this.removeDuplicatesOfTop();

		return desiredScreen;
	}

	public void goBack() {
		if (screenStack.size <= 1) {
			game.exitGame();
		} else {
			screenStack.pop();
			game.setScreen(screenStack.peek());
		}
	}

	public <T extends BaseScreen> T showScreenDefault(Class<T> screenClass) {
		return showScreen(screenClass, NavigationMode.Default);
	}

	/**
	 * Disposes every created screen, including ones not on the stack. Each screen's dispose
	 * releases it from the map, so the loop walks a copy.
	 */
	public void disposeAll() {
		for (BaseScreen screen : screensByClass.values().toArray()) {
			screen.dispose();
		}
		screensByClass.clear();
	}

	public <T extends BaseScreen> T removeScreen(Class<T> screenClass) {
		if (!screensByClass.containsKey(screenClass))
			return null;

		T removedScreen = (T)screensByClass.remove(screenClass);
		this.screenStack.removeValue(removedScreen, true);

		return removedScreen;
	}
}
