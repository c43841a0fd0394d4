/*
 * Stands in for com.igexin.push.task.BaseTask of the Getui push SDK, which no registry here
 * serves: a task run by the SDK with the data it was given.
 */
package com.igexin.push.task;

public abstract class BaseTask {
    protected Object taskData;

    public void setTaskData(Object taskData) {
        this.taskData = taskData;
    }

    public abstract void execute() throws Exception;
}
