package com.galvivo.request.net.data;

import java.io.Serializable;
import java.util.List;

/**
 * The popular actors ("config.index.actors") or tags ("config.index.tags") of the global config:
 * {"list":[{"id":…,"name":…,"image":…}]}.
 */
public class ActorListResponse {
    private List<Item> list;

    public List<Item> getList() {
        return list;
    }

    /** One actor or tag; a tap searches the dramas by its name. */
    public static class Item implements Serializable {
        private int id;
        private String name;
        private String image;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}
