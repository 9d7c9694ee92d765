/*
 * Pairs a numeric country id with its name; toString returns only the name for display.
 */
package com.soldetor.ketban.MoreClass;

public class Country {

    public int countryId;
    public String countryName;

    public Country(int _id, String _name) {
        this.countryId = _id;
        this.countryName = _name;
    }

    @Override
    public String toString() {
        return countryName;
    }
}
