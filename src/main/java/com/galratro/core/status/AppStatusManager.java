/*
 * A process-wide singleton holds one status int that starts at -1. Only setAppStatus changes it,
 * so a fresh process reads -1 until some code sets it.
 */
package com.galratro.core.status;

/**
 * Holds the process's launch status: -1 until the launcher sets {@link #STATUS_NORMAL}, so a
 * process that the system recreated past the launcher still reads -1.
 */
public class AppStatusManager {

    public static final int STATUS_NORMAL = 1;

    private static final AppStatusManager INSTANCE = new AppStatusManager();

    private int appStatus = -1;

    public static AppStatusManager getInstance() {
        return INSTANCE;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
