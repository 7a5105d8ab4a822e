package com.galvivo.request.net.data;

import java.io.Serializable;
import java.util.List;

/**
 * Topic config (e.g. "config.index.topics"): {"topicList":[{"name":…,"list":"101,102","style":0,"image":…}]}.
 */
public class ConfigIndexTopics implements Serializable {
    private List<TopicListBean> topicList;

    public List<TopicListBean> getTopicList() {
        return topicList;
    }

    /** One topic: its name, the comma-separated ids of its dramas, its card style and cover image. */
    public static class TopicListBean implements Serializable {
        private String name;
        private String list;
        private int style;
        private String image;

        public String getName() {
            return name;
        }

        public String getList() {
            return list;
        }

        public int getStyle() {
            return style;
        }

        public String getImage() {
            return image;
        }
    }
}
