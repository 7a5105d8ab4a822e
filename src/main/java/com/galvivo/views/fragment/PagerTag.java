package com.galvivo.views.fragment;

import java.io.Serializable;

/**
 * A page's title and what the page shows (obj). There is deliberately no (String, int)
 * constructor: an int given as the second argument is the page's obj.
 */
public class PagerTag implements Serializable {
    public String name;
    public Object obj;
    public int position;

    public PagerTag(String name, Object obj) {
        this.name = name;
        this.obj = obj;
    }

    public PagerTag(String name, int position, Object obj) {
        this(name, obj);
        this.position = position;
    }
}
