package com.lanlalix.qxw.entity.set;

/**
 * Pairs a display title with an integer size; the constructor sets both.
 */
public class TxtSiseInfo {
    public String title;
    public int size;

    public TxtSiseInfo(int size, String title) {
        this.size = size;
        this.title = title;
    }
}
