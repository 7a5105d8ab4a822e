package com.galvivo.request.net.data;

/**
 * Daily play and download limits of one user level (config "config.user.levels").
 */
public class UserLevelConfig {
    private int level;
    private int playCount;
    private int downloadCount;

    public int getLevel() {
        return level;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }
}
