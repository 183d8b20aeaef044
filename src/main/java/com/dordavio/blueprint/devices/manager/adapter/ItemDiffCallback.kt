/*
 * Compares two possibly null item lists for RecyclerView's DiffUtil, treating a null list as
 * empty. areItemsTheSame matches items of the same kind by id, except headers, which always match.
 * areContentsTheSame, which DiffUtil asks only for matched pairs, compares titles or names.
 */
package com.dordavio.blueprint.devices.manager.adapter

import androidx.recyclerview.widget.DiffUtil
import com.dordavio.blueprint.devices.ui.manager.add.items.DeviceCategoryChildItem
import com.dordavio.blueprint.devices.ui.manager.add.items.DeviceCategoryItem
import com.dordavio.blueprint.devices.ui.manager.items.DeviceItem
import com.dordavio.blueprint.devices.ui.manager.items.HeaderItem
import com.dordavio.blueprint.devices.ui.manager.items.Item

class ItemDiffCallback(
    val current: List<Item>?,
    val next: List<Item>?,
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = current?.size ?: 0

    override fun getNewListSize(): Int = next?.size ?: 0

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // The !! is reached only when the list has a non-zero size, since DiffUtil passes no
        // positions into an empty list.
        val oldItem = current!![oldItemPosition]
        val newItem = next!![newItemPosition]

        when {
            oldItem is DeviceItem && newItem is DeviceItem -> {
                // Device rows always report changed contents, so every matched device row is
                // rebound on each diff.
                return false
            }
            oldItem is HeaderItem && newItem is HeaderItem -> {
                return oldItem.title == newItem.title
            }

            oldItem is DeviceCategoryItem && newItem is DeviceCategoryItem -> {
                return oldItem.name == newItem.name
            }

            oldItem is DeviceCategoryChildItem && newItem is DeviceCategoryChildItem -> {
                return oldItem.name == newItem.name
            }
        }
        // Pairs of mixed or unlisted kinds count as unchanged.
        return true
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = current!![oldItemPosition]
        val newItem = next!![newItemPosition]

        when {
            oldItem is DeviceItem && newItem is DeviceItem -> {
                return oldItem.itemId == newItem.itemId
            }
            // Any two headers count as the same item, so a changed title surfaces only through
            // areContentsTheSame.
            oldItem is HeaderItem && newItem is HeaderItem -> return true
            oldItem is DeviceCategoryItem && newItem is DeviceCategoryItem -> {
                return oldItem.id == newItem.id
            }
            oldItem is DeviceCategoryChildItem && newItem is DeviceCategoryChildItem -> {
                return oldItem.id == newItem.id
            }
        }
        // Items of different kinds, or of kinds not listed above, never match, so DiffUtil treats
        // them as a removal plus an insertion.
        return false
    }
}
