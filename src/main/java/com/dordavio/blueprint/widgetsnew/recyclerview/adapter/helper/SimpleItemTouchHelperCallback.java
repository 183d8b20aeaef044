/*
 * Turns ItemTouchHelper gestures into calls on an ItemTouchHelperImpl: drags become onItemMove and
 * swipes become onItemDismiss. The allowed directions depend on the layout manager. Grids drag
 * four ways with no swipe, and any other layout drags vertically and swipes sideways. During a
 * swipe the item fades as it slides. View holders that implement ItemTouchHelperViewHolder get
 * onItemSelected when a drag or swipe begins and onItemClear when it ends, after the view's alpha
 * is reset.
 */
package com.dordavio.blueprint.widgetsnew.recyclerview.adapter.helper;

import android.graphics.Canvas;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Generic ItemTouchCallback, providing a template for vertical single-item slide,
 * as well as grid layouts that can drag in all 4 directions.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public static final float ALPHA_FULL = 1.0f;

    private final ItemTouchHelperImpl mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperImpl adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The layout manager is checked on every call, so replacing it on the RecyclerView changes
        // the allowed directions.
        if (layoutManager instanceof GridLayoutManager) {
            // 4-way dragging, no swiping
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            // vertical drags, start and end swipes
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press anywhere on an item starts a drag.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swiping is switched on for all layouts, but grids still cannot swipe because their swipe
        // flags are zero.
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Items of different view types never swap, so the dragged item stays where it is.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // The move is reported as done only when the adapter accepts it.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The direction is ignored, so a swipe toward the start or the end both dismiss the item.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Alpha falls in a straight line with horizontal offset: a 400 px wide item moved 100
            // px gets 1 - 100 / 400 = 0.75, and reaches 0 at a full width.
            float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            // During a swipe the translation is set here instead of calling super, so the default
            // swipe drawing is skipped.
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When selection ends the state is IDLE, so only clearView tells the holder about release.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The alpha set during a swipe is reset just below, so a reused view is not left partly
        // transparent.
        super.clearView(recyclerView, viewHolder);

        // Restore non-swipe context
        viewHolder.itemView.setAlpha(1.0f);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }

    /**
     * Access the mAdapter reference set for this callback
     * @return
     */
    protected ItemTouchHelperImpl getImpl() {
        // Lets subclasses reach the same adapter that the move and dismiss calls go to.
        return mAdapter;
    }
}
