package com.milavia.dontcrosstheline.b;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class PointPair implements Json.Serializable {
    public Vector2 from = new Vector2();
    public Vector2 to = new Vector2();
    public int firstValue;
    public int secondValue;
    public boolean crossed;

    @Override
    public void read(Json json, JsonValue jsonValue) {
        // Only the two values are read and written; from, to and crossed keep their field
        // defaults.
        firstValue = json.readValue("p1", Integer.class, 0, jsonValue);
        secondValue = json.readValue("p2", Integer.class, 0, jsonValue);
    }

    @Override
    public void write(Json json) {
        json.writeValue("p1", firstValue);
        json.writeValue("p2", secondValue);
    }
}
