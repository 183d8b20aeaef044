/*
 * Drag-only ItemTouchHelper callback for the group list. Swipes are turned off, and each move is
 * passed to the wrapped adapter's onItemMove unless the target is the first row.
 */
package com.dordavio.blueprint.devices.ui.groups;

import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.helper.ItemTouchHelperImpl;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.helper.SimpleItemTouchHelperCallback;

public class GroupingTouchHelperCallback extends SimpleItemTouchHelperCallback {

    public GroupingTouchHelperCallback(ItemTouchHelperImpl touchHelper) {
        super(touchHelper);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // Nothing may be moved above the first row
        if (target.getLayoutPosition() == 0) {
            return false;
        }

        // Adapter positions are passed on, and returning true tells ItemTouchHelper that the move
        // took place.
        getImpl().onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }
}
