package com.sydetia.scriptbang;

/**
 * A name with its update time (ISO-8601 text), used by splash to order the lists by date.
 */
public class sortDateTimeObj {
    private final String name;
    private final String date;

    public sortDateTimeObj(String name, String date) {
        this.name = name;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }
}
