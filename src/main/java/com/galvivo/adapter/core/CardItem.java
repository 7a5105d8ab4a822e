/*
 * One list entry: type selects the card view through a card factory, data and extra are what the
 * card shows, and position and selected are state that the adapter and cards update. As a
 * Serializable it can go into a Bundle or Intent only when data and extra are serializable too.
 */
package com.galvivo.adapter.core;

import java.io.Serializable;

/**
 * One card of a list: its type picks the card view, data is what the view shows.
 */
public class CardItem implements Serializable {
    /**
     * Public fields and their getters hold the same values; the adapter writes position directly
     * on each bind.
     */
    public int type;
    public Object data;
    public Object extra;
    public int position;
    public boolean selected;
    private int id;
    private int tagValue;
    private boolean editMode;

    public CardItem() {
    }

    public CardItem(Object data) {
        this.data = data;
    }

    /**
     * The type must be registered in the list's factory; a BaseCardFactory throws for an unknown
     * type when the card is created.
     */
    public CardItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public CardItem(int type, Object data, Object extra) {
        this(type, data);
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getExtra() {
        return extra;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTagValue() {
        return tagValue;
    }

    public void setTagValue(int tagValue) {
        this.tagValue = tagValue;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
