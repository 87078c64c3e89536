/*
 * Mutable holder pairing a position with an "is calculated" flag; until the setters are called,
 * the flag is false and the position is 0.
 */
package com.tallavex.consumer.stickyheaderlib;

public class ItemOffSetInspector {
    private boolean isCalculated;
    private int position;

    public boolean isCalculated() {
        return isCalculated;
    }

    public void setCalculated(boolean calculated) {
        isCalculated = calculated;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
