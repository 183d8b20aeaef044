/*
 * Gathers app, phone and device diagnostics into one object that Gson serializes, using each
 * field's @SerializedName label as its key. The Builder collects the values, and build fixes the
 * platform as "Android". saveToDisk writes the JSON to the file named by fileName; getUri exposes
 * that file through a FileProvider, and share sends it with an ACTION_SEND email-type intent.
 * share does nothing until that file exists, so the file must be written first. asJson, asMap and
 * asArray give the same data as a Gson tree, a map and "Key=value" strings.
 */
package com.dordavio.blueprint.tools.help;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.dordavio.blueprint.commons.rx.RxHelpers;
import com.dordavio.blueprint.commons.streams.Streamer;
import com.dordavio.blueprint.commons.utils.JsonHelper;
import com.dordavio.blueprint.files.FileWriter;

import java.io.File;
import java.util.Map;
import java.util.UUID;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpCenterAttachment {

    /**
     * The labels, spaces included, are the keys in the JSON file, the map and the array lines.
     */
    @SerializedName("Service Network")
    private String serviceNetwork;

    @SerializedName("App Version")
    private String appVersion;

    @SerializedName("Platform")
    private String platform;

    @SerializedName("Platform Version")
    private String platformVersion;

    @SerializedName("Build Display Id")
    private String buildDisplayId;

    @SerializedName("Device Model")
    private String deviceModel;

    @SerializedName("Account Number")
    private String accountNumber;

    @SerializedName("Nucleus Version")
    private String nucleusVersion;

    @SerializedName("eb-OS Version")
    private String ebOSVersion;

    @SerializedName("eb Serial Number")
    private String serialNumber;

    @SerializedName("eb UUID")
    private String uuid;

    /**
     * Boxed Boolean; asArray handles this value type separately from the String fields.
     */
    @SerializedName("Has AMI Meter")
    private Boolean hasAmi;

    /**
     * transient keeps Gson from writing the file name into the JSON; it is used only to locate the
     * file.
     */
    public transient String fileName;

    @SerializedName("Customer Site Id")
    private String customerSiteId;

    @SerializedName("External Site Id")
    private String externalSiteId;

    @SerializedName("User Agent")
    private String userAgent;

    /**
     * Leaves the site ids and user agent null. Gson leaves null fields out of its output by
     * default, so those keys are absent from the JSON.
     */
    private HelpCenterAttachment(String serviceNetwork, String appVersion, String platform, String platformVersion, String buildDisplayId,
                                 String deviceModel, String accountNumber, String nucleusVersion, String ebOsVersion, String serialNumber,
                                 String uuid, boolean hasAmi, String fileName) {
        this.serviceNetwork = serviceNetwork;
        this.appVersion = appVersion;
        this.platform = platform;
        this.platformVersion = platformVersion;
        this.buildDisplayId = buildDisplayId;
        this.deviceModel = deviceModel;
        this.accountNumber = accountNumber;
        this.nucleusVersion = nucleusVersion;
        this.ebOSVersion = ebOsVersion;
        this.serialNumber = serialNumber;
        this.uuid = uuid;
        this.hasAmi = hasAmi;
        this.fileName = fileName;
    }

    /**
     * Full constructor used by the Builder; it sets the base fields through the shorter
     * constructor, then adds the three extra fields.
     */
    private HelpCenterAttachment(String serviceNetwork, String appVersion, String platform, String platformVersion, String buildDisplayId,
                                 String deviceModel, String accountNumber, String nucleusVersion, String ebOsVersion, String serialNumber,
                                 String uuid, boolean hasAmi, String fileName, String customerSiteId, String externalSiteId, String userAgent) {
        this(serviceNetwork, appVersion, platform, platformVersion, buildDisplayId, deviceModel, accountNumber, nucleusVersion,
                ebOsVersion, serialNumber, uuid, hasAmi, fileName);
        this.customerSiteId = customerSiteId;
        this.externalSiteId = externalSiteId;
        this.userAgent = userAgent;
    }

    public void saveToDisk() {
        final Gson mGson = new Gson();
        String json = mGson.toJson(this);
        // Both the result and any error of the write are ignored, so a failed write is not
        // reported. In that case getUri returns null and share does nothing.
        FileWriter.saveData(fileName, json).subscribe(RxHelpers.ignored0(), RxHelpers.ignored());
    }

    /**
     * Returns null when the file does not exist. The authority string must match a provider
     * declared for the app, otherwise FileProvider throws.
     */
    public Uri getUri(Context context) {
        File infoFile = FileWriter.getData(fileName);
        if (infoFile.exists()) {
            return FileProvider.getUriForFile(context, "com.dteenergy.insight" + ".fileprovider", infoFile);
        } else {
            return null;
        }
    }

    /**
     * Each map entry becomes "Key=value", for example "Has AMI Meter=true". The order follows the
     * map's iteration, and the result is null when asMap fails. The map is rebuilt for the check
     * and again for the stream.
     */
    public String[] asArray() {
        if (asMap() != null) {
            return Streamer.convertToArray(StreamSupport.stream(asMap().entrySet())
                            .map(stringObjectEntry -> {
                                String value;
                                if (stringObjectEntry.getValue() instanceof Boolean) {
                                    value = ((Boolean) stringObjectEntry.getValue()) ? "true" : "false";
                                } else {
                                    value = ((String) stringObjectEntry.getValue());
                                }

                                return stringObjectEntry.getKey() + "=" + value;
                            })
                            .collect(Collectors.toList()),
                    s -> s,
                    String[]::new);
        }
        return null;
    }

    /**
     * Round-trips the Gson tree through JSON text into an org.json object, then converts it with
     * JsonHelper. A JSONException is printed and the method returns null.
     */
    public Map<String, Object> asMap() {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(asJson().toString());
            return JsonHelper.toMap(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same JSON content as saveToDisk writes, but as an in-memory tree.
     */
    public JsonObject asJson() {
        final Gson mGson = new Gson();
        return mGson.toJsonTree(this).getAsJsonObject();
    }

    /**
     * The message/rfc822 type steers the chooser toward email apps, and the read-URI grant lets
     * the receiving app open the FileProvider content URI. If no file exists, nothing happens; if
     * no app can handle the intent, a toast is shown instead.
     */
    public void share(Context context) {
        Uri attachedUri = getUri(context);
        if (attachedUri != null) {
            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("message/rfc822");
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.putExtra(Intent.EXTRA_STREAM, attachedUri);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Here is some information regarding the app, phone, and energy bridge");
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                context.startActivity(sendIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "No application found to support share.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fields left unset stay null, or false for the booleans, in the built object.
     */
    @SuppressWarnings("unused")
    public static class Builder {
        private String customerSiteId;
        private String accountNumber;
        private String externalSiteId;
        private String appVersion;
        private String buildDisplayId;
        private String platformVersion;
        private String userAgent;
        private String uuid;
        private String serialNumber;
        private String ebOSVersion;
        private String nucleusVersion;
        private boolean hasEb;
        private boolean hasAmi;
        private String deviceModel;
        private String fileName;
        private String serviceNetwork;

        /**
         * Numeric overloads store the decimal text; for example 3 is stored as "3".
         */
        public Builder setServiceNetwork(int serviceNetwork) {
            return setServiceNetwork(String.valueOf(serviceNetwork));
        }

        public Builder setServiceNetwork(String serviceNetwork) {
            this.serviceNetwork = serviceNetwork;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setPlatformVersion(int platformVersion) {
            return setPlatformVersion(String.valueOf(platformVersion));
        }

        public Builder setPlatformVersion(String platformVersion) {
            this.platformVersion = platformVersion;
            return this;
        }

        public Builder setBuildDisplayId(String buildDisplayId) {
            this.buildDisplayId = buildDisplayId;
            return this;
        }

        public Builder setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        public Builder setAccountNumber(String accountNumber) {
            this.accountNumber = accountNumber;
            return this;
        }

        public Builder setNucleusVersion(String nucleusVersion) {
            this.nucleusVersion = nucleusVersion;
            return this;
        }

        public Builder setEbOsVersion(String ebOSVersion) {
            this.ebOSVersion = ebOSVersion;
            return this;
        }

        public Builder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        /**
         * The UUID is stored in its standard string form; a null UUID throws here.
         */
        public Builder setUuid(UUID uuid) {
            this.uuid = uuid.toString();
            return this;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setHasAmi(boolean hasAmi) {
            this.hasAmi = hasAmi;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder addSiteId(String customerSiteId) {
            this.customerSiteId = customerSiteId;
            return this;
        }

        public Builder addExternalSiteId(String externalSiteId) {
            this.externalSiteId = externalSiteId;
            return this;
        }

        public Builder addUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        /**
         * The platform is always "Android", whatever the caller set.
         */
        public HelpCenterAttachment build() {
            return new HelpCenterAttachment(serviceNetwork, appVersion, "Android", platformVersion, buildDisplayId,
                    deviceModel, accountNumber, nucleusVersion, ebOSVersion, serialNumber, uuid, hasAmi, fileName,
                    customerSiteId, externalSiteId, userAgent);
        }

    }
}
