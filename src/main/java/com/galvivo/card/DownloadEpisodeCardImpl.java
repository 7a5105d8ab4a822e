package com.galvivo.card;

import android.content.Context;
import android.widget.TextView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.aucuvo.wpw.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.DramaBean;

import event.VideoClickEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A downloaded episode under the offline player (card 58: the DownloadEntity, with its drama as
 * extra). The playing episode is drawn selected; a tap plays the episode's file.
 */
public class DownloadEpisodeCardImpl extends AbsCardItemView {
    private TextView nameText;

    public DownloadEpisodeCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_download_episode;
    }

    @Override
    protected void initView() {
        nameText = findViewById(R.id.tv_name);
        setOnClickListener(v -> {
            DownloadEntity entity = (DownloadEntity) mCardItemData.getData();
            EventBus.getDefault().post(new VideoClickEvent((DramaBean) mCardItemData.getExtra(), entity.getFilePath()));
        });
    }

    @Override
    protected void onBindData(CardItem item) {
        DramaBean drama = (DramaBean) item.getExtra();
        nameText.setText(drama.getVideos().get(0).getTitleOld());
        nameText.setSelected(item.isSelected());
    }
}
