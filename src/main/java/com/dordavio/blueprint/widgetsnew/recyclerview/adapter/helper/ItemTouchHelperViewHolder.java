package com.dordavio.blueprint.widgetsnew.recyclerview.adapter.helper;

/**
 * Interface to allow helper calls to be handled by ViewHolders
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Hook for doing something when the item is selected for move/swipe actions
     */
    void onItemSelected();

    /**
     * Hook for doing something when the item is "released" from a touch action
     */
    void onItemClear();
}
