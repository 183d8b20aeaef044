/*
 * Turns a map from group name to devices into one flat list: a header for each group in key order,
 * each followed by its devices sorted by name. In edit mode, header rows show remove and rename
 * controls and device rows show a drag handle. A drag reaches onItemMove, which swaps two entries
 * and, when a device ends up under another header, moves it between the groups' lists in the map.
 * addGroup, renameGroup and removeGroup change the map, rebuild the flat list and redraw
 * everything. The map is shared by reference with the caller and handed back by getGroups.
 */
package com.dordavio.blueprint.devices.ui.groups;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.databinding.GroupDeviceItemBinding;
import com.dordavio.blueprint.databinding.GroupHeaderItemBinding;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.helper.ItemTouchHelperImpl;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.helper.OnStartDragListener;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class DeviceGroupAdapter extends RecyclerView.Adapter<BindingViewHolder> implements ItemTouchHelperImpl {

    private final OnStartDragListener mDragStartListener;
    /**
     * Changed in place, so the caller's map sees every add, rename, remove and drag.
     */
    private HashMap<String, List<Device>> mGroupMap;
    /**
     * Headers and device rows interleaved; rebuilt from mGroupMap by setupItemList after each
     * group change.
     */
    private List<Item> mItems;
    private OnGroupInteractionListener mGroupListener;

    private boolean mInEditMode;

    public DeviceGroupAdapter(HashMap<String, List<Device>> groupMap, OnStartDragListener listener,
                              OnGroupInteractionListener groupListener) {
        mGroupMap = groupMap;
        mDragStartListener = listener;
        mGroupListener = groupListener;
        setupItemList();
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 0 is a group header, anything else a device row
        ViewDataBinding binding = viewType == 0
                ? DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.group_header_item, parent, false)
                : DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.group_device_item, parent, false);
        return new BindingViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position) {
        Item item = mItems.get(position);
        if (item instanceof GroupHeaderItem) {
            GroupHeaderItemBinding binding = (GroupHeaderItemBinding) holder.getBinding();
            binding.executePendingBindings();
            GroupHeaderItem header = (GroupHeaderItem) item;
            binding.groupTitle.setText(header.getName());

            // Compared without regard to case, so a group titled Unassigned in any case never
            // shows remove or rename controls.
            if (!binding.groupTitle.getText().toString().equalsIgnoreCase("Unassigned")) {
                binding.remove.setVisibility(mInEditMode ? View.VISIBLE : View.GONE);
                binding.editName.setVisibility(mInEditMode ? View.VISIBLE : View.INVISIBLE);
            } else {
                binding.remove.setVisibility(View.GONE);
                binding.editName.setVisibility(View.INVISIBLE);
            }

            // Listeners are set or cleared on each bind, so a recycled header does not keep
            // working buttons after edit mode ends.
            if (mInEditMode) {
                binding.remove.setOnClickListener(v -> {
                    removeGroup(header);
                    if (mGroupListener != null) {
                        mGroupListener.onGroupRemoved(header.getName());
                    }
                });

                binding.editName.setOnClickListener(v -> {
                    if (mGroupListener != null) {
                        mGroupListener.onRequestRename(header);
                    }
                });
            } else {
                binding.remove.setOnClickListener(null);
                binding.editName.setOnClickListener(null);
            }
        } else {
            GroupDeviceItemBinding binding = (GroupDeviceItemBinding) holder.getBinding();
            binding.executePendingBindings();
            GroupDeviceItem device = (GroupDeviceItem) item;
            binding.deviceIcon.setImageResource(device.getIcon(holder.getBinding().getRoot().getContext()));
            GraphicsUtil.tintDrawable(binding.deviceIcon.getDrawable(),
                    ContextCompat.getColor(binding.deviceIcon.getContext(), R.color.device_icon_off));
            binding.deviceName.setText(device.getName());
            binding.dragIndicator.setVisibility(mInEditMode ? View.VISIBLE : View.INVISIBLE);
            if (mInEditMode) {
                binding.dragIndicator.setOnLongClickListener(v -> {
                    // The drag starts on a long press of the handle, with this holder passed to
                    // the drag listener.
                    mDragStartListener.onStartDrag(holder);
                    return true;
                });
            } else {
                binding.dragIndicator.setOnLongClickListener(null);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        Item item = mItems.get(position);
        return item.getType();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(mItems, fromPosition, toPosition);
        // Checks the entry that now sits at toPosition, after the swap, to see whether it changed
        // group.
        updateGroupsIfNeeded(toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {}

    private void setupItemList() {
        mItems = new ArrayList<>();
        // The TreeMap orders groups by natural String order, which is case-sensitive, but its
        // values are the same list objects as in mGroupMap, so the in-place sort below also
        // reorders the caller's lists.
        SortedMap sortedMap = new TreeMap<>(mGroupMap);

        for (Object object : sortedMap.entrySet()) {
            Map.Entry entry = (Map.Entry) object;
            List<Device> mDevices = (List<Device>) entry.getValue();

            // sort devices in each group alphabetically by name
            Collections.sort(mDevices, (d1, d2) -> {
                if (d1.getName() != null && d2.getName() != null) {
                    return d1.getName().compareToIgnoreCase(d2.getName());
                }

                // Named devices come first, ordered without regard to case, and unnamed ones last;
                // for names b, null and A the order becomes A, b, null.
                return d1.getName() != null ? -1 : (d2.getName() != null ? 1 : 0);
            });

            entry.setValue(mDevices);
        }

        for (Object object : sortedMap.entrySet()) {
            Map.Entry entry = (Map.Entry) object;
            String key = (String) entry.getKey();
            List<Device> value = (List<Device>) entry.getValue();
            // The header keeps the same list object as the map entry, so later edits to mGroupMap
            // lists show through the header too.
            GroupHeaderItem header = new GroupHeaderItem(key, value);
            mItems.add(header);

            for (Device device : header.getDevices()) {
                GroupDeviceItem deviceItem = new GroupDeviceItem(device);
                mItems.add(deviceItem);
            }
        }
    }

    /**
     * Compares the header the device now sits under with the group the map still has it in. For
     * [H:A, d1, H:B, d2], dragging d1 down gives [H:A, H:B, d1, d2]; position 2 holds d1,
     * getParent finds H:B, the map says A, so d1 moves from A's list to B's.
     */
    private void updateGroupsIfNeeded(int position) {
        GroupDeviceItem deviceItem = null;
        GroupHeaderItem header = null;
        GroupHeaderItem oldHeader = null;

        // When a header lands at the position, deviceItem stays null, no old header is found
        // below, and the method returns without changes.
        if (mItems.get(position) instanceof GroupDeviceItem) {
            deviceItem = (GroupDeviceItem) mItems.get(position);
            header = getParent(deviceItem);
        } else {
            header = (GroupHeaderItem) mItems.get(position);
        }

        // Null when no header lies at or above the device.
        if (header == null) {
            return;
        }

        for (Item item : mItems) {
            if (item instanceof GroupHeaderItem) {
                GroupHeaderItem parent = (GroupHeaderItem) item;

                if (deviceItem != null
                        && parent.getName().equals(getParentGroup(deviceItem.getDevice()))) {
                    oldHeader = parent;
                    break;
                }
            }
        }

        if (oldHeader == null) {
            return;
        }

        // Headers are compared by identity; both come from mItems, so the same group yields the
        // same object.
        if (header != oldHeader) {
            List<Device> devices = mGroupMap.get(oldHeader.getName());
            if (devices == null) {
                devices = new ArrayList<>();
            }
            devices.remove(deviceItem.getDevice());

            List<Device> newDevices = mGroupMap.get(header.getName());
            if (newDevices == null) {
                newDevices = new ArrayList<>();
            }
            newDevices.add(deviceItem.getDevice());

            mGroupMap.put(oldHeader.getName(), devices);
            mGroupMap.put(header.getName(), newDevices);
        }
    }

    private GroupHeaderItem getParent(GroupDeviceItem childItem) {
        GroupHeaderItem parentItem;
        // Walks back from the item to the nearest header; index ends at -1 when there is none or
        // the item is not in the list.
        int index = mItems.indexOf(childItem);
        while (index >= 0) {
            Item item = mItems.get(index);
            if (item instanceof GroupHeaderItem) {
                break;
            }
            index--;
        }

        parentItem = index >= 0
                ? (GroupHeaderItem) mItems.get(index)
                : null;

        return parentItem;
    }

    /**
     * Returns the first key whose list holds the device, using equals; HashMap iteration order is
     * unspecified, so if the device is in two lists, which key comes back is not fixed.
     */
    private String getParentGroup(Device device) {
        for (Map.Entry<String, List<Device>> entry : mGroupMap.entrySet()) {
            if (entry.getValue().contains(device)) {
                return entry.getKey();
            }
        }

        return null;
    }

    public void toggleEditMode(boolean editMode) {
        mInEditMode = editMode;
        // A full redraw is needed because every header and device row changes which controls it
        // shows.
        notifyDataSetChanged();
    }

    public void addGroup(GroupHeaderItem newGroup) {
        // put replaces any existing group of the same name, dropping that group's device list from
        // the map.
        mGroupMap.put(newGroup.getName(), newGroup.getDevices());
        setupItemList();
        notifyDataSetChanged();
    }

    public void renameGroup(GroupHeaderItem group, String name) {
        String oldName = group.getName();
        List<Device> devices = group.getDevices();
        // The header object is renamed in place as well as being re-keyed in the map; a name
        // already in use has its list replaced.
        group.setName(name);

        mGroupMap.remove(oldName);
        mGroupMap.put(name, devices);
        setupItemList();
        notifyDataSetChanged();
    }

    /**
     * Moves the group's devices into the lowercase unassigned list, creating that list if absent,
     * then drops the group.
     */
    private void removeGroup(GroupHeaderItem header) {
        List<Device> devices = header.getDevices();
        List<Device> groupless = mGroupMap.get("unassigned");

        if (groupless == null) {
            groupless = new ArrayList<Device>();
        }

        groupless.addAll(devices);
        mGroupMap.remove(header.getName());
        mGroupMap.put("unassigned", groupless);
        setupItemList();
        notifyDataSetChanged();
    }

    public HashMap<String, List<Device>> getGroups() {
        return mGroupMap;
    }

    /**
     * The header buttons call onRequestRename and onGroupRemoved, the latter after the group is
     * already gone from the map.
     */
    public interface OnGroupInteractionListener {
        public void onRequestRename(GroupHeaderItem group);
        public void onGroupRenamed(String oldName, String updatedName);
        public void onGroupRemoved(String removedGroupName);
    }
}
