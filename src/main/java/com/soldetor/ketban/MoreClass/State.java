/*
 * Pairs a numeric state id with its name; toString returns only the name for display.
 */
package com.soldetor.ketban.MoreClass;

public class State {
    public int stateId;
    public String stateName;

    public State(int _id, String _name) {
        this.stateId = _id;
        this.stateName = _name;
    }

    @Override
    public String toString() {
        return stateName;
    }
}
