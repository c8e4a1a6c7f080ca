/*
 * Checks the vertical scroll position each frame and calls onEnd when the view arrives at the
 * bottom of its widget, at most once per arming window.
 */
package com.milavia.dontcrosstheline.d;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.TimeUtils;

/**
 * Will detect when it has hit or gone below the bottom
 */
public class ScrollEndPane extends ScrollPane {
  private boolean atEnd = false;
  private boolean armed = false;
  private long deadline;
  private long delayMillis = 3000;

  public ScrollEndPane(Actor widget) {
    super(widget);
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    Actor child = getWidget();
    if (child != null) {
      // With a 1000-high widget in a 400-high pane this holds once scrollY reaches 600; scrollY
      // must exceed 0, so content that never scrolls never triggers.
      if (getScrollY() > 0 && getScrollY() >= (child.getHeight() - getHeight())) {
        if (!atEnd) {
          atEnd = true;
          trigger();
        }
      } else {
        atEnd = false;
      }
    }

    if (armed && TimeUtils.millis() >= deadline) {
      reset();
    }
  }

  protected void onEnd() {}

  public void reset(){
    armed = false;
  }

  /**
   * Calls onEnd only while disarmed, then stays armed for delayMillis, 3000 ms, unless reset is
   * called sooner.
   */
  public void trigger(){
    if (!armed) {
      armed = true;
      onEnd();
      deadline = TimeUtils.millis() + delayMillis;
    }
  }
}
