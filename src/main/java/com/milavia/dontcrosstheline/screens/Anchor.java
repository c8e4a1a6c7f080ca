package com.milavia.dontcrosstheline.screens;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

/**
 * Utility class to position and align UI components in LibGDX.
 *
 * <p><b>Important:</b> You do <i>not</i> need to use {@code new Anchor()} to create anchor instances.
 * Instead, anchors should be obtained using {@link Anchor#forActor(Actor, Stage)}, which automatically
 * manages object pooling and reduces garbage collection overhead.</p>
 *
 * <pre>
 * Anchor anchor = Anchor.forActor(myButton, stage).leftAlign().applyAndRelease();
 * </pre>
 *
 * Allows aligning {@link Actor} objects relative to:
 * <ul>
 *     <li>The left, right, top, or bottom edge of another actor</li>
 *     <li>The left, right, top, or bottom edge of the {@link Stage}</li>
 *     <li>The center of another actor or the center of the {@link Stage}</li>
 * </ul>
 *
 * <p>Supports alignment between edges and centering, with
 * horizontal constraints (e.g. {@link #leftOf(Actor, float)}, {@link #rightOf(Actor, float)})
 * and vertical constraints (e.g. {@link #topOf(Actor, float)}, {@link #bottomOf(Actor, float)}).</p>
 *
 * <p>The alignment itself can also be applied directly using {@link #applyAlignment}.</p>
 */
public class Anchor implements Pool.Poolable {
    /**
     * Pooled builder: the setters only record targets, anchors and offsets, and nothing moves
     * until apply runs.
     */
    private Actor actor;
    private Stage stage;

    private Actor leftTarget;
    private Actor topTarget;
    private Actor rightTarget;
    private Actor bottomTarget;

    /**
     * xAnchor and yAnchor place the actor's left and top edges; rightAnchor and bottomAnchor place
     * its right and bottom edges. None leaves that edge alone.
     */
    private Alignment xAnchor = Alignment.None;
    private Alignment yAnchor = Alignment.None;
    private Alignment rightAnchor = Alignment.None;
    private Alignment bottomAnchor = Alignment.None;

    private float xOffset, yOffset, rightOffset, bottomOffset;

    /**
     * Instances come from the pool through forActor. reset here gives a new instance the same
     * all-None state as a released one.
     */
    private Anchor() {
        reset();
    }

    /**
     * Retrieves an {@link Anchor} instance from the libGDX object pool and initializes it with the given actor and stage.
     *
     * <p>Use this to avoid allocating new objects manually and reduce garbage collection overhead.</p>
     *
     * @param actor The actor to be aligned.
     * @param stage The stage containing the actor.
     * @return A pooled {@link Anchor} instance ready for chaining alignment operations.
     */
    public static Anchor forActor(Actor actor, Stage stage) {
        // Targets start cleared, so leftAlign and the other align calls on a fresh instance refer
        // to the stage.
        return Pools.obtain(Anchor.class)
                .setActor(actor)
                .setStage(stage);
    }

    /**
     * Aligns one actor to other actors (or the stage) using defined anchors and offsets.
     *
     * <p>Each anchor names the edge (or center) of its reference actor, or of the stage when the
     * reference actor is {@code null}. An anchor of {@code None} is ignored.</p>
     *
     * <p>When both horizontal anchors are set, the actor is stretched between them; when only one is set,
     * only the corresponding edge is positioned. The vertical anchors work the same way.</p>
     *
     * @param actor        The actor to be aligned.
     * @param stage        The stage used as reference when a target actor is {@code null}.
     * @param leftTarget   The reference actor for {@code xAnchor}, or {@code null} to use the stage.
     * @param topTarget    The reference actor for {@code yAnchor}, or {@code null} to use the stage.
     * @param rightTarget  The reference actor for {@code rightAnchor}, or {@code null} to use the stage.
     * @param bottomTarget The reference actor for {@code bottomAnchor}, or {@code null} to use the stage.
     * @param xAnchor      Where the actor's left edge is placed: {@code Left}, {@code Right}, {@code Center}, or {@code None}.
     * @param yAnchor      Where the actor's top edge is placed: {@code Top}, {@code Bottom}, {@code Center}, or {@code None}.
     * @param rightAnchor  Where the actor's right edge is placed: {@code Left}, {@code Right}, {@code Center}, or {@code None}.
     * @param bottomAnchor Where the actor's bottom edge is placed: {@code Top}, {@code Bottom}, {@code Center}, or {@code None}.
     * @param leftOffset   Horizontal offset added to the {@code xAnchor} position.
     * @param topOffset    Vertical offset added to the {@code yAnchor} position.
     * @param rightOffset  Horizontal offset added to the {@code rightAnchor} position.
     * @param bottomOffset Vertical offset added to the {@code bottomAnchor} position.
     */
    public static void applyAlignment(
            Actor actor,
            Stage stage,
            Actor leftTarget,
            Actor topTarget,
            Actor rightTarget,
            Actor bottomTarget,
            Alignment xAnchor,
            Alignment yAnchor,
            Alignment rightAnchor,
            Alignment bottomAnchor,
            float leftOffset,
            float topOffset,
            float rightOffset,
            float bottomOffset
    ) {
        // One pooled vector is reused for every point. Each branch sets both components before
        // using it, and it is returned to the pool at the end.
        Vector2 pos = Pools.obtain(Vector2.class);

        // All edge values are stage coordinates with y pointing up, so a top edge has the larger
        // y.
        float left = 0, right = 0, top = 0, bottom = 0;
        boolean hasLeft = false, hasRight = false;
        boolean hasTop = false, hasBottom = false;

        // Horizontal anchor source
        if (xAnchor == Anchor.Alignment.Left) {
            // A null target means the stage, whose origin is 0, 0 in stage coordinates. stage must
            // be non-null whenever a used target is null, since its width or height is read.
            if (leftTarget == null) {
                pos.set(0, 0);
            } else {
                pos.set(0, 0);
                // Converts the target's local corner into stage coordinates, so targets inside
                // moved groups still line up.
                leftTarget.localToStageCoordinates(pos);
            }
            pos.add(leftOffset, 0);
            left = pos.x;
            hasLeft = true;
        } else if (xAnchor == Anchor.Alignment.Right) {
            if (leftTarget == null) {
                pos.set(stage.getWidth(), 0);
            } else {
                pos.set(leftTarget.getWidth(), 0);
                leftTarget.localToStageCoordinates(pos);
            }
            pos.add(leftOffset, 0);
            left = pos.x;
            hasLeft = true;
        } else if (xAnchor == Anchor.Alignment.Center) {
            if (leftTarget == null) {
                pos.set(stage.getWidth() / 2f, 0);
            } else {
                pos.set(leftTarget.getWidth() / 2f, 0);
                leftTarget.localToStageCoordinates(pos);
            }
            pos.add(leftOffset, 0);
            left = pos.x;
            hasLeft = true;
        }

        // Horizontal anchor target
        if (rightAnchor == Anchor.Alignment.Left) {
            if (rightTarget == null) {
                pos.set(0, 0);
            } else {
                pos.set(0, 0);
                rightTarget.localToStageCoordinates(pos);
            }
            pos.add(rightOffset, 0);
            right = pos.x;
            hasRight = true;
        } else if (rightAnchor == Anchor.Alignment.Right) {
            if (rightTarget == null) {
                pos.set(stage.getWidth(), 0);
            } else {
                pos.set(rightTarget.getWidth(), 0);
                rightTarget.localToStageCoordinates(pos);
            }
            pos.add(rightOffset, 0);
            right = pos.x;
            hasRight = true;
        } else if (rightAnchor == Anchor.Alignment.Center) {
            if (rightTarget == null) {
                pos.set(stage.getWidth() / 2f, 0);
            } else {
                pos.set(rightTarget.getWidth() / 2f, 0);
                rightTarget.localToStageCoordinates(pos);
            }
            pos.add(rightOffset, 0);
            right = pos.x;
            hasRight = true;
        }

        // Vertical anchor source
        if (yAnchor == Anchor.Alignment.Top) {
            if (topTarget == null) {
                pos.set(0, stage.getHeight());
            } else {
                pos.set(0, topTarget.getHeight());
                topTarget.localToStageCoordinates(pos);
            }
            pos.add(0, topOffset);
            top = pos.y;
            hasTop = true;
        } else if (yAnchor == Anchor.Alignment.Bottom) {
            if (topTarget == null) {
                pos.set(0, 0);
            } else {
                pos.set(0, 0);
                topTarget.localToStageCoordinates(pos);
            }
            pos.add(0, topOffset);
            top = pos.y;
            hasTop = true;
        } else if (yAnchor == Anchor.Alignment.Center) {
            if (topTarget == null) {
                pos.set(0, stage.getHeight() / 2f);
            } else {
                pos.set(0, topTarget.getHeight() / 2f);
                topTarget.localToStageCoordinates(pos);
            }
            pos.add(0, topOffset);
            top = pos.y;
            hasTop = true;
        }

        // Vertical anchor target
        if (bottomAnchor == Anchor.Alignment.Top) {
            if (bottomTarget == null) {
                pos.set(0, stage.getHeight());
            } else {
                pos.set(0, bottomTarget.getHeight());
                bottomTarget.localToStageCoordinates(pos);
            }
            pos.add(0, bottomOffset);
            bottom = pos.y;
            hasBottom = true;
        } else if (bottomAnchor == Anchor.Alignment.Bottom) {
            if (bottomTarget == null) {
                pos.set(0, 0);
            } else {
                pos.set(0, 0);
                bottomTarget.localToStageCoordinates(pos);
            }
            pos.add(0, bottomOffset);
            bottom = pos.y;
            hasBottom = true;
        } else if (bottomAnchor == Anchor.Alignment.Center) {
            if (bottomTarget == null) {
                pos.set(0, stage.getHeight() / 2f);
            } else {
                pos.set(0, bottomTarget.getHeight() / 2f);
                bottomTarget.localToStageCoordinates(pos);
            }
            pos.add(0, bottomOffset);
            bottom = pos.y;
            hasBottom = true;
        }

        // Edges are in stage space, but setX and setY are relative to the parent, so each result
        // is converted into the parent's space. With no parent, stage values are used directly.
        Actor parent = actor.getParent();

        // Tầng 1 - Tính chiều rộng
        // Trường hợp 1 - Tính toán chiều rộng của Actor:
        if (hasLeft && hasRight) {
            // Both horizontal edges are set, so the actor is stretched: e.g. left 20 and right 380
            // give width 360 at x 20.
            actor.setWidth(right - left);
            if (parent == null) {
                actor.setX(left);
            } else {
                pos.set(left, 0);
                parent.stageToLocalCoordinates(pos);
                actor.setX(pos.x);
            }
        } else if (hasLeft) {
            // Trường hợp 2 - Không tính toán chiều rộng của Actor, tính toán vị trí trái của Actor:
            if (parent == null) {
                actor.setX(left);
            } else {
                pos.set(left, 0);
                parent.stageToLocalCoordinates(pos);
                actor.setX(pos.x);
            }
        } else if (hasRight) {
            // Trường hợp 3 - Không tính toán chiều rộng của Actor, tính toán vị trí phải của Actor:
            if (parent == null) {
                // Only the right edge is given, so x comes from the current width, e.g. right 400
                // and width 100 give x 300.
                actor.setX(right - actor.getWidth());
            } else {
                pos.set(right - actor.getWidth(), 0);
                parent.stageToLocalCoordinates(pos);
                actor.setX(pos.x);
            }
        }

        // Tầng 2 - Tính chiều cao
        // Trường hợp 1 - Tính toán chiều cao của Actor:
        if (hasTop && hasBottom) {
            // Both vertical edges are set, so height is top minus bottom: e.g. top 700 and bottom
            // 100 give height 600 at y 100.
            actor.setHeight(top - bottom);
            if (parent == null) {
                actor.setY(bottom);
            } else {
                pos.set(0, bottom);
                parent.stageToLocalCoordinates(pos);
                actor.setY(pos.y);
            }
        } else if (hasBottom) {
            // Trường hợp 3 - Không tính toán chiều cao của Actor, tính toán vị trí dưới của Actor:
            if (parent == null) {
                actor.setY(bottom);
            } else {
                pos.set(0, bottom);
                parent.stageToLocalCoordinates(pos);
                actor.setY(pos.y);
            }
        } else if (hasTop) {
            // Trường hợp 2 - Không tính toán chiều cao của Actor, tính toán vị trí trên của Actor:
            if (parent == null) {
                // Only the top edge is given, so y is top minus the current height, e.g. top 700
                // and height 50 give y 650.
                actor.setY(top - actor.getHeight());
            } else {
                pos.set(0, top - actor.getHeight());
                parent.stageToLocalCoordinates(pos);
                actor.setY(pos.y);
            }
        }

        // This is the only free of pos, so any early return added above must free it too.
        Pools.free(pos);
    }

    //--------------- Left edge (x-anchor) ---------------//

    /**
     * Aligns the current actor's left edge to the left edge of the current left target (the stage if none).
     *
     * @return This {@link Anchor} instance for chaining.
     */
    public Anchor leftAlign() {
        // Keeps the target set earlier in the chain. On a fresh instance it is null, meaning the
        // stage.
        return leftOf(leftTarget, 0);
    }

    /**
     * Aligns the current actor's left edge to the left edge of the specified target actor, with a horizontal offset.
     *
     * @param actor   The target actor to align this actor's x-position to.
     * @return This {@link Anchor} instance for chaining.
     */
    public Anchor leftOf(Actor actor, float leftOffset) {
        this.leftTarget = actor;
        this.xAnchor = Alignment.Left;
        this.xOffset = leftOffset;
        return this;
    }

    /**
     * Aligns the current actor so that its left edge is offset from the current left target's left edge.
     *
     * @param offset The horizontal offset (in pixels). Use positive values to move to the right, negative to move to the left.
     * @return This {@link Anchor} instance for chaining.
     */
    public Anchor leftOffset(float offset) {
        return leftOf(leftTarget, offset);
    }

    //--------------- Right edge (x-anchor) ---------------//

    /**
     * Aligns the current actor's right edge to the right edge of the specified target actor, with a horizontal offset.
     *
     * @param actor   The target actor to align this actor's right edge to.
     * @return This {@link Anchor} instance for chaining.
     */
    public Anchor rightOf(Actor actor, float rightOffset) {
        this.rightTarget = actor;
        this.rightAnchor = Alignment.Right;
        this.rightOffset = rightOffset;
        return this;
    }

    /**
     * Aligns the current actor's right edge to the right edge of the current right target (the stage if none).
     *
     * @return This {@link Anchor} instance for chaining.
     */
    public Anchor rightAlign() {
        // Keeps the target set earlier in the chain, or the stage if none was set.
        return rightOf(rightTarget, 0);
    }

    /**
     * Aligns the current actor so that its right edge is offset from the current right target's right edge.
     *
     * @param offset The horizontal offset (in pixels). Use positive values to move to the right, negative to move to the left.
     * @return This {@link Anchor} instance for chaining.
     */
    public Anchor rightOffset(float offset) {
        return rightOf(rightTarget, offset);
    }

    //--------------- Top of Actor (y-anchor) ---------------//

    /**
     * Aligns the current actor's top edge to the top edge of the current top target (the stage if none).
     *
     * @return This {@link Anchor} instance for chaining.
     */
    public Anchor topAlign() {
        // Keeps the target set earlier in the chain, or the stage if none was set.
        return topOf(topTarget, 0);
    }

    /**
     * Aligns the current actor to the inner top of the specified target actor, with an optional vertical offset.
     *
     * @param actor  The target actor to align this actor's top edge to.
     * @param offset The vertical offset (in pixels). Use positive values to move up, negative values to move down.
     * @return This {@link Anchor} instance for chaining.
     */
    public Anchor topOf(Actor actor, float offset) {
        this.topTarget = actor;
        this.yAnchor = Alignment.Top;
        this.yOffset = offset;
        return this;
    }

    /**
     * Places this actor's bottom edge at the top edge of the specified target actor, with an optional vertical offset.
     *
     * @param actor  The target actor to place this actor above.
     * @param offset The vertical offset (in pixels). Use positive values to move up, negative values to move down.
     * @return This {@link Anchor} instance for chaining.
     */
    public Anchor above(Actor actor, float offset) {
        // Writes the bottom-edge slot with Top, replacing any earlier bottomAlign or bottomOf.
        this.bottomTarget = actor;
        this.bottomAnchor = Alignment.Top;
        this.bottomOffset = offset;
        return this;
    }

    /**
     * Aligns the current actor so that its top edge is offset from the current top target's top edge.
     *
     * @param offset The vertical offset (in pixels). Use positive values to move up, negative values to move down.
     * @return This {@link Anchor} instance for chaining.
     */
    public Anchor topOffset(float offset) {
        return topOf(topTarget, offset);
    }

    //--------------- Bottom of Actor (y-anchor) ---------------//

    /**
     * Aligns the current actor's bottom edge to the bottom edge of the current bottom target (the stage if none).
     *
     * @return This {@link Anchor} instance for chaining.
     */
    public Anchor bottomAlign() {
        // Keeps the target set earlier in the chain, or the stage if none was set.
        return bottomOf(bottomTarget, 0);
    }

    /**
     * Aligns the current actor to the inner bottom of the specified target actor, with an optional vertical offset.
     *
     * @param actor  The target actor to align this actor's bottom edge to.
     * @param offset The vertical offset (in pixels). Use positive values to move up, negative values to move down.
     * @return This {@link Anchor} instance for chaining.
     */
    public Anchor bottomOf(Actor actor, float offset) {
        this.bottomTarget = actor;
        this.bottomAnchor = Alignment.Bottom;
        this.bottomOffset = offset;
        return this;
    }

    /**
     * Places this actor's top edge at the bottom edge of the specified target actor.
     *
     * @param actor  The target actor to place this actor underneath.
     * @return This {@link Anchor} instance for chaining.
     */
    public Anchor below(Actor actor) {
        return below(actor, 0);
    }

    /**
     * Places this actor's top edge at the bottom edge of the specified target actor, with an optional vertical offset.
     *
     * @param actor  The target actor to place this actor underneath.
     * @param offset The vertical offset (in pixels). Use positive values to move up, negative values to move down.
     * @return This {@link Anchor} instance for chaining.
     */
    public Anchor below(Actor actor, float offset) {
        // Writes the top-edge slot with Bottom, so the actor's top edge sits on the target's
        // bottom edge. It replaces any earlier topAlign or topOf.
        this.topTarget = actor;
        this.yAnchor = Alignment.Bottom;
        this.yOffset = offset;
        return this;
    }

    /**
     * Aligns the current actor so that its bottom edge is offset from the current bottom target's bottom edge.
     *
     * @param offset The vertical offset (in pixels). Use positive values to move up, negative values to move down.
     * @return This {@link Anchor} instance for chaining.
     */
    public Anchor bottomOffset(float offset) {
        return bottomOf(bottomTarget, offset);
    }

    //--------------- Center of Actor (x and y-anchor) ---------------//

    /**
     * Centers the current actor on the specified actor (or on the stage if {@code null}).
     *
     * @return This {@link Anchor} instance for chaining.
     */
    public Anchor centerBoth(Actor actor) {
        // A null argument centres on the stage.
        return centerOn(actor, 0);
    }

    /**
     * Aligns the current actor to the perfect center position horizontally of the stage.
     *
     * @return This {@link Anchor} instance for chaining.
     */
    public Anchor centerHorizontal() {
        // A null target means the stage.
        return centerXOn(null, 0);
    }

    /**
     * Aligns the current actor to the x-center of the specified target actor.
     *
     * @param actor   The target actor to align this actor's x-position to.
     * @return This {@link Anchor} instance for chaining.
     */
    public Anchor centerXOn(Actor actor) {
        return centerXOn(actor, 0);
    }

    /**
     * Aligns the current actor to the x-center of the specified target actor, with an optional horizontal offset.
     *
     * @param actor   The target actor to align this actor's x-position to.
     * @param leftOffset The horizontal offset (in pixels). Use positive values to move to the right, negative to move to the left.
     * @return This {@link Anchor} instance for chaining.
     */
    public Anchor centerXOn(Actor actor, float leftOffset) {
        this.leftTarget = actor;
        this.xAnchor = Alignment.Center;
        // The half width is read now, so the actor's width must already be final. E.g. a target of
        // width 400 at x 0 and an actor of width 100 give centre 200 plus offset -50, a left edge
        // at 150.
        this.xOffset = leftOffset - this.actor.getWidth() / 2;
        return this;
    }

    /**
     * Aligns the current actor to the y-center of the specified target actor, with an optional vertical offset.
     *
     * @param actor   The target actor to align this actor's y-position to.
     * @param topOffset The vertical offset (in pixels). Use positive values to move up, negative to move down.
     * @return This {@link Anchor} instance for chaining.
     */
    public Anchor centerYOn(Actor actor, float topOffset) {
        this.bottomTarget = actor;
        this.bottomAnchor = Alignment.Center;
        // Uses the bottom-edge slot: bottom = target centre minus half the current height. The
        // height must be set first, and this replaces any earlier bottomOf.
        this.bottomOffset = topOffset - this.actor.getHeight() / 2;
        return this;
    }

    /**
     * Aligns the current actor to the center of the specified target actor, with an optional offset for both x and y positions.
     *
     * @param actor   The target actor to align this actor's position to.
     * @param offset  The offset (in pixels) applied to both x and y positions. Use positive values to move right/up, negative for left/down.
     * @return This {@link Anchor} instance for chaining.
     */
    public Anchor centerOn(Actor actor, float offset) {
        return centerOn(actor, offset, offset);
    }

    /**
     * Aligns the current actor to the center of the specified target actor, with an optional offset for both x and y positions.
     *
     * @param actor   The target actor to align this actor's position to.
     * @param offsetX The horizontal offset (in pixels). Use positive values to move right, negative values to move left.
     * @param offsetY The vertical offset (in pixels). Use positive values to move up, negative values to move down.
     * @return This {@link Anchor} instance for chaining.
     */
    public Anchor centerOn(Actor actor, float offsetX, float offsetY) {
        // Sets a left edge and a bottom edge but neither right nor top, so the actor's size is
        // kept.
        return centerXOn(actor, offsetX).centerYOn(actor, offsetY);
    }

    //--------------- Set states ---------------//

    public Anchor setActor(Actor actor) {
        this.actor = actor;
        return this;
    }

    public Anchor setStage(Stage stage) {
        this.stage = stage;
        return this;
    }

    //--------------- Apply methods ---------------//

    /**
     * Applies the defined anchor settings to calculate and set the actor's position based on the configured alignment rules.
     * <p>
     * If {@code released} is {@code true}, this instance is then returned to the pool via {@link #release()}
     * and must not be reused without reinitializing.
     * </p>
     *
     * @param released Whether to release this instance after applying.
     * @return The current instance for method chaining.
     */
    public Anchor apply(boolean released) {
        // Each setter overwrites its own slot, so when two chained calls write the same slot the
        // later one wins.
        Anchor.applyAlignment(
                actor,
                stage,
                leftTarget,
                topTarget,
                rightTarget,
                bottomTarget,
                xAnchor,
                yAnchor,
                rightAnchor,
                bottomAnchor,
                xOffset,
                yOffset,
                rightOffset,
                bottomOffset
        );
        // After release the fields are reset and the pool may hand this instance out again. The
        // returned reference must not be used.
        if (released)
            release();
        return this;
    }

    /**
     * Applies the configured anchor and then releases this instance back to the Pools manager.
     * Convenience method equivalent to {@code apply(true)}.
     *
     * @return The current instance before release.
     */
    public Anchor applyAndRelease() {
        return apply(true);
    }

    /**
     * Return this instance back to the Pools manager for reuse.
     * Essential for performance when using pooled Anchor instances.
     * <p>
     * Warning : This does <b>not</b> automatically call {@code apply()}. Call {@code apply()} first if you need the actor to be positioned before releasing.
     *
     * @see #apply(boolean)
     */
    public void release() {
        // Pools.free calls reset, so every field is cleared before reuse.
        Pools.free(this);
    }

    @Override
    public void reset() {
        // Clearing the actor and target references also stops the pool from keeping those actors
        // reachable.
        actor = null;
        stage = null;
        leftTarget = null;
        topTarget = null;
        rightTarget = null;
        bottomTarget = null;
        xAnchor = Alignment.None;
        yAnchor = Alignment.None;
        rightAnchor = Alignment.None;
        bottomAnchor = Alignment.None;
        xOffset = 0;
        yOffset = 0;
        rightOffset = 0;
        bottomOffset = 0;
    }

    /**
     * Available alignment anchors.
     */
    public enum Alignment {
        /** No alignment specified. */
        None,
        /** Align to left edge. */
        Left,
        /** Align to top edge. */
        Top,
        /** Align to right edge. */
        Right,
        /** Align to bottom edge. */
        Bottom,
        /** Align to center. */
        Center
    }
}
