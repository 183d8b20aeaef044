/*
 * Shows a list of devices as rows, each with a state button, a name and an info line.
 * onBindViewHolder attaches the device to the button and sets listeners for its concrete type.
 * Metadata updates redraw the icon, name and info on the main thread. State changes refresh the
 * info text, and for lights and plugs they also notify the OnDeviceInteractionListener.
 * setInfoForDevice picks the info text from subscription, connection and metering state, always
 * posting the view update through the main-thread handler. A tap toggles the button, and a long
 * press opens configuration for the device at the holder's current position.
 */
package com.dordavio.blueprint.devices.ui.control;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.FragmentDeviceStateControlItemBinding;
import com.dordavio.blueprint.devices.model.Clamp;
import com.dordavio.blueprint.devices.model.Light;
import com.dordavio.blueprint.devices.model.MoistureSensor;
import com.dordavio.blueprint.devices.model.MotionSensor;
import com.dordavio.blueprint.devices.model.OpenCloseSensor;
import com.dordavio.blueprint.devices.model.Plug;
import com.dordavio.blueprint.devices.model.Sensor;
import com.dordavio.blueprint.devices.model.SmokeSensor;
import com.dordavio.blueprint.mqtt.metering.Scale;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder;

import java.util.List;
import java.util.Locale;

public class DeviceStateControlAdapter extends RecyclerView.Adapter<DeviceStateControlAdapter.BindingClickViewHolder> {

    /**
     * Only the Light and Plug branches call this, from the button's state-change callback; sensor
     * and clamp rows only refresh their info text.
     */
    public interface OnDeviceInteractionListener {
        void onDeviceStateChange(Device device);
    }

    private static final String EVENT_TAG = "DeviceLanding.";

    private List<? extends Device> mDevices;
    private OnDeviceInteractionListener mListener;
    /**
     * Bound to the main looper, so metadata callbacks and info-text changes are posted there and
     * touch views on the main thread whatever thread triggered them.
     */
    private Handler mHandler;

    public DeviceStateControlAdapter(List<? extends Device> devices, OnDeviceInteractionListener listener) {
        mDevices = devices;
        mListener = listener;
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public BindingClickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.fragment_device_state_control_item, parent, false);
        return new BindingClickViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(BindingClickViewHolder viewHolder, int position) {
        Device device = mDevices.get(position);
        FragmentDeviceStateControlItemBinding binding = (FragmentDeviceStateControlItemBinding) viewHolder.getBinding();
        binding.executePendingBindings();
        binding.stateButton.setEventTag(EVENT_TAG);
        // A reused button stops listening to the metering of the device it showed before.
        if (binding.stateButton.getDevice() != null) binding.stateButton.removeMeteringListener();

        // Exactly one branch matches per concrete type. A device that matches none of these types
        // is not attached to the button and only gets its info text set at the end.
        if (device instanceof Light) {
            Light light = ((Light) device);
            // The callback is posted to the main thread. It then checks isBoundTo, because the
            // holder may have been reused for another device by the time the metadata arrives.
            light.setOnMetadataUpdatedListener(() -> mHandler.post(() -> {
                if (!isBoundTo(viewHolder, light)) return;
                binding.stateButton.setDeviceIcon(light.getDeviceIcon(binding.stateButton.getContext()));
                binding.stateButton.updateState();
                binding.stateButton.attachDevice(light);
                binding.name.setText(light.getName());
                setInfoForDevice(binding, device);
            }));

            binding.stateButton.attachDevice(light);

            binding.name.setText(light.getName());
            // A state change first notifies the interaction listener and then recomputes the info
            // line, so it matches the new on/off state.
            binding.stateButton.setOnStateChangeListener(() -> {
                if (mListener != null) mListener.onDeviceStateChange(light);
                setInfoForDevice(binding, light);
            });

            // After a failed action the info line is recomputed from the device's current state.
            binding.stateButton.setOnErrorListener(() -> {
                setInfoForDevice(binding, light);
            });

        } else if (device instanceof Plug) {
            Plug plug = ((Plug) device);
            plug.setOnMetadataUpdatedListener(() -> mHandler.post(() -> {
                if (!isBoundTo(viewHolder, plug)) return;
                binding.stateButton.setDeviceIcon(plug.getDeviceIcon(binding.stateButton.getContext()));
                binding.stateButton.updateState();
                binding.name.setText(plug.getName());
                setInfoForDevice(binding, device);
            }));

            binding.stateButton.attachDevice(plug);

            binding.name.setText(plug.getName());
            binding.stateButton.setOnStateChangeListener(() -> {
                if (mListener != null) mListener.onDeviceStateChange(plug);
                setInfoForDevice(binding, plug);
            });

            // Only plugs that can meter get a metering listener. A plug that cannot meter removes
            // any metering listener left on a reused button.
            if (plug.canMeter()) {
                binding.stateButton.setOnMeteringChangeListener(() -> {
                    setInfoForDevice(binding, plug);
                });
            } else {
                binding.stateButton.removeMeteringListener();
            }

            binding.stateButton.setOnErrorListener(() -> {
                setInfoForDevice(binding, plug);
            });

        } else if (device instanceof Sensor) {

            // Each sensor subtype has its own branch. A Sensor of any other subtype is not
            // attached to the button.
            if (device instanceof SmokeSensor) {
                SmokeSensor sensor = ((SmokeSensor) device);
                sensor.setOnMetadataUpdatedListener(() -> mHandler.post(() -> {
                    if (!isBoundTo(viewHolder, sensor)) return;
                    binding.stateButton.setDeviceIcon(sensor.getDeviceIcon(binding.stateButton.getContext()));
                    binding.stateButton.updateState();
                    binding.name.setText(sensor.getName());
                    setInfoForDevice(binding, device);
                }));

                binding.stateButton.attachDevice(sensor);
                binding.name.setText(sensor.getName());
                binding.stateButton.setOnStateChangeListener(() -> setInfoForDevice(binding, sensor));

            } else if (device instanceof MotionSensor) {
                MotionSensor sensor = ((MotionSensor) device);
                sensor.setOnMetadataUpdatedListener(() -> mHandler.post(() -> {
                    if (!isBoundTo(viewHolder, sensor)) return;
                    binding.stateButton.setDeviceIcon(sensor.getDeviceIcon(binding.stateButton.getContext()));
                    binding.stateButton.updateState();
                    binding.name.setText(sensor.getName());
                    setInfoForDevice(binding, device);
                }));

                binding.stateButton.attachDevice(sensor);
                binding.name.setText(sensor.getName());
                binding.stateButton.setOnStateChangeListener(() -> setInfoForDevice(binding, sensor));

            } else if (device instanceof MoistureSensor) {
                MoistureSensor sensor = ((MoistureSensor) device);
                sensor.setOnMetadataUpdatedListener(() -> mHandler.post(() -> {
                    if (!isBoundTo(viewHolder, sensor)) return;
                    binding.stateButton.setDeviceIcon(sensor.getDeviceIcon(binding.stateButton.getContext()));
                    binding.stateButton.updateState();
                    binding.name.setText(sensor.getName());
                    setInfoForDevice(binding, device);
                }));

                binding.stateButton.attachDevice(sensor);
                binding.name.setText(sensor.getName());
                binding.stateButton.setOnStateChangeListener(() -> setInfoForDevice(binding, sensor));

            } else if (device instanceof OpenCloseSensor) {
                OpenCloseSensor sensor = ((OpenCloseSensor) device);
                sensor.setOnMetadataUpdatedListener(() -> mHandler.post(() -> {
                    if (!isBoundTo(viewHolder, sensor)) return;
                    binding.stateButton.setDeviceIcon(sensor.getDeviceIcon(binding.stateButton.getContext()));
                    binding.stateButton.updateState();
                    binding.name.setText(sensor.getName());
                    setInfoForDevice(binding, device);
                }));

                binding.stateButton.attachDevice(sensor);
                binding.name.setText(sensor.getName());
                binding.stateButton.setOnStateChangeListener(() -> setInfoForDevice(binding, sensor));

            }

        } else if (device instanceof Clamp) {
            // Clamps refresh their info on state change but never notify the interaction listener.
            Clamp clamp = (Clamp) device;

            clamp.setOnMetadataUpdatedListener(() -> mHandler.post(() -> {
                if (!isBoundTo(viewHolder, clamp)) return;
                binding.stateButton.setDeviceIcon(clamp.getDeviceIcon(binding.stateButton.getContext()));
                binding.stateButton.updateState();
                binding.name.setText(clamp.getName());
                setInfoForDevice(binding, device);
            }));

            binding.stateButton.attachDevice(clamp);
            binding.name.setText(clamp.getName());
            binding.stateButton.setOnStateChangeListener(() -> setInfoForDevice(binding, clamp));
        }

        // Runs for every device whatever its type, giving the row its first info text.
        setInfoForDevice(binding, device);
    }

    /**
     * True while the holder still shows the device, so a listener set for a device the holder
     * showed before leaves the reused row alone.
     */
    private boolean isBoundTo(BindingClickViewHolder holder, Device device) {
        // NO_POSITION is returned while the holder is not tied to an adapter item, for example
        // during removal. The comparison uses == identity, so a different instance with equal data
        // counts as not bound.
        int position = holder.getAdapterPosition();
        return position != RecyclerView.NO_POSITION && mDevices.get(position) == device;
    }

    private void setInfoForDevice(FragmentDeviceStateControlItemBinding binding, Device device) {
        // The checks run in priority order: subscription disabling first, then connection, then
        // metering. A device that is disabled by subscription shows "Control Disabled" or
        // "Disabled" even when it is connected.
        if (device.isDisabledBySubscription()) {
            mHandler.post(() -> {
                if (device.canStateBeToggled()) {
                    binding.info.setText("Control Disabled");
                } else {
                    binding.info.setText("Disabled");
                }
            });

        } else if (device.canCommunicate()) {
            // Demand is shown only when the device is on, can meter and has a reading. For a
            // demand of 1234.6, Math.round gives 1235, so the text is "1235" directly followed by
            // the scale's name. The pair is held in a final local so the posted lambda can use it.
            if (device.isOn() && device.canMeter() && device.getLastDemand() != null) {
                final Pair<Double, Scale> lastDemand = device.getLastDemand();
                mHandler.post(() -> binding.info.setText(String.format(Locale.getDefault(), "%d%s", Math.round(lastDemand.first), lastDemand.second.getName())));
            } else {
                // A device that is off, or on without a demand reading, shows the adjective for
                // its current on/off state.
                mHandler.post(() -> binding.info.setText(device.getAdjectiveForState(device.isOn())));
            }

        } else {
            mHandler.post(() -> binding.info.setText("No connection"));
        }
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    /**
     * Click listeners are wired once when the holder is created. The long press looks up the
     * device at click time, so a reused holder always acts on the device it currently shows.
     */
    class BindingClickViewHolder extends BindingViewHolder {

        BindingClickViewHolder(ViewDataBinding binding) {
            super(binding);

            FragmentDeviceStateControlItemBinding controlItemBinding = (FragmentDeviceStateControlItemBinding) getBinding();

            controlItemBinding.stateButton.setOnClickListener(v -> onClick(controlItemBinding));
            controlItemBinding.stateButton.setOnLongClickListener(v -> onLongClick(controlItemBinding));
        }

        private void onClick(FragmentDeviceStateControlItemBinding binding) {
            // Only toggles the button; the state-change listener set in onBindViewHolder then
            // handles the result.
            binding.stateButton.toggleState();
        }

        private boolean onLongClick(FragmentDeviceStateControlItemBinding binding) {
            int position = getAdapterPosition();
            // A holder with no position consumes the long press and does nothing; returning true
            // also stops a normal click from following it.
            if (position == RecyclerView.NO_POSITION) return true;
            Device device = mDevices.get(position);

            if (device instanceof Light) {
                ((Light) device).launchConfiguration(binding.stateButton.getContext());
            } else if (device instanceof Plug) {
                ((Plug) device).launchConfiguration(binding.stateButton.getContext());
            } else if (device instanceof Sensor) {
                Sensor sensor = ((Sensor) device);
                if (sensor instanceof SmokeSensor) {
                    ((SmokeSensor) sensor).launchConfiguration(binding.stateButton.getContext());
                } else if (sensor instanceof MoistureSensor) {
                    ((MoistureSensor) sensor).launchConfiguration(binding.stateButton.getContext());
                } else if (sensor instanceof MotionSensor) {
                    ((MotionSensor) sensor).launchConfiguration(binding.stateButton.getContext());
                } else if (sensor instanceof OpenCloseSensor) {
                    ((OpenCloseSensor) sensor).launchConfiguration(binding.stateButton.getContext());
                }
            } else if (device instanceof Clamp) {
                ((Clamp) device).launchConfiguration(binding.stateButton.getContext());
            }

            // The long press is always consumed, even when no branch matched the device type.
            return true;
        }
    }
}
