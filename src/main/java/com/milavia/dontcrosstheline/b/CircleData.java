/*
 * Holds a circle's center and radius and maps them to JSON under the short keys "x", "y" and "r".
 * Any key missing on read becomes 0.
 */
package com.milavia.dontcrosstheline.b;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class CircleData implements Json.Serializable {
    public float posX, posY;
    public float radius;

    @Override
    public void read(Json json, JsonValue jsonValue) {
        posX = json.readValue("x", Float.class, 0f, jsonValue);
        posY = json.readValue("y", Float.class, 0f, jsonValue);
        radius = json.readValue("r", Float.class, 0f, jsonValue);
    }

    @Override
    public void write(Json json) {
        json.writeValue("x", posX);
        json.writeValue("y", posY);
        json.writeValue("r", radius);
    }
}
