/*
 * DiffUtil callback that compares two item lists for the scheduling adapter. A null list counts as
 * size zero. An add-entry item and a comfort-setting item are never treated as the same item or
 * content in either direction. Otherwise equals decides both identity and content.
 */
package com.dordavio.blueprint.devices.rules.scheduling.adapters;

import androidx.recyclerview.widget.DiffUtil;

import com.dordavio.blueprint.devices.rules.scheduling.adapters.items.AddComfortSettingItem;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.items.ComfortSettingItem;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.items.Item;

import java.util.List;

class ComfortSettingDiffCallback extends DiffUtil.Callback {

    List<Item> current;
    List<Item> next;

    public ComfortSettingDiffCallback(List<Item> current, List<Item> next) {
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

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        final Item oldItem = current.get(oldItemPosition);
        final Item newItem = next.get(newItemPosition);

        // Mixed types are rejected first so that equals is only reached for pairs of the same
        // kind, and the add row is never animated as a change of a real setting.
        if (oldItem instanceof AddComfortSettingItem && newItem instanceof ComfortSettingItem) {
            return false;
        }
        if (oldItem instanceof ComfortSettingItem && newItem instanceof AddComfortSettingItem) {
            return false;
        }

        return oldItem.equals(newItem);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final Item oldItem = current.get(oldItemPosition);
        final Item newItem = next.get(newItemPosition);

        if (oldItem instanceof AddComfortSettingItem && newItem instanceof ComfortSettingItem) {
            return false;
        }
        if (oldItem instanceof ComfortSettingItem && newItem instanceof AddComfortSettingItem) {
            return false;
        }

        // Both items are cast to ComfortSettingItem, so this path expects pairs of comfort
        // settings once the mixed-type cases above have returned.
        return ((ComfortSettingItem) oldItem).equals((ComfortSettingItem) newItem);
    }

}
