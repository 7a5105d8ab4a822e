/*
 * Adapts a list of CardItem to a RecyclerView, with an optional header at position 0 and an
 * optional footer after the last card; every other position maps to items at the position minus
 * the header count. Card views come from the card factory by each item's type, and each bind hands
 * the card the shared event listener. In a grid the header and footer fill the row, while cards
 * keep the layout manager's earlier span lookup.
 */
package com.galvivo.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.adapter.core.CardViewHolder;

import java.util.ArrayList;
import java.util.List;

import event.EventListener;

/**
 * The cards of a list, with an optional header and footer view spanning the full width. The card
 * view of each item comes from the card factory by the item's type.
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header and footer use the lowest int values as view types, so they clash with no item whose
     * type differs from these two values.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    /**
     * Handed out directly by getItems; changes made through it reach the screen only after a
     * notify.
     */
    private final List<CardItem> items = new ArrayList<>();
    private final CardFactory<?, ?> cardFactory;
    private final EventListener eventListener;
    private View headerView;
    private View footerView;

    public RecyclerListAdapter(CardFactory<?, ?> cardFactory, EventListener eventListener) {
        this.cardFactory = cardFactory;
        this.eventListener = eventListener;
    }

    /**
     * getItemCount and getItemViewType read these views on every call, so setting one shifts
     * positions; the change shows after a notify.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public List<CardItem> getItems() {
        return items;
    }

    /** Replaces the cards on a refresh, appends them otherwise. */
    public void setItems(List<CardItem> list, boolean refresh) {
        // With 20 cards, a refresh with 10 leaves 10 and an append leaves 30. A null list clears
        // on refresh and otherwise leaves the cards as they are.
        if (refresh) {
            items.clear();
        }
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        // Nothing is notified, so the old rows stay on screen until a notify follows.
        items.clear();
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    /** Binds every card again to its item. */
    public void refreshItems() {
        // The range starts after the header and spans the cards only, so the header and footer are
        // not rebound; with a header and 5 cards it covers positions 1 to 5.
        notifyItemRangeChanged(headerCount(), items.size());
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // A header, 5 cards and a footer give 7 positions.
        return headerCount() + items.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        // With a header, position 3 is items index 2; an index past the last card can only be the
        // footer.
        int index = position - headerCount();
        if (index >= items.size()) {
            return TYPE_FOOTER;
        }
        return items.get(index).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            View view = viewType == TYPE_HEADER ? headerView : footerView;
            // The same header or footer view is reused for each new holder, so it is detached from
            // any earlier parent first; adding a view that already has a parent throws.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }
        CardViewHolder<?> card = cardFactory.createCard(parent.getContext(), viewType);
        View view = card.getView();
        // Card views that already carry layout params keep them; the others fill the width and
        // wrap their height.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new CardHolder(card);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CardHolder) {
            // Header and footer holders are not CardHolder, so they are never bound.
            CardItem item = items.get(position - headerCount());
            // The item records its index within items, not its adapter position.
            item.position = position - headerCount();
            CardViewHolder<CardItem> card = (CardViewHolder<CardItem>) ((CardHolder) holder).card;
            // Set before bind, so a card that reports an action during onBindData already has its
            // listener.
            card.setBaseEventImpl(eventListener);
            card.bind(item);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            // The earlier lookup is kept and still asked for card spans, so only the header and
            // footer spans change.
            final GridLayoutManager.SpanSizeLookup cardLookup = manager.getSpanSizeLookup();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == TYPE_HEADER || type == TYPE_FOOTER) {
                        // The header and footer fill the row: with a span count of 3 they take 3
                        // spans.
                        return manager.getSpanCount();
                    }
                    return cardLookup.getSpanSize(position);
                }
            });
        }
    }

    /**
     * Wraps the card so onBindViewHolder can reach its bind and listener methods.
     */
    static class CardHolder extends RecyclerView.ViewHolder {
        final CardViewHolder<?> card;

        CardHolder(CardViewHolder<?> card) {
            super(card.getView());
            this.card = card;
        }
    }
}
