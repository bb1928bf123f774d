/*
 * Event object carrying one finish flag, given at construction and kept in a public field.
 */
package com.lanlalix.qxw.entity.eb;

public class EBFinishPreActivity {
    public boolean isFinish;

    public EBFinishPreActivity(boolean isFinish) {
        this.isFinish = isFinish;
    }

}
