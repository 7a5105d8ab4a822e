/*
 * Holds one episode of one play source. Identity for equals and hashCode is the path alone, so
 * beans from different sources or episodes that share a path count as the same video.
 */
package com.galvivo.request.net.data;

import java.io.Serializable;

/**
 * One episode in one play source. title is the episode key ("01"), titleOld its label ("第1集").
 */
public class DramaVideosBean implements Serializable {
    private int dramaId;
    private int episode;
    private String title;
    private String titleOld;
    private String path;
    private String source;
    private String sourceCn;
    private boolean selected;
    /**
     * curTime and hasDownload are transient: they are set locally and dropped by Java
     * serialization.
     */
    private transient long curTime;
    private transient boolean hasDownload;

    public int getDramaId() {
        return dramaId;
    }

    public int getEpisode() {
        return episode;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleOld() {
        return titleOld;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSource() {
        return source;
    }

    public String getSourceCn() {
        return sourceCn;
    }

    public boolean isSelected() {
        return selected;
    }

    public long getCurTime() {
        return curTime;
    }

    public void setCurTime(long curTime) {
        this.curTime = curTime;
    }

    public boolean isHasDownload() {
        return hasDownload;
    }

    public void setHasDownload(boolean hasDownload) {
        this.hasDownload = hasDownload;
    }

    /** Two beans are the same video when they have the same path. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // With instanceof, a subclass instance compares equal to a plain bean that has the same
        // path.
        if (!(o instanceof DramaVideosBean)) return false;
        DramaVideosBean other = (DramaVideosBean) o;
        // A bean with a null path equals only itself, even when compared with another null-path
        // bean.
        return path != null && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, which matches equals: equal beans share a non-null path and so
        // a hash.
        return path != null ? path.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "DramaVideosBean{" + sourceCn + " " + titleOld + " " + path + "}";
    }
}
