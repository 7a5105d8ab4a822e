package com.galvivo.views;

import android.content.Context;

import com.galvivo.request.net.data.DramaVideosBean;

/**
 * Opens the input for a danmu (mode 1) on the video; the result goes to the callback as
 * CommentEditDialog reports it (0 = sent).
 */
public class DanmuInputHelper {
    public static void showInput(Context context, int mode, DramaVideosBean video, String dramaName, CommentEditDialog.Callback callback) {
        CommentEditDialog.show(context, mode, video, dramaName, callback);
    }
}
