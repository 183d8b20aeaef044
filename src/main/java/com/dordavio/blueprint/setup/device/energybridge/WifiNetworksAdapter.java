/*
 * Shows a RecyclerView list of network choices (scanned access points, an "Other" entry and a
 * wired-connection entry), filling each row by the item's type and sending row clicks to a
 * WifiNetworkSelectedCallback. The item list, the callback and the connection-progress fields are
 * static, so every adapter instance and the static getAp lookup share them, and each constructor
 * call replaces the list and the callback. updateStatus records which stable item id is connecting
 * and in what WPA state, and bindStatus reads that record on each bind, so a row scrolled away and
 * back still shows its progress. showOnlyConnected cuts the list down to the connected row and
 * marks it completed.
 */
package com.dordavio.blueprint.setup.device.energybridge;

import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.WifiNetworkItemBinding;
import com.dordavio.blueprint.discoveryparent.ble.RxBleDiscoveryManager;
import com.dordavio.blueprint.mqtt.energybridge.WifiStatus;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder;
import com.dordavio.blueprint.widgetsnew.wifi.AccessPoint;
import com.dordavio.blueprint.widgetsnew.wifi.NetworkItem;

import java.util.Iterator;
import java.util.List;

public class WifiNetworksAdapter extends RecyclerView.Adapter<WifiNetworksAdapter.ItemViewHolder> {

    /**
     * The constructor stores the caller's list reference, so the add, remove and clear calls here
     * change that caller's list as well.
     */
    private static List<NetworkItem> mNetworkItems;
    private boolean mClickable;
    private RxBleDiscoveryManager.ReasonForConnection mReason;

    /**
     * Progress of the row being connected is written by updateStatus and read by bindStatus;
     * mConnectingViewHolderId holds that row's stable id from getItemId.
     */
    private static WifiStatus.WpaState mConnectingState;
    private static long mConnectingViewHolderId;
    private static boolean mConnecting;

    private static WifiNetworkSelectedCallback mCallback;

    /**
     * Stable ids are needed because bindStatus matches rows against the connecting id through
     * getItemId.
     */
    public WifiNetworksAdapter(@NonNull List<NetworkItem> items, @NonNull RxBleDiscoveryManager.ReasonForConnection reason,@NonNull WifiNetworkSelectedCallback callback) {
        mNetworkItems = items;
        mReason = reason;
        mCallback = callback;
        setHasStableIds(true);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.wifi_network_item,parent,false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        WifiNetworkItemBinding binding = (WifiNetworkItemBinding)holder.getBinding();
        binding.executePendingBindings();
        NetworkItem item = mNetworkItems.get(position);

        // The view type is the item's type, so RecyclerView reuses a holder only for rows of the
        // same type, and an indicator hidden in a type 1 or 2 row never reaches an access-point
        // row.
        int type = getItemViewType(position);

        // 0 = access point, 1 = "Other", 2 = wired connection link
        switch (type){
            case 0:
                binding.ssid.setText(item.getAccessPoint().getSsid());
                binding.ssid.setTextColor(ContextCompat.getColor(binding.ssid.getContext(), R.color.text_contrasts_with_app_background));
                binding.networkIndicator.setImageResource(getNetworkIndicator(position));
                bindStatus(holder);
                break;

            case 2:
                // The wording depends on the connection reason: WIFI offers wired as an
                // alternative, and any other reason offers it as the way to continue.
                if (mReason == RxBleDiscoveryManager.ReasonForConnection.WIFI) {
                    binding.ssid.setText("Use wired connection instead");
                }
                else {
                    binding.ssid.setText("Continue with wired connection");
                }
                binding.ssid.setTextColor(ContextCompat.getColor(binding.ssid.getContext(), R.color.cardview_button_text));
                binding.networkIndicator.setVisibility(View.GONE);
                break;

            case 1:
                binding.ssid.setText("Other");
                binding.ssid.setTextColor(ContextCompat.getColor(binding.ssid.getContext(), R.color.text_contrasts_with_app_background));
                binding.networkIndicator.setVisibility(View.GONE);
                break;
        }

        // The holder keeps the type and the item so that onClick and showOnlyConnected can use
        // them later.
        holder.setViewHolderType(type);
        holder.setNetworkItem(item);
    }

    @Override
    public int getItemViewType(int position) {
        return mNetworkItems.get(position).getType();
    }

    /**
     * Only the row whose stable id equals the one recorded by updateStatus shows the status text
     * and dots; every other row hides both, which also clears what a recycled view last showed. On
     * the matching row, the dots play while mConnecting is true and are stopped otherwise.
     */
    private void bindStatus(ItemViewHolder holder){
        WifiNetworkItemBinding binding = holder.getWifiBinding();
        long viewHolderId = holder.getItemId();

        if (viewHolderId != mConnectingViewHolderId) {
            binding.status.setVisibility(View.GONE);
            binding.dots.setVisibility(View.GONE);
        }
        else {
            binding.status.setText(mConnectingState.getDescription());
            binding.status.setVisibility(View.VISIBLE);
            if (mConnecting) {
                binding.dots.showAndPlay();
            }
            else {
                if (binding.dots.isPlaying()) {
                    binding.dots.stop();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mNetworkItems.size();
    }

    public NetworkItem getItem(int position){
        return mNetworkItems.get(position);
    }

   /**
    * The id comes from NetworkItem.hashCode, so items with equal hash codes share an id, and the
    * value must stay the same while the item is listed for bindStatus to match it.
    */
   @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    /**
     * Shows a WPA state on the given row and records that row as the connecting one. WPA_COMPLETED
     * and WPA_ERROR_CONNECTING hide the dots and clear mConnecting, and an error also makes the
     * row clickable again; any other state counts as in progress, so the row is locked and the
     * dots start unless they are already playing. Example: passing WPA_ERROR_CONNECTING shows its
     * description, makes the row clickable, stops the dots and sets mConnecting to false.
     */
    public void updateStatus(ItemViewHolder holder, WifiStatus.WpaState state){
       WifiNetworkItemBinding binding = holder.getWifiBinding();
       if (binding != null) {
           long viewHolderId = holder.getItemId();

           binding.status.setText(state.getDescription());

           switch (state) {

               case WPA_COMPLETED:
                   //stop the dots
                   binding.dots.hideAndStop();
                   mConnecting = false;
                   break;

               case WPA_ERROR_CONNECTING:
                   //set holder to clickable

                   holder.setClickable(true);
                   binding.dots.hideAndStop();
                   mConnecting = false;
                   break;

               default:
                   holder.setClickable(false);
                   if (!binding.dots.isPlaying()) {
                       binding.dots.showAndPlay();
                   }
                   mConnecting = true;
                   break;
           }

           mConnectingState = state;
           mConnectingViewHolderId = viewHolderId;
           binding.status.setVisibility(View.VISIBLE);
       }
       else {
           // Without a binding, only the state and the connecting flag are recorded; the
           // connecting row id keeps its earlier value.
           mConnectingState = state;
           mConnecting = state != WifiStatus.WpaState.WPA_COMPLETED && state != WifiStatus.WpaState.WPA_ERROR_CONNECTING;
       }
    }

    public void addOtherNetwork(NetworkItem item){
        // Inserting at the head and notifying position 0 lets RecyclerView update just that one
        // row.
        mNetworkItems.add(0,item);
        notifyItemInserted(0);
    }

    public void clearAll(){
        int size = mNetworkItems.size();
        if (size > 0) {
            // Removing index 0 size times empties the list because each removal shifts the rest
            // down; the whole range is then reported in one notification, and nothing is reported
            // for an empty list.
            for (int i = 0; i < size; i++) {
                mNetworkItems.remove(0);
            }
            notifyItemRangeRemoved(0,size);
        }
    }

    /**
     * Keeps the items equal to the given one and removes the rest through the iterator, which
     * allows removal during the walk; a full data-set change is reported afterwards.
     */
    private void clearExcept(NetworkItem item){
        if (mNetworkItems.size() > 0) {
            Iterator<NetworkItem> iterator = mNetworkItems.iterator();
            while(iterator.hasNext()){
                NetworkItem networkItem = iterator.next();
                if (!networkItem.equals(item)){
                    iterator.remove();
                }
            }
            notifyDataSetChanged();
        }
    }

    public void showOnlyConnected(ItemViewHolder holder){
        WifiNetworkItemBinding binding = holder.getWifiBinding();
        //clear all but the connected entry
        clearExcept(holder.getNetworkItem());
        updateStatus(holder,WifiStatus.WpaState.WPA_COMPLETED);
        binding.status.setVisibility(View.VISIBLE);
        holder.setClickable(false);
    }

    /**
     * Static so that the static holder's onClick can call it; it scans the items in order and
     * returns the first access point whose SSID equals the given text, or null.
     */
    public static @Nullable AccessPoint getAp(CharSequence ssid) {
        for (int i = 0; i < mNetworkItems.size(); i++) {
            AccessPoint ap = mNetworkItems.get(i).getAccessPoint();
            if (ap.getSsid().equals(ssid)) {
                return ap;
            }
        }

        return null;
    }

    /**
     * A linear scan by SSID returns the first matching position, or -1 when no item has that SSID.
     */
    public int getPosition(AccessPoint accessPoint){
        String targetSsid = accessPoint.getSsid();
        for (int i = 0; i < mNetworkItems.size(); i++) {
            String ssid = mNetworkItems.get(i).getAccessPoint().getSsid();
            if (ssid.equals(targetSsid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * calculateSignalLevel sorts the RSSI into four levels, 0 to 3, and each level picks a secure
     * or an open drawable by whether the security differs from SECURITY_NONE; for example, level 2
     * on an open network gives insecure_wifi_signal_2.
     */
    private int getNetworkIndicator(int position) {
        AccessPoint ap = mNetworkItems.get(position).getAccessPoint();
        boolean isSecured = ap.getSecurity() != AccessPoint.SECURITY_NONE;
        int level = WifiManager.calculateSignalLevel(ap.getRssi(), 4);

        switch (level) {
            case 0:
                return isSecured ? R.drawable.secure_wifi_signal_0 : R.drawable.insecure_wifi_signal_0;
            case 1:
                return isSecured ? R.drawable.secure_wifi_signal_1 : R.drawable.insecure_wifi_signal_1;
            case 2:
                return isSecured ? R.drawable.secure_wifi_signal_2 : R.drawable.insecure_wifi_signal_2;
            case 3:
                return isSecured ? R.drawable.secure_wifi_signal_full : R.drawable.insecure_wifi_signal_full;
        }

        return -1;
    }

    /**
     * Each holder registers itself as the click listener of its row's parent view, and onClick
     * acts on the type stored at bind time.
     */
    public static class ItemViewHolder extends BindingViewHolder implements View.OnClickListener {

        public int type;
        public NetworkItem item;

        public ItemViewHolder(ViewDataBinding binding) {
            super(binding);
            getWifiBinding().parent.setOnClickListener(this);
        }

        private WifiNetworkItemBinding getWifiBinding(){
            return (WifiNetworkItemBinding)getBinding();
        }

        public void setViewHolderType(int type) {
            this.type = type;
        }

        public void setNetworkItem(NetworkItem item) {
            this.item = item;
        }

        /**
         * Sets clickability on the same parent view that carries the click listener.
         */
        public void setClickable(boolean clickable){
            getWifiBinding().parent.setClickable(clickable);
        }

        public NetworkItem getNetworkItem() {
            return item;
        }

        @Override
        public void onClick(View v) {
            // Types 1 and 2 go to the Other and wired callbacks; any other type looks up the
            // access point by the SSID text currently shown on the row, and that lookup gives null
            // when no item matches.
            switch (type){
                case 1:
                    mCallback.onOtherSelected();
                    break;

                case 2:
                    mCallback.onContinueWithWiredSelected();
                    break;

                default:
                    mCallback.onNetworkSelected(getAp(getWifiBinding().ssid.getText()));
                    break;
            }
        }
    }

    /**
     * The host implements this to respond to each of the three kinds of row the adapter shows.
     */
    public interface WifiNetworkSelectedCallback {
        void onOtherSelected();
        void onContinueWithWiredSelected();
        void onNetworkSelected(AccessPoint ap);
    }

}
