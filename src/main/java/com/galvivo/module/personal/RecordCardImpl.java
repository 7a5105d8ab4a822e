package com.galvivo.module.personal;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.aucuvo.wpw.R;
import com.galvivo.card.DramaRowCardImpl;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;

import floating.FloatItem;
import helper.DramaHelper;
import history.PlayHistoryHelper;

/**
 * A watch-history row: a tap on its cover asks the page to play the saved episode over the cover
 * (its FloatItem); a tap elsewhere opens the detail page.
 */
public class RecordCardImpl extends DramaRowCardImpl implements FloatItem {

    public RecordCardImpl(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        getFloatAnchorView().setOnClickListener(v -> sendEvent(0, mCardItemData.getData()));
    }

    @Override
    public View getFloatAnchorView() {
        return findViewById(R.id.iv_cover);
    }

    /** The saved episode, from the drama's direct download path when it has one. */
    @Override
    public Uri getFloatPlayUri() {
        DramaBean drama = (DramaBean) mCardItemData.getData();
        String url = PlayHistoryHelper.getLastPlayed(drama.getId());
        DramaVideosBean video = DramaHelper.findVideo(drama, url);
        return Uri.parse(video != null ? DramaHelper.findDownloadPath(drama, video) : url);
    }
}
