/*
 * A card fragment that finds a thermostat on the current site by the UUID in its arguments and
 * binds it to the card's controls. Up and down taps change only mPendingSetpoint and show a
 * confirm bar. Confirm sends that value for the current mode, and cancel redraws from the
 * thermostat. Mode and fan taps send at once. Every command passes through send, which redraws
 * from mStat on the main thread after a reply or an error.
 */
package com.dordavio.blueprint.usage.old.presentation.coaching.cards.hvac;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.FragmentHvacControlCardviewBinding;
import com.dordavio.blueprint.devices.model.Thermostat;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.extensions.DeviceExtensions;
import com.dordavio.blueprint.extensions.Extensions;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.FanMode;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode;
import com.dordavio.blueprint.usage.old.presentation.coaching.cards.BaseCardView;

import java.util.Locale;
import java.util.UUID;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The control card of one thermostat: its room temperature, the setpoint of its mode (changed a
 * degree at a time and sent once confirmed), its heat/cool/auto/off mode and its fan.
 */
public class HvacControlCardView extends BaseCardView {

    /**
     * Bundle keys for the arguments that newInstance stores.
     */
    private static final String DEVICE_UUID = "device_uuid";
    private static final String EVENT_TAG = "event_tag";
    private static final String SHOW_SETTINGS = "show_settings";

    private FragmentHvacControlCardviewBinding mBinding;
    /**
     * Null when the site, the UUID or a thermostat with that UUID is missing. The setpoint and
     * mode handlers check it before use.
     */
    private Thermostat mStat;
    /**
     * The value shown in the confirm bar. showState resets it to the thermostat's current mode
     * setpoint, so cancel throws away any steps already taken.
     */
    private double mPendingSetpoint;

    public static HvacControlCardView newInstance(UUID deviceUuid, String eventTag, boolean showSettings) {
        HvacControlCardView card = new HvacControlCardView();
        Bundle args = new Bundle();
        args.putSerializable(DEVICE_UUID, deviceUuid);
        args.putString(EVENT_TAG, eventTag);
        args.putBoolean(SHOW_SETTINGS, showSettings);
        card.setArguments(args);
        return card;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_hvac_control_cardview, container, false);
        Site site = DordavioApp.getSite();
        UUID uuid = getArguments() != null ? (UUID) getArguments().getSerializable(DEVICE_UUID) : null;
        // A device that is not a Thermostat leaves mStat null, so the card shows its empty state
        // instead of failing on the cast.
        if (site != null && uuid != null && site.getDeviceWithUuid(uuid) instanceof Thermostat) {
            mStat = (Thermostat) site.getDeviceWithUuid(uuid);
        }
        setupControls();
        // Has to come after the lookup, since it reads mStat.
        showState();
        return mBinding.getRoot();
    }

    private void setupControls() {
        mBinding.lowerSetPoint.setOnClickListener(v -> changeSetpoint(-1));
        mBinding.increaseSetPoint.setOnClickListener(v -> changeSetpoint(1));
        mBinding.cancelSetpointChange.setOnClickListener(v -> showState());
        mBinding.confirmSetpointChange.setOnClickListener(v -> confirmSetpoint());
        mBinding.modeHeat.setOnClickListener(v -> send(mStat == null ? null : mStat.setOperatingMode(OperatingMode.HEAT)));
        mBinding.modeCool.setOnClickListener(v -> send(mStat == null ? null : mStat.setOperatingMode(OperatingMode.COOL)));
        mBinding.modeAuto.setOnClickListener(v -> send(mStat == null ? null : mStat.setOperatingMode(OperatingMode.AUTO)));
        mBinding.modeOff.setOnClickListener(v -> send(mStat == null ? null : mStat.setOperatingMode(OperatingMode.OFF)));
        // The fan's auto button sends AUTO_LOW and its on button sends LOW. showState labels the
        // fan from isFanAuto.
        mBinding.fanAuto.setOnClickListener(v -> send(mStat == null ? null : mStat.setFanMode(FanMode.AUTO_LOW)));
        mBinding.fanOn.setOnClickListener(v -> send(mStat == null ? null : mStat.setFanMode(FanMode.LOW)));
        mBinding.clDisabledStateContainer.viewUpgrades.setOnClickListener(v -> Extensions.launchPlanSelection(this, DeviceExtensions.minimumSubscriptionAllowingControlOf(mStat)));
    }

    /** The setpoint that the mode uses: the heat setpoint while heating, else the cool one. */
    private double modeSetpoint() {
        // Callers must have checked mStat for null. Every mode except HEAT, including AUTO and
        // OFF, uses the cool setpoint.
        return mStat.getOperatingMode() == OperatingMode.HEAT ? mStat.getHeatSetpoint() : mStat.getCoolSetpoint();
    }

    private void showState() {
        // Hiding the confirm bar first means a reply, an error or a cancel always ends a pending
        // change, even when no thermostat was found.
        mBinding.setpointConfirmationParent.setVisibility(View.GONE);
        if (mStat == null) {
            mBinding.name.setText(R.string.app_name);
            return;
        }
        mBinding.name.setText(mStat.getName());
        // %.0f rounds to whole degrees in the default locale; for example, 71.6 shows as 72°.
        mBinding.householdTemp.setText(String.format(Locale.getDefault(), "%.0f°", mStat.getAmbientTemp()));
        mPendingSetpoint = modeSetpoint();
        mBinding.setPoint.setText(String.format(Locale.getDefault(), "%.0f°", mPendingSetpoint));
        mBinding.hvacModeText.setText(mStat.getOperatingMode().name());
        mBinding.hvacFanStateText.setText(mStat.isFanAuto() ? "Auto" : "On");
    }

    /** One degree up or down, within the thermostat's range; it is sent once confirmed. */
    private void changeSetpoint(int step) {
        // With no thermostat, or while the mode is OFF, a tap is ignored and no confirm bar
        // appears.
        if (mStat == null || mStat.getOperatingMode() == OperatingMode.OFF) return;
        // Steps add to the pending value, not the stored one, so three up taps from 70 give 73.
        // The value is clamped to the thermostat's range: with a max of 90 and a pending 90, one
        // more up gives min(90, 91) = 90.
        mPendingSetpoint = Math.max(mStat.getMinSetpoint(), Math.min(mStat.getMaxSetpoint(), mPendingSetpoint + step));
        mBinding.newSetpoint.setText(String.format(Locale.getDefault(), "%.0f°", mPendingSetpoint));
        mBinding.setpointConfirmationParent.setVisibility(View.VISIBLE);
    }

    private void confirmSetpoint() {
        if (mStat == null) return;
        // Reads the mode again at confirm time: HEAT sends the heat setpoint, and any other mode
        // sends the cool one, just as modeSetpoint chooses.
        send(mStat.getOperatingMode() == OperatingMode.HEAT
                ? mStat.setHeatSetpoint(mPendingSetpoint) : mStat.setCoolSetpoint(mPendingSetpoint));
    }

    private void send(@Nullable Single<?> command) {
        // A null command, meaning there is no thermostat, sends nothing.
        if (command == null) return;
        // The reply is handled on the main thread because both paths update views.
        command.observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> showState(), error -> {
                    // getContext is null once the fragment is detached, so the toast is skipped
                    // then, but showState still runs.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "Unable to reach the thermostat", Toast.LENGTH_SHORT).show();
                    }
                    showState();
                });
    }
}
