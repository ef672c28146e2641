package com.sina.weibo.wlog;

/**
 * When a stored log is uploaded: with the next batch, at once, never, or on a schedule.
 */
public enum UploadMode {
    DEFAULT("default", false),
    REAL_TIME("real_time", false),
    LOCAL("local", false),
    SCHEDULE_TIME_10S("schedule_10s", true),
    SCHEDULE_TIME_30S("schedule_30s", true),
    SCHEDULE_TIME_2M("schedule_2m", true);

    private final String name;
    private final boolean scheduleMode;

    UploadMode(String name, boolean scheduleMode) {
        this.name = name;
        this.scheduleMode = scheduleMode;
    }

    public String getName() {
        return name;
    }

    public boolean isScheduleMode() {
        return scheduleMode;
    }

    /** Seconds between scheduled uploads; 0 when not scheduled. */
    public long getIntervalSeconds() {
        switch (this) {
            case SCHEDULE_TIME_10S:
                return 10;
            case SCHEDULE_TIME_30S:
                return 30;
            case SCHEDULE_TIME_2M:
                return 120;
            default:
                return 0;
        }
    }
}
