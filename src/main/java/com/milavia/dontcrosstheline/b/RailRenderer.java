/*
 * Adds soft-edged shapes to ShapeRenderer by writing colored triangles directly. A thick line is
 * two rotated rectangles, and a ring is two bands of quads; each goes from the full color on the
 * center line to alpha 0 at the outer edge. The calls expect a Filled shape batch already begun,
 * as LevelBoard.draw does. They share the scratch fields tempColor and tempVector, so calls must
 * not interleave.
 */
package com.milavia.dontcrosstheline.b;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class RailRenderer extends ShapeRenderer {

    private Color tempColor = new Color();
    private Vector2 tempVector = new Vector2();

    /**
     * Emits the quad as triangles 1-2-3 and 3-4-1 with one color per corner, so colors blend
     * across it.
     */
    private void addQuad( float x1, float y1,
            float x2, float y2,
            float x3, float y3,
            float x4, float y4,
            Color c1, Color c2, Color c3, Color c4 ) {

        final ImmediateModeRenderer renderer = getRenderer();

        renderer.color(c1.r, c1.g, c1.b, c1.a);
        renderer.vertex(x1, y1, 0);
        renderer.color(c2.r, c2.g, c2.b, c2.a);
        renderer.vertex(x2, y2, 0);
        renderer.color(c3.r, c3.g, c3.b, c3.a);
        renderer.vertex(x3, y3, 0);

        renderer.color(c3.r, c3.g, c3.b, c3.a);
        renderer.vertex(x3, y3, 0);
        renderer.color(c4.r, c4.g, c4.b, c4.a);
        renderer.vertex(x4, y4, 0);
        renderer.color(c1.r, c1.g, c1.b, c1.a);
        renderer.vertex(x1, y1, 0);
    }

    /**
     * Each rectangle is thickness wide and rotated about (x1, y1). The first lies below the line
     * and fades out downward, the second lies above and fades out upward, so the line is 2 *
     * thickness wide with full color only along its center. Example: (0,0) to (10,0) with
     * thickness 3 covers y -3 to 3.
     */
    public void drawThickLine( float x1, float y1, float x2, float y2, float thickness, Color c1 ) {

        tempVector.set(x2, y2);
        tempVector.sub(x1, y1);

        tempColor.set(c1);
        tempColor.a = 0f;

        float len = tempVector.len();
        float angle = tempVector.angle();

        rect( x1, y1 - thickness, 0, thickness, len, thickness, 1f, 1f, angle, tempColor, tempColor, c1, c1 );
        rect( x1, y1            , 0, 0        , len, thickness, 1f, 1f, angle,        c1,        c1, tempColor, tempColor );
    }


    public void drawRing( float cX, float cY, float radius, int segments, float thickness, Color rgb ) {
        final ImmediateModeRenderer renderer = getRenderer();

        // Flushes when too few vertices remain for the ring: 6 per quad and two quads per segment,
        // plus slack; end and begin keep the same shape type.
        if (renderer.getMaxVertices() - renderer.getNumVertices() < (segments * 6 + 6) * 2) {
            ShapeRenderer.ShapeType type = getCurrentType();
            end();
            begin(type);
        }

        // Each step rotates the current point by one segment angle using cos and sin; segments
        // must be above zero.
        float angle = MathUtils.PI2 / segments;
        float cos = MathUtils.cos(angle);
        float sin = MathUtils.sin(angle);
        int last = segments - 1;

        tempColor.set(rgb);
        tempColor.a = 0f;

        /* outer fade */

        float scl = (radius + thickness) / radius;

        // The outer band goes from the radius at full color to radius + thickness at alpha 0.
        // Example: radius 100 and thickness 3 span 100 to 103.
        float pointX = radius, pointY = 0;

        for (int i = 0; i < last; i++) {
            tempVector.set(pointX, pointY);
            tempVector.scl(scl);
            tempVector.add(cX, cY);

            float x2 = tempVector.x;
            float y2 = tempVector.y;

            float nextX = cos * pointX - sin * pointY;
            float nextY = pointY * cos + pointX * sin;

            tempVector.set(nextX, nextY);
            tempVector.scl(scl);
            tempVector.add(cX, cY);

            float x3 = tempVector.x;
            float y3 = tempVector.y;

            addQuad(cX + pointX, cY + pointY, x2, y2, x3, y3, cX + nextX, cY + nextY, rgb, tempColor, tempColor, rgb);

            pointX = nextX;
            pointY = nextY;
        }

        // The last quad closes on the start point (radius, 0) itself rather than on a rotated
        // point, so rounding in the repeated rotations leaves no gap.
        tempVector.set(pointX, pointY);
        tempVector.scl(scl);
        tempVector.add(cX, cY);
        float x2 = tempVector.x;
        float y2 = tempVector.y;

        tempVector.set(radius, 0);
        tempVector.scl(scl);
        tempVector.add(cX, cY);

        float x3 = tempVector.x;
        float y3 = tempVector.y;

        float x4 = cX + radius, y4 = cY;
        addQuad(cX + pointX, cY + pointY, x2, y2, x3, y3, x4, y4, rgb, tempColor, tempColor, rgb);

        /* inner fade */

        scl = (radius - thickness) / radius;
        // The inner band runs from radius - thickness at alpha 0 out to the radius, built the same
        // way.
        pointX = radius;
        pointY = 0;

        for (int i = 0; i < last; i++) {
            tempVector.set(pointX, pointY);
            tempVector.scl(scl);
            tempVector.add(cX, cY);

            float x1 = tempVector.x, y1 = tempVector.y;
            float nextX = cos * pointX - sin * pointY;
            float nextY = pointX * sin + pointY * cos;

            tempVector.set(nextX, nextY);
            tempVector.scl(scl);
            tempVector.add(cX, cY);

            x2 = tempVector.x;
            y2 = tempVector.y;

            addQuad(x1, y1, cX + pointX, cY + pointY, cX + nextX, cY + nextY, x2, y2, tempColor, rgb, rgb, tempColor);

            pointX = nextX;
            pointY = nextY;
        }

        tempVector.set(pointX, pointY);
        tempVector.scl(scl);
        tempVector.add(cX, cY);

        float x1 = tempVector.x, y1 = tempVector.y;

        tempVector.set(radius, 0);
        tempVector.scl(scl);
        tempVector.add(cX, cY);

        x2 = tempVector.x;
        y2 = tempVector.y;

        // x4, y4 is still the exact start point on the circle, kept from the outer band.
        addQuad(x1, y1, cX + pointX, cY + pointY, x4, y4, x2, y2, tempColor, rgb, rgb, tempColor);
    }

    public void drawThickCircle(float x, float y, float radius, int segments, float thickness, Color rgb) {
        // Fills the circle with rgb, then adds the fading ring around its edge.
        if (segments <= 0) throw new IllegalArgumentException("segments must be > 0.");

        super.setColor(rgb);
        super.circle(x, y, radius, segments);

        drawRing(x, y, radius, segments, thickness, rgb);
    }
}
