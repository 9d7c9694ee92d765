/*
 * Pairs a numeric city id with its name; toString returns only the name for display.
 */
package com.soldetor.ketban.MoreClass;

public class City {

    public int cityId;
    public String cityName;

    public City(int _id, String _name) {
        this.cityId = _id;
        this.cityName = _name;
    }

    @Override
    public String toString() {
        return cityName;
    }
}
