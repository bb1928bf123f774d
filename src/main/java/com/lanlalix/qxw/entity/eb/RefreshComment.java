/*
 * Event object carrying one refresh flag, given at construction and kept in a public field.
 */
package com.lanlalix.qxw.entity.eb;

public class RefreshComment {
    public boolean isRefresh;

    public RefreshComment(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
