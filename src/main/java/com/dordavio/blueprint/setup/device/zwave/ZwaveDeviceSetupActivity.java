/*
 * Runs a Z-Wave device setup flow as a list of steps shown one page at a time in a view pager that
 * this class moves only through setCurrentItem. onCreate reads a DeviceItem and an inclusion flag
 * from the launching intent, builds the steps with StepFactory and binds them to the pager. Step
 * screens then drive the flow through the ZwaveDeviceSetupView callbacks, which move the pager,
 * report device details or finish the activity. resetForExclusion rebuilds the list and adapter
 * mid-flow.
 */
package com.dordavio.blueprint.setup.device.zwave;

import android.content.Intent;
import android.os.Bundle;

import com.dteenergy.insight.R;
import com.dordavio.blueprint.devices.ui.manager.item.DeviceItem;
import com.dordavio.blueprint.setup.SetupPagerAdapter;
import com.dordavio.blueprint.setup.device.DeviceSetupActivity;
import com.dordavio.blueprint.setup.step.SetupStep;
import com.dordavio.blueprint.setup.step.StepFactory;
import com.dordavio.mqtt.device.metadata.Protocol;
import com.dordavio.widget.NonSwipeableViewPager;

import java.util.List;
import java.util.UUID;

public class ZwaveDeviceSetupActivity extends DeviceSetupActivity implements ZwaveDeviceSetupView {
    private NonSwipeableViewPager viewPager;
    private SetupPagerAdapter pagerAdapter;
    private DeviceItem deviceItem;
    /**
     * The current step list; resetForExclusion reads it to choose the flag for the rebuild.
     */
    private List<SetupStep> steps;

    @Override
    protected String getToolbarTitle() {
        // Reads deviceItem without a null check, so it relies on onCreate having set it.
        return this.deviceItem.getTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read and the adapter is built before super.onCreate, so the adapter
        // already exists when the pager is bound below; without extras none of this runs and the
        // pager is given a null adapter.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            if (args.getParcelable("deviceItem") != null) {
                this.deviceItem = (DeviceItem) args.getParcelable("deviceItem");
            }
            // A missing DeviceItem, or any protocol other than ZWAVE, throws a RuntimeException at
            // once; the message names the actual protocol, or null.
            if (this.deviceItem == null) {
                throw new RuntimeException("DeviceItem cannot null");
            } else if (this.deviceItem.getProtocol() != null && this.deviceItem.getProtocol() == Protocol.ZWAVE) {
                // The "inclusion" extra defaults to true when the intent does not carry it.
                this.steps = StepFactory.createSteps(args.getBoolean("inclusion", true));
                this.pagerAdapter = new SetupPagerAdapter(this.getSupportFragmentManager());
                this.pagerAdapter.setSteps(this.steps);
            } else {
                throw new RuntimeException("Protocol must be Z-Wave (not " + (this.deviceItem.getProtocol() == null ? null : this.deviceItem.getProtocol().getName()) + ")");
            }
        }
        super.onCreate(savedInstanceState);
        this.viewPager = (NonSwipeableViewPager) this.findViewById(R.id.view_pager);
        this.viewPager.setAdapter(this.pagerAdapter);
    }

    @Override
    public String getAnalyticsPrefix() {
        return "AddDevice.";
    }

    @Override
    public String getDeviceTypeName() {
        // Both lighting types map to "Light"; any type not listed falls through to the empty
        // string.
        String currentType = "";

        switch (this.deviceItem.getDeviceType()) {
            case INDOOR_LIGHTING:
            case OUTDOOR_LIGHTING:
                currentType = "Light";
                break;
            case PLUG:
                currentType = "Plug";
                break;
            case THERMOSTAT:
                currentType = "Thermostat";
                break;
            case SMOKE:
                currentType = "SmokeSensor";
                break;
            case MOTION:
                currentType = "MotionSensor";
                break;
            case WATER:
                currentType = "MoistureSensor";
                break;
            case OPENCLOSE:
                currentType = "OpenCloseSensor";
                break;
            case CLAMP:
                currentType = "Clamps";
                break;
            default:
                break;
        }

        return currentType;
    }

    @Override
    public void setDeviceUuid(UUID value) {
        this.deviceItem.setUuid(value);
    }

    @Override
    public int getDeviceId() {
        return this.deviceItem.getId();
    }

    @Override
    public DeviceItem getDeviceItem() {
        return this.deviceItem;
    }

    @Override
    public String getDeviceName() {
        return this.deviceItem.getName();
    }

    @Override
    public String getDeviceSerial() {
        return this.deviceItem.getSerial();
    }

    @Override
    public void onNext() {
        // Both navigation callbacks pass a null Bundle, which the step methods ignore anyway.
        this.nextStep((Bundle) null);
    }

    @Override
    public void nextStep(Bundle data) {
        // Moves one page forward without animation; the data bundle is not read.
        this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() + 1, false);
    }

    @Override
    public void onStepSelected(SetupStep newStep) {
    }

    @Override
    public void onBack() {
        this.previousStep((Bundle) null);
    }

    @Override
    public void previousStep(Bundle data) {
        // Moves one page back without animation; the data bundle is not read.
        this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() - 1, false);
    }

    @Override
    public void finishWithResult(Intent intent, int result) {
        // A result code of -2 leaves the activity's result as it was; any other code is set before
        // finishing.
        if (result != -2) {
            this.setResult(result);
        }

        // The follow-up intent, when given, is started before finish() so the next screen opens as
        // this one closes.
        if (intent != null) {
            this.startActivity(intent);
        }

        this.finish();
    }

    @Override
    public void resetForExclusion() {
        // StepFactory gets true when the current list contains ZWAVE_EXCLUSION; a new adapter then
        // replaces the old one and the pager is looked up again and rebound to the new list.
        this.steps = StepFactory.createSteps(this.steps.contains(SetupStep.ZWAVE_EXCLUSION));
        this.pagerAdapter = new SetupPagerAdapter(this.getSupportFragmentManager());
        this.pagerAdapter.setSteps(this.steps);
        this.viewPager = (NonSwipeableViewPager) this.findViewById(R.id.view_pager);
        this.viewPager.setAdapter(this.pagerAdapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_device_setup;
    }

    /**
     * Does nothing here; a UUID reaches the DeviceItem through setDeviceUuid instead.
     */
    @Override
    public void onUuidAssigned(UUID value) {
    }
}
