/*
 * Checks the page sequences that PageUtils.createEbSetupPageList returns for each connection
 * reason, with and without Bluetooth, and checks that page lists turned into names come back
 * through stringArrayToPageList unchanged.
 */
package com.dordavio.blueprint.setup.pages;

import static org.junit.Assert.assertEquals;

import com.dordavio.blueprint.discoveryparent.ble.RxBleDiscoveryManager.ReasonForConnection;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The setup page order for each reason for setup, and the page list kept across a restart. */
public class PageUtilsTest {

    @Test
    public void fullSetupGoesOverBluetoothOrTheLanAndNoReasonMeansFull() {
        // With the second argument true, full setup goes through the Bluetooth pages, WIFI and
        // DISCONNECT_ETH; with false, it goes through LOCATE and CONNECT_ACCOUNT instead.
        assertEquals(Arrays.asList(Page.WELCOME, Page.PLUG_IN, Page.BLUETOOTH_INTRO, Page.BLUETOOTH, Page.WIFI,
                Page.DISCONNECT_ETH, Page.BIND, Page.CHECK_STATUS, Page.COMPLETE),
                PageUtils.createEbSetupPageList(ReasonForConnection.FULL, true));
        List<Page> lan = Arrays.asList(Page.WELCOME, Page.PLUG_IN, Page.LOCATE, Page.CONNECT_ACCOUNT, Page.BIND,
                Page.CHECK_STATUS, Page.COMPLETE);
        assertEquals(lan, PageUtils.createEbSetupPageList(ReasonForConnection.FULL, false));
        // A null reason gives the same list as FULL.
        assertEquals(lan, PageUtils.createEbSetupPageList(null, false));
    }

    @Test
    public void everyResetConnectsOverBluetoothThenAsksBeforeResetting() {
        List<Page> reset = Arrays.asList(Page.BLUETOOTH_INTRO, Page.BLUETOOTH, Page.RESET_ACKNOWLEDGEMENT, Page.RESET,
                Page.COMPLETE);
        // All five reset reasons give one list, and each list starts with the Bluetooth pages even
        // though the second argument is false.
        for (ReasonForConnection reason : new ReasonForConnection[]{ReasonForConnection.FACTORY_RESET,
                ReasonForConnection.IDENTITY_RESET, ReasonForConnection.HISTORY_RESET, ReasonForConnection.ZWAVE_RESET,
                ReasonForConnection.ZIGBEE_RESET}) {
            // The reason's name is the failure message, so a mismatch shows which reason broke.
            assertEquals(reason.name(), reset, PageUtils.createEbSetupPageList(reason, false));
        }
    }

    @Test
    public void shorterFlowsForBindWifiAndTheScanner() {
        // REQUEST_BIND starts at BIND and CHECK_BIND at CHECK_STATUS; SCANNER ends at
        // CHARACTERISTICS with no COMPLETE page.
        assertEquals(Arrays.asList(Page.BIND, Page.CHECK_STATUS, Page.COMPLETE),
                PageUtils.createEbSetupPageList(ReasonForConnection.REQUEST_BIND, true));
        assertEquals(Arrays.asList(Page.CHECK_STATUS, Page.COMPLETE),
                PageUtils.createEbSetupPageList(ReasonForConnection.CHECK_BIND, true));
        assertEquals(Arrays.asList(Page.BLUETOOTH_INTRO, Page.BLUETOOTH, Page.WIFI, Page.BIND, Page.COMPLETE),
                PageUtils.createEbSetupPageList(ReasonForConnection.WIFI, true));
        assertEquals(Arrays.asList(Page.BLUETOOTH_INTRO, Page.BLUETOOTH, Page.CHARACTERISTICS),
                PageUtils.createEbSetupPageList(ReasonForConnection.SCANNER, true));
    }

    @Test
    public void savedPageNamesComeBackAsPagesAndUnknownNamesAreDropped() {
        List<Page> pages = PageUtils.createEbSetupPageList(ReasonForConnection.WIFI, true);
        // Names are lowercase with underscores, as "bluetooth_intro" for BLUETOOTH_INTRO; the
        // returned list has to be mutable for the add below.
        List<String> names = PageUtils.pageListToStringArray(pages);
        assertEquals("bluetooth_intro", names.get(0));
        // An unknown name placed between known ones is dropped, and the order of the other pages
        // is kept, so the result equals the original list.
        names.add(1, "no_such_page");
        assertEquals(pages, PageUtils.stringArrayToPageList(names));
    }
}
