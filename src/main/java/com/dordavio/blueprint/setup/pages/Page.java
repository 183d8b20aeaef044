/*
 * Maps each setup step to a name that can be saved and a factory that makes its fragment.
 * getFragment calls the factory only while no fragment is held, so every caller gets the same
 * instance until reset clears it. PageUtils.create resets each page it puts into a new list.
 * byName turns saved names back into constants, and byPosition does the same for indexes in
 * declaration order.
 */
package com.dordavio.blueprint.setup.pages;

import com.dordavio.blueprint.setup.pages.energybridge.BindFragment;
import com.dordavio.blueprint.setup.pages.energybridge.BluetoothIntroFragment;
import com.dordavio.blueprint.setup.pages.energybridge.BluetoothSetupFragment;
import com.dordavio.blueprint.setup.pages.energybridge.CheckStatusFragment;
import com.dordavio.blueprint.setup.pages.energybridge.CompletionFragment;
import com.dordavio.blueprint.setup.pages.energybridge.ConnectAccountFragment;
import com.dordavio.blueprint.setup.pages.energybridge.DisconnectEthernetFragment;
import com.dordavio.blueprint.setup.pages.energybridge.LocateFragment;
import com.dordavio.blueprint.setup.pages.energybridge.PluggedInFragment;
import com.dordavio.blueprint.setup.pages.energybridge.ResetAcknowledgementFragment;
import com.dordavio.blueprint.setup.pages.energybridge.ResetFragment;
import com.dordavio.blueprint.setup.pages.energybridge.WelcomeFragment;
import com.dordavio.blueprint.setup.pages.energybridge.WifiSetupFragment;
import com.dordavio.blueprint.setup.pages.zigbee.view.ZigbeeInclusionFragment;
import com.dordavio.blueprint.setup.pages.zwave.ExclusionFragment;
import com.dordavio.blueprint.setup.pages.zwave.view.ZWaveInclusionFragment;
import com.dordavio.blueprint.tools.EnergyBridgeCharacteristicFragment;

import java.util.concurrent.Callable;

/**
 * The pages of the setup flows. Each page keeps the fragment that shows it, made on first use and
 * dropped by {@link #reset()} when a new page list is built.
 */
public enum Page {
    WELCOME("welcome", WelcomeFragment::newInstance),
    PLUG_IN("plug_in", PluggedInFragment::newInstance),
    BLUETOOTH_INTRO("bluetooth_intro", BluetoothIntroFragment::newInstance),
    BLUETOOTH("bluetooth", BluetoothSetupFragment::newInstance),
    WIFI("wifi", WifiSetupFragment::newInstance),
    DISCONNECT_ETH("disconnect_eth", DisconnectEthernetFragment::newInstance),
    LOCATE("locate", LocateFragment::newInstance),
    CONNECT_ACCOUNT("connect_account", ConnectAccountFragment::newInstance),
    BIND("bind", BindFragment::newInstance),
    CHECK_STATUS("check_status", CheckStatusFragment::newInstance),
    COMPLETE("complete", CompletionFragment::newInstance),
    RESET_ACKNOWLEDGEMENT("reset_acknowledgement", ResetAcknowledgementFragment::newInstance),
    RESET("reset", ResetFragment::newInstance),
    CHARACTERISTICS("characteristics", EnergyBridgeCharacteristicFragment::newInstance),
    ZWAVE_EXCLUSION("zwave_exclusion", ExclusionFragment::newInstance),
    ZWAVE_INCLUSION("zwave_inclusion", ZWaveInclusionFragment::newInstance),
    ZIGBEE_INCLUSION("zigbee_inclusion", ZigbeeInclusionFragment::newInstance);

    /**
     * The key that PageUtils.pageListToStringArray writes and byName matches. It has to stay
     * unique among the constants, because byName returns the first match.
     */
    private final String mName;
    /**
     * Invoked only from getFragment, and only while mFragment is null.
     */
    private final Callable<? extends BaseSetupFragment> mFactory;
    /**
     * Lives on the enum constant itself, so every list and screen that shows this page shares it
     * until reset runs.
     */
    private BaseSetupFragment mFragment;

    Page(String name, Callable<? extends BaseSetupFragment> factory) {
        mName = name;
        mFactory = factory;
    }

    public String getName() {
        return mName;
    }

    public BaseSetupFragment getFragment() {
        if (mFragment == null) {
            // A checked exception from the factory comes out wrapped in IllegalStateException.
            // mFragment stays null in that case, so the next call tries the factory again.
            try {
                mFragment = mFactory.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return mFragment;
    }

    /** Drops the fragment, so the next list shows this page afresh. */
    void reset() {
        mFragment = null;
    }

    /**
     * Scans the constants in order. An unknown or null name gives null, because equals(null) is
     * false, and stringArrayToPageList skips that null.
     */
    public static Page byName(String name) {
        for (Page p : values()) {
            if (p.mName.equals(name)) return p;
        }
        return null;
    }

    /**
     * Indexes declaration order, not a page list: 0 is WELCOME and 16 is ZIGBEE_INCLUSION, and any
     * value outside 0..16 gives null.
     */
    public static Page byPosition(int position) {
        return position >= 0 && position < values().length ? values()[position] : null;
    }
}
