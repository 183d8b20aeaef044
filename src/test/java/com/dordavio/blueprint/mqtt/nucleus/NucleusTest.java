/*
 * Checks the feature gates on the shared Nucleus instance against versions set on it, using
 * semantic-version ordering. A prerelease sorts below its release, numeric prerelease parts
 * compare as numbers, and missing parts count as zero. Each test sets a version and then asserts
 * which gates open, and reset puts the initial release back.
 */
package com.dordavio.blueprint.mqtt.nucleus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dordavio.blueprint.mqtt.Version;

import org.junit.After;
import org.junit.Test;

/**
 * The bridge's announced Nucleus version turns features on: releases above their prereleases,
 * numbered prerelease parts compared as numbers.
 */
public class NucleusTest {

    @After
    public void reset() {
        // The instance outlives each test, so without this a version set in one test would decide
        // the gates in the next.
        Nucleus.getInstance().setVersion(Versions.INITIAL_RELEASE.get());
    }

    @Test
    public void announcedVersionGatesFeatures() {
        // as EnergyBridge.onAnnounce reads "nucleus_version"
        Nucleus.getInstance().setVersion(new Version("v1.6.6".replace("v", "")));
        assertTrue(Nucleus.hasRetainedMessagesBeenPurged());
        assertTrue(Nucleus.hasDemandResponseEligibilityEnablement());
        assertTrue(Nucleus.hasZipGatewaySupport());
    }

    @Test
    public void prereleasesOrderBelowTheirRelease() {
        Nucleus.getInstance().setVersion(new Version("1.3.0-beta.1"));
        assertTrue(Nucleus.hasDeviceStateSupport());
        assertTrue(Nucleus.hasGroupNameMetadata());
        assertFalse(Nucleus.hasRetainedMessagesBeenPurged());

        // Compared as text, "10" would sort before "9", so this gate opening shows the parts are
        // compared as numbers.
        Nucleus.getInstance().setVersion(new Version("1.3.0-beta.10"));
        assertTrue("beta.10 is after beta.9", Nucleus.hasClearEnergyMeteringEndpoint());

        // 1.1.0-alpha fails a gate that 1.1.0 passes on the next lines, so the prerelease tag
        // alone keeps it below.
        Nucleus.getInstance().setVersion(new Version("1.1.0-alpha"));
        assertFalse("alpha is before beta", Nucleus.hasDeviceManagementSupport());

        Nucleus.getInstance().setVersion(new Version("1.1.0"));
        assertTrue(Nucleus.hasDeviceManagementSupport());
        assertFalse(Nucleus.hasRulesEngineSupport());
    }

    @Test
    public void missingPartsCountAsZero() {
        Nucleus.getInstance().setVersion(new Version("1.2"));
        assertTrue(Nucleus.hasBlePollingModeCharacteristic());
        assertFalse(Nucleus.hasGroupsApiSupport());
    }
}
