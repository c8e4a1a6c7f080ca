/*
 * Holds a player's saved progress and settings and reports each change to listeners under a
 * matching key. Level lock and skip flags are stored as bitsets, and per-level times as a float
 * array. All three grow on demand, even when only read. Setters return early when the value is
 * unchanged, so listeners fire only on real changes. read and write map most fields to JSON under
 * the static key names.
 */
package com.milavia.game.data;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class SaveData extends ObservableModel<SaveData> {
    /**
     * These names serve as listener keys and, except totalTimeKey, as JSON field names.
     */
    public static String totalTimeKey = "totalTime";
    public static String levelLockDataKey = "levelLockData";
    public static String skipDataKey = "skipData";
    public static String timeKey = "time";
    public static String soundOnKey = "soundOn";
    public static String skipKey = "skip";
    public static String lastAddHintKey = "lastAddHint";
    public static String playTimeKey = "playTime";
    public static String dotSizeKey = "dotSize";
    // Per-level flags are packed 32 levels per int.
    private int[] levelLockData = {};
    private int[] skipData = {};
    private float[] times = {};
    private float totalTime;
    private boolean soundOn = true;
    private int skip = 3;
    private long lastAddHint = -1;
    private int playTime;
    private float dotSize = 25;

    /**
     * Grows the lock bitset so the level's block exists. Level 70 needs block 70/32 = 2, so the
     * array becomes three ints, with old blocks copied and new ones zero, meaning locked.
     */
    private void ensureLevelLockCapacity(int level) {
        int neededBlocks = level / 32;
        if (neededBlocks < levelLockData.length) return;
        int[] newArray = new int[neededBlocks + 1];
        System.arraycopy(levelLockData, 0, newArray, 0, levelLockData.length);
        levelLockData = newArray;
    }

    private void ensureSkipCapacity(int level) {
        int neededBlocks = level / 32;
        if (neededBlocks < skipData.length) return;
        int[] newArray = new int[neededBlocks + 1];
        System.arraycopy(skipData, 0, newArray, 0, skipData.length);
        skipData = newArray;
    }

    /**
     * Unlike the bitsets, times keeps one float per level, so level 5 needs length 6. New entries
     * start at 0.
     */
    private void ensureTimeCapacity(int level) {
        if (level < times.length) return;
        float[] newArray = new float[level + 1];
        System.arraycopy(times, 0, newArray, 0, times.length);
        times = newArray;
    }

    public float getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(float totalTime) {
        if (this.totalTime == totalTime) return;
        float oldTotalTime = this.totalTime;
        this.totalTime = totalTime;
        notifyListeners(SaveData.totalTimeKey, oldTotalTime, this.totalTime);
    }

    /**
     * Listeners get the level number as both old and new value. totalTime then moves by the
     * difference: old 0, new 12.5 and total 40 give 52.5, which fires a second, totalTime
     * notification.
     */
    public void setTime(int level, float time) {
        float oldTime = getTime(level);
        if(oldTime==time)return;
        ensureTimeCapacity(level);
        times[level] = time;
        notifyListeners(SaveData.timeKey, level, level);
        setTotalTime(totalTime + time - oldTime);
    }

    /**
     * Locking clears the level's bit and unlocking sets it. Level 37 is block 1, bit 5, so
     * unlocking ORs in 1 << 5 = 32.
     */
    public void setLevelLocked(int level, boolean locked) {
        if (isLevelLocked(level) == locked) return;
        ensureLevelLockCapacity(level);
        int blockIndex = level / 32;
        int block = levelLockData[blockIndex];
        int bitIndex = level % 32;
        block = locked ? (block & ~(1 << bitIndex)) : (block | (1 << bitIndex));
        levelLockData[blockIndex] = block;
        notifyListeners(SaveData.levelLockDataKey, level, level);
    }

    public void setSoundOn(boolean soundOn) {
        if (this.soundOn == soundOn) return;
        boolean oldSoundOn = this.soundOn;
        this.soundOn = soundOn;
        notifyListeners(SaveData.soundOnKey, oldSoundOn, this.soundOn);
    }

    /**
     * An unlocked level has its bit set, so a 0 bit, or a level past the stored blocks, is locked.
     */
    public boolean isLevelLocked(int level) {
        ensureLevelLockCapacity(level);
        int blockIndex = level / 32;
        int bitIndex = level % 32;
        int block = levelLockData[blockIndex];
        return (((block >> bitIndex) & 1) == 0);
    }

    public void setDotSize(float dotSize) {
        if(this.dotSize==dotSize)return;
        float oldDotSize = this.dotSize;
        this.dotSize = dotSize;
        notifyListeners(SaveData.dotSizeKey, oldDotSize, this.dotSize);
    }

    /**
     * The polarity is the opposite of locks: a set bit means skipped, so a zero or newly grown
     * block reads as not skipped.
     */
    public void setSkipped(int level, boolean skipped) {
        if (isSkipped(level) == skipped) return;
        ensureSkipCapacity(level);
        int blockIndex = level / 32;
        int block = skipData[blockIndex];
        int bitIndex = level % 32;
        block = skipped ? (block | (1 << bitIndex)) : (block & ~(1 << bitIndex));
        skipData[blockIndex] = block;
        notifyListeners(SaveData.skipDataKey, level, level);
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public boolean isSkipped(int level) {
        ensureSkipCapacity(level);
        int blockIndex = level / 32;
        int bitIndex = level % 32;
        int block = skipData[blockIndex];
        return (((block >> bitIndex) & 1) == 1);
    }

    /**
     * A level past the array grows it first, so an unplayed level returns 0 rather than throwing.
     */
    public float getTime(int level) {
        ensureTimeCapacity(level);
        return times[level];
    }

    public int getPlayTime() {
        return playTime;
    }

    public float getDotSize(){
        return dotSize;
    }

    public void setPlayTime(int playTime) {
        if (this.playTime == playTime) return;
        int oldPlayTime = this.playTime;
        this.playTime = playTime;
        notifyListeners(SaveData.playTimeKey, oldPlayTime, this.playTime);
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        // Missing keys fall back to the given defaults: empty arrays, skip 3, lastAddHint 0 (the
        // field starts at -1), playTime 0 and dotSize 25. totalTime is not read here, so it keeps
        // its current value.
        levelLockData = json.readValue(SaveData.levelLockDataKey, int[].class, int.class, new int[0], jsonData);
        skipData = json.readValue(SaveData.skipDataKey, int[].class, int.class, new int[0], jsonData);
        times = json.readValue(SaveData.timeKey, float[].class, float.class, new float[0], jsonData);
        soundOn = json.readValue(SaveData.soundOnKey, boolean.class, jsonData);
        skip = json.readValue(SaveData.skipKey, int.class, 3, jsonData);
        lastAddHint = json.readValue(SaveData.lastAddHintKey, long.class, 0L, jsonData);
        playTime = json.readValue(SaveData.playTimeKey, int.class, 0, jsonData);
        dotSize = json.readValue(SaveData.dotSizeKey, float.class, 25f, jsonData);
    }

    @Override
    public void write(Json json) {
        // The keys written match those read, so the field order in the output does not matter.
        // totalTime is not written.
        json.writeValue(SaveData.levelLockDataKey, levelLockData);
        json.writeValue(SaveData.skipDataKey, skipData);
        json.writeValue(SaveData.soundOnKey, soundOn);
        json.writeValue(SaveData.skipKey, skip);
        json.writeValue(SaveData.lastAddHintKey, lastAddHint);
        json.writeValue(SaveData.playTimeKey, playTime);
        json.writeValue(SaveData.timeKey, times);
        json.writeValue(SaveData.dotSizeKey, dotSize);
    }
}
