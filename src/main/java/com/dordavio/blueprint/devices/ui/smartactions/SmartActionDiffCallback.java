package com.dordavio.blueprint.devices.ui.smartactions;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Small little diff util callback used to compare an updated action list so the RecyclerView doesn't get updated wholly every time
 */
public class SmartActionDiffCallback extends DiffUtil.Callback {

    private List<Pair<SmartActionsAdapter.ItemType, Object>> current;
    private List<Pair<SmartActionsAdapter.ItemType, Object>> next;

    public SmartActionDiffCallback(List<Pair<SmartActionsAdapter.ItemType, Object>> current, List<Pair<SmartActionsAdapter.ItemType, Object>> next) {
        this.current = current;
        this.next = next;
    }

    @Override
    public int getOldListSize() {
        return current != null ? current.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return next != null ? next.size() : 0;
    }

    /**
     * This is an identity check. A freshly built Pair with equal contents never matches, so only
     * Pair instances carried over from the old list count as the same item. A null list or entry
     * never matches.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        if (current == null || current.get(oldItemPosition) == null
                || next == null || next.get(newItemPosition) == null) {
            return false;
        }
        // Compare the Pair objects by reference
        return current.get(oldItemPosition) == next.get(newItemPosition);
    }

    /**
     * Both members are compared with ==, so equal but separate objects count as changed.
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        if (current == null || current.get(oldItemPosition) == null
                || next == null || next.get(newItemPosition) == null) {
            return false;
        }
        // Compare both members of the Pairs by reference
        return current.get(oldItemPosition).first == next.get(newItemPosition).first
                && current.get(oldItemPosition).second == next.get(newItemPosition).second;
    }
}
