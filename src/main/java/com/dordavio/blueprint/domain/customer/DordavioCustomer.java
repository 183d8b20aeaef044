/*
 * Holds one customer's account data as parsed by Gson and tracks which of the customer's sites is
 * selected. setSelectedSite writes the selected id to the AccountManager, the cached Passthrough,
 * AppState and the api client, then clears the transient selectedSite field. getSelectedSite
 * resolves the id lazily, preferring AppState over the AccountManager, and falls back to
 * getPrimarySite when no site matches. setUserInfoKeys separately copies app and account details
 * into Crashlytics custom keys for crash reports.
 */
package com.dordavio.blueprint.domain.customer;

import android.accounts.Account;
import android.os.Build;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.apiclient.models.access.Channel;
import com.dordavio.blueprint.apiclient.models.access.PWObject;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.commons.units.UnitLocale;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.util.AccountManagerHelper;
import com.dordavio.blueprint.util.SettingsHelper;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import java8.util.stream.StreamSupport;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public final class DordavioCustomer extends PWObject implements Serializable {

    public boolean doesAcceptNotifications() {
        return acceptNotifications;
    }

    public String getBaseApiUrl() {
        return baseApiUrl;
    }

    /**
     * Reads the raw created string as a UTC instant, then re-expresses the same millisecond value
     * in DateUtil's current zone, so only the displayed fields change, not the instant.
     */
    public DateTime getCreated() {
        //Server sends us the created time in UTC. Convert to our time zone.
        final DateTime serverDateTime = new DateTime(created, DateTimeZone.UTC);
        return new DateTime(serverDateTime.getMillis(), DateUtil.getCurrentTimeZone());
    }

    public int getId() {
        return customerID;
    }

    public String getZipCode() {
        return zipCode;
    }

    /**
     * Returns null when no sites were loaded, otherwise a read-only view that still reflects later
     * changes to the underlying list.
     */
    public List<Site> getSites() {
        if (sites == null) {
            return null;
        }
        return Collections.unmodifiableList(sites);
    }

    /**
     * Replaces the list without resetting selectedSite, so a site already resolved by
     * getSelectedSite stays cached until setSelectedSite runs.
     */
    public void setSites(List<Site> sites) {
        this.sites = sites;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     * Updates the customer site chosen by the user by saving its id to the user's AccountManager and {@link AppState}.
     * @param siteId The id of the site selected.
     */
    public void setSelectedSite(int siteId) {
        // Stores the id as a string in the account's user data, where getSelectedSite reads it
        // back when AppState has no id.
        AccountManagerHelper.saveValueToAccount(AppState.context, PowerCore.apiClient().getAccountCustomerSiteIdKey(), String.valueOf(siteId));

        //Update customerSiteId in our app state, api client
        Passthrough passthrough = PassthroughCache.getInstance().get(getId());
        // Only an existing Passthrough gets the new id; a missing one is not built here.
        if (passthrough != null) {
            passthrough.setSelectedSiteId(siteId);
        }

        // Removing and then putting back the same entry makes it the most recently used one in the
        // LRU cache.
        PassthroughCache.getInstance().remove(customerID);
        PassthroughCache.getInstance().put(customerID, passthrough);

        AppState.setCustomerSiteId(siteId);
        PowerCore.apiClient().setCustomerSiteId(siteId);
        // Clears the cached site so the next getSelectedSite call resolves it again from the id
        // just stored.
        selectedSite = null;
    }

    /**
     * Resolves the site on the first call and caches it. Example: AppState id null, account value
     * "42", and sites with ids 7 and 42 give site 42. An account value "x" leaves siteId at -1, so
     * unless a site has id -1 the primary site is returned.
     */
    public Site getSelectedSite() {
        if (selectedSite == null) {
            Integer siteId = -1;

            //Read the id we saved into the AppState.
            Integer appStateSiteId = AppState.getCustomerSiteId();
            if (appStateSiteId != null) {
                siteId = appStateSiteId;
            }

            //If the ID hasn't been set or is -1
            //then read the ID from the AccountManager
            if (siteId == null || siteId == -1) {
                String customerSiteId = AccountManagerHelper.getUserDataValueFromAccount(
                        AppState.context,
                        PowerCore.apiClient().getAccountCustomerSiteIdKey());

                // A missing value gives -1, and an unparsable one throws before the assignment, so
                // in both cases siteId keeps -1.
                try {
                    siteId = customerSiteId != null ?
                            Integer.parseInt(customerSiteId) :
                            -1;
                } catch (NumberFormatException nfe) {
                    //Do nothing. Will be caught by match below.
                }
            }

            if (sites != null) {
                final Integer finalSiteId = siteId;
                // Picks the first site whose id equals finalSiteId; orElse evaluates
                // getPrimarySite even when a match is found.
                selectedSite = StreamSupport.stream(sites).filter(
                        site -> site.getId() == finalSiteId).findFirst().orElse(getPrimarySite());
            } else {
                selectedSite = getPrimarySite();
            }
        }

        return selectedSite;
    }

    /**
     * Gets the site from the list of sites that belongs to this user.
     * If there is only one site, return it.
     * Otherwise look for the site that is marked as primary.
     * If there are sites and none of them is primary, return the first site.
     * If there are no sites, return null.
     *
     * @return the primary site, or null if there are no sites
     */
    public Site getPrimarySite() {
        if (sites == null) {
            return null;
        }

        // A single site is returned even if it is not marked primary. With several sites, the
        // first primary one in list order wins, and an empty list reaches the final null.
        if (sites.size() == 1) {
            return sites.get(0);
        } else {
            for (Site site : sites) {
                if (site.isPrimary()) {
                    return site;
                }
            }

            if (sites.size() > 0) {
                return sites.get(0);
            }
        }

        return null;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(DordavioCustomer.class.getSimpleName())
                .append(":{")
                .append("id=").append(customerID)
                .append(",city=").append(city)
                .append(", state=").append(state)
                .append(", zipcode=").append(zipCode)
                .append(",accept notifications=").append(acceptNotifications)
                .append(",base API url=").append(baseApiUrl)
                .append(",created=").append(created)
                .append(",sites count=").append(sites != null ? sites.size() : 0)
                .append("}");
        return builder.toString();
    }

    @Override
    public String getFilename() {
        return "customer.json";
    }

    public Channel getChannel() {
        return channel;
    }

    @Override
    public void onLoadFromCache() {
        Log.d("PoweleyCustomer", "onLoadFromCache()");
    }

    @Override
    public boolean isValid() {
        // A customerID of -1 marks an invalid customer; any other value, including 0, counts as
        // valid.
        return customerID != -1;
    }

    /**
     * Sets Crashlytics custom keys and the user id for later crash reports. Keys whose source is
     * null (channel, subscription, selected account) are left unset, and BuildType is always the
     * literal release.
     */
    public void setUserInfoKeys() {
        final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        crashlytics.setCustomKey("Base API URL", PowerCore.apiClient().getHostName());

        crashlytics.setCustomKey("BuildType", "release");

        // Calendar.getCalendarType only exists from API 26, so older devices skip the Calendar
        // key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String calendarType = Calendar.getInstance().getCalendarType();
            crashlytics.setCustomKey("Calendar", calendarType);
        }

        Channel channel = AppState.getChannel();
        if (channel != null) {
            crashlytics.setCustomKey("Channel Name", channel.getName());
        }

        crashlytics.setCustomKey("Locale", Locale.getDefault().getDisplayName());
        crashlytics.setCustomKey("Measurement System", UnitLocale.Companion.getDefault().name());
        crashlytics.setCustomKey("MQTT Server", SettingsHelper.getMqttEnvironment(AppState.context));

        if (AppState.getSubscription() != null) {
            crashlytics.setCustomKey("Subscription", AppState.getSubscription().getName());
        }

        final Account selectedAccount = AccountManagerHelper.getSelectedAccount(AppState.context);
        if (selectedAccount != null) {
            crashlytics.setUserId(selectedAccount.name);
        }
    }

    @SerializedName("BaseAPIURL")
    private String baseApiUrl;

    @SerializedName("AcceptNotifications")
    private boolean acceptNotifications;

    @SerializedName("CustomerID")
    private int customerID;

    @SerializedName("City")
    private String city;

    @SerializedName("State")
    private String state;

    @SerializedName("Zipcode")
    private String zipCode;

    @SerializedName("CustomerSites")
    private List<Site> sites;

    @SerializedName("Created")
    private String created;

    @SerializedName("Channel")
    private Channel channel;

    /**
     * Transient, so both Java serialization and Gson by default leave it out. It is the lazily
     * resolved cache filled by getSelectedSite and reset by setSelectedSite.
     */
    private transient Site selectedSite;
}
