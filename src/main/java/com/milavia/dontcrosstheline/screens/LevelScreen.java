/*
 * Runs one puzzle level: a content group holding the level number, two hint labels and a
 * LevelBoard sits under a toolbar with a timer, sound, replay and menu buttons and a dot-size
 * slider. The slider and the sound button write only to the saved game data, and change listeners
 * on that data then update the board zoom and the sound icon. When the board reports it is solved,
 * onLevelComplete stores the time, unlocks the next level and calls switchLevel. switchLevel
 * slides the content off to the left, then either loads the next level or leaves the screen once
 * the last level is done. layout must run before a level loads, because it sizes the content and
 * records the home position that each slide returns to.
 */
package com.milavia.dontcrosstheline.screens;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.milavia.game.data.ObservableModel;
import com.milavia.game.data.SaveData;
import com.milavia.dontcrosstheline.ButtonClickListener;
import com.milavia.dontcrosstheline.SoundManager;
import com.milavia.dontcrosstheline.ads.DoneCallback;
import com.milavia.dontcrosstheline.b.LevelBoard;
import com.milavia.dontcrosstheline.b.LevelData;

public class LevelScreen extends BaseScreen {

    /**
     * Resting position of content, recorded by layout; animateOut moves content away from it, and
     * switchLevel and animateIn put it back.
     */
    float homeX;
    float homeY;
    private int currentLevel;
    private Group content;
    private LevelBoard board;
    private Label levelLabel;
    private Label hintLabel;
    private Label instructionLabel;
    private Table toolbar;
    private TextButton timerButton;
    private Image soundButton;
    private Image replayButton;
    private Image menuButton;
    /**
     * Seconds since the last loadLevel; it grows only in act, is shown on timerButton and is
     * compared with the saved best time.
     */
    private float elapsed = 0;
    private Slider dotSizeSlider;
    /**
     * True from the start of animateOut until its slide ends; while set, further animateOut calls
     * and all touchDown events are ignored.
     */
    private boolean transitioning = false;
    /**
     * Stays false until the first loadLevel so the timer does not run before a level exists;
     * nothing here sets it back to false.
     */
    private boolean levelLoaded = false;

    public LevelScreen() {
        Skin skin = game.assets.get("data/graphics/pack.json", Skin.class);

        content = new Group();
        addActor(content);

        // The board's onSolved is routed to onLevelComplete, which is the only way a level ends.
        board = new LevelBoard(skin) {
            @Override
            protected void onSolved() {
                onLevelComplete();
            }
        };
        levelLabel = new Label("1", skin, "big");
        levelLabel.setFontScale(10);
        levelLabel.pack();
        content.addActor(levelLabel);

        hintLabel = new Label("Line are crossed.They shouldn't be.", skin, "hint");
        instructionLabel = new Label("Touch and drag these dots to uncross the line.", skin, "hint");

        hintLabel.setWrap(true);
        instructionLabel.setWrap(true);

        hintLabel.setFontScale(0.8f);
        instructionLabel.setFontScale(0.8f);

        hintLabel.setAlignment(Align.center);
        instructionLabel.setAlignment(Align.center);

        content.addActor(hintLabel);
        content.addActor(instructionLabel);
        content.addActor(board);

        toolbar = new Table(skin);
        toolbar.pad(20);

        timerButton = new TextButton(game.formatTime(0), skin, "clock");
        timerButton.getLabel().setFontScale(0.8f);

        // Only the starting icon comes from the saved flag; later icon changes come from the
        // soundOnKey listener.
        soundButton = new Image(skin.getDrawable(game.getGameData().isSoundOn() ? "btn_sound1" : "btn_sound2"));
        replayButton = new Image(skin.getDrawable("btn_replay1"));
        menuButton = new Image(skin.getDrawable("btn_level1"));

        soundButton.setOrigin(Align.center);
        replayButton.setOrigin(Align.center);
        menuButton.setOrigin(Align.center);

        toolbar.add(timerButton).left().expandX();
        toolbar.add(soundButton).spaceRight(20);
        toolbar.add(replayButton).spaceRight(20);
        toolbar.add(menuButton);
        toolbar.row();

        Label dotSizeLabel = new Label("Dot Size:", skin, "level");
        dotSizeLabel.setFontScale(0.8f);
        toolbar.add(dotSizeLabel).padRight(20);
        dotSizeSlider = new Slider(20, 60, 1, false, skin);
        dotSizeSlider.setValue(game.getGameData().getDotSize());
        toolbar.add(dotSizeSlider).colspan(3).fillX();

        toolbar.pack();
        addActor(toolbar);

        menuButton.addListener(new ButtonClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The menu action waits for adController's callback, so onBack runs only when
                // onComplete is called.
                game.adController.proceed(new DoneCallback() {
                    @Override
                    public void onComplete() {
                        onBack();
                    }
                });

            }
        });
        replayButton.addListener(new ButtonClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.adController.proceed(new DoneCallback() {
                    @Override
                    public void onComplete() {
                        // Replay reloads currentLevel through switchLevel, so it slides out and
                        // resets the timer like a normal level change.
                        switchLevel(currentLevel);
                    }
                });
            }
        });
        dotSizeSlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Writes only to the save data; the dotSizeKey listener below passes the value on
                // to the board.
                game.getGameData().setDotSize(dotSizeSlider.getValue());
            }
        });
        soundButton.addListener(new ButtonClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Flips only the saved flag; the soundOnKey listener then swaps the drawable.
                game.getGameData().setSoundOn(!game.getGameData().isSoundOn());
            }
        });
        game.getGameData().addListener(SaveData.dotSizeKey, new ObservableModel.ChangeListener2<SaveData, Float>() {
            @Override
            public void onChange(SaveData model, String key, Float old, Float newValue) {
                board.setZoom(newValue);
            }
        });
        game.getGameData().addListener(SaveData.soundOnKey, new ObservableModel.ChangeListener2<SaveData, Boolean>() {
            @Override
            public void onChange(SaveData model, String key, Boolean old, Boolean newValue) {
                soundButton.setDrawable(skin.getDrawable(newValue ? "btn_sound1" : "btn_sound2"));
            }
        });
        // Applies the starting slider value straight to the board, since the listener reacts only
        // to later changes in the saved data.
        board.setZoom(dotSizeSlider.getValue());
        // Runs in the constructor so content has a size and homeX/homeY are set before loadLevel
        // first positions labels inside it.
        layout();
    }

    private void switchLevel(final int level) {
        // Levels are 0-based, so this index is one past the last level; with 20 levels, solving
        // level 19 calls switchLevel(20), which hides the toolbar and leaves instead of loading.
        if (level == game.getLevelCount()) {
            animateOut(true, new Runnable() {
                @Override
                public void run() {
                    // Calls BaseScreen.onBack directly; this class's own onBack would start
                    // another animateOut, and that call would be dropped while transitioning.
                    LevelScreen.super.onBack();
                }
            });
            return;
        }

        animateOut(false, new Runnable() {
            @Override
            public void run() {
                // The slide left content at x = -width, so it is returned home before the next
                // level is drawn in it.
                content.setPosition(homeX, homeY);
                loadLevel(level, game.getLevel(level));
            }
        });
    }

    private void animateOut(boolean showLevelMap, final Runnable onFinish) {
        // A request made during a running slide is dropped rather than queued, and its onFinish
        // never runs.
        if (transitioning) return;
        transitioning = true;

        if (showLevelMap) {
            soundButton.clearActions();
            soundButton.addAction(Actions.scaleTo(0, 0, 0.5f));
            replayButton.clearActions();
            replayButton.addAction(Actions.scaleTo(0, 0, 0.5f));
            menuButton.clearActions();
            menuButton.addAction(Actions.scaleTo(0, 0, 0.5f));
            timerButton.clearActions();
            timerButton.addAction(Actions.fadeOut(0.5f));
        }

        content.clearActions();
        // The custom action runs once after the 0.5 s move and returns true to finish. It clears
        // transitioning before onFinish, so onFinish can start a new transition.
        content.addAction(Actions.sequence(
                Actions.moveTo(-content.getWidth(), homeY, 0.5f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        transitioning = false;

                        if (onFinish != null) {
                            onFinish.run();
                        }

                        return true;
                    }
                }
        ));
    }

    private void animateIn() {
        // Scale and alpha are zeroed first so the buttons grow in one after another at 0, 0.2 and
        // 0.4 s and the timer fades in at 0.6 s, each over 0.3 s, instead of jumping from their
        // old state.
        content.setPosition(homeX, homeY);
        soundButton.clearActions();
        replayButton.clearActions();
        menuButton.clearActions();

        soundButton.setScale(0);
        replayButton.setScale(0);
        menuButton.setScale(0);

        soundButton.addAction(Actions.scaleTo(1, 1, 0.3f));
        replayButton.addAction(Actions.delay(0.2f, Actions.scaleTo(1, 1, 0.3f)));
        menuButton.addAction(Actions.delay(0.4f, Actions.scaleTo(1, 1, 0.3f)));

        timerButton.clearActions();
        timerButton.getColor().a = 0;
        timerButton.addAction(Actions.delay(0.6f, Actions.fadeIn(0.3f)));
    }

    @Override
    protected void layout() {
        // The toolbar spans the full stage width at the top. Content is stretched across the stage
        // width and from the stage bottom up to the toolbar's bottom edge, so its height equals
        // the toolbar's y.
        align(toolbar).topAlign().leftAlign().rightAlign().applyAndRelease();
        align(content).leftAlign().bottomAlign().rightAlign().below(toolbar).applyAndRelease();

        board.setSize(content.getWidth(), content.getHeight());

        // centerXOn reads the label width when called, so the width must be set here before
        // setHints centres the labels, leaving 30 on each side.
        hintLabel.setWidth(content.getWidth() - 60);
        instructionLabel.setWidth(hintLabel.getWidth());

        // Read after the align calls so the home position matches the current layout.
        homeX = content.getX();
        homeY = content.getY();
    }

    public void loadLevel(int level, LevelData levelData) {
        board.loadLevel(levelData);
        currentLevel = level;
        elapsed = 0;
        levelLabel.setText(String.valueOf(level + 1));
        levelLabel.pack();
        // Anchor centres the label in stage coordinates and converts the result into content's
        // local space; it is then raised by 150.
        align(levelLabel).centerBoth(content).applyAndRelease();

        levelLabel.setY(levelLabel.getY() + 150);

        levelLoaded = true;
        // Only levels 0, 2, 13 and 16 get hint text, and a null argument hides that label.
        if (level == 0) {
            setHints("Line are crossed.They shouldn't be.", "Touch and drag these dots to uncross the line.");
        } else if (level == 2) {
            setHints("Rail Introduction.", "You cannot drag the dots outside their rails.");
        } else if (level == 13) {
            setHints("Black dots cannot move.", null);
        } else if (level == 16) {
            setHints("Circle Rail.", null);
        } else {
            setHints(null, null);
        }
    }

    public void setHints(String hint, String instruction) {
        if (hint != null) {
            hintLabel.setText(hint);
            // Wrapped labels need their height refreshed from the new text, because Anchor's top
            // placement subtracts the actor's height.
            hintLabel.setHeight(hintLabel.getPrefHeight());

            hintLabel.clearActions();
            hintLabel.getColor().a = 0;
            // The top is placed 30 below content's top, then drifts 20 further down while fading
            // in over 0.5 s.
            align(hintLabel).centerXOn(content).topOf(content, -30).applyAndRelease();
            hintLabel.addAction(Actions.parallel(Actions.fadeIn(0.5f), Actions.moveBy(0, -20, 0.5f)));
        }
        if (instruction != null) {
            instructionLabel.setText(instruction);
            instructionLabel.setHeight(instructionLabel.getPrefHeight());

            instructionLabel.clearActions();
            instructionLabel.getColor().a = 0;
            // The bottom sits 180 above content's bottom, then rises 20 while fading in, starting
            // after 0.4 s.
            align(instructionLabel).centerXOn(content).bottomOf(content, 180).applyAndRelease();
            instructionLabel.addAction(Actions.delay(0.4f, Actions.parallel(Actions.fadeIn(0.5f), Actions.moveBy(0, 20, 0.5f))));
        }
        hintLabel.setVisible(hint != null);
        instructionLabel.setVisible(instruction != null);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (levelLoaded) {
            elapsed += delta;
            // The label is rewritten every frame while a level is loaded, including during slides.
            timerButton.setText(game.formatTime(elapsed));
        }
    }

    @Override
    protected void onBack() {
        // The back key and the menu button use the same path: hide the toolbar, slide out, then
        // apply BaseScreen's back behaviour.
        animateOut(true, new Runnable() {
            @Override
            public void run() {
                LevelScreen.super.onBack();
            }
        });
    }

    /**
     * Được gọi khi màn chơi được giải: lưu thời gian tốt nhất, mở khóa level tiếp theo
     * và chuyển sang level đó.
     */
    protected void onLevelComplete() {
        // Phát âm thanh "Chiến thắng" khi hoàn thành màn chơi
        game.sound.playSound(SoundManager.SoundEffect.Win);

        SaveData saveData = game.getGameData();
        saveData.setSkipped(currentLevel, false);
        float bestTime = saveData.getTime(currentLevel);
        // A stored time of 0 counts as no record; with a stored 10 and elapsed 12.5 the record
        // stays, and with a stored 0 the 12.5 is saved.
        if (elapsed < bestTime || bestTime == 0) {
            saveData.setTime(currentLevel, elapsed);
        }
        saveData.setLevelLocked(currentLevel + 1, false);

        // Tự động chuyển sang level tiếp theo
        switchLevel(currentLevel + 1);
    }

    @Override
    public void show() {
        super.show();
        animateIn();
        // adController is switched off while this screen is shown.
        game.adController.setEnabled(false);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Returning false drops touches during a slide, so the board cannot be dragged
        // mid-transition.
        if (transitioning) {
            return false;
        }
        return super.touchDown(screenX, screenY, pointer, button);
    }
}
