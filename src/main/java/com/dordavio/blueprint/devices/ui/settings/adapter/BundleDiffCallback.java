/*
 * Drives DiffUtil for lists of Bundles. Rows are matched by the string stored under compareKey,
 * and a matched row counts as unchanged only when both Bundles hold equal entries, with nested
 * Bundles compared recursively.
 */
package com.dordavio.blueprint.devices.ui.settings.adapter;

import android.os.Bundle;

import androidx.recyclerview.widget.DiffUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BundleDiffCallback extends DiffUtil.Callback {

    String compareKey;
    List<Bundle> current;
    List<Bundle> next;

    public BundleDiffCallback(String compareKey, List<Bundle> current, List<Bundle> next) {
        this.compareKey = compareKey;
        this.current = current;
        this.next = next;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so diffing from or to null gives all inserts or all
        // removals.
        return current != null ? current.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return next != null ? next.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Bundle oldItem = current.get(oldItemPosition);
        Bundle newItem = next.get(newItemPosition);
        // A missing key reads as "", so two Bundles that both lack the key match each other.
        String old = oldItem.getString(compareKey, "");
        return old.equals(newItem.getString(compareKey, ""));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return equalBundles(current.get(oldItemPosition), next.get(newItemPosition));
    }

    private boolean equalBundles(Bundle one, Bundle two) {
        if (one.size() != two.size()) {
            return false;
        }

        // Takes the union of both key sets; since the sizes are already equal, any key found in
        // only one Bundle fails the containsKey check below.
        Set<String> valuesA = new HashSet<>(one.keySet());
        valuesA.addAll(two.keySet());

        for (String key : valuesA) {
            if (one.containsKey(key) && two.containsKey(key)) {
                Object valueA = one.get(key);
                Object valueB = two.get(key);
                // Nested Bundles are compared by recursion because Bundle does not override
                // equals; other values use their own equals, so arrays compare by identity.
                if (valueA instanceof Bundle && valueB instanceof Bundle) {
                    if (!equalBundles((Bundle) valueA, (Bundle) valueB)) {
                        return false;
                    }
                } else if (valueA == null) {
                    if (valueB != null) {
                        return false;
                    }
                } else if (!valueA.equals(valueB))
                    return false;
            } else {
                return false;
            }
        }
        return true;
    }
}
