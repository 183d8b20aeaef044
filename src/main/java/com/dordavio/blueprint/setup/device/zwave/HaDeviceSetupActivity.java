/*
 * Runs Z-Wave or Zigbee device setup as a non-swipeable pager of setup pages built from the
 * intent's device item. onCreate reads the device item and the whole-home flag, then the inclusion
 * flag for Z-Wave or an inclusion filter for Zigbee, and builds the matching page list and adapter
 * before calling the superclass. Pages then drive the flow through the callback methods, which
 * step the pager one page at a time, swap between inclusion and exclusion, or finish the activity.
 * Finishing a Z-Wave setup aborts outstanding Z-Wave operations. Statistics event tags join a
 * fixed prefix with a suffix chosen from the device type.
 */
package com.dordavio.blueprint.setup.device.zwave;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.devices.DeviceHelper;
import com.dordavio.blueprint.devices.ui.manager.items.DeviceItem;
import com.dordavio.blueprint.mqttdevices.device.metadata.Protocol;
import com.dordavio.blueprint.setup.SetupPagerAdapter;
import com.dordavio.blueprint.setup.device.DeviceSetupActivity;
import com.dordavio.blueprint.setup.device.zigbee.ZigbeeCallbacks;
import com.dordavio.blueprint.setup.pages.Page;
import com.dordavio.blueprint.setup.pages.PageUtils;
import com.dordavio.blueprint.setup.pages.ha.scanner.ZigbeeInclusionFilter;
import com.dordavio.blueprint.setup.pages.ha.scanner.ZwaveProvisioning;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.widgetsnew.widget.NonSwipeableViewPager;

import java.util.List;
import java.util.UUID;

public class HaDeviceSetupActivity extends DeviceSetupActivity implements ZwaveCallbacks, ZigbeeCallbacks {
    /**
     * Intent extra keys: EXTRA_INCLUSION is read only for Z-Wave items and
     * EXTRA_ZIGBEE_INCLUSION_FILTER only for Zigbee items.
     */
    public static final String EXTRA_INCLUSION = "inclusion";
    public static final String EXTRA_ZIGBEE_INCLUSION_FILTER = "zigbee_inclusion_filter";

    private static final String EVENT_TAG = "AddDevice.";

    private NonSwipeableViewPager mViewPager;
    private SetupPagerAdapter mAdapter;
    private DeviceItem mDeviceItem;

    private List<Page> mPageList;
    /**
     * Read from the wholeHome extra only when a deviceItem extra is present; otherwise it stays
     * false.
     */
    private boolean forWholeHome = false;

    @Override
    protected String getTitleString() {
        return mDeviceItem.getSetupName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            if (bundle.getParcelable("deviceItem") != null) {
                mDeviceItem = bundle.getParcelable("deviceItem");
                forWholeHome = bundle.getBoolean("wholeHome");
            }
            // A missing device item stops setup at once with a RuntimeException, and a null
            // protocol does the same just below.
            if (mDeviceItem == null) {
                throw new RuntimeException("DeviceItem cannot null");
            }

            if (mDeviceItem.getProtocol() == null) {
                throw new RuntimeException("Protocol must be Z-Wave (not " + (mDeviceItem.getProtocol() == null ?
                        null : mDeviceItem.getProtocol().getName()) + ")");
            }

            // Only ZWAVE and ZIGBEE get a page list and an adapter; any other protocol throws.
            switch (mDeviceItem.getProtocol()) {
                case ZWAVE:
                    // The inclusion extra defaults to true; false opens the exclusion page instead.
                    boolean inclusion = bundle.getBoolean(EXTRA_INCLUSION, true);
                    mPageList = PageUtils.createZWaveSetupPageList(inclusion);
                    mAdapter = new SetupPagerAdapter(getSupportFragmentManager());
                    mAdapter.setPages(mPageList);
                    break;
                case ZIGBEE:
                    mPageList = PageUtils.createZigbeeSetupPageList();
                    mAdapter = new SetupPagerAdapter(getSupportFragmentManager());
                    mAdapter.setPages(mPageList);
                    zigbeeFilter = bundle.getParcelable(EXTRA_ZIGBEE_INCLUSION_FILTER);
                    break;
                default:
                    throw new RuntimeException("Protocol " + mDeviceItem.getProtocol().getName() + "not supported");
            }
        }

        super.onCreate(savedInstanceState);

        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_device_setup;
    }

    @Override
    public String getEventTagSuffix() {
        String eventTag;

        // Maps the device type to a tag word, with both lighting types sharing Light; any unlisted
        // type falls back to the protocol, giving zwave for Z-Wave and zigbee for every other
        // protocol. Example: DOOR_LOCK gives DoorLock, so with the prefix the full tag reads
        // AddDevice.DoorLock.
        switch (mDeviceItem.getDeviceType()) {
            case THERMOSTAT:
                eventTag = "Thermostat";
                break;
            case OUTDOOR_LIGHTING:
            case INDOOR_LIGHTING:
                eventTag = "Light";
                break;
            case MOTION:
                eventTag = "MotionSensor";
                break;
            case OPENCLOSE:
                eventTag = "OpenCloseSensor";
                break;
            case DOOR_LOCK:
                eventTag = "DoorLock";
                break;
            case WATER:
                eventTag = "MoistureSensor";
                break;
            case SMOKE:
                eventTag = "SmokeSensor";
                break;
            case PLUG:
                eventTag = "Plug";
                break;
            case CLAMP:
                eventTag = "Clamps";
                break;
            default:
                eventTag = "";
                break;
        }

        if (eventTag.isEmpty()) {
            if (mDeviceItem.getProtocol() == Protocol.ZWAVE) {
                eventTag = "zwave";
            } else {
                eventTag = "zigbee";
            }
        }

        return eventTag;
    }

    @Override
    public String getEventTag() {
        return EVENT_TAG;
    }

    //Callback Methods

    @Override
    public boolean isForWholeHome() {
        return forWholeHome;
    }

    @Override
    public void setDeviceUuid(UUID deviceUuid) {
        // Stores the id on the device item that getDeviceItem returns.
        mDeviceItem.setUuid(deviceUuid);
    }

    @Override
    public void setUuid(UUID deviceUuid) {

    }

    @Override
    public Integer getDeviceIcon() {
        return mDeviceItem.getSetupIcon();
    }

    @Override
    public DeviceItem getDeviceItem() {
        return mDeviceItem;
    }

    @Override
    public void setDeviceItem(DeviceItem item) {
        mDeviceItem = item;
    }

    @Override
    public String getDeviceName() {
        return mDeviceItem.getSetupName();
    }

    @Override
    public String getDeviceType() {
        return mDeviceItem.getSetupType();
    }

    @Override
    public String getDeviceSetupUrl() {
        return mDeviceItem.getSetupUrl();
    }

    @Override
    public void onNext() {
        onNext(null);
    }

    @Override
    public void onNext(Bundle bundle) {
        // The bundle is ignored, and the pager moves one page forward with no scroll animation.
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, false);
    }

    @Override
    public void onPrevious() {
        onPrevious(null);
    }

    @Override
    public void onPrevious(Bundle bundle) {
        // Works like onNext in reverse: one page back, no animation, and the bundle is not used.
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, false);
    }

    @Override
    public void complete() {
        // A bare complete finishes with a success result.
        complete(null, RESULT_OK);
    }

    @Override
    public void complete(Intent intent, int resultCode) {
        // -2 means "leave the result untouched"
        if (resultCode != -2) {
            setResult(resultCode);
        }
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void finish() {
        // Runs on every exit path, complete included; for Z-Wave items, DeviceHelper is then asked
        // to abort Z-Wave operations, while other protocols finish without that step.
        super.finish();
        if (getDeviceItem().getProtocol() == Protocol.ZWAVE) {
            DeviceHelper.abortOperationsFor(Protocol.ZWAVE);
        }
    }

    @Override
    public void jumpTo(Page page) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void restart() {

    }

    private void sendEventTags() {
        // Records an added_failure event for the nine listed device types, and records nothing for
        // the others, DOOR_LOCK among them. Example: a PLUG records under AddDevice.Plug.
        switch (mDeviceItem.getDeviceType()) {
            case OUTDOOR_LIGHTING:
            case INDOOR_LIGHTING:
            case OPENCLOSE:
            case WATER:
            case MOTION:
            case SMOKE:
            case CLAMP:
            case PLUG:
            case THERMOSTAT:
                String tag = getEventTag() + getEventTagSuffix();
                StatTracker.track(tag, "added_failure");
                break;
            default:
                break;
        }
    }

    @Override
    public void switchFlow() {
        // Rebuilds the Z-Wave list with the other page: exclusion after inclusion and back. A
        // fresh adapter is set, so the pager starts over from its first page.
        mPageList = PageUtils.createZWaveSetupPageList(mPageList.contains(Page.ZWAVE_EXCLUSION));
        mAdapter = new SetupPagerAdapter(getSupportFragmentManager());
        mAdapter.setPages(mPageList);
        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * Set in onCreate only for Zigbee items, so it stays null during Z-Wave setup;
     * getProvidedZigbeeInclusionFilter returns it as it is.
     */
    private ZigbeeInclusionFilter zigbeeFilter;
    private ZwaveProvisioning zwaveProvisioning;

    @Override
    public ZigbeeInclusionFilter getProvidedZigbeeInclusionFilter() {
        return zigbeeFilter;
    }

    @Override
    public Fragment findVisibleFragment() {
        boolean hasInclusion = mPageList.contains(Page.ZWAVE_INCLUSION);
        boolean hasExclusion = mPageList.contains(Page.ZWAVE_EXCLUSION);

        // When the list holds a Z-Wave inclusion or exclusion page, the first page's fragment is
        // returned directly instead of using the superclass lookup.
        if (hasInclusion || hasExclusion) {
            return mPageList.get(0).getFragment();
        } else {
            return super.findVisibleFragment();
        }
    }
}
