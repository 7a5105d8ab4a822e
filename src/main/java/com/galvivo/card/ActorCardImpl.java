/*
 * Binds a card whose data is an ActorListResponse.Item to an image and a name, and on a tap opens
 * ActivitySearch with that name as the query.
 */
package com.galvivo.card;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.aucuvo.wpw.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.request.net.data.ActorListResponse;

import app.ad.ImageLoader;

/**
 * A popular actor or tag: image and name; a tap searches the dramas by its name.
 */
public class ActorCardImpl extends AbsCardItemView {
    private ImageView image;
    private TextView nameText;

    public ActorCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_actor;
    }

    @Override
    protected void initView() {
        image = findViewById(R.id.iv_image);
        nameText = findViewById(R.id.tv_name);
        // The listener reads mCardItemData at tap time, so a recycled view searches for the item
        // it shows now.
        setOnClickListener(v -> ActivitySearch.start(getContext(), ((ActorListResponse.Item) mCardItemData.getData()).getName()));
    }

    @Override
    protected void onBindData(CardItem item) {
        // The card's data must be an ActorListResponse.Item; any other type fails the cast.
        ActorListResponse.Item actor = (ActorListResponse.Item) item.getData();
        nameText.setText(actor.getName());
        ImageLoader.loadImage(image, actor.getImage());
    }
}
