/*
 * A city read from a "city#id#name" settings line; the city spinner shows its name.
 */
package models;

public class City {
    public String id;
    public String name;

    public City(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The city spinner shows this. */
    @Override
    public String toString() {
        return name;
    }
}
