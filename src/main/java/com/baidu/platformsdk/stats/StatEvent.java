/*
 * Holds one screen action number, set by a chained setter, for StatReporter.
 */
package com.baidu.platformsdk.stats;

public class StatEvent {

    private int action;

    public StatEvent setAction(int action) {
        this.action = action;
        return this;
    }

    public int getAction() {
        return action;
    }
}
