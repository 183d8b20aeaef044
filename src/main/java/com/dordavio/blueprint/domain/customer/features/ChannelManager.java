/*
 * Decides whether an app feature is on for the current channel, for UI and polling choices. A
 * feature counts as on when its customer-level toggle in AppState is set and any device-hub
 * (Nucleus) or configuration prerequisite holds. Callers can opt in to a fallback that reads the
 * service-network configuration instead. The singleton caches the channel from AppState in a
 * static field, and `clear()` drops both so the next `getInstance()` reloads them. Every decision
 * is written to the FT debug log.
 */
package com.dordavio.blueprint.domain.customer.features;

import android.util.Log;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.apiclient.models.access.Channel;
import com.dordavio.blueprint.apiclient.models.access.Feature;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.commons.logger.Logger;
import com.dordavio.blueprint.mqtt.messaging.PollingMode;
import com.dordavio.blueprint.mqtt.nucleus.Nucleus;
import com.dordavio.blueprint.network.NetworkFeatureConfigWrapper;

public class ChannelManager {
    private final String LOG_TAG = ChannelManager.class.getSimpleName();

    private static ChannelManager sInstance;

    /**
     * Static, so it is shared by every instance; the constructor loads it from AppState.
     */
    private static Channel mChannel;

    private ChannelManager() {
        mChannel = AppState.getChannel();
    }

    /**
     * Rebuilds the instance when none exists or when the cached channel is null, so after
     * `clear()`, or while AppState has no channel, each call retries the load.
     */
    public static ChannelManager getInstance() {
        if (!validInstance()) {
            sInstance = new ChannelManager();
        }
        return sInstance;
    }

    private static boolean validInstance() {
        return sInstance != null && isChannelValid();
    }

    private static boolean isChannelValid() {
        return mChannel != null;
    }

    /**
     * Also resets the static channel, so a stale channel is not carried into the next instance.
     */
    public void clear() {
        mChannel = null;
        sInstance = null;
    }

    /**
     * Null when no channel is loaded.
     */
    public String getCurrentChannelName() {
        return isChannelValid() ? mChannel.getName() : null;
    }

    /**
     * Never consults the service-network level, so `areSensorsAllowed`, `areThermostatsAllowed`
     * and `getPollingMode` judge by the customer level only.
     */
    public boolean isFeatureEnabled(final Feature feature) {
        return isFeatureEnabled(feature, false);
    }

    /**
     * Customer level needs all three checks to pass; only if any fails and `checkServiceNetwork`
     * is true is the service-network switch tried. Example: InAppChat with its toggle off and
     * `checkServiceNetwork` true returns `NetworkFeatureConfigWrapper.hasInAppChatEnabled()`. A
     * null feature skips both and logs "null is not enabled".
     */
    public boolean isFeatureEnabled(final Feature feature, boolean checkServiceNetwork) {
        if (feature != null) {
            if (isFeatureEnabledAtCustomerLevel(feature)
                    && isNucleusRequirementsMet(feature)
                    && areAdditionalRequirementsMet(feature)) {
                log(feature + " is enabled at customer level");
                return true;
            } else if (checkServiceNetwork && isFeatureEnabledAtServiceNetworkLevel(feature)) {
                log(feature + " is enabled at SN level");
                return true;
            }
        }
        log(feature + " is not enabled");
        return false;
    }

    /**
     * Only RulesEngine and AddDoorLocks depend on the hub's capabilities; every other non-null
     * feature passes, and null fails.
     */
    private boolean isNucleusRequirementsMet(final Feature feature) {
        boolean isNucleusRequirementsMet = true;
        if (feature != null) {
            switch(feature) {
                case RulesEngine:
                    isNucleusRequirementsMet = Nucleus.hasRulesEngineSupport(); break;
                case AddDoorLocks:
                    isNucleusRequirementsMet = Nucleus.hasSecureDeviceSupport(); break;
                default:
                    break;
            }
        } else {
            isNucleusRequirementsMet = false;
        }
        log("isNucleusRequirementsMet: " + isNucleusRequirementsMet);
        return isNucleusRequirementsMet;
    }

    /**
     * BillPay additionally needs a bill pay URL in the network configuration; other non-null
     * features pass, and null fails.
     */
    private boolean areAdditionalRequirementsMet(final Feature feature) {
        boolean areAdditionalRequirementsMet = true;
        if (feature != null) {
            switch (feature) {
                case BillPay: areAdditionalRequirementsMet = NetworkFeatureConfigWrapper.getBillPayUrl() != null; break;
                default:
            }
        } else {
            areAdditionalRequirementsMet = false;
        }
        log("areAdditionalRequirementsMet: " + areAdditionalRequirementsMet);
        return areAdditionalRequirementsMet;
    }

    /**
     * True when any one of the four sensor kinds is enabled.
     */
    public boolean areSensorsAllowed() {
        final boolean addWaterSensors = isFeatureEnabled(Feature.AddWaterSensors);
        final boolean addSmokeAlarm   = isFeatureEnabled(Feature.AddSmokeAlarm);
        final boolean addMotion       = isFeatureEnabled(Feature.AddMotionSensors);
        final boolean addOpenClose    = isFeatureEnabled(Feature.AddOpenCloseSensors);
        return (addWaterSensors || addSmokeAlarm || addMotion || addOpenClose);
    }

    public boolean areThermostatsAllowed() {
        final boolean addThermostats = isFeatureEnabled(Feature.AddThermostats);
        final boolean addEcobeeThermostats = isFeatureEnabled(Feature.AddEcobeeThermostats);
        return (addThermostats || addEcobeeThermostats);
    }

    /**
     * Dynamic only when DynamicPolling is on at the customer level, otherwise Continuous.
     */
    public PollingMode getPollingMode() {
        return isFeatureEnabled(Feature.DynamicPolling) ? PollingMode.Dynamic : PollingMode.Continuous;
    }

    /**
     * Only these eight features have a service-network switch; any other feature, or null, yields
     * false.
     */
    private boolean isFeatureEnabledAtServiceNetworkLevel(final Feature feature) {
        if (feature != null) {
            switch (feature) {
                case InAppChat: return NetworkFeatureConfigWrapper.hasInAppChatEnabled();
                case HasEngagement: return NetworkFeatureConfigWrapper.hasGamificationEnabled();
                case HasTipsAndProject: return NetworkFeatureConfigWrapper.hasTipsAndProjectsEnabled();
                case DeviceAdd: return NetworkFeatureConfigWrapper.isDeviceAddEnabled();
                case AddAlexa: return NetworkFeatureConfigWrapper.isAlexaEnabled();
                case AutoMate: return NetworkFeatureConfigWrapper.isAutoMateEnabled();
                case RequestThermostat: return NetworkFeatureConfigWrapper.isThermostatRequestable();
                case DynamicPolling: return NetworkFeatureConfigWrapper.getPollingMode() == PollingMode.Dynamic;
            }
        }
        return false;
    }

    /**
     * Listed features read their toggle through the one-argument
     * `AppState.isFeatureToggleEnabled`. MonthlyBreakdown, DisableEbRequests and RealTime use the
     * two-argument form with false. Unlisted features and null are off, so a new feature must be
     * added here before it can ever be enabled.
     */
    private boolean isFeatureEnabledAtCustomerLevel(final Feature feature) {
        if (feature != null) {
            switch (feature) {
                case RulesEngine:
                case AddDoorLocks:
                case BillPay:
                case InAppChat:
                case HasEngagement:
                case HasTipsAndProject:
                case DeviceAdd:
                case AddAlexa:
                case AutoMate:
                case RequestThermostat:
                case DynamicPolling:
                case AddLights:
                case AddPlugs:
                case AddWaterSensors:
                case AddSmokeAlarm:
                case AddMotionSensors:
                case AddOpenCloseSensors:
                case AddThermostats:
                case AddEcobeeThermostats:
                case AddSinopeThermostats:
                case AddGenericZWaveDevices:
                case AddGenericZigbeeDevices:
                case NotificationPreferences:
                case AddClamps:
                case AddLoadControllers:
                case OutageMap:
                case AlternativeEnergySources:
                case Marketplace:
                case EbTermsAndConditions:
                case CoachingFeed:
                case MonthlyUsageComparison:
                case IncludeOtherDevicesInDr:
                case OccupancyDetection:
                case HomeProfile:
                case CustomerReferrals:
                case NewChallenges:
                case MIGreenPower:
                    return AppState.isFeatureToggleEnabled(feature);
                case MonthlyBreakdown:
                case DisableEbRequests:
                case RealTime:
                    return AppState.isFeatureToggleEnabled(feature, false);
                default: return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Debug-level message under the FT filter, tagged with the class name.
     */
    private void log(String message) {
        DordavioApp.getLogger().logFor(Logger.Filter.FT).setLogLevel(Log.DEBUG).setTag(LOG_TAG).log(message);
    }
}
