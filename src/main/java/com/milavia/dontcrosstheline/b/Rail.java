/*
 * A straight rail from (startX, startY) to (endX, endY), stored in JSON as x1, y1, x2, y2.
 */
package com.milavia.dontcrosstheline.b;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class Rail implements Json.Serializable {

    public float startX;
    public float startY;
    public float endX;
    public float endY;

    /**
     * Ends of the ticks across each end of the rail, 15 units to either side, computed by
     * LevelBoard.loadLevel and not serialized.
     */
    public float plusStartX, minusStartX, plusEndX, minusEndX;
    public float plusStartY, minusStartY, plusEndY, minusEndY;

    @Override
    public void read(Json json, JsonValue jsonData) {
        startX = json.readValue("x1", Float.class, 0f, jsonData);
        startY = json.readValue("y1", Float.class, 0f, jsonData);
        endX = json.readValue("x2", Float.class, 0f, jsonData);
        endY = json.readValue("y2", Float.class, 0f, jsonData);
    }

    @Override
    public void write(Json json) {
        json.writeValue("x1", startX);
        json.writeValue("y1", startY);
        json.writeValue("x2", endX);
        json.writeValue("y2", endY);
    }
}
