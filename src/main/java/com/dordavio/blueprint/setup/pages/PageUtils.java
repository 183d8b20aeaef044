/*
 * Chooses the ordered pages for each setup flow and converts lists to names and back. Every list
 * is built through create, which resets each page it contains, so a new flow shows new fragments
 * for those pages. Pages left out of the list keep whatever fragment they already hold.
 */
package com.dordavio.blueprint.setup.pages;

import com.dordavio.blueprint.discoveryparent.ble.RxBleDiscoveryManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the page lists of the setup flows, and turns them into strings and back for saved state.
 */
public class PageUtils {

    /**
     * useBle matters only for FULL and any reason not named here. True gives the nine-page
     * Bluetooth and Wi-Fi path; false gives the seven-page path through LOCATE and
     * CONNECT_ACCOUNT.
     */
    public static List<Page> createEbSetupPageList(RxBleDiscoveryManager.ReasonForConnection reason, boolean useBle) {
        // A null reason is treated as FULL. This has to happen first, because switching on a null
        // enum throws NullPointerException.
        if (reason == null) reason = RxBleDiscoveryManager.ReasonForConnection.FULL;
        switch (reason) {
            case REQUEST_BIND:
                return create(Page.BIND, Page.CHECK_STATUS, Page.COMPLETE);
            case CHECK_BIND:
                return create(Page.CHECK_STATUS, Page.COMPLETE);
            case WIFI:
                return create(Page.BLUETOOTH_INTRO, Page.BLUETOOTH, Page.WIFI, Page.BIND, Page.COMPLETE);
            // All five reset reasons get the same five pages.
            case FACTORY_RESET:
            case IDENTITY_RESET:
            case HISTORY_RESET:
            case ZWAVE_RESET:
            case ZIGBEE_RESET:
                return create(Page.BLUETOOTH_INTRO, Page.BLUETOOTH, Page.RESET_ACKNOWLEDGEMENT, Page.RESET, Page.COMPLETE);
            // This flow ends on the characteristics page and has no COMPLETE page.
            case SCANNER:
                return create(Page.BLUETOOTH_INTRO, Page.BLUETOOTH, Page.CHARACTERISTICS);
            case FULL:
            default:
                return useBle
                        ? create(Page.WELCOME, Page.PLUG_IN, Page.BLUETOOTH_INTRO, Page.BLUETOOTH, Page.WIFI,
                                Page.DISCONNECT_ETH, Page.BIND, Page.CHECK_STATUS, Page.COMPLETE)
                        : create(Page.WELCOME, Page.PLUG_IN, Page.LOCATE, Page.CONNECT_ACCOUNT, Page.BIND,
                                Page.CHECK_STATUS, Page.COMPLETE);
        }
    }

    /** One page: inclusion, or exclusion (the setup screen switches between the two). */
    public static List<Page> createZWaveSetupPageList(boolean inclusion) {
        return inclusion ? create(Page.ZWAVE_INCLUSION) : create(Page.ZWAVE_EXCLUSION);
    }

    public static List<Page> createZigbeeSetupPageList() {
        return create(Page.ZIGBEE_INCLUSION);
    }

    /** The ecobee flow links the account in its own web view and has no pages of its own. */
    public static List<Page> createEcobeeInclusionPageList() {
        return create();
    }

    /**
     * Keeps order and duplicates, writing one name per page.
     */
    public static ArrayList<String> pageListToStringArray(List<Page> pages) {
        ArrayList<String> names = new ArrayList<>();
        for (Page p : pages) names.add(p.getName());
        return names;
    }

    /**
     * Unknown names are dropped, so the result can be shorter than the input. Pages are not reset
     * here, so a restored page keeps any fragment it already holds.
     */
    public static List<Page> stringArrayToPageList(List<String> names) {
        List<Page> pages = new ArrayList<>();
        for (String name : names) {
            Page p = Page.byName(name);
            if (p != null) pages.add(p);
        }
        return pages;
    }

    /**
     * Resetting first means each listed page makes a new fragment on its next getFragment. Copying
     * into an ArrayList gives a list that can grow, which Arrays.asList alone does not.
     */
    private static List<Page> create(Page... pages) {
        for (Page p : pages) p.reset();
        return new ArrayList<>(Arrays.asList(pages));
    }
}
