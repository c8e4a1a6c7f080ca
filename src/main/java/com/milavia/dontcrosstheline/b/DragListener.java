package com.milavia.dontcrosstheline.b;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Array;

/**
 * Drag and drop over scene2d input. A Target is an actor that can be dragged; a Listener is an
 * actor that takes drops. While a drag runs, the payload's drag actor sits on the stage and
 * follows the pointer through moveDragActor.
 */
public class DragListener {
    private Array<Target> targets = new Array<Target>();
    private Array<InputListener> inputListeners = new Array<InputListener>();
    private Array<Listener> listeners = new Array<Listener>();
    private Vector2 tempVector = new Vector2();
    private int button;

    public void setButton(int button) {
        this.button = button;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Drops every target and listener, and takes the input listeners off the targets' actors.
     */
    public void clear() {
        for (int i = 0; i < targets.size; i++) {
            targets.get(i).getActor().removeListener(inputListeners.get(i));
        }
        targets.clear();
        inputListeners.clear();
        listeners.clear();
    }

    public void addTarget(final Target target) {
        InputListener inputListener = new InputListener() {
            private Payload payload;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int pressed) {
                if (pressed != button || payload != null) return false;
                payload = target.dragStart(event, x, y, pointer);
                if (payload == null) return false;
                Actor dragActor = payload.getDragActor();
                if (dragActor != null) {
                    event.getStage().addActor(dragActor);
                    moveDragActor(target, dragActor, event.getStageX(), event.getStageY());
                }
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (payload == null) return;
                if (payload.getDragActor() != null) {
                    moveDragActor(target, payload.getDragActor(), event.getStageX(), event.getStageY());
                }
                Listener listener = listenerAt(event.getStageX(), event.getStageY());
                if (listener != null) {
                    listener.drag(target, payload, event.getStageX(), event.getStageY(), pointer);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int pressed) {
                if (payload == null) return;
                Payload done = payload;
                payload = null;
                if (done.getDragActor() != null) done.getDragActor().remove();
                // The listener under the pointer takes the drop only if it accepts the drag.
                Listener listener = listenerAt(event.getStageX(), event.getStageY());
                if (listener != null && listener.drag(target, done, event.getStageX(), event.getStageY(), pointer)) {
                    listener.drop(target, done, event.getStageX(), event.getStageY(), pointer);
                } else {
                    listener = null;
                }
                target.dragStop(event, x, y, pointer, done, listener);
            }
        };
        target.getActor().addListener(inputListener);
        targets.add(target);
        inputListeners.add(inputListener);
    }

    private Listener listenerAt(float stageX, float stageY) {
        for (Listener listener : listeners) {
            tempVector.set(stageX, stageY);
            listener.getActor().stageToLocalCoordinates(tempVector);
            if (listener.getActor().hit(tempVector.x, tempVector.y, false) != null) return listener;
        }
        return null;
    }

    /**
     * Centres the drag actor on the pointer.
     */
    protected void moveDragActor(Target target, Actor actor, float stageX, float stageY) {
        actor.setPosition(stageX - actor.getWidth() / 2, stageY - actor.getHeight() / 2);
    }

    public static abstract class Target {
        private Actor actor;

        public Target(Actor actor) {
            this.actor = actor;
        }

        public Actor getActor() {
            return actor;
        }

        /**
         * Returns the payload to drag, or null for no drag.
         */
        public abstract Payload dragStart(InputEvent event, float x, float y, int pointer);

        /**
         * listener is the one that took the drop, or null.
         */
        public void dragStop(InputEvent event, float x, float y, int pointer, Payload payload, Listener listener) {
        }
    }

    public static abstract class Listener {
        private Actor actor;

        public Listener(Actor actor) {
            this.actor = actor;
        }

        public Actor getActor() {
            return actor;
        }

        /**
         * Returns true when a drop here would be accepted.
         */
        public abstract boolean drag(Target target, Payload payload, float stageX, float stageY, int pointer);

        public abstract void drop(Target target, Payload payload, float stageX, float stageY, int pointer);
    }

    public static class Payload {
        private Actor dragActor;

        public void setDragActor(Actor dragActor) {
            this.dragActor = dragActor;
        }

        public Actor getDragActor() {
            return dragActor;
        }
    }
}
