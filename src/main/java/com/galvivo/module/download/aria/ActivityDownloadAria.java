/*
 * Builds its screen in code. onCreate reads the unfinished tasks once and adds one TextView per
 * task, showing the drama name, the episode title and the percentage. Nothing here listens for
 * progress, so the lines show the state at creation.
 */
package com.galvivo.module.download.aria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.request.net.data.DramaBean;

import java.util.List;

import json.JsonUtil;

/**
 * The downloads still running: one line per episode with its progress.
 */
public class ActivityDownloadAria extends Activity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ActivityDownloadAria.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        List<DownloadEntity> tasks = AriaDownloadHandler.getInstance().getDownloadingTasks();
        if (tasks != null) {
            for (DownloadEntity entity : tasks) {
                // The extend field holds the drama JSON written by startDownload, whose only video
                // is the task's episode; for example, "A E1 42%".
                DramaBean drama = JsonUtil.getInstance().fromJson(entity.getStr(), DramaBean.class);
                TextView line = new TextView(this);
                line.setText(drama.getName() + " " + drama.getVideos().get(0).getTitleOld() + " " + entity.getPercent() + "%");
                layout.addView(line);
            }
        }
        setContentView(layout);
    }
}
