/*
 * Pairs a numeric option id with a title; toString returns only the title for display.
 */
package com.soldetor.ketban.MoreClass;

public class ProfileSelectOption {
    public int id;
    public String title;

    public ProfileSelectOption(int _id, String _title) {
        this.id = _id;
        this.title = _title;
    }

    @Override
    public String toString() {
        return title;
    }
}
