/*
 * A plain bean pairing an activity id with a display name. Both have a getter and a setter and are
 * null until set.
 */
package com.example.am.model;

public class ActivityInfo {
    private String activityId;
    private String activityName;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
