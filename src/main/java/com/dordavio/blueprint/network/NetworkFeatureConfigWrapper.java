/*
 * Gives the app static access to service-network configuration, reading
 * AppState.getServiceNetwork() afresh on each call so values follow the current network and are
 * not cached here. Several getters turn sentinel strings or -1 into null or defaults. A few values
 * come from build-time constants or fixed literals instead of the network. A static map also holds
 * calculated usage rates per meter type: setCalculatedRate writes it and broadcasts changes, and
 * getCalculatedRateFor reads it back.
 */
package com.dordavio.blueprint.network;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.dordavio.blueprint.BuildConfig;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.commons.messaging.BroadcastManager;
import com.dordavio.blueprint.commons.messaging.contract.Data;
import com.dordavio.blueprint.commons.messaging.monitor.MessageMonitor;
import com.dordavio.blueprint.mqtt.messaging.PollingMode;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.rewrite.core.BuildUtilKt;

import java.util.Locale;

public class NetworkFeatureConfigWrapper {
    /**
     * This map is filled only by setCalculatedRate, and a type that was never set reads as -1.
     */
    private static ArrayMap<Type, Double> calculatedRateMap = new ArrayMap<>();

    public static int getCompanyId() {
        return AppState.getServiceNetwork().getCompanyId();
    }

    public static String getServiceNetworkName() {
        return AppState.getServiceNetwork().getServiceNetworkName();
    }

    public static String getServiceNetworkDesc() {
        return AppState.getServiceNetwork().getServiceNetworkDescription();
    }

    public static String getRegisterUrl() {
        return AppState.getServiceNetwork().getRegisterUserUrl();
    }

    public static String getForgotPassUrl() {
        return AppState.getServiceNetwork().getForgotPasswordUrl();
    }

    public static String getTermsAndConditionsUrl() {
        return AppState.getServiceNetwork().getTermsAndConditionsUrl();
    }

    public static String getPrivacyPolicyUrl() {
        return AppState.getServiceNetwork().getPrivacyPolicyUrl();
    }

    public static String getContactUrl() {
        return AppState.getServiceNetwork().getContactUrl();
    }

    public static String getEbRequestTermsAndConditionsUrl() {
        return AppState.getServiceNetwork().getEnergyBridgeTermsAndConditionsUrl();
    }

    public static String getCustomerSupportConfigId() {
        // The numeric help-center config id is turned into text with String.valueOf.
        return String.valueOf(AppState.getServiceNetwork().getHelpCenterConfigId());
    }

    public static String getCustomerSupportIntroText() {
        String introText = AppState.getServiceNetwork().getIntroductionText();
        // Falls back to the bundled help_center_intro string when the network value is null or
        // empty.
        return TextUtils.isEmpty(introText) ? AppState.context.getString(R.string.help_center_intro) : introText;
    }

    public static String getCustomerSupportHours() {
        String hours = AppState.getServiceNetwork().getHoursOfOperation();
        // The literal "nohours" in any letter case marks that no hours are configured, and it is
        // reported as null just like a missing value.
        if (hours == null || hours.equalsIgnoreCase("nohours")) {
            hours = null;
        }
        return hours;
    }

    public static String getCustomerSupportEmailRecipient() {
        return AppState.getServiceNetwork().getEmailAddress();
    }

    public static String getCustomerSupportEmailSubject() {
        String emailSubject = AppState.getServiceNetwork().getEmailSubject();
        // Only null triggers the default, and an empty subject is returned as is. For a network
        // named "Home", the default is "Home App Support".
        return emailSubject == null ? getServiceNetworkName() + " App Support" : emailSubject;
    }

    public static String getCustomerSupportEmailBcc() {
        String emailBcc = AppState.getServiceNetwork().getEmailBcc();
        // "nobcc" in any letter case is treated as no BCC and becomes null.
        if (emailBcc == null ||  emailBcc.equalsIgnoreCase("nobcc")) {
            emailBcc = null;
        }
        return emailBcc;
    }

    public static String getCustomerSupportPhone() {
        String phone = AppState.getServiceNetwork().getPhone();
        // "nophonenumber" in any letter case is treated as no phone and becomes null.
        if (phone == null ||  phone.equalsIgnoreCase("nophonenumber")) {
            phone = null;
        }
        return phone;
    }

    public static boolean hasCoachingEnabled() {
        return AppState.getServiceNetwork().getCoachingEnabled();
    }

    public static boolean hasGamificationEnabled() {
        return AppState.getServiceNetwork().getGamificationEnabled();
    }

    public static boolean hasTipsAndProjectsEnabled() {
        return AppState.getServiceNetwork().getTipsAndProjectsEnabled();
    }

    public static boolean hasInAppChatEnabled() {
        return AppState.getServiceNetwork().getInAppChat();
    }

    public static Double getEstimatedCostPerKwh() {
        return AppState.getServiceNetwork().getEstimatedCostPerKwh();
    }

    public static Double getCalculatedRateFor(Type type) {
        // Returns -1 for a null type, for a type not listed in the switch, and for a listed meter
        // type that has no stored rate.
        Double returnRate = -1d;
        // The null check must come before the switch, because switching on a null enum throws.
        if (type != null)
        switch (type) {
            case ELECTRIC_METER_AMI:
            case GAS_METER_AMR:
            case GAS_METER_AMI: {
                returnRate = calculatedRateMap.getOrDefault(type, -1D);
            }
        }
        return returnRate;
    }

    public static void setCalculatedRate(Type type, double rateAmt) {
        // Compares the stored rate, or -1 when there is none, with the new rate, and broadcasts
        // the type's internal id and amount through both channels only when they differ. Setting
        // -1 for a type that was never set sends nothing.
        if (calculatedRateMap.getOrDefault(type, -1D) != rateAmt) {
            Bundle data = new Bundle();
            data.putInt("rate_type", type.getInternalId());
            data.putDouble("rate_amt", rateAmt);
            BroadcastManager.broadcast(Data.CALCULATED_USAGE_RATE_UPDATED, data);
            MessageMonitor.broadcast(Data.CALCULATED_USAGE_RATE_UPDATED, data);
        }
        // The rate is stored whether or not it changed, and any type is accepted, including types
        // that getCalculatedRateFor never reads back.
        calculatedRateMap.put(type, rateAmt);
    }

    public static Double getEstimatedCostPerCf() {
        return AppState.getServiceNetwork().getEstimatedCostPerCf();
    }

    public static int getAutoBindTimeout() {
        int minutes = AppState.getServiceNetwork().getAutoBindTimeout();
        // A value of -1 from the network means no timeout is set and defaults to 60 minutes,
        // giving 3600 seconds. A value of 30 gives 1800.
        if (minutes == -1) {
            minutes = 60;
        }
        return minutes * 60; // convert to seconds
    }

    public static boolean isAppUnderMaintenance() {
        // This is a separate flag from isServiceNetworkUnderMaintenance, which reads the network's
        // own maintenance-mode setting.
        return AppState.getServiceNetwork().getAppUnderMaintenance();
    }

    public static boolean isServiceNetworkUnderMaintenance() {
        return AppState.getServiceNetwork().isInMaintenanceMode();
    }

    public static String getMaintenanceModeTitle() {
        return AppState.getServiceNetwork().getMaintenanceModeTitle();
    }

    public static String getMaintenanceModeMessage() {
        return AppState.getServiceNetwork().getMaintenanceModeMessage();
    }

    public static boolean isDeviceAddEnabled() {
        return AppState.getServiceNetwork().getDeviceAdd();
    }

    public static boolean isAutoMateEnabled() {
        return AppState.getServiceNetwork().getAutoMate();
    }

    public static boolean isThermostatRequestable() {
        return AppState.getServiceNetwork().getRequestThermostat();
    }

    public static boolean isAlexaEnabled() {
        return AppState.getServiceNetwork().getAlexa();
    }

    public static int getMinVersionRequired() {
        return AppState.getServiceNetwork().getAndroidMinBuild();
    }

    public static PollingMode getPollingMode() {
        String mode = AppState.getServiceNetwork().getPollingMode();
        // A null mode string returns null without calling PollingMode.lookup.
        return mode == null ? null : PollingMode.lookup(mode);
    }

    public static boolean hasPrivacyOrRelatedUrl() {
        // True when the privacy policy URL or the terms URL, or both, is non-empty.
        return !isConfigNullOrEmpty(getPrivacyPolicyUrl()) || !isConfigNullOrEmpty(getTermsAndConditionsUrl());
    }

    private static boolean isConfigNullOrEmpty(String value) {
        // Null and the empty string both count as unset.
        return value == null || TextUtils.isEmpty(value);
    }

    public static String getBillPayUrl() {
        return !isConfigNullOrEmpty("https://www.utility.example/wps/wcm/connect/web/login") ? "https://www.utility.example/wps/wcm/connect/web/login" : null;
    }

    public static String getBillPayAppLink() {
        if (!(isConfigNullOrEmpty("") || isConfigNullOrEmpty(""))) {
            return String.format(Locale.US, "%s.%s", "", "");
        }
        return null;
    }

    public static String getOutageMapUrl() {
        // The outage map URL comes from a build helper and not from the service network.
        return BuildUtilKt.outageMapUrl();
    }

    public static String getOutageMapAppLink() {
        if (!(isConfigNullOrEmpty("outage") || isConfigNullOrEmpty(""))) {
            return String.format(Locale.US, "%s.%s", "", "outage");
        }
        return null;
    }

    public static boolean launchPlayStoreIfOutageMapMissing() {
        // This is a build-time flag and does not change with the service network.
        return BuildConfig.OUTAGE_MAP_APP_LINK_UNINSTALLED;
    }

    public static boolean launchPlayStoreIfBillPayMissing() {
        return BuildConfig.BILL_PAY_APP_LINK_UNINSTALLED;
    }

    public static String getMarketplaceUrl() {
        return !isConfigNullOrEmpty("https://www.marketplace.example/collections/insight") ? "https://www.marketplace.example/collections/insight" : null;
    }

    public static String getUtilityFaqUrl() {
        return AppState.getServiceNetwork().getUtilityFaqUrl();
    }

    public static boolean isEbFree() {
        // The same applies here: the value is fixed at build time and is not read from the network
        // configuration.
        return BuildConfig.IS_EB_FREE;
    }
}
