package com.dordavio.blueprint.widgetsnew.recyclerview.adapter.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Listener for manual initiation of a drag, used for dragging from
 * a handle view, instead of simply a long-press on the entire item
 */
public interface OnStartDragListener {
    /**
     * Called when a view is started dragging.
     *
     * @param viewHolder The reference of the item view that is being dragged.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    /**
     * Calls an optional hook for when the ItemTouchHelper completes the move/swipe action
     * @param viewHolder
     */
    void onDragFinished(RecyclerView.ViewHolder viewHolder);
}
