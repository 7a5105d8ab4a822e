/*
 * Builds a dialog with a text field, picking the hint and title by type, and posts the trimmed
 * text through CommentApi when the send button is pressed. The callback is called only from the
 * success path, with 0 and the server's data; failures are not reported to it.
 */
package com.galvivo.views;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.utils.CommentApi;
import com.galvivo.request.utils.RequestCallback;

/**
 * Writes a comment (type 0) or a danmu (type 1) on the video and posts it; the callback gets 0
 * with the posted comment once the server took it.
 */
public class CommentEditDialog {

    public interface Callback {
        void onResult(int which, Object data);
    }

    public static void show(Context context, int type, DramaVideosBean video, String dramaName, Callback callback) {
        EditText input = new EditText(context);
        // Any type other than 1 gets the comment wording.
        input.setHint(type == 1 ? "发个弹幕吧" : "说说你对《" + dramaName + "》的看法");
        new AlertDialog.Builder(context).setTitle(type == 1 ? "发弹幕" : "写评论").setView(input)
                .setPositiveButton("发送", (d, w) -> {
                    String content = input.getText().toString().trim();
                    // Blank input or a missing video sends nothing, and the dialog still closes as
                    // a normal positive button does.
                    if (TextUtils.isEmpty(content) || video == null) return;
                    // The video's current time is scaled by 1000 before it is sent, so a curTime
                    // of 12 goes out as 12000.
                    CommentApi.getInstance().addComment(video.getDramaId(), video.getTitle(), content, type, video.getCurTime() * 1000, new RequestCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            // The base callback runs before the caller is told.
                            super.onSuccess(data);
                            callback.onResult(0, data);
                        }
                    });
                })
                .setNegativeButton("取消", null).show();
    }
}
