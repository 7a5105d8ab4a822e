/*
 * A topic card bound from a ConfigIndexTopics.TopicListBean: binding sets the topic's name and
 * loads its image, and a tap starts ActivityTopicMovieList with that topic and its name.
 */
package com.galvivo.card;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.aucuvo.wpw.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.feed.ActivityTopicMovieList;
import com.galvivo.request.net.data.ConfigIndexTopics;

import app.ad.ImageLoader;

/**
 * A topic: cover and name; a tap lists the topic's dramas.
 */
public class TopicCardImpl extends AbsCardItemView {
    private ImageView image;
    private TextView nameText;

    public TopicCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_topic;
    }

    @Override
    protected void initView() {
        image = findViewById(R.id.iv_image);
        nameText = findViewById(R.id.tv_name);
        // The topic is read from mCardItemData when tapped, not captured in initView, so after a
        // rebind the tap opens the topic shown now.
        setOnClickListener(v -> {
            ConfigIndexTopics.TopicListBean topic = (ConfigIndexTopics.TopicListBean) mCardItemData.getData();
            ActivityTopicMovieList.start(getContext(), topic, topic.getName());
        });
    }

    @Override
    protected void onBindData(CardItem item) {
        ConfigIndexTopics.TopicListBean topic = (ConfigIndexTopics.TopicListBean) item.getData();
        nameText.setText(topic.getName());
        ImageLoader.loadImage(image, topic.getImage());
    }
}
