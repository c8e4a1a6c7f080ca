/*
 * One level node: its position in level coordinates and whether it is fixed, both serialized, plus
 * degree and crossings, which LevelBoard fills at runtime and write leaves out.
 */
package com.milavia.dontcrosstheline.b;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class Node implements Json.Serializable {

    public float x;
    public float y;
    public boolean fixed = false;
    public int degree = 0;
    public int crossings = 0;

    @Override
    public void read(Json json, JsonValue jsonData) {
        x = json.readValue("x", Float.class, 0f, jsonData);
        y = json.readValue("y", Float.class, 0f, jsonData);
        fixed = json.readValue("fixed", Boolean.class, false, jsonData);
    }

    @Override
    public void write(Json json) {
        json.writeValue("x", x);
        json.writeValue("y", y);
        json.writeValue("fixed", fixed);
    }
}
