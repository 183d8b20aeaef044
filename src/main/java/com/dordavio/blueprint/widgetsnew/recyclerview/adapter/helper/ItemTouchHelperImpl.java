package com.dordavio.blueprint.widgetsnew.recyclerview.adapter.helper;

/**
 * Simple interface to handle item touch events for RecyclerViews
 */
public interface ItemTouchHelperImpl {
    /**
     * Moves an item between two positions in a list.
     *
     * @param fromPosition Initial position of the item.
     * @param toPosition   New position of the item.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Default behavior when an item is "dismissed" from a RecyclerView
     *
     * @param position
     */
    void onItemDismiss(int position);
}
