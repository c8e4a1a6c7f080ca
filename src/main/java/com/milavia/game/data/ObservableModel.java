/*
 * Keeps per-property and global change listeners for a model and calls them when a subclass
 * reports a change. Subclasses call notifyListeners from their setters. Listeners registered under
 * that property name run first, then every global listener, each getting the model, the name, and
 * the old and new values.
 */
package com.milavia.game.data;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;

public abstract class ObservableModel<T> implements Json.Serializable {
    /**
     * Keyed by property name. Each list is created on the first addListener for its name, and
     * adding the same listener twice makes it run twice.
     */
    private ObjectMap<String, SnapshotArray<ChangeListener2<T, ?>>> listeners = new ObjectMap<>();
    private SnapshotArray<ChangeListener2<T,Object>> globalListeners = new SnapshotArray<>();

    public void addGlobalListener(ChangeListener2<T,Object> cl) {
        globalListeners.add(cl);
    }

    public <V> void addListener(String name, ChangeListener2<T, V> cl) {
        if (!listeners.containsKey(name)) listeners.put(name, new SnapshotArray<ChangeListener2<T, ?>>());
        listeners.get(name).add(cl);
    }

    protected <V> void notifyListeners(String name, V oldV, V newV) {
        SnapshotArray<ChangeListener2<T, ?>> array = listeners.get(name);
        if (array != null) {
            // begin and end let a listener add or remove listeners mid-loop without disturbing
            // this pass, which walks only the size taken at the start.
            Object[] items = array.begin();
            for (int i = 0, n = array.size; i < n; i++)
                ((ChangeListener2<T, V>) items[i]).onChange((T) this, name, oldV, newV);
            array.end();
        }
        Object[] items = globalListeners.begin();
        for (int i = 0, n = globalListeners.size; i < n; i++)
            ((ChangeListener2<T, Object>) items[i]).onChange((T) this, name, oldV, newV);
        globalListeners.end();
    }

    public interface ChangeListener2<T,V> {
        void onChange(T obj, String propertyName, V oldV, V newV);
    }
}
