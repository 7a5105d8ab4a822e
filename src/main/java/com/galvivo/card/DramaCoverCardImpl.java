/*
 * Binds a card whose data is a DramaBean to name, remarks and a cover thumbnail, and on a tap
 * starts PlayDetailActvity with that drama.
 */
package com.galvivo.card;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.aucuvo.wpw.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.request.net.data.DramaBean;

import app.ad.ImageLoader;

/**
 * A drama in a cover grid: cover, name and remarks; a tap opens its detail page.
 */
public class DramaCoverCardImpl extends AbsCardItemView {
    private ImageView coverImage;
    private TextView nameText;
    private TextView remarksText;

    public DramaCoverCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_drama_cover;
    }

    @Override
    protected void initView() {
        coverImage = findViewById(R.id.iv_cover);
        nameText = findViewById(R.id.tv_name);
        remarksText = findViewById(R.id.tv_remarks);
        // The bound item is read at tap time, so a recycled view opens the drama it shows now.
        setOnClickListener(v -> PlayDetailActvity.start(getContext(), (DramaBean) mCardItemData.getData()));
    }

    @Override
    protected void onBindData(CardItem item) {
        DramaBean drama = (DramaBean) item.getData();
        nameText.setText(drama.getName());
        remarksText.setText(drama.getRemarks());
        // A drama without a cover image passes a null path to loadCover rather than skipping the
        // call.
        ImageLoader.loadCover(coverImage, drama.getCoverImage() == null ? null : drama.getCoverImage().getThumbnailPath());
    }
}
