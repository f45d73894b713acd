package com.calvodex.videodownloaderpro1;

/**
 * One row of the home screen's service list: the service's fixed id, its name and its colour.
 */
public class subLayoutMap {
    /**
     * Selects the screen in subLayoutClass.SCREENS, from 0 to 11.
     */
    int id;
    String name;
    int color;

    public subLayoutMap(int id, String name, int color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }
}
