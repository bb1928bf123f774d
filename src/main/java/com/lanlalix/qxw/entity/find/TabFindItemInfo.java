/*
 * Describes one tab by source id and title, with an optional type string.
 */
package com.lanlalix.qxw.entity.find;

public class TabFindItemInfo {
    public int sourceId;
    public String type;
    public String title;

    /**
     * Leaves type null, so code that reads type must handle that case.
     */
    public TabFindItemInfo(int _sourceId, String _title) {
        sourceId = _sourceId;
        title = _title;
    }

    public TabFindItemInfo(int _sourceId, String _title, String _type) {
        sourceId = _sourceId;
        title = _title;
        type = _type;
    }

}
