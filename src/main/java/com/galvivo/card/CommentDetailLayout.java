/*
 * Shows one comment as nickname, a full-width colon and the content, read from any data object
 * through its Gson JSON form.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvivo.adapter.core.CardItem;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * One comment in full, in the comment drawer: who wrote it and what.
 */
public class CommentDetailLayout extends TextView {
    public CommentDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindComment(CardItem item) {
        Gson gson = new Gson();
        // Going through Gson lets any data object whose fields are named nickname and content
        // work; a missing field gives an empty string.
        JsonObject comment = gson.toJsonTree(item.getData()).getAsJsonObject();
        String nickname = comment.has("nickname") ? comment.get("nickname").getAsString() : "";
        String content = comment.has("content") ? comment.get("content").getAsString() : "";
        setText(nickname + "：" + content);
    }
}
