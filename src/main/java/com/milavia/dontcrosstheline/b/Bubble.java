/*
 * A poolable scene2d actor that stands for a circle. Its position is the lower-left corner of a
 * square of side 2·radius, so the center is always x + radius, y + radius. spawnChild takes a
 * pulsing child from the pool and links it through next, and reset returns the whole chain to the
 * pool.
 */
package com.milavia.dontcrosstheline.b;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class Bubble extends Actor implements Pool.Poolable {
    private float radius;
    public Bubble next = null;

    public int railIndex = -1;
    public int circleRailIndex = -1;

    public int layer = -1;

    public void spawnChild() {
        next = Pools.obtain(Bubble.class);
        next.setRadius(radius);

        next.addAction(
                Actions.forever(
                        Actions.sequence(
                                Actions.scaleTo(1.2f, 1.2f, 0.5f),
                                Actions.scaleTo(1f, 1f, 0.5f)
                        )
                )
        );
    }

    public void setRadius(float r) {
        setSize(2f * r, 2f * r);
        radius = r;

        // Putting the origin at the center makes scale actions pulse around the center.
        setOrigin(radius, radius);
    }

    public void setCenter(float x, float y) {
        super.setPosition(x - radius, y - radius);
    }


    public void draw(RailRenderer r) {
        float scaledRadius = radius * getScaleX();
        Color c = getColor();
        // Segments grow with the cube root of the radius: radius 8 gives 12 + 4 = 16, and radius
        // 27 gives 18 + 4 = 22.
        int segments = (int) (2 * 3 * (float) Math.cbrt(radius));
        segments = Math.max(1, segments);
        // The center uses the unscaled radius because scaling does not move the position; only the
        // drawn radius is scaled.
        r.drawThickCircle(this.getX() + this.radius, this.getY() + this.radius, scaledRadius, segments + 4, 5f, c);
    }

    public float getCenterX() {
        return getX() + radius;
    }

    public float getCenterY() {
        return getY() + radius;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    public void reset() {
        clearActions();
        setScale(1f);
        setVisible(true);
        setRotation(0f);
        railIndex = -1;
        circleRailIndex = -1;
        if (next != null) {
            // Pools.free calls reset on the child, which frees its own next, so the whole chain is
            // released.
            Pools.free(next);
            next = null;
        }
    }
}
