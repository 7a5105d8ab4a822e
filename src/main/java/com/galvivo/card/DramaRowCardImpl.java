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
import event.SearchEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A drama as a row (ranking, search result, wide section styles): cover, name, remarks and
 * content. A tap opens its detail page; a search result (type 9) instead asks the search host to
 * open it (SearchEvent type 3), which may hand it back to the calling screen.
 */
public class DramaRowCardImpl extends AbsCardItemView {
    private ImageView coverImage;
    private TextView nameText;
    private TextView remarksText;
    private TextView contentText;

    public DramaRowCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_drama_row;
    }

    @Override
    protected void initView() {
        coverImage = findViewById(R.id.iv_cover);
        nameText = findViewById(R.id.tv_name);
        remarksText = findViewById(R.id.tv_remarks);
        contentText = findViewById(R.id.tv_content);
        setOnClickListener(v -> {
            DramaBean drama = (DramaBean) mCardItemData.getData();
            if (mCardItemData.getType() == 9) {
                EventBus.getDefault().post(new SearchEvent(3, drama.getKeyword(), drama));
            } else {
                PlayDetailActvity.start(getContext(), drama);
            }
        });
    }

    @Override
    protected void onBindData(CardItem item) {
        DramaBean drama = (DramaBean) item.getData();
        nameText.setText(drama.getName());
        remarksText.setText(drama.getRemarks());
        contentText.setText(drama.getContent());
        ImageLoader.loadCover(coverImage, drama.getCoverImage() == null ? null : drama.getCoverImage().getThumbnailPath());
    }
}
