/*
 * Event object carrying one follow flag, given at construction and kept in a public mutable field.
 */
package com.lanlalix.qxw.entity.eb;

public class EBFollowStateCheck {
    public boolean isFollow;

    public EBFollowStateCheck(boolean isFollow) {
        this.isFollow = isFollow;
    }
}
