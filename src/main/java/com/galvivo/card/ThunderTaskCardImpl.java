package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aucuvo.wpw.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;

import thunder.ThunderTask;

/**
 * A BT task (card 21 when the task carries its drama, 23 when not): its name and state. In edit
 * mode a tap selects it; otherwise a long press asks to delete it (action 0).
 */
public class ThunderTaskCardImpl extends AbsCardItemView {
    private TextView nameText;
    private TextView stateText;
    private CheckBox checkBox;

    public ThunderTaskCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_thunder_task;
    }

    @Override
    protected void initView() {
        nameText = findViewById(R.id.tv_name);
        stateText = findViewById(R.id.tv_state);
        checkBox = findViewById(R.id.cb_select);
        setOnClickListener(v -> {
            if (mCardItemData.isEditMode()) {
                mCardItemData.setSelected(!mCardItemData.isSelected());
                checkBox.setChecked(mCardItemData.isSelected());
            }
        });
        setOnLongClickListener(v -> {
            sendEvent(0, mCardItemData.getData());
            return true;
        });
    }

    @Override
    protected void onBindData(CardItem item) {
        ThunderTask task = (ThunderTask) item.getData();
        nameText.setText(task.getName());
        stateText.setText(task.getStatus() == 2 ? "已完成" : "下载中");
        checkBox.setVisibility(item.isEditMode() ? View.VISIBLE : View.GONE);
        checkBox.setChecked(item.isSelected());
    }
}
