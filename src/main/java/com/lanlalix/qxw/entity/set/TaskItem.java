package com.lanlalix.qxw.entity.set;

/**
 * Pairs a task label with an integer count.
 */
public class TaskItem {
    public String task;
    public int num;
}
