/*
 * Holds the types used by the source dialog: an item pairing a source id with its display name,
 * and the listener that receives the picked item.
 */
package com.galvivo.views;

/**
 * The play sources shown by the source dialog.
 */
public class SourceListView {
    public static class SourceItem {
        /**
         * The id that getSource of the drama's source data returns, matched against the playing
         * video's source.
         */
        public final String source;
        public final String name;

        public SourceItem(String source, String name) {
            this.source = source;
            this.name = name;
        }
    }

    public interface OnSourceSelectedListener {
        void onSourceSelected(SourceItem item);
    }
}
