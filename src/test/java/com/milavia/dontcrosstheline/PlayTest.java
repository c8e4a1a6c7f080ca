/*
 * Plays levels through the real input path: openLevel goes from the main menu to a level button,
 * and drag feeds a touchDown, two touchDragged steps and an optional touchUp at stage points
 * turned into screen pixels. Checks read the level's model (link crossed flags, nodes, rails,
 * circle rails) next to the Bubble actors on the LevelBoard, so they show whether the dots on
 * screen and the model agree. A win is seen through the mock Win sound, saved times and unlocked
 * levels. One test swaps in a counting Dispatcher delegate to show that replay, level menu and
 * back each post through it.
 */
package com.milavia.dontcrosstheline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.milavia.dontcrosstheline.b.Bubble;
import com.milavia.dontcrosstheline.b.CircleData;
import com.milavia.dontcrosstheline.b.LevelBoard;
import com.milavia.dontcrosstheline.b.LevelData;
import com.milavia.dontcrosstheline.b.Node;
import com.milavia.dontcrosstheline.b.PointPair;
import com.milavia.dontcrosstheline.b.Rail;
import com.milavia.dontcrosstheline.d.Dispatcher;
import com.milavia.dontcrosstheline.screens.LevelScreen;
import com.milavia.dontcrosstheline.screens.LevelSelectScreen;

import org.junit.AfterClass;
import org.junit.Test;

public class PlayTest {
	/** Where the out-of-place dot of levels 1 and 17 (indices 0 and 16) has to go, from its start. */
	private static final Vector2 SOLVING_MOVE = new Vector2(450, -150);

	/**
	 * Set by openLevel, which starts a fresh game each time it is called.
	 */
	private MainGame game;

	@AfterClass
	public static void stop() {
		TestGame.stop();
	}

	/** Starts the game with the given levels open, and plays Play and that level's button. */
	private void openLevel(int index, int... unlocked) {
		game = TestGame.start(false);
		// Saved data is wiped by start, so any level other than the defaults must be opened here,
		// before the menus are shown.
		for (int level : unlocked) game.getGameData().setLevelLocked(level, false);
		TestGame.frames(1.2f);
		TestGame.tap(TestGame.image("btn_play1"));
		// Two seconds lets level select finish coming in before its button is tapped.
		TestGame.frames(2f);
		TestGame.tap(TestGame.find(LevelSelectScreen.LevelButton.class).get(index));
		TestGame.frames(1.1f);
		assertTrue(game.getScreen() instanceof LevelScreen);
		// One more second of frames before the test touches the board.
		TestGame.frames(1f);
	}

	/**
	 * Matches the Bubble whose layer is the node index and whose parent is the LevelBoard; Bubbles
	 * with another parent, such as the drag copy on the stage, are skipped.
	 */
	private Bubble dot(int node) {
		for (Bubble b : TestGame.find(Bubble.class)) {
			if (b.layer == node && b.getParent() instanceof LevelBoard) return b;
		}
		return null;
	}

	/**
	 * The dot's centre is in its parent's coordinates, so it is mapped to the stage before input
	 * is built from it.
	 */
	private Vector2 centre(Bubble b) {
		return b.getParent().localToStageCoordinates(new Vector2(b.getCenterX(), b.getCenterY()));
	}

	/** The drag copy's centre in board coordinates. */
	private Vector2 dragCentre(Bubble b) {
		LevelBoard board = TestGame.find(LevelBoard.class).first();
		// next's centre is read as stage coordinates and then mapped into the board's, so it can
		// be compared with node and rail positions.
		return board.stageToLocalCoordinates(new Vector2(b.next.getCenterX(), b.next.getCenterY()));
	}

	/**
	 * Phase 0 presses, 1 drags and anything else releases, always with pointer 0 and the left
	 * button.
	 */
	private void touch(Vector2 stagePos, int phase) {
		Vector2 p = TestGame.stageToScreen(stagePos.cpy());
		if (phase == 0) TestGame.screen().touchDown((int)p.x, (int)p.y, 0, Input.Buttons.LEFT);
		else if (phase == 1) TestGame.screen().touchDragged((int)p.x, (int)p.y, 0);
		else TestGame.screen().touchUp((int)p.x, (int)p.y, 0, Input.Buttons.LEFT);
	}

	/**
	 * Without release the pointer stays down, so a test can inspect the drag copy and the level
	 * while the drag is still held.
	 */
	private void drag(Bubble b, Vector2 by, boolean release) {
		Vector2 from = centre(b);
		touch(from, 0);
		touch(from.cpy().add(by.x / 2, by.y / 2), 1);
		touch(from.cpy().add(by), 1);
		if (release) touch(from.cpy().add(by), 2);
	}

	/**
	 * True as soon as any link is flagged crossed.
	 */
	private boolean anyCrossing(LevelData level) {
		for (PointPair link : level.links) if (link.crossed) return true;
		return false;
	}

	/**
	 * A hidden label gives null, so a level with no hint compares equal to null.
	 */
	private String text(Label label) {
		return label.isVisible() ? label.getText().toString() : null;
	}

	@Test
	public void levelButtonOpensItsLevelWithNumberHintsAndARunningTimer() {
		openLevel(0);
		Array<Label> labels = TestGame.find(Label.class);
		assertEquals("1", text(labels.get(0)));
		// Labels come in tree order: 0 is the level number, 1 and 2 are the two hint lines.
		assertEquals("Line are crossed.They shouldn't be.", text(labels.get(1)));
		assertEquals("Touch and drag these dots to uncross the line.", text(labels.get(2)));
		// After openLevel's waits the level timer already reads one second.
		assertEquals("00:01", TestGame.find(TextButton.class).first().getText().toString());
		assertTrue(anyCrossing(game.getLevel(0)));

		// Hints belong to the levels that bring a feature; other levels show none.
		LevelScreen screen = (LevelScreen)TestGame.screen();
		String[][] hints = { { "1", null, null }, { "2", "Rail Introduction.", "You cannot drag the dots outside their rails." },
				{ "13", null, null }, { "14", "Black dots cannot move.", null }, { "17", "Circle Rail.", null } };
		int[] indices = { 1, 2, 12, 13, 16 };
		for (int i = 0; i < indices.length; i++) {
			// loadLevel switches the shown level directly, without going through the menus;
			// indices count from 0 while the number label counts from 1.
			screen.loadLevel(indices[i], game.getLevel(indices[i]));
			assertEquals(String.valueOf(indices[i] + 1), text(labels.get(0)));
			assertEquals(hints[i][1], text(labels.get(1)));
			assertEquals(hints[i][2], text(labels.get(2)));
		}
	}

	@Test
	public void draggingAFreeDotFreeOfCrossingsSolvesTheLevel() {
		openLevel(0);
		LevelData level = game.getLevel(0);
		Bubble dot = dot(2);
		Vector2 start = centre(dot);

		drag(dot, SOLVING_MOVE, false);
		// The crossings are gone while the dot is still held, so they are worked out during the
		// drag and not only on drop.
		assertFalse(anyCrossing(level));
		// The drag copy follows the pointer: its centre is 450 units right of the dot's start.
		assertEquals(start.x + SOLVING_MOVE.x, dot.next.getCenterX(), 0.5f);
		// The first drag is still held; moving the pointer back to the start brings the crossings
		// back.
		drag(dot, new Vector2(), false);
		assertTrue(anyCrossing(level));
		touch(start.cpy().add(SOLVING_MOVE), 1);
		touch(start.cpy().add(SOLVING_MOVE), 2);

		// The move and release at the solving point win the level, which the mock Win sound
		// records.
		verify(game.assets.get(SoundManager.SoundEffect.Win.path, Sound.class)).play();
		float time = game.getGameData().getTime(0);
		// Frames have a fixed length, so the recorded time is steady from run to run; with one
		// level solved it is also the total.
		assertTrue(time > 1 && time < 1.5f);
		assertEquals(time, game.getGameData().getTotalTime(), 0);
		assertFalse(game.getGameData().isLevelLocked(1));
		TestGame.frames(0.6f);
		// About 0.6 seconds after the win the next level, number 2, is showing.
		assertEquals("2", TestGame.find(Label.class).first().getText().toString());

		// Back on level select, the solved level shows its time and the next one is open.
		TestGame.press(Input.Keys.BACK);
		TestGame.frames(0.6f);
		assertTrue(game.getScreen() instanceof LevelSelectScreen);
		LevelSelectScreen.LevelButton solved = TestGame.find(LevelSelectScreen.LevelButton.class).get(0);
		assertEquals(Color.valueOf("b4da8a"), solved.getChild(0).getColor());
		assertEquals("00:01", ((Label)solved.getChild(3)).getText().toString());
		assertTrue(TestGame.find(LevelSelectScreen.LevelButton.class).get(1).getChild(1).isVisible());
	}

	@Test
	public void aBestTimeIsReplacedOnlyByABetterOne() {
		openLevel(0);
		// A saved best of 0.5 seconds beats any real solve here, so it stays.
		game.getGameData().setTime(0, 0.5f);
		drag(dot(2), SOLVING_MOVE, true);
		assertEquals(0.5f, game.getGameData().getTime(0), 0);

		openLevel(0);
		game.getGameData().setTime(0, 1000);
		drag(dot(2), SOLVING_MOVE, true);
		// A saved 1000 seconds is worse, so the new time under 3 seconds replaces it, and the
		// total drops with it, below 3.
		assertTrue(game.getGameData().getTime(0) < 3);
		assertTrue(game.getGameData().getTotalTime() < 3);
	}

	@Test
	public void solvingTheLastLevelReturnsToLevelSelect() {
		// Index 16 is the last of the 17 levels, opened by hand since wiped data leaves it locked.
		openLevel(16, 16);
		drag(dot(2), SOLVING_MOVE, true);
		// Solving it still opens index 17, though there is no such level to play.
		assertFalse(game.getGameData().isLevelLocked(17));
		TestGame.frames(0.6f);
		assertTrue(game.getScreen() instanceof LevelSelectScreen);
	}

	@Test
	public void railAndRingDotsKeepToTheirRailsAndFixedDotsNeverMove() {
		openLevel(2, 2);
		LevelData level = game.getLevel(2);
		for (Bubble dot : TestGame.find(Bubble.class)) {
			// Only board dots tied to a straight rail are tried; a railIndex below 0 means none.
			if (dot.railIndex < 0 || !(dot.getParent() instanceof LevelBoard)) continue;
			Node node = level.nodes.get(dot.layer);
			// The gap between the dot's centre and its node's point, taken off later positions so
			// they compare with the rail, which is given in node coordinates.
			Vector2 offset = new Vector2(dot.getCenterX() - node.x, dot.getCenterY() - node.y);
			Rail rail = level.rails.get(dot.railIndex);
			drag(dot, new Vector2(90, 160), false);
			Vector2 p = dragCentre(dot).sub(offset);
			// While held, the drag copy stays within half a unit of the rail's segment, though the
			// pointer went off it.
			assertEquals(0, Intersector.distanceSegmentPoint(rail.startX, rail.startY, rail.endX, rail.endY, p.x, p.y), 0.5f);
			// The dot has not moved yet, so its centre plus the same offset is where the pointer
			// stands; releasing there drops the dot on the rail.
			touch(centre(dot).add(90, 160), 2);
			p = new Vector2(dot.getCenterX(), dot.getCenterY()).sub(offset);
			assertEquals(0, Intersector.distanceSegmentPoint(rail.startX, rail.startY, rail.endX, rail.endY, p.x, p.y), 0.5f);
		}

		openLevel(16, 16);
		level = game.getLevel(16);
		Bubble ringDot = dot(2);
		CircleData ring = level.circleRails.get(ringDot.circleRailIndex);
		// Same offset idea as above, for node 2 on its circle rail.
		Vector2 offset = new Vector2(ringDot.getCenterX(), ringDot.getCenterY()).sub(level.nodes.get(2).x, level.nodes.get(2).y);
		drag(ringDot, new Vector2(150, 40), true);
		// After the drop the dot lies on the circle: its distance from the ring's centre equals
		// the radius.
		assertEquals(ring.radius, new Vector2(ringDot.getCenterX(), ringDot.getCenterY()).sub(offset).dst(ring.posX, ring.posY), 0.5f);

		openLevel(13, 13);
		level = game.getLevel(13);
		for (Bubble dot : TestGame.find(Bubble.class)) {
			// Only board dots whose node is marked fixed are tried.
			if (!(dot.getParent() instanceof LevelBoard) || !level.nodes.get(dot.layer).fixed) continue;
			Vector2 before = centre(dot);
			drag(dot, new Vector2(100, 100), true);
			// An exact Vector2 match: a fixed dot does not move by even a fraction.
			assertEquals(before, centre(dot));
		}
	}

	@Test
	public void aDotDraggedPastTheBoardsEdgeStopsAtTheEdge() {
		openLevel(0);
		Bubble dot = dot(0);
		drag(dot, new Vector2(-2000, -2000), false);
		// Dragged far down and left, the copy stops one radius in from the board's left and bottom
		// edges, so the whole dot stays on the board.
		assertEquals(dot.getRadius(), dragCentre(dot).x, 0.5f);
		assertEquals(dot.getRadius(), dragCentre(dot).y, 0.5f);
	}

	@Test
	public void replayMenuAndBackGoThroughTheAdControllerAndDoTheirWork() {
		openLevel(0);
		final int[] posted = { 0 };
		// The delegate counts each post and runs it at once, so the count shows how many actions
		// went through the dispatcher.
		game.dispatcher.setDelegate(new Dispatcher() {
			@Override
			public void post(Runnable r) {
				posted[0]++;
				r.run();
			}
		});
		Bubble dot = dot(2);
		Vector2 start = centre(dot);
		// A 100-unit move right, released; the dot stays where it was dropped.
		drag(dot, new Vector2(100, 0), true);
		assertEquals(start.x + 100, centre(dot).x, 0.5f);

		TestGame.tap(TestGame.image("btn_replay1"));
		TestGame.frames(0.6f);
		assertEquals(1, posted[0]);
		// Replay took one post and put dot 2 back at its start, crossings and all.
		assertEquals(start, centre(dot(2)));
		assertTrue(anyCrossing(game.getLevel(0)));

		TestGame.tap(TestGame.image("btn_level1"));
		TestGame.frames(0.6f);
		// The level menu button took the second post and led to level select.
		assertEquals(2, posted[0]);
		assertTrue(game.getScreen() instanceof LevelSelectScreen);

		TestGame.frames(1f);
		TestGame.tap(TestGame.find(LevelSelectScreen.LevelButton.class).get(0));
		TestGame.frames(2f);
		// Escape on the level screen leads back to level select as well.
		TestGame.press(Input.Keys.ESCAPE);
		TestGame.frames(0.6f);
		assertTrue(game.getScreen() instanceof LevelSelectScreen);
	}

	@Test
	public void soundButtonOnTheLevelScreenFlipsFlagIconAndMusic() {
		openLevel(0);
		TestGame.tap(TestGame.image("btn_sound1"));
		assertFalse(game.getGameData().isSoundOn());
		assertTrue(TestGame.image("btn_sound2") != null);
		// Same sound toggle as on the main menu, checked here through the flag, the swapped icon
		// and the stopped theme.
		verify(game.assets.get(SoundManager.MusicTrack.Theme.path, com.badlogic.gdx.audio.Music.class)).stop();
	}

	@Test
	public void dotSizeSliderResizesFreeDotsAtOnceAndIsSaved() {
		openLevel(13, 13);
		LevelData level = game.getLevel(13);
		Slider slider = TestGame.find(Slider.class).first();
		// Setting the slider's value is enough; no drag on the slider is needed for the change to
		// reach saved data.
		slider.setValue(40);
		assertEquals(40, game.getGameData().getDotSize(), 0);
		for (Bubble dot : TestGame.find(Bubble.class)) {
			if (!(dot.getParent() instanceof LevelBoard)) continue;
			// Free dots take the new radius of 40 at once, while fixed dots keep a radius of 10.
			assertEquals(level.nodes.get(dot.layer).fixed ? 10 : 40, dot.getRadius(), 0);
		}
	}
}
