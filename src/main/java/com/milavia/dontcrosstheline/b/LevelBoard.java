/*
 * Shows a level as a scene2d group. loadLevel takes a LevelData, centers its nodes, makes one
 * Bubble per node and binds each movable node to at most one straight or circular rail. Dragging a
 * movable node moves its next bubble, which moveDragActor clamps to the board and projects onto
 * the node's rail. Every move and drop reruns checkUntangled, which recomputes link endpoints,
 * crossed flags and crossing counts per node. draw paints rails, red or green links and colored
 * nodes through the shared RailRenderer, and a drop that leaves no crossing link calls onSolved.
 */
package com.milavia.dontcrosstheline.b;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;

public class LevelBoard extends Group {

    /**
     * Shared by reference with the LevelData given to loadLevel; rails and circleRails may be null
     * when the level has none.
     */
    private Array<Rail> rails;
    private Array<CircleData> circleRails;
    private Array<Node> nodes;
    private Array<PointPair> links;
    /**
     * One Bubble per node, in the same order as nodes, so index i ties an actor to nodes.get(i)
     * and to the node indices held in each PointPair.
     */
    private Array<Bubble> nodeActors;

    private float scaleDuration = 0.6f;
    /**
     * Radius of movable node bubbles; fixed nodes use 10 instead.
     */
    private float zoom = 25f;
    /**
     * Added to a level coordinate to get a board-local one; loadLevel sets it so the nodes'
     * bounding box sits at the board center, raised by 150.
     */
    private float offsetX = 0f;
    private float offsetY = 0f;
    private Actor flashActor; // its scale animates the lines between nodes

    /**
     * Board-local center, taken from the group's size at the time loadLevel runs.
     */
    private float centerX;
    private float centerY;

    private DragListener dragListener;
    /**
     * Index of the rail highlighted while its node is dragged, -1 when none.
     */
    private int selectedRail = -1;
    private int selectedCircleRail = -1;

    private Color selectedColor = new Color(0x646464ff);
    private Color idleColor = new Color(0xb1b1b1ff);

    private RailRenderer railRenderer = new RailRenderer();

    public LevelBoard(Skin skin) {
        init();

        {
            // moveDragActor replaces the plain move that follows the pointer; its result goes to
            // the bubble's next, which is the actor the payload drags.
            dragListener = new DragListener() {
                // keeps the dragged node inside the board and on its rail
                @Override
                protected void moveDragActor (Target target, Actor actor, float stageX, float stageY) {
                    Bubble bubble = (Bubble)target.getActor();

                    Vector2 tempVector = Pools.obtain(Vector2.class);

                    tempVector.set(stageX, stageY);
                    // Clamping and rail math work in board-local space.
                    stageToLocalCoordinates(tempVector);

                    float centerX = tempVector.x;
                    float centerY = tempVector.y;

                    // Keeps the whole bubble inside the board by holding its center at least one
                    // radius from each edge. Example: radius 25 on a 400-wide board limits centerX
                    // to 25..375.
                    if (centerX < bubble.getRadius()) centerX = bubble.getRadius();
                    if (centerY < bubble.getRadius()) centerY = bubble.getRadius();
                    if (centerX >= getWidth() - bubble.getRadius()) centerX = getWidth() - bubble.getRadius();
                    if (centerY >= getHeight() - bubble.getRadius()) centerY = getHeight() - bubble.getRadius();

                    // -1 means no rail of that kind. loadLevel gives a node at most one of them,
                    // and a straight rail wins.
                    if (bubble.railIndex >= 0) {
                        Rail r = rails.get(bubble.railIndex);

                        // Rails are stored in level coordinates, so the offset is removed before
                        // projecting and added back afterwards.
                        float x = centerX - offsetX;
                        float y = centerY - offsetY;

                        // A vertical rail has no x range to interpolate over, so x is pinned to
                        // the rail and only y is clamped between its ends.
                        if (r.startX == r.endX) {
                            centerX = r.startX;
                            float min, max;
                            if (r.startY > r.endY) {
                                min = r.endY;
                                max = r.startY;
                            } else {
                                min = r.startY;
                                max = r.endY;
                            }

                            centerY = MathUtils.clamp(y, min, max);

                        } else {
                            Vector2 normDirVec;
                            float dist;

                            // Clamps x to the rail's x range, turns it into a fraction measured
                            // from the left end and takes the rail point at that fraction.
                            // Example: rail (0,0) to (100,50) with x 40 gives fraction 0.4 and
                            // point (40,20), so the node slides along the rail and can't leave it.
                            if (r.startX > r.endX) {
                                centerX = MathUtils.clamp(x, r.endX, r.startX);
                                dist = centerX - r.endX;
                                dist /= r.startX - r.endX;

                                normDirVec = Pools.obtain(Vector2.class);
                                normDirVec.set(r.startX, r.startY).sub(r.endX, r.endY);
                                normDirVec.scl(dist).add(r.endX, r.endY);
                            } else {
                                centerX = MathUtils.clamp(x, r.startX, r.endX);
                                dist = centerX - r.startX;
                                dist /= r.endX - r.startX;

                                normDirVec = Pools.obtain(Vector2.class);
                                normDirVec.set(r.endX, r.endY).sub(r.startX, r.startY);
                                normDirVec.scl(dist).add(r.startX, r.startY);
                            }

                            centerY = normDirVec.y;
                            Pools.free(normDirVec);
                        }

                        centerX += offsetX;
                        centerY += offsetY;

                    } else if (bubble.circleRailIndex >= 0) {
                        // Projects the pointer radially onto the circle by scaling its offset from
                        // the center to the circle's radius. Example: center (0,0), radius 100 and
                        // pointer (30,40), which is 50 away, scale by 2 to (60,80).
                        float x = centerX - offsetX;
                        float y = centerY - offsetY;

                        CircleData c = circleRails.get(bubble.circleRailIndex);

                        Vector2 circleVec = Pools.obtain(Vector2.class);
                        circleVec.set(x, y).sub(c.posX, c.posY);
                        circleVec.scl(c.radius / circleVec.len()).add(c.posX, c.posY);
                        centerX = circleVec.x + offsetX;
                        centerY = circleVec.y + offsetY;

                        Pools.free(circleVec);
                    }

                    // Back to stage space, which is the space checkUntangled and draw expect for
                    // next's center while it is on the stage.
                    tempVector.set(centerX, centerY);
                    localToStageCoordinates(tempVector);

                    bubble.next.setCenter(tempVector.x, tempVector.y);

                    Pools.free(tempVector);

                    // Recounted on every move, so link and node colors follow the drag.
                    checkUntangled();
                }
            };

            // Only the left mouse button starts a drag.
            dragListener.setButton(Input.Buttons.LEFT);
            nodeActors = new Array<Bubble>();
            flashActor = new Actor();
        }
    }

    /**
     * Copies current node centers into each link, recounts crossings per node and sets crossed on
     * each link that crosses another. Returns true only when no two links without a shared node
     * intersect.
     */
    private boolean checkUntangled() {
        for (int i = 0; i < links.size; i++) {
            PointPair la = links.get(i);

            int nAIdx = la.firstValue;
            int nBIdx = la.secondValue;

            Bubble nA = nodeActors.get(nAIdx);
            Bubble nB = nodeActors.get(nBIdx);

            Bubble nextA = nA.next;
            Bubble nextB = nB.next;

            // While a node is dragged, its next bubble is on the stage and holds the live position
            // in stage space; otherwise the node's own bubble, a child of this group, is used as
            // it is.
            if (nextA != null && nextA.getStage() != null) {
                la.from.set(nextA.getCenterX(), nextA.getCenterY());
                stageToLocalCoordinates(la.from);
            } else {
                la.from.set(nA.getCenterX(), nA.getCenterY());
            }

            if (nextB != null && nextB.getStage() != null) {
                la.to.set(nextB.getCenterX(), nextB.getCenterY());
                stageToLocalCoordinates(la.to);
            } else {
                la.to.set(nB.getCenterX(), nB.getCenterY());
            }

            // crossed is cleared here and then serves as "already counted". A link crossing
            // several others adds to its endpoints' crossings only once, so crossings never
            // exceeds degree.
            la.crossed = false;
        }

        for (int i = 0; i < nodes.size; i++) {
            Node n = nodes.get(i);
            n.crossings = 0;
        }

        boolean result = true;

        // Pairs are visited in both orders, which the crossed flag keeps from counting twice. i ==
        // j is dropped by the shared-node test.
        for (int i = 0; i < links.size - 1; i++) {
            for (int j = 0; j < links.size; j++) {
                PointPair la = links.get(i);
                PointPair lb = links.get(j);

                // Links that share a node always meet at that node, so that meeting is not counted
                // as a crossing.
                if (
                        la.firstValue == lb.firstValue ||
                        la.secondValue == lb.firstValue ||
                        la.firstValue == lb.secondValue ||
                        la.secondValue == lb.secondValue
                ) {
                    continue;
                }

                // With a null output point the call only reports whether the segments intersect.
                if ( Intersector.intersectSegments(la.from, la.to, lb.from, lb.to, null) ) {

                    if (!la.crossed) {
                        nodes.get(la.firstValue).crossings += 1;
                        nodes.get(la.secondValue).crossings += 1;
                    }

                    if (!lb.crossed) {
                        nodes.get(lb.firstValue).crossings += 1;
                        nodes.get(lb.secondValue).crossings += 1;
                    }

                    la.crossed = true;
                    lb.crossed = true;
                    result = false;
                }
            }
        }

        return result;
    }

    private void init() {

    }

    /**
     * Called from dragStop when checkUntangled finds no crossing; it does nothing in this class.
     */
    protected void onSolved() {

    }

    /**
     * Sets the radius of every movable node's bubble, and of its next when present, to the new
     * zoom and moves both by old zoom minus new zoom on each axis; fixed nodes are left alone.
     * Example: going from 25 to 20 moves them by 5 on x and y.
     */
    public void setZoom(float zoom) {

        if (this.zoom == zoom) return;

        float delta = this.zoom - zoom;

        this.zoom = zoom;

        for (int i = 0; i < nodeActors.size; i++) {
            if (!nodes.get(i).fixed) {
                nodeActors.get(i).setRadius(zoom);
                nodeActors.get(i).moveBy(delta, delta);
                if (nodeActors.get(i).next != null) {
                    nodeActors.get(i).next.setRadius(zoom);
                    nodeActors.get(i).next.moveBy(delta, delta);
                }
            }
        }
    }

    /**
     * The level's arrays are used by reference, so degree, crossings, link endpoints and crossed
     * flags are written into the LevelData itself.
     */
    public void loadLevel(LevelData level) {
        // Removes every child, old bubbles and flashActor included, before new ones are added.
        clear();

        links = level.links;
        nodes = level.nodes;
        rails = level.rails;
        circleRails = level.circleRails;

        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;

        for (int i = 0; i < nodes.size; i++) {
            Node n = nodes.get(i);

            if (n.x > maxX) {
                maxX = n.x;
            }
            if (n.x < minX) {
                minX = n.x;
            }

            if (n.y > maxY) {
                maxY = n.y;
            }
            if (n.y < minY) {
                minY = n.y;
            }
        }

        // Centers the bounding box of the node positions. Example: x from 100 to 300 on an
        // 800-wide board gives half-span 100, centerX 400 and offsetX 400 - 100 - 100 = 200, so
        // the nodes land at 300..500 around 400; y gets 150 more.
        offsetX = (maxX - minX) / 2;
        offsetY = (maxY - minY) / 2;

        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        offsetX = centerX - offsetX - minX;
        offsetY = centerY - offsetY - minY + 150;

        // Drops the previous level's targets and listener so only the new bubbles can be dragged.
        dragListener.clear();
        // Accepts every drag and does nothing on drop; the per-node work happens in each target's
        // dragStop.
        dragListener.addListener(new DragListener.Listener(this) {
            @Override
            public boolean drag(DragListener.Target target, DragListener.Payload payload, float stageX, float stageY, int pointer) {
                return true;
            }

            @Override
            public void drop(DragListener.Target target, DragListener.Payload payload, float stageX, float stageY, int pointer) {

            }
        });

        // The rail lookups below bind only bubbles whose railIndex and circleRailIndex are -1, so
        // reused bubbles must come back with those values.
        Pools.freeAll(nodeActors);
        nodeActors.clear();

        for (int i = 0; i < nodes.size; i++) {
            Node n = nodes.get(i);
            n.degree = 0;

            Bubble nodeActor = Pools.obtain(Bubble.class);

            nodeActors.add( nodeActor );

            nodeActor.layer = i;

            // Fixed nodes get a small black bubble and no drag target, so they can't be moved.
            if (nodes.get(i).fixed){
                nodeActor.setRadius(10f);
                nodeActor.setCenter(n.x + offsetX, n.y + offsetY);
                nodeActor.setColor(Color.BLACK);

            } else {
                nodeActor.setRadius(zoom);
                nodeActor.setCenter(n.x + offsetX, n.y + offsetY);
                // Grows from 0.2 past full size to 1.1 over scaleDuration, then settles at 1 in
                // 0.2 seconds.
                nodeActor.setScale(0.2f);

                nodeActor.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, scaleDuration), Actions.scaleTo(1f, 1f, 0.2f)));

                nodeActor.spawnChild();

                dragListener.addTarget(new DragListener.Target(nodeActor) {
                    @Override
                    public DragListener.Payload dragStart(InputEvent event, float x, float y, int pointer) {
                        DragListener.Payload payload = new DragListener.Payload();

                        Bubble b = ((Bubble)getActor());
                        payload.setDragActor(b.next);

                        selectedRail = b.railIndex;
                        selectedCircleRail = b.circleRailIndex;

                        getActor().setVisible(false);

                        return payload;
                    }

                    @Override
                    public void dragStop(InputEvent event, float x, float y, int pointer, DragListener.Payload payload, DragListener.Listener listener) {
                        getActor().setVisible(true);

                        selectedRail = selectedCircleRail = -1;

                        Bubble b = ((Bubble)getActor());

                        Vector2 pos = Pools.obtain(Vector2.class);
                        pos.set(b.next.getX(), b.next.getY());
                        stageToLocalCoordinates(pos);
                        b.setPosition(pos.x, pos.y);
                        Pools.free(pos);

                        if (checkUntangled()) {
                            onSolved();
                        }
                    }
                });
            }

            addActor(nodeActor);
        }

        // Degree is the number of links touching a node, counted after the reset in the loop
        // above.
        for (int i = 0; i < links.size; i++) {
            PointPair p = links.get(i);

            nodes.get(p.firstValue).degree += 1;
            nodes.get(p.secondValue).degree += 1;
        }

        if (rails != null) {
            Vector2 railStart = Pools.obtain(Vector2.class);
            Vector2 railEnd = Pools.obtain(Vector2.class);
            Vector2 nodePos = Pools.obtain(Vector2.class);

            for (int i = 0; i < rails.size; i++) {
                Rail r = rails.get(i);

                // Builds a perpendicular of length 15 and stores a tick across each rail end,
                // which draw paints as end caps. Example: rail (0,0) to (100,0) gives (0,15), so
                // plusStart is (0,15) and minusStart is (0,-15).
                railStart.set(r.endX, r.endY);
                railStart.sub(r.startX, r.startY);
                railStart.rotate(90);
                railStart.scl(15f / railStart.len());

                r.plusStartX = r.startX + railStart.x;
                r.minusStartX = r.startX - railStart.x;
                r.plusEndX = r.endX + railStart.x;
                r.minusEndX = r.endX - railStart.x;

                r.plusStartY = r.startY + railStart.y;
                r.minusStartY = r.startY - railStart.y;
                r.plusEndY = r.endY + railStart.y;
                r.minusEndY = r.endY - railStart.y;

                railStart.set(r.startX, r.startY);
                railEnd.set(r.endX, r.endY);

                // A movable node touching the rail segment is bound to it; the railIndex == -1
                // test makes the first matching rail win.
                for (int j = 0; j < nodes.size; j++) {
                    Node n = nodes.get(j);
                    nodePos.set(n.x, n.y);
                    if (!n.fixed && nodeActors.get(j).railIndex == -1) {
                        if ( Intersector.intersectSegmentCircle(railStart, railEnd, nodePos, 10f) ) {
                            nodeActors.get(j).railIndex = i;
                        }
                    }
                }
            }

            Pools.free(railStart);
            Pools.free(railEnd);
            Pools.free(nodePos);
        }

        if (circleRails != null) {
            Vector2 nodePos = Pools.obtain(Vector2.class);

            for (int i = 0; i < circleRails.size; i++) {
                CircleData c = circleRails.get(i);

                for (int j = 0; j < nodes.size; j++) {
                    Node n = nodes.get(j);

                    // Only movable nodes without a straight rail are tested, which matches the
                    // order the drag code checks them in.
                    if (!n.fixed && nodeActors.get(j).railIndex == -1 && nodeActors.get(j).circleRailIndex == -1) {

                        nodePos.set(n.x, n.y);
                        float dist = nodePos.sub(c.posX, c.posY).len();

                        // Binds a node lying within 10 of the circle's line. Example: radius 100
                        // accepts distances 90 to 110.
                        if (dist <= c.radius + 10 && dist >= c.radius - 10) {
                            nodeActors.get(j).circleRailIndex = i;
                        }
                    }
                }
            }

            Pools.free(nodePos);
        }

        // Fills link endpoints and counts before the first draw.
        checkUntangled();

        // Restarts the link grow-in: the scale goes from 0.2 to 1 over scaleDuration, then the
        // actor removes itself, and draw reads that removal as the end of the effect.
        flashActor.clearActions();
        flashActor.setScale(0.2f);
        flashActor.addAction(Actions.sequence(Actions.scaleTo(1, 1, scaleDuration), Actions.removeActor()));
        addActor(flashActor);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // The batch is ended because ShapeRenderer draws with its own begin and end; the batch is
        // begun again at the end.
        batch.end();

        // Blending lets the transparent edges of thick lines and rings fade out.
        Gdx.gl.glEnable(GL20.GL_BLEND);

        railRenderer.setProjectionMatrix(batch.getProjectionMatrix());
        railRenderer.setTransformMatrix(batch.getTransformMatrix());
        // Copies the batch's matrices and shifts by the group position, so shapes are given in
        // board-local coordinates.
        railRenderer.translate(getX(), getY(), 0);

        railRenderer.begin(ShapeRenderer.ShapeType.Filled);

        if (rails != null) {
            for (int i = 0; i < rails.size; i++) {
                Rail r = rails.get(i);
                // The rail body plus the two end ticks set up in loadLevel, drawn darker while the
                // rail's node is dragged.
                railRenderer.drawThickLine(r.startX + offsetX, r.startY + offsetY, r.endX + offsetX, r.endY + offsetY, 3f, i==selectedRail ? selectedColor : idleColor);
                railRenderer.drawThickLine(r.plusStartX + offsetX, r.plusStartY + offsetY, r.minusStartX + offsetX, r.minusStartY + offsetY, 3f, i==selectedRail ? selectedColor : idleColor);
                railRenderer.drawThickLine(r.plusEndX + offsetX, r.plusEndY + offsetY, r.minusEndX + offsetX, r.minusEndY+ offsetY, 3f, i==selectedRail ? selectedColor : idleColor);

            }
        }

        if (circleRails != null) {
            for (int i = 0; i < circleRails.size; i++) {
                CircleData c = circleRails.get(i);

                // Bigger circles get more segments. Example: radius 125 gives cube root 5, times 6
                // is 30, plus 4 is 34 segments.
                int segments = (int) ((float) Math.cbrt(c.radius) * 6f);
                segments = Math.max(1, segments);
                segments += 4;
                railRenderer.drawRing(c.posX + offsetX, c.posY + offsetY, c.radius, segments, 3f, i==selectedCircleRail ? selectedColor : idleColor);
            }
        }

        // Once flashActor has removed itself, links are drawn at full length, red when a link
        // crosses another.
        if ( flashActor.getStage() == null ) {

            for (int i = 0; i < links.size; i++) {
                PointPair lA = links.get(i);

                Vector2 nS = lA.to;
                Vector2 nE = lA.from;

                Color c = lA.crossed ? Color.RED : Color.GREEN;

                railRenderer.drawThickLine(nS.x, nS.y, nE.x, nE.y, 5f, c);
            }

        } else {
            // During the grow-in, each link is drawn around its midpoint at a fraction of its
            // length equal to flashActor's scale. Example: a 200-long link at scale 0.5 is drawn
            // 100 long, 50 to each side of the midpoint.
            Vector2 d = Pools.obtain(Vector2.class);
            float flashFraction = flashActor.getScaleX();

            for (int i = 0; i < links.size; i++) {
                PointPair lA = links.get(i);

                Vector2 nS = lA.to;
                Vector2 nE = lA.from;

                float x, y;
                d.set(nS).sub(nE);
                d.scl(flashFraction * 0.5f);

                x = d.x;
                y = d.y;
                d.set(nS).add(nE).scl(0.5f);

                Color c = lA.crossed ? Color.RED : Color.GREEN;

                railRenderer.drawThickLine(d.x + x, d.y + y, d.x - x, d.y - y, 5f, c);
            }

            Pools.free(d);
        }

        Vector2 posVec = Pools.obtain(Vector2.class);

        for (int i = 0; i < nodeActors.size; i++) {
            Bubble nodeActor = nodeActors.get(i);
            Node node = nodes.get(i);

            float cX = nodeActor.getCenterX();
            float cY = nodeActor.getCenterY();

            posVec.set(cX, cY);

            // A dragged node is drawn at next's position: next's center is moved to board-local
            // for this draw and set back to cX, cY afterwards.
            if (nodeActor.next != null && nodeActor.next.getStage() != null) {
                nodeActor = nodeActor.next;
                cX = nodeActor.getCenterX();
                cY = nodeActor.getCenterY();

                posVec.set(cX, cY);
                stageToLocalCoordinates(posVec);
                nodeActor.setCenter(posVec.x, posVec.y);
            }

            if (!node.fixed) {
                // Green when the node has no links or none of them is crossed, red when all of its
                // links are crossed, orange when only some are.
                if ( node.degree == 0 || node.crossings == 0 ) {
                    nodeActor.setColor(Color.GREEN);
                } else if (node.degree == node.crossings && node.degree > 0) {
                    nodeActor.setColor(Color.RED);
                } else if (node.crossings < node.degree) {
                    nodeActor.setColor(Color.ORANGE);
                }
            }

            nodeActor.draw(railRenderer);

            nodeActor.setCenter(cX, cY);
        }

        Pools.free(posVec);

        railRenderer.end();
        batch.begin();
    }
}
