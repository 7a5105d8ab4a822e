/*
 * Holds one drama as the server sends it, plus two local fields. parseVideoSource turns the flat
 * videos list into one VideoSourceData per source. parseVideoTree builds that grouping if it is
 * missing and then sorts each source by episode, so callers that need ordered sources call
 * parseVideoTree. keyword and videoSourceData are transient, so Java serialization drops them and
 * a deserialized copy has to be parsed again.
 */
package com.galvivo.request.net.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A drama with its episodes. videoSourceData is built locally from videos, grouped by source.
 */
public class DramaBean implements Serializable {
    private int id;
    private String name;
    private int cateType2;
    private String content;
    private String tags;
    private String remarks;
    private String score;
    private String year;
    private String area;
    private String actor;
    private String director;
    private transient String keyword;
    private CoverImage coverImage;
    private ArrayList<DramaVideosBean> videos;
    private ArrayList<DramaVideosBean> downloads;
    /**
     * Null until a parse method runs; after one has run it is never null, only possibly empty.
     */
    private transient ArrayList<VideoSourceData> videoSourceData;

    public static class CoverImage implements Serializable {
        private String path;
        private String thumbnailPath;

        public String getThumbnailPath() {
            return thumbnailPath;
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCateType2() {
        return cateType2;
    }

    public String getContent() {
        return content;
    }

    public String getTags() {
        return tags;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getScore() {
        return score;
    }

    public String getYear() {
        return year;
    }

    public String getArea() {
        return area;
    }

    public String getActor() {
        return actor;
    }

    public String getDirector() {
        return director;
    }

    public String getKeyword() {
        return keyword;
    }

    /** The search keyword that found this drama (search result cards). */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public CoverImage getCoverImage() {
        return coverImage;
    }

    public ArrayList<DramaVideosBean> getVideos() {
        return videos;
    }

    public ArrayList<DramaVideosBean> getDownloads() {
        return downloads;
    }

    public ArrayList<VideoSourceData> getVideoSourceData() {
        return videoSourceData;
    }

    /** Groups the server's flat video list into sources, in the order they first appear. */
    public void parseVideoSource() {
        // A LinkedHashMap keeps sources in first-seen order: videos from sources A, B, A give [A,
        // B], with A holding both of its videos in list order.
        Map<String, VideoSourceData> bySource = new LinkedHashMap<>();
        // With no videos the result is an empty list, not null.
        if (videos != null) {
            for (DramaVideosBean video : videos) {
                // Grouping is by the source key; videos with a null source share one group, since
                // LinkedHashMap accepts a null key.
                VideoSourceData data = bySource.get(video.getSource());
                if (data == null) {
                    data = new VideoSourceData(video.getSource(), video.getSourceCn());
                    bySource.put(video.getSource(), data);
                }
                data.getVideoList().add(video);
            }
        }
        videoSourceData = new ArrayList<>(bySource.values());
    }

    /** Makes sure the sources are built and each source's episodes run in order. */
    public void parseVideoTree() {
        // Builds the grouping only when it is absent, so a list built earlier is reused as it is.
        if (videoSourceData == null) {
            parseVideoSource();
        }
        for (VideoSourceData data : videoSourceData) {
            // Sorts in place, which changes the lists that getVideoSourceData hands out; List.sort
            // is stable, so equal episode numbers keep their arrival order.
            data.getVideoList().sort((a, b) -> Integer.compare(a.getEpisode(), b.getEpisode()));
        }
    }
}
