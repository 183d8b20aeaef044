/*
 * Shows one row per door lock from the list it is given, each row holding the lock's icon, name
 * and lock button, plus a badge for a failed or low-battery lock. On bind the row's holder
 * registers itself as the lock's ack and error listener, and on recycle it removes itself again.
 * Its callbacks set the icon container to state 0 while a lock attempt runs and back to state 1
 * when an ack, timeout, transmission error or lock mode change arrives. A click on a row opens the
 * configuration of the lock at that row's current position.
 */
package com.dordavio.blueprint.devices.ui.control;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.databinding.FragmentDeviceDoorLockControlItemBinding;
import com.dordavio.blueprint.devices.model.DoorLock;
import com.dordavio.blueprint.mqtt.device.interfaces.OnErrorListener;
import com.dordavio.blueprint.mqttdevices.device.interfaces.OnAckListener;
import com.dordavio.blueprint.mqttdevices.device.interfaces.OnStateChangeListener;
import com.dordavio.blueprint.widget.button.LockSwitchButton;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder;

import java.util.List;

import javax.annotation.Nullable;

public class DoorStateControlAdapter extends
        RecyclerView.Adapter<DoorStateControlAdapter.BindingClickViewHolder> {

    /**
     * Held by reference, not copied, and may be null; getItemCount then reports zero rows.
     */
    private List<DoorLock> mLocks;

    public DoorStateControlAdapter(List<DoorLock> locks) {
        mLocks = locks;
    }

    @Override
    public BindingClickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FragmentDeviceDoorLockControlItemBinding binding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.fragment_device_door_lock_control_item, parent, false);
        return new BindingClickViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(BindingClickViewHolder holder, int position) {
        final FragmentDeviceDoorLockControlItemBinding binding =
                (FragmentDeviceDoorLockControlItemBinding) holder.getBinding();
        binding.executePendingBindings();

        // Binds the lock at this position; the holder keeps it in mLock so release can later
        // unregister from it.
        holder.bindToLock(mLocks.get(position));
    }

    @Override
    public void onViewRecycled(BindingClickViewHolder holder) {
        super.onViewRecycled(holder);
        // Unregisters from the lock the row last showed, so a recycled row stops getting callbacks
        // meant for a lock it no longer displays.
        holder.release();
    }

    @Override
    public int getItemCount() {
        return mLocks == null ? 0 : mLocks.size();
    }

    class BindingClickViewHolder extends BindingViewHolder implements OnAckListener,
            OnErrorListener, OnStateChangeListener, LockSwitchButton.OnDoorLockAttemptListener {

        private final FragmentDeviceDoorLockControlItemBinding mBinding;
        /**
         * Last lock bound to this row; null until the first bindToLock, which is why release
         * checks it.
         */
        @Nullable
        private DoorLock mLock;

        BindingClickViewHolder(FragmentDeviceDoorLockControlItemBinding binding) {
            super(binding);
            mBinding = binding;
            // The lock is looked up by adapter position when the click happens rather than taken
            // from mLock, so the row opens whatever lock now sits at its position.
            mBinding.content.setOnClickListener(v -> mLocks.get(getAdapterPosition()).launchConfiguration(binding.content.getContext()));
        }

        void bindToLock(final DoorLock doorLock) {
            mLock = doorLock;

            mBinding.lockButton.attachDoorLock(doorLock);
            mBinding.deviceIcon.setImageResource(doorLock.getDeviceIcon(mBinding.content.getContext()));
            GraphicsUtil.tintDrawable(mBinding.deviceIcon.getDrawable(),
                    ContextCompat.getColor(mBinding.content.getContext(), R.color.device_icon_off));
            mBinding.name.setText(doorLock.getName());
            mBinding.lockButton.setOnDoorLockAttemptListener(this);

            // Clears any badge left by a lock this row showed before; the battery and failed
            // checks below then add a badge again only if one applies, and when both apply,
            // showFailed is the later call.
            mBinding.deviceIcon.getBadger().hideBadge();

            if (doorLock.hasBattery() && doorLock.getBatteryState() != null
                    && doorLock.getBatteryState().shouldWarn()) {
                showLowBattery();
            }

            if (doorLock.isFailed()) {
                showFailed();
            }

            // Listeners are added on every bind and removed only in release, so the adapter's
            // recycle hook must keep calling release.
            doorLock.addAckListener(this);
            doorLock.addErrorListener(this);
        }

        void release() {
            if (mLock != null) {
                mLock.removeAckListener(this);
                mLock.removeErrorListener(this);
            }
            mBinding.lockButton.setOnDoorLockAttemptListener(null);
        }

        @Override
        public void onAck() {
            mBinding.deviceIconContainer.setState(1, false);
            mBinding.deviceIcon.getBadger().hideBadge();
        }

        @Override
        public void onStateChanged(boolean on) {
            mBinding.deviceIcon.getBadger().hideBadge();
        }

        @Override
        public void onMetadataNonExistent(String key) {}

        @Override
        public void onTimeout() {
            mBinding.deviceIconContainer.setState(1, false);
            showFailed();
        }

        @Override
        public void onTransmissionError() {
            mBinding.deviceIconContainer.setState(1, false);
            showFailed();
        }

        @Override
        public void onLockAttempt() {
            // State 0 marks an attempt in progress; each completion path below sets state 1 again.
            mBinding.deviceIconContainer.setState(0, false);
            mBinding.deviceIcon.getBadger().hideBadge();
        }

        @Override
        public void onLockModeChange() {
            mBinding.deviceIconContainer.setState(1, false);
        }

        private void showFailed() {
            mBinding.deviceIcon.getBadger()
                    .showDrawable(GraphicsUtil.getBitmapFromVector(
                            mBinding.deviceIcon.getContext(), R.drawable.ic_device_state_disconnected_badge));
        }

        private void showLowBattery() {
            mBinding.deviceIcon.getBadger()
                    .showDrawable(GraphicsUtil.getBitmapFromVector(
                            mBinding.deviceIcon.getContext(), R.drawable.ic_device_state_battery_low_badge));
        }
    }
}
