/*
 * RecyclerView adapter for the device manager list, which mixes header rows and device rows.
 * getItemViewType decides the kind from the item's class, and that kind selects the layout that
 * bindItem later casts its binding to. Header rows show a title. Device rows wrap their DeviceItem
 * in a DeviceManagerViewHolder, and both the row body and the chevron call the listener. setItems
 * posts to the main thread, diffs the new list against the current one, swaps the contents and
 * dispatches the changes. Recycled device rows have their badge hidden and extras collapsed so a
 * reused view starts clean.
 */
package com.dordavio.blueprint.devices.ui.manager.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.FragmentDeviceItemBinding;
import com.dordavio.blueprint.databinding.FragmentHeaderBinding;
import com.dordavio.blueprint.devices.manager.adapter.ItemDiffCallback;
import com.dordavio.blueprint.devices.ui.manager.items.DeviceItem;
import com.dordavio.blueprint.devices.ui.manager.items.HeaderItem;
import com.dordavio.blueprint.devices.ui.manager.items.Item;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagerAdapter extends RecyclerView.Adapter<BindingViewHolder> {

    private Context mContext;
    /**
     * The adapter's own list. After construction it changes only inside setItems, on the main
     * thread.
     */
    private List<Item> mItems;
    private OnChevronClickListener mClickListener;

    /**
     * A non-null list is copied, so later edits by the caller do not reach the adapter's list.
     * setItems later clears and refills that copy.
     */
    public DeviceManagerAdapter(Context context, List<Item> items, OnChevronClickListener clickListener) {
        mContext = context;
        if (items == null) {
            mItems = new ArrayList<>();
        } else {
            mItems = new ArrayList<>(items);
        }
        mClickListener = clickListener;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                getLayoutFromViewType(viewType), parent, false);
        return new BindingViewHolder<>(binding);
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a HeaderItem is treated as a device, so bindItem's cast to
        // DeviceItem assumes nothing else is ever in the list.
        if (mItems.get(position) instanceof HeaderItem) {
            return Item.Type.HEADER.val();
        }
        return Item.Type.DEVICE.val();
    }

    private int getLayoutFromViewType(int viewType) {
        if (viewType == Item.Type.HEADER.val()) {
            return R.layout.fragment_header;
        }
        return R.layout.fragment_device_item;
    }

    public void setItems(List<Item> items) {
        // The diff is applied on the main thread
        new Handler(Looper.getMainLooper()).post(() -> {
            // The diff must be computed before the list is cleared, because ItemDiffCallback
            // compares against mItems. Move detection is off, so a moved item is reported as a
            // removal and an insertion.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ItemDiffCallback(mItems, items), false);
            mItems.clear();
            mItems.addAll(items);
            // Updates are dispatched after the contents change so that getItemCount already
            // matches the new list when RecyclerView reacts.
            result.dispatchUpdatesTo(this);
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position) {
        bindItem(mItems.get(holder.getAdapterPosition()), holder, position);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position, List<Object> payloads) {
        int itemPosition;
        Item item;
        // When payloads exist, the latest one is bound as the item itself and older ones are ignored.
        if (payloads != null && !payloads.isEmpty()) {
            itemPosition = 0;
            // The newest payload is cast to Item, so any payload sent to this adapter must be an
            // Item.
            item = (Item) payloads.get(payloads.size() - 1);
        } else {
            itemPosition = holder.getAdapterPosition();
            item = mItems.get(itemPosition);
        }
        bindItem(item, holder, itemPosition);
    }

    private void bindItem(Item item, BindingViewHolder holder, int position) {
        if (item instanceof HeaderItem) {
            FragmentHeaderBinding binding = (FragmentHeaderBinding) holder.getBinding();
            binding.executePendingBindings();
            HeaderItem header = (HeaderItem) item;
            binding.title.setText(header.getTitle());
        } else {
            FragmentDeviceItemBinding binding = (FragmentDeviceItemBinding) holder.getBinding();
            DeviceItem deviceItem = (DeviceItem) item;
            // A new view holder object is set on each bind, and executePendingBindings applies it
            // at once rather than on the next frame.
            binding.setDevice(new DeviceManagerViewHolder(mContext, deviceItem, binding));
            binding.executePendingBindings();
            // The row body and the chevron call the listener with the same item.
            binding.content.setOnClickListener(v -> mClickListener.onClick(deviceItem));
            binding.chevron.setOnClickListener(v -> mClickListener.onClick(deviceItem));
        }
    }

    @Override
    public void onViewRecycled(BindingViewHolder holder) {
        super.onViewRecycled(holder);
        // Header rows need no reset, so only device bindings are cleared.
        if (holder.getBinding() instanceof FragmentDeviceItemBinding) {
            FragmentDeviceItemBinding binding = (FragmentDeviceItemBinding) holder.getBinding();
            binding.deviceIcon.getBadger().hideBadge();
            binding.extras.setVisibility(View.GONE);
        }
    }

    /**
     * Called with the bound DeviceItem when its row or chevron is tapped.
     */
    public interface OnChevronClickListener {
        void onClick(DeviceItem deviceItem);
    }
}
