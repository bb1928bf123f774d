/*
 * Holds one page of list results of element type T, with a more flag, a total, a request time and
 * a count of new items.
 */
package com.lanlalix.qxw.Lemon;

import java.util.ArrayList;

public class FlowDataEntity<T> {
    private ArrayList<T> items;
    private boolean more;
    private long total;
    private String requestTime;
    /**
     * Starts at 0 until setNewCount is called.
     */
    private int newCount = 0;

    public String getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public int getNewCount() {
        return newCount;
    }

    /**
     * Replaces the count outright; it does not add to the stored value.
     */
    public void setNewCount(int newData) {
        this.newCount = newData;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public boolean isMore() {
        return more;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
    }

    /**
     * Prints only items, more and total; requestTime and newCount are left out.
     */
    @Override
    public String toString() {
        return "FlowDataEntity{" +
                "items=" + items +
                ", more=" + more +
                ", total=" + total +
                '}';
    }
}
