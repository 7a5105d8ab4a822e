/*
 * Binds a card whose data is a CommentListResponse.Comment to name, content and up-vote views, and
 * on a tap posts CommentDetailEvent(true, data) on the default EventBus.
 */
package com.galvivo.card;

import android.content.Context;
import android.widget.TextView;

import com.aucuvo.wpw.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.CommentListResponse;

import events.CommentDetailEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A comment in the detail page's comment list (card type 28): who wrote it, what, and its
 * up-votes; a tap opens it in the comment drawer.
 */
public class CommentCardImpl extends AbsCardItemView {
    private TextView nameText;
    private TextView contentText;
    private TextView upText;

    public CommentCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_comment;
    }

    @Override
    protected void initView() {
        nameText = findViewById(R.id.tv_name);
        contentText = findViewById(R.id.tv_content);
        upText = findViewById(R.id.tv_remarks);
        // The data is read at tap time, so the event carries the comment the recycled view holds
        // now.
        setOnClickListener(v -> EventBus.getDefault().post(new CommentDetailEvent(true, mCardItemData.getData())));
    }

    @Override
    protected void onBindData(CardItem item) {
        CommentListResponse.Comment comment = (CommentListResponse.Comment) item.getData();
        nameText.setText(comment.nickname);
        contentText.setText(comment.content);
        // The up-vote count follows a fixed label and a space, in the view with id tv_remarks.
        upText.setText("赞 " + comment.commentUp);
    }
}
