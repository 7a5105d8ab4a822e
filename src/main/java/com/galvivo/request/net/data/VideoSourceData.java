/*
 * Groups the episodes of one play source under its key and display name; the list starts empty and
 * the caller fills it through getVideoList.
 */
package com.galvivo.request.net.data;

import java.util.ArrayList;

/**
 * One play source of a drama with its episodes.
 */
public class VideoSourceData {
    private final String source;
    private final String sourceName;
    private final ArrayList<DramaVideosBean> videoList = new ArrayList<>();

    public VideoSourceData(String source, String sourceName) {
        this.source = source;
        this.sourceName = sourceName;
    }

    public String getSource() {
        return source;
    }

    public String getSourceName() {
        return sourceName;
    }

    public ArrayList<DramaVideosBean> getVideoList() {
        return videoList;
    }

    /**
     * Counts list entries, so duplicate episodes each count once.
     */
    public int getEpisodeCount() {
        return videoList.size();
    }
}
