/*
 * Holds one level as read from or written to JSON: a name, the nodes, links between node indices,
 * and optional straight and circular rails. read and write use the same keys, and a missing array
 * reads as null, which LevelBoard tolerates for rails and circleRails.
 */
package com.milavia.dontcrosstheline.b;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class LevelData implements Json.Serializable{

    public String name;
    public Array<Node> nodes;
    public Array<PointPair> links;
    public Array<Rail> rails;
    public Array<CircleData> circleRails;

    @Override
    public void read(Json json, JsonValue jsonData) {
        name = json.readValue("name", String.class, "", jsonData);
        // The node list is stored under the key items.
        nodes = json.readValue("items", Array.class, Node.class, null, jsonData);
        links = json.readValue("links", Array.class, PointPair.class, null, jsonData);
        rails = json.readValue("rails", Array.class, Rail.class, null, jsonData);
        circleRails = json.readValue("circleRails", Array.class, CircleData.class, null, jsonData);
    }

    @Override
    public void write(Json json) {
        json.writeValue("name", name);
        json.writeValue("items", nodes);
        json.writeValue("links", links);
        json.writeValue("rails", rails);
        json.writeValue("circleRails", circleRails);
    }
}
